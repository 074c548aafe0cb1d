import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A tile image that glides toward a target point. On arrival it applies the move for the current
 * game phase to the OkeyCanvas.
 */
public class SpriteCursor
{
  private OkeyCanvas game;
  private int screenWidth;
  private int screenHeight;
  public int x;
  public int y;
  public int frameIndex;
  public int idleTicks;
  public int animToggle;
  public boolean moving;
  public int targetX;
  public int targetY;
  public boolean placed;
  private Image spriteSheet;

  public SpriteCursor(Image img, OkeyCanvas parent)
  {
    game = parent;
    spriteSheet = img;
    reset();
  }

  public void reset() {
    screenWidth = 176;
    screenHeight = 208;
    animToggle = 1;
    frameIndex = -1;
    idleTicks = 0;
    placed = false;
    moving = false;
    targetX = 0;
    targetY = 0;
  }

  /**
   * Clips to one sx-by-sy cell and draws the whole sheet shifted so cell (fx, fy) lands at (dx,
   * dy). The clip is then reset to the full 176x208 screen.
   */
  private void drawFrame(Graphics g, Image im, int dx, int dy, int sx, int sy, int fx, int fy)
  {
    g.setClip(dx, dy, sx, sy);
    int x = dx - fx * sx;
    int y = dy - fy * sy;
    g.drawImage(im, x, y, 0);
    g.setClip(0, 0, screenWidth, screenHeight); }

  public void setPosition(int px, int py) {
    x = px;
    y = py;
  }

  public void draw(Graphics g) {
    int fx = 0;
    int fy = 0;
    if (frameIndex != -1)
    {
      // The sheet is 13 cells wide. Frame 27 gives column 1, row 2, so the sheet is drawn 13 px
      // left and 38 px up. A frame of -1 draws nothing.
      fx = frameIndex % 13;
      fy = frameIndex / 13;
      drawFrame(g, spriteSheet, x, y, 13, 19, fx, fy);
    }
  }

  /**
   * True when point (p1u, p1w) lies inside the p3-by-p4 box at (p2u, p2w), edges included.
   */
  private boolean overlaps(int p1u, int p1w, int p2u, int p2w, int p3, int p4)
  {
    if ((p1u <= p2u + p3) && (p1u >= p2u) && (p1w <= p2w + p4) && (p1w >= p2w))
    {
      return true;
    }

    return false;
  }

  public void update()
  {
    if (moving)
    {
      // Each tick moves up to 6 px per axis.
      if (x < targetX)
      {
        x += 6;
      }if (x > targetX)
      {
        x -= 6;
      }if (y < targetY)
      {
        y += 6;
      }if (y > targetY)
      {
        y -= 6;
      }if (overlaps(x + 6, y + 9, targetX, targetY, 13, 19))
      {
        x = targetX;
        y = targetY;

        // Phases 1, 3 and 5 add the carried tile to discard pile phase/2 and pass the turn to the
        // next player. Phases 2, 4 and 6 refresh that player's board. Phase 7 discards for the
        // last player and hands the turn back to player 1.
        if (game.phase == 1)
        {
          // The count also serves as the next free slot in the pile.
          game.discardPiles[0][game.discardCounts[0]] = frameIndex;
          game.discardCounts[0] += 1;

          game.revealTiles[1][14] = frameIndex;

          game.notifyBoard(1);
          game.onScoreChange(1);
          game.drawFromPile = false;

          if (game.revealTiles[1][14] == frameIndex)
          {
            game.drawFromPile = true;
          }

          game.currentPlayer = 2;

          if (game.lastPlayer + 1 == game.currentPlayer)
          {
            game.indicatorPending = false;

            System.out.println("El tamamlandi"); }
          for (int j = 0; j < 14; j++)
          {
            if ((game.revealTiles[1][j] == game.indicatorTile) && (frameIndex != game.indicatorTile))
            {
              game.showIndicator(1);
            }
          }
          placed = false;
        }
        else if (game.phase == 2)
        {
          // For frame 53, slot 14 is filled from pendingTiles one past pendingCount.
          if (frameIndex == 53)
          {
            game.revealTiles[1][14] = game.pendingTiles[(game.pendingCount + 1)];
          }

          game.notifyBoard(1);
          game.onScoreChange(1);
        }
        else if (game.phase == 3)
        {
          game.discardPiles[1][game.discardCounts[1]] = frameIndex;
          game.discardCounts[1] += 1;

          game.revealTiles[2][14] = frameIndex;

          game.notifyBoard(2);
          game.onScoreChange(2);
          game.drawFromPile = false;

          if (game.revealTiles[2][14] == frameIndex)
          {
            game.drawFromPile = true;
          }

          game.currentPlayer = 3;

          if (game.lastPlayer + 1 == game.currentPlayer)
          {
            game.indicatorPending = false;

            System.out.println("El tamamlandi"); }
          for (int j = 0; j < 14; j++)
          {
            if ((game.revealTiles[2][j] == game.indicatorTile) && (frameIndex != game.indicatorTile))
            {
              game.showIndicator(2);
            }
          }
        }
        else if (game.phase == 4)
        {
          if (frameIndex == 53)
          {
            game.revealTiles[2][14] = game.pendingTiles[(game.pendingCount + 1)];
          }

          game.notifyBoard(2);
          game.onScoreChange(2);
        }
        else if (game.phase == 5)
        {
          game.discardPiles[2][game.discardCounts[2]] = frameIndex;
          game.discardCounts[2] += 1;

          game.revealTiles[3][14] = frameIndex;

          game.notifyBoard(3);
          game.onScoreChange(3);
          game.drawFromPile = false;

          if (game.revealTiles[3][14] == frameIndex)
          {
            game.drawFromPile = true;
          }

          game.currentPlayer = 4;

          if (game.lastPlayer + 1 == game.currentPlayer)
          {
            game.indicatorPending = false;

            System.out.println("El tamamlandi"); }
          for (int j = 0; j < 14; j++)
          {
            if ((game.revealTiles[3][j] == game.indicatorTile) && (frameIndex != game.indicatorTile))
            {
              game.showIndicator(3);
            }
          }
        }
        else if (game.phase == 6)
        {
          if (frameIndex == 53)
          {
            game.revealTiles[3][14] = game.pendingTiles[(game.pendingCount + 1)];
          }

          game.notifyBoard(3);
          game.onScoreChange(3);
        }
        else if (game.phase == 7)
        {
          game.discardPiles[3][game.discardCounts[3]] = frameIndex;
          game.discardCounts[3] += 1;
          game.drawMode = true;
          game.tileSelected = false;
          game.showPointer();

          game.currentPlayer = 1;

          if (game.lastPlayer + 1 == game.currentPlayer)
          {
            game.indicatorPending = false;

            System.out.println("El tamamlandi");
          }
        }
        else if (game.phase == 8)
        {
          game.placeDrawnTile();
        }

        // A frame of -1 hides the cursor until a new frame is set.
        frameIndex = -1;
        moving = false;
        animToggle = 0;
        game.pauseTimer = 10;
      }
    }
    else {
      idleTicks += 1;
      // While idle, animToggle flips every third tick.
      if (idleTicks == 3)
      {
        if (animToggle == 0)
          animToggle = 1;
        else
          animToggle = 0;

        idleTicks = 0;
      }
    }
  }
}
