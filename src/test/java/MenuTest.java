/*
 * Drives the menus of one running MIDlet with key presses and checks the canvas's static fields
 * after each step. All tests share the canvas that Midlet.start keeps for the whole JVM. The
 * methods run in name order, and each counts its key presses from index 0 of the main menu, so
 * each must leave the cursor there. Settings are checked in the canvas fields and again through
 * loadSettings, which reads them back from the record store. The last test pauses and restarts the
 * MIDlet and checks that its game loop is replaced rather than doubled.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.nokia.mid.sound.Sound;

/** Start, main menu, settings toggles, text screens, the in-game menu and a resume. Each test ends on the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Set once in start; the same canvas stays current across every test, since Midlet.start only
     * starts the MIDlet on its first call.
     */
    static OkeyCanvas c;

    @BeforeClass
    public static void start() throws Exception {
        c = Midlet.start();
    }

    @Test
    public void a_splashGivesWayToTheMainMenu() {
        assertTrue(Midlet.splashShown);
        assertEquals(OkeyCanvas.STATE_MENU, OkeyCanvas.state);
        assertEquals(OkeyCanvas.MAINMENU, OkeyCanvas.type);
        assertSame(OkeyCanvas.mainMenuItems, OkeyCanvas.menuText);
        assertEquals(0, OkeyCanvas.menuIndex);
    }

    @Test
    public void b_mainMenuWalksWithWrapAndBothKeysSelect() throws Exception {
        // The main menu has seven items: the seventh RIGHT goes from index 6 back to 0, and the
        // LEFT below goes from 0 to 6.
        for (int i = 1; i <= 7; i++) {
            Midlet.press(Midlet.RIGHT);
            assertEquals(i % 7, OkeyCanvas.menuIndex);
        }
        Midlet.press(Midlet.LEFT);
        assertEquals(6, OkeyCanvas.menuIndex);
        // From 6, two more LEFT presses reach index 4, which opens screen 12.
        Midlet.press(Midlet.LEFT, Midlet.LEFT); // "Hakkında"
        Midlet.press(Midlet.FIRE);
        assertEquals(OkeyCanvas.STATE_SCREEN, OkeyCanvas.state);
        assertEquals(12, OkeyCanvas.screenId);
        // SOFT_LEFT leaves a text screen here, and below it selects a menu item the same way FIRE
        // does.
        Midlet.press(Midlet.SOFT_LEFT);
        assertEquals(OkeyCanvas.STATE_MENU, OkeyCanvas.state);
        // Leaving a screen puts the menu back on index 0, so three RIGHT presses land on index 3,
        // which opens screen 11.
        Midlet.press(Midlet.RIGHT, Midlet.RIGHT, Midlet.RIGHT); // "Kurallar"
        Midlet.press(Midlet.SOFT_LEFT);
        assertEquals(OkeyCanvas.STATE_SCREEN, OkeyCanvas.state);
        assertEquals(11, OkeyCanvas.screenId);
        Midlet.press(Midlet.FIRE);
        assertEquals(OkeyCanvas.STATE_MENU, OkeyCanvas.state);
        assertEquals(0, OkeyCanvas.menuIndex);
    }

    @Test
    public void c_soundAndVibrationToggleIntoTheRecordStore() throws Exception {
        // Reads the canvas's private tune player by reflection, so the test can see its state
        // follow the sound setting.
        Sound tune = Midlet.get(new SoundPlayer(), "player");
        assertEquals(1, OkeyCanvas.sound);
        assertEquals(0, tune.getState());
        Midlet.press(Midlet.RIGHT, Midlet.FIRE); // "Ses"
        assertEquals(0, OkeyCanvas.sound);
        // In loadSettings the argument set to 1 chooses which stored value comes back; the second
        // one is sound, so this confirms the toggle reached the record store.
        assertEquals(0, OkeyCanvas.loadSettings(-1, 1, -1, -1, -1));
        assertEquals(1, tune.getState());
        Midlet.press(Midlet.FIRE);
        assertEquals(1, OkeyCanvas.loadSettings(-1, 1, -1, -1, -1));
        assertEquals(0, tune.getState());

        int vibration = OkeyCanvas.vibration;
        // The cursor stays on index 1 after a toggle, so one more RIGHT reaches index 2; the
        // starting vibration is taken as found, because nothing here resets it.
        Midlet.press(Midlet.RIGHT, Midlet.FIRE); // "Titreşim"
        assertEquals(1 - vibration, OkeyCanvas.vibration);
        assertEquals(1 - vibration, OkeyCanvas.loadSettings(1, -1, -1, -1, -1));
        Midlet.press(Midlet.FIRE);
        assertEquals(vibration, OkeyCanvas.loadSettings(1, -1, -1, -1, -1));
        // Two LEFT presses take the cursor from 2 back to 0.
        Midlet.press(Midlet.LEFT, Midlet.LEFT);
    }

    @Test
    public void d_rulesPageAndStopAtTheEndsAboutShowsItsLines() throws Exception {
        Midlet.press(Midlet.RIGHT, Midlet.RIGHT, Midlet.RIGHT, Midlet.FIRE); // "Kurallar"
        assertSame(OkeyCanvas.rulesText, OkeyCanvas.screenText);
        assertEquals(0, OkeyCanvas.page);
        // Twelve lines to a page, rounded up: 30 lines give (30 + 11) / 12 = 3 pages, so last is
        // 2.
        int last = (OkeyCanvas.rulesText.length + 11) / 12 - 1;
        for (int i = 1; i <= last; i++) {
            Midlet.press(Midlet.RIGHT);
            assertEquals(i, OkeyCanvas.page);
        }
        Midlet.press(Midlet.RIGHT);
        // One RIGHT past the last page must leave the page where it is.
        Midlet.waitFor("the last page", () -> OkeyCanvas.page == last);
        // That is last + 1 presses from the last page; the extra one checks that LEFT also stops
        // at page 0.
        for (int i = 0; i <= last; i++) {
            Midlet.press(Midlet.LEFT);
        }
        assertEquals(0, OkeyCanvas.page);
        Midlet.press(Midlet.FIRE);
        assertEquals(OkeyCanvas.STATE_MENU, OkeyCanvas.state);

        Midlet.press(Midlet.RIGHT, Midlet.RIGHT, Midlet.RIGHT, Midlet.RIGHT, Midlet.FIRE); // "Hakkında"
        assertEquals(OkeyCanvas.STATE_SCREEN, OkeyCanvas.state);
        // Compared by content, where the rules text above is compared by identity.
        assertArrayEquals(OkeyCanvas.aboutText, OkeyCanvas.screenText);
        Midlet.press(Midlet.FIRE);
        assertEquals(OkeyCanvas.STATE_MENU, OkeyCanvas.state);
        assertSame(OkeyCanvas.mainMenuItems, OkeyCanvas.menuText);
    }

    @Test
    public void e_gameMenuResumesOrLeavesTheGame() throws Exception {
        Midlet.press(Midlet.FIRE); // "Yeni Oyun"
        assertEquals(OkeyCanvas.STATE_GAME, OkeyCanvas.state);
        Midlet.press(Midlet.SOFT_LEFT);
        assertEquals(OkeyCanvas.STATE_MENU, OkeyCanvas.state);
        assertSame(OkeyCanvas.gameMenuItems, OkeyCanvas.menuText);
        Midlet.press(Midlet.FIRE); // "Oyuna Devam"
        assertEquals(OkeyCanvas.STATE_GAME, OkeyCanvas.state);
        Midlet.press(Midlet.SOFT_LEFT);
        // Counting from the first item, three RIGHT presses reach index 3.
        Midlet.press(Midlet.RIGHT, Midlet.RIGHT, Midlet.RIGHT); // "Ana Menu"
        Midlet.press(Midlet.FIRE);
        assertEquals(OkeyCanvas.STATE_MENU, OkeyCanvas.state);
        assertEquals(OkeyCanvas.MAINMENU, OkeyCanvas.type);
        assertSame(OkeyCanvas.mainMenuItems, OkeyCanvas.menuText);
    }

    @Test
    public void f_resumeKeepsTheCanvasWithOneLoop() throws Exception {
        // Holds the loop thread from before the pause, so the test can see it end once startApp
        // has started another.
        Thread loop = Midlet.get(c, "gameThread");
        MIDletAccess host = MIDletBridge.getMIDletAccess(OkeyCanvas.midlet);
        host.pauseApp();
        host.startApp();
        assertSame(c, Display.getDisplay(OkeyCanvas.midlet).getCurrent());
        loop.join(10000);
        assertFalse("the replaced loop ended", loop.isAlive());
        // gameThread is read again: after startApp it holds a new thread that is running.
        assertTrue(Midlet.<Thread>get(c, "gameThread").isAlive());
        assertEquals(OkeyCanvas.STATE_MENU, OkeyCanvas.state);
    }
}
