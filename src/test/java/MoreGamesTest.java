/*
 * Starts the MIDlet with its own JAD properties, selects main menu index 5 and checks that the
 * game loop stops and no screen text appears.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

public class MoreGamesTest {

    @Test
    public void aWrongPublisherKeyDestroysTheMidletAndShowsNoList() throws Exception {
        // The JAD takes effect only if this is the JVM's first start, since later calls to
        // Midlet.start ignore their arguments.
        OkeyCanvas c = Midlet.start("--propertiesjad", new File(MoreGamesTest.class.getResource("/more-games.jad").toURI()).getPath());
        assertEquals("Batak/BATAK", OkeyCanvas.midlet.getAppProperty("OYUN-2"));
        Thread loop = Midlet.get(c, "gameThread");
        Midlet.press(Midlet.LEFT, Midlet.LEFT, Midlet.FIRE); // "Yeni Oyun İndir"
        loop.join(120000);
        assertFalse("the game loop ended", loop.isAlive());
        assertNull(Midlet.get(c, "gameThread"));
        assertNull("no list of games", OkeyCanvas.screenText);
    }
}
