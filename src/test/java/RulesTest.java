/*
 * Calls the canvas's rule code directly on the running MIDlet: the declare check on chosen racks,
 * the computer hand sort with its group kinds, sprite frame drawing on small images, the settings
 * record and drawing from the pile. Most tests set table fields and read the results without key
 * presses; the pile test deals a round, presses '#' and finishes the stone's move by hand. The
 * indicator 50 and okey 51 are set in start, and every rack and hand below depends on them. The
 * pile test returns to the main menu and calls start again, so later tests find the same menu and
 * the same okey.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, run on the started MIDlet while its main menu is shown; the pile draw goes to the table and back. */
public class RulesTest {

    static OkeyCanvas c;

    @BeforeClass
    public static void start() throws Exception {
        c = Midlet.start();
        c.indicatorTile = 50;
        c.jokerTile = 51;
    }

    static boolean declares(int... rack) throws Exception {
        Midlet.rack(rack);
        // isBittiDeclared runs on the test thread, after Midlet.rack has waited for the event
        // thread to lay the rack.
        return c.isBittiDeclared();
    }

    @Test
    public void handCheck() throws Exception {
        // Stone values are colour * 13 + rank: 5, 18 and 31 are rank 5 in colours 0, 1 and 2.
        assertTrue("runs and sets", declares(0, 1, 2, 3, 13, 14, 15, 5, 18, 31, 39, 40, 41, 42));
        assertFalse("a lone stone inside", declares(0, 1, 2, 3, 47, 13, 14, 15, 5, 18, 31, 39, 40, 41));
        assertFalse("a set needs different colours", declares(0, 1, 2, 3, 13, 14, 15, 5, 18, 18, 39, 40, 41, 42));
        assertTrue("the okey stands in a run", declares(0, 1, 51, 3, 13, 14, 15, 5, 18, 31, 39, 40, 41, 42));
        // 52 counts as 51, the okey's own stone, so 48, 49, 50, 52 is the run of ranks 9 to 12 in
        // colour 3.
        assertTrue("the fake okey is the okey's own stone", declares(0, 1, 2, 3, 13, 14, 15, 5, 18, 31, 48, 49, 50, 52));
        // Rank 12 wraps to rank 0 of the same colour: 11, 12, 0 is a run, but 11, 12, 1 is not.
        assertTrue("12 is followed by 0", declares(11, 12, 0, 13, 14, 15, 16, 5, 18, 31, 39, 40, 41, 42));
        assertFalse("12 is followed by 0 only", declares(11, 12, 1, 13, 14, 15, 16, 5, 18, 31, 39, 40, 41, 42));
        // 47 is rank 8 of colour 3, so in 39, 40, 41, 47 it is left alone at the end.
        assertFalse("the last group needs three", declares(0, 1, 2, 3, 13, 14, 15, 5, 18, 31, 39, 40, 41, 47));
        // 40, 42, 41 are out of order but must still count as the run of ranks 1 to 3 in colour 3.
        assertTrue("with the okey the sort reaches the last stone", declares(13, 14, 51, 7, 8, 9, 10, 17, 18, 19, 20, 40, 42, 41));
    }

    static int[] sorted(int[] values, int from, int to) {
        // Copies and sorts a slice, so the checks do not depend on the order of stones inside each
        // part of the hand.
        int[] part = Arrays.copyOfRange(values, from, to);
        Arrays.sort(part);
        return part;
    }

    @Test
    public void dealerSortsGroupsThenPairsThenTheRestKeepingTheOkeyWild() {
        // With okey 51 this hand holds the run 0, 1, 2, the set 5, 18, 31 and 49, 50, 51, 52 in
        // colour 3; 20 and 33 are rank 7 in two colours, a pair; 8, 29 and 43 fit nothing.
        c.hands[2] = new int[] {8, 52, 31, 0, 43, 20, 2, 49, 18, 51, 29, 1, 33, 50, 5};
        c.sortHand(2);
        int[] hand = c.hands[2];
        assertArrayEquals(new int[] {0, 1, 2, 5, 18, 31, 49, 50, 51, 52}, sorted(hand, 0, 10));
        assertArrayEquals(new int[] {20, 33}, sorted(hand, 10, 12));
        assertArrayEquals(new int[] {8, 29, 43}, sorted(hand, 12, 15));
        // groupKinds gives each position a kind: 2 for a group stone, 1 for a pair stone, 0 for
        // the rest, in that order.
        int[] groups = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
        assertArrayEquals(groups, c.groupKinds[2]);
        // Sorting a full 15-stone hand must not end the round.
        assertFalse(c.endRound);
    }

    @Test
    public void dealerKeepsARunThatWrapsAndKeepsTheOkeyOutOfSets() {
        // 37, 38, 26 are ranks 11, 12, 0 of colour 2, a run that wraps; 5, 18, 44 is a set in
        // colours 0, 1 and 3; 8 and 47 are rank 8 in two colours; slot 14 is empty.
        c.hands[3] = new int[] {37, 38, 26, 51, 23, 0, 1, 2, 5, 18, 44, 8, 47, 30, -1};
        c.sortHand(3);
        int[] hand = c.hands[3];
        assertArrayEquals(new int[] {0, 1, 2, 5, 18, 26, 37, 38, 44, 51}, sorted(hand, 0, 10));
        assertArrayEquals(new int[] {8, 47}, sorted(hand, 10, 12));
        assertArrayEquals(new int[] {23, 30}, sorted(hand, 12, 14));
        // Position 9 is still a group stone, so the okey is kept among the groups.
        assertEquals(2, c.groupKinds[3][9]);
    }

    @Test
    public void spriteFramesComeFromTheirRowAndTurnBackInPlace() throws Exception {
        // Four 2x2 frames in two rows, each its own colour.
        Image sheet = Image.createImage(4, 4);
        int[] colours = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00};
        Graphics g = sheet.getGraphics();
        for (int f = 0; f < 4; f++) {
            g.setColor(colours[f]);
            // Frame f sits at column f % 2 and row f / 2, so frame 2 is at (0, 2), first in the
            // second row.
            g.fillRect(f % 2 * 2, f / 2 * 2, 2, 2);
        }
        AnimatedSprite sprite = new AnimatedSprite(sheet, 2, 2);
        assertEquals("frame 3, second row", colours[2], drawnColour(sprite, 2));

        Image strip = Image.createImage(8, 2);
        g = strip.getGraphics();
        for (int f = 0; f < 4; f++) {
            g.setColor(colours[f]);
            g.fillRect(f * 2, 0, 2, 2);
        }
        // Here all four frames lie in one row.
        sprite = new AnimatedSprite(strip, 2, 2);
        sprite.setFrames(new int[] {1, 2});
        sprite.setPosition(10, 20);
        // rotate(1) draws the frames mirrored, and rotate(0) turns them back.
        sprite.rotate(1);
        assertEquals("mirrored over the whole strip", colours[0], drawnColour(sprite, 0));
        sprite.rotate(0);
        assertEquals(10, sprite.x);
        // Turning back must leave the position set by setPosition, both here and again after a
        // second turn.
        assertEquals(20, sprite.y);
        sprite.rotate(1);
        sprite.rotate(0);
        assertEquals(10, sprite.x);
        assertEquals(20, sprite.y);
    }

    /** Draws the frame at index onto a blank screen and returns the colour at its top left. */
    static int drawnColour(AnimatedSprite sprite, int index) {
        Image screen = Image.createImage(4, 4);
        // Keeps the sprite's position so that drawing at 0, 0 leaves it unchanged.
        int x = sprite.x;
        int y = sprite.y;
        sprite.setFrameIndex(index);
        sprite.setPosition(0, 0);
        sprite.draw(screen.getGraphics(), null);
        sprite.setPosition(x, y);
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // Drops the alpha byte so the result compares with the plain RGB colours.
        return pixel[0] & 0xffffff;
    }

    @Test
    public void settingsRecordStartsAtTheDefaultsAndKeepsWhatIsSaved() throws Exception {
        // Opening a store under its own name gives the defaults, in getter order: vibration 1,
        // sound 1, difficulty 7, progress 0, best score 0.
        SettingsStore fresh = new SettingsStore("RulesTestSettings");
        fresh.openStore();
        assertArrayEquals(new int[] {1, 1, 7, 0, 0}, new int[] {fresh.getVibration(), fresh.getSound(),
            fresh.getDifficulty(), fresh.getProgress(), fresh.getBestScore()});
        // All five values live in one 20-byte record with id 1.
        assertEquals(20, fresh.getRecordStore().getRecord(1).length);
        fresh.closeStore();

        // The argument order is vibration, sound, difficulty, progress, best score; in
        // loadSettings the argument set to 1 picks the value returned.
        OkeyCanvas.saveSettings(0, 1, 4, 9, 33);
        assertEquals(0, OkeyCanvas.loadSettings(1, -1, -1, -1, -1));
        assertEquals(1, OkeyCanvas.loadSettings(-1, 1, -1, -1, -1));
        assertEquals(4, OkeyCanvas.loadSettings(-1, -1, 1, -1, -1));
        assertEquals(9, OkeyCanvas.loadSettings(-1, -1, -1, 1, -1));
        assertEquals(33, OkeyCanvas.loadSettings(-1, -1, -1, -1, 1));
        // -1 leaves a value as it is: only vibration changes, and difficulty stays 4.
        OkeyCanvas.saveSettings(1, -1, -1, -1, -1);
        assertEquals(1, OkeyCanvas.loadSettings(1, -1, -1, -1, -1));
        assertEquals(4, OkeyCanvas.loadSettings(-1, -1, 1, -1, -1));
        // Saving rewrites the one record instead of adding another.
        assertEquals(1, RecordStore.openRecordStore("OkeySettings", false).getNumRecords());
    }

    @Test
    public void emptyPileIsRefilledFromTheDiscardsInSeatOrder() throws Exception {
        Midlet.newRoundThisSeatStarts();
        Midlet.onEventThread(() -> {
            // A pileCount of 1 leaves 7 as the only stone; 44 sits past the count and must not be
            // drawn.
            c.pileCount = 1;
            c.pile[0] = 7;
            c.pile[1] = 44;
            c.discards[0][0] = 3;
            c.discards[0][1] = 4;
            c.discards[2][0] = 9;
            c.discards[3][0] = 11;
            c.discards[3][1] = 12;
            // Seat 0's discards are 3 and 4, seat 2's is 9 and seat 3's are 11 and 12; seat 1 has
            // none.
            c.discardCounts = new int[] {2, 0, 1, 2};
        });
        assertEquals("the last pile stone", 7, drawFromPile());
        assertEquals(0, c.pileCount);
        // Taking the last pile stone does not yet touch the discards.
        assertArrayEquals(new int[] {2, 0, 1, 2}, c.discardCounts);

        // The empty pile takes the discards seat by seat (3, 4, 9, 11, 12), and the draw takes the
        // top, 12, leaving 4.
        assertEquals("the top of the poured discards", 12, drawFromPile());
        assertEquals(4, c.pileCount);
        assertArrayEquals(new int[] {3, 4, 9, 11, 12}, Arrays.copyOf(c.pile, 5));
        assertArrayEquals(new int[4], c.discardCounts);
        // SOFT_LEFT opens the game menu and three RIGHT presses reach "Ana Menu"; start then
        // restores the indicator and okey that the new round replaced.
        Midlet.press(Midlet.SOFT_LEFT, Midlet.RIGHT, Midlet.RIGHT, Midlet.RIGHT, Midlet.FIRE); // "Ana Menu"
        start();
    }

    /** This seat's '#' draw, the moving stone then set down on its slot; returns what lands. */
    static int drawFromPile() throws Exception {
        Midlet.rack(0, 1, 2, 3, 13, 14, 15, 5, 18, 31, 39, 40, 41, 42);
        // turnindex 7 is this seat's turn to draw; the '#' press moves it to 8.
        Midlet.onEventThread(() -> c.turnindex = 7);
        Midlet.press('#');
        assertEquals(8, c.turnindex);
        SpriteCursor moving = Midlet.stones()[30];
        Midlet.onEventThread(() -> {
            // Jumps the moving stone to its destination, so update sets it down at once instead of
            // waiting for frames.
            moving.x = moving.destinationX;
            moving.y = moving.destinationY;
            moving.update();
        });
        // whichSlot names the rack slot where the stone landed.
        return Midlet.stones()[c.whichSlot].frameIdent;
    }

    @Test
    public void computerSeatTakesTheStoneJustDrawnFromThePile() throws Exception {
        Midlet.onEventThread(() -> {
            // Seat 2 has 14 stones and an empty slot 14 for the stone it draws.
            c.hands[2] = new int[] {0, 4, 8, 14, 18, 22, 28, 32, 36, 42, 46, 50, 11, 25, -1};
            c.pileCount = 20;
            // The draw has already lowered the count, so the stone just drawn is pile[20], which
            // is 7, and not 44 above it.
            c.pile[20] = 7;
            c.pile[21] = 44;
            c.turnindex = 4;
            SpriteCursor drawn = new SpriteCursor(null, c);
            drawn.frameIdent = 53;
            drawn.moving = true;
            drawn.update();
        });
        int[] hand = sorted(c.hands[2], 0, 15);
        // The sorted copy lets binarySearch find 7 in the hand and confirm that 44 is absent.
        assertTrue(Arrays.binarySearch(hand, 7) >= 0);
        assertTrue(Arrays.binarySearch(hand, 44) < 0);
    }
}
