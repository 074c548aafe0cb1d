/*
 * Animates one tile moving across an OkeyCanvas and then applies the effect of that move to the
 * canvas's shared game state. The canvas sets frameIdent, the destination and moving; each update
 * call steps the position toward the destination, and on arrival uses game.turnindex to choose
 * which hands, discard piles and turn fields to change. While not moving, update only counts ticks
 * to flip visible. draw cuts one 13 by 19 frame out of the sprite sheet at the current position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteCursor
{
  private OkeyCanvas game;
  private int screenWidth;
  private int screenHeight;
  /**
   * Top-left corner in screen pixels; reset does not change it, so callers place the sprite with
   * setPosition.
   */
  public int x;
  public int y;
  /**
   * Index of the tile frame in the sprite sheet; -1 means draw paints nothing.
   */
  public int frameIdent;
  public int idleTicks;
  /**
   * Kept as 0 or 1; draw does not read it.
   */
  public int visible;
  public boolean moving;
  public int destinationX;
  public int destinationY;
  /**
   * Cleared by reset and by a finished phase-1 move; never set true here.
   */
  public boolean locked;
  private Image spriteSheet;

  public SpriteCursor(Image img, OkeyCanvas parent)
  {
    game = parent;
    spriteSheet = img;
    reset();
  }

  public void reset() {
    // Fixed screen size, used only to restore the full clip after drawing a frame.
    screenWidth = 176;
    screenHeight = 208;
    visible = 1;
    frameIdent = -1;
    idleTicks = 0;
    locked = false;
    moving = false;
    destinationX = 0;
    destinationY = 0;
  }

  private void drawFrame(Graphics g, Image im, int dx, int dy, int sx, int sy, int fx, int fy)
  {
    // The clip limits drawing to one frame-sized box; the sheet is shifted so frame (fx, fy) lands
    // inside it.
    g.setClip(dx, dy, sx, sy);
    int x = dx - fx * sx;
    int y = dy - fy * sy;
    g.drawImage(im, x, y, 0);
    // Restores the full-screen clip so later drawing on the same Graphics is not cut to the tile
    // box.
    g.setClip(0, 0, screenWidth, screenHeight); }

  public void setPosition(int px, int py) {
    x = px;
    y = py;
  }

  public void draw(Graphics g) {
    int fx = 0;
    int fy = 0;
    if (frameIdent != -1)
    {
      // The sheet has 13 frames per row. Frame 15 gives fx = 2 and fy = 1, so the sheet is drawn
      // at (x - 26, y - 19).
      fx = frameIdent % 13;
      fy = frameIdent / 13;
      drawFrame(g, spriteSheet, x, y, 13, 19, fx, fy);
    }
  }

  /**
   * True when point (px, py) lies inside the width-by-height box at (boxX, boxY), edges included.
   */
  private boolean overlaps(int px, int py, int boxX, int boxY, int width, int height)
  {
    if ((px <= boxX + width) && (px >= boxX) && (py <= boxY + height) && (py >= boxY))
    {
      return true;
    }

    return false;
  }

  public void update()
  {
    if (moving)
    {
      // The x and y steps are separate ifs, so an overshoot is undone in the same tick. With x = 0
      // and destinationX = 4, x goes to 6 and then back to 0.
      if (x < destinationX)
      {
        x += 6;
      }if (x > destinationX)
      {
        x -= 6;
      }if (y < destinationY)
      {
        y += 6;
      }if (y > destinationY)
      {
        y -= 6;
      }if (overlaps(x + 6, y + 9, destinationX, destinationY, 13, 19))
      {
        x = destinationX;
        y = destinationY;

        // Phases 1, 3 and 5 add the carried tile to discard pile phase/2 and pass the turn to the
        // next player. Phases 2, 4 and 6 sort that player's hand. Phase 7 discards for the
        // last player and hands the turn back to player 1.
        if (game.turnindex == 1)
        {
          // The count is the next free slot of the pile; it is bumped after the tile is stored.
          game.discards[0][game.discardCounts[0]] = frameIdent;
          game.discardCounts[0] += 1;

          // Slot 14 is a fifteenth slot that holds the incoming tile until sortHand places it.
          game.hands[1][14] = frameIdent;

          game.sortHand(1);
          game.onScoreChange(1);
          game.drawFromPile = false;

          // drawFromPile ends true only if the tile still sits in slot 14 after sorting and
          // scoring.
          if (game.hands[1][14] == frameIdent)
          {
            game.drawFromPile = true;
          }

          game.currentPlayer = 2;

          // The indicator is cleared once the turn reaches the player after startingPlayer.
          if (game.startingPlayer + 1 == game.currentPlayer)
          {
            game.indicator = false;

            System.out.println("El tamamlandi"); }
          // Checks the 14 regular slots; showIndicator runs once for each slot holding the
          // indicator tile, unless the carried tile is the indicator tile itself.
          for (int j = 0; j < 14; j++)
          {
            if ((game.hands[1][j] == game.indicatorTile) && (frameIdent != game.indicatorTile))
            {
              game.showIndicator(1);
            }
          }
          locked = false;
        }
        else if (game.turnindex == 2)
        {
          // For frame 53, slot 14 is filled from pile at pileCount, the entry just drawn.
          if (frameIdent == 53)
          {
            game.hands[1][14] = game.pile[game.pileCount];
          }

          game.sortHand(1);
          game.onScoreChange(1);
        }
        else if (game.turnindex == 3)
        {
          game.discards[1][game.discardCounts[1]] = frameIdent;
          game.discardCounts[1] += 1;

          game.hands[2][14] = frameIdent;

          game.sortHand(2);
          game.onScoreChange(2);
          game.drawFromPile = false;

          if (game.hands[2][14] == frameIdent)
          {
            game.drawFromPile = true;
          }

          game.currentPlayer = 3;

          if (game.startingPlayer + 1 == game.currentPlayer)
          {
            game.indicator = false;

            System.out.println("El tamamlandi"); }
          for (int j = 0; j < 14; j++)
          {
            if ((game.hands[2][j] == game.indicatorTile) && (frameIdent != game.indicatorTile))
            {
              game.showIndicator(2);
            }
          }
        }
        else if (game.turnindex == 4)
        {
          if (frameIdent == 53)
          {
            game.hands[2][14] = game.pile[game.pileCount];
          }

          game.sortHand(2);
          game.onScoreChange(2);
        }
        else if (game.turnindex == 5)
        {
          game.discards[2][game.discardCounts[2]] = frameIdent;
          game.discardCounts[2] += 1;

          game.hands[3][14] = frameIdent;

          game.sortHand(3);
          game.onScoreChange(3);
          game.drawFromPile = false;

          if (game.hands[3][14] == frameIdent)
          {
            game.drawFromPile = true;
          }

          game.currentPlayer = 4;

          if (game.startingPlayer + 1 == game.currentPlayer)
          {
            game.indicator = false;

            System.out.println("El tamamlandi"); }
          for (int j = 0; j < 14; j++)
          {
            if ((game.hands[3][j] == game.indicatorTile) && (frameIdent != game.indicatorTile))
            {
              game.showIndicator(3);
            }
          }
        }
        else if (game.turnindex == 6)
        {
          if (frameIdent == 53)
          {
            game.hands[3][14] = game.pile[game.pileCount];
          }

          game.sortHand(3);
          game.onScoreChange(3);
        }
        else if (game.turnindex == 7)
        {
          game.discards[3][game.discardCounts[3]] = frameIdent;
          game.discardCounts[3] += 1;
          // Back on player 1's turn, drawing is enabled and throwing disabled before the highlight
          // is refreshed.
          game.canDraw = true;
          game.canThrow = false;
          game.setShowHighlight();

          game.currentPlayer = 1;

          if (game.startingPlayer + 1 == game.currentPlayer)
          {
            game.indicator = false;

            System.out.println("El tamamlandi");
          }
        }
        else if (game.turnindex == 8)
        {
          game.placeDrawnStone();
        }

        // Every finished move clears the frame, stops, hides the sprite and sets game.timer to 10,
        // whatever phase ran.
        frameIdent = -1;
        moving = false;
        visible = 0;
        game.timer = 10;
      }
    }
    else {
      idleTicks += 1;
      // While idle, visible flips every third tick.
      if (idleTicks == 3)
      {
        if (visible == 0)
          visible = 1;
        else
          visible = 0;

        // The toggle happens every third idle tick, so one on and off cycle takes six ticks.
        idleTicks = 0;
      }
    }
  }
}
