import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Dealer {

    private OkeyCanvas game;
    private SpriteCursor[] tiles2;
    private Highlight highlight;
    private Pointer pointer2;
    private Random random2;

    public Dealer(Pointer pointer, Highlight highlight, SpriteCursor[] tiles, OkeyCanvas game) {
        this.game = game;
        this.tiles2 = tiles;
        this.highlight = highlight;
        this.pointer2 = pointer;
        this.random2 = new Random();
    }

    /**
     * Tiles are 13x19 with 13 px spacing. Slots 0-23 form two rows along the bottom, 31-45 sit 136
     * px higher, 24-27 are the four corners and 28-29 the centre. Both arrays need at least 46
     * entries.
     */
    public void resetState() {
        int i;

        for (i = 0; i < 12; i++) {
            // x is 13i + 10, so i = 11 gives 153.
            game.handsLocation[i][0] = (13 * i) + 10;
            game.handsLocation[i][1] = game.screenHeight - 45;
            game.handsLocation[31 + i][0] = (13 * i) + 10;
            game.handsLocation[31 + i][1] = game.screenHeight - 45 - 136;
        }

        for (i = 0; i < 12; i++) {
            game.handsLocation[i + 12][0] = (13 * i) + 10;
            // The second row sits 21 px lower: a 19 px tile plus a 2 px gap.
            game.handsLocation[i + 12][1] = game.screenHeight - 45 + 19 + 2;
            if (i < 3) {
                game.handsLocation[31 + i + 12][0] = (13 * i) + 10;
                game.handsLocation[31 + i + 12][1] = game.screenHeight - 45 + 19 + 2 - 136;
            }
        }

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
            tiles2[i].setPosition(game.handsLocation[i][0], game.handsLocation[i][1]);
        }

    }

    /**
     * Java's % keeps the dividend's sign, so a negative remainder is shifted up; -7 % 4 = -3
     * becomes 1. The result is 0..bound-1, bound must be positive, and 0 throws
     * ArithmeticException.
     */
    public int notifyBoard(int bound) {
        int result = random2.nextInt() % bound;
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
        // Each slot gets a distinct index 0..105 by redrawing until an unused one comes up, so the
        // last slots need many retries.
        for (int i = 0; i < 106; i++) {
            while (used == true) {
                index = notifyBoard(106);
                used = false;
                for (int j = 0; j < i; j++) {
                    if (temp[j] == index) {
                        used = true;
                    }
                }
            }
            // This resets the flag so the next slot's while loop draws again.
            used = true;
            temp[i] = index;
            // For example, 60 becomes 7.
            if (index > 52) {
                game.tileCounts[i] = (index - 53);
            } else {
                game.tileCounts[i] = index;
            }
        }

    }

    /**
     * This sorts player counter's 15 slots: complete runs and same-number sets first (spareTiles
     * 2), then pairs and two-tile runs (1), then the rest (0). A value is suit*13 + number, and -1
     * marks an empty or used slot. Fourteen tiles in complete groups, jokers included, end the
     * round.
     */
    public void changeTurn(int counter) {
        int i, j, k, l, m;
        int[] suits = new int[14];
        suits[1] = 1;
        suits[2] = 2;
        suits[3] = 3;
        suits[4] = 4;
        suits[5] = 5;
        suits[6] = 6;
        suits[7] = 7;
        suits[8] = 8;
        suits[9] = 9;
        suits[10] = 10;
        suits[11] = 11;
        suits[12] = 12;

        // The scan order is numbers 0..12 and then 0 again, since suits[0] and suits[13] keep
        // their default 0.
        int[] temp2 = suits;

        int[] temp = new int[14];
        int[] finish = new int[15];
        int finishCounter = 0;
        int[] finish2 = new int[2];
        int finish2Counter = 0;

        int[] finish3 = new int[15];
        int finish3Counter = 0;

        int virtualCounter = 0;

        // Jokers must become -3 before the 52s take the joker value; in the other order the 52s
        // would turn wild as well.
        for (i = 0; i < 15; i++) {
            if (game.revealTiles[counter][i] == game.jokerTile) {
                game.revealTiles[counter][i] = -3;
                virtualCounter++;
            }

        }

        for (i = 0; i < 15; i++) {
            if (game.revealTiles[counter][i] == 52) {
                game.revealTiles[counter][i] = game.jokerTile;
            }

        }

        for (j = 0; j < 4; j++) {
            m = 0;

            for (i = 0; i <= 14; i++) {
                l = -1;
                for (k = 0; k < 15; k++) {
                    // l keeps the last slot holding this value, so a duplicate tile joins a run
                    // only once. Step 14 finds nothing, which ends a run still open after the wrap.
                    if (i < 14 && temp2[i] + (13 * j) == game.revealTiles[counter][k]) {
                        l = k;
                    }
                }
                if (l != -1) {
                    temp[m] = l;
                    m++;
                } else {
                    // A run is kept only when it has at least 3 tiles and a missing number ends
                    // it.
                    if (m > 2) {
                        for (k = 0; k < m; k++) {
                            finish[finishCounter] = game.revealTiles[counter][temp[k]];
                            finishCounter++;
                            game.revealTiles[counter][temp[k]] = -1;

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
            if (game.revealTiles[counter][i] >= 0) {
                for (j = 0; j < 4; j++) {
                    // These are the other three suits of the same number; value 20 (suit 1, number
                    // 7) gives 7, 33 and 46.
                    if ((game.revealTiles[counter][i] / 13) != j) {
                        temp[temp3Counter2] = (game.revealTiles[counter][i] % 13) + (j * 13);
                        temp3Counter2++;
                    }
                }
                for (j = 0; j < 15; j++) {
                    for (k = 0; k < temp3Counter2; k++) {
                        if (game.revealTiles[counter][j] == temp[k]) {
                            temp3[temp3Counter] = j;
                            // Each found value is set to -2 so a second copy is not counted again,
                            // which keeps temp3 within its 4 entries.
                            temp[k] = -2;
                            temp3Counter++;
                        }
                    }

                }
                // Two or more other suits make a set of 3 or 4, and exactly one makes a pair.
                if (temp3Counter > 1) {
                    temp3[temp3Counter] = i;
                    temp3Counter++;
                    for (j = 0; j < temp3Counter; j++) {
                        finish[finishCounter] = game.revealTiles[counter][temp3[j]];
                        finishCounter++;
                        game.revealTiles[counter][temp3[j]] = -1;
                    }
                } else if (temp3Counter > 0) {
                    temp3[temp3Counter] = i;
                    temp3Counter++;
                    for (j = 0; j < temp3Counter; j++) {
                        finish3[finish3Counter] = game.revealTiles[counter][temp3[j]];
                        finish3Counter++;
                        game.revealTiles[counter][temp3[j]] = -1;
                    }
                }
            }
        }

        for (j = 0; j < 4; j++) {
            m = 0;

            for (i = 0; i <= 14; i++) {
                l = -1;
                for (k = 0; k < 15; k++) {
                    if (i < 14 && temp2[i] + (13 * j) == game.revealTiles[counter][k]) {
                        l = k;
                    }
                }
                if (l != -1) {
                    temp[m] = l;
                    m++;
                } else {
                    // Leftover runs of two in one suit count as partial groups.
                    if (m > 1) {
                        for (k = 0; k < m; k++) {
                            finish3[finish3Counter] = game.revealTiles[counter][temp[k]];
                            finish3Counter++;
                            game.revealTiles[counter][temp[k]] = -1;
                        }
                    }
                    m = 0;
                }
            }

        }
        // Jokers join the complete groups, so each one counts toward the 14.
        for (i = 0; i < 15; i++) {
            if (game.revealTiles[counter][i] == -3) {
                finish[finishCounter] = -3;
                finishCounter++;
                game.revealTiles[counter][i] = -1;
            }
        }
        if (finishCounter == 14) {
            for (i = 0; i < finishCounter; i++) {
                game.revealTiles[counter][i] = finish[i];
            }
            // The mapping is undone in reverse: jokerTile goes back to 52 first, then -3 to
            // jokerTile, or real jokers would end up as 52.
            for (i = 0; i < 15; i++) {
                if (game.revealTiles[counter][i] == game.jokerTile) {
                    game.revealTiles[counter][i] = 52;
                }
            }
            for (i = 0; i < 15; i++) {
                if (game.revealTiles[counter][i] == -3) {
                    game.revealTiles[counter][i] = game.jokerTile;
                }
            }
            game.endRound(counter);
            return;
        }

        // spareTiles follows the new order: 2 for complete groups, 1 for partial ones, 0 for the
        // rest.
        for (i = 0; i < finishCounter; i++) {
            game.spareTiles[counter][i] = 2;
        }
        for (i = finishCounter; i < finishCounter + finish3Counter; i++) {
            game.spareTiles[counter][i] = 1;
        }
        for (i = finishCounter + finish3Counter; i < 15; i++) {
            game.spareTiles[counter][i] = 0;
        }
        for (i = 0; i < finish3Counter; i++) {
            finish[finishCounter] = finish3[i];

            finishCounter++;
        }
        for (i = 0; i < 15; i++) {
            // Leftover tiles follow the groups, and the bound keeps finish within its 15 entries.
            if (game.revealTiles[counter][i] != -1 && finishCounter < finish.length) {
                finish[finishCounter] = game.revealTiles[counter][i];
                finishCounter++;
            }
        }
        for (i = 0; i < finishCounter; i++) {

            game.revealTiles[counter][i] = finish[i];

        }

        // This is the same reverse mapping as in the winning branch.
        for (i = 0; i < 15; i++) {
            if (game.revealTiles[counter][i] == game.jokerTile) {
                game.revealTiles[counter][i] = 52;
            }
        }

        for (i = 0; i < 15; i++) {
            if (game.revealTiles[counter][i] == -3) {
                game.revealTiles[counter][i] = game.jokerTile;
            }
        }

    }

    /**
     * This deals a round: it clears sprite state, gives 14 tiles to each of four players, a 15th
     * to the new lastPlayer, and leaves 49 in the pile.
     */
    public void deal() {

        for (int i = 0; i < 46; i++) {
            tiles2[i].frameIdent = -1;
            tiles2[i].itsLocked = false;
            tiles2[i].keepx = false;
            tiles2[i].dontCool = 1;
            tiles2[i].idleTicks = 0;
        }

        for (int i = 0; i < 56; i++) {
            // Tile i goes to player i / 14, slot i % 14, so i = 30 lands at player 2, slot 2.
            game.revealTiles[i / 14][i % 14] = game.tileCounts[i];
        }

        // The indicator is tile 57, or 58 when 57 has value 52; if both are 52, the previous
        // indicator and joker stay. The joker is the next number in the indicator's suit with
        // wrap: 25 (number 12) gives 13, and 7 gives 8.
        if (game.tileCounts[57] != 52) {
            tiles2[28].frameIdent = game.tileCounts[57];
            game.indicatorTile = game.tileCounts[57];
            if (game.indicatorTile % 13 == 12) {
                game.jokerTile = (game.indicatorTile - 12);
            } else {
                game.jokerTile = (game.indicatorTile + 1);
            }
        } else if (game.tileCounts[58] != 52) {
            tiles2[28].frameIdent = game.tileCounts[58];
            game.indicatorTile = game.tileCounts[58];
            if (game.indicatorTile % 13 == 12) {
                game.jokerTile = (game.indicatorTile - 12);
            } else {
                game.jokerTile = (game.indicatorTile + 1);
            }
        }

        // lastPlayer is -1 before the first deal and is then picked at random; later deals move it
        // on by one, wrapping from 3 to 0.
        if (game.lastPlayer == -1) {
            game.lastPlayer = notifyBoard(4);
        } else {
            game.lastPlayer = game.lastPlayer + 1;
            if (game.lastPlayer == 4) {
                game.lastPlayer = 0;
            }
        }
        // currentPlayer is 1-based (1..4), as Pointer expects, and phase is twice lastPlayer.
        game.currentPlayer = game.lastPlayer + 1;
        if (game.lastPlayer == 0) {
            game.turnindex = 0;
        }
        if (game.lastPlayer == 1) {
            game.turnindex = 2;
            for (int i = 0; i < 14; i++) {

                if (game.revealTiles[1][i] == game.indicatorTile) {
                    game.showIndicator(1);
                }
            }
        }
        if (game.lastPlayer == 2) {
            game.turnindex = 4;
            for (int i = 0; i < 14; i++) {

                if (game.revealTiles[2][i] == game.indicatorTile) {
                    game.showIndicator(2);
                }
            }
        }
        if (game.lastPlayer == 3) {
            game.turnindex = 6;
            for (int i = 0; i < 14; i++) {

                if (game.revealTiles[3][i] == game.indicatorTile) {
                    game.showIndicator(3);
                }
            }
        }

        for (int i = 0; i < 4; i++) {
            game.revealTiles[i][14] = -1;
        }

        // Only lastPlayer holds a 15th tile; slot 14 stays -1 for the others.
        game.revealTiles[game.lastPlayer][14] = game.tileCounts[56];

        for (int i = 0; i < 15; i++) {
            tiles2[i].frameIdent = game.revealTiles[0][i];
        }

        // tileCounts 57..105 become the pile, so the indicator candidates at 57 and 58 remain in
        // it as entries 0 and 1.
        for (int i = 57; i < 106; i++) {
            game.leftStones[i - 57] = game.tileCounts[i];
        }

        game.toleftIndex = 49;

        tiles2[29].frameIdent = 53;
    }

    /**
     * Each corner sprite shows the top of that player's discard pile, or -1 when the pile is
     * empty.
     */
    public void paintTable(Graphics g) {

        for (int i = 0; i < 4; i++) {
            tiles2[24 + i].frameIdent = -1;
            for (int j = 0; j < game.undoneIndicator[i]; j++) {
                tiles2[24 + i].frameIdent = game.undones[i][j];
            }
        }
    }

    public void paintHand(Graphics g) {

        for (int i = 0; i < 46; i++) {
            if (tiles2[i].dontCool == 1) {
                tiles2[i].draw(g);
            }
        }
    }

    /**
     * Each call advances one frame: placed sprites update, and the highlight and pointer animate
     * only while visible is 1.
     */
    public void update() {

        for (int i = 0; i < 46; i++) {
            if (tiles2[i].itsLocked) {
                tiles2[i].update();
            }
        }

        if (highlight.visible == 1) {
            highlight.tick();
        }
        if (pointer2.visible == 1) {
            pointer2.tick();
        }
    }
}
