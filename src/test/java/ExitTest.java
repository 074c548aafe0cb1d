import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * "Çıkış" ends the MIDlet, after which its frame spins in for (;;);. That runs in a host of its
 * own, started with --quit, which leaves the JVM once the MIDlet tells it it is destroyed.
 */
public class ExitTest {

    /** The host: picks "Çıkış" and leaves with 3 if the MIDlet has not ended it by then. */
    public static void main(String[] args) throws Exception {
        Midlet.start("--quit");
        Midlet.press(Midlet.LEFT, Midlet.FIRE);
        Thread.sleep(120000);
        System.exit(3);
    }

    @Test
    public void exitEndsTheMidletThroughEndGame() throws Exception {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process host = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-Djava.awt.headless=true", "-cp", classPath, "ExitTest").redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = host.getInputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        assertTrue(host.waitFor(180, TimeUnit.SECONDS));
        assertEquals(out.toString(), 0, host.exitValue());
        assertTrue(out.toString(), out.toString().contains("oyun bitti1"));
    }
}
