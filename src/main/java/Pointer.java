/*
 * Draws the turn arrow for the current player. paint picks the arrow cell and base point from
 * game.currentPlayer (1..4) and stacks count copies 4 pixels apart. tick steps count through 1, 2
 * and 3 every 5 calls, so the stack grows and shrinks.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pointer {

    private OkeyCanvas game;
    private int screenWidth;
    private int screenHeight;
    /**
     * These are the base points per direction: index 0 is below the centre, then right, above and
     * left, matching the 4-pixel step signs in paint.
     */
    public int[] xs = new int[4];
    public int[] ys = new int[4];
    public int count;
    public int direction;
    private int tick;
    public int visible;
    private Image image;

    public Pointer(Image image, OkeyCanvas game) {
        this.game = game;
        this.image = image;
        init();
    }

    private void init() {
        screenWidth = 176;
        screenHeight = 208;
        xs[0] = 80;
        ys[0] = 105;
        xs[1] = 115;
        ys[1] = 75;
        xs[2] = 80;
        ys[2] = 45;
        xs[3] = 50;
        ys[3] = 75;
        visible = 1;
        count = 1;
        direction = 0;
        tick = 0;
    }

    private void drawFrame(Graphics g, Image sprite, int x, int y, int width, int height, int frame) {
        g.setClip(x, y, width, height);
        g.drawImage(sprite, x - (frame * width), y, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public void paint(Graphics g) {
        if (game.currentPlayer == 1) {
            direction = 0;
            for (int i = 0; i < count; i++) {
                // The frame number equals direction, so strip cell d holds the arrow for player
                // d+1. Any other currentPlayer value draws nothing and leaves direction unchanged.
                drawFrame(g, image, xs[direction], ys[direction] + (i * 4), 15, 15, direction);
            }
        }
        if (game.currentPlayer == 2) {
            direction = 1;
            for (int i = 0; i < count; i++) {
                drawFrame(g, image, xs[direction] + (i * 4), ys[direction], 15, 15, direction);
            }
        }
        if (game.currentPlayer == 3) {
            direction = 2;
            for (int i = 0; i < count; i++) {
                drawFrame(g, image, xs[direction], ys[direction] - (i * 4), 15, 15, direction);
            }
        }
        if (game.currentPlayer == 4) {
            direction = 3;
            for (int i = 0; i < count; i++) {
                drawFrame(g, image, xs[direction] - (i * 4), ys[direction], 15, 15, direction);
            }
        }
    }

    public void tick() {
        tick++;
        // count goes 1, 2, 3 and back to 1, so one full cycle takes 15 ticks.
        if (tick == 5) {
            count++;
            if (count == 4) {
                count = 1;
            }
            tick = 0;
        }
    }
}
