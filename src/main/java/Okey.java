import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Okey extends MIDlet {

    private OkeyCanvas game;

    /**
     * The first call builds the canvas; each call, including a resume after pauseApp, starts a new
     * thread for it, and the thread it replaces leaves its loop.
     */
    public final void startApp() {
        if (game == null) {
            game = new OkeyCanvas(this);
        }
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
