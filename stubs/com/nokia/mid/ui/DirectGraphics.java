// Stand-in for the Nokia phone API (com.nokia.mid.ui), which no registry serves: the one drawing
// call the game makes.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    /**
     * manipulation adds 0x4000 for a vertical flip to 90, 180 or 270 for a counter-clockwise
     * rotation; the flip comes first.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
