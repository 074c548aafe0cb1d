/*
 * Runs the table for a four-seat tile game whose state lives in OkeyCanvas. It lays out 46 tile
 * sprites, shuffles 106 tiles into the deck, and deals the hands, the indicator and the pile. It
 * also regroups one seat's hand into sets and runs. deal reads the deck that shuffle fills, and
 * sortHand relies on the jokerTile that deal sets. paintTable, paintHand and update refresh the
 * discard sprites, draw the visible stones and advance the animations.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Dealer {

    private OkeyCanvas game;
    /**
     * Indexed like game.handsLocation: 0..23 are seat 0's two rows, 24..27 the discard spots, 28
     * the indicator tile and 29 a tile shown with frame 53.
     */
    private SpriteCursor[] stones;
    private Highlight highlight;
    private Pointer pointer;
    private Random random;

    public Dealer(Pointer pointer, Highlight highlight, SpriteCursor[] stones, OkeyCanvas game) {
        this.game = game;
        this.stones = stones;
        this.highlight = highlight;
        this.pointer = pointer;
        this.random = new Random();
    }

    public void resetState() {
        int i;

        // Tiles are 13 pixels apart, starting at x 10. The first row sits 45 pixels above the
        // bottom and its copy 136 pixels higher, so with screenHeight 208 these rows are at y 163
        // and y 27.
        for (i = 0; i < 12; i++) {
            game.handsLocation[i][0] = (13 * i) + 10;
            game.handsLocation[i][1] = game.screenHeight - 45;
            game.handsLocation[31 + i][0] = (13 * i) + 10;
            game.handsLocation[31 + i][1] = game.screenHeight - 45 - 136;
        }

        for (i = 0; i < 12; i++) {
            game.handsLocation[i + 12][0] = (13 * i) + 10;
            // The second row is one tile height (19) plus 2 pixels lower, and its upper copy has
            // only slots 43..45.
            game.handsLocation[i + 12][1] = game.screenHeight - 45 + 19 + 2;
            if (i < 3) {
                game.handsLocation[31 + i + 12][0] = (13 * i) + 10;
                game.handsLocation[31 + i + 12][1] = game.screenHeight - 45 + 19 + 2 - 136;
            }
        }

        // The corner spots are inset 21 pixels on the left and top, and 20 plus one tile width or
        // height plus 1 on the right and bottom. Slots 28 and 29 sit side by side near the centre
        // of the area above the hand.
        game.handsLocation[26][0] = 21;
        game.handsLocation[26][1] = 21;

        game.handsLocation[25][0] = game.screenWidth - (20 + 13 + 1);
        game.handsLocation[25][1] = 21;

        game.handsLocation[27][0] = 21;
        game.handsLocation[27][1] = game.screenHeight - 45 - (20 + 19 + 1);

        game.handsLocation[24][0] = game.screenWidth - (20 + 13 + 1);
        game.handsLocation[24][1] = game.screenHeight - 45 - (20 + 19 + 1);

        game.handsLocation[28][0] = ((game.screenWidth - 13) / 2) - 13 + 5;
        game.handsLocation[28][1] = (game.screenHeight - 45 - 19) / 2;

        game.handsLocation[29][0] = ((game.screenWidth - 13) / 2) + 9;
        game.handsLocation[29][1] = (game.screenHeight - 45 - 19) / 2;

        for (i = 0; i < 46; i++) {
            stones[i].setPosition(game.handsLocation[i][0], game.handsLocation[i][1]);
        }

    }

    public int randomInt(int bound) {
        // nextInt can be negative and % keeps the sign, so the result lies in -(bound-1)..bound-1
        // and a negative result is shifted up: -5 % 4 is -1, which gives 3. bound must be
        // positive, since 0 throws ArithmeticException.
        int result = random.nextInt() % bound;
        if (result < 0) {
            result = result + bound;
        }
        return result;
    }

    // Shuffles the 106 tiles; both copies of each tile map onto the same value 0..52.
    public void shuffle() {
        int[] temp = new int[106];
        boolean used = true;
        int index = 0;
        for (int i = 0; i < 106; i++) {
            // Draws again until it gets an index not yet in temp, so temp ends as a permutation of
            // 0..105. Each check scans all the earlier picks.
            while (used == true) {
                index = randomInt(106);
                used = false;
                for (int j = 0; j < i; j++) {
                    if (temp[j] == index) {
                        used = true;
                    }
                }
            }
            // Resetting used forces a fresh draw for the next position.
            used = true;
            temp[i] = index;
            if (index > 52) {
                // For example, index 60 and index 7 both give 7.
                game.deck[i] = (index - 53);
            } else {
                game.deck[i] = index;
            }
        }

    }

    /**
     * This sorts one seat's 15 slots: complete runs and same-number sets first (groupKinds
     * 2), then pairs and two-tile runs (1), then the rest (0). A value is suit*13 + number, and -1
     * marks an empty or used slot. Fourteen tiles in complete groups, jokers included, end the
     * round.
     */
    public void sortHand(int seat) {
        int i, j, k, l, m;
        int[] numbers = new int[14];
        numbers[1] = 1;
        numbers[2] = 2;
        numbers[3] = 3;
        numbers[4] = 4;
        numbers[5] = 5;
        numbers[6] = 6;
        numbers[7] = 7;
        numbers[8] = 8;
        numbers[9] = 9;
        numbers[10] = 10;
        numbers[11] = 11;
        numbers[12] = 12;

        // The scan order is numbers 0..12 and then 0 again, since numbers[0] and numbers[13] keep
        // their default 0.

        int[] temp = new int[14];
        int[] groups = new int[15];
        int groupCount = 0;

        int[] partials = new int[15];
        int partialCount = 0;

        for (i = 0; i < 15; i++) {
            // Order matters here: real jokers are set aside as -3 before the 52 tiles take
            // jokerTile's value, or those tiles would be marked wild as well.
            if (game.hands[seat][i] == game.jokerTile) {
                game.hands[seat][i] = -3;
            }

        }

        for (i = 0; i < 15; i++) {
            if (game.hands[seat][i] == 52) {
                game.hands[seat][i] = game.jokerTile;
            }

        }

        // The first pass takes runs of three or more consecutive numbers in each suit into groups.
        // For example, 16, 17 and 18 (suit 1, numbers 3..5) form one group.
        for (j = 0; j < 4; j++) {
            m = 0;

            for (i = 0; i <= 14; i++) {
                l = -1;
                for (k = 0; k < 15; k++) {
                    // l keeps the last slot holding this value, so a duplicate tile joins a run
                    // only once. Step 14 finds nothing, which ends a run still open after the wrap.
                    if (i < 14 && numbers[i] + (13 * j) == game.hands[seat][k]) {
                        l = k;
                    }
                }
                if (l != -1) {
                    temp[m] = l;
                    m++;
                } else {
                    // A run ends at the first missing number, and only runs of at least three are
                    // taken here.
                    if (m > 2) {
                        for (k = 0; k < m; k++) {
                            groups[groupCount] = game.hands[seat][temp[k]];
                            groupCount++;
                            game.hands[seat][temp[k]] = -1;

                        }
                    }

                    m = 0;
                }
            }

        }
        int temp3Counter = 0;
        int[] temp3 = new int[4];
        int temp3Counter2 = 0;
        for (i = 0; i < 15; i++) {
            temp3Counter = 0;
            temp3Counter2 = 0;
            // -1 is a used slot and -3 a joker, which joins the complete groups below.
            if (game.hands[seat][i] >= 0) {
                // temp gets the same number in the three other suits. For example, 17 (suit 1,
                // number 4) gives 4, 30 and 43.
                for (j = 0; j < 4; j++) {
                    if ((game.hands[seat][i] / 13) != j) {
                        temp[temp3Counter2] = (game.hands[seat][i] % 13) + (j * 13);
                        temp3Counter2++;
                    }
                }
                for (j = 0; j < 15; j++) {
                    for (k = 0; k < temp3Counter2; k++) {
                        if (game.hands[seat][j] == temp[k]) {
                            temp3[temp3Counter] = j;
                            // Marking a matched candidate -2 lets each suit count once, so a
                            // duplicate copy cannot add a second tile of the same suit.
                            temp[k] = -2;
                            temp3Counter++;
                        }
                    }

                }
                // Two or more matches plus this tile make a set of three or four, and exactly one
                // match makes a pair.
                if (temp3Counter > 1) {
                    temp3[temp3Counter] = i;
                    temp3Counter++;
                    for (j = 0; j < temp3Counter; j++) {
                        groups[groupCount] = game.hands[seat][temp3[j]];
                        groupCount++;
                        game.hands[seat][temp3[j]] = -1;
                    }
                } else if (temp3Counter > 0) {
                    temp3[temp3Counter] = i;
                    temp3Counter++;
                    for (j = 0; j < temp3Counter; j++) {
                        partials[partialCount] = game.hands[seat][temp3[j]];
                        partialCount++;
                        game.hands[seat][temp3[j]] = -1;
                    }
                }
            }
        }

        // The third pass repeats the run scan on the tiles left. Any run of two or more goes to
        // partials, including a run formed by duplicate copies that the first pass skipped.
        for (j = 0; j < 4; j++) {
            m = 0;

            for (i = 0; i <= 14; i++) {
                l = -1;
                for (k = 0; k < 15; k++) {
                    if (i < 14 && numbers[i] + (13 * j) == game.hands[seat][k]) {
                        l = k;
                    }
                }
                if (l != -1) {
                    temp[m] = l;
                    m++;
                } else {
                    if (m > 1) {
                        for (k = 0; k < m; k++) {
                            partials[partialCount] = game.hands[seat][temp[k]];
                            partialCount++;
                            game.hands[seat][temp[k]] = -1;
                        }
                    }
                    m = 0;
                }
            }

        }
        // Each -3 is appended after the runs and sets, so jokers end the complete block.
        for (i = 0; i < 15; i++) {
            if (game.hands[seat][i] == -3) {
                groups[groupCount] = -3;
                groupCount++;
                game.hands[seat][i] = -1;
            }
        }
        // The values are restored before endRound, so it sees normal tile values rather than -3 or
        // substituted ones.
        if (groupCount == 14) {
            for (i = 0; i < groupCount; i++) {
                game.hands[seat][i] = groups[i];
            }
            for (i = 0; i < 15; i++) {
                if (game.hands[seat][i] == game.jokerTile) {
                    game.hands[seat][i] = 52;
                }
            }
            for (i = 0; i < 15; i++) {
                if (game.hands[seat][i] == -3) {
                    game.hands[seat][i] = game.jokerTile;
                }
            }
            game.endRound(seat);
            return;
        }

        // groupKinds follows the new order: 2 for complete groups, 1 for partial ones, 0 for the
        // rest.
        for (i = 0; i < groupCount; i++) {
            game.groupKinds[seat][i] = 2;
        }
        for (i = groupCount; i < groupCount + partialCount; i++) {
            game.groupKinds[seat][i] = 1;
        }
        for (i = groupCount + partialCount; i < 15; i++) {
            game.groupKinds[seat][i] = 0;
        }
        for (i = 0; i < partialCount; i++) {
            groups[groupCount] = partials[i];

            groupCount++;
        }
        for (i = 0; i < 15; i++) {
            // Leftover tiles follow the groups, and the bound keeps groups within its 15 entries.
            if (game.hands[seat][i] != -1 && groupCount < groups.length) {
                groups[groupCount] = game.hands[seat][i];
                groupCount++;
            }
        }
        // Only the first groupCount slots are rewritten, and any slot past that keeps its earlier
        // value.
        for (i = 0; i < groupCount; i++) {

            game.hands[seat][i] = groups[i];

        }

        // jokerTile goes back to 52 before -3 returns to jokerTile. In the other order, real
        // jokers would also become 52.
        for (i = 0; i < 15; i++) {
            if (game.hands[seat][i] == game.jokerTile) {
                game.hands[seat][i] = 52;
            }
        }

        for (i = 0; i < 15; i++) {
            if (game.hands[seat][i] == -3) {
                game.hands[seat][i] = game.jokerTile;
            }
        }

    }

    /**
     * This deals a round: it clears sprite state, gives 14 tiles to each of four players, a 15th
     * to the new startingPlayer, and leaves 49 in the pile.
     */
    public void deal() {

        for (int i = 0; i < 46; i++) {
            // frameIdent -1 blanks each stone until a face is assigned below.
            stones[i].frameIdent = -1;
            stones[i].locked = false;
            stones[i].moving = false;
            stones[i].visible = 1;
            stones[i].idleTicks = 0;
        }

        for (int i = 0; i < 56; i++) {
            // deck[0..55] go out 14 at a time to seat i/14, slot i%14, so deck[20] lands in seat
            // 1, slot 6.
            game.hands[i / 14][i % 14] = game.deck[i];
        }

        // The indicator is deck[57], or deck[58] when 57 holds 52. If both hold 52, indicatorTile
        // and jokerTile keep their earlier values.
        if (game.deck[57] != 52) {
            stones[28].frameIdent = game.deck[57];
            game.indicatorTile = game.deck[57];
            // jokerTile is the next number in the indicator's suit, wrapping from 12 to 0:
            // indicator 25 (suit 1, number 12) gives 13, and indicator 14 gives 15.
            if (game.indicatorTile % 13 == 12) {
                game.jokerTile = (game.indicatorTile - 12);
            } else {
                game.jokerTile = (game.indicatorTile + 1);
            }
        } else if (game.deck[58] != 52) {
            stones[28].frameIdent = game.deck[58];
            game.indicatorTile = game.deck[58];
            if (game.indicatorTile % 13 == 12) {
                game.jokerTile = (game.indicatorTile - 12);
            } else {
                game.jokerTile = (game.indicatorTile + 1);
            }
        }

        // startingPlayer is -1 before the first deal and is then picked at random; later deals move
        // it on by one, wrapping from 3 to 0.
        if (game.startingPlayer == -1) {
            game.startingPlayer = randomInt(4);
        } else {
            game.startingPlayer = game.startingPlayer + 1;
            if (game.startingPlayer == 4) {
                game.startingPlayer = 0;
            }
        }
        // currentPlayer is 1-based (1..4), as Pointer expects, and phase is twice startingPlayer.
        game.currentPlayer = game.startingPlayer + 1;
        if (game.startingPlayer == 0) {
            game.turnindex = 0;
        }
        // Only seats 1..3 are checked. Each slot equal to the indicator calls showIndicator, so a
        // seat holding two copies calls it twice.
        if (game.startingPlayer == 1) {
            game.turnindex = 2;
            for (int i = 0; i < 14; i++) {

                if (game.hands[1][i] == game.indicatorTile) {
                    game.showIndicator(1);
                }
            }
        }
        if (game.startingPlayer == 2) {
            game.turnindex = 4;
            for (int i = 0; i < 14; i++) {

                if (game.hands[2][i] == game.indicatorTile) {
                    game.showIndicator(2);
                }
            }
        }
        if (game.startingPlayer == 3) {
            game.turnindex = 6;
            for (int i = 0; i < 14; i++) {

                if (game.hands[3][i] == game.indicatorTile) {
                    game.showIndicator(3);
                }
            }
        }

        for (int i = 0; i < 4; i++) {
            game.hands[i][14] = -1;
        }

        // Only startingPlayer holds a 15th tile; slot 14 stays -1 for the others.
        game.hands[game.startingPlayer][14] = game.deck[56];

        // Only seat 0's hand is bound to sprites, on stones 0..14.
        for (int i = 0; i < 15; i++) {
            stones[i].frameIdent = game.hands[0][i];
        }

        // deck entries 57..105 become the pile, so the indicator candidates at 57 and 58 remain in
        // it as entries 0 and 1.
        for (int i = 57; i < 106; i++) {
            game.pile[i - 57] = game.deck[i];
        }

        // 106 tiles minus the 56 in hands and deck[56] leaves 49.
        game.pileCount = 49;

        stones[29].frameIdent = 53;
    }

    public void paintTable(Graphics g) {

        // Each discard spot ends up showing the last tile in that seat's list, or -1 when the
        // count is 0, because the loop keeps overwriting the same stone.
        for (int i = 0; i < 4; i++) {
            stones[24 + i].frameIdent = -1;
            for (int j = 0; j < game.discardCounts[i]; j++) {
                stones[24 + i].frameIdent = game.discards[i][j];
            }
        }
    }

    public void paintHand(Graphics g) {

        for (int i = 0; i < 46; i++) {
            if (stones[i].visible == 1) {
                stones[i].draw(g);
            }
        }
    }

    public void update() {

        for (int i = 0; i < 46; i++) {
            // Only locked stones are advanced, and the highlight and pointer animate only while
            // their visible flag is 1.
            if (stones[i].locked) {
                stones[i].update();
            }
        }

        if (highlight.visible == 1) {
            highlight.tick();
        }
        if (pointer.visible == 1) {
            pointer.tick();
        }
    }
}
