import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet as MicroEmulator does, once per JVM, and drives its canvas from the host's
 * event thread, between two frames.
 */
final class Midlet {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6;

    static OkeyCanvas canvas;
    static boolean splashShown;

    static OkeyCanvas start(String... hostArgs) throws Exception {
        if (canvas == null) {
            String[] args = new String[hostArgs.length + 6];
            args[0] = "--appclassloader";
            args[1] = "system";
            System.arraycopy(hostArgs, 0, args, 2, hostArgs.length);
            String[] device = {"--resizableDevice", "176", "208", "Okey"};
            System.arraycopy(device, 0, args, 2 + hostArgs.length, 4);
            Headless.main(args);
            waitFor("the canvas", () -> OkeyCanvas.midlet != null && Display.getDisplay(OkeyCanvas.midlet).getCurrent() instanceof OkeyCanvas);
            canvas = (OkeyCanvas) Display.getDisplay(OkeyCanvas.midlet).getCurrent();
            splashShown = OkeyCanvas.state == OkeyCanvas.STATE_SPLASH;
            waitFor("the main menu", () -> OkeyCanvas.state == OkeyCanvas.STATE_MENU && OkeyCanvas.menuText != null);
        }
        return canvas;
    }

    /** Runs r on the event thread, where keys and frames take turns, and waits for it. */
    static void onEventThread(Runnable r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(OkeyCanvas.midlet).callSerially(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        if (!done.await(60, TimeUnit.SECONDS)) {
            fail("the event thread did not run the call");
        }
    }

    /** Presses and releases each key; off the table, waits for a frame to take it. */
    static void press(int... keys) throws Exception {
        for (int key : keys) {
            onEventThread(() -> {
                canvas.keyPressed(key);
                canvas.keyReleased(key);
            });
            if (OkeyCanvas.state != OkeyCanvas.STATE_GAME) {
                waitFor("a frame to take key " + key, () -> OkeyCanvas.keyState == 0 || OkeyCanvas.state == OkeyCanvas.STATE_GAME);
                onEventThread(() -> { }); // that frame clears keyState before it is done
            }
        }
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static SpriteCursor[] stones() throws Exception {
        return get(canvas, "stones");
    }

    /** Deals a new round that this seat (0) starts, through the table's own end-of-round deal. */
    static void newRoundThisSeatStarts() throws Exception {
        if (OkeyCanvas.state != OkeyCanvas.STATE_GAME) {
            press(FIRE); // "Yeni Oyun"
        }
        onEventThread(() -> {
            canvas.startingPlayer = 3;
            canvas.endRound = true;
            canvas.waitingForKey = false;
            canvas.messageShowCounter = 0;
        });
        waitFor("the new round", () -> !canvas.endRound && canvas.startingPlayer == 0 && canvas.pileCount == 49);
    }

    /** Lays the rack: values from slot 0 on, the other slots empty, nothing marked. */
    static void rack(int... values) throws Exception {
        onEventThread(() -> {
            try {
                SpriteCursor[] s = stones();
                for (int i = 0; i < 24; i++) {
                    s[i].frameIdent = i < values.length ? values[i] : -1;
                    s[i].locked = false;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
