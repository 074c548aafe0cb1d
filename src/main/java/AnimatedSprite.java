/*
 * Draws one cell of a sprite sheet cut into a grid of equal frames, and can flip or rotate it
 * through the Nokia DirectGraphics API. load measures the grid and fills a default frame list.
 * setFrames and setFrameIndex choose the cell, and rotate sets the transform and shifts the
 * position. draw clips to one cell and draws the whole sheet offset so that only that cell shows.
 * setup must set the frame size before load runs, because load divides by it.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite {

    /**
     * Holds 1-based cell numbers, read in row-major order; draw subtracts one before it uses them.
     */
    private int[] frames = null;
    private int frameWidth;
    private int frameHeight;
    private int offsetX;
    private int offsetY;
    private int baseOffsetX;
    private int baseOffsetY;
    private int rows;
    private int columns;
    private int frameCount;
    /**
     * This is a position in frames, not a cell number, and it must stay below frames.length or
     * draw throws ArrayIndexOutOfBoundsException.
     */
    private int frameIndex = 0;
    /**
     * These are DirectGraphics flag bits: 0 draws the cell as it is, and any other value also
     * makes draw count the cell from the end of the sheet.
     */
    private int transform;
    private Image sheet = null;
    public Image image = null;
    private int sheetWidth;
    private int sheetHeight;
    public int x;
    public int y;
    public int scale = 1;
    public int speed = 0;
    public boolean visible = true;

    public AnimatedSprite(Image image, int frameWidth, int frameHeight) {
        setup(image, frameWidth, frameHeight);
    }

    public void setup(Image image, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        load(image);
    }

    public void load(Image sheetImage) {
        System.gc();
        try {
            sheet = sheetImage;
            image = sheetImage;
            sheetWidth = sheet.getWidth();
            sheetHeight = sheet.getHeight();
            rows = sheet.getHeight() / frameHeight;
            columns = sheet.getWidth() / frameWidth;
            // For example, a 130 by 38 sheet of 13 by 19 frames gives 10 columns, 2 rows and 20
            // frames.
            frameCount = sheetWidth / frameWidth * (sheetHeight / frameHeight);
            setFrames(null);
        } catch (Exception ex) {
        }
        System.gc();
    }

    public final void setFrames(int[] ids) {
        if (ids == null) {
            // The default list numbers each cell once, from 1 to frameCount, in sheet order.
            frames = new int[frameCount];
            for (int i = 0; i < frameCount; i++) {
                frames[i] = 1 + i;
            }
            return;
        }
        frames = new int[ids.length];
        // The ids are copied, so later changes to the caller's array don't alter the frame list.
        System.arraycopy(ids, 0, frames, 0, ids.length);
    }

    public final void setFrameIndex(int index) {
        frameIndex = index;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void rotate(int rotation) {
        int flags = 0;
        int nx = 0;
        int ny = 0;
        int reset = 0;
        // Rotation 0 clears the transform and puts the base offsets back, moving the sprite by
        // that change in offset.
        if (rotation == 0) {
            reset = 1;
            transform = rotation;
        }
        // In DirectGraphics, 0x4000 is FLIP_VERTICAL, and 0xb4, 0x10e and 0x5a below are
        // ROTATE_180, ROTATE_270 and ROTATE_90. Rotation 2 matches no case in the switch and gets
        // only the flip.
        if (rotation == 2 || rotation == 7 || rotation == 1 || rotation == 4) {
            flags |= 0x4000;
            nx = frameWidth - offsetX;
            ny = offsetY;
        }
        switch (rotation) {
            case 1:
            case 3:
                flags |= 0xb4;
                nx += frameWidth - offsetX;
                ny += frameHeight - offsetY;
                break;
            case 4:
            case 6:
                flags |= 0x10e;
                nx += frameHeight - offsetY;
                ny += offsetX;
                break;
            case 5:
            case 7:
                flags |= 0x5a;
                nx += offsetY;
                ny += frameWidth - offsetX;
                break;
        }
        if (reset != 0) {
            transform = 0;
            translate(offsetX - baseOffsetX, offsetY - baseOffsetY);
            offsetX = baseOffsetX;
            offsetY = baseOffsetY;
        } else {
            transform = flags;
            // The sprite moves by the old offset minus the new one. For example, frameWidth 13,
            // offsetX 0 and rotation 2 give nx 13, so x drops by 13 and offsetX becomes 13.
            translate(offsetX - nx, offsetY - ny);
            offsetX = nx;
            offsetY = ny;
        }
    }

    public void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public final void draw(Graphics graphics, DirectGraphics directGraphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int index = frames[frameIndex] - 1;
        if (transform != 0) {
            // With 20 frames, cell index 3 becomes 16.
            index = frameCount - index - 1;
        }
        // With 10 columns, index 16 is column 6, row 1.
        int col = index % columns;
        int row = index / columns;
        // The clip narrows the existing clip to one frame. The sheet is drawn shifted so that
        // frame lands at x,y, and then the caller's clip is restored.
        graphics.clipRect(x, y, frameWidth, frameHeight);
        DirectUtils.getDirectGraphics(graphics).drawImage(sheet, x - col * frameWidth, y - row * frameHeight, Graphics.TOP | Graphics.LEFT, transform);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
