/*
 * Animates a 13 by 19 marker over a tile position, cycling through four cells of a horizontal
 * strip. setPosition places and shows it, tick advances the frame every third call, and paint
 * draws the current cell.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Highlight {

    private OkeyCanvas game;
    private int screenWidth;
    private int screenHeight;
    private int x;
    private int y;
    private int frame;
    private int tick;
    public int visible;
    /**
     * frame 0..3 maps to strip cells 3, 2, 1 and 0, so the strip plays backwards over a 12-tick
     * cycle.
     */
    private int[] offsets = {3, 2, 1, 0};
    private Image image;

    public Highlight(Image image, OkeyCanvas game) {
        this.game = game;
        this.image = image;
        init();
    }

    private void init() {
        screenWidth = 176;
        screenHeight = 208;
        visible = 0;
        frame = 0;
        tick = 0;
    }

    private void drawFrame(Graphics g, Image sprite, int x, int y, int width, int height, int frame) {
        g.setClip(x, y, width, height);
        // Shifting the strip left by frame*width puts that cell under the clip. The clip is then
        // set to the full 176 by 208 area.
        g.drawImage(sprite, x - (frame * width), y, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        visible = 1;
    }

    public void paint(Graphics g) {
        drawFrame(g, image, x, y, 13, 19, offsets[frame]);
    }

    public void tick() {
        tick++;
        if (tick == 3) {
            frame++;
            if (frame == 4) {
                frame = 0;
            }
            tick = 0;
        }
    }
}
