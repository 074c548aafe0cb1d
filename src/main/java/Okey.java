import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Okey extends MIDlet {

    private OkeyCanvas game;

    /**
     * Each call, including a resume after pauseApp, builds a fresh canvas and starts its thread.
     */
    public final void startApp() {
        game = new OkeyCanvas(this);
        game.startThread();
        Display.getDisplay(this).setCurrent(game);
    }

    public final void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        game.stopThread();
    }

    public void endGame() {
        System.out.println("oyun bitti1");
        destroyApp(false);
        notifyDestroyed();
        System.out.println("oyun bitti2");
    }
}
