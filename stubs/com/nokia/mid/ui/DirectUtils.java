// Stand-in for the Nokia phone API (com.nokia.mid.ui), which no registry serves: draws through
// MIDP 2.0 Graphics.drawRegion with the Sprite transform that matches the manipulation.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    // Sprite transforms by clockwise quarter turns, without and with a mirror first.
    private static final int[] TURNS = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270};
    private static final int[] MIRRORED_TURNS = {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270};

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                int counterClockwise = (manipulation & 0x3fff) % 360 / 90;
                int transform;
                if ((manipulation & 0x4000) != 0) {
                    // A vertical flip is a mirror turned half way round.
                    transform = MIRRORED_TURNS[(6 - counterClockwise) % 4];
                } else {
                    transform = TURNS[(4 - counterClockwise) % 4];
                }
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
