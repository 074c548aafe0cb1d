/*
 * Plays a game through key presses, in name order, on the shared canvas. A deal is counted stone
 * by stone, the rack cursor is walked and a swap made, then this seat throws and draws while the
 * computer seats take their turns on the game loop. Later tests wait with Midlet.waitFor on
 * turnindex, canDraw and the moving stone in slot 30, because computer turns and stone moves run
 * over many frames. Each test carries on from the game state the previous one left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A new game, the rack cursor, a throw that the computer seats answer, and this seat's draws. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TableTest {

    static OkeyCanvas c;

    @BeforeClass
    public static void start() throws Exception {
        c = Midlet.start();
    }

    @Test
    public void a_newGameDealsTheTable() throws Exception {
        Midlet.press(Midlet.FIRE); // "Yeni Oyun"
        int[][] hands = new int[4][];
        // 49 pile stones, 14 for each seat and a 15th for the starter make 106, two of each of the
        // 53 values.
        int[] pile = new int[49];
        int[] rack = new int[15];
        Midlet.onEventThread(() -> {
            for (int p = 0; p < 4; p++) {
                hands[p] = c.hands[p].clone();
            }
            System.arraycopy(c.pile, 0, pile, 0, 49);
            try {
                for (int i = 0; i < 15; i++) {
                    rack[i] = Midlet.stones()[i].frameIdent;
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(OkeyCanvas.STATE_GAME, OkeyCanvas.state);
        assertEquals(49, c.pileCount);
        int[] copies = new int[53];
        for (int p = 0; p < 4; p++) {
            for (int i = 0; i < 14; i++) {
                copies[hands[p][i]]++;
            }
            // Only the starting seat holds a 15th stone; the other seats have -1 there.
            assertEquals(p == c.startingPlayer, hands[p][14] != -1);
        }
        // Counts the starter's 15th stone, which the loop above skips.
        copies[hands[c.startingPlayer][14]]++;
        for (int value : pile) {
            copies[value]++;
        }
        for (int value = 0; value < 53; value++) {
            assertEquals("copies of " + value, 2, copies[value]);
        }
        // Rack slots 0 to 14 show seat 0's hand in order.
        assertEquals(hands[0][0], rack[0]);
        assertEquals(hands[0][14], rack[14]);
        int indicator = c.indicatorTile;
        // The okey is the next rank in the indicator's colour, wrapping 12 to 0: indicator 25
        // gives 13, and indicator 20 gives 21.
        assertEquals(indicator % 13 == 12 ? indicator - 12 : indicator + 1, c.jokerTile);
        assertEquals(indicator / 13, c.jokerTile / 13);
    }

    @Test
    public void b_rackCursorWrapsMarksAndSwaps() throws Exception {
        // In the game menu, RIGHT then LEFT comes back to the first item, which resumes the game.
        Midlet.press(Midlet.SOFT_LEFT, Midlet.RIGHT, Midlet.LEFT, Midlet.FIRE); // the game menu, "Oyuna Devam"
        assertEquals(OkeyCanvas.STATE_GAME, OkeyCanvas.state);
        assertEquals("menu keys mark no stone", -1, (int) Midlet.get(c, "markedSlot"));
        // Each pair is a key and the slot the cursor must reach: the rack is two rows of 12,
        // sideways keys wrap between 0 and 23, and up or down keys move between slot n and n + 12
        // modulo 24.
        int[][] walk = {{Midlet.LEFT, 23}, {'6', 0}, {'4', 23}, {Midlet.RIGHT, 0}, {'2', 12}, {Midlet.DOWN, 0},
            {'8', 12}, {Midlet.UP, 0}, {Midlet.UP, 12}};
        for (int[] step : walk) {
            Midlet.press(step[0]);
            assertEquals("after key " + step[0], step[1], (int) Midlet.get(c, "cursorIndex"));
            Object highlight = Midlet.get(c, "highlight");
            assertEquals(c.handsLocation[step[1]][0], (int) Midlet.get(highlight, "x"));
            assertEquals(c.handsLocation[step[1]][1], (int) Midlet.get(highlight, "y"));
        }
        SpriteCursor[] s = Midlet.stones();
        Midlet.rack(5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18);
        // '8' moves the cursor from 12 to 0, and FIRE marks slot 0.
        Midlet.press('8', Midlet.FIRE);
        assertTrue(s[0].locked);
        // Two '6' presses reach slot 2, and FIRE on a second slot swaps the two stones and clears
        // the mark.
        Midlet.press('6', '6', Midlet.FIRE);
        assertFalse(s[0].locked);
        assertEquals(7, s[0].frameIdent);
        assertEquals(5, s[2].frameIdent);
        assertEquals(-1, (int) Midlet.get(c, "markedSlot"));
    }

    /** Marks the stone under the cursor and throws it; returns its value. */
    static int throwMarked() throws Exception {
        SpriteCursor[] s = Midlet.stones();
        int cursor = Midlet.get(c, "cursorIndex");
        int thrown = s[cursor].frameIdent;
        Midlet.press(Midlet.FIRE, '#');
        assertEquals(-1, s[cursor].frameIdent);
        return thrown;
    }

    static void waitForOwnDraw() throws Exception {
        // Slot 30 holds the stone in flight; this seat's draw is checked only once it has landed.
        Midlet.waitFor("this seat's draw", () -> c.turnindex == 7 && c.canDraw && !Midlet.stones()[30].moving);
    }

    @Test
    public void c_throwLetsTheComputerSeatsDrawSortAndThrow() throws Exception {
        Midlet.newRoundThisSeatStarts();
        int thrown = throwMarked();
        // Seat 1 may take the thrown stone at once, which brings seat 0's discard count back down,
        // so a later turnindex also ends the wait.
        Midlet.waitFor("the throw onto seat 0's pile", () -> c.discardCounts[0] == 1 || c.turnindex > 1);
        assertEquals(thrown, c.discards[0][0]);
        waitForOwnDraw();
        // Seat 3 has thrown at least once, so its discards have a top for the '*' draw below.
        assertTrue(c.discardCounts[3] >= 1);
        assertEquals(1, c.currentPlayer);
        for (int p = 1; p < 4; p++) {
            // Each computer seat is back to 14 stones after drawing and throwing.
            assertEquals(-1, c.hands[p][14]);
            for (int i = 0; i < 14; i++) {
                assertTrue(c.hands[p][i] >= 0);
                if (i > 0) {
                    // groupKinds must not rise along the hand: groups, then pairs, then the rest.
                    assertTrue("seat " + p + " sorted, groups first", c.groupKinds[p][i] <= c.groupKinds[p][i - 1]);
                }
            }
        }
    }

    @Test
    public void d_drawBringsThePileTopOrTheLeftSeatsDiscard() throws Exception {
        SpriteCursor[] s = Midlet.stones();
        int cursor = Midlet.get(c, "cursorIndex");
        int slot = cursor;
        // The drawn stone goes to the first empty slot from the cursor on, wrapping past 23.
        while (s[slot].frameIdent != -1) {
            slot = (slot + 1) % 24;
        }
        int pile = c.pileCount;
        Midlet.press('#');
        Midlet.waitFor("the pile draw", () -> c.turnindex == 8 && !s[30].moving);
        assertEquals(pile - 1, c.pileCount);
        // The count drops first, so the stone drawn is the one now at pile[pileCount].
        assertEquals(c.pile[c.pileCount], s[slot].frameIdent);

        throwMarked();
        waitForOwnDraw();
        // Seat 3's top discard is what '*' takes instead of a pile stone.
        int top = c.discards[3][c.discardCounts[3] - 1];
        int discards = c.discardCounts[3];
        Midlet.press('*');
        Midlet.waitFor("the discard draw", () -> c.turnindex == 8 && !s[30].moving);
        assertEquals(discards - 1, c.discardCounts[3]);
        assertEquals(top, s[Midlet.<Integer>get(c, "whichSlot")].frameIdent);
    }
}
