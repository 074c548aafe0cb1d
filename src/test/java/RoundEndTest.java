/*
 * Deals rounds that seat 0 starts, lays chosen stones on the rack and presses the declare and
 * throw keys to check how each way of ending a round changes the four scores. Scores are checked
 * with others, which takes a loss from every seat but the winner's. The tests share the started
 * canvas and its round state, so each begins by dealing a fresh round. Endings that bring a score
 * to 0 also check that the game ends and that a key then returns to the menu.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** How a round ends: this seat's declare, the indicator claim and a computer seat finishing. */
public class RoundEndTest {

    /**
     * Four groups and nothing left over: the run 0 to 3, the run 13 to 15, the set 5, 18, 31 of
     * one rank in three colours, and the run 39 to 42.
     */
    static final int[] GROUPED = {0, 1, 2, 3, 13, 14, 15, 5, 18, 31, 39, 40, 41, 42};
    /**
     * The same stones but with 47 in place of 42; 47 stands alone after the run 0 to 3, so no
     * declare can pass.
     */
    static final int[] UNGROUPED = {0, 1, 2, 3, 47, 13, 14, 15, 5, 18, 31, 39, 40, 41};

    static OkeyCanvas c;

    @BeforeClass
    public static void start() throws Exception {
        c = Midlet.start();
    }

    /** A new round on this seat's first move, with 50 as the indicator and 51 the okey. */
    static void newRound() throws Exception {
        Midlet.newRoundThisSeatStarts();
        // Set after the deal, so the dealt indicator and okey are replaced for the checks below.
        c.indicatorTile = 50;
        c.jokerTile = 51;
    }

    static int[] with(int[] rack, int fifteenth) {
        // Pads a 14-stone rack to 15 slots and puts the stone to be thrown in slot 14.
        int[] all = Arrays.copyOf(rack, 15);
        all[14] = fifteenth;
        return all;
    }

    static void cursorTo(int slot) throws Exception {
        while (Midlet.<Integer>get(c, "cursorIndex") != slot) {
            // '6' moves the cursor one slot to the right, wrapping from 23 to 0.
            Midlet.press('6');
        }
    }

    static int[] others(int seat, int[] before, int loss) {
        int[] expected = before.clone();
        for (int p = 0; p < 4; p++) {
            // For example, others(0, {20, 20, 20, 20}, 2) gives {20, 18, 18, 18}.
            expected[p] -= p == seat ? 0 : loss;
        }
        return expected;
    }

    @Test
    public void declareEndsOnlyAGroupedRound() throws Exception {
        newRound();
        int[] points = c.points.clone();
        Midlet.rack(with(UNGROUPED, 20));
        cursorTo(14);
        // FIRE marks the stone under the cursor and '0' declares with it; the ungrouped rack is
        // refused, so the scores and slot 14 stay as they were.
        Midlet.press(Midlet.FIRE, '0');
        assertEquals("EL BITMEMIS !", c.lastMessage);
        assertArrayEquals(points, c.points);
        assertFalse(c.endRound);
        assertEquals(20, Midlet.stones()[14].frameIdent);

        Midlet.press(Midlet.FIRE);
        Midlet.rack(with(GROUPED, 20));
        // With four groups the same keys end the round: every other seat loses 2, and the thrown
        // stone leaves slot 14.
        Midlet.press(Midlet.FIRE, '0');
        assertEquals("Eliniz Bitti !", c.lastMessage);
        assertTrue(c.endRound);
        assertArrayEquals(others(0, points, 2), c.points);
        assertEquals(-1, Midlet.stones()[14].frameIdent);

        newRound();
        c.points[2] = 4;
        points = c.points.clone();
        // Finishing by throwing the okey 51 doubles the loss to 4, which takes seat 2 from 4 to
        // exactly 0.
        Midlet.rack(with(GROUPED, 51));
        cursorTo(14);
        Midlet.press(Midlet.FIRE, '0');
        assertEquals("Eliniz Bitti !", c.lastMessage);
        assertArrayEquals(others(0, points, 4), c.points);
        assertTrue("a score of 0 ends the game", c.endGame);
        Midlet.waitFor("the message to run out", () -> c.messageShowCounter == 0);
        // Once the message has run out, no round is dealt; '5' then leads to the main menu.
        assertTrue("no new round is dealt", c.endGame && c.endRound);
        Midlet.press('5');
        assertEquals(OkeyCanvas.STATE_MENU, OkeyCanvas.state);
        Midlet.press(Midlet.FIRE); // "Yeni Oyun"
        for (int p = 0; p < 4; p++) {
            assertTrue("20 points, less one for an indicator shown at the deal", c.points[p] >= 19);
        }
        assertFalse(c.endRound || c.endGame);
        assertEquals(49, c.pileCount);
    }

    @Test
    public void indicatorClaimTakesAPointOnceARound() throws Exception {
        newRound();
        int[] points = c.points.clone();
        // Slot 14 holds 50, the indicator set in newRound.
        Midlet.rack(with(UNGROUPED, 50));
        cursorTo(0);
        Midlet.press(Midlet.FIRE);
        cursorTo(14);
        Midlet.press('0');
        assertEquals("GOSTERGE !", c.lastMessage);
        assertArrayEquals(others(0, points, 1), c.points);
        // A second claim in the same round is refused and takes no further point.
        Midlet.press('0');
        assertEquals("EL BITMEMIS !", c.lastMessage);
        assertArrayEquals(others(0, points, 1), c.points);

        // A deal that seat 2 starts, holding the new indicator 30 (deck entries 30 and 57).
        int[] before = c.points.clone();
        int[] after = new int[4];
        String[] message = new String[1];
        Midlet.onEventThread(() -> {
            for (int i = 0; i < 106; i++) {
                // Fills both halves of the 106-entry deck with 0 to 52, so each value appears
                // twice.
                c.deck[i] = i % 53;
            }
            // Swaps the second copies of 4 and 30 (entries 57 and 83 held 4 and 30), so each value
            // still appears exactly twice.
            c.deck[57] = 30;
            c.deck[83] = 4;
            // The deal moves the start on by one seat, so seat 2 starts and is credited with the
            // indicator.
            c.startingPlayer = 1;
            c.indicator = true;
            try {
                // Calls the private dealer directly on the event thread, so no frame runs between
                // the deal and the copies of points and message below.
                Midlet.<Dealer>get(c, "dealer").deal();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.arraycopy(c.points, 0, after, 0, 4);
            message[0] = c.lastMessage;
        });
        assertEquals("GOSTERGE !", message[0]);
        assertArrayEquals(others(2, before, 1), after);
    }

    /** Seat 1 holds all but one stone of four groups, the okey 51 among them; this seat throws it the last one. */
    static void seatOneFinishesOnThisThrow() throws Exception {
        newRound();
        // Slot 14 is left empty for the stone seat 1 takes from this seat's throw; 10 is the one
        // stone outside the groups.
        Midlet.onEventThread(() -> c.hands[1] = new int[] {10, 0, 1, 2, 3, 51, 13, 14, 15, 26, 27, 28, 39, 40, -1});
        // 41 goes in slot 0, where the cursor is moved, so it is the stone thrown with '#'.
        Midlet.rack(41, 6, 7);
        cursorTo(0);
        Midlet.press(Midlet.FIRE, '#');
        Midlet.waitFor("seat 1 to finish", () -> c.endRound);
    }

    @Test
    public void computerSeatFinishesTheRoundThenTheGame() throws Exception {
        newRound(); // Yeni Oyun, if the main menu is shown, starts from 20 points
        int[] points = c.points.clone();
        seatOneFinishesOnThisThrow();
        assertEquals("Cengiz Bitti !", c.lastMessage);
        // A plain finish: every other seat loses 2.
        assertArrayEquals(others(1, points, 2), c.points);
        int[] shown = new int[14];
        for (int i = 0; i < 14; i++) {
            // Slots 31 to 44 show the finished hand; sorted, they are the 14 grouped stones
            // without the 10 that seat 1 threw.
            shown[i] = Midlet.stones()[31 + i].frameIdent;
        }
        Arrays.sort(shown);
        assertArrayEquals(new int[] {0, 1, 2, 3, 13, 14, 15, 26, 27, 28, 39, 40, 41, 51}, shown);
        int[] hand = new int[15];
        Midlet.onEventThread(() -> System.arraycopy(c.hands[1], 0, hand, 0, 15));
        Arrays.sort(hand);
        // The hand array still has 15 entries, the empty one included.
        assertArrayEquals("the hand is left as shown", new int[] {-1, 0, 1, 2, 3, 13, 14, 15, 26, 27, 28, 39, 40, 41, 51}, hand);
        Midlet.waitFor("the message to run out", () -> c.messageShowCounter == 0);
        assertTrue("the hand stays up until a key", c.endRound && c.waitingForKey);
        Midlet.press('5');
        Midlet.waitFor("the next round", () -> !c.endRound && c.pileCount == 49);

        // Seat 3 at 2 drops to 0 on the next plain finish, which ends the game.
        c.points[3] = 2;
        seatOneFinishesOnThisThrow();
        assertEquals(0, c.points[3]);
        assertTrue(c.endGame);
        Midlet.press('5');
        assertEquals(OkeyCanvas.STATE_MENU, OkeyCanvas.state);
        assertEquals(OkeyCanvas.MAINMENU, OkeyCanvas.type);
        // Going back to the menu clears endGame.
        assertFalse(c.endGame);
    }
}
