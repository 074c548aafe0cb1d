// Stand-in for the Nokia phone API (com.nokia.mid.sound), which no registry serves. The phone's
// tone player is a device: this one makes no sound and only keeps the state the game reads.
package com.nokia.mid.sound;

public class Sound {

    private int state = 1;

    public Sound(int freq, long duration) {
    }

    public void init(byte[] data, int type) {
    }

    public void setGain(int gain) {
    }

    /**
     * loop 0 plays until stop(), state 0 meanwhile; a counted play has nothing to sound and ends at
     * once.
     */
    public void play(int loop) {
        state = loop == 0 ? 0 : 1;
    }

    public void stop() {
        state = 1;
    }

    public int getState() {
        return state;
    }
}
