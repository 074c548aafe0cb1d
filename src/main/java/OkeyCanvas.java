/*
 * Runs a four-seat Okey table on a full-screen canvas, along with its splash, menus and paged text
 * screens. A background thread from startThread repaints about every 60 ms. paint hands each frame
 * to the splash, menu, screen or table routine chosen by the static state field. Key presses
 * become bit masks in keyState; the non-game frames read them once through currentKeys, while on
 * the table keyPressed acts at once on the rack, the marked slot and the draw and throw moves.
 * Table state lives in public arrays shared with Dealer and the sprites, with stones[30] as the
 * one moving stone and turnindex ordering the turns.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that run can serve as the frame loop. startThread and stopThread own the
 * thread, and most screen and settings state is static, so every instance shares it.
 */
public class OkeyCanvas extends FullCanvas implements Runnable {

    /**
     * Canvas size, read once in the constructor. The splash, menu and text screens lay out with
     * these, while the table uses the fixed screenWidth and screenHeight set by resetRound.
     */
    public static int height = 0;
    public static int width = 0;
    public static int spareValue = 0;
    public static final int MAINMENU = 0;
    public static final int GAMEMENU = 1;
    /**
     * Stamp sprite with 27 x 19 frames, built in the constructor and left null if its image fails
     * to load. Frame 1 is drawn in both bottom corners, and frame 0 blinks at the bottom centre.
     */
    public static AnimatedSprite damga = null;
    public static final Font smallFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    public static final Font boldFont = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL );
    public static final Font defaultFont = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM );
    public static final int STATE_MENU = 0;
    public static final int STATE_GAME = 1;
    public static final int STATE_SCREEN = 2;
    public static final int STATE_SPLASH = 3;
    /**
     * Selects which routine paint runs each frame. runLoadingFrame may also copy splashState into
     * it before its switch overrides the listed cases.
     */
    public static int state = STATE_MENU;
    /**
     * run keeps looping only while this holds the running thread, so stopThread ends the loop
     * after the frame in progress. volatile makes the change visible to that thread.
     */
    private volatile Thread gameThread = null;
    /**
     * Counted up in run and wrapped to 0 at 120, so it stays in 0–119 and the blink tests on
     * (frameCounter + 20) % 40 repeat three times per wrap.
     */
    public static int frameCounter = 0;
    /**
     * level mirrors the stored difficulty: it is read in the constructor, and the splash advances
     * the stored value. lvl is the copy that openScreen reloads and that the level screen shows
     * and adjusts.
     */
    public static int level;
    public static int lvl;
    public static Random random = new Random();
    public static Okey midlet;
    /**
     * Sprites indexed like handsLocation: 0–23 are the player's rack in two rows of 12, 24–27 the
     * discard spots of seats 0–3, 30 the single moving stone and 31–45 a revealed hand.
     * handsLocation[29] is the start point of pile draws. A frameIdent of -1 marks an empty slot.
     */
    private SpriteCursor[] stones;
    private Highlight highlight;
    private Pointer pointer;
    private Dealer dealer;
    public int screenWidth;
    public int screenHeight;
    /**
     * Zeroed by resetRound before each deal.
     */
    public int[] deck = new int[106];
    /**
     * hands[p] is seat p's hand. For seats 1–3, runGameFrame throws hands[p][14] and sets it to
     * -1, and endRound copies all 15 entries of a seat into stones 31–45.
     */
    public int[][] hands = new int[4][15];
    public int[][] groupKinds = new int[4][15];
    /**
     * discards[p] is seat p's discard stack and discardCounts[p] its size; the top is
     * discards[p][discardCounts[p] - 1].
     */
    public int[][] discards = new int[4][40];
    public int[] discardCounts = new int[4];
    /**
     * Scores of seats 0–3, seat 0 being the player shown as "Ben". resetPoints sets each to 20. An
     * indicator costs every other seat 1, and a finished hand costs them 2, or 4 when seat 0
     * finishes with the okey. Any score at 0 or below sets endGame.
     */
    public int[] points = new int[4];
    /**
     * Only entries 0–2 are filled. endRound(i) shows userNames[i - 1], so seat 1 reads entry 0.
     */
    public String[] userNames = new String[4];
    /**
     * pile holds the stones left to draw, and pileCount how many remain, shown by drawScores.
     */
    public int[] pile = new int[100];
    public int pileCount;
    /**
     * One x, y pair per stone sprite index, used both as the highlight position and as the start
     * and end points of stones[30] moves.
     */
    public int[][] handsLocation = new int[46][2];
    /**
     * Turn step: 0 is idle or before the first throw, and 1–6 are the draw and throw of seats 1, 2
     * and 3, stepped by runGameFrame. At 7, '#' draws from the pile. 8 holds the drawn stone until
     * it is thrown or the hand is declared.
     */
    public int turnindex;
    public int currentPlayer;
    /**
     * Rack slot the current draw is heading to, chosen by the '#' and '*' handlers and filled by
     * placeDrawnStone.
     */
    public int whichSlot;
    /**
     * Stone values are compared with these. A rack stone equal to indicatorTile can be shown for
     * an indicator. In isBittiDeclared a stone equal to jokerTile becomes a wildcard, while frame
     * 52 takes jokerTile's value.
     */
    public int indicatorTile;
    public int jokerTile;
    public int startingPlayer;
    public String lastMessage;
    /**
     * Frames left to show lastMessage. runGameFrame counts it down once per frame, so 30 is about
     * 1.8 s at the 60 ms pace, and a finished round waits for it to reach 0 before dealing again.
     */
    public int messageShowCounter;
    /**
     * Highlighted rack slot, kept in 0–23 by the wrapping movement keys.
     */
    private int cursorIndex;
    /**
     * Slot marked by the first FIRE, or -1 when none. '#' throws from it, and '0' checks it for
     * the okey.
     */
    private int markedSlot;
    /**
     * Frames to hold off the computer turns. While it is above 0, runGameFrame only counts it down
     * and paints.
     */
    public int timer;
    /**
     * canThrow turns on when a stone is marked while canDraw is off, and it enables '#' throws and
     * the '0' declaration. canDraw enables '*' and is cleared when the player's draw starts.
     */
    public boolean canThrow;
    public boolean canDraw;
    /**
     * True until the indicator is shown, so showIndicator charges at most once per round;
     * resetRound sets it back.
     */
    public boolean indicator;
    /**
     * endRound marks a finished round, and waitingForKey holds the next deal until a key press.
     * showRevealedHand draws the banner band. drawFromPile makes seats 1–3 draw from the pile
     * instead of the previous seat's discards, and endGame shows the game-over box.
     */
    public boolean endRound;
    public boolean waitingForKey;
    public boolean showRevealedHand;
    public boolean drawFromPile;
    public boolean endGame;
    private Image backgroundImage;
    private Image stonesImage;
    private Image arrowImage;
    private Image pointerImage;
    /**
     * Scratch list of the OYUN-n property values gathered by openScreen(15), emptied again once
     * the lines are built.
     */
    private static Vector gameEntries = new Vector();
    /**
     * Splash kind read by runLoadingFrame: values below 20 time out after splashDuration, while
     * 20, 21 and 22 wait for FIRE.
     */
    public static int splashState;
    public static long splashDuration = 3000L;
    public static long splashStartTime = 0L;
    public static int spareCount = 0;
    public static int spareIndex = 0;
    /**
     * Milliseconds the last frame's repaint took, measured in run.
     */
    public static long frameTime = 0L;
    /**
     * Menu backdrop, loaded by switchMenu and released by clearSplash.
     */
    public static Image image;
    public static int type = MAINMENU;
    /**
     * runMenuFrame's switch acts on positions 0–6 of this list, so reordering entries changes
     * which action runs. The sound and vibration entries are also matched by text to show their on
     * or off label.
     */
    public static final String[] mainMenuItems = 
    {
        "Yeni Oyun",
        "Ses",
        "Titre\u015fim",
        "Kurallar",
        "Hakk\u0131nda",
        "Yeni Oyun \u0130ndir",
        "\u00c7\u0131k\u0131\u015f"
    };
    /**
     * Positions 0–4 map to resume, sound, vibration, main menu and exit in runMenuFrame's
     * game-menu branch.
     */
    public static final String[] gameMenuItems = 
    {
        "Oyuna Devam",
        "Ses",
        "Titre\u015fim",
        "Ana Menu",
        "\u00c7\u0131k\u0131\u015f"
    };
    public static String[] menuText = null;
    public static int menuIndex = 1;
    /**
     * Both are 0 or 1. The menus flip them with (x + 1) % 2 and save them at once, and switchMenu
     * reloads them from the store.
     */
    public static int vibration = 0;
    public static int sound = 0;
    public static int screenId;
    public static int page;
    public static int linesPerPage = 12;
    public static int lineHeight = 12;
    /**
     * Shown by screens 11 and 13, 12 lines per page. Screen 11 draws them left-aligned at x = 20,
     * screen 13 centred.
     */
    public static final String[] rulesText = 
    {
        "    TU\u015eLAR",
        "* - Ta\u015f \u00e7ekme",
        "# - Ta\u015f atma",
        "5 - Se\u00e7me / yerle\u015ftirme",
        "2 - Yukar\u0131 hareket",
        "8 - Yukar\u0131 hareket",
        "4 - Sa\u011fa hareket",
        "6 - Sola hareket",
        "0 - Okey Eli a\u00e7",
        " ",
        "TA\u015eLAR",
        "OKEY; 1'den 13'e kadar 4",
        "ayr\u0131 renkte s\u0131ralanm\u0131\u015f 2'\u015fer",
        "adet ta\u015f seti ve 2 adet",
        "'sahte okey' ta\u015f\u0131yla oynan\u0131r.",
        " ",
        "SAHTE OKEY",
        "Yere a\u00e7\u0131lan ta\u015f ile ayn\u0131",
        "renkteki bir \u00fcst say\u0131l\u0131",
        "ta\u015f okey ta\u015f\u0131d\u0131r. Sahte okey",
        "ta\u015f\u0131, okey ta\u015f\u0131 de\u011feriyle",
        "i\u015flem g\u00f6r\u00fcr.",
        " ",
        " ",
        "G\u00d6STERGE",
        "Oyun a\u00e7\u0131l\u0131nca, yerde a\u00e7\u0131k",
        "olan ta\u015f\u0131n ayn\u0131 olan di\u011feri,",
        "el ilk da\u011f\u0131t\u0131ld\u0131\u011f\u0131nda gelirse",
        "g\u00f6sterge olur.\tG\u00f6sterge'si",
        "oldu\u011funu oyunun ba\u015f\u0131nda",
        "belirten oyuncu",
        "di\u011fer oyunculardan 1 puan",
        "d\u00fc\u015f\u00fclmesini sa\u011flar",
        " ",
        "2 KAT PUAN",
        "Elini bitirmeye haz\u0131r bir oyuncu,",
        "oyunu bitirmeyip d\u00f6nmeyi",
        "tercih edebilir.",
        "15. ta\u015f olarak yere",
        "Okey ta\u015f\u0131n\u0131 atarsa,",
        "di\u011fer oyunculardan",
        "2 kat puan d\u00fc\u015f\u00fcl\u00fcr.",
        "EL\u0130 B\u0130T\u0130RME",
        "Elindeki 14 ta\u015f\u0131 ilk olarak",
        "gruplayan 0 tu\u015funa",
        "basan oyuncu eli bitirir.",
        "15. ta\u015f\u0131 yere",
        "a\u00e7\u0131lan ta\u015f\u0131n \u00fcst\u00fcne koyarak",
        "elin bitti\u011fini ilan eder.",
        "Oyunu bitirebilmesi ",
        "i\u00e7in ayn\u0131 renkten ta\u015flar\u0131",
        "s\u0131ralamal\u0131 ve/veya ayr\u0131",
        "renkten ayn\u0131 numaral\u0131 ta\u015flar\u0131",
        "gruplam\u0131\u015f olmal\u0131d\u0131r.",
        "Not: 13 numaral\u0131 ta\u015f\u0131n ard\u0131ndan",
        "sadece 1 numaral\u0131 ta\u015f gelebilir.",
        " ",
        "OYUNU B\u0130T\u0130TRME",
        "Oyun ba\u015f\u0131nda, her oyuncunun",
        "20 puan\u0131 vard\u0131r. El kaybeden",
        "oyunculardan 2 puan d\u00fc\u015f\u00fcl\u00fcr.",
        "G\u00f6sterge g\u00f6steren oyuncu",
        "harincindeki oyunculardan",
        "1 puan d\u00fc\u015f\u00fcl\u00fcr.",
        "Herhangi bir oyuncu 0",
        "oldu\u011funda oyun biter. ",
        "En y\u00fcksek puanda olan ",
        "oyuncu oyunu kazan\u0131r."
    };
    public static final String[] aboutText = 
    {
        "LALE OKEY",
        "version 1.0",
        "All Rights Reserved",
        "LALE",
        "For more games",
        "lale.example"
    };
    /**
     * Single-line fallback that openScreen puts on screen when building a text screen throws.
     */
    public static final String[] emptyText = 
    {
        " "
    };
    public static String[] screenText = null;
    /**
     * Lets paint clear the whole canvas to black only on its first call.
     */
    public static boolean screenCleared = false;
    /**
     * keyState collects presses from keyPressed. paint copies it into currentKeys and then clears
     * it before each menu, screen or splash frame, so each press is acted on in one frame.
     * heldKeys keeps a running mask of keys still down, lowered by keyReleased.
     */
    public static int keyState;
    public static int heldKeys;
    public static int currentKeys;
    public int spareCounter = 0;
    /**
     * Allows the player's first throw of a round at turnindex 0 without drawing first. The first
     * '#' throw clears it, and resetRound sets it again.
     */
    public boolean firstMove = true;
    
    /**
     * Order matters here: settings are read first, then the round and points reset, and images are
     * loaded before any sprite is built on them. The dealer then gets the shared sprites, resets,
     * shuffles and deals, so a hand is ready behind the opening splash.
     */
    public OkeyCanvas(Okey okey) {
        
        midlet = okey;
        height = getHeight();
        width = getWidth();
        // Each loadSettings call passes one non-negative argument, which selects the field
        // returned.
        vibration = loadSettings(1, -1, -1, -1, -1);
        sound = loadSettings(-1, 1, -1, -1, -1);
        level = loadSettings(-1, -1, 1, -1, -1);
        // Splash 16 shows the title image and moves to the main menu after splashDuration.
        splashState = 16;
        state = STATE_SPLASH;
        resetRound();
        resetPoints();
        loadImages();
        stones = new SpriteCursor[46];
        for (int i = 0; i < 46; i++) 
        {
            stones[i] = new SpriteCursor(stonesImage, this);
        }
        highlight = new Highlight(pointerImage, this);
        pointer = new Pointer(arrowImage, this);
        dealer = new Dealer(pointer, highlight, stones, this);
        dealer.resetState();
        dealer.shuffle();
        dealer.deal();
        // The highlight starts on rack slot 0, matching cursorIndex's initial 0.
        highlight.setPosition((handsLocation[0][0]), (handsLocation[0][1]));
        // Leaves the moving stone idle, so the first computer step is free to start once turnindex
        // reaches 1.
        stones[30].moving = false;
        lastMessage = "OYUN BA\u015eLADI!";
        messageShowCounter = 30;
        // Delays the computer turns by 30 frames, the same span as the opening message.
        timer = 30;
        try
        {
            // A failure here is swallowed and leaves damga null.
            damga = new AnimatedSprite( Image.createImage( "/Gim.png" ), 27, 19 );
            
        }catch( Exception ex ){}
    }
    
    /**
     * Starts a new match: every seat goes back to 20 points and the turn step to idle.
     */
    private void resetPoints() {
        
        for( int i = 0; i < 4; i++ ) 
        {
            points[i] = 20;
        }
        startingPlayer = -1;
        turnindex = 0;
    }
    
    /**
     * Clears per-round state before a deal. It neither shuffles nor deals, so callers follow it
     * with dealer.shuffle and dealer.deal.
     */
    private void resetRound() {
        
        // All table geometry is computed from this fixed 176 x 208 size, not from the canvas.
        screenWidth = 176;
        screenHeight = 208;
        
        for( int j = 0; j < 106; j++ ) 
        {
            deck[j] = 0;
        }
        // Only entries 0–19 of each stack are cleared. Every read here goes through
        // discardCounts, reset to 0 below, so older entries are not reached.
        for( int k = 0; k < 4; k++ ) 
        {
            for( int l = 0; l < 20; l++ ) 
            {
                discards[k][l] = -1;
            }
        }
        for( int i1 = 0; i1 < 4; i1++ ) 
        {
            discardCounts[i1] = 0;
        }
        
        // Entry 3 is not set here.
        userNames[0] = "Cengiz";
        userNames[1] = "Sibel";
        userNames[2] = "Haydar";
        
        markedSlot = -1;
        timer = 0;
        whichSlot = 0;
        currentPlayer = 1;
        canThrow = false;
        canDraw = false;
        drawFromPile = false;
        indicator = true;
        endRound = false;
        waitingForKey = false;
        showRevealedHand = false;
        endGame = false;
        firstMove = true;
    }
    
    /**
     * An IOException is printed. Loading stops at the first failure, so any image after it stays
     * null.
     */
    private void loadImages() {
        
        try {
            
            backgroundImage = Image.createImage("/background.png");
            stonesImage = Image.createImage("/stones.png");
            arrowImage = Image.createImage("/arrow.png");
            pointerImage = Image.createImage("/pointer.png");
            
        } catch (IOException ioexception) {
            System.out.println("Hata: " + ioexception);
        }
    }
    
    /**
     * The black fill comes first so that areas the background image does not cover stay black.
     */
    private void drawBackground(Graphics g) {
        
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        g.drawImage(backgroundImage, 0, 0, 0);
    }
    
    // stone sprites are 13 x 19 pixels
    public void drawScores(Graphics g) {
        
        // Positions come from the fixed 176 x 208 size and 13 x 19 stones. For example, the pile
        // count lands at x = (176 - 13) / 2 + 13 + 5 - 8 = 91 and y = (208 - 45 - 19) / 2 + 5 - 18
        // = 59.
        g.setColor(0xffffff);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("" + pileCount, (screenWidth - 13) / 2 + 13 + 5 - 8, (screenHeight - 45 - 19) / 2 + 5 - 18, Graphics.TOP | Graphics.LEFT);
        // Key hints appear only while the matching action is allowed: "0" and "#" for declaring
        // and throwing, "*" and "#" for the two draw sources.
        if (canThrow) {
            g.drawString("0", (screenWidth - 13) / 2 - 13 / 2 + 2, (screenHeight - 45 - 19) / 2 + 19 + 3, Graphics.TOP | Graphics.LEFT);
            g.drawString("#", (screenWidth - 25) - 13 - 5, (screenHeight - 45) - (20 + 19 + 1) + 4, Graphics.TOP | Graphics.LEFT);
        }
        if (canDraw) {
            g.drawString("*", 20 + 13 + 5, (screenHeight - 45) - (20 + 19 + 1) + 5, Graphics.TOP | Graphics.LEFT);
            g.drawString("#", (screenWidth - 13) / 2 + 13 / 2 + 7, (screenHeight - 45 - 19) / 2 + 19 + 5, Graphics.TOP | Graphics.LEFT);
        }
        // Seat labels are fixed: seat 3 on the left, seat 1 on the right, seat 2 at the top and
        // the player, seat 0, at the bottom, each with its score 15 pixels below.
        g.drawString("Haydar", 5, 70, Graphics.TOP | Graphics.LEFT);
        g.drawString("" + points[3], 5 + 10, 70 + 15, Graphics.TOP | Graphics.LEFT);
        g.drawString("Cengiz", 140, 70, Graphics.TOP | Graphics.LEFT);
        g.drawString("" + points[1], 140 + 10, 70 + 15, Graphics.TOP | Graphics.LEFT);
        g.drawString("Sibel", 88, 5, Graphics.TOP | Graphics.HCENTER);
        g.drawString("" + points[2], 88, 5 + 15, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Ben", 88, 130, Graphics.TOP | Graphics.HCENTER);
        g.drawString("" + points[0], 88, 130 + 15, Graphics.TOP | Graphics.HCENTER);
    }
    
    public void drawBanner(Graphics g) {
        
        if (showRevealedHand) {
            // The clip limits drawing to the band at y 24–67. Drawing the background 136 pixels
            // higher fills that band with the background's rows 160–203, and the full clip is
            // restored afterwards.
            g.setClip(0, 24, screenWidth, 44);
            g.drawImage(backgroundImage, 0, -136, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
    }
    
    /**
     * Draws lastMessage in a 90 x 20 rounded box at x = (176 - 90) / 2 = 43, y = (208 - 20 - 45) /
     * 2 = 71. drawTusaBanner and drawGameOverBox use the same box with fixed text, so the one
     * painted later in a frame covers the earlier one.
     */
    public void drawMessageBox(Graphics g) {
        
        g.setColor(0xffff00);
        g.fillRoundRect((screenWidth - 90) / 2, (screenHeight - 20 - 45) / 2, 90, 20, 10, 10);
        g.setColor(0x999999);
        g.drawRoundRect((screenWidth - 90) / 2, (screenHeight - 20 - 45) / 2, 90, 20, 10, 10);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("" + lastMessage, screenWidth / 2, (screenHeight - 20 - 45) / 2 + 5, Graphics.HCENTER | Graphics.TOP);
    }
    
    public void drawTusaBanner(Graphics g) {
        
        g.setColor(0xffff00);
        g.fillRoundRect((screenWidth - 90) / 2, (screenHeight - 20 - 45) / 2, 90, 20, 10, 10);
        g.setColor(0x999999);
        g.drawRoundRect((screenWidth - 90) / 2, (screenHeight - 20 - 45) / 2, 90, 20, 10, 10);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Tusa Basin !", (screenWidth / 2), (screenHeight - 20 - 45) / 2 + 5, Graphics.HCENTER | Graphics.TOP);
    }
    
    public void drawGameOverBox(Graphics g) {
        
        g.setColor(0xffff00);
        g.fillRoundRect((screenWidth - 90) / 2, (screenHeight - 20 - 45) / 2, 90, 20, 10, 10);
        g.setColor(0x999999);
        g.drawRoundRect((screenWidth - 90) / 2, (screenHeight - 20 - 45) / 2, 90, 20, 10, 10);
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Oyun Bitti !", (screenWidth / 2), (screenHeight - 20 - 45) / 2 + 5, Graphics.HCENTER | Graphics.TOP);
    }
    
    public void sortHand(int seat) {
        
        dealer.sortHand(seat);
    }
    
    /**
     * Moves the landed stone into the rack. The target slot takes stones[30]'s frame, or the real
     * pile stone when the frame is 53, and becomes visible and unlocked.
     */
    public void placeDrawnStone() {
        
        stones[whichSlot].frameIdent = stones[30].frameIdent;
        // The draw lowered pileCount by one after any refill, so it indexes the entry just
        // taken off the pile.
        if (stones[30].frameIdent == 53) {
            stones[whichSlot].frameIdent = pile[pileCount];
        }
        stones[whichSlot].locked = false;
        stones[whichSlot].visible = 1;
    }
    
    public void setShowHighlight() {
        
        highlight.visible = 1;
    }
    
    public void onScoreChange(int turnindex) {
        
    }
    
    /**
     * i is the seat that shows the indicator and keeps its points, while each other seat loses 1;
     * for i = 0, scores 20, 20, 20, 20 become 20, 19, 19, 19.
     */
    public void showIndicator(int i) {
        
        if (indicator) {
            System.out.println("Gosterge var");
            messageShowCounter = 30;
            lastMessage = "GOSTERGE !";
            for (int j = 0; j < 4; j++) {
                if (j != i) {
                    points[j] -= 1;
                }
            }
            indicator = false;
        }
    }
    
    /**
     * The endRound flag makes repeat calls in the same round do nothing.
     */
    public void endRound(int i) {
        
        if (!endRound) {
            // waitingForKey keeps the reveal up until a key press clears it.
            waitingForKey = true;
            showRevealedHand = true;
            for (int j = 31; j < 46; j++) {
                stones[j].frameIdent = hands[i][j - 31];
            }
            endRound = true;
            // The message names userNames[i - 1] and stays 100 frames, about 6 s at the 60 ms
            // pace.
            lastMessage = userNames[i - 1] +" Bitti !";
            messageShowCounter = 100;
            // Seat i keeps its score while the other three lose 2. For i = 2 with all at 20, the
            // scores become 18, 18, 20, 18, and any score at 0 or below then sets endGame.
            for (int j = 0; j < 4; j++) {
                if (j != i) {
                    points[j] -= 2;
                }
            }
            for (int j = 0; j < 4; j++) {
                if (points[j] <= 0) {
                    endGame = true;
                }
            }
            turnindex = 0;    //end round
            stones[30].moving = false;
        }
    }
    
    /**
     * Tries four orderings of the rack stones and returns true if any passes formsGroups. The
     * stones come from slots 0–23, skipping empty slots and the locked (FIRE-marked) stone. The
     * orderings are: rack order; numbers ascending; values ascending (colour blocks, then
     * numbers); values ascending regrouped by number through groupByNumber.
     */
    public boolean isBittiDeclared() {
        
            // rack has 15 entries, so at most 15 unlocked stones may sit in slots 0–23.
            int[] rack = new int[15];
            int count = 0;
            // 52 is the fake okey (counts as okey), the okey itself is the wildcard -3
            for (int slot = 0; slot < 24; slot++) {
                if (stones[slot].frameIdent != -1 && !stones[slot].locked) {
                    if (stones[slot].frameIdent == 52) {
                        rack[count] = jokerTile;
                        count++;
                    } else if (stones[slot].frameIdent == jokerTile) {
                        rack[count] = -3;
                        count++;
                    } else {
                        rack[count] = stones[slot].frameIdent;
                        count++;
                    }
                }
            }
            // The first try uses the stones in rack order with no wildcard budget, so formsGroups
            // handles any -3 as it comes.
            if (formsGroups(count, rack, 0)) {
                System.out.println("case - 1");
                return true;
            }
            // Each wildcard is swapped to index 0 or 1, and whatever stood there takes its old
            // place. wildcards counts them and becomes both the first index sorted and the wildcard
            // budget passed to formsGroups.
            int[] byNumber = copyArray(rack);
            int wildcards = 0;
            for (int i = 0; i < count; i++) {
                if (rack[i] == -3) {
                    if (wildcards == 0) {
                        byNumber[i] = byNumber[0];
                        byNumber[0] = -3;
                        wildcards += 1;
                    } else {
                        byNumber[i] = byNumber[1];
                        byNumber[1] = -3;
                        wildcards += 1;
                    }
                }
            }
            // Bubble sort over indices wildcards..count-1 by number (value % 13), leaving the
            // wildcards at the front untouched. For example, values 14 and 0, numbers 1 and 0,
            // come out as 0, 14.
            for (int pass = wildcards; pass < count - 1; pass++) {
                for (int i = wildcards; i < count - pass + wildcards - 1; i++) {
                    if (byNumber[i] % 13 > byNumber[i + 1] % 13) {
                        int swap = byNumber[i];
                        byNumber[i] = byNumber[i + 1];
                        byNumber[i + 1] = swap;
                    }
                }
            }
            if (formsGroups(count, byNumber, wildcards)) {
                System.out.println("case - 2");
                return true;
            }
            // The third try moves wildcards the same way but sorts by the whole value, which
            // orders by colour and then by number.
            int byValue[] = copyArray(rack);
            wildcards = 0;
            for (int i = 0; i < count; i++) {
                if (rack[i] == -3) {
                    if (wildcards == 0) {
                        byValue[i] = byValue[0];
                        byValue[0] = -3;
                        wildcards += 1;
                    } else {
                        byValue[i] = byValue[1];
                        byValue[1] = -3;
                        wildcards += 1;
                    }
                }
            }
            for (int pass = wildcards; pass < count - 1; pass++)
            {
                for (int i = wildcards; i < count - pass + wildcards - 1; i++)
                {
                    if (byValue[i] > byValue[i + 1])
                    {
                        int swap = byValue[i];
                        byValue[i] = byValue[i + 1];
                        byValue[i + 1] = swap;
                    }
                }
            }
            if (formsGroups(count, byValue, wildcards))
            {
                System.out.println("case - 3");
                return true;
            }
            // The fourth try repeats the value sort and then hands the result to groupByNumber.
            int regrouped[] = copyArray(rack);
            wildcards = 0;
            for (int i = 0; i < count; i++)
            {
                if (rack[i] == -3)
                {
                    if (wildcards == 0)
                    {
                        regrouped[i] = regrouped[0];
                        regrouped[0] = -3;
                        wildcards += 1;
                    }
                    else
                    {
                        regrouped[i] = regrouped[1];
                        regrouped[1] = -3;
                        wildcards += 1;
                    }
                }
            }
            for (int pass = wildcards; pass < count - 1; pass++)
            {
                for (int i = wildcards; i < count - pass + wildcards - 1; i++)
                {
                    if (regrouped[i] > regrouped[i + 1])
                    {
                        int swap = regrouped[i];
                        regrouped[i] = regrouped[i + 1];
                        regrouped[i + 1] = swap;
                    }
                }
            }
            // groupByNumber regroups this sorted copy so equal numbers sit together, keeping
            // first-seen order.
            if (formsGroups(count, groupByNumber(regrouped, count), wildcards))
            {
                System.out.println("case - 4");
                return true;
            }
  
        return false;
    }
    
    // groups stones with the same number next to each other
    public int[] groupByNumber(int values[], int count)
    {
        // placed marks stones already copied, so each stone is output once. For example, values 0,
        // 1, 13, 14 (numbers 0, 1, 0, 1) come out as 0, 13, 1, 14. Wildcards are copied where they
        // are met, which in the sorted input is the front.
        boolean placed[] = new boolean[count];
        int grouped[] = new int[count];
        int filled = 0;
        for (int i = 0; i < count; i++)
        {
            if (values[i] == -3 || placed[i])
            {
                if (values[i] == -3)
                {
                    grouped[filled] = -3;
                    filled++;
                }
            }
            else
            {
                grouped[filled] = values[i];
                filled++;
                placed[i] = true;
                // Starting at i itself does no harm, since placed[i] is already set.
                for (int j = i; j < count; j++)
                {
                    if (values[i] % 13 == values[j] % 13 && !placed[j])
                    {
                        grouped[filled] = values[j];
                        filled++;
                        placed[j] = true;
                    }
                }
            }
        }
        return grouped;
    }
    
    public int[] copyArray(int values[])
    {
        // Copies the whole array, including the unused tail beyond count.
        int copy[] = new int[values.length];
        for (int i = 0; i < values.length; i++)
        {
            copy[i] = values[i];
        }
        return copy;
    }
    
    /**
     * Checks that values[wildcards..count-1] splits into groups, each a run of one colour (colour =
     * value / 13, number = value % 13) or one number in different colours; -3 is a wildcard.
     * wildcards is both the start index and the number of wildcards left to excuse a group shorter
     * than three, each excuse spending one. previous is the previous stone, groupLength the current
     * group's length, beforeWildcard the stone before a pending wildcard.
     */
    public boolean formsGroups(int count, int values[], int wildcards)
    {
        // Example: 0, 1, 2, 13, 26, 39 with no wildcards is the colour-0 run 0–2, then number 0 in
        // colours 1–3. At 13 the first group already has three stones, so a new one opens, and the
        // final group length of 3 returns true.
        int previous = -1;
        int groupLength = 1;
        int beforeWildcard = -1;
        for (int i = wildcards; i < count; i++)
        {
            // previous is -1 at the start and after a wildcard that followed a complete group, so
            // this stone opens a new group.
            if (previous == -1)
            {
                previous = values[i];
            }
            else if (beforeWildcard != -1)
            {
                // This stone follows a pending wildcard. Within one colour it must be two above
                // previous, the wildcard standing for the number between; across colours it must
                // share previous's number. In either case groupLength grows, and the pending mark
                // is cleared.
                if (previous / 13 == values[i] / 13)
                {
                    // From number 11 the wildcard stands for 12, so only number 0 of the same
                    // colour continues the run.
                    if (previous % 13 == 11)
                    {
                        if (values[i] % 13 == 0)
                        {
                            previous = values[i];
                            groupLength++;
                        }
                    }
                    else if (previous % 13 + 2 == values[i] % 13)
                    {
                        previous = values[i];
                        groupLength++;
                    }
                }
                else if (previous % 13 == values[i] % 13 && previous / 13 != values[i] / 13)
                {
                    previous = values[i];
                    groupLength++;
                }
                beforeWildcard = -1;
            }
            else if (values[i] == -3)
            {
                // A wildcard after a group of three or more opens a fresh group. After a shorter
                // one it lengthens the current group, and the next stone is compared with
                // previous.
                if (groupLength > 2)
                {
                    previous = -1;
                    groupLength = 1;
                }
                else
                {
                    groupLength++;
                    beforeWildcard = previous;
                }
            }
            else if (previous % 13 == values[i] % 13)
            {
                // A second copy of previous (same number, same colour) lands here and changes
                // nothing, so it neither extends nor closes the group.
                if (previous / 13 != values[i] / 13)
                {
                    previous = values[i];
                    groupLength++;
                }
            }
            else if (previous / 13 == values[i] / 13)
            {
                // Number 12 may be followed only by 0 in the same colour. Anything else closes the
                // group, which needs three stones or one spare wildcard.
                if (previous % 13 == 12)
                {
                    if (values[i] % 13 == 0)
                    {
                        previous = values[i];
                        groupLength++;
                    }
                    else if (groupLength > 2)
                    {
                        previous = values[i];
                        groupLength = 1;
                    }
                    else if (wildcards > 0)
                    {
                        previous = values[i];
                        groupLength = 1;
                        wildcards--;
                    }
                    else
                    {
                        return false;
                    }
                }
                else if (previous % 13 + 1 == values[i] % 13)
                {
                    // A run continues only with the next number up in the same colour.
                    previous = values[i];
                    groupLength++;
                }
                else if (groupLength > 2)
                {
                    previous = values[i];
                    groupLength = 1;
                }
                else if (wildcards > 0)
                {
                    previous = values[i];
                    groupLength = 1;
                    wildcards--;
                }
                else
                {
                    return false;
                }
            }
            else if (groupLength > 2)
            {
                // A stone differing from previous in both colour and number also closes the
                // current group, under the same three-stone or spare-wildcard rule.
                previous = values[i];
                groupLength = 1;
            }
            else if (wildcards > 0)
            {
                previous = values[i];
                groupLength = 1;
                wildcards--;
            }
            else
            {
                return false;
            }
        }
        // The last group needs three stones too, or a spare wildcard; previous is -1 when a
        // wildcard closed a complete group.
        return groupLength > 2 || previous == -1 || wildcards > 0;
    }
    
    private void collectGarbage() 
    {
        System.gc();
    }
    
    public final void resetFrameCounter(int difficulty)
    {
        frameCounter = 0;
    }
    
    /**
     * One table frame, in this order. It counts the message down. Once a finished round's message
     * has run out and waitingForKey is clear, it deals a new round. It then moves the computer
     * seats through turnindex 1–7, using stones[30] as the single moving stone, and finally paints.
     * Each step starts only when stones[30].moving is false and sets it true again, so a step waits
     * for the previous move.
     */
    public final void runGameFrame( Graphics g, DirectGraphics dg)
    {
        if( messageShowCounter > 0 ) 
        {
            messageShowCounter--;
        }
        // waitingForKey stays true after a revealed hand until a key press, so the reveal stays up
        // past the message.
        if (messageShowCounter == 0 && endRound && !waitingForKey) {
            // A new round starts here. resetRound clears the table, but points are kept across
            // rounds.
            resetRound();
            dealer.shuffle();
            dealer.deal();
            endRound = false;
        } 
        // While timer runs, none of the turn steps below run in that frame; the update and
        // painting still happen.
        if (timer > 0) 
        {
            timer--;
        }
        else if (turnindex == 1 && !stones[30].moving) 
        {
            // Seat 1 draws either from the pile, shown with frame 53, or from the top of seat 0's
            // discard stack.
            if (drawFromPile) 
            {
                stones[30].x = handsLocation[29][0];
                stones[30].y = handsLocation[29][1];
                stones[30].frameIdent = 53;
                // When a draw finds the pile empty, all discard stacks are poured back into
                // pile in seat order 0–3 and emptied; the draw then takes the top of them.
                if (pileCount == 0) 
                {
                    System.out.println("tas bitti imdat");
                    for ( int k = 0; k < 4; k++ ) 
                    {
                        for ( int i1 = 0; i1 < discardCounts[k]; i1++ ) 
                        {
                            pile[pileCount] = discards[k][i1];
                            pileCount++;
                        }
                        discardCounts[k] = 0;
                    }
                }
                // After this decrement pileCount indexes the stone just taken: 5 left becomes 4,
                // and pile[4] is the drawn stone.
                pileCount--;
            } 
            else 
            {
                stones[30].x = handsLocation[24][0];
                stones[30].y = handsLocation[24][1];
                // Drawing from seat 0's discards needs discardCounts[0] of at least 1, or the
                // index is -1 and the access throws.
                stones[30].frameIdent = discards[0][discardCounts[0] - 1];
                stones[24].frameIdent = -1;
                discardCounts[0]--;
            }
            // The drawn stone travels to x = 175 at the right edge and y = (208 - 45 - 19) / 2 + 1
            // = 73, the side where seat 1's score is drawn.
            stones[30].destinationX = 175;
            stones[30].destinationY = (screenHeight - 45 - 19) / 2 + 1;
            stones[30].visible = 1;
            stones[30].moving = true;
            stones[30].locked = true;
            turnindex = 2;
        }
        else if (turnindex == 2 && !stones[30].moving) 
        {
            // Seat 1 throws its 15th stone, hands[1][14], from the right edge to its discard spot,
            // handsLocation[25], and the hand entry is emptied.
            stones[30].x = 175;
            stones[30].y = (screenHeight - 45 - 19) / 2 + 1;
            stones[30].frameIdent = hands[1][14];
            hands[1][14] = -1;
            stones[30].destinationX = handsLocation[25][0];
            stones[30].destinationY = handsLocation[25][1];
            stones[30].visible = 1;
            stones[30].moving = true;
            stones[30].locked = true;
            turnindex = 3;
        } 
        else if (turnindex == 3 && !stones[30].moving) 
        {
            // Seat 2 draws like seat 1, from the pile or from seat 1's discards. The stone leaves
            // off the top edge at x = (176 - 13) / 2 + 1 = 82, y = -19.
            if (drawFromPile) 
            {
                stones[30].x = handsLocation[29][0];
                stones[30].y = handsLocation[29][1];
                stones[30].frameIdent = 53;
            if (pileCount == 0) 
            {
                System.out.println("tas bitti imdat");
                for ( int k = 0; k < 4; k++ ) 
                    {
                    for ( int i1 = 0; i1 < discardCounts[k]; i1++ ) 
                        {
                        pile[pileCount] = discards[k][i1];
                        pileCount++;
                        }
                        discardCounts[k] = 0;
                    }
                }
                pileCount--;
            } 
            else 
            {
                stones[30].x = handsLocation[25][0];
                stones[30].y = handsLocation[25][1];
                stones[30].frameIdent = discards[1][discardCounts[1] - 1];
                stones[25].frameIdent = -1;
                discardCounts[1]--;
            }
            stones[30].destinationX = (screenWidth - 13) / 2 + 1;
            stones[30].destinationY = -19;
            stones[30].visible = 1;
            stones[30].moving = true;
            stones[30].locked = true;
            turnindex = 4;
        } 
        else if (turnindex == 4 && !stones[30].moving) 
        {
            // Seat 2 throws hands[2][14] from the top edge to handsLocation[26], offset 2 pixels
            // right.
            stones[30].x = (screenWidth - 13) / 2 + 1;
            stones[30].y = -19;
            stones[30].frameIdent = hands[2][14];
            hands[2][14] = -1;
            stones[30].destinationX = handsLocation[26][0] + 2;
            stones[30].destinationY = handsLocation[26][1];
            stones[30].visible = 1;
            stones[30].moving = true;
            stones[30].locked = true;
            turnindex = 5;
        } 
        else if (turnindex == 5 && !stones[30].moving) 
        {
            
            // Seat 3 draws from the pile or from seat 2's discards, and the stone leaves off the
            // left edge at x = -13.
            if (drawFromPile) 
            {
                stones[30].x = handsLocation[29][0];
                stones[30].y = handsLocation[29][1];
                stones[30].frameIdent = 53;
            if (pileCount == 0) 
            {
                System.out.println("tas bitti imdat");
                for ( int k = 0; k < 4; k++ ) 
                    {
                    for ( int i1 = 0; i1 < discardCounts[k]; i1++ ) 
                        {
                        pile[pileCount] = discards[k][i1];
                        pileCount++;
                        }
                        discardCounts[k] = 0;
                    }
                }
                pileCount--;
            } 
            else 
            {
                stones[30].x = handsLocation[26][0];
                stones[30].y = handsLocation[26][1];
                stones[30].frameIdent = discards[2][discardCounts[2] - 1];
                stones[26].frameIdent = -1;
                discardCounts[2]--;
            }
            stones[30].destinationX = -13;
            stones[30].destinationY = (screenHeight - 45 - 19) / 2 + 1;
            stones[30].visible = 1;
            stones[30].moving = true;
            stones[30].locked = true;
            turnindex = 6;
        } 
        else if (turnindex == 6 && !stones[30].moving) 
        {
            // Seat 3 throws hands[3][14] to handsLocation[27]. turnindex 7 then leaves the next
            // move to the player.
            stones[30].x = -13;
            stones[30].y = (screenHeight - 45 - 19) / 2 + 1;
            stones[30].frameIdent = hands[3][14];
            hands[3][14] = -1;
            stones[30].destinationX = handsLocation[27][0];
            stones[30].destinationY = handsLocation[27][1];
            stones[30].visible = 1;
            stones[30].moving = true;
            stones[30].locked = true;
            turnindex = 7;
        } 
            // Runs every frame whatever the turn step: the dealer is updated first, then layers
            // are painted back to front, so the message box, drawn last, covers the banners and
            // the hand.
            dealer.update();
            drawBackground(g);          
            drawScores(g);
            dealer.paintTable(g);
            if (pointer.visible == 1) {
                pointer.paint(g);
            }
            if (endRound) {
                drawBanner(g);
            }
            dealer.paintHand(g);
            if (highlight.visible == 1) {
                highlight.paint(g);
            }
            if (endRound) {
                drawTusaBanner(g);
            } 
            if (endGame) {
                drawGameOverBox(g);
            }
            if (messageShowCounter > 0) {
                drawMessageBox(g);
            }
        
    }
    
    public final void runLoadingFrame(Graphics g, DirectGraphics dg) {
        
        // Every exception in the splash is swallowed, so a failed image load only leaves the frame
        // partly drawn.
        try {
            // On a splash's first frame the start time is taken, the tune started and the stored
            // difficulty set to level + 1, with 10 wrapping to 0. For example, level 3 stores 4.
            if (splashStartTime == 0L) {
                splashStartTime = System.currentTimeMillis();
                SoundPlayer.playTune(sound, 2, true, 0);
                if (level == 10) {
                    saveSettings(-1, -1, 0, -1, -1);
                } else {
                    saveSettings(-1, -1, level + 1, -1, -1);
                }
            }
            // After splashDuration, 3000 ms, splashes below 20 hand over. 1 and 15 go to the game
            // after a collection, 2 goes to the game with the menu state reset, and 16 goes to the
            // main menu. Any other value leaves state equal to splashState.
            if (System.currentTimeMillis() - splashStartTime - splashDuration > 0L && splashState < 20) {
                splashStartTime = 0L;
                state = splashState;
                switch (splashState) {
                    case 1:
                        state = STATE_GAME;
                        collectGarbage();
                        break;
                    case 2:
                        state = STATE_GAME;
                        resetMenuState();
                        resetFrameCounter(0);
                        break;
                    case 15:
                        state = STATE_GAME;
                        collectGarbage();
                        break;
                    case 16:
                        switchMenu(MAINMENU);
                        state = STATE_MENU;
                        break;
                }
                return;
            }
            // 0x100 is the fire key
            if ((splashState == 20) && ((currentKeys & 0x100) != 0)) {
                // For splash 20, FIRE only zeroes the start time, so the next frame restarts the
                // timing and saves the difficulty again. Splashes 21 and 22 return to the main
                // menu.
                splashStartTime = 0L;
            } else if ((splashState == 21) && ((currentKeys & 0x100) != 0)) {
                splashStartTime = 0L;
                switchMenu(MAINMENU);
                state = STATE_MENU;
                return;
            } else if ((splashState == 22) && ((currentKeys & 0x100) != 0)) {
                splashStartTime = 0L;
                switchMenu(MAINMENU);
                state = STATE_MENU;
                return;
            }
            // Of these colour calls, only the last, white, is in effect for the text below.
            g.setColor(0x5AD1);
            g.fillRect(0, 0, width, height);
            g.setColor(0, 0, 66);
            g.setFont(defaultFont);
            g.setColor(0xffffff);
            
            switch (splashState) {
                case 1:
                case 2:
                    g.setFont(smallFont);
                    g.setColor(0xffffff);
                    g.drawString( "y\u00fckleniyor", getWidth() / 2, getHeight() / 3, Graphics.TOP | Graphics.HCENTER);
                    break;
                // The title image is loaded on every frame of this splash and dropped right after
                // drawing.
                case 16: {
                    Image image = Image.createImage("/akiza.png");
                    g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
                    image = null;
                    System.gc();
                    break;
                }
                case 22:
                    g.drawString( "\u015eU ANA", getWidth() / 2, 5, Graphics.TOP | Graphics.HCENTER );
                    g.drawString( "KADAR", getWidth() / 2, 30, Graphics.TOP | Graphics.HCENTER );
                    g.drawString( "TOPLADI\u011eIN", getWidth() / 2, 55, Graphics.TOP | Graphics.HCENTER );
                    g.drawString( "PUAN", getWidth() / 2, 80, Graphics.TOP | Graphics.HCENTER );
                    break;
            }
            // Blinks the stamp: (frameCounter + 20) % 40 < 6 holds for frameCounter 20–25, 60–65
            // and 100–105, six of every 40 frames.
            if (( splashState == 20 || splashState == 22 ) && ( ( frameCounter + 20 ) % 40 < 6 ) )
            {
                damga.setFrameIndex( 0 );
                damga.setPosition( ( width - 27 ) / 2, height - 12 );
                damga.draw( g, dg );
            }
        } catch (Exception e) {
        }
    }
    
    public synchronized void startThread() 
    {
        // Starts the frame loop; run checks gameThread against itself on every pass.
        gameThread = new Thread(this);
        gameThread.start();
    }
    
    public synchronized void stopThread() 
    {
        gameThread = null;
    }

    public final void run() 
    {
        
        try {
            while (gameThread == Thread.currentThread()) {
                
                long time = System.currentTimeMillis();
                
                if( ++frameCounter % 120 == 0 ) 
                {
                    frameCounter = 0;
                }
                
                // serviceRepaints blocks until paint has run, so the time measured below covers
                // the whole frame.
                repaint();
                serviceRepaints();
                
                long elapsed = System.currentTimeMillis() - time;
                frameTime = elapsed;

                // Pads each frame to 60 ms: a 25 ms frame waits 35 ms, and one of 60 ms or more
                // does not wait. wait needs this object's monitor, hence the synchronized block.
                if (elapsed < 60L) {
                    synchronized( this ) 
                    {
                        wait( 60L - elapsed );
                    }
                }
            }
        } catch (InterruptedException ex) 
        {
            // An interrupt during the wait leaves the loop and ends the frame thread.
            System.out.println("gameThread.run da hata var!");
        }
    }
    
    public static final void switchMenu(int i) 
    {
        
        // Exceptions are swallowed. If the image fails to load, type, the settings and the tune
        // stay as they were, but menuIndex is still reset to 0.
        try
        {
            if ( i == MAINMENU ) 
            {
                menuText = mainMenuItems;
                image = Image.createImage("/Splash.png");
            } else if (i == GAMEMENU) 
            {
                menuText = gameMenuItems;
                image = Image.createImage("/menuImage.png");
            }
            type = i;
            System.gc();
            vibration = loadSettings(1, -1, -1, -1, -1);
            sound = loadSettings(-1, 1, -1, -1, -1);
            SoundPlayer.playTune( sound, 2, true, 0 );
        }catch( Exception e ){}
        menuIndex = 0;
    }
    
    public static final void clearSplash() 
    {
        image=null;
        System.gc();
    }
    
    // key masks: 4 = left, 0x20 = right, 0x100 = fire, 0x200 = left soft key
    public final void runMenuFrame(Graphics g, DirectGraphics dg ) 
    {
        
        // At most one key is handled per frame, checked in the order left, right, select.
        // Exceptions from the actions are swallowed, and drawing goes on after them.
        try 
        {
            if( currentKeys != 0 && ( currentKeys & 4 ) != 0 ) 
                {
                 // Java's % keeps the sign, so from 0 this gives -1 and the index wraps to the
                 // last item. Right wraps from the last item back to 0 through the modulus.
                 menuIndex = ( menuIndex - 1 ) % menuText.length;
                    if ( menuIndex < 0 ) 
                    {
                        menuIndex = menuText.length - 1;
                    }
                } 
                else if ( currentKeys != 0 && ( currentKeys & 0x20 ) != 0 )
                {
                    menuIndex = ( menuIndex + 1 ) % menuText.length;
                } 
                else if ( ( currentKeys != 0 && ( currentKeys & 0x100 ) != 0 ) || ( currentKeys != 0 && ( currentKeys & 0x200 ) != 0 ) ) 
                    {
                        // Select is FIRE or the left soft key.
                        if ( type == MAINMENU ) 
                        {
                            switch ( menuIndex ) 
                                {
                                    // New game resets the round and all scores and deals. It then
                                    // clears every key mask so the selecting press does not reach
                                    // the table.
                                    case 0: //NEW GAME
                                    resetMenuState();
                                    resetRound();
                                    resetPoints();
                                    dealer.shuffle();
                                    dealer.deal();
                                    state = STATE_GAME;
                                    level = 1;
                                    resetFrameCounter(level);
                                    currentKeys = 0;
                                    heldKeys = 0;
                                    keyState = 0;
                                    return;
                                    case 1: //SOUND
                                    // The toggled value is saved before the tune is stopped or
                                    // restarted.
                                    sound = ( sound + 1 ) % 2;
                                    saveSettings(-1, sound, -1, -1, -1);
                                    
                                    if ( sound == 0 )
                                    {
                                        SoundPlayer.stopTune();
                                        break;
                                    }
                                    SoundPlayer.playTune( sound, 2, true, 0 );
                                    break;
                                    case 2: //VIBRATION
                                    vibration = ( vibration + 1 ) % 2;
                                    saveSettings(vibration, -1, -1, -1, -1);
                                    break;
                                    case 3: // RULES
                                    clearSplash();
                                    state = STATE_SCREEN;
                                    openScreen(11);
                                    return;
                                    case 4: //ABOUT
                                    clearSplash();
                                    state = STATE_SCREEN;
                                    openScreen(12);
                                    return;
                                    case 5: //MORE GAMES
                                    clearSplash();
                                    state = STATE_SCREEN;
                                    openScreen(15);
                                    return;
                                    case 6: //EXIT
                                    // After asking the midlet to end, this thread spins in the
                                    // loop below and does not return to paint.
                                    midlet.endGame();
                                    for ( ;; );
                                }
                            } else if ( type == GAMEMENU )
                            {
                                switch ( menuIndex )
                                {
                                    case 0: //DEVAM
                                        // Resume clears the key masks, drops the menu image and
                                        // stops the menu tune before the table comes back.
                                        currentKeys = 0;
                                        heldKeys = 0;
                                        keyState = 0;
                                        clearSplash();
                                        state = STATE_GAME;
                                        SoundPlayer.stopTune();
                                    return;
                                    case 1: //SOUND
                                        sound = ( sound + 1 ) % 2;
                                        saveSettings( -1, sound, -1, -1, -1 );
                                        if( sound == 0 ) 
                                        {
                                            SoundPlayer.stopTune();
                                            break;
                                        }
                                        SoundPlayer.playTune( sound, 2, true, 0 );
                                    break;
                                    case 2: //VIBRATION
                                        vibration = ( vibration + 1 ) % 2;
                                    saveSettings( vibration, -1, -1, -1, -1 );
                                    break;
                                    case 3: //MAIN MENU
                                        collectGarbage();
                                        clearSplash();
                                        state = STATE_MENU;
                                        switchMenu(MAINMENU);
                                        return;
                                    case 4: //EXIT
                                        midlet.endGame();
                                        for ( ;; );
                                }
                            }
                        }
                    }catch( Exception e ){}
                int canvasWidth = this.getWidth();
                int canvasHeight = this.getHeight();
                g.setFont( smallFont );
                g.setColor( 0xffffff );
                // The main menu image is drawn from the top-left, the game menu image against the
                // bottom edge.
                if ( type == MAINMENU )
                {
                    g.drawImage( image, 0, 0, Graphics.TOP | Graphics.LEFT );
                } else if ( type == GAMEMENU )
                {
                    g.drawImage(image, 0, canvasHeight - image.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                // Frame 1 of the stamp is drawn at the right corner and again, under rotate(1), at
                // the left corner. rotate(0) restores it for later draws.
                damga.setFrameIndex( 1 );
                damga.setPosition( width - 20, height - 11 );
                damga.draw( g, dg );
                damga.rotate( 1 );
                damga.setPosition( -8, height - 11 );
                damga.draw( g, dg );
                damga.rotate( 0 );
                g.setFont( smallFont );
                g.setColor( 0xffcc66 );
                // The label of the highlighted item sits 12 pixels above the bottom. The sound and
                // vibration items show their current on or off setting instead of the plain text.
                if ( menuText[menuIndex].equals( "Ses" ) )
                {
                    g.drawString( sound == 1 ? "Ses A\u00e7\u0131k" : "Ses Kapal\u0131", canvasWidth / 2, getHeight() - 12, Graphics.TOP | Graphics.HCENTER );
                } else if ( menuText[menuIndex].equals( "Titre\u015fim" ) )
                {
                    g.drawString( vibration == 1 ? "Titre\u015fim A\u00e7\u0131k" : "Titre\u015fim Kapal\u0131", canvasWidth / 2, getHeight() - 12, Graphics.TOP | Graphics.HCENTER );
                } else
                {
                    g.drawString(menuText[menuIndex], canvasWidth / 2, getHeight() - 12, Graphics.TOP | Graphics.HCENTER );
                }
                
                if( ( frameCounter + 20 ) % 40 < 6 ) 
                {
                    damga.setFrameIndex( 0 );
                    damga.setPosition( ( width - 27 ) / 2, height - 12 );
                    damga.draw( g, dg );
                }
    }

    public static final void resetMenuState()
    {
        try 
        {
            // Drops the text of any open screen and starts the menu at its first item.
            screenText = null;
            System.gc();
            menuIndex = 0;
        } catch( Exception e )
        {
        }
    }
    
    /**
     * Ids: 10 level, 11 and 13 rules, 12 about, 15 the game list. linesPerPage goes back to 12
     * unless the case sets 6, and lineHeight to 12 until the game list sets 17.
     */
    public static final void openScreen(int id)
    {
        try
        {
            // Each opening starts at page 0 with the default 12 lines of 12 pixels, and the case
            // may then change them.
            screenId = id;
            page = 0;
            linesPerPage = 12;
            lineHeight = 12;
            switch( id ) 
                {
                case 10: //LEVEL
                    screenText = emptyText;
                    linesPerPage = 6;
                    break;
                case 11:
                case 13:
                    screenText = rulesText;
                    break;
                case 12:
                    screenText = aboutText;
                    break;
                case 15:
                {
                    // lists the games given in the application properties "OYUN-1", "OYUN-2", ...
                    int index = 1;
                    // keySource joins every OYUN-n value in order and must match the PUBLISHERKEY
                    // property through verifyKey. On a mismatch the midlet is destroyed and the
                    // screen is not built.
                    String keySource = "";
                    gameEntries.removeAllElements();
                    while (true)
                    {
                        // Properties are read from OYUN-1 upwards until the first missing number,
                        // so the numbers must be consecutive.
                        String appProperty = midlet.getAppProperty("OYUN-" + index);
                        if (appProperty == null)
                        {
                            String publisherNo = midlet.getAppProperty("PUBLISHERNO");
                            // A missing PUBLISHERKEY makes verifyKey throw on length(), and the
                            // outer catch then shows emptyText.
                            if (!verifyKey(keySource, midlet.getAppProperty("PUBLISHERKEY")))
                            {
                                midlet.destroyApp(true);
                                return;
                            }
                            // Each entry turns into five text lines and a blank separator. The
                            // last blank is removed, so two entries give 11 lines. With no
                            // entries, the removal at index -1 throws and emptyText is shown.
                            Vector vector = new Vector();
                            for (int i = 0; i < gameEntries.size(); i++)
                            {
                                String entry = (String) gameEntries.elementAt(i);
                                // Each entry has the form name/code. Without a '/', substring
                                // throws, and the outer catch leaves emptyText on screen.
                                int slash = entry.indexOf("/");
                                String gameName = entry.substring(0, slash);
                                String smsCode = entry.substring(slash + 1);
                                vector.addElement(gameName);
                                vector.addElement("K\u0131sa mesajla");
                                vector.addElement(smsCode + " yaz");
                                vector.addElement(publisherNo + " no'ya gonder");
                                vector.addElement("oyun cebine gelsin");
                                vector.addElement("");
                            }
                            vector.removeElementAt(vector.size() - 1);
                            gameEntries.removeAllElements();
                            String[] lines = new String[vector.size()];
                            for (int i = 0; i < vector.size(); i++)
                            {
                                lines[i] = vector.elementAt(i).toString();
                            }
                            vector.removeAllElements();
                            System.gc();
                            screenText = lines;
                            linesPerPage = 6;
                            break;
                        }
                        keySource = keySource + appProperty;
                        gameEntries.addElement(appProperty);
                        index++;
                    }
                    break;
                }
            }
            System.gc();
            
            try
            {
                System.gc();
            } catch (Exception e)
            {}
            System.gc();
            
            // lvl is reloaded from the stored difficulty on every screen opening, so the level
            // screen starts from the saved value.
            lvl =  loadSettings(-1, -1, 1, -1, -1);
            System.out.println("  Level = " + lvl );
            SoundPlayer.playTune( sound, 2, true, 0 );
            
            }catch (Exception e) {
            System.out.println("  hata var = " );
            screenText = emptyText;
        }
    }
    
    public final void runScreenFrame(Graphics g, DirectGraphics dg)
    {
        
        // Left and right change page before the screen is drawn. page is only floored at 0 here;
        // the paging below clamps it at the end.
        if (currentKeys != 0 && (currentKeys & 4) != 0) 
        {
            page--;
            if (page < 0) 
            {
                page = 0;
            }
        } else if (currentKeys != 0 && (currentKeys & 0x20) != 0) 
        {
            page++;
        } else if ((currentKeys != 0 && (currentKeys & 0x100) != 0) || (currentKeys != 0 && (currentKeys & 0x200) != 0)) 
        {
            // Select leaves the screen: the level screen writes a difficulty setting and goes to
            // the main menu, 11, 12 and 15 return to the main menu, and 13 goes straight into the
            // game.
            currentKeys = 0;
            switch (screenId) 
            {
                
                case 10:
                    saveSettings(-1, -1, 1, -1, -1);
                    resetMenuState();
                    state = STATE_MENU;
                    switchMenu(MAINMENU);
                    return;
                case 11:
                case 12:
                case 15:
                    resetMenuState();
                    switchMenu(MAINMENU);
                    state = STATE_MENU;
                    return;
                case 13:
                    resetMenuState();
                    state = STATE_GAME;
                    level = 1;
                    resetFrameCounter(level);
                    currentKeys = 0;
                    heldKeys = 0;
                    keyState = 0;
                    return;
                    
            }
        }
        
        int canvasWidth = this.getWidth();
        boolean showStamp = false;
       
        g.setColor( 0x039A06 );
        g.fillRect( 0, 0, width, height );
        g.setFont( defaultFont );
        g.setColor( 0xffffff );
        // top is the y of the first text line. Only the game list moves it down, to 60, with
        // 17-pixel lines.
        int top = 25;
        switch( screenId ) 
        {
            case 10: //SEVIYE EKRANI
                g.setColor( 0xffffff );
                g.drawRoundRect( 10, this.getHeight() / 2, this.getWidth() - 20, 10, 10, 10 );
                g.drawString( "SEV\u0130YE", this.getWidth() / 2 + 1, this.getHeight() / 3 - 15, Graphics.TOP | Graphics.HCENTER );
                g.drawString(lvl + "", this.getWidth() / 2, this.getHeight() / 3, Graphics.TOP | Graphics.HCENTER );
                try 
                {
                    
                    Image image = Image.createImage("/menuImage.png");
                    g.drawImage(image, 0, this.getHeight() - 32, Graphics.TOP | Graphics.LEFT);
                    image = null;
                } catch (Exception exception) {
                }
                g.setColor( 0xffffff );
                // The same left and right keys that change page also step lvl, kept within 1–10.
                if ( currentKeys != 0 && ( currentKeys & 4 ) != 0 ) 
                {
                    lvl--;
                    if ( lvl < 1 ) 
                    {
                        lvl = 1;
                    }
                } 
                else if ( currentKeys != 0 && ( currentKeys & 0x20 ) != 0 ) 
                {
                    lvl++;
                    if ( lvl > 10 ) 
                    {
                        lvl = 10;
                    }
                }
                // The filled bar grows with lvl. On a 176-pixel-wide canvas at lvl 5 it is (176 -
                // 20) * 5 / 10 - 2 = 76 pixels wide.
                g.fillRoundRect( 11, this.getHeight() / 2 + 2, ( this.getWidth() - 20 ) * lvl / 10 - 2, 8, 10, 10 );
                showStamp = true;
                break;
            case 11: //KURALLAR
                g.setColor(0xffffff);
                g.drawString( "KURALLAR", canvasWidth / 2, 5, Graphics.TOP | Graphics.HCENTER );
                showStamp = true;
                break;
            case 12: //HAKKINDA
                g.setColor(0xffffff);
                g.drawString( "HAKKINDA", canvasWidth / 2, 5, Graphics.TOP | Graphics.HCENTER );
                showStamp = true;
                break;
            case 13:
                top = 25;
                g.setColor( 0xff0000 );
                g.drawString( "NOEL BABA", canvasWidth / 2, 5, Graphics.TOP | Graphics.HCENTER );
                showStamp = true;
                break;
            case 15: //MORE GAMES
                linesPerPage = 6;
                top = 60;
                lineHeight = 17;
                break;
        }
        damga.setFrameIndex( 1 );
        damga.setPosition( width - 20, height - 11 );
        damga.draw( g, dg );
        damga.rotate( 1 );
        damga.setPosition( -8, height - 11 );
        damga.draw( g, dg );
        damga.rotate( 0 );
        g.setFont( smallFont );
        g.setColor( 0xffcc66 );
        g.setFont( smallFont );
        
        // Here the stamp shows when (frameCounter + 20) % 40 < 17, which is 17 of every 40 frames,
        // and only on screens that set showStamp.
        if( showStamp && ( ( frameCounter + 20 ) % 40 < 17 ) )
        {
            damga.setFrameIndex( 0 );
            damga.setPosition( ( width - 27 ) / 2, height - 12 );
            damga.draw( g, dg );
        }
        g.setColor( 0xffffff );
        int lineCount;
        // lineCount is the number of lines on the shown page, and page is pulled back when it runs
        // past the end. Example: 11 lines at 6 per page, page 2 becomes page 1 showing 5 lines.
        if ( page == 0 ) {
            
            if ( screenText.length < linesPerPage )
            {
                lineCount = screenText.length;
            } else
            {
                lineCount = linesPerPage;
            }
        }
        else if ( screenText.length % linesPerPage == 0 )
        {    
            page = screenText.length / linesPerPage - 1;
            lineCount = linesPerPage;
        } else if ( ( page * linesPerPage ) > ( screenText.length - linesPerPage ) )
        {
            page = screenText.length / linesPerPage;
            lineCount = screenText.length - ( page * linesPerPage );
        } else
        {
            lineCount = linesPerPage;
        }
        for( int line = page * linesPerPage; line < page * linesPerPage + lineCount; line++ ) 
        {
            if ( screenId == 11 ) 
            {
                g.drawString( screenText[ line ], 20, top + ( ( line - page * linesPerPage ) * lineHeight ), Graphics.TOP | Graphics.LEFT );
                
            } 
            else
            {
                g.drawString( screenText[ line ], canvasWidth / 2, top + ( ( line - page * linesPerPage ) * lineHeight ), Graphics.TOP | Graphics.HCENTER );
            }
        }
    }

    public final void paint(Graphics g) 
    {
        // A DirectGraphics view of g is taken on each call and passed to the frame routines for
        // sprite drawing.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        if ( !screenCleared )
        {
            g.setColor( 0, 0, 0 ); 
            g.fillRect( 0, 0, this.getWidth(), this.getHeight() );
            screenCleared = true;
        }
        // Nothing is drawn while the canvas is not shown, so no frame logic runs then either.
        if( isShown() )
        {
            if( state == STATE_MENU ) 
            {
                // The menu, screen and splash frames read keys only through currentKeys. keyState
                // is cleared after each frame, so a press is handled once.
                currentKeys = keyState;
                this.runMenuFrame(g, dg); 
                keyState = 0;
            } else if( state == STATE_GAME )
            {
                // The table frame reads no key masks; its keys are handled in keyPressed.
                this.runGameFrame(g, dg);
            } else if( state == STATE_SCREEN ) 
            {
                currentKeys = keyState;
                this.runScreenFrame( g, dg );
                keyState = 0;
            }else if (state == STATE_SPLASH)
            {
                currentKeys = keyState;
                this.runLoadingFrame(g, dg);
                keyState = 0;
            }
            
        }
    }

    public void keyPressed(int keyCode)
    {
        
        if(isShown()) 
        {
            // The soft keys add their bits, 0x200 and 0x400, to the masks. Any other key replaces
            // keyState with the bit of its game action, so a key mapped to no action gives bit 0.
            if(keyCode == -6) {
                keyState += 512;
                heldKeys += 512;
            } else if(keyCode == -7) 
            {
                keyState += 1024;
                heldKeys += 1024;
            } else
            {
                int mask = 1 << this.getGameAction(keyCode);
                keyState = mask;
                heldKeys += mask;
            }
        }
        // On the table, the left soft key opens the game menu at once, with all key masks cleared.
        if( state == STATE_GAME && keyState != 0 && (keyState & 0x200) != 0) 
        {
            currentKeys = 0;
            heldKeys = 0;
            keyState = 0;
            state = STATE_MENU;
            switchMenu(GAMEMENU);
            return;
        }
        // Menus, text screens and the splash read keyState in their own frames.
        if (state != STATE_GAME) {
            return;
        }
        // The game action is used only for the FIRE test; the movement and digit keys below go by
        // raw key code.
        int i = this.getGameAction(keyCode);
        // Once the game is over, any key sends the player to the main menu.
        if (endGame)
        {
            currentKeys = 0;
            heldKeys = 0;
            keyState = 0;
            state = STATE_MENU;
            switchMenu(MAINMENU);
            collectGarbage();
            endGame = false;
        }
        // The first key after a revealed hand only clears waitingForKey, which lets runGameFrame
        // deal the next round.
        if (waitingForKey)
        {
            waitingForKey = false;
            return;
        }
        // The first FIRE on a non-empty slot marks it (locked, markedSlot). The second swaps the
        // marked stone with the one under the cursor and unlocks it. FIRE twice on one slot
        // therefore just unmarks it.
        if (i == FIRE) 
        {
            if (highlight.visible == 1) {
                if (markedSlot == -1) {
                    if (stones[cursorIndex].frameIdent != -1) {
                        stones[cursorIndex].locked = true;
                        markedSlot = cursorIndex;
                        // Marking a stone makes it throwable unless a draw is still due.
                        if (!canDraw) {
                            canThrow = true;
                        }
                    }
                } else {
                    stones[markedSlot].locked = false;
                    stones[markedSlot].visible = 1;
                    int swapped = stones[markedSlot].frameIdent;
                    stones[markedSlot].frameIdent = stones[cursorIndex].frameIdent;
                    stones[cursorIndex].frameIdent = swapped;
                    canThrow = false;
                    markedSlot = -1;
                }
            }
            return;
        }
        switch (keyCode) {
            // The cursor moves over the 24 rack slots. Left and right step by one with
            // wrap-around, while up and down jump 12 to the other row, also wrapping: slot 15 + 12
            // = 27 becomes 3. Each move repositions the highlight.
            case -4:
            case 54: // '6'
                cursorIndex++;
                if (cursorIndex == 24) {
                    cursorIndex = 0;
                }
                highlight.setPosition(handsLocation[cursorIndex][0], handsLocation[cursorIndex][1]);
                return;

            case -3:
            case 52: // '4'
                cursorIndex--;
                if (cursorIndex == -1) {
                    cursorIndex = 23;
                }
                highlight.setPosition(handsLocation[cursorIndex][0], handsLocation[cursorIndex][1]);
                return;

            case -2:
            case 50: // '2'
                cursorIndex += 12;
                if (cursorIndex > 23) {
                    cursorIndex -= 24;
                }
                highlight.setPosition(handsLocation[cursorIndex][0], handsLocation[cursorIndex][1]);
                return;

            case -1:
            case 56: // '8'
                cursorIndex -= 12;
                if (cursorIndex < 0) {
                    cursorIndex += 24;
                }
                highlight.setPosition(handsLocation[cursorIndex][0], handsLocation[cursorIndex][1]);
                return;

            // A throw is allowed at turnindex 8 with canThrow set, or on the round's first move at
            // turnindex 0. The marked stone flies to seat 0's discard spot, and turnindex 1 starts
            // seats 1–3.
            case 35: // '#'
                if ((turnindex == 8 && canThrow) || (firstMove && canThrow && turnindex == 0)) {
                    System.out.println("key pound:-11");
                    firstMove = false;
                    stones[30].x = handsLocation[markedSlot][0];
                    stones[30].y = handsLocation[markedSlot][1];
                    stones[30].frameIdent = stones[markedSlot].frameIdent;
                    stones[markedSlot].frameIdent = -1;
                    stones[30].destinationX = handsLocation[24][0];
                    stones[30].destinationY = handsLocation[24][1];
                    stones[30].visible = 1;
                    stones[30].moving = true;
                    stones[30].locked = true;
                    turnindex = 1;
                    canThrow = false;
                    highlight.visible = 1;
                    markedSlot = -1;
                    System.out.println("key pound:-2");
                } else if (turnindex == 7) {
                    System.out.println("key pound:-3");
                    stones[30].x = handsLocation[29][0];
                    stones[30].y = handsLocation[29][1];
                    stones[30].frameIdent = 53;
                    if (pileCount == 0) {
                        System.out.println("tas bitti imdat");
                        for (int k = 0; k < 4; k++) {
                            for (int i1 = 0; i1 < discardCounts[k]; i1++) {
                                pile[pileCount] = discards[k][i1];
                                pileCount++;
                            }

                            discardCounts[k] = 0;
                        }

                    }
                    pileCount--;
                    // Finds the first empty rack slot, starting at the cursor and wrapping. For
                    // example, cursor 20 with slots 20–23 full and slot 0 empty picks 0. If every
                    // slot is full, the destination and whichSlot keep their previous values.
                    for (int j = 0; j < 24; j++) {
                        int l = cursorIndex + j;
                        if (l > 23) {
                            l -= 24;
                        }
                        if (stones[l].frameIdent == -1) {
                            stones[30].destinationX = handsLocation[l][0];
                            stones[30].destinationY = handsLocation[l][1];
                            whichSlot = l;
                            break;
                        }
                    }

                    stones[30].visible = 1;
                    stones[30].moving = true;
                    stones[30].locked = true;
                    turnindex = 8;
                    canDraw = false;
                    System.out.println("key pound:-4");
                    return;
                }
                return;

            case 42: // '*'
                // Takes the top of seat 3's discard stack, which needs discardCounts[3] of at
                // least 1.
                if (canDraw) {
                    stones[30].x = handsLocation[27][0];
                    stones[30].y = handsLocation[27][1];
                    stones[30].frameIdent = discards[3][discardCounts[3] - 1];
                    discardCounts[3]--;
                    // Same empty-slot search as the pile draw.
                    for (int j = 0; j < 24; j++) {
                        int k1 = cursorIndex + j;
                        if (k1 > 23) {
                            k1 -= 24;
                        }
                        if (stones[k1].frameIdent == -1) {
                            stones[30].destinationX = handsLocation[k1][0];
                            stones[30].destinationY = handsLocation[k1][1];
                            whichSlot = k1;
                            break;
                        }
                    }

                    stones[30].visible = 1;
                    stones[30].moving = true;
                    stones[30].locked = true;
                    turnindex = 8;
                    canDraw = false;
                    return;
                }
                return;

            // Declaring needs the same conditions as a throw.
            case 48: // '0'
                if ((turnindex == 8 && canThrow) || (firstMove && canThrow && turnindex == 0)) 
                {
                     // While indicator is true, showing the indicator stone calls
                     // showIndicator(0), which costs each other seat a point once per round.
                     if (stones[cursorIndex].frameIdent == indicatorTile && indicator) 
                     {
                         System.out.println("gostergeeee");
                         showIndicator(0);
                     } else {
                         // A finished hand costs each other seat 2 points, or 4 when the marked
                         // stone is the okey. That stone is then taken off the rack. A score of 0
                         // or below ends the game, and the table then waits for a key.
                         if (isBittiDeclared()) {
                             endRound = true;
                             lastMessage = "Eliniz Bitti !";
                             messageShowCounter = 100;
                             // finishing with the okey costs the others double
                             for (int j1 = 0; j1 < 4; j1++) {
                                 if (j1 != 0) {
                                     if (stones[markedSlot].frameIdent == jokerTile) {
                                         points[j1] -= 4;
                                     } else {
                                         points[j1] -= 2;
                                     }
                                 }
                             }
                             for (int j1 = 0; j1 < 4; j1++) {
                                 if (points[j1] <= 0) {
                                     endGame = true;
                                     waitingForKey = true;
                                 }
                             }

                             // turnindex 0 with moving false keeps the computer turns idle until
                             // the next deal.
                             turnindex = 0;
                             stones[30].moving = false;
                             stones[markedSlot].locked = false;
                             stones[markedSlot].frameIdent = -1;
                             return;
                         }
                         lastMessage = "EL BITMEMIS !";
                         messageShowCounter = 20;
                     }
                 }
                 return;
            default:
                return;
         }
    }

    public void keyReleased(int keyCode)
    {
        
        // Removes the released key's bit from heldKeys, floored at 0 in case a release arrives
        // without its press.
        if(isShown())
        {
            if(keyCode == -6)
            {
                heldKeys -= 512;
            } else if(keyCode == -7) 
            {
                heldKeys -= 1024;
            } else
            {
                heldKeys -= 1 << this.getGameAction(keyCode);
            }
            if(heldKeys < 0)
            {
                heldKeys = 0;
            }
        }
    }
    
    public void showNotify()
    {
        super.showNotify();
        // Key masks are cleared whenever the canvas is shown or hidden, so a key held across the
        // change does not stay set.
        keyState = 0;
        heldKeys = 0;
    }

    public void hideNotify()
    {
        super.hideNotify();
        keyState = 0;
        heldKeys = 0;
    }
    
    /**
     * A negative argument leaves that field unchanged, and level is stored as the difficulty. The
     * store is opened, written and closed on every call.
     */
    public static void saveSettings( int vibration, int sound, int level, int progress, int highscore )
    {
        
        SettingsStore settingstore = new SettingsStore("OkeySettings");
        // Current values are loaded first so that saveData writes the untouched fields back
        // unchanged.
        settingstore.loadSafely();
        if( vibration >= 0 ) 
        {
            settingstore.setVibration(vibration);
        }
        if( sound >= 0 ) 
        {
            settingstore.setSound(sound);
        }
        if( level >= 0 ) 
        {
            settingstore.setDifficulty(level);
        }
        if( progress >= 0 ) 
        {
            settingstore.setProgress(progress);
        }
        if( highscore >= 0 ) 
        {
            settingstore.setBestScore(highscore);
        }
        settingstore.saveData();
        settingstore.closeStore();
        settingstore = null;
        System.gc();
    }
    
    /**
     * Returns the field selected by a non-negative argument. With several, the last in argument
     * order wins; with none, it returns 0. For example, loadSettings(-1, 1, -1, -1, -1) returns
     * the stored sound.
     */
    public static int loadSettings( int vibration, int sound, int level, int progress, int highscore )
    {
        
        SettingsStore settingstore = new SettingsStore("OkeySettings");
        settingstore.loadSafely();
        int i = 0;
        if (vibration >= 0) {
            i = settingstore.getVibration();
        }
        if (sound >= 0) {
            i = settingstore.getSound();
        }
        if (level >= 0) {
            i = settingstore.getDifficulty();
        }
        if (progress >= 0) {
            i = settingstore.getProgress();
        }
        if (highscore >= 0) {
            i = settingstore.getBestScore();
        }
        settingstore.closeStore();
        settingstore = null;
        System.gc();
        return i;
    }
    
    // CRC-32 table based checksum, its hex digits interleaved with random hex digits
    public static String computeCheckCode(String s)
    {
        
        int i;
        int j;
        int k;
        String s1;
        int ai[];
        int l;
        byte abyte0[];
        
        j = 0;
        k = 0;
        s1 = "";
        
        // The 256-entry lookup table is rebuilt on every call, each entry coming from eight
        // shift-and-xor steps on its index.
        ai = new int[256];
        for ( l = 0; l < 256; l++ )
        {
            i = l;
        
            // bit counts from 7 down to 0, so the body runs exactly eight times before the break.
            int bit = 8;
            do {
                if ( --bit < 0 ) 
                {
                    break; 
                }
                if ( ( i & 1 ) != 0 ) 
                {
                    i = 0xedb88320 ^ ( i >>> 1 );
                } else
                {
                    i = i >>> 1; 
                }
            } while ( true );
            ai[l] = i;
        }
        abyte0 = s.getBytes();
        l = abyte0.length;
        do
        {
            if ( --l < 0 )
            {
                break; 
            }
            // Bytes are consumed from first to last: k indexes forward while l counts down. The
            // running value starts at 0 and gets no final inversion.
            j = ai[ ( j ^ abyte0[k++] ) & 0xFF ] ^ ( j >>> 8 );
        } while ( true );
        
        i = j;
        // The value is made non-negative before its hex text is taken.
        if ( i < 0 )
        {
            i *= -1;
        }
        Random random = new Random();
        s = Integer.toString( i, 16 ).toUpperCase();
        // Output is 16 characters: each of the first eight uppercase hex digits followed by a
        // random lowercase hex digit, so 1A2B3C4D may give 1fA02b3cB1C94eD0. If the hex text has
        // fewer than eight digits, charAt throws StringIndexOutOfBoundsException.
        for ( l = 0; l < 8; l++ )
        {
            int digit = random.nextInt() % 16;
            if ( digit < 0 ) {
                digit *= -1;
            }
            String hexDigit = Integer.toString( digit, 16 );
            s1 = s1 + s.charAt( l ) + hexDigit;
        }
        return s1;
    }
    
    public static boolean verifyKey( String appProperty, String s1 )
    {
        
        boolean flag = false;
        // Only a 16-character key is considered.
        if ( s1.length() != 16 )
        {
            return false;
        }
        String s2 = computeCheckCode( appProperty );
        String s3 = "";
        String s4 = "";
        // only the even positions carry the checksum
        for ( int i = 0; i < 15; i++ )
        {
            // i is also incremented inside the loop, so characters 0, 2, ..., 14 are taken from
            // both strings, eight each, and the random digits at odd positions never matter.
            s3 = s3 + s1.charAt( i );
            s4 = s4 + s2.charAt( i++ );
        }
        s1 = s3;
        s2 = s4;
        // The comparison is case-sensitive, so the key's checksum digits must be uppercase, as
        // computeCheckCode writes them.
        if ( s2.equals( s1 ) )
        {
            flag = true;
        }
        return flag;
    }
}
