/*
 * Runs a turn-based MIDP game in which two to four ships, 28 ints each in shipData, take turns on
 * a 24×24 tile map. A turn aims (subState 203), sets power (204), moves (205) and fires at the
 * nearest ship in range (206); a computer player (213) first simulates all 32 aim and power pairs.
 * Menus come from commandTable through createScreen and reach handleCommand, which switches
 * gameState. On the game screen, updateBattle runs the logic, paint and drawScreen draw, and
 * handleKey confirms by setting pressedKey to 66. They share static fields and pace work with
 * timers checked against clock. The world uses 1200 units per tile and 50 per pixel.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet listens for both screen commands and form item commands. All game state lives in
 * static fields, and instance is the only object reference the static methods use for Display and
 * the listeners.
 */
public class PiratesAhoy extends MIDlet implements CommandListener, ItemCommandListener {

    /**
     * Pairs of ints describe every table-driven screen. In each pair, the second word's low ten
     * bits give the screen id, bits 10–13 extra command flags, and bits 20 and up a command type.
     * The first word's low four bits give the entry kind, and its higher bit fields hold text
     * indexes, a target id and a top byte. createScreen builds a screen from all pairs whose id
     * matches, in table order.
     */
    private static int[] commandTable = {49152032, 1025, 49152064, 1026, 1298, 4, -16628251, 1028, -16416395, 4, -16694619, 1028,
            -16677675, 1028, -16399931, 4, -16646091, 1028, -16759435, 4, 673, 5, 65651, 1049605, 16941331, 1029, 273,
            10, -16777115, 10, 16893475, 10, 83139, 1049610, 24082, 9, -16579131, 9, -16431963, 9, 16842867, 1049609,
            2066, 17, -16564075, 17, -16547675, 17, -16531275, 17, -16514875, 17, -16498475, 17, 17039475, 1049617,
            23570, 18, -16481915, 18, -16465515, 18, -16449115, 18, 16924787, 1049618, 18962, 16, -16482299, 16,
            -16465899, 16, -16449499, 16, 16924787, 1049616, 19762, 6, -16775723, 6, -16775659, 6, 16842867, 1049606,
            7186, 7, -16383355, 7, -16366955, 7, -16350603, 7, 65651, 1049607, 641, 19, -16776747, 19, 114803, 1049619,
            657, 20, -16776667, 20, 114803, 1049620, 625, 21, 114803, 1049621, 49, 8, 65651, 1049608, 0, 4107, 289, 12,
            -16777115, 12, 1661077027, 12, 181443, 1049612, 0, 4109};
    /**
     * Current top-level screen id. It is -1 until startApp shows screen 1; 11 is the game canvas
     * and 13 the loading screen. leaveScreen and showScreen switch on it, and many timers test it.
     */
    private static int gameState;
    /**
     * Remembered list selections, each packed as screen << 8 | index; see rememberSelection.
     */
    private static Vector listSelections;
    /**
     * Back stack of screen ids. Commands with flag 0x400 push onto it, command id 6 pops it, and
     * entering screen 4 clears it.
     */
    private static Vector screenHistory;
    /**
     * First word of the table entry that created the current display. Its low four bits tell
     * leaveScreen whether a form or list must be released, and bits 4–7 whether a list is
     * implicit.
     */
    private static int screenDescriptor;
    /**
     * Language table loaded by loadLanguage: byte 0 selects the text encoding, and a table of
     * 16-bit little-endian offsets follows.
     */
    public static byte[] langData;
    /**
     * While true, the game canvas shows the score overlay, key 0 closes it instead of opening it,
     * and handleKey builds inputBuffer from the keys typed.
     */
    public static boolean scoreOverlay;
    private static GameScreen gameScreen;
    /**
     * Set by changeScreenWithLoading so that showScreen puts up the loading screen 13 and starts
     * an ImageLoader. The target id stays readable through getScreenAfterLoading.
     */
    private static boolean loadingPending;
    private static int screenAfterLoading;
    /**
     * Sub-state of the game screen, 200–213. changeSubState runs leaveSubState for the old value
     * and enterSubState for the new one.
     */
    public static int subState;
    /**
     * Two options loaded from BooleanStorage1. Index 0 off stops all sounds when the options
     * screen is left; index 1 enables vibration.
     */
    public static boolean[] optionFlags;
    public static SoundManager soundPlayer;
    /**
     * Display last shown by the no-argument showScreen; commandAction ignores events from any
     * other displayable.
     */
    private static Displayable currentDisplay;

    static Class classRef;
    static PiratesAhoy instance;

    /**
     * Set when screens 1 and 2 are shown, so that paint draws each splash image only on its first
     * paint after that.
     */
    private static boolean firstSplashPending = false;
    private static boolean secondSplashPending = false;

    private static boolean hasRecordStore(int slot) {
        String name = "ByteStorage" + slot;
        RecordStore store;
        try {
            store = RecordStore.openRecordStore(name, false);
        } catch (Exception e) {
            return false;
        }
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return true;
    }

    private static void deleteRecordStore(int slot) {
        if (!hasRecordStore(slot)) {
            return;
        }
        String name = "ByteStorage" + slot;
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            if (store.getNumRecords() == 1) {
                store.deleteRecord(1);
            }
            store.closeRecordStore();
            RecordStore.deleteRecordStore("ByteStorage" + slot);
        } catch (Exception e) {
        }
    }

    private static byte[] readRecordStore(int slot) {
        byte[] record = null;
        RecordStore store = null;
        try {
            String name = "ByteStorage" + slot;
            store = RecordStore.openRecordStore(name, false);
            record = store.getRecord(1);
        } catch (Exception e) {
            record = new byte[1];
        }
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
        return record;
    }

    private static void writeRecordStore(byte[] data, int slot) {
        RecordStore store = null;
        boolean empty = false;
        try {
            String name = "ByteStorage" + slot;
            store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() < 1) {
                store.addRecord(data, 0, 1);
                empty = true;
            }
            if (store.getSizeAvailable() >= data.length * 2) {
                store.setRecord(1, data, 0, data.length);
                empty = false;
            }
        } catch (Exception ex) {
        }
        if (store != null) {
            try {
                store.closeRecordStore();
                // a new store that only got the placeholder record is removed again
                if (empty) {
                    deleteRecordStore(slot);
                }
            } catch (Exception ex) {
            }
        }
    }
    /**
     * Bonus icons rendered once by buildForms and reused whenever the forms are built again.
     */
    static Image bonusIcon0;
    static Image bonusIcon1;
    static Image bonusIcon2;
    static Image bonusIcon3;
    /**
     * Ship pictures rendered once by buildForms from the 64-pixel sprite sheet and reused
     * afterwards.
     */
    static Image shipIcon0;
    static Image shipIcon1;
    static Image shipIcon2;
    static Image shipIcon3;
    /**
     * True until ship-type selection (subState 210) has made its first pass. It stops
     * leaveSubState from advancing currentShip and lets the wheel start at a random type.
     */
    static boolean firstSelection = true;
    static boolean soundOn = true;
    /**
     * Set by nextShip when the turn order wraps to ship 0; entering subState 208 consumes it to
     * change the wind.
     */
    static boolean cycleWrapped = false;
    /**
     * Game mode chosen from the menu: 1 by command 12, 2 by commands 21 and 15, and 3 by command
     * 22 (two computer ships). Rounds, scoring and the result screen branch on it.
     */
    static int gameType = 0;
    /**
     * Number of rounds to play, or -1 for no limit; subStates 209 and 212 compare roundsPlayed
     * against it.
     */
    static int roundLimit = -1;
    static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * Sprite sheets by slot. They are loaded lazily on entering subStates 202, 207 and 210, and
     * slots 9 and 17 also by buildForms. Command 8 clears them all so their memory can be
     * collected.
     */
    static SpriteAnimation[] sprites = new SpriteAnimation[22];
    /**
     * Plain images by slot: 0 the wind indicator background, 1 and 2 frames for the selection and
     * result wheels, 3 a marker for ships with controller 3, 4–7 and 9–12 rendered icons, and 8
     * and 13 scratch buffers.
     */
    static Image[] images = new Image[14];
    static int animIndex = 0;
    /**
     * Frame sequence 0, 1, 2, 1 that the result screen steps through with animIndex on each 200 ms
     * tick, giving a back-and-forth animation.
     */
    static int[] animFrames = {0, 1, 2, 1};
    /**
     * Wind heading 0–7 in the order of directionOffsets, or -1 before the first choice.
     * windStrength is 0–2 and scales the per-step push in updatePlayerShip.
     */
    static int windDirection = -1;
    static int windStrength = 0;
    /**
     * Twelve map objects of five ints each: x, y, kind, animation frame, and for pickups a fade
     * counter. Objects 0–3 are kind 0 and pull ships; objects 4–11 are kind 1 pickups, whose
     * counter runs between 0 and 25.
     */
    static int[] mapObjects = new int[60];
    /**
     * Number of ships in play (2–4), set by commands 18–20 and 22; -1 until then.
     */
    static int shipCount = -1;
    /**
     * Index of the ship whose turn it is. focusedShip is the ship the camera follows, and
     * lastShooter restores currentShip after a shot.
     */
    static int currentShip = -1;
    static int focusedShip = -1;
    static int lastShooter = -1;
    /**
     * Eight rows, one per heading clockwise from up (0 up, 2 right, 4 down, 6 left). Each row
     * holds the full reach at maximum power, the move per step, the wind push per step, and a
     * pixel offset for the aim markers. Diagonals use about 0.71 of the straight values, for
     * example 4260 against 6000.
     */
    static int[] directionOffsets = {
        0, -6000, 0, -50, 0, -13, 0, -15,
        4260, -4260, 35, -35, 9, -9, 11, -11,
        6000, 0, 50, 0, 13, 0, 15, 0,
        4260, 4260, 35, 35, 9, 9, 11, 11,
        0, 6000, 0, 50, 0, 13, 0, 15,
        -4260, 4260, -35, 35, -9, 9, -11, 11,
        -6000, 0, -50, 0, -13, 0, -15, 0,
        -4260, -4260, -35, -35, -9, -9, -11, -11
    };
    /**
     * Best score in gameType 1, stored little-endian in ByteStorage2. bestChanged makes the result
     * screen show the new-record text.
     */
    static int bestScore = 0;
    static boolean bestChanged = false;
    /**
     * -1 until ship selection begins, when subState 210 sets it to 1. A value of 1 or 3, like
     * gameState 2 or 13, enables drawing and lets timers wait instead of firing at once.
     */
    static int displayMode = -1;
    /**
     * Two-frame blink of the prompt sprite 19, advanced every 500 ms through timers[10].
     */
    static int blinkFrame = 0;
    /**
     * Selection wheel state. wheelOffset is the pixel scroll within one 64-pixel slot, wheelIndex
     * the slot shown, wheelSpeed the scroll per frame (halved when applied), and wheelStopped is
     * set once the wheel has come to rest.
     */
    static int wheelOffset = 0;
    static int wheelIndex = 0;
    static int wheelSpeed;
    static boolean wheelStopped = false;
    /**
     * Sub-state that subState 211 enters after its message frame has been drawn. drawScreen sets
     * nextSubStateReady, so the switch happens only after one paint.
     */
    static int nextSubState = 200;
    static boolean nextSubStateReady = false;
    /**
     * Ship indexes sorted by y each frame in several sub-states, so ships lower on screen are
     * drawn over higher ones.
     */
    static int[] drawOrder = new int[4];
    /**
     * Four ship types of 23 ints each. Offsets 0–2 are text colours, 3–21 are weights the computer
     * player adds up when rating a trial move, and 22 is the id passed to playSound and stored as
     * winnerTrack.
     */
    static int[] shipParams = {
        16711700, 16727383, 9568256, 500, 500, -100, 400, 2000, 350, 250, -500, -100, -50000, -5000, -10000, -20000, -10000, 450, 1000, 1000, 500, 1000, 14, 44799, 5033983, 33510, 500, 500, -100, 100, 2000, 250, 250, -100, -100, -50000, -5000, -10000, 0, -500, -100, 1000, 3000, -5000, 4000, 15, 16754688, 16765440, 16151552, 500, 500, -100, 100, 100, 250, 250, -3500, -2500, -50000, -5000, -10000, 0, -10000, -100, 1000, 1000, 1000, 1000, 16, 65303, 11796229, 46383, 500, 500, -100, 100, 200, 250, 250, -500, -100, -50000, -5000, -10000, 0, -10000, 200, 5000, 5000, 2000, 5000, 17
    };
    /**
     * Miss impact as world x, y and frame. Frame -2 marks a miss waiting for its shot to land, 0–4
     * animate it, and -1 means none.
     */
    static int[] missImpact = new int[3];
    /**
     * True when the shooter used bonus type 1, so subState 206 fires once more instead of ending
     * the turn.
     */
    static boolean extraShot = false;
    static Font titleFont;
    /**
     * Nearest other afloat ship and its squared pixel distance, computed in subStates 206 and 213;
     * 13225 (115 pixels squared) is the firing range.
     */
    static int nearestShip = -1;
    static int nearestDistance;
    static boolean gameStarted = false;
    /**
     * Digits typed while the score overlay is open, accumulated in handleKey.
     */
    static int inputBuffer;
    static boolean cheatEnabled = false;
    /**
     * Outcome shown by subState 212: 0 continue, 1 game over, 2 round over. It picks the title of
     * the slot list.
     */
    static byte roundOutcome = 0;
    /**
     * Pause bookkeeping. savedScoreOverlay keeps the overlay flag across the pause screen,
     * resumeRequested makes state 11 restore it, and resyncClock makes drawScreen drop the elapsed
     * time so no movement steps pile up.
     */
    public static boolean savedScoreOverlay = false;
    public static boolean resumeRequested = false;
    public static boolean resyncClock = false;
    /**
     * Sound id taken from shipParams offset 22 for the winning ship's type. winnerTrackOffset is
     * -1 before a winner is chosen and 0 after.
     */
    public static int winnerTrackOffset = 0;
    public static int winnerTrack = 0;
    /**
     * Pre-drawn random ints that nextRandom and nextSignedRandom read in a ring. Refilling the
     * buffer before a series of choices makes them fresh, while saving randomIndex, as subState
     * 213 does, makes them replayable.
     */
    static int[] randomBuffer = new int[256];
    static int randomIndex = 0;
    /**
     * Tile cell chosen by findSpawnPoint, or -888888 in both entries when no suitable object spot
     * was found.
     */
    static int[] spawnCell = new int[2];
    /**
     * Last tile cell where coast damage was dealt, so a ship scraping along one cell is damaged
     * only once; -1 clears it.
     */
    static int[] lastCoastCell = {-1, -1};
    /**
     * Milliseconds read by updateBattle on each call. All timers are absolute times compared
     * against it.
     */
    static long clock;
    /**
     * Counts full passes through the turn order, starting at 1. Bonus expiry (ship offset 7) and
     * the once-per-move ram check (offset 21) compare against it.
     */
    static int turnCycle = 0;
    /**
     * Completed rounds. In the first round (0), placing the ships also resets kills, rounds
     * survived and scores.
     */
    static int roundsPlayed = 0;
    /**
     * Shared layout for drawOutlinedText and drawTextBlock. Text is wrapped to textRight −
     * textLeft, starts at textY and steps by lineHeight. It is left-aligned for textAlign 0 and
     * centred otherwise, and grows upward for textVerticalAlign 1. Callers set these fields before
     * each call, because both methods ignore their x and y arguments.
     */
    static int textBlockHeight;
    static int textLeft;
    static int textRight;
    static int textY;
    static int lineHeight;
    static int textAlign;
    static int textVerticalAlign;
    /**
     * Anchor for sprite sheets and images drawn at their top-left corner.
     */
    static int anchor = Graphics.TOP | Graphics.LEFT;
    /**
     * World point the camera eases toward the focused ship; drawEntity clamps it so the view stays
     * on the map.
     */
    static int[] cameraPos = new int[2];
    /**
     * Four ships of 28 ints: 0–1 position, 2 heading, 3 animation frame, 4 power, 5 steps left, 6
     * bonus type or -1, 7 bonus expiry cycle, 8 health 0–100, 9 sinking counter (39 ends it), 10
     * hit frame (-1 none, -2 pending), 12 overlay frame, 13–15 shot step x, y and frames left, 16
     * pending damage, 17 kills, 18 rounds survived, 19 sunk flag, 20 type, 21 last rammed cycle,
     * 22 controller (1 keys, 3 computer), 23 score, 24–25 shown score and health, 27 last health
     * change.
     */
    static int[] shipData = new int[112];
    /**
     * Indexes of the ships sharing the top score, filled on entering subState 207 in gameTypes 2
     * and 3. The result wheel cycles through the first leaderCount entries.
     */
    static int[] leaders = new int[4];
    static int leaderCount;
    /**
     * Source for randomBuffer refills; game decisions read randomness through nextRandom rather
     * than directly.
     */
    public static Random random = new Random();
    /**
     * Absolute due times compared against clock: 0 aim and power steps, 1 a 200 ms animation tick
     * renewed in paint, 2 tile animation tuning, 3–4 object animation, 5 time of the previous
     * frame, 6 bonus icon display, 7 hit animation, 8 pickup fading, 10 prompt blink, 11 shot
     * flight, 12 automatic presses, and 13–20 pickup relocation, one per pickup.
     */
    public static long[] timers = new long[21];
    /**
     * Movement steps owed for elapsed real time, set by drawScreen in tenths of a second; subState
     * 205 runs updatePlayerShip pendingSteps + 1 times.
     */
    static int pendingSteps = 1;
    /**
     * Heading the aim marker has rotated to in subState 203; subState 204 first turns the ship to
     * it.
     */
    public static int aimDirection = -1;
    /**
     * Confirm flag. handleKey and the automatic timers store 66 here, updateBattle consumes it,
     * and -9999 means nothing is pending.
     */
    static int pressedKey = -9999;
    /**
     * Twenty 8×8 island templates of tile values. A stored value minus one is the tile index: 0, 1
     * and 4–7 are open water, 2–3 obstacles that reverse a ship, 8–75 coast edges, 76–89 land, and
     * 90–91 object markers.
     */
    static byte[][][] tileMaps = {{{7, 7, 7, 7, 7, 7, 7, 7}, {7, 7, 7, 3, 7, 9, 58, 7}, {9, 58, 7, 7, 7, 29, 76, 7}, {15, 56, 46, 49, 53, 7, 7, 7}, {25, 27, 77, 74, 76, 7, 7, 7}, {9, 11, 78, 69, 5, 7, 7, 7}, {15, 90, 89, 56, 51, 58, 7, 7}, {30, 33, 36, 37, 32, 76, 7, 7}}, {{6, 7, 7, 14, 46, 48, 49, 53}, {9, 51, 46, 11, 77, 89, 88, 69}, {15, 89, 78, 82, 90, 89, 74, 72}, {17, 87, 74, 33, 35, 37, 76, 7}, {19, 73, 76, 5, 7, 3, 7, 7}, {23, 59, 7, 7, 13, 51, 58, 7}, {29, 72, 7, 7, 25, 31, 76, 7}, {7, 7, 7, 7, 7, 7, 7, 7}}, {{8, 8, 8, 8, 8, 8, 8, 8}, {8, 14, 58, 8, 9, 51, 54, 8}, {8, 29, 72, 8, 26, 28, 55, 58}, {8, 3, 8, 5, 8, 29, 28, 60}, {8, 8, 5, 8, 8, 10, 12, 65}, {8, 8, 8, 9, 46, 12, 77, 68}, {9, 53, 7, 15, 78, 79, 80, 70}, {29, 76, 8, 25, 40, 41, 43, 76}}, {{8, 8, 8, 8, 8, 8, 8, 8}, {8, 7, 8, 8, 8, 8, 8, 8}, {8, 8, 4, 14, 51, 58, 8, 8}, {8, 9, 51, 11, 89, 55, 58, 8}, {5, 15, 88, 83, 85, 87, 69, 7}, {14, 11, 90, 84, 86, 90, 55, 53}, {15, 89, 79, 80, 74, 33, 37, 76}, {29, 33, 42, 44, 75, 8, 8, 7}}, {{8, 8, 8, 8, 8, 14, 51, 58}, {7, 7, 7, 7, 7, 26, 28, 70}, {14, 46, 58, 6, 7, 8, 29, 72}, {16, 74, 76, 14, 53, 8, 8, 8}, {15, 56, 52, 12, 70, 7, 7, 7}, {25, 31, 32, 27, 55, 57, 7, 7}, {8, 5, 8, 30, 31, 71, 7, 7}, {7, 7, 7, 7, 7, 7, 7, 4}}, {{8, 8, 8, 8, 8, 14, 51, 57}, {7, 13, 46, 57, 8, 30, 27, 69}, {9, 12, 77, 70, 8, 5, 17, 60}, {29, 27, 87, 55, 53, 8, 19, 63}, {8, 25, 27, 74, 76, 7, 24, 68}, {9, 51, 12, 55, 57, 8, 29, 75}, {25, 27, 73, 31, 76, 8, 8, 7}, {7, 29, 72, 4, 8, 8, 8, 8}}, {{8, 14, 45, 53, 8, 9, 53, 7}, {7, 16, 77, 59, 7, 18, 55, 57}, {8, 30, 37, 72, 7, 24, 90, 70}, {8, 8, 8, 5, 8, 16, 77, 70}, {8, 9, 45, 49, 51, 11, 73, 76}, {9, 12, 82, 90, 87, 73, 76, 7}, {25, 27, 78, 73, 32, 72, 8, 7}, {7, 29, 32, 72, 7, 8, 8, 5}}, {{8, 7, 7, 7, 8, 7, 7, 7}, {7, 7, 14, 45, 47, 49, 58, 7}, {8, 9, 11, 82, 79, 80, 69, 7}, {7, 16, 74, 34, 42, 43, 76, 7}, {7, 30, 76, 8, 6, 7, 7, 7}, {7, 7, 7, 7, 13, 54, 9, 54}, {7, 7, 7, 9, 11, 56, 11, 69}, {7, 7, 7, 29, 34, 38, 32, 76}}, {{8, 14, 46, 47, 49, 58, 7, 7}, {7, 16, 88, 89, 90, 56, 58, 7}, {8, 30, 27, 88, 90, 90, 60, 7}, {7, 9, 11, 90, 77, 81, 62, 7}, {14, 11, 90, 83, 85, 89, 63, 6}, {25, 27, 88, 84, 86, 90, 67, 7}, {7, 16, 89, 89, 90, 82, 56, 58}, {7, 29, 34, 36, 36, 37, 32, 71}}, {{8, 8, 9, 51, 46, 48, 50, 58}, {8, 4, 16, 73, 31, 33, 38, 76}, {9, 51, 11, 60, 8, 8, 8, 5}, {16, 82, 81, 62, 8, 14, 46, 58}, {18, 73, 27, 67, 8, 29, 38, 72}, {23, 55, 12, 70, 8, 5, 8, 8}, {26, 27, 78, 55, 51, 45, 49, 57}, {7, 25, 34, 38, 33, 35, 37, 76}}, {{9, 58, 8, 8, 8, 8, 8, 8}, {29, 75, 8, 8, 8, 8, 8, 7}, {8, 5, 14, 46, 49, 51, 58, 8}, {8, 8, 15, 73, 28, 88, 56, 58}, {5, 8, 17, 69, 25, 31, 28, 60}, {8, 8, 21, 56, 46, 49, 11, 69}, {7, 8, 23, 77, 74, 33, 37, 76}, {7, 8, 25, 32, 72, 8, 8, 8}}, {{5, 7, 7, 8, 8, 8, 8, 8}, {7, 7, 7, 7, 7, 13, 53, 8}, {7, 14, 53, 7, 7, 29, 72, 7}, {8, 17, 55, 58, 7, 7, 7, 7}, {7, 21, 82, 55, 58, 7, 7, 7}, {8, 24, 90, 87, 69, 5, 10, 58}, {7, 29, 27, 74, 76, 7, 30, 76}, {7, 8, 29, 75, 7, 8, 8, 4}}, {{7, 13, 46, 48, 48, 50, 54, 8}, {9, 12, 89, 77, 89, 73, 76, 7}, {26, 27, 88, 78, 73, 72, 7, 7}, {7, 17, 82, 73, 76, 8, 7, 7}, {7, 19, 90, 70, 5, 7, 14, 58}, {8, 23, 77, 69, 7, 13, 11, 60}, {7, 25, 32, 76, 8, 16, 74, 75}, {7, 8, 7, 7, 7, 30, 71, 7}}, {{6, 7, 8, 8, 9, 52, 57, 8}, {8, 13, 46, 50, 12, 77, 56, 53}, {9, 12, 89, 82, 89, 90, 74, 72}, {29, 31, 33, 35, 37, 31, 76, 8}, {13, 45, 47, 49, 51, 46, 53, 8}, {29, 28, 89, 73, 28, 77, 59, 8}, {4, 16, 78, 55, 12, 73, 76, 7}, {7, 25, 32, 33, 37, 76, 7, 8}}, {{7, 9, 45, 53, 7, 8, 8, 8}, {13, 11, 82, 55, 46, 51, 53, 5}, {29, 27, 73, 40, 37, 27, 70, 7}, {7, 18, 60, 9, 58, 17, 55, 53}, {7, 21, 68, 25, 76, 24, 78, 70}, {7, 20, 55, 53, 9, 12, 73, 72}, {7, 24, 88, 56, 11, 73, 76, 7}, {5, 25, 34, 35, 38, 72, 7, 7}}, {{8, 8, 8, 9, 51, 53, 8, 8}, {5, 8, 8, 17, 82, 60, 8, 8}, {9, 57, 8, 21, 90, 65, 8, 8}, {16, 55, 51, 12, 81, 61, 8, 8}, {15, 74, 31, 28, 90, 67, 4, 8}, {25, 72, 9, 12, 82, 56, 46, 54}, {8, 8, 29, 27, 78, 79, 80, 69}, {8, 5, 8, 25, 39, 41, 43, 72}}, {{13, 46, 48, 49, 46, 50, 57, 8}, {16, 73, 34, 36, 36, 38, 76, 8}, {17, 60, 8, 8, 8, 8, 8, 8}, {20, 65, 8, 4, 13, 57, 9, 53}, {24, 67, 8, 5, 16, 55, 12, 69}, {29, 76, 8, 13, 12, 82, 77, 60}, {8, 8, 8, 29, 28, 73, 31, 72}, {8, 8, 8, 8, 25, 76, 8, 8}}, {{8, 8, 8, 8, 8, 8, 8, 8}, {9, 51, 53, 5, 8, 8, 8, 8}, {16, 77, 69, 13, 53, 8, 13, 53}, {29, 27, 55, 12, 70, 9, 12, 59}, {9, 12, 79, 80, 55, 12, 81, 61}, {25, 33, 41, 43, 28, 89, 90, 68}, {5, 8, 8, 8, 29, 28, 78, 70}, {8, 8, 8, 8, 8, 29, 32, 76}}, {{9, 46, 48, 49, 45, 50, 53, 6}, {18, 74, 28, 89, 90, 77, 69, 8}, {22, 69, 25, 27, 73, 27, 55, 57}, {20, 55, 58, 30, 72, 25, 31, 76}, {24, 82, 55, 51, 57, 9, 54, 8}, {25, 28, 77, 87, 55, 12, 55, 57}, {8, 29, 32, 27, 89, 90, 88, 69}, {8, 6, 8, 26, 31, 33, 37, 76}}, {{8, 9, 45, 48, 47, 47, 49, 53}, {9, 12, 90, 77, 78, 89, 74, 76}, {16, 90, 83, 85, 73, 27, 56, 53}, {18, 90, 84, 86, 70, 16, 88, 60}, {20, 73, 28, 89, 56, 12, 90, 64}, {24, 55, 12, 79, 80, 89, 81, 62}, {29, 31, 40, 42, 43, 27, 78, 68}, {8, 8, 8, 8, 8, 25, 32, 76}}};
    /**
     * Fifteen 5×5 reef blocks that subState 202 places on open areas, using the same tile values.
     */
    static byte[][][] shipMaps = {{{1, 7, 7, 7, 7}, {7, 9, 53, 7, 7}, {7, 29, 75, 7, 7}, {7, 7, 1, 7, 7}, {7, 7, 7, 7, 7}}, {{7, 7, 7, 1, 7}, {7, 9, 53, 7, 7}, {7, 29, 72, 7, 7}, {1, 7, 7, 7, 7}, {7, 7, 7, 7, 7}}, {{1, 7, 7, 1, 7}, {7, 13, 53, 7, 7}, {7, 25, 72, 7, 7}, {7, 7, 7, 7, 7}, {7, 7, 7, 7, 7}}, {{7, 7, 7, 7, 7}, {7, 9, 57, 7, 7}, {7, 25, 76, 7, 7}, {7, 1, 7, 7, 7}, {7, 7, 7, 7, 7}}, {{7, 7, 7, 1, 7}, {7, 9, 45, 58, 7}, {7, 16, 73, 72, 7}, {1, 26, 76, 7, 7}, {7, 7, 7, 7, 7}}, {{7, 7, 7, 7, 7}, {7, 9, 45, 58, 7}, {7, 16, 82, 69, 7}, {1, 26, 32, 76, 7}, {7, 7, 7, 7, 1}}, {{7, 7, 7, 7, 7}, {7, 7, 13, 58, 7}, {1, 13, 12, 69, 7}, {7, 26, 32, 76, 7}, {7, 1, 7, 7, 7}}, {{7, 7, 7, 7, 7}, {7, 9, 45, 58, 7}, {1, 25, 27, 60, 7}, {7, 7, 29, 72, 1}, {7, 7, 7, 7, 7}}, {{7, 1, 7, 7, 7}, {7, 9, 45, 58, 7}, {7, 15, 77, 60, 7}, {7, 30, 32, 72, 7}, {3, 7, 7, 1, 7}}, {{7, 7, 7, 7, 7}, {7, 9, 51, 58, 7}, {7, 15, 77, 60, 7}, {7, 25, 32, 76, 7}, {7, 7, 7, 7, 5}}, {{2, 8, 8, 8, 6}, {7, 9, 52, 58, 7}, {7, 15, 88, 69, 7}, {7, 25, 32, 75, 7}, {7, 6, 2, 8, 2}}, {{8, 1, 8, 8, 3}, {7, 9, 45, 58, 1}, {4, 15, 82, 70, 7}, {7, 25, 31, 76, 7}, {7, 7, 7, 7, 5}}, {{7, 8, 8, 2, 7}, {2, 9, 52, 54, 3}, {7, 24, 88, 55, 54}, {7, 25, 33, 37, 72}, {2, 7, 7, 6, 7}}, {{8, 8, 8, 8, 8}, {8, 13, 45, 53, 5}, {8, 15, 88, 69, 8}, {8, 25, 31, 76, 8}, {5, 8, 8, 8, 5}}, {{8, 8, 8, 8, 8}, {8, 13, 57, 2, 5}, {8, 15, 55, 57, 8}, {8, 25, 31, 76, 8}, {5, 8, 2, 8, 5}}};
    /**
     * Working 24×24 map of stored tile values, rebuilt every round in subState 202.
     */
    static byte[][] tileMap = new byte[24][24];
    /**
     * Computer player results: score and end distance for each of the 32 trials at index trial ×
     * 2. The minimum and maximum distances are tracked for scaling.
     */
    static int[] trialResults = new int[64];
    static int trialCount = 0;
    static int minTrialDistance = Integer.MAX_VALUE;
    static int maxTrialDistance = -2147483647;
    /**
     * Set before entering subState 213 so that the trial search starts again at direction 0, power
     * 0.
     */
    static boolean resetTrials = true;
    /**
     * Set when a simulated or real move touches a pickup. The trial scoring reads it, and it is
     * cleared when the trial direction changes.
     */
    static boolean pickupTaken = false;
    /**
     * Snapshot buffers. subState 213 copies the live state into them before a trial move and back
     * out afterwards.
     */
    static int[] savedShips = new int[112];
    static int[] savedMapObjects = new int[60];
    static long[] savedTimers = new long[21];
    /**
     * Computer search state: the trial direction and power tried next, and the best pair found so
     * far with its score.
     */
    static int trialDirection;
    static int trialPower;
    static int bestDirection;
    static int bestPower;
    static int bestTrialScore;
    /**
     * Per-move counters: 0 misses, 1 hits, 2 misses landing off open water, 3 misses landing in
     * open water, 4 coast hits, 5 rams, 6–9 pickups by bonus type, 10 wraps, 11 own ship wrecked,
     * 12 others wrecked, 13 target in range, 14–15 close and near passes of pulling objects, 16
     * others damaged, 17 a weakened target, 18–19 own health below 25 and 50, 20 any pickup.
     */
    static int[] eventCounts = new int[21];
    /**
     * Tile animation tuning. tileSwitchCount counts frame swaps since the last adjustment (-1
     * before the first), tileSwitchOdds is the 1-in-N chance per tile per frame, and
     * tileSwitchTarget is the wanted number of swaps per second.
     */
    static int tileSwitchCount = -1;
    static int tileSwitchOdds = 10;
    static int tileSwitchTarget = -1;
    /**
     * View rectangle in world units: 12000 × 14950 for the 240 × 299 screen at 50 units per pixel,
     * widened by one tile when a partial row or column shows. updateView caches the tile ranges,
     * pixel offsets and spans until the camera moves.
     */
    static int viewWidth = 12000;
    static int viewHeight = 14950;
    static int firstTileX;
    static int firstTileY;
    static int endTileX;
    static int endTileY;
    static int viewX;
    static int viewY;
    static int viewRight;
    static int viewBottom;
    static int mapScreenX;
    static int mapScreenY;
    static int scrollStartX;
    static int scrollStartY;
    static int drawX;
    static int drawY;
    static int colSpan;
    static int rowSpan;
    /**
     * Camera centre of the last layout; updateView recomputes the layout only when it changes.
     */
    static int lastCenterX = -1;
    static int lastCenterY = -1;
    /**
     * The nine (dx, dy) cell offsets of a 3×3 block, used by findSpawnPoint to require open water
     * all around a cell.
     */
    static int[] neighborOffsets = {-1, -1, 0, -1, 1, -1, -1, 0, 0, 0, 1, 0, -1, 1, 0, 1, 1, 1};
    /**
     * Screen position of the focused ship, recorded by drawEntity and used by drawTarget and
     * drawTrail.
     */
    static int focusScreenX;
    static int focusScreenY;
    /**
     * Rotation of the turn marker in degrees, stepped by 9 and wrapped at 72, because the five-arc
     * pattern repeats every 72 degrees.
     */
    static int spinnerAngle = 0;
    /**
     * Direction of the power swing in subState 204: 0 start, 1 rising, 2 falling.
     */
    static int powerPhase = 0;
    /**
     * Frame of the firing flash, reset when a shot starts.
     */
    static int shotFrame = 0;
    /**
     * bonusPending is set by a pickup so that applyBonus rolls a bonus. collisionFound allows only
     * one ram per batch of movement steps.
     */
    static boolean bonusPending;
    static boolean collisionFound;
    /**
     * References to the screen being built or shown. menuList and listItems (the target id of each
     * list element) serve lists, and currentForm serves table-built forms; leaveScreen drops them.
     */
    private static List menuList;
    private static Vector listItems;
    private static Form currentForm;
    /**
     * Forms prebuilt by buildForms. gameStates 19, 20, 21, 8 and 12 show them instead of building
     * screens from commandTable.
     */
    private static Form formGameHelp;
    private static Form formBonuses;
    private static Form formShips;
    private static Form aboutForm;
    private static Form formGameMenu;

	/**
	 * Reads the record whose id equals storeID from BooleanStorage<storeID>, treating byte 0 as
	 * true. If anything fails, including a missing store or a record shorter than size, every
	 * entry comes back true.
	 */
	private static boolean[] loadBooleans(int storeID, int size)
	{
		boolean [] array = new boolean[size];
		try
		{
			RecordStore store = RecordStore.openRecordStore("BooleanStorage" + storeID, false);
			byte [] record = store.getRecord(storeID);
			
			for(int i = 0; i < size; i++)
				if(record[i] == 0)
					array[i] = true;
			
			store.closeRecordStore();
		}
		catch(Exception ex)
		{
			for(int i = 0; i < size; i++)
				array[i] = true;
		}
		return array;
	}
	/**
	 * Writes the inverted bytes (0 for true) to BooleanStorage<storeID>. A new store first gets a
	 * one-byte record so that record id 1 exists; setRecord then replaces record storeID, and the
	 * only caller passes 1. Errors are ignored, so a failed save leaves the previous values in
	 * place.
	 */
	private static void saveBooleans(boolean[] array, int storeID)
	{
		byte []bytes = new byte[array.length];
		for(int i = 0; i < array.length; i++)
			bytes[i] = (array[i] ? (byte)0 : (byte)1);
		try
		{
			RecordStore store = RecordStore.openRecordStore("BooleanStorage" + storeID, true);
			while(store.getNumRecords() < 1)
				store.addRecord(bytes, 0, 1);
			
			store.setRecord(storeID, bytes, 0, bytes.length);
			store.closeRecordStore();
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Reads lang/<language>.lng. The first two bytes give the file size little-endian, including
	 * those two bytes, and the rest is read fully: for size bytes 0x10, 0x02 the size is 0x0210 =
	 * 528, so 526 bytes are read. Any failure leaves an empty table, so getText then returns empty
	 * strings.
	 */
	private static void loadLanguage(String language)
	{
		try
		{
			InputStream in = classRef.getResourceAsStream("lang/"+language+".lng");
			byte[] size = new byte[2];
			in.read(size, 0, 2);
			// (b + 256) % 256 turns a signed byte into 0–255 before shifting.
			int byteSize = ((size[1]+256)%256 << 8 | (size[0]+256)%256) - 2;
			byte[] bytes = new byte[byteSize];
			new DataInputStream(in).readFully(bytes);
			langData = bytes;
			in.close();
		}
		catch(Exception ex)
		{
			langData = new byte[0];
		}
	}
	/**
	 * Alias of readString, used by every screen and drawing routine.
	 */
	public static String getText(int index)
	{
		return readString(index);
	}
	/**
	 * Looks up string number index at entry position p = (index + 1) × 2. The start offset is the
	 * 16-bit little-endian value at p+1..p+2 and the end offset the one at p+3..p+4, both into
	 * langData; for index 0, p = 2 and the start comes from bytes 3–4. Index 1023 is a fixed
	 * single space, a position outside the table gives an empty string, and carriage returns
	 * become line feeds.
	 */
	public static String readString(int index)
	{
		if(index == 1023)
		{
			return " ";
		}
		else
		{
			index++;
			index *= 2;
			
			if (index < 0 || index >= langData.length)
			{
				return "";
			}
			else
			{
				int end   = (langData[index + 4]+256)%256 << 8 | (langData[index + 3]+256)%256;
				int start = (langData[index + 2]+256)%256 << 8 | (langData[index + 1]+256)%256;
				
				byte[] bytes = new byte[end - start];
				System.arraycopy(langData, start, bytes, 0, bytes.length);
				
				// Byte 0 of the table selects the encoding of all strings.
				switch (langData[0])
				{
					case 1: {
						// UTF-16 little-endian: two bytes per char, low byte first. A trailing odd
						// byte is dropped.
						StringBuffer buff = new StringBuffer(bytes.length / 2);
						
						for (int i = 0; i < bytes.length - 1; i += 2)
						{
							buff.append((char)((bytes[i + 1]+256)%256 << 8 | (bytes[i]+256)%256));
						}
						return buff.toString().replace('\r', '\n');
					}
					case 2: {
						// readUTF expects a two-byte big-endian length before the modified UTF-8
						// bytes, so one is prepended.
						byte[] utfBytes = new byte[bytes.length + 2];
						utfBytes[0] = (byte)(bytes.length >>> 8);
						utfBytes[1] = (byte)bytes.length;
						System.arraycopy(bytes, 0, utfBytes, 2, bytes.length);
						try
						{
							return new DataInputStream(new ByteArrayInputStream(utfBytes)).readUTF().replace('\r', '\n');
						}
						catch (Exception e)
						{
						}
						break;
					}
					case 0: {
						return new String(bytes, 0, bytes.length).replace('\r', '\n');
					}
				}
			}
			// Reached for an unknown encoding byte or when readUTF fails.
			return null;
		}
	}
	
	/**
	 * gameState is -1 only before the first start, so a resume after pauseApp keeps the current
	 * screen.
	 */
	protected void startApp()
	{
		if(gameState == -1)
		{
			changeScreen(1);
		}
	}
	protected void pauseApp()
	{
	}
	protected void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
	/**
	 * Handles screen commands. Events from a displayable other than currentDisplay are dropped. A
	 * list selection takes the target id stored for that element; other commands carry their
	 * target in the low 14 bits of the priority, and a BACK type is passed along.
	 */
	public void commandAction(Command c, Displayable d)
	{
		if(d != currentDisplay)
		{
			return;
		}
		if(c == List.SELECT_COMMAND)
		{
			if(menuList.getSelectedIndex() > -1)
			{
				handleCommand(((Integer)listItems.elementAt(menuList.getSelectedIndex())).intValue() & 0x3FFF, false);
			}
		}
		else
		{
			handleCommand(c.getPriority() & 0x3FFF, c.getCommandType() == Command.BACK);
		}
	}
	/**
	 * Builds the display for screen id from every commandTable pair whose second word has that id
	 * in its low ten bits, in table order. Kinds 0, 1, 2 and 6 create the canvas, form, list or
	 * alert. Later kinds add to what was built: commands (3), text or list elements (5), image or
	 * string items (7, 8) and item commands (9). A screen's creating entry must therefore come
	 * before its additions, and screenDescriptor keeps the creating word.
	 */
	private static Displayable createScreen(int id)
	{
		Displayable d = null;
		Item item = null;
		for(int i = 0; i < commandTable.length; i += 2)
		{
			int w = commandTable[i];
			int w2 = commandTable[i+1];
			if(id == (w2 & 0x3FF))
			{
				switch(w & 0xF)
				{
				case 0:
					// Canvas: the top 18 bits of w are passed on, with the w2 flag bits and ten
					// bits of w combined into a second value.
					d = new GameScreen(instance, w >>> 14, w2 & 0x3C00 | (w >> 4) & 0x3FF);
					d.setCommandListener(instance);
					screenDescriptor = w;
					break;
					
				case 1:
					// The form title is text index (w >> 4) & 0x3FF; currentForm receives the
					// later kind 5, 7 and 8 entries.
					currentForm = new Form(getText((w >> 4) & 0x3FF));
					d = currentForm;
					d.setCommandListener(instance);
					screenDescriptor = w;
					break;
					
				case 2:
				{
					// List style from bits 4–7: 1 implicit, 2 exclusive, 3 multiple, anything else
					// 0. The title index comes from bits 8–17.
					int listStyle = 0;
					switch ((w >> 4) & 0xF)
					{
					case 1:
						listStyle = Choice.IMPLICIT;
						break;
					case 2:
						listStyle = Choice.EXCLUSIVE;
						break;
					case 3:
						listStyle = Choice.MULTIPLE;
					}
					menuList = new List(getText((w >> 8) & 0x3FF), listStyle);
					listItems = new Vector();
					d = menuList;
					d.setCommandListener(instance);
					screenDescriptor = w;
					break;
				}
					
				case 3:
				{
					int commandType = Command.SCREEN;
					switch (w2 >>> 20)
					{
					case 1:
						commandType = Command.BACK;
						// falls through: the command is added for every type
					default:
						// The command priority packs the top byte of w above bit 13, the w2 flag
						// bits 10–13, and the target id from bits 14–23 of w; commandAction masks
						// it with 0x3FFF. With top byte 0, flag 0x400 and target 5, priority 0x405
						// makes handleCommand push the current state and go to screen 5.
						d.addCommand(new Command(getText((w >> 4) & 0x3FF), commandType, ((w >>> 24) << 13) | (w2 & 0x3C00) | ((w >> 14) & 0x3FF)));
						break;
					}
					break;
				}
					
				case 5:
					// Plain text goes to the form being built. Otherwise it becomes a list
					// element, and its target id (the w2 flags with bits 14–23 of w) is kept in
					// listItems at the same index.
					if (currentForm != null)
					{
						currentForm.append(getText((w >> 4) & 0x3FF));
					}
					else if (menuList != null)
					{
						menuList.append(getText((w >> 4) & 0x3FF), null);
						listItems.addElement(new Integer((w2 & 0x3C00) | ((w >> 14) & 0x3FF)));
					}
					break;
					
				case 6:
				{
					Alert alert = new Alert(getText((w >> 4) & 0x3FF));
					// Screen 8's alert text carries two year digits taken from characters 6 and 7
					// of a fixed string, then a text and the MIDlet-Version property.
					if (id == 8)
					{
						char[] dateText = "09/15/05 10:20:42".toCharArray();
						alert.setString("(c) 20" + dateText[6] + dateText[7] + " " + getText((w >> 14) & 0x3FF) + "\n" + instance.getAppProperty("MIDlet-Version"));
					}
					else
					{
						alert.setString(getText((w >> 14) & 0x3FF));
					}
					// The top byte of w gives the timeout in steps of 50 ms; 0 keeps the alert up
					// until it is dismissed.
					int timeout = ((w >>> 24) * 50);
					alert.setTimeout(timeout == 0 ? Alert.FOREVER : timeout);
					d = alert;
					break;
				}
					
				case 7:
					if (currentForm != null)
					{
						// Every id takes the default branch: an image item with a label, no image,
						// and alternative text from bits 14–23 of w2.
						switch ((w >> 14) & 0x3FF)
						{
						default:
							item = new ImageItem(getText((w >> 4) & 0x3FF), null, ImageItem.LAYOUT_DEFAULT, getText((w2 >> 14) & 0x3FF));
							currentForm.append(item);
						}
					}
					break;
					
				case 8:
					if (currentForm != null)
					{
						item = new StringItem(getText((w >> 4) & 0x3FF), getText((w2 >> 14) & 0x3FF), Item.PLAIN);
						currentForm.append(item);
					}
					break;
					
				case 9:
					// Item commands attach to the item created by an earlier entry of the same
					// scan. Type 1 gives BACK, 2 gives OK, and anything else SCREEN.
					if (item != null)
					{
						int commandType = Command.SCREEN;
						switch (w2 >>> 20)
						{
						case 1:
							commandType = Command.BACK;
							break;
						case 2:
							commandType = Command.OK;
						}
						item.addCommand(new Command(getText((w >> 4) & 0x3FF), commandType, ((w >>> 24) << 13) | (w2 & 0x3C00) | ((w >> 14) & 0x3FF)));
					}
					break;
				}
				// item keeps the last created item, so its listener is set again after each later
				// entry of the scan.
				if (item != null)
				{
					item.setItemCommandListener(instance);
				}
			}
		}
		return d;
	}
	/**
	 * Shows the screen for id without running leaveScreen or updating gameState and
	 * currentDisplay; commands with flag 0x800 use this path.
	 */
	private static void showScreen(int id)
	{
		Display.getDisplay(instance).setCurrent(createScreen(id));
	}
	public void commandAction(Command c, Item item)
	{
		// Item commands count only while the current display is a Form, which is checked by
		// comparing the class name against two implementation class names.
		if (!currentDisplay.getClass().getName().equals("javax.microedition.lcdui.Form") && !currentDisplay.getClass().getName().equals("com.siemens.mp.lcdui.Form"))
			return;
		handleCommand(c.getPriority() & 0x3FFF, false);
	}
	/**
	 * Linear search for the remembered entry of screen, matched on the bits above the low eight.
	 */
	private static int indexOfSelection(int screen)
	{
		for(int i = 0; i < listSelections.size(); i++)
			if(((Integer)listSelections.elementAt(i)).intValue() >>> 8 == screen)
				return i;
		return -1;
	}
	/**
	 * Stores value in the low eight bits beside the screen id, replacing any earlier entry; screen
	 * 4 with index 2 is stored as 0x402.
	 */
	private static void rememberSelection(int screen, int value)
	{
		value = value | (screen << 8);
		int i = indexOfSelection(screen);
		if(i == -1)
			listSelections.addElement(new Integer(value));
		else
			listSelections.setElementAt(new Integer(value), i);
	}
	/**
	 * Returns 0 for a screen with no remembered selection.
	 */
	private static int rememberedSelection(int screen)
	{
		int i = indexOfSelection(screen);
		if(i == -1)
			return 0;
		else
			return ((Integer)listSelections.elementAt(i)).intValue() & 0xFF;    
	}
	/**
	 * Pushes onto the back stack. popValue must not run on an empty stack, since
	 * Vector.lastElement throws there.
	 */
	public static void pushValue(int value)
	{
		screenHistory.addElement(new Integer(value));
	}
	private static int popValue()
	{
		int value = ((Integer)screenHistory.lastElement()).intValue();
		screenHistory.removeElementAt(screenHistory.size() - 1);
		return value;
	}
	/**
	 * leaveScreen must run while gameState still names the old screen, because it saves options,
	 * remembers list selections and drops references according to that state.
	 */
	public static void changeScreen(int id)
	{
		leaveScreen();
		gameState = id;
		showScreen();
	}
	/**
	 * Like changeScreen, except that with showTop true, showScreen replaces the state with the
	 * loading screen 13 and starts an ImageLoader. screenAfterLoading keeps the target id for
	 * getScreenAfterLoading.
	 */
	public static void changeScreenWithLoading(int id, boolean showTop)
	{
		leaveScreen();
		loadingPending = showTop;
		screenAfterLoading = id;
		gameState = id;
		showScreen();
	}
	/**
	 * enterSubState may itself call changeSubState, as subState 202 does with 208, so one call can
	 * pass through several states. subState already holds the new value when enterSubState runs.
	 */
	public static void changeSubState(int id)
	{
		leaveSubState();
		subState = id;
		enterSubState();
	}
	// Breaks text into lines no wider than width, preferring to split after split characters
	public static String[] wrapText(String string, Font font, int width)
	{
		// Returns a single-space line when width is narrower than the widest character (for
		// example width 5 with a 7-pixel glyph) or when the text has no width. Otherwise it
		// accumulates wrappedText with \n separators while counting lines, then splits it.
		int stringWidth = measureWidth(string, font);
		if(width < measureMaxCharWidth(string, font) || stringWidth == 0)
			return new String[]{" "};
		char[] splitCharacters = new char[]{'\n', ' ', ',', '?', '-', ':', ';', '/', '.', '"', '!'};
		
		// curSplit is the last split character that still fit. nextSplit is a split found after
		// the line overflowed, which forces the break. prevWordWidth is the width since curSplit.
		String wrappedText = "";
		int lineWidth = 0;
		int startIndex = 0;
		int characterIndex = 0;
		int curSplit = -1; int nextSplit = -1; int prevWordWidth = 0;
		int lineCount = 0;
		
		for(int i = 0; i < string.length(); i++)
		{
			// New lines, trivial cases
			char c = string.charAt(i);
			// An explicit newline ends the line at once unless it is the last character or the
			// line has already overflowed. A space right after it is skipped.
			if(c == '\n' && i != string.length()-1 && lineWidth <= width)
			{
				wrappedText = wrappedText + string.substring(startIndex, i);
				wrappedText = wrappedText + "\n";
				lineCount++;
				startIndex = i+1;
				curSplit = -1;
				
				if(string.charAt(i+1) == ' ' && i+1 != string.length()-1)
				{
					i += 2;
					startIndex = i;
				}
				lineWidth = font.charWidth(string.charAt(i));
				if(lineWidth <= width && nextSplit == -1)
				{
					characterIndex = i;
				}
			}
			else
			{
				// Add to the line width, and to the current word's width while no overflow split is pending
				lineWidth += font.charWidth(c);
				if(nextSplit == -1)
					prevWordWidth += font.charWidth(c);
				
				// Save index of last character that fits
				if(lineWidth <= width && nextSplit == -1)
					characterIndex = i;
				
				// Last character overflows the line: force a break
				if(lineWidth > width && i == string.length()-1)
					nextSplit = i;
				
				// Add current line and move start index of next line
				if(lineWidth > width<<1 || (lineWidth > width && curSplit == -1) || nextSplit != -1)
				{
					// Add current line to tempString
					if(curSplit != -1)
					{
						// cut mid-word
						if(startIndex == curSplit)
						{
							characterIndex++;
							
							wrappedText = wrappedText + string.substring(startIndex, characterIndex);
							startIndex = characterIndex;
							i = characterIndex;
						}
						else if(curSplit < startIndex) // split point lies before the line start
						{
							wrappedText = wrappedText + string.substring(curSplit, startIndex);
							curSplit++;
						}  
						else
						{
							// a trailing space does not count toward the word's width
							if(nextSplit != -1)
							{
								if(string.charAt(nextSplit) == ' ' && prevWordWidth - font.charWidth(' ') <= width)
									prevWordWidth = prevWordWidth - font.charWidth(' ');
							}
							// The word after the split fits on a line of its own, so the break
							// goes right after the split character and scanning restarts there.
							if(prevWordWidth <= width)
							{
								curSplit++;
								wrappedText = wrappedText + string.substring(startIndex, curSplit);
								startIndex = curSplit;
								i = curSplit;
							}
							else // word too long: cut mid-word
							{
								characterIndex++;
								wrappedText = wrappedText + string.substring(startIndex, characterIndex);
								startIndex = characterIndex;
								i = characterIndex;
							}
						}
						nextSplit = -1;
						curSplit = -1;
						characterIndex = 0;
						prevWordWidth = 0;
					}
					else // cut mid-word
					{
						wrappedText = wrappedText + string.substring(startIndex, i);
						startIndex = i;
					}
					
					// A space at the start of the new line is dropped, and the new line's width
					// restarts with the current character.
					if(string.charAt(i) == ' ' && i != string.length()-1)
					{
						i++;
						startIndex = i;
					}
					
					lineWidth = font.charWidth(string.charAt(i));
					if(lineWidth <= width && nextSplit == -1)
						characterIndex = i;
					
					wrappedText = wrappedText + "\n";
					
					lineCount++;
				}
			}
			// Records split characters. While the line fits, the latest one becomes the break
			// point, pointing past it after a newline. Once the line overflows, a split seen after
			// an earlier one sets nextSplit, which forces the break on the next character.
			int sp = 0;
			if(i != string.length()-1)
				for(; sp < splitCharacters.length; sp++)
					if(string.charAt(i) == splitCharacters[sp])
					{
						if(lineWidth <= width)
						{
							if(string.charAt(i) == '\n')
								curSplit = i+1;
							else
								curSplit = i;
							prevWordWidth = 0;
							nextSplit = -1;
						}
						else
							if(curSplit != -1)
								nextSplit = i;
					}
				
			// End of String
			if(i == string.length()-1)
			{
				// The rest of the string becomes the last line.
				wrappedText = wrappedText + string.substring(startIndex, i+1);
				lineCount++;
				wrappedText = wrappedText + "\n";
			}
		}
		// The array has lineCount slots; any surplus separators are ignored by the guard below.
		String[] splitString = new String[lineCount];
		startIndex = 0;
		int splitIndex = 0;
		for(int i = 0; i < wrappedText.length(); i++)
			if(wrappedText.charAt(i) == '\n')
			{
				if(splitIndex < splitString.length)
				{
					splitString[splitIndex] = wrappedText.substring(startIndex, i);
					startIndex = i+1;
					splitIndex++;
				}
			}
		return splitString;
	}
	/**
	 * Sums per-character widths; null text has width 0.
	 */
	public static int measureWidth(String text, Font font)
	{
		int width = 0;
		
		if (text == null)
			return 0;
		for (int i = 0; i < text.length(); i++)
			width += font.charWidth(text.charAt(i));
		return width;
	}
	/**
	 * Widest single character. wrapText uses it to reject widths that no line could fit.
	 */
	public static int measureMaxCharWidth(String text, Font font)
	{
		int width = 0;
		
		if (text == null)
			return 0;
		for (int i = 0; i < text.length(); i++)
			if(width < font.charWidth(text.charAt(i)))
				width = font.charWidth(text.charAt(i));   
		return width;
	}
	/**
	 * Wraps string to textRight − textLeft and draws each line in black at the four diagonal
	 * one-pixel offsets, then in color on top. The position comes from the text layout fields, not
	 * from x and y.
	 */
	public static void drawOutlinedText(Graphics g, Font font, int color, String string, int x, int y)
	{
		font.stringWidth(string);
		String[] lines = wrapText(string, font, textRight - textLeft);
		int currentY = textY;
		g.setFont(font);
		
		textBlockHeight = lines.length * lineHeight;
		// A block that would reach past y 299 moves up: three 18-pixel lines at textY 280 would
		// end at 334, so drawing starts at 245.
		if((textBlockHeight + textY) > 299)
		{
			int exceedingPixels = -(299- (textBlockHeight + textY));
			currentY = textY - exceedingPixels;
		}
		
		// For textVerticalAlign 1, the last line sits at textY and earlier lines go above it.
		if(textVerticalAlign == 1)
		{
			if(lines.length > 1)
				currentY -= (lines.length-1)*(lineHeight);
		}
		
		for(int i = 0; i < lines.length; i++)
		{
			int xi = 0;
			// textAlign 0 aligns each line at textLeft; any other value centres it between
			// textLeft and textRight.
			if(textAlign == 0)
				xi = textLeft;
			else
			{
				int offset = (textRight - textLeft) - font.stringWidth(lines[i]);
				xi = textLeft + (offset >> 1);
			}
			
			// outlines
			g.setColor(0x000000);
			g.drawString(lines[i], xi + 1, currentY + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(lines[i], xi - 1, currentY + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(lines[i], xi + 1, currentY - 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(lines[i], xi - 1, currentY - 1, Graphics.TOP | Graphics.LEFT);
			
			// string
			g.setColor(color);
			g.drawString(lines[i], xi, currentY, anchor);
			
			currentY += lineHeight;
		}
	}
	/**
	 * Draws wrapped text in three horizontal colour bands with an optional outline, and does
	 * nothing while drawing is off. Each band's clip starts at that band's top and extends past
	 * the glyph, so later bands paint over the lower part of earlier ones. With font height 16,
	 * rows 0–3 show color1, rows 4–7 color2 and rows 8–15 color3.
	 */
	public static void drawTextBlock(Graphics g, Font font, String text, int x, int y, int color1, int color2, int color3, int outlineColor)
	{
		if(displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2)
			return;
		
		g.setFont(font);
		
		int tHeight = font.getHeight();
		
		int height1 = tHeight >> 2;
		int height2 = tHeight - (tHeight >> 1);
		
		font.stringWidth(text);
		
		String[] lines = wrapText(text, font, textRight - textLeft);
		
		int currentY = textY;
		
		textBlockHeight = lines.length * lineHeight;
		if((textBlockHeight + textY) > 299)
		{
			int exceedingPixels = -(299- (textBlockHeight + textY));
			currentY = textY - exceedingPixels;
		}
		
		if(textVerticalAlign == 1)
		{
			if(lines.length > 1)
				currentY -= (lines.length-1)*(lineHeight);
		}
		for(int i = 0; i < lines.length; i++)
		{
			int xi = 0;
			if(textAlign == 0)
				xi = textLeft;
			else
			{
				int offset = (textRight - textLeft) - font.stringWidth(lines[i]);
				xi = textLeft + (offset >> 1);
			}
			
			// outlineColor -1 skips the outline.
			if(outlineColor != -1)
			{
				g.setColor(outlineColor);
				g.setClip(0, 0, 240, 299);
				g.drawString(lines[i], xi + 1, currentY + 1, Graphics.TOP | Graphics.LEFT);
				g.drawString(lines[i], xi + 1, currentY - 1, Graphics.TOP | Graphics.LEFT);
				g.drawString(lines[i], xi - 1, currentY + 1, Graphics.TOP | Graphics.LEFT);
				g.drawString(lines[i], xi - 1, currentY - 1, Graphics.TOP | Graphics.LEFT);
			}
			
			// upper part
			g.setClip(0, currentY, 240, currentY + height1);
			g.setColor(color1);
			g.drawString(lines[i], xi, currentY, Graphics.TOP | Graphics.LEFT);
			
			// middle part
			g.setClip(0, currentY + height1, 240, currentY + height2);
			g.setColor(color2);
			g.drawString(lines[i], xi, currentY, Graphics.TOP | Graphics.LEFT);
			
			// lower part
			g.setClip(0, currentY + height2, 240, currentY + tHeight);
			g.setColor(color3);
			g.drawString(lines[i], xi, currentY, Graphics.TOP | Graphics.LEFT);
			
			currentY += lineHeight;
		}
		// textBlockHeight now measures from textY to below the last line; callers read it to place
		// what follows.
		textBlockHeight = currentY - textY;
		g.setClip(0, 0, 240, 299);
	}
	/**
	 * On each 200 ms tick (timers[1], renewed in paint), every ship's animation frame at offset 3
	 * cycles through 0, 1, 2.
	 */
	public static void updateFrameCounters()
	{
		if(timers[1] <= clock)
		{ 
			for(int i = 0; i < shipCount; i++)
			{
				shipData[(i * 28 + 3)] += 1;
				if(shipData[(i * 28 + 3)] >= 3)
					shipData[(i * 28 + 3)] = 0;
			}
			// Also moves timers[7], the hit animation timer, 110 ms ahead, or to now while drawing
			// is off.
			if(displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2)
				timers[7] = clock;
			else
				timers[7] = clock + 110;
		}
	}
	/**
	 * Steps hit animations (offset 10) through frames 0–3 and then to -1 every 110 ms, but only
	 * for ships inside the view, so an off-screen hit waits. Pending hits (-2) are left for
	 * subStates 205 and 206 to start.
	 */
	public static void updateEntityHits()
	{
		if(timers[7] <= clock)
		{
			for(int h = 0; h < shipCount; h++)
				if(shipData[(h * 28 + 10)] >= 0)
					if(shipData[(h * 28 + 0)] >= viewX && shipData[(h * 28 + 0)] <= viewRight)
						if(shipData[(h * 28 + 1)] >= viewY && shipData[(h * 28 + 1)] <= viewBottom)
						{
							shipData[(h * 28 + 10)] += 1;
							if(shipData[(h * 28 + 10)] >= 4)
								shipData[(h * 28 + 10)] = -1;
						}
			if(displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2)
				timers[7] = clock;
			else
				timers[7] = clock + 110;
		}
	}
	/**
	 * Every 100 ms, handles the eight pickups (objects 4–11). While a pickup's relocation timer
	 * lies in the future, its counter falls toward 0; after that it rises. Once the counter passes
	 * 24, the pickup moves to a new spot and the counter restarts at 23 with a new timer 25–55
	 * seconds ahead.
	 */
	public static void updateSpawners()
	{
		if(timers[8] <= clock)
		{
			for(int spawner = 0; spawner < 8; spawner++)
			{
				if(timers[13 + spawner] > clock)
				{
					if(mapObjects[(spawner + 4) * 5 + 4] > 0)
					{
						mapObjects[(spawner + 4) * 5 + 4] -= 1;
						if(mapObjects[(spawner + 4) * 5 + 4] < 0)
							mapObjects[(spawner + 4) * 5 + 4] = 0;
					}
				}
				else
				{
					if(mapObjects[(spawner + 4) * 5 + 4] > 24)
					{
						// The buffer is refilled so the following choices differ from earlier
						// ones.
						for(int s = 0; s < 256; s++)
							randomBuffer[s] = random.nextInt();
						int x = mapObjects[(spawner + 4) * 5 + 0] / 1200;
						int y = mapObjects[(spawner + 4) * 5 + 1] / 1200;
						// Only a pickup inside the map resets its old cell to water, 1 time in 10
						// with the variant value 1. A pickup parked at -888888 maps to a negative
						// cell and skips this.
						if(x >= 0 && x < 24)
						{
							if(nextRandom(10) == 0)
								tileMap[y][x] = 1;
							else
								tileMap[y][x] = 8;
						}
						// findSpawnPoint(1) may return -888888. The pickup's coordinates then lie
						// far below zero, which updatePlayerShip's x > 0 test and subState 212's
						// respawn loop recognise.
						findSpawnPoint(1);
						if(spawnCell[0] >= 0 && spawnCell[0] < 24)
							tileMap[spawnCell[1]][spawnCell[0]] = 92;
						mapObjects[(spawner + 4) * 5 + 0] = spawnCell[0] * 1200 + 1200 / 2;
						mapObjects[(spawner + 4) * 5 + 1] = spawnCell[1] * 1200 + 1200 / 2;
						mapObjects[(spawner + 4) * 5 + 2] = 1;
						mapObjects[(spawner + 4) * 5 + 3] = nextRandom(3);
						mapObjects[(spawner + 4) * 5 + 4] = 23;
						if(displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2)
							timers[13 + spawner] = clock;
						else
							timers[13+spawner] = clock + 25000 + nextRandom(30000);
					}
					else
					{
						mapObjects[(spawner + 4) * 5 + 4] += 1;
					}
				}
			}
			if(displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2)
				timers[8] = clock;
			else
				timers[8] = clock + 100;
		}
	}

   /**
    * Draws the visible tile map and map objects around world point (pCenterX, pCenterY), and
    * advances the tile and object animation. The layout is recomputed only when the centre moves.
    * The view is 12000 × 14950 units centred on the point, grown by one row or column when a
    * partial tile shows at the top or left, and pinned at the map edges.
    */
   public static void updateView(Graphics g, int pCenterX, int pCenterY) {
      int colsPerRow;
      int rowsPerSheet;
      int frameWidth;
      int frameHeight;
      Image spriteImage;
      boolean animateType0;
      boolean animateType1;
      int tile;
      int halfWidth;
      int halfHeight;
      int marginX;
      int marginY;

      // The wanted number of swaps defaults to 143 per second on the first call.
      if (tileSwitchTarget == -1) {
         tileSwitchTarget = 143;
      }

      g.setClip(0, 0, 240, 299);

      // Update camera position if changed
      if (lastCenterX != pCenterX || lastCenterY != pCenterY) {
         lastCenterX = pCenterX;
         lastCenterY = pCenterY;
         viewWidth = 12000;
         viewHeight = 14950;
         // Example: centre (14400, 14400) gives viewX 8400, columns 7 to 17, mapScreenX −168 and a
         // first column drawn at x 0. Vertically it gives viewY 6925, first row 5 and drawY −19.
         viewX = pCenterX - viewWidth / 2;
         viewY = pCenterY - viewHeight / 2;
         firstTileX = viewX / 1200;
         firstTileY = viewY / 1200;
         endTileX = (viewX + viewWidth) / 1200 + 1;
         endTileY = (viewY + viewHeight) / 1200 + 1;
         mapScreenX = (6000 - pCenterX) / 50;
         mapScreenY = (7450 - pCenterY) / 50;
         scrollStartX = firstTileX * 24 + mapScreenX;
         drawX = scrollStartX;
         drawY = firstTileY * 24 + mapScreenY;
         colSpan = 10;
         rowSpan = 12;

         // Adjust tiles offscreen
         if (drawY > 0) {
            // A first row starting below the top edge would leave a gap, so one more row above is
            // included.
            drawY -= 24;
            firstTileY--;
            viewHeight += 1200;
            viewY -= 1200;
            rowSpan++;
         }
         if (drawX > 0) {
            drawX -= 24;
            scrollStartX = drawX;
            firstTileX--;
            viewWidth += 1200;
            viewX -= 1200;
            colSpan++;
         }

         // Clamp bounds to map edges
         if (viewX < 0) {
            // At the left or top edge the view is pinned to 0, and at the right or bottom edge to
            // the last screenful: 16800 = 28800 − 12000 and 13850 = 28800 − 14950.
            viewX = 0;
            firstTileX = 0;
            endTileX = colSpan + 1;
            viewWidth = endTileX * 1200;
            scrollStartX = 0;
            drawX = 0;
         } else if (endTileX > 24) {
            endTileX = 24;
            firstTileX = 24 - colSpan - 1;
            viewX = 16800;
            viewWidth = 12000;
            drawX = 240 - (colSpan + 1) * 24;
            scrollStartX = drawX;
         }
         if (viewY < 0) {
            firstTileY = 0;
            viewY = 0;
            endTileY = rowSpan + 1;
            viewHeight = endTileY * 1200;
            drawY = 0;
         } else if (endTileY > 24) {
            endTileY = 24;
            firstTileY = 24 - rowSpan - 1;
            viewY = 13850;
            viewHeight = 14950;
            drawY = 299 - (rowSpan + 1) * 24;
         }
         scrollStartY = drawY;
      } else {
         drawX = scrollStartX;
         drawY = scrollStartY;
      }

      // Initialize sprite parameters
      colsPerRow = sprites[0].columns;
      rowsPerSheet = sprites[0].rows;
      frameWidth = sprites[0].frameWidth;
      frameHeight = sprites[0].frameHeight;
      spriteImage = sprites[0].getImage();

      // Animation timers
      if (timers[4] <= clock) {
         // Object frames advance every 120 ms for kind 0 and every 350 ms for pickups.
         animateType0 = true;
         if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
            timers[4] = clock + 120;
         } else {
            timers[4] = clock;
         }
      } else {
         animateType0 = false;
      }
      if (timers[3] <= clock) {
         animateType1 = true;
         if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
            timers[3] = clock + 350;
         } else {
            timers[3] = clock;
         }
      } else {
         animateType1 = false;
      }

      // Draw map tiles
      for (int tileY = firstTileY; tileY < endTileY; tileY++) {
         for (int tileX = firstTileX; tileX < endTileX; tileX++) {
            // Stored values are one more than the tile index on the sheet.
            tile = tileMap[tileY][tileX] - 1;
            // Marker tiles 90 and 91 are drawn as plain water, tile 7.
            if ((tile == 90 || tile == 91 || tile >= 0 && tile <= 7 && (tile < 2 || tile > 3))
                  && (tile < 0 || tile > 7 || tile >= 2 && tile <= 3)) {
               tile = 7;
            }

            // Randomly switch animated tiles to their other frame
            if ((tile >= 0 && tile <= 7 && (tile < 2 || tile > 3) || tile >= 8 && tile <= 75)
                  && nextRandom(tileSwitchOdds) == 0) {
               // Water and coast tiles swap to the other frame of their pair with a chance of 1 in
               // tileSwitchOdds. An even index moves up one and an odd one down, so stored 8 (tile
               // 7) becomes 7 (tile 6).
               if ((tileMap[tileY][tileX] - 1) % 2 == 0) {
                  tileMap[tileY][tileX] = (byte) (tileMap[tileY][tileX] + 1);
               } else {
                  tileMap[tileY][tileX] = (byte) (tileMap[tileY][tileX] - 1);
               }
               tileSwitchCount++;
               tile = tileMap[tileY][tileX] - 1;
            }

            if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
               // The sheet is drawn offset under a one-tile clip, so only the frame at column tile
               // % columns and row tile / columns shows.
               int column = tile % colsPerRow;
               int row = tile / colsPerRow % rowsPerSheet;
               g.setClip(drawX, drawY, frameWidth, frameHeight);
               g.drawImage(spriteImage, drawX - column * frameWidth, drawY - row * frameHeight, anchor);
            }

            drawX += 24;
         }
         drawX = scrollStartX;
         drawY += 24;
      }

      // Calculate view bounds
      viewRight = viewWidth + viewX;
      viewBottom = viewHeight + viewY;

      // Draw entities
      halfWidth = 0;
      halfHeight = 0;
      marginX = 0;
      marginY = 0;

      // Objects within one object size outside the view are still drawn. Kind 0 is 32 pixels with
      // a 1600-unit margin; kind 1 is 24 pixels with 1200.
      for (int f = 0; f < 12; f++) {
         int entityX = mapObjects[f * 5 + 0];
         int entityY = mapObjects[f * 5 + 1];
         if (mapObjects[f * 5 + 2] == 0) {
            halfWidth = 16;
            halfHeight = 16;
            marginX = 1600;
            marginY = 1600;
         } else if (mapObjects[f * 5 + 2] == 1) {
            halfWidth = 12;
            halfHeight = 12;
            marginX = 1200;
            marginY = 1200;
         }
         if (viewX - marginX <= entityX && viewRight + marginX >= entityX && viewY - marginY <= entityY && viewBottom + marginY >= entityY) {
            int spriteX = entityX / 50 - halfWidth;
            int spriteY = entityY / 50 - halfHeight;
            // The screen position is relative to the view, except near the right and bottom edges,
            // where it is measured back from the map end at 28800.
            if (viewX >= 0) {
               spriteX = (entityX - viewX) / 50 - halfWidth;
            }
            if (viewRight > 28800) {
               spriteX = 240 - (28800 - entityX) / 50 - halfWidth;
            }
            if (viewY >= 0) {
               spriteY = (entityY - viewY) / 50 - halfHeight;
            }
            if (viewBottom >= 28800) {
               spriteY = 299 - (28800 - entityY) / 50 - halfHeight;
            }

            if (mapObjects[f * 5 + 2] == 0) {
               // The frame cycles 0–2 only on frames where the object timer fires.
               if (animateType0 && ++mapObjects[f * 5 + 3] >= 3) {
                  mapObjects[f * 5 + 3] = 0;
               }
               if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                  sprites[3].setPosition(spriteX, spriteY);
                  sprites[3].setFrame(mapObjects[f * 5 + 3]);
                  sprites[3].draw(g);
               }
            } else if (mapObjects[f * 5 + 2] == 1) {
               if (animateType1 && ++mapObjects[f * 5 + 3] >= 3) {
                  mapObjects[f * 5 + 3] = 0;
               }
               // The pickup's counter minus one becomes the sprite's yShift, so its look follows
               // the fade counter.
               sprites[4].yShift = mapObjects[f * 5 + 4] - 1;
               if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                  sprites[4].setPosition(spriteX, spriteY);
                  sprites[4].setFrame(mapObjects[f * 5 + 3]);
                  sprites[4].draw(g);
               }
            }
         }
      }

      // Once a second, adapt the tile animation rate to the number of switched tiles
      if (tileSwitchCount == -1) {
         // -1 marks the first call, and the first adjustment is scheduled one second ahead.
         if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
            timers[2] = clock + 1000;
         } else {
            timers[2] = clock;
         }
      }
      if (timers[2] <= clock) {
         // Compared in units of 16: with target 143, up to 143 swaps in the last second lower the
         // odds, which means more swaps, and more than that raise them.
         if (tileSwitchTarget >> 4 >= tileSwitchCount >> 4) {
            tileSwitchOdds--;
         } else {
            tileSwitchOdds++;
         }
         tileSwitchCount = 0;
         if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
            timers[2] = clock + 1000;
         } else {
            timers[2] = clock;
         }
      }

      g.setClip(0, 0, 240, 299);
   }

   /**
    * Picks a tile cell in columns and rows 4–19 for a new object or ship, trying up to 150 random
    * cells. Every cell of the 3×3 block must be open water. For reqType 0 or 1 the cell must also
    * not be within one cell of any ship, while reqType 2 accepts any such cell.
    */
   public static void findSpawnPoint(int reqType) {
      int waterTiles;
      int y;
      int x;
      int[][] pos = new int[shipCount][2];
      // Ship positions in tile cells, taken once before the search.
      for (x = 0; x < shipCount; ++x) {
         pos[x][0] = shipData[x * 28 + 0] / 1200;
         pos[x][1] = shipData[x * 28 + 1] / 1200;
      }
      boolean found = false;
      int attempts = 0;
      while (attempts < 30 * 5 && !found) {
         spawnCell[0] = 4 + nextRandom(16);
         spawnCell[1] = 4 + nextRandom(16);
         waterTiles = 0;
         ++attempts;
         for (y = 0; y <= 8; ++y) {
            // Cells 4–19 plus offsets −1..1 stay inside the 24×24 map.
            x = tileMap[spawnCell[1] + neighborOffsets[2 * y + 1]][spawnCell[0] + neighborOffsets[2 * y]];
            if (--x >= 0 && x <= 7 && (x < 2 || x > 3)) {
               ++waterTiles;
            }
         }
         if (waterTiles < 9) continue;
         if (reqType == 1 || reqType == 0) {
            found = true;
            for (y = 0; y < shipCount; ++y) {
               if (spawnCell[0] < pos[y][0] - 1 || spawnCell[0] > pos[y][0] + 1 || spawnCell[1] < pos[y][1] - 1 || spawnCell[1] > pos[y][1] + 1)
                  continue;
               found = false;
            }
            continue;
         }
         if (reqType != 2) continue;
         found = true;
      }
      // After 150 failures, object requests get -888888 in both coordinates. Ship requests take
      // the first open-water cell found scanning rows 4–19 and columns 4–16; if even that finds
      // none, spawnCell keeps the last random try.
      if (!found) {
         x = 4;
         y = 4;
         if (reqType == 1 || reqType == 0) {
            spawnCell[0] = -888888;
            spawnCell[1] = -888888;
         } else {
            while (!found && y < 20) {
               if (tileMap[y][x] - 1 >= 0 && tileMap[y][x] - 1 <= 7 && (tileMap[y][x] - 1 < 2 || tileMap[y][x] - 1 > 3)) {
                  spawnCell[0] = x;
                  spawnCell[1] = y;
                  found = true;
                  continue;
               }
               if (++x <= 16) continue;
               x = 4;
               ++y;
            }
         }
      }
   }

   /**
    * Draws ship idx with its overlays: sinking marker, health overlay, bonus icon, hit animation
    * with the damage number, and a miss impact. It also advances the ship's sinking while visible.
    * The view used here comes from cameraPos clamped so that a whole screen stays on the map.
    */
   public static void drawEntity(Graphics g, int idx) {
      int worldX = cameraPos[0];
      int worldY = cameraPos[1];
      if (worldX < 6000) {
         worldX = 6000;
      } else if (worldX > 22800) {
         worldX = 22800;
      }
      if (worldY < 7475) {
         worldY = 7475;
      } else if (worldY > 21325) {
         worldY = 21325;
      }
      int viewLeft = worldX - 6000;
      int viewTop = worldY - 7475;
      int viewRightEdge = 12000 + viewLeft;
      int viewBottomEdge = 14950 + viewTop;
      int entityX = shipData[idx * 28 + 0];
      int entityY = shipData[idx * 28 + 1];

      // Ships up to 1000 units left or right and 950 up or down beyond the view still draw, so
      // partly visible sprites appear.
      if (viewLeft - 1000 <= entityX && viewRightEdge + 1000 >= entityX && viewTop - 950 <= entityY && viewBottomEdge + 950 >= entityY) {
         int localX = entityX / 50;
         int localY = entityY / 50;
         if (viewLeft >= 0) {
            localX = (entityX - viewLeft) / 50;
         }
         if (viewRightEdge > 28800) {
            localX = 240 - (28800 - entityX) / 50;
         }
         if (viewTop >= 0) {
            localY = (entityY - viewTop) / 50;
         }
         if (viewBottomEdge >= 28800) {
            localY = 299 - (28800 - entityY) / 50;
         }
         // The focused ship's position is taken before the 6-pixel lift; drawTarget and drawTrail
         // apply the lift themselves.
         if (idx == focusedShip) {
            focusScreenX = localX;
            focusScreenY = localY;
         }

         localY -= 6;

         // Each type has 24 frames, three animation frames for each of eight headings: type 2,
         // heading 5, frame 1 gives 3 × (5 + 16) + 1 = 64.
         int shipFrame = 3 * (shipData[idx * 28 + 2] + 8 * shipData[idx * 28 + 20]) + shipData[idx * 28 + 3];
         sprites[2].yShift = shipData[idx * 28 + 9];
         if (shipData[idx * 28 + 9] <= 22) {
            sprites[8].yShift = shipData[idx * 28 + 9];
         } else {
            sprites[8].yShift = 22;
         }

         // A sinking counter of 39 or more means the ship has gone under and is no longer drawn.
         if (shipData[idx * 28 + 9] >= 39) {
            return;
         }
         if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
            sprites[2].setPosition(localX - 20, localY - 19);
            sprites[2].setFrame(shipFrame);
            sprites[2].draw(g);
         }

         // On each 200 ms tick, a ship with no health left sinks further while visible: the
         // counter rises by 2 and the heading turns, so the 39 limit is reached after 20 ticks.
         // The sound plays once, when the counter reaches 6.
         if (timers[1] <= clock && shipData[idx * 28 + 8] <= 0 && shipData[idx * 28 + 9] < 39) {
            if (shipData[idx * 28 + 0] >= viewLeft && shipData[idx * 28 + 0] <= viewRightEdge
                  && shipData[idx * 28 + 1] >= viewTop && shipData[idx * 28 + 1] <= viewBottomEdge) {
               shipData[idx * 28 + 9] += 2;
               if (++shipData[idx * 28 + 2] >= 8) {
                  shipData[idx * 28 + 2] = 0;
               }
            }
            if (shipData[idx * 28 + 9] == 6) {
               soundPlayer.playSound(11);
               if (optionFlags[1]) {
                  Display.getDisplay(instance).vibrate(2000);
               }
            }
         }

         int health = 0;
         int spriteIndex;

         // Overlay group 0 for health 50 and up, 1 for 25–49, and 2 below 25 or while sinking. The
         // overlay is drawn only below full health.
         if (shipData[idx * 28 + 8] <= 0 && shipData[idx * 28 + 9] < 39) {
            spriteIndex = 2;
         } else {
            health = shipData[idx * 28 + 8];
            spriteIndex = 3 - (health + 25) / 25;
         }
         if (spriteIndex < 0) {
            spriteIndex = 0;
         }
         if (spriteIndex >= 3) {
            spriteIndex = 2;
         }
         if (health < 100) {
            // Three frames per group, cycled on every call through offset 12.
            int overlayFrame = spriteIndex * 3 + shipData[idx * 28 + 12];
            if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
               sprites[8].setPosition(localX - 10 + 5, localY - 11 + 2);
               sprites[8].setFrame(overlayFrame);
               sprites[8].draw(g);
            }
            shipData[idx * 28 + 12]++;
            if (shipData[idx * 28 + 12] >= 3) {
               shipData[idx * 28 + 12] -= 3;
            }
         }

         if (shipData[idx * 28 + 8] <= 0 && shipData[idx * 28 + 9] < 39) {
            int textFrame = shipData[idx * 28 + 9] / 2 % 4;
            int markY = localY + 19 - 32;
            markY += 6;
            if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
               sprites[16].setPosition(localX - 16, markY);
               sprites[16].setFrame(textFrame);
               sprites[16].draw(g);
            }
         }

         // While timers[6] runs, the focused ship shows its bonus icon. For bonus 3, the health
         // gained (offset 27) is written as +N%.
         if (timers[6] > clock && idx == focusedShip) {
            if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
               sprites[9].setPosition(localX + 20, localY - 40);
               sprites[9].setFrame(shipData[idx * 28 + 6]);
               sprites[9].draw(g);
            }
            if (shipData[focusedShip * 28 + 27] > 0 && shipData[focusedShip * 28 + 6] == 3) {
               String targetString = "+" + shipData[focusedShip * 28 + 27] + "%";
               int stringWidth = smallFont.stringWidth(targetString);
               textLeft = localX - (stringWidth >> 1);
               textRight = 240;
               textY = localY - 40;
               lineHeight = 18;
               textAlign = 0;
               textVerticalAlign = 0;
               drawOutlinedText(g, smallFont, 0xffffff, targetString, localX - (stringWidth >> 1), localY + 10);
            }
         }

         // During a hit animation, the last health change is shown in red beside the ship.
         if (shipData[idx * 28 + 10] >= 0) {
            if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
               sprites[10].setPosition(localX - 20, localY - 20);
               sprites[10].setFrame(shipData[idx * 28 + 10]);
               sprites[10].draw(g);
            }

            String targetString = shipData[idx * 28 + 27] + "%";
            int stringWidth = smallFont.stringWidth(targetString);
            textLeft = localX - (stringWidth >> 1);
            textRight = 240;
            textY = localY - 10;
            lineHeight = 18;
            textAlign = 0;
            textVerticalAlign = 0;
            if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
               drawOutlinedText(g, smallFont, 0xff0014, targetString, localX - (stringWidth >> 1), localY - 10);
            }
         }

         // A miss that landed in open water (eventCounts[3]) shows five frames of sprite 14; any
         // other miss shows four frames of sprite 10. The impact is drawn along with each visible
         // ship.
         if (missImpact[2] >= 0) {
            if (eventCounts[3] > 0) {
               int impactX = (missImpact[0] - viewLeft) / 50 - 12;
               int impactY = (missImpact[1] - viewTop) / 50 - 12;
               int impactFrame = missImpact[2];
               if (impactFrame < 5 && (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)) {
                  sprites[14].setPosition(impactX, impactY);
                  sprites[14].setFrame(impactFrame);
                  sprites[14].draw(g);
               }
            } else if (eventCounts[2] > 0) {
               int impactX = (missImpact[0] - viewLeft) / 50 - 20;
               int impactY = (missImpact[1] - viewTop) / 50 - 20;
               int impactFrame = missImpact[2];
               if (impactFrame < 4 && (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)) {
                  sprites[10].setPosition(impactX, impactY);
                  sprites[10].setFrame(impactFrame);
                  sprites[10].draw(g);
               }
            }
         }
      }
      // yShift is shared by all users of these sheets, so it is reset after drawing.
      sprites[2].yShift = 0;
      sprites[8].yShift = 0;
   }

   /**
    * Draws the aim marker at twice the heading's pixel offset from the focused ship; for heading 2
    * that is 30 pixels right. Frame 0 shows when the ship already faces aimDirection, frame 1
    * otherwise. Nothing is drawn while the ship is off screen.
    */
   public static void drawTarget(Graphics g, int idx) {
      int localX = focusScreenX;
      int localY = focusScreenY;

      localY -= 6;

      if (localX < 0 || localX >= 240 || localY < 0 || localY > 299) {
         return;
      }
      int dir = shipData[idx * 28 + 2];
      int xDir = directionOffsets[dir * 8 + 6];
      int yDir = directionOffsets[dir * 8 + 7];
      xDir *= 2;
      yDir *= 2;
      if (dir == aimDirection) {
         if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
            sprites[1].setPosition(localX + xDir - 4, localY + yDir - 4);
            sprites[1].setFrame(0);
            sprites[1].draw(g);
         }

      } else {
         if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
            sprites[1].setPosition(localX + xDir - 4, localY + yDir - 4);
            sprites[1].setFrame(1);
            sprites[1].draw(g);
         }
      }
   }

   // Draws a marker on the screen edge towards each entity outside the view
   public static void drawOffscreenMarkers(Graphics g) {
      int distSq;
      int f;
      // For each ship outside the view and not sunk, the line from the view centre toward it is
      // cut with the four screen edges (half sizes 120 and 149 pixels), and the valid cut nearest
      // the ship gets the marker. For an offset of (300, −100) pixels, the top and bottom cuts
      // fall outside. The right edge gives (120, −40), which becomes x 216 after clamping and y
      // 109 − 12 = 97.
      int centerX = viewX + (viewWidth >> 1);
      int centerY = viewY + (viewHeight >> 1);
      int[][] boardEdges = new int[4][2];
      for (int index = 0; index < shipCount; ++index) {
         int shipX = shipData[index * 28 + 0];
         int shipY = shipData[index * 28 + 1];
         if ((shipX >= viewX && shipX <= viewRight && shipY >= viewY && shipY <= viewBottom) || shipData[index * 28 + 19] == 1) continue;
         int dx = (shipX - centerX) / 50;
         int dy = (shipY - centerY) / 50;
         if (dy != 0) {
            boardEdges[0][0] = -149 * dx / dy;
            boardEdges[2][0] = 149 * dx / dy;
         } else {
            boardEdges[0][0] = -120;
            boardEdges[2][0] = 120;
         }
         if (dx != 0) {
            boardEdges[3][1] = dy * -120 / dx;
            boardEdges[1][1] = dy * 120 / dx;
         } else {
            boardEdges[3][1] = -149;
            boardEdges[1][1] = 149;
         }
         boardEdges[0][1] = -149;
         boardEdges[1][0] = 120;
         boardEdges[2][1] = 149;
         boardEdges[3][0] = -120;
         int distMin2 = Integer.MAX_VALUE;
         int edge = -1;
         for (f = 0; f < 4; ++f) {
            distSq = (boardEdges[f][0] - dx) * (boardEdges[f][0] - dx);
            distSq += (boardEdges[f][1] - dy) * (boardEdges[f][1] - dy);
            // Cuts outside the screen rectangle are skipped; among the rest, the one closest to
            // the ship's offset wins.
            if (distSq > distMin2 || boardEdges[f][0] < -120 || boardEdges[f][0] > 120 || boardEdges[f][1] < -149 || boardEdges[f][1] > 149) continue;
            distMin2 = distSq;
            edge = f;
         }
         boardEdges[edge][0] += 120;
         boardEdges[edge][1] += 149;
         // Clamping keeps the 24-pixel marker on screen, and shifting it 12 pixels along the edge
         // centres it on the cut.
         if (boardEdges[edge][0] < 0) {
            boardEdges[edge][0] = 0;
         }
         if (boardEdges[edge][0] > 216) {
            boardEdges[edge][0] = 216;
         }
         if (boardEdges[edge][1] < 0) {
            boardEdges[edge][1] = 0;
         }
         if (boardEdges[edge][1] > 275) {
            boardEdges[edge][1] = 275;
         }
         if (edge == 1 || edge == 3) {
            boardEdges[edge][1] -= 12;
         } else if (edge == 0 || edge == 2) {
            boardEdges[edge][0] -= 12;
         }
         if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
            sprites[21].setPosition(boardEdges[edge][0], boardEdges[edge][1]);
            sprites[21].setFrame(0);
            sprites[21].draw(g);
         }
      }
   }

   /**
    * Draws the five-segment turn marker around ship idx in its type colours. Each segment is a
    * 36-degree arc placed every 72 degrees, drawn twice with the inner arc inset by 3 pixels.
    */
   public static void drawSpinner(Graphics g, int idx) {
      int i;
      int entityX = shipData[idx * 28 + 0];
      int entityY = shipData[idx * 28 + 1];
      int screenX = (entityX - viewX) / 50 - 27;
      int screenY = (entityY - viewY) / 50 - 20 + 6;
      int shipType = shipData[idx * 28 + 20];
      for (i = 0; i < 5; ++i) {
         int angle = spinnerAngle + i * 72;
         g.setColor(shipParams[shipType * 23 + 1]);
         g.fillArc(screenX, screenY, 55, 40, angle, 36);
         g.setColor(shipParams[shipType * 23 + 2]);
         g.fillArc(screenX + 3, screenY + 3, 49, 34, angle - 3, 39);
      }
      // The rotation advances 9 degrees per call and wraps at 72, one period of the pattern.
      spinnerAngle += 9;
      if (spinnerAngle >= 72) {
         spinnerAngle = 0;
      }
   }

   /**
    * Draws power + 1 markers along the heading, starting at twice the pixel offset. Power 0 shows
    * one marker; power 3 shows four markers at 2 to 5 times the offset.
    */
   public static void drawTrail(Graphics g, int idx) {
      int i;
      int localX = focusScreenX;
      int localY = focusScreenY;

      localY -= 6;
      int dir = shipData[idx * 28 + 2];
      int xDir = directionOffsets[dir * 8 + 6];
      int yDir = directionOffsets[dir * 8 + 7];

      i = 1;
      if (localX < 0 || localX >= 240 || localY < 0 || localY > 299) {
         return;
      }

      for (int index = 0; index <= shipData[idx * 28 + 4]; ++index) {
         ++i;

         if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
            sprites[1].setPosition(localX + xDir * i - 4, localY + yDir * i - 4);
            sprites[1].setFrame(0);
            sprites[1].draw(g);
         }
      }
   }

    /**
     * Draws the shots in flight with their shadows and steps them on;
     * returns true when no shot is left in flight.
     */
    public static boolean drawExplosions(Graphics g)
    {
        g.setColor(0x000000);
        g.setClip(0, 0, 240, 299);
        
        boolean done = true;
        
        for (int i = 0; i < shipCount; ++i)
        {
            int shotTimer = shipData[i * 28 + 15];
            
            // A shot starts with 10 frames left, so the flash restarts with it.
            if (shotTimer == 10)
            {
                shotFrame = 0;
            }
            
            if (shotTimer > 0)
            {
                // The camera follows the target while a shot flies.
                focusedShip = nearestShip;
                int shotStep = 10 - shotTimer;
                int centerX = shipData[i * 28 + 0];
                int centerY = shipData[i * 28 + 1];
                // The shot moves one tenth of the way per frame: 7 frames left means step 3, three
                // steps from the shooter.
                int shotX = centerX + shotStep * shipData[i * 28 + 13];
                int shotY = centerY + shotStep * shipData[i * 28 + 14];
                int drawX = (shotX - viewX) / 50;
                int drawY = (shotY - viewY) / 50;
                
                if (shotFrame < 5)
                {
                    int splashX = (centerX - viewX) / 50 - 24;
                    int splashY = (centerY - viewY) / 50 - 6 - 14;
                    
                    // Sprites are drawn and timers run only in these states
                    if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
                    {
                        sprites[13].setPosition(splashX, splashY);
                        sprites[13].setFrame(shotFrame);
                        sprites[13].draw(g);
                    }
                }
                
                // Height of the arc, highest halfway through the flight
                int jump = 6 - ((shotStep - 5) < 0 ? -(shotStep - 5) : (shotStep - 5)) * 1000 / 833;
                
                // The formula gives 6 − |step − 5| × 1000 / 833. Step 0 gives 0 and step 2 gives
                // 3, while step 5 would give 6, which is capped to 5, the last frame.
                if (jump >= 6)
                {
                    jump = 5;
                }
                else if (jump < 0)
                {
                    jump = 0;
                }
                
                if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
                {
                    sprites[15].setPosition(drawX - 6, drawY - 4 + 8);
                    sprites[15].setFrame(jump);
                    sprites[15].draw(g);
                }
                
                if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
                {
                    // The ball is lifted 12 pixels per arc frame above its shadow.
                    sprites[12].setPosition(drawX - 12, drawY - 12 - jump * 12);
                    sprites[12].setFrame(jump);
                    sprites[12].draw(g);
                }
                
                // Every 100 ms the flash advances and the shot moves on, but only while the
                // shooter is in view, so the camera can catch up first.
                if (timers[11] <= clock)
                {
                    shotFrame++;
                    
                    if (shipData[i * 28 + 0] >= viewX && shipData[i * 28 + 0] <= viewRight && shipData[i * 28 + 1] >= viewY && shipData[i * 28 + 1] <= viewBottom)
                    {
                        shipData[i * 28 + 15]--;
                    }
                    
                    // Halfway through (5 frames left), a sound marks the result: 10 for a hit, 9
                    // for a miss into open water, 8 for another miss.
                    if (eventCounts[1] > 0)
                    {
                        if (shipData[i * 28 + 15] == 5)
                        {
                            soundPlayer.playSound(10);
                        }
                    }
                    else if (eventCounts[3] > 0)
                    {
                        if (shipData[i * 28 + 15] == 5)
                        {
                            soundPlayer.playSound(9);
                        }
                    }
                    else if (shipData[i * 28 + 15] == 5)
                    {
                        soundPlayer.playSound(8);
                    }
                    
                    if ((displayMode == 3) || (displayMode == 1) || (gameState == 13) || (gameState == 2))
                    {
                        timers[11] = clock + 100;
                    }
                    else
                    {
                        timers[11] = clock;
                    }
                }
                
                done = false;
            }
        }
        
        return done;
    }
    
    /**
     * Draws interface elements: the wind indicator and the bonus icons.
     */
    public static void drawHud(Graphics g)
    {
        int direction = windDirection;
        
        // The wind heading is wrapped into 0–7 to select the indicator frame.
        if (direction < 0)
        {
            direction += 8;
        }
        if (direction >= 8)
        {
            direction -= 8;
        }
        
        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
            g.drawImage(images[0], 206, 2, anchor);
        
        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
        {
            sprites[7].setPosition(206, 2);
            sprites[7].setFrame(direction);
            sprites[7].draw(g);
        }
        
        // The current ship's bonus icon sits in the top-left corner while it has one.
        if (shipData[currentShip * 28 + 6] != -1 && (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2))
        {
            sprites[9].setPosition(0, 0);
            sprites[9].setFrame(shipData[currentShip * 28 + 6]);
            sprites[9].draw(g);
        }
        
        // A marker in the lower right shows that the current ship has controller 3.
        if (shipData[currentShip * 28 + 22] == 3 && (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2))
        {
            g.drawImage(images[3], 219, 278, anchor);
        }
        
        int barHeight;
        
        // Wind strength 0, 1 or 2 gives a red bar 0, 9 or 18 pixels high ending at y 22.
        if (windStrength == 0)
        {
            barHeight = 0;
        }
        else if (windStrength == 1)
        {
            barHeight = 9;
        }
        else
        {
            barHeight = 18;
        }
        
        g.setColor(0xff0014);
        g.fillRect(232, 22 - barHeight, 3, barHeight);
    }
    
    /**
     * Draws the current status.
     */
    public static void drawStatus(Graphics g)
    {
        // A keys-controlled ship gets a blinking prompt (two frames, 500 ms each); a computer ship
        // gets text 85 instead.
        if (shipData[currentShip * 28 + 22] == 1)
        {
            if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
            {
                sprites[19].setPosition(109, 270);
                sprites[19].setFrame(blinkFrame);
                sprites[19].draw(g);
            }
            
            if (timers[10] <= clock)
            {
                blinkFrame++;
                
                if (blinkFrame >= 2)
                {
                    blinkFrame = 0;
                }
                
                if ((displayMode == 3) || (displayMode == 1) || (gameState == 13) || (gameState == 2))
                {
                    timers[10] = clock + 500;
                }
                else
                {
                    timers[10] = clock;
                }
            }
        }
        else if (shipData[currentShip * 28 + 22] == 3)
        {
            String statusText = getText(85);
            int statusTextWidth = titleFont.stringWidth(statusText);
            drawTextBlock(g, titleFont, statusText, (240 - statusTextWidth) >> 1, 279, 0xfff0bc, 0xffd958, 0xe89e00, 0x553333);
        }
    }
    
    /**
     * Moves the player's ship: whirlpools, coast, collisions with other
     * ships, pickups and wrapping at the map edge.
     */
    public static void updatePlayerShip()
    {
        // The wind heading is clamped to 0–7 before it indexes directionOffsets.
        if (windDirection >= 8)
        {
            windDirection = 7;
        }
        if (windDirection < 0)
        {
            windDirection = 0;
        }
        
        // A ship out of health that is still sinking, or already sunk, does not move.
        boolean isDead = shipData[currentShip * 28 + 8] <= 0 && shipData[currentShip * 28 + 9] < 39 || shipData[currentShip * 28 + 19] == 1;
        
        if (!isDead)
        {
            int newX = shipData[currentShip * 28 + 0];
            int newY = shipData[currentShip * 28 + 1];
            int dir = shipData[currentShip * 28 + 2];
            int stepX = directionOffsets[dir * 8 + 2];
            int stepY = directionOffsets[dir * 8 + 3];
            
            // A step is taken only while steps remain. Bonus type 0 makes the ship ignore the
            // wind; otherwise the push is windStrength times the wind row's per-step offsets, so a
            // straight wind at strength 2 adds 26 units.
            if (shipData[currentShip * 28 + 5] > 0)
            {
                if (shipData[currentShip * 28 + 6] == 0)
                {
                    newX += stepX;
                    newY += stepY;
                }
                else
                {
                    newX += stepX + windStrength * directionOffsets[windDirection * 8 + 4];
                    newY += stepY + windStrength * directionOffsets[windDirection * 8 + 5];
                }
            }
            
            // The four pulling objects act as follows. Inside about 707 units (500000 squared),
            // the heading jitters by one. Inside 2000 units, the candidate point is pulled 25
            // units per axis toward the object, with an extra 15-unit pull once y is already
            // within 25.
            for (int j = 0; j <= 3; j++)
            {
                int diffX = newX - mapObjects[j * 5 + 0];
                int diffY = newY - mapObjects[j * 5 + 1];
                int distSq = diffX * diffX + diffY * diffY;
                
                if (distSq < 4000000)
                {
                    if (distSq < 500000)
                    {
                        eventCounts[14]++;
                        shipData[currentShip * 28 + 2] += nextSignedRandom(2);
                        
                        if (shipData[currentShip * 28 + 2] < 0)
                        {
                            shipData[currentShip * 28 + 2] += 8;
                        }
                        else if (shipData[currentShip * 28 + 2] >= 8)
                        {
                            shipData[currentShip * 28 + 2] -= 8;
                        }
                    }
                    else if (distSq < 4000000)
                    {
                        eventCounts[15]++;
                        
                        if (newX - 25 > mapObjects[j * 5 + 0])
                        {
                            newX -= 25;
                        }
                        else if (newX + 25 < mapObjects[j * 5 + 0])
                        {
                            newX += 25;
                        }
                        
                        if (newY - 25 > mapObjects[j * 5 + 1])
                        {
                            newY -= 25;
                        }
                        else if (newY + 25 < mapObjects[j * 5 + 1])
                        {
                            newY += 25;
                        }
                        else if (distSq < 4000000)
                        {
                            if (newX - 15 > mapObjects[j * 5 + 0])
                            {
                                newX -= 15;
                            }
                            else if (newX + 15 < mapObjects[j * 5 + 0])
                            {
                                newX += 15;
                            }
                            
                            if (newY - 15 > mapObjects[j * 5 + 1])
                            {
                                newY -= 15;
                            }
                            else if (newY + 15 < mapObjects[j * 5 + 1])
                            {
                                newY += 15;
                            }
                        }
                    }
                }
            }
            
            int gridX = newX / 1200;
            int gridY = newY / 1200;
            // The tile under the candidate point decides between bouncing, moving and ramming.
            int tile = tileMap[gridY][gridX] - 1;
            
            // Coast, land and the two obstacle tiles block the step. A living ship's stored
            // position is pushed back one step, and its heading is replaced according to the range
            // the tile's shape falls in.
            if ((tile >= 8 && tile <= 75) || (tile >= 76 && tile <= 89) || (tile >= 2 && tile <= 3))
            {
                if ((shipData[currentShip * 28 + 8] > 0) || (shipData[currentShip * 28 + 9] >= 39))
                {
                    shipData[currentShip * 28 + 0] -= directionOffsets[dir * 8 + 2];
                    shipData[currentShip * 28 + 1] -= directionOffsets[dir * 8 + 3];
                }
                
                // Bounce off the coast depending on the tile's shape
                if (tile >= 45 && tile <= 52 && ((tile < 2) || (tile > 3)))
                {
                    if (dir == 3)
                    {
                        dir = 1;
                    }
                    else if (dir == 4)
                    {
                        dir = 0;
                    }
                    else if (dir == 5)
                    {
                        dir = 7;
                    }
                    else
                    {
                        dir = 0;
                    }
                }
                else if (tile >= 53 && tile <= 58)
                {
                    if (dir == 4)
                    {
                        dir = 2;
                    }
                    else if (dir == 5)
                    {
                        dir = 1;
                    }
                    else if (dir == 6)
                    {
                        dir = 0;
                    }
                    else
                    {
                        dir = 1;
                    }
                }
                else if (tile >= 59 && tile <= 70)
                {
                    if (dir == 5)
                    {
                        dir = 3;
                    }
                    else if (dir == 6)
                    {
                        dir = 2;
                    }
                    else if (dir == 7)
                    {
                        dir = 1;
                    }
                    else
                    {
                        dir = 5;
                    }
                }
                else if (tile >= 71 && tile <= 76)
                {
                    if (dir == 6)
                    {
                        dir = 4;
                    }
                    else if (dir == 7)
                    {
                        dir = 3;
                    }
                    else if (dir == 0)
                    {
                        dir = 2;
                    }
                    else
                    {
                        dir = 3;
                    }
                }
                else if (tile >= 31 && tile <= 44)
                {
                    if (dir == 1)
                    {
                        dir = 3;
                    }
                    else if (dir == 0)
                    {
                        dir = 4;
                    }
                    else if (dir == 7)
                    {
                        dir = 5;
                    }
                    else
                    {
                        dir = 4;
                    }
                }
                else if (tile >= 25 && tile <= 30)
                {
                    if (dir == 2)
                    {
                        dir = 4;
                    }
                    else if (dir == 1)
                    {
                        dir = 5;
                    }
                    else if (dir == 0)
                    {
                        dir = 6;
                    }
                    else
                    {
                        dir = 5;
                    }
                }
                else if (tile >= 15 && tile <= 24)
                {
                    if (dir == 3)
                    {
                        dir = 5;
                    }
                    else if (dir == 2)
                    {
                        dir = 6;
                    }
                    else if (dir == 1)
                    {
                        dir = 7;
                    }
                    else
                    {
                        dir = 6;
                    }
                }
                else if (tile >= 9 && tile <= 14)
                {
                    if (dir == 2)
                    {
                        dir = 0;
                    }
                    else if (dir == 3)
                    {
                        dir = 7;
                    }
                    else if (dir == 4)
                    {
                        dir = 6;
                    }
                    else
                    {
                        dir = 7;
                    }
                }
                else if (tile >= 2 && tile <= 3)
                {
                    // Obstacle tiles reverse the heading, so 6 becomes 2.
                    dir -= 4;
                    
                    if (dir < 0)
                    {
                        dir += 8;
                    }
                }
                
                shipData[currentShip * 28 + 2] = dir;
                
                // Damage of 20–29 is dealt only when the cell differs from the last coast cell, so
                // scraping along one cell costs once. The hit also starts the hit animation,
                // vibrates outside simulation (subState 213), plays a sound only in live movement
                // (205), and halves the remaining steps, for example from 12 to 6.
                if ((lastCoastCell[0] != gridX) || (lastCoastCell[1] != gridY))
                {
                    lastCoastCell[0] = gridX;
                    lastCoastCell[1] = gridY;
                    shipData[currentShip * 28 + 27] = -(20 + nextRandom(10));
                    shipData[currentShip * 28 + 8] += shipData[currentShip * 28 + 27];
                    
                    if (shipData[currentShip * 28 + 8] < 0)
                    {
                        shipData[currentShip * 28 + 8] = 0;
                    }
                    
                    if ((displayMode == 3) || (displayMode == 1) || (gameState == 13) || (gameState == 2))
                    {
                        timers[7] = clock + 110;
                    }
                    else
                    {
                        timers[7] = clock;
                    }
                    
                    shipData[currentShip * 28 + 10] = 0;
                    
                    if (subState != 213 && (optionFlags[1]))
                    {
                        Display.getDisplay(instance).vibrate(500);
                    }
                    
                    if (subState == 205)
                    {
                        soundPlayer.playSound(7);
                    }
                    
                    eventCounts[4]++;
                    shipData[currentShip * 28 + 5] = shipData[currentShip * 28 + 5] >> 1;
                }
            }
            else if (!collisionFound)
            {
                // Only one ram is handled per batch of movement steps, since collisionFound stays
                // set until subState 205 or 213 clears it.
                boolean isBlocked = false;
                
                for (int i = 0; i < shipCount; i++)
                {
                    // A ram needs another ship that has health, is not showing a hit, and is
                    // within 20 pixels (400 squared).
                    if ((shipData[i * 28 + 10] < 0) && ((shipData[i * 28 + 8] > 0) || (shipData[i * 28 + 9] >= 39))
                            && (shipData[i * 28 + 8] > 0) && (i != currentShip))
                    {
                        int diffX = (newX - shipData[i * 28 + 0]) / 50;
                        int diffY = (newY - shipData[i * 28 + 1]) / 50;
                        
                        if (diffX * diffX + diffY * diffY < 400)
                        {
                            isBlocked = true;
                            collisionFound = true;
                            
                            // Damage is dealt at most once per frame for each ship
                            if (shipData[i * 28 + 21] != turnCycle)
                            {
                                // Offset 21 holds the turnCycle of the last ram damage, and
                                // subState 205 sets it to turnCycle − 1 on entry, so each rammed
                                // ship is damaged once per move. Both ships lose 20–29.
                                shipData[i * 28 + 27] = -(20 + nextRandom(10));
                                shipData[i * 28 + 8] += shipData[i * 28 + 27];
                                
                                if (shipData[i * 28 + 8] < 0)
                                {
                                    shipData[i * 28 + 8] = 0;
                                }
                                
                                if ((displayMode == 3) || (displayMode == 1) || (gameState == 13) || (gameState == 2))
                                {
                                    timers[7] = clock + 110;
                                }
                                else
                                {
                                    timers[7] = clock;
                                }
                                
                                shipData[i * 28 + 10] = 0;
                                
                                if (subState != 213 && (optionFlags[1]))
                                {
                                    Display.getDisplay(instance).vibrate(500);
                                }
                                
                                if (subState == 205)
                                {
                                    soundPlayer.playSound(7);
                                }
                                
                                eventCounts[5]++;
                                shipData[currentShip * 28 + 27] = -(20 + nextRandom(10));
                                shipData[currentShip * 28 + 8] += shipData[currentShip * 28 + 27];
                                
                                if (shipData[currentShip * 28 + 8] < 0)
                                {
                                    shipData[currentShip * 28 + 8] = 0;
                                }
                                
                                if ((displayMode == 3) || (displayMode == 1) || (gameState == 13) || (gameState == 2))
                                {
                                    timers[7] = clock + 110;
                                }
                                else
                                {
                                    timers[7] = clock;
                                }
                                
                                shipData[currentShip * 28 + 10] = 0;
                                
                                if (subState != 213 && (optionFlags[1]))
                                {
                                    Display.getDisplay(instance).vibrate(500);
                                }
                            }
                            
                            // After a ram, the rammed ship takes over the rammer's heading, the
                            // rammer turns around, and its remaining steps halve.
                            isDead = (shipData[currentShip * 28 + 8] <= 0);
                            
                            shipData[currentShip * 28 + 5] = shipData[currentShip * 28 + 5] >> 1;
                            shipData[i * 28 + 2] = shipData[currentShip * 28 + 2];
                            shipData[currentShip * 28 + 2] += 4;
                            
                            if (shipData[currentShip * 28 + 2] >= 8)
                            {
                                shipData[currentShip * 28 + 2] -= 8;
                            }
                            
                            shipData[i * 28 + 21] = turnCycle;
                        }
                    }
                }
                
                // A sinking or sunk ship loses its remaining steps.
                if (shipData[currentShip * 28 + 8] <= 0 && shipData[currentShip * 28 + 9] < 39 || shipData[currentShip * 28 + 9] >= 39 || shipData[currentShip * 28 + 19] == 1)
                {
                    shipData[currentShip * 28 + 5] = 0;
                }
                
                // The candidate point is committed only for an unblocked step of a ship that is
                // still in play.
                if (!isBlocked && ((shipData[currentShip * 28 + 8] > 0) || (shipData[currentShip * 28 + 9] >= 39)) && (shipData[currentShip * 28 + 19] != 1))
                {
                    shipData[currentShip * 28 + 0] = newX;
                    shipData[currentShip * 28 + 1] = newY;
                }
            }
            
            // Pickups 4–11 are collected when they are within 1250 units (1562500 squared), have
            // faded in to counter 12 or below, and lie on the map.
            for (int slot = 4; slot <= 11; slot++)
            {
                int objX = mapObjects[slot * 5 + 0];
                int objY = mapObjects[slot * 5 + 1];
                int diffX = objX - shipData[currentShip * 28 + 0];
                int diffY = objY - shipData[currentShip * 28 + 1];
                
                if (diffX * diffX + diffY * diffY <= 1562500 && mapObjects[slot * 5 + 4] <= 12 && objX > 0)
                {
                    // The simulated moves of subState 213 must not change tileMap or the random
                    // buffer, which the trial snapshot does not restore, so the pickup is
                    // relocated only in live play.
                    if (subState != 213)
                    {
                        for (int n = 0; n < 256; n++)
                        {
                            randomBuffer[n] = random.nextInt();
                        }
                        
                        int cellX = mapObjects[slot * 5 + 0] / 1200;
                        int cellY = mapObjects[slot * 5 + 1] / 1200;
                        
                        if (cellX >= 0 && cellX < 24)
                        {
                            if (nextRandom(10) == 0)
                            {
                                tileMap[cellY][cellX] = 1;
                            }
                            else
                            {
                                tileMap[cellY][cellX] = 8;
                            }
                        }
                        
                        findSpawnPoint(1);
                        
                        if (spawnCell[0] >= 0 && spawnCell[0] < 24)
                        {
                            tileMap[spawnCell[1]][spawnCell[0]] = 92;
                        }
                        
                        mapObjects[slot * 5 + 0] = spawnCell[0] * 1200 + 600;
                        mapObjects[slot * 5 + 1] = spawnCell[1] * 1200 + 600;
                        mapObjects[slot * 5 + 2] = 1;
                        mapObjects[slot * 5 + 3] = nextRandom(3);
                        mapObjects[slot * 5 + 4] = 23;
                        
                        if ((displayMode == 3) || (displayMode == 1) || (gameState == 13) || (gameState == 2))
                        {
                            timers[13 + slot - 4] = clock + 25000 + nextRandom(30000);
                        }
                        else
                        {
                            timers[13 + slot - 4] = clock;
                        }
                    }
                    
                    // applyBonus rolls the bonus from bonusPending, and pickupTaken feeds the
                    // computer's trial scoring.
                    bonusPending = true;
                    pickupTaken = true;
                }
            }
            
            if (!isDead)
            {
                // Wrap around at the map edge
                boolean wrapped = false;
                
                // Tested on the candidate cell: columns 0–1 move the ship to 26399, just inside
                // column 21, and columns 22–23 move it to 2401 in column 2; rows work the same
                // way.
                if (gridX < 2)
                {
                    shipData[currentShip * 28 + 0] = 26399;
                    wrapped = true;
                }
                else if (gridX > 21)
                {
                    shipData[currentShip * 28 + 0] = 2401;
                    wrapped = true;
                }
                
                if (gridY < 2)
                {
                    shipData[currentShip * 28 + 1] = 26399;
                    wrapped = true;
                }
                else if (gridY > 21)
                {
                    shipData[currentShip * 28 + 1] = 2401;
                    wrapped = true;
                }
                
                if (wrapped)
                {
                    if (subState == 205)
                    {
                        soundPlayer.playSound(6);
                    }
                    
                    eventCounts[10]++;
                }
            }
        }
        
        // Steps left count down on every call, even below zero; subState 205 only waits for them
        // to stop being positive.
        shipData[currentShip * 28 + 5]--;
        
        // While ten or more steps remain, the coast-cell memory is cleared, so a long move can be
        // hurt by the same cell again.
        if (shipData[currentShip * 28 + 5] >= 10)
        {
            lastCoastCell[0] = -1;
            lastCoastCell[1] = -1;
        }
    }
    
    /**
     * Applies a random bonus after a pickup and clears it once it has run out.
     */
    public static void applyBonus()
    {
        int bonusType = shipData[currentShip * 28 + 6];
        
        if (bonusPending)
        {
            bonusPending = false;
            // Type 2 is rerolled half the time, giving it a chance of 5/32 against 9/32 for each
            // other type.
            bonusType = nextRandom(4);
            
            if ((bonusType == 2) && (nextRandom(2) == 0))
            {
                bonusType = nextRandom(4);
            }
            
            shipData[currentShip * 28 + 6] = bonusType;
            
            // Type 2 deals 20–29 damage and expires after the next turn cycle.
            if (bonusType == 2)
            {
                shipData[currentShip * 28 + 27] = -(20 + nextRandom(10));
                shipData[currentShip * 28 + 8] += shipData[currentShip * 28 + 27];
                
                if (shipData[currentShip * 28 + 8] < 0)
                {
                    shipData[currentShip * 28 + 8] = 0;
                }
                
                shipData[currentShip * 28 + 7] = turnCycle + 1;
                
                if (subState == 205)
                {
                    if ((displayMode == 3) || (displayMode == 1) || (gameState == 13) || (gameState == 2))
                    {
                        timers[6] = clock + 2000;
                    }
                    else
                    {
                        timers[6] = clock;
                    }
                    
                    if ((displayMode == 3) || (displayMode == 1) || (gameState == 13) || (gameState == 2))
                    {
                        timers[7] = clock + 110;
                    }
                    else
                    {
                        timers[7] = clock;
                    }
                    
                    shipData[currentShip * 28 + 10] = 0;
                    
                    if (subState != 213 && (optionFlags[1]))
                    {
                        Display.getDisplay(instance).vibrate(500);
                    }
                }
            }
            else if (bonusType == 0)
            {
                // Type 0, which makes updatePlayerShip ignore the wind, lasts two turn cycles.
                if (subState == 205)
                {
                    if ((displayMode == 3) || (displayMode == 1) || (gameState == 13) || (gameState == 2))
                    {
                        timers[6] = clock + 2000;
                    }
                    else
                    {
                        timers[6] = clock;
                    }
                    
                    if (bonusType != 2 && bonusType != 3)
                    {
                        shipData[currentShip * 28 + 7] = turnCycle + 2;
                    }
                    else
                    {
                        shipData[currentShip * 28 - 1] = turnCycle + 2;
                    }
                }
            }
            else if (bonusType == 1)
            {
                // Type 1 has expiry -1, so it stays until subState 206 spends it on an extra shot.
                if (subState == 205)
                {
                    shipData[currentShip * 28 + 7] = -1;
                    
                    if ((displayMode == 3) || (displayMode == 1) || (gameState == 13) || (gameState == 2))
                    {
                        timers[6] = clock + 2000;
                    }
                    else
                    {
                        timers[6] = clock;
                    }
                }
            }
            else if (bonusType == 3)
            {
                // Type 3 heals 30–39, capped at 100. Offset 27 holds the health actually gained,
                // which is 0 at full health.
                if (shipData[currentShip * 28 + 8] == 100)
                {
                    shipData[currentShip * 28 + 27] = 0;
                }
                else
                {
                    int oldHealth = shipData[currentShip * 28 + 8];
                    shipData[currentShip * 28 + 27] = 20 + nextRandom(10) + 10;
                    shipData[currentShip * 28 + 8] += shipData[currentShip * 28 + 27];
                    
                    if (shipData[currentShip * 28 + 8] > 100)
                    {
                        shipData[currentShip * 28 + 27] = 100 - oldHealth;
                        shipData[currentShip * 28 + 8] = 100;
                    }
                }
                
                if (subState == 205)
                {
                    if ((displayMode == 3) || (displayMode == 1) || (gameState == 13) || (gameState == 2))
                    {
                        timers[6] = clock + 2000;
                    }
                    else
                    {
                        timers[6] = clock;
                    }
                    
                    shipData[currentShip * 28 + 7] = turnCycle + 1;
                }
            }
            
            if (subState == 205)
            {
                if (bonusType == 2)
                {
                    soundPlayer.playSound(7);
                }
                else
                {
                    soundPlayer.playSound(5);
                }
            }
        }
        
        // During live movement, a bonus ends once the ship has no steps left and its expiry cycle
        // has come; an expiry of -1 never ends this way.
        if ((subState == 205) && (bonusType != -1) && (shipData[currentShip * 28 + 5] <= 0) && (shipData[currentShip * 28 + 7] <= turnCycle) && (shipData[currentShip * 28 + 7] != -1))
        {
            shipData[currentShip * 28 + 6] = -1;
            timers[6] = clock;
        }
    }

    public static void drawSlotList(Graphics g, String title) {  // draws the title and one column per entity
        int stringWidth = titleFont.stringWidth(title);
        textLeft = 0;
        textRight = 240;
        textY = 20;
        lineHeight = 18;
        textAlign = 1;
        textVerticalAlign = 0;
        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
            drawOutlinedText(g, titleFont, 0xffd958, title, 240 - stringWidth >> 1, 20);
        }
        // Columns are 40 pixels wide and centred: two ships start at x 80, four at x 40. When the
        // title wraps, the rows move down; a 36-pixel title puts them at y 61.
        int entityX = 240 - 40 * shipCount >> 1;
        int topY = 43;
        if (20 + textBlockHeight > 43) topY = 43 + (25 + textBlockHeight - 43);
        for (int i = 0; i < shipCount; i++) {
            int entityY = topY;
            // In gameType 1, an extra row marks computer ships.
            if (gameType == 1) {
                if (shipData[i * 28 + 22] == 3 && (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)) {
                    g.drawImage(images[3], entityX + 12, entityY, anchor);
                }
                entityY += 18;
            }
            int shipType = shipData[i * 28 + 20];
            // The current ship's icon gets a lighter frame.
            if (i == currentShip) {  // current entity (draw brighter)
                g.setColor(0x333333);
                g.fillRect(entityX + 8, entityY, 28, 28);
                g.setColor(0xffe659);
                g.fillRect(entityX + 8 - 2, entityY - 2, 28, 28);
                g.setColor(0x000000);
                g.fillRect((entityX + 8) - 1, (entityY) - 1, 28 - 2, 28 - 2);
                if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                    sprites[18].setPosition(entityX + 8, entityY);
                    sprites[18].setFrame(shipType);
                    sprites[18].draw(g);
                }
            } else {
                g.setColor(0x333333);
                g.fillRect(entityX + 8, entityY, 28 - 2, 28 - 2);
                g.setColor(0x000000);
                g.fillRect((entityX + 8) - 1, (entityY) - 1, 28 - 2, 28 - 2);
                if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                    sprites[18].setPosition(entityX + 8, entityY);
                    sprites[18].setFrame(shipType);
                    sprites[18].draw(g);
                }
            }
            entityY += 28 + 6;
            String health = shipData[i * 28 + 25] + "%";
            stringWidth = titleFont.stringWidth(health);
            stringWidth = 40 - stringWidth;
            stringWidth = stringWidth >> 1;
            int fontColor = 0xffffff;
            // Health is drawn red at 25 or less, yellow at 75 or less, and white above; a wrecked
            // ship shows sprite 21 instead.
            if (shipData[i * 28 + 8] <= 25) fontColor = 0xff0014;
            else if (shipData[i * 28 + 8] <= 75) fontColor = 0xffe659;
            textLeft = entityX + stringWidth;
            textRight = 240;
            textY = entityY;
            lineHeight = 18;
            textAlign = 0;
            textVerticalAlign = 0;
            if (shipData[i * 28 + 8] <= 0) {
                if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                    sprites[21].setPosition(entityX + 8, entityY - 6);
                    sprites[21].setFrame(nextRandom(2));
                    sprites[21].draw(g);
                }
            } else if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                drawOutlinedText(g, smallFont, fontColor, health, entityX + stringWidth, entityY);
            }
            entityY += 23;
            String scoreText = "" + shipData[i * 28 + 24];
            stringWidth = smallFont.stringWidth(scoreText);
            stringWidth = 40 - stringWidth;
            stringWidth = stringWidth >> 1;
            textLeft = entityX + stringWidth;
            textRight = 240;
            textY = entityY;
            lineHeight = 18;
            textAlign = 0;
            textVerticalAlign = 0;
            // A score still counting toward its target is drawn lighter than a settled one.
            if (shipData[i * 28 + 23] != shipData[i * 28 + 24]) {
                if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                    drawOutlinedText(g, smallFont, 0xfff0bc, scoreText, entityX + stringWidth, entityY);
                }
            } else if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                drawOutlinedText(g, smallFont, 0xe89e00, scoreText, entityX + stringWidth, entityY);
            }
            entityY += 23;
            if (shipData[i * 28 + 6] != -1 && (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)) {
                sprites[9].setPosition(entityX + 8, entityY);
                sprites[9].setFrame(shipData[i * 28 + 6]);
                sprites[9].draw(g);
            }
            entityY += 29;
            entityX += 40;
        }
        // On each 200 ms tick, the shown health (offset 25) closes half the gap to the real health
        // and snaps when within 2: 100 heading for 70 runs 85, 78, 74, 72, 70. Only once health
        // has settled does the shown score (offset 24) step by one toward the real score.
        if (timers[1] > clock) return;
        for (int i = 0; i < shipCount; i++) {
            if (shipData[i * 28 + 8] > shipData[i * 28 + 25]) {
                int diff = shipData[i * 28 + 8] - shipData[i * 28 + 25];
                if (diff <= 2) shipData[i * 28 + 25] = shipData[i * 28 + 8];
                else shipData[i * 28 + 25] += diff >> 1;
            } else if (shipData[i * 28 + 8] < shipData[i * 28 + 25]) {
                int diff = shipData[i * 28 + 25] - shipData[i * 28 + 8];
                if (diff <= 2) shipData[i * 28 + 25] = shipData[i * 28 + 8];
                else shipData[i * 28 + 25] -= diff >> 1;
            } else if (shipData[i * 28 + 23] > shipData[i * 28 + 24]) {
                shipData[i * 28 + 24]++;
            } else if (shipData[i * 28 + 23] < shipData[i * 28 + 24]) {
                shipData[i * 28 + 24]--;
            }
        }
    }

    /**
     * Builds the five prebuilt forms (help, bonuses, ship types, about, game menu) with their
     * texts and commands. The bonus and ship pictures are drawn from sprite sheets into a scratch
     * image, copied into immutable images with Image.createImage, and cached in static fields; the
     * scratch image is then released.
     */
    private void buildForms() {
        formGameHelp = new Form(getText(5));
        formGameHelp.append(getText(29));
        formGameHelp.append(
                "\n\n" + getText(44) +
                        ":\n\n" + getText(46) +
                        ": " + getText(4) +
                        "\n\n" + getText(53) +
                        ": " + getText(45) +
                        "\n\n" + getText(67) +
                        ": " + getText(18));

        // Priority 27 becomes command 27 in handleCommand, which returns to screen 7.
        formGameHelp.addCommand(new Command(getText(7), Command.BACK, 27));
        formGameHelp.setCommandListener(this);

        // Main Menu

        formBonuses = new Form(getText(41));

        if (sprites[9] == null) {

            try {

                sprites[9] = new SpriteAnimation(Image.createImage("/images/11.png"), 24, 24);

            } catch (IOException e) { }

        }

        if (images[8] == null) images[8] = Image.createImage(24, 24);
        Graphics bonusIcons;

        if (bonusIcon0 == null || bonusIcon1 == null || bonusIcon2 == null || bonusIcon3 == null) {

            bonusIcons = images[8].getGraphics();
            bonusIcons.setColor(0xffffff);
            bonusIcons.fillRect(0, 0, 24, 24);
            sprites[9].setFrame(0);
            sprites[9].setPosition(0, 0);
            sprites[9].draw(bonusIcons);
            bonusIcon0 = Image.createImage(images[8]);
            images[4] = bonusIcon0;
            bonusIcons.setColor(0xffffff);
            bonusIcons.fillRect(0, 0, 24, 24);
            sprites[9].setFrame(1);
            sprites[9].draw(bonusIcons);
            bonusIcon1 = Image.createImage(images[8]);
            images[5] = bonusIcon1;
            bonusIcons.setColor(0xffffff);
            bonusIcons.fillRect(0, 0, 24, 24);
            sprites[9].setFrame(2);
            sprites[9].draw(bonusIcons);
            bonusIcon2 = Image.createImage(images[8]);
            images[6] = bonusIcon2;
            bonusIcons.setColor(0xffffff);
            bonusIcons.fillRect(0, 0, 24, 24);
            sprites[9].setFrame(3);
            sprites[9].draw(bonusIcons);
            bonusIcon3 = Image.createImage(images[8]);
            images[7] = bonusIcon3;

        }

        ImageItem bonusItem1 = new ImageItem("", images[4], ImageItem.LAYOUT_NEWLINE_AFTER, "\u00eetem1");
        ImageItem bonusItem2 = new ImageItem("", images[5], ImageItem.LAYOUT_NEWLINE_AFTER, "item2");
        ImageItem bonusItem3 = new ImageItem("", images[6], ImageItem.LAYOUT_NEWLINE_AFTER, "item3");
        ImageItem bonusItem4 = new ImageItem("", images[7], ImageItem.LAYOUT_NEWLINE_AFTER, "item4");
        formBonuses.append(getText(34));
        formBonuses.append(bonusItem1);
        formBonuses.append(getText(38));
        formBonuses.append(bonusItem2);
        formBonuses.append(getText(36));
        formBonuses.append(bonusItem3);
        formBonuses.append(getText(35));
        formBonuses.append(bonusItem4);
        formBonuses.append(getText(37));
        images[8] = null;

        formBonuses.addCommand(new Command(getText(7), Command.BACK, 27));
        formBonuses.setCommandListener(this);

        // Options

        formShips = new Form(getText(39));

        if (sprites[17] == null) {

            try {

                sprites[17] = new SpriteAnimation(Image.createImage("/images/19.png"), 64, 64);

            } catch (IOException e) { }

        }

        SpriteAnimation iconSets = sprites[17];
        int iconSize = 64;

        if (images[13] == null) images[13] = Image.createImage(iconSize + 2, iconSize + 2);
        Graphics shipPictures;

        if (shipIcon0 == null || shipIcon1 == null || shipIcon2 == null || shipIcon3 == null) {

            shipPictures = images[13].getGraphics();
            shipPictures.setColor(0x000000);
            shipPictures.fillRect(0, 0, iconSize + 2, iconSize + 2);
            iconSets.setFrame(0);
            iconSets.setPosition(1, 1);
            iconSets.draw(shipPictures);
            shipIcon0 = Image.createImage(images[13]);
            images[9] = shipIcon0;
            shipPictures.setColor(0xffffff);
            iconSets.setFrame(1);
            iconSets.setPosition(1, 1);
            iconSets.draw(shipPictures);
            shipIcon1 = Image.createImage(images[13]);
            images[10] = shipIcon1;
            shipPictures.setColor(0xffffff);
            iconSets.setFrame(2);
            iconSets.setPosition(1, 1);
            iconSets.draw(shipPictures);
            shipIcon2 = Image.createImage(images[13]);
            images[11] = shipIcon2;
            shipPictures.setColor(0xffffff);
            iconSets.setFrame(3);
            iconSets.setPosition(1, 1);
            iconSets.draw(shipPictures);
            shipIcon3 = Image.createImage(images[13]);
            images[12] = shipIcon3;

        }

        ImageItem shipItem1 = new ImageItem("", images[9], ImageItem.LAYOUT_NEWLINE_AFTER, "item1");
        ImageItem shipItem2 = new ImageItem("", images[10], ImageItem.LAYOUT_NEWLINE_AFTER, "item2");
        ImageItem shipItem3 = new ImageItem("", images[11], ImageItem.LAYOUT_NEWLINE_AFTER, "item3");
        ImageItem shipItem4 = new ImageItem("", images[12], ImageItem.LAYOUT_NEWLINE_AFTER, "item4");
        formShips.append(shipItem1);
        formShips.append(getText(30));
        formShips.append(shipItem2);
        formShips.append(getText(31));
        formShips.append(shipItem3);
        formShips.append(getText(32));
        formShips.append(shipItem4);
        formShips.append(getText(33));
        images[13] = null;

        formShips.addCommand(new Command(getText(7), Command.BACK, 27));
        formShips.setCommandListener(this);

        // About Form

        aboutForm = new Form(getText(3));

        String compileTime = "09/15/05 10:20:42";
        char[] dateText = compileTime.toCharArray();
        StringItem messageArea = new StringItem(
                null,
                "(c) 20" + dateText[6] + dateText[7] + ",\n" +
                        getText(96) +
                        "\n" + getText(5) +
                        "\n" + instance.getAppProperty("MIDlet-Version")
        );
        aboutForm.append(messageArea);
        // Priority 28 returns to screen 4.
        aboutForm.addCommand(new Command(getText(7), Command.BACK, 28));
        aboutForm.setCommandListener(this);

        // help form

        formGameMenu = new Form(getText(18));
        formGameMenu.append(getText(6));
        // Priority 811016 masked with 0x3FFF is 0x2008, whose low ten bits, 8, select
        // handleCommand case 8, which ends the game. Priority 29 resumes screen 11.
        formGameMenu.addCommand(new Command(getText(98), Command.SCREEN, 811016));
        formGameMenu.addCommand(new Command(getText(76), Command.BACK, 29));
        formGameMenu.setCommandListener(this);
    }

    /**
     * Order matters here: loadLanguage needs classRef, buildForms needs the strings, and gameState
     * -1 lets startApp show screen 1.
     */
    public PiratesAhoy() {

        classRef = getClass();
        instance = this;
        System.out.println("Compiled on 09/15/05 10:20:42");
        loadLanguage("cs");
        gameState = -1;
        subState = 200;
        screenHistory = new Vector();
        listSelections = new Vector();
        optionFlags = loadBooleans(1, 2);
        soundPlayer = new SoundManager();
        buildForms();

    }

    private static void showScreen() {  // shows the screen of the current game state

        Displayable screen = null;
        Thread loader = null;
        // With a load pending, the loading screen 13 replaces the target and its loop starts; the
        // ImageLoader thread starts only after the screen is current.
        if (loadingPending) {
            loader = new ImageLoader();
            gameState = 13;
            screen = createScreen(gameState);
            ((GameScreen) screen).startLoop(false, true);
        } else if (gameState != 11) {
            // State 11 is not built here, because its canvas is kept in gameScreen across pauses.
            switch (gameState) {
                case 8:
                    screen = aboutForm;
                    break;
                case 12:
                    screen = formGameMenu;
                    break;
                case 19:
                    screen = formGameHelp;
                    break;
                case 20:
                    screen = formBonuses;
                    break;
                case 21:
                    screen = formShips;
                    break;
                default:
                    screen = createScreen(gameState);
                    break;
            }
        }
        switch (gameState) {
            case 1:
                // The splash flags make paint draw each splash image once.
                firstSplashPending = true;
                ((GameScreen) screen).startLoop(true, true);
                break;
            case 2:
                secondSplashPending = true;
                ((GameScreen) screen).startLoop(true, true);
                break;
            case 4:
                // The main menu clears the back stack and reloads the best score from 4
                // little-endian bytes; bytes 0x10, 0x27, 0, 0 give 10000. A shorter record reads
                // as 0.
                if (screenHistory != null) screenHistory.removeAllElements();
                if (hasRecordStore(2)) {
                    byte[] record = readRecordStore(2);
                    if (record.length >= 4) {
                        bestScore = (record[3] + 0x100) % 0x100 << 24 |
                                (record[2] + 0x100) % 0x100 << 16 |
                                (record[1] + 0x100) % 0x100 << 8 | (record[0] + 0x100) % 0x100;
                    } else bestScore = 0;
                }
                gameStarted = false;
                resumeRequested = false;
                break;
            case 5:
                // Screen 5 shows the best score under text 19.
                currentForm = null;
                System.gc();
                currentForm = (Form) screen;
                currentForm.append(" " + getText(19) + ":\n  " + bestScore);
                break;
            case 6:
                try {
                    // The options list shows optionFlags; if that fails, both sizes are printed.
                    menuList.setSelectedFlags(optionFlags);
                } catch (Exception err) {
                    System.out.println("options.length = " + optionFlags.length);
                    System.out.println("list.size() = " + menuList.size());
                }
                break;
            case 11:
                // The game canvas is created once. A resume restores the overlay, and the first
                // entry starts ship-type selection in subState 210.
                if (gameScreen == null) {
                    gameScreen = (GameScreen) createScreen(gameState);
                }
                if (resumeRequested) {
                    scoreOverlay = savedScoreOverlay;
                    if (!scoreOverlay) gameScreen.rendering = true;
                    resumeRequested = false;
                }
                screen = gameScreen;
                if (!gameStarted) {
                    gameStarted = true;
                    currentShip = 0;
                    wheelIndex = 0;
                    firstSelection = true;
                    changeSubState(210);
                    gameScreen.startLoop(true, true);
                }
                break;
            case 12:
                // Entering the pause menu remembers the overlay and asks for a clock resync, so no
                // movement is owed for the paused time.
                resumeRequested = true;
                resyncClock = true;
                savedScoreOverlay = scoreOverlay;
                break;
        }
        if (screen != null) {
            // Implicit lists restore their remembered selection, clamped to the last element.
            if ((screen instanceof List) && ((screenDescriptor >> 4) & 0xf) == 1 && ((List) screen).size() > 0) {
                int n = rememberedSelection(gameState);
                if (n >= ((List) screen).size()) n = ((List) screen).size() - 1;
                try {
                    ((List) screen).setSelectedIndex(n, true);
                } catch (Exception err) {
                }
            }
            Display.getDisplay(instance).setCurrent(screen);
            currentDisplay = screen;
        }
        if (loader != null) loader.start();
    }

    /**
     * Cleans up the screen being left. The options list saves its flags, and flag 0 off stops all
     * sounds. Leaving the pause menu resets the frame time. Table-built forms and lists are
     * dropped, and an implicit list's selection is remembered first.
     */
    private static void leaveScreen() {
        switch (gameState) {
            case 6:
                menuList.getSelectedFlags(optionFlags);
                if (!optionFlags[0]) {
                    soundPlayer.stopAll();
                }
                saveBooleans(optionFlags, 1);
                break;
            case 12:
                timers[5] = clock;
                resyncClock = true;
                break;
        }
        switch (screenDescriptor & 0xf) {
            case 1:
                currentForm = null;
                break;
            case 2:
                if (((screenDescriptor >> 4) & 0xf) == 1) {
                    rememberSelection(gameState, menuList.getSelectedIndex());
                }
                menuList = null;
                listItems = null;
                break;
        }
    }

    /**
     * Runs command id. Bit 0x400 pushes the current state and changes screen, 0x800 shows a screen
     * without changing state, and id 6 goes back. Otherwise the id picks an action: 1 exit, 7
     * reset best score, 8 end game, 12 and 21 start modes 1 and 2, 13–17 set round limits, 18–20
     * set two to four ships, and 22 starts two computer ships.
     */
    public static void handleCommand(int commandId, boolean isBackCommand) {
        if ((commandId & 0x400) != 0) { // remember the current state, then switch
            pushValue(gameState);
            changeScreen(commandId & 0x3ff);
            return;
        } else if ((commandId & 0x800) != 0) {
            showScreen(commandId & 0x3ff);
            return;
        } else if ((commandId & 0x3ff) == 6) { // back to the remembered state
            // Going back forgets this screen's selection and clears the list-style bits, so
            // leaveScreen does not remember it again.
            rememberSelection(gameState, 0);
            screenDescriptor &= ~0xF0;
            changeScreen(popValue());
            return;
        }
        switch (commandId & 0x3ff) {
            case 1:
                instance.destroyApp(true);
                break;
            case 7:
                // The best score is reset to 0 and stored in the same 4-byte little-endian form.
                if (bestScore > 0) {
                    bestScore = 0;
                    byte[] record = new byte[4];
                    record[0] = (byte) (bestScore & 0xff);
                    record[1] = (byte) ((bestScore >>> 8) & 0xff);
                    record[2] = (byte) ((bestScore >>> 16) & 0xff);
                    record[3] = (byte) ((bestScore >>> 24) & 0xff);
                    writeRecordStore(record, 2);
                }
                changeScreen(5);
                break;
            case 8:
                // In gameType 1, the best keys-controlled score is saved before all sprites and
                // images are dropped and the game loop flags are cleared.
                if (gameType == 1) {
                    for (int i = 0; i < shipCount; i++) {
                        if (shipData[i * 28 + 22] == 1) {
                            if (bestScore < shipData[i * 28 + 23]) {
                                bestScore = shipData[i * 28 + 23];
                                byte[] record = new byte[4];
                                record[0] = (byte) (bestScore & 0xff);
                                record[1] = (byte) ((bestScore >>> 8) & 0xff);
                                record[2] = (byte) ((bestScore >>> 16) & 0xff);
                                record[3] = (byte) ((bestScore >>> 24) & 0xff);
                                writeRecordStore(record, 2);
                                bestChanged = true;
                            }
                        }
                    }
                }
                currentShip = 0;
                for (int i = 0; i < 22; i++) sprites[i] = null;

                for (int i = 0; i < 14; i++) images[i] = null;
                System.gc();
                gameScreen.rendering = false;
                gameScreen.running = false;
                gameScreen = null;
                changeScreen(4);
                break;
            case 12:
                // Clearing screenDescriptor stops leaveScreen from treating the next screen change
                // as leaving a list or form.
                screenDescriptor = 0;
                // fills the buffer with random numbers
                for (int r = 0; r < 0x100; r++) randomBuffer[r] = random.nextInt();
                gameType = 1;
                roundLimit = -1;
                roundsPlayed = 0;
                scoreOverlay = false;
                currentShip = 0;
                wheelIndex = 0;
                changeScreen(18);
                break;
            case 13:
                // Round limits: 13 one round, 14 three, 15 five (and gameType 2), 16 seven, 17
                // nine. Each starts the game behind the loading screen.
                roundLimit = 1;
                roundsPlayed = 0;
                changeScreenWithLoading(11, true);
                break;
            case 14:
                roundLimit = 3;
                roundsPlayed = 0;
                changeScreenWithLoading(11, true);
                break;
            case 15:
                gameType = 2;
                roundLimit = 5;
                roundsPlayed = 0;
                changeScreenWithLoading(11, true);
                break;
            case 16:
                roundLimit = 7;
                roundsPlayed = 0;
                changeScreenWithLoading(11, true);
                break;
            case 17:
                roundLimit = 9;
                roundsPlayed = 0;
                changeScreenWithLoading(11, true);
                break;
            case 18:
                // Ship count comes from commands 18–20. In gameType 1, one random ship gets keys
                // (1) and the rest the computer (3), and the game starts at once. In gameType 2,
                // every ship gets keys and screen 17 asks for the round count.
                shipCount = 2;
                if (gameType == 1) {
                    for (int i = 0; i < shipCount; i++) {
                        shipData[i * 28 + 22] = 3;
                    }
                    int person = nextRandom(shipCount);
                    shipData[person * 28 + 22] = 1;
                } else if (gameType == 2) {
                    for (int i = 0; i < shipCount; i++) {
                        shipData[i * 28 + 22] = 1;
                    }
                }
                if (gameType == 1) {
                    roundLimit = -1;
                    changeScreenWithLoading(11, true);
                } else if (gameType == 2) changeScreen(17);
                break;
            case 19:
                shipCount = 3;
                if (gameType == 1) {
                    for (int i = 0; i < shipCount; i++) {
                        shipData[i * 28 + 22] = 3;
                    }
                    int person = nextRandom(shipCount);
                    shipData[person * 28 + 22] = 1;
                } else if (gameType == 2) {
                    for (int i = 0; i < shipCount; i++) {
                        shipData[i * 28 + 22] = 1;
                    }
                }
                if (gameType == 1) {
                    roundLimit = -1;
                    changeScreenWithLoading(11, true);
                } else if (gameType == 2) changeScreen(17);
                break;
            case 20:
                shipCount = 4;
                if (gameType == 1) {
                    for (int i = 0; i < shipCount; i++) {
                        shipData[i * 28 + 22] = 3;
                    }
                    int person = nextRandom(shipCount);
                    shipData[person * 28 + 22] = 1;
                } else if (gameType == 2) {
                    for (int i = 0; i < shipCount; i++) {
                        shipData[i * 28 + 22] = 1;
                    }
                }
                if (gameType == 1) {
                    roundLimit = -1;
                    changeScreenWithLoading(11, true);
                } else if (gameType == 2) changeScreen(17);
                break;
            case 21:
                screenDescriptor = 0;
                for (int r = 0; r < 0x100; r++) randomBuffer[r] = random.nextInt();
                gameType = 2;
                roundsPlayed = 0;
                scoreOverlay = false;
                currentShip = 0;
                wheelIndex = 0;
                changeScreen(16);
                break;
            case 22:
                // Command 22 sets up two computer ships over three rounds in gameType 3.
                currentShip = 0;
                roundLimit = 3;
                roundsPlayed = 0;
                shipCount = 2;
                gameType = 3;
                scoreOverlay = false;
                for (int i = 0; i < shipCount; i++) {
                    shipData[i * 28 + 22] = 3;
                }
                changeScreenWithLoading(11, true);
                break;
            case 23:
                changeScreen(7);
                break;
            case 24:
                changeScreen(19);
                break;
            case 25:
                changeScreen(20);
                break;
            case 26:
                changeScreen(21);
                break;
            case 27:
                screenDescriptor = 0;
                changeScreen(7);
                break;
            case 28:
                screenDescriptor = 0;
                changeScreen(4);
                break;
            case 29:
                screenDescriptor = 0;
                changeScreen(11);
                break;
        }
    }

	// Runs the setup work for the state just entered.
	private static void enterSubState() {
		switch (subState) {
			// Most states clear pressedKey on entry, so a key pressed earlier does not confirm the
			// new state.
			case 201:
				pressedKey = -9999;
				break;
			case 202:
				{
					// Round setup: load any missing sprites, build a new map, place objects and
					// ships, then wait for the first turn (208).
					pressedKey = -9999;
					if (sprites[11] == null) {
						try {
							sprites[11] = new SpriteAnimation(Image.createImage("/images/13.png"), 18, 18);
						} catch (IOException e) {}
					}
					if (sprites[20] == null) {
						try {
							sprites[20] = new SpriteAnimation(Image.createImage("/images/25.png"), 41, 41);
						} catch (IOException e) {}
					}
					if (sprites[0] == null) {
						try {
							sprites[0] = new SpriteAnimation(Image.createImage("/images/2.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (sprites[1] == null) {
						try {
							sprites[1] = new SpriteAnimation(Image.createImage("/images/3.png"), 9, 9);
						} catch (IOException e) {}
					}
					if (sprites[2] == null) {
						try {
							sprites[2] = new SpriteAnimation(Image.createImage("/images/4.png"), 40, 39);
						} catch (IOException e) {}
					}
					if (sprites[3] == null) {
						try {
							sprites[3] = new SpriteAnimation(Image.createImage("/images/5.png"), 32, 32);
						} catch (IOException e) {}
					}
					if (sprites[4] == null) {
						try {
							sprites[4] = new SpriteAnimation(Image.createImage("/images/6.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (sprites[7] == null) {
						try {
							sprites[7] = new SpriteAnimation(Image.createImage("/images/9.png"), 23, 23);
						} catch (IOException e) {}
					}
					if (sprites[8] == null) {
						try {
							sprites[8] = new SpriteAnimation(Image.createImage("/images/10.png"), 21, 22);
						} catch (IOException e) {}
					}
					if (sprites[9] == null) {
						try {
							sprites[9] = new SpriteAnimation(Image.createImage("/images/11.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (sprites[10] == null) {
						try {
							sprites[10] = new SpriteAnimation(Image.createImage("/images/12.png"), 40, 40);
						} catch (IOException e) {}
					}
					if (sprites[12] == null) {
						try {
							sprites[12] = new SpriteAnimation(Image.createImage("/images/14.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (sprites[13] == null) {
						try {
							sprites[13] = new SpriteAnimation(Image.createImage("/images/15.png"), 48, 28);
						} catch (IOException e) {}
					}
					if (sprites[14] == null) {
						try {
							sprites[14] = new SpriteAnimation(Image.createImage("/images/16.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (sprites[15] == null) {
						try {
							sprites[15] = new SpriteAnimation(Image.createImage("/images/17.png"), 12, 8);
						} catch (IOException e) {}
					}
					if (sprites[16] == null) {
						try {
							sprites[16] = new SpriteAnimation(Image.createImage("/images/18.png"), 32, 32);
						} catch (IOException e) {}
					}
					if (sprites[18] == null) {
						try {
							sprites[18] = new SpriteAnimation(Image.createImage("/images/20.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (sprites[19] == null) {
						try {
							sprites[19] = new SpriteAnimation(Image.createImage("/images/24.png"), 21, 24);
						} catch (IOException e) {}
					}
					if (sprites[21] == null) {
						try {
							sprites[21] = new SpriteAnimation(Image.createImage("/images/22.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (images[0] == null) {
						try {
							images[0] = Image.createImage("/images/7.png");
						} catch (IOException e) {}
					}
					if (images[3] == null) {
						try {
							images[3] = Image.createImage("/images/26.png");
						} catch (IOException e) {}
					}
					for (int i = 0; i < 256; i++) {
						randomBuffer[i] = random.nextInt();
					}
					titleFont = smallFont;
					bestChanged = false;
					// Clearing to 0 (tile index −1) marks every cell as free before the templates
					// go in.
					for (int y = 0; y < 24; y++) {
						for (int x = 0; x < 24; x++) {
							tileMap[y][x] = 0;
						}
					}
					// Place the island block from a randomly chosen template
					int lastOffsetX = -1;
					int lastOffsetY = -1;
					int[] usedIslands = new int[20];
					int usedCount = 0;
					// One island template goes at a random place. With offsetX 0–3, its columns
					// start at 3 + 2 × offsetX, that is 3 to 9, so it ends by column 16; rows work
					// the same way.
					for (int row = 0; row < 1; row++) {
						int offsetX;
						while ((offsetX = nextRandom(4)) == lastOffsetX) {}
						int offsetY;
						while ((offsetY = nextRandom(4)) == lastOffsetY) {}
						lastOffsetX = offsetX;
						lastOffsetY = offsetY;
						for (int col = 0; col < 1; col++) {
							int baseX = col * 18 + offsetX;
							int baseY = row * 18 + offsetY;
							int unique = 0;
							int island = 0;
							while (unique == 0) {
								island = nextRandom(20);
								unique = 1;
								for (int n = 0; n < usedCount; n++) {
									if (usedIslands[n] == island) {
										unique = 0;
									}
								}
								if (unique != 0) {
									usedIslands[usedCount] = island;
									usedCount++;
								}
							}
							for (int y = 0; y < 8; y++) {
								for (int x = 0; x < 8; x++) {
									tileMap[y + baseY + 3 + offsetY][x + baseX + 3 + offsetX] = tileMaps[island][y][x];
								}
							}
						}
					}
					// Try to place two reef blocks on free water
					int placed = 0;
					int attempts = 0;
					// A 5×5 spot within cells 3–21 is free when it holds no coast or land. Two
					// reef blocks go on free spots, within 200 tries.
					while (placed < 2 && attempts < 200) {
						attempts++;
						int left = 3 + nextRandom(15);
						int top = 3 + nextRandom(15);
						int free = 1;
						for (int y = 0; y < 5; y++) {
							for (int x = 0; x < 5; x++) {
								int tile = tileMap[y + top][x + left] - 1;
								// The test reduces to coast or land (8–89), since its first half
								// excludes open water.
								if ((tile < 0 || tile > 7 || tile >= 2 && tile <= 3) && (tile >= 8 && tile <= 75
										|| tile >= 0 && tile <= 7 && (tile < 2 || tile > 3) || tile >= 76 && tile <= 89)) {
									free = 0;
								}
							}
						}
						if (free != 0) {
							int reef = nextRandom(15);
							placed++;
							for (int y = 0; y < 5; y++) {
								for (int x = 0; x < 5; x++) {
									tileMap[y + top][x + left] = shipMaps[reef][y][x];
								}
							}
						}
					}
					// Fill the remaining cells with water, sometimes with a variant tile
					for (int y = 0; y < 24; y++) {
						for (int x = 0; x < 24; x++) {
							int tile = tileMap[y][x] - 1;
							// Empty cells, plain water, obstacles (2–3) and markers are reset to
							// water, 1 time in 10 as the variant value 1. Open-water variants 0, 1
							// and 4–6, and all coast and land, stay.
							if ((tile == 7 || (tile < 8 || tile > 75) && (tile < 0 || tile > 7 || tile >= 2 && tile <= 3)
									&& (tile < 76 || tile > 89)) && (tile < 8 || tile > 75) && (tile < 76 || tile > 89)) {
								if (nextRandom(10) == 0) {
									tileMap[y][x] = 1;
								} else {
									tileMap[y][x] = 8;
								}
							}
						}
					}
					// Four pulling objects and eight pickups are placed away from ships. Pickups
					// start at counter 23 and get relocation timers 25–55 seconds ahead.
					for (int n = 0; n <= 3; n++) {
						findSpawnPoint(0);
						tileMap[spawnCell[1]][spawnCell[0]] = 91;
						mapObjects[n * 5 + 0] = spawnCell[0] * 1200 + 600;
						mapObjects[n * 5 + 1] = spawnCell[1] * 1200 + 600;
						mapObjects[n * 5 + 2] = 0;
						mapObjects[n * 5 + 3] = nextRandom(3);
					}
					for (int n = 4; n <= 11; n++) {
						findSpawnPoint(1);
						if (spawnCell[0] >= 0 && spawnCell[0] < 24) {
							tileMap[spawnCell[1]][spawnCell[0]] = 92;
						}
						mapObjects[n * 5 + 0] = spawnCell[0] * 1200 + 600;
						mapObjects[n * 5 + 1] = spawnCell[1] * 1200 + 600;
						mapObjects[n * 5 + 2] = 1;
						mapObjects[n * 5 + 3] = nextRandom(3);
						mapObjects[n * 5 + 4] = 23;
						if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
							timers[13 + n - 4] = clock;
						} else {
							timers[13 + n - 4] = clock + 25000L + nextRandom(30000);
						}
					}
					for (int n = 0; n < 256; n++) {
						randomBuffer[n] = random.nextInt();
					}
					// Ships go on open-water cells with a random heading. Kills, rounds survived
					// and scores reset only in the first round.
					for (int p = 0; p < shipCount; p++) {
						findSpawnPoint(2);
						shipData[p * 28 + 0] = spawnCell[0] * 1200 + 600;
						shipData[p * 28 + 1] = spawnCell[1] * 1200 + 600;
						shipData[p * 28 + 2] = nextRandom(8);
						shipData[p * 28 + 3] = nextRandom(3);
						shipData[p * 28 + 4] = 0;
						shipData[p * 28 + 5] = 0;
						shipData[p * 28 + 6] = -1;
						shipData[p * 28 + 8] = 100;
						shipData[p * 28 + 25] = 100;
						shipData[p * 28 + 9] = 0;
						shipData[p * 28 + 10] = -1;
						shipData[p * 28 + 16] = 0;
						shipData[p * 28 + 19] = 0;
						if (roundsPlayed == 0) {
							shipData[p * 28 + 17] = 0;
							shipData[p * 28 + 18] = 0;
							shipData[p * 28 + 23] = 0;
							shipData[p * 28 + 24] = 0;
						}
					}
					// Respawn ships that start too close to each other
					int overlap = 1;
					int duplicate = 1;
					// Pairs closer than 7200 units (six tiles; 7200² = 51840000) are respawned, in
					// up to about a hundred passes. The outer loop repeats while two ships share
					// exact coordinates.
					while (duplicate != 0) {
						int tries = 100;
						duplicate = 0;
						while (overlap != 0 && tries >= 0) {
							tries--;
							overlap = 0;
							for (int n = 0; n < 256; n++) {
								randomBuffer[n] = random.nextInt();
							}
							for (int p = 0; p < shipCount; p++) {
								for (int other = 0; other < shipCount; other++) {
									if (p != other) {
										int dx = shipData[other * 28 + 0] - shipData[p * 28 + 0];
										int dy = shipData[other * 28 + 1] - shipData[p * 28 + 1];
										if (51840000 > dx * dx + dy * dy) {
											overlap = 1;
											findSpawnPoint(2);
											shipData[p * 28 + 0] = spawnCell[0] * 1200 + 600;
											shipData[p * 28 + 1] = spawnCell[1] * 1200 + 600;
											shipData[p * 28 + 2] = nextRandom(8);
											shipData[p * 28 + 3] = nextRandom(3);
											shipData[p * 28 + 4] = 0;
											shipData[p * 28 + 5] = 0;
											shipData[p * 28 + 6] = -1;
											shipData[p * 28 + 8] = 100;
											shipData[p * 28 + 25] = 100;
											shipData[p * 28 + 9] = 0;
											shipData[p * 28 + 10] = -1;
											shipData[p * 28 + 16] = 0;
											shipData[p * 28 + 19] = 0;
											if (roundsPlayed == 0) {
												shipData[p * 28 + 17] = 0;
												shipData[p * 28 + 18] = 0;
												shipData[p * 28 + 23] = 0;
												shipData[p * 28 + 24] = 0;
											}
										}
									}
								}
							}
						}
						for (int p = 0; p < shipCount; p++) {
							for (int other = 0; other < shipCount; other++) {
								if (p != other && shipData[other * 28 + 0] == shipData[p * 28 + 0]
										&& shipData[other * 28 + 1] == shipData[p * 28 + 1]) {
									duplicate = 1;
								}
							}
						}
					}
					sprites[2].setFrame(0);
					sprites[8].setFrame(0);
					currentShip = 0;
					focusedShip = 0;
					turnCycle = 1;
					// No miss impact is pending at round start.
					missImpact[2] = -1;
					// The wind is chosen here only while windDirection is still -1; later changes
					// happen in subState 208.
					if (windDirection == -1) {
						windDirection = nextRandom(9);
						windStrength = nextRandom(3);
					}
					changeSubState(208);
					break;
				}
			// Aiming: the marker starts at the ship's heading and rotates from there.
			case 203:
				pressedKey = -9999;
				focusedShip = currentShip;
				aimDirection = shipData[currentShip * 28 + 2];
				soundPlayer.playSound(3);
				break;
			// Power: the swing restarts at 0 after 300 ms.
			case 204:
				pressedKey = -9999;
				focusedShip = currentShip;
				powerPhase = 0;
				if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
					timers[0] = clock;
				} else {
					timers[0] = clock + 300L;
				}
				soundPlayer.playSound(3);
				shipData[currentShip * 28 + 4] = 0;
				break;
			// Movement: every ship may be rammed once again, and this move's event counts start
			// from zero.
			case 205:
				pressedKey = -9999;
				focusedShip = currentShip;
				lastCoastCell[0] = -1;
				lastCoastCell[1] = -1;
				for (int p = 0; p < shipCount; p++) {
					shipData[p * 28 + 21] = turnCycle - 1;
				}
				for (int n = 0; n < 21; n++) {
					eventCounts[n] = 0;
				}
				bonusPending = false;
				collisionFound = false;
				break;
			// Shooting: aim at the nearest afloat ship, and fire only if it is within 115 pixels
			// (13225 squared) and no ship is sinking.
			case 206:
				{
					pressedKey = -9999;
					focusedShip = currentShip;
					extraShot = false;
					nearestDistance = Integer.MAX_VALUE;
					// Find the nearest ship still afloat
					int shooterX = shipData[currentShip * 28 + 0] / 50;
					int shooterY = shipData[currentShip * 28 + 1] / 50;
					for (int p = 0; p < shipCount; p++) {
						if (p != currentShip && shipData[p * 28 + 19] != 1) {
							int dx = shooterX - shipData[p * 28 + 0] / 50;
							int dy = shooterY - shipData[p * 28 + 1] / 50;
							int distance = dx * dx + dy * dy;
							if (distance < nearestDistance) {
								nearestDistance = distance;
								nearestShip = p;
							}
						}
					}
					int ready = 1;
					for (int p = 0; p < shipCount; p++) {
						if (shipData[p * 28 + 8] <= 0 && shipData[p * 28 + 9] < 39) {
							ready = 0;
						}
					}
					// The hit chance starts at 100 (keys) or 80 (computer) and falls with distance
					// by up to 60 points. At 100 pixels, 60 × 10000 / 13225 = 45, giving 55 or 35.
					// The roll is 0–100 and hits when below the chance.
					if (nearestDistance < 13225 && ready != 0) {
						int hitChance;
						if (shipData[currentShip * 28 + 22] == 1) {
							hitChance = 100 - 60 * nearestDistance / 13225;
						} else {
							hitChance = 80 - 60 * nearestDistance / 13225;
						}
						int roll = nextRandom(101);
						// Bonus 1 is spent here on an extra shot after this one.
						if (shipData[currentShip * 28 + 6] == 1) {
							extraShot = true;
							shipData[currentShip * 28 + 6] = -1;
							shipData[currentShip * 28 + 7] = turnCycle;
							timers[6] = clock;
						}
						int targetX;
						int targetY;
						// A miss aims 1000–1999 units off the target on each axis, with random
						// signs. It counts whether it lands in open water (eventCounts[3]) or
						// elsewhere (eventCounts[2]).
						if (roll >= hitChance) {
							// Miss: aim at a random point near the target
							int signX;
							for (signX = 0; signX == 0; signX = nextSignedRandom(2)) {}
							int offsetX = signX * (1000 + nextRandom(1000));
							int signY;
							for (signY = 0; signY == 0; signY = nextSignedRandom(2)) {}
							int offsetY = signY * (1000 + nextRandom(1000));
							if (nextSignedRandom(Integer.MAX_VALUE) < 0) {
								offsetX = -offsetX;
							}
							if (nextSignedRandom(Integer.MAX_VALUE) < 0) {
								offsetY = -offsetY;
							}
							targetX = shipData[nearestShip * 28 + 0] + offsetX;
							targetY = shipData[nearestShip * 28 + 1] + offsetY;
							int tileX = targetX / 1200;
							int tileY = targetY / 1200;
							if (tileX < 0) {
								tileX = 0;
							}
							if (tileX >= 24) {
								tileX = 23;
							}
							if (tileY < 0) {
								tileY = 0;
							}
							if (tileY >= 24) {
								tileY = 23;
							}
							eventCounts[0]++;
							if (tileMap[tileY][tileX] - 1 >= 0 && tileMap[tileY][tileX] - 1 <= 7
									&& (tileMap[tileY][tileX] - 1 < 2 || tileMap[tileY][tileX] - 1 > 3) || tileMap[tileY][tileX] - 1 == 90) {
								eventCounts[3]++;
							} else {
								eventCounts[2]++;
							}
							missImpact[0] = targetX;
							missImpact[1] = targetY;
							missImpact[2] = -2;
						} else {
							// A hit marks the target's hit as pending (-2) and adds 20–29 to its
							// pending damage, which is applied once the shot has settled.
							targetX = shipData[nearestShip * 28 + 0];
							targetY = shipData[nearestShip * 28 + 1];
							shipData[nearestShip * 28 + 10] = -2;
							shipData[nearestShip * 28 + 27] = -(20 + nextRandom(10));
							shipData[nearestShip * 28 + 16] -= shipData[nearestShip * 28 + 27];
							eventCounts[1]++;
						}
						// The ball crosses the distance in 10 equal steps, one per shot frame.
						int stepX = (targetX - shipData[currentShip * 28 + 0]) / 10;
						int stepY = (targetY - shipData[currentShip * 28 + 1]) / 10;
						shipData[currentShip * 28 + 13] = stepX;
						shipData[currentShip * 28 + 14] = stepY;
						shipData[currentShip * 28 + 15] = 10;
						soundPlayer.playSound(7);
					} else {
						// Without a target nothing flies, and subState 206 settles at once.
						shipData[currentShip * 28 + 13] = 0;
						shipData[currentShip * 28 + 14] = 0;
						shipData[currentShip * 28 + 15] = 0;
					}
					lastShooter = currentShip;
					break;
				}
			// Result screen: load its images. In gameType 1, record a new best score for
			// keys-controlled ships. In gameTypes 2 and 3, collect all ships sharing the top score
			// for the wheel.
			case 207:
				{
					pressedKey = -9999;
					winnerTrackOffset = -1;
					wheelStopped = false;
					wheelSpeed = 60;
					wheelIndex = 0;
					if (sprites[20] == null) {
						try {
							sprites[20] = new SpriteAnimation(Image.createImage("/images/25.png"), 41, 41);
						} catch (IOException e) {}
					}
					if (sprites[17] == null) {
						try {
							sprites[17] = new SpriteAnimation(Image.createImage("/images/19.png"), 64, 64);
						} catch (IOException e) {}
					}
					if (images[2] == null) {
						try {
							images[2] = Image.createImage("/images/23.png");
						} catch (IOException e) {}
					}
					if (sprites[19] == null) {
						try {
							sprites[19] = new SpriteAnimation(Image.createImage("/images/24.png"), 21, 24);
						} catch (IOException e) {}
					}
					if (gameType == 1) {
						for (int p = 0; p < shipCount; p++) {
							if (shipData[p * 28 + 22] == 1) {
								if (bestScore < shipData[p * 28 + 23]) {
									bestScore = shipData[p * 28 + 23];
									// Store the new best score little-endian
									byte[] record = new byte[4];
									record[0] = (byte) (bestScore & 0xff);
									record[1] = (byte) (bestScore >>> 8 & 0xff);
									record[2] = (byte) (bestScore >>> 16 & 0xff);
									record[3] = (byte) (bestScore >>> 24 & 0xff);
									writeRecordStore(record, 2);
									bestChanged = true;
								}
								winnerTrack = shipParams[shipData[p * 28 + 20] * 23 + 22];
								winnerTrackOffset = 0;
							}
						}
						soundPlayer.playSound(2);
						break;
					}
					if (gameType != 2 && gameType != 3) {
						break;
					}
					int best = -2147483647;
					for (int p = 0; p < shipCount; p++) {
						if (shipData[p * 28 + 23] > best) {
							best = shipData[p * 28 + 23];
						}
					}
					leaderCount = 0;
					for (int p = 0; p < shipCount; p++) {
						if (shipData[p * 28 + 23] == best) {
							leaders[leaderCount] = p;
							leaderCount++;
						}
					}
					// A single leader needs no spin, so speed 0 stops the wheel on it. Several
					// leaders spin for 1–3.5 seconds before an automatic stop.
					if (leaderCount == 1) {
						wheelSpeed = 0;
						timers[12] = clock;
						winnerTrack = shipParams[shipData[leaders[0] * 28 + 20] * 23 + 22];
						winnerTrackOffset = 0;
					} else if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
						timers[12] = clock;
					} else {
						timers[12] = clock + 1000L + nextRandom(2500);
					}
					if (gameType == 2) {
						soundPlayer.playSound(2);
					}
					break;
				}
			// Start of a ship's turn. When the turn order has wrapped, the wind changes.
			case 208:
				pressedKey = -9999;
				if (cycleWrapped) {
					cycleWrapped = false;
					if (windDirection != -1) {
						int oldDirection = windDirection;
						int oldStrength = windStrength;
						// The heading moves by −2 to 2 until it differs, wrapping into 0–7. The
						// strength moves one step within 0–2 until it differs, so 2 and 0 both
						// always become 1.
						while (oldDirection == windDirection) {
							windDirection += nextSignedRandom(3);
							if (windDirection >= 8) {
								windDirection -= 8;
								continue;
							}
							if (windDirection < 0) {
								windDirection += 8;
							}
						}
						while (oldStrength == windStrength) {
							if (windStrength >= 2) {
								windStrength -= nextRandom(2);
								continue;
							}
							if (windStrength <= 0) {
								windStrength += nextRandom(2);
								continue;
							}
							windStrength += nextSignedRandom(2);
						}
					} else {
						windDirection = nextRandom(9);
						windStrength = nextRandom(3);
					}
				}
				for (int n = 0; n < 256; n++) {
					randomBuffer[n] = random.nextInt();
				}
				// A keys-controlled ship shows its bonus for 2 seconds and waits for a confirm,
				// and the round ends (209) when at most one ship is afloat. A computer ship starts
				// its trial search (213).
				if (shipData[currentShip * 28 + 22] == 1) {
					if (shipData[currentShip * 28 + 6] != -1) {
						if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
							timers[6] = clock;
						} else {
							timers[6] = clock + 2000L;
						}
					} else {
						timers[6] = clock;
					}
					int afloat = 0;
					for (int p = 0; p < shipCount; p++) {
						if (shipData[p * 28 + 19] != 1) {
							afloat++;
						}
					}
					if (afloat <= 1) {
						changeSubState(209);
					}
					break;
				}
				if (shipData[currentShip * 28 + 22] == 3) {
					resetTrials = true;
					changeSubState(213);
				}
				break;
			// Round end: ships still afloat gain a survived round and 2 × shipCount points.
			case 209:
				pressedKey = -9999;
				focusedShip = currentShip;
				roundsPlayed++;
				if (gameType == 3) {
					if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
						timers[12] = clock;
					} else {
						timers[12] = clock + 2000L;
					}
				}
				for (int p = 0; p < shipCount; p++) {
					if (shipData[p * 28 + 19] != 1) {
						shipData[p * 28 + 18]++;
						shipData[p * 28 + 23] += 2 * shipCount;
					}
				}
				break;
			// Ship-type selection, one ship per visit. The first visit starts the wheel at a
			// random type. Each later visit avoids types already taken, spins slower for the
			// fourth ship, and schedules an automatic stop: 1 second for keys ships, 1–3.5 seconds
			// for computer ships, and at once for the fourth. After the last ship, the message
			// frame (211) and then round setup (202) follow.
			case 210:
				pressedKey = -9999;
				if (firstSelection) {
					currentShip = 0;
					for (int n = 0; n < 256; n++) {
						randomBuffer[n] = random.nextInt();
					}
					wheelIndex = nextRandom(4);
				}
				if (currentShip < shipCount) {
					displayMode = 1;
					for (int n = 0; n < 256; n++) {
						randomBuffer[n] = random.nextInt();
					}
					if (currentShip < 3) {
						wheelSpeed = 60;
					} else {
						wheelSpeed = 30;
					}
					wheelStopped = false;
					// Pick a ship type no earlier player has taken
					int taken = 1;
					while (taken != 0 && !firstSelection) {
						wheelIndex = nextRandom(4);
						taken = 0;
						for (int p = 0; p < currentShip; p++) {
							if (wheelIndex == shipData[p * 28 + 20]) {
								taken = 1;
							}
						}
					}
					if (sprites[20] == null) {
						try {
							sprites[20] = new SpriteAnimation(Image.createImage("/images/25.png"), 41, 41);
						} catch (IOException e) {}
					}
					if (sprites[17] == null) {
						try {
							sprites[17] = new SpriteAnimation(Image.createImage("/images/19.png"), 64, 64);
						} catch (IOException e) {}
					}
					if (sprites[19] == null) {
						try {
							sprites[19] = new SpriteAnimation(Image.createImage("/images/24.png"), 21, 24);
						} catch (IOException e) {}
					}
					if (images[1] == null) {
						try {
							images[1] = Image.createImage("/images/21.png");
						} catch (IOException e) {}
					}
					if (images[3] == null) {
						try {
							images[3] = Image.createImage("/images/26.png");
						} catch (IOException e) {}
					}
					if (shipData[currentShip * 28 + 22] == 1) {
						if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
							timers[12] = clock;
						} else {
							timers[12] = clock + 1000L;
						}
					} else if (currentShip < 3) {
						if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
							timers[12] = clock;
						} else {
							timers[12] = clock + 1000L + nextRandom(2500);
						}
					} else {
						timers[12] = clock;
					}
				} else {
					currentShip = 0;
					focusedShip = 0;
					firstSelection = true;
					soundOn = true;
					nextSubState = 202;
					changeSubState(211);
				}
				if (firstSelection) {
					firstSelection = false;
				}
				break;
			case 211:
				pressedKey = -9999;
				break;
			// After a move: pass the turn, then decide the outcome shown by the slot list.
			case 212:
				pressedKey = -9999;
				nextShip();
				focusedShip = currentShip;
				if (gameType == 3) {
					if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
						timers[12] = clock;
					} else {
						timers[12] = clock + 2000L;
					}
				}
				roundOutcome = 0;
				if (gameType == 1) {
					// A sunk human ship ends the game at once
					byte sunkCount = 0;
					int p = 0;
					// The loop stops at the first sunk keys-controlled ship (outcome 1).
					// Otherwise, with all but one ship sunk, the round ends (2), or the game ends
					// if the round limit is reached.
					while (true) {
						if (p < shipCount) {
							if (shipData[p * 28 + 19] != 1) {
								p++;
								continue;
							}
							sunkCount++;
							if (shipData[p * 28 + 22] != 1) {
								p++;
								continue;
							}
							roundOutcome = 1;
						}
						if (roundOutcome != 1 && sunkCount >= shipCount - 1) {
							if (roundLimit != -1 && roundsPlayed + 1 >= roundLimit) {
								roundOutcome = 1;
								break;
							}
							roundOutcome = 2;
						}
						break;
					}
				} else {
					byte sunkCount = 0;
					for (int p = 0; p < shipCount; p++) {
						if (shipData[p * 28 + 19] == 1) {
							sunkCount++;
						}
					}
					if (sunkCount >= shipCount - 1) {
						if (roundLimit != -1 && roundsPlayed + 1 >= roundLimit) {
							roundOutcome = 1;
						} else {
							roundOutcome = 2;
						}
					}
				}
				// Respawn removed map objects
				for (int n = 0; n < 8; n++) {
					// Pickups parked at -888888 by a failed placement get another try.
					if (mapObjects[(n + 4) * 5 + 0] < 0) {
						findSpawnPoint(1);
						if (spawnCell[0] >= 0 && spawnCell[0] < 24) {
							tileMap[spawnCell[1]][spawnCell[0]] = 92;
						}
						mapObjects[(n + 4) * 5 + 0] = spawnCell[0] * 1200 + 600;
						mapObjects[(n + 4) * 5 + 1] = spawnCell[1] * 1200 + 600;
						mapObjects[(n + 4) * 5 + 2] = 1;
						mapObjects[(n + 4) * 5 + 3] = nextRandom(3);
						mapObjects[(n + 4) * 5 + 4] = 23;
						if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
							timers[13 + n] = clock;
						} else {
							timers[13 + n] = clock + 25000L + nextRandom(30000);
						}
					}
				}
				break;
			// Computer search: with resetTrials set, the trials restart at direction 0, power 0,
			// with the best score at its lowest.
			case 213:
				pressedKey = -9999;
				focusedShip = currentShip;
				if (resetTrials) {
					trialDirection = 0;
					trialPower = 0;
					bestDirection = 0;
					bestPower = 0;
					bestTrialScore = -2147483647;
					trialCount = 0;
					minTrialDistance = Integer.MAX_VALUE;
					maxTrialDistance = -2147483647;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Finishing work for the sub-state being left, run before subState changes.
	 */
	private static void leaveSubState() {
        switch (subState) {
            case 204:
                // Leaving power selection turns power into steps: the full reach × (power + 1) /
                // 5, divided by the per-step move, with the larger axis winning. Heading 0 at
                // power 3 gives −4800 / −50 = 96 steps; heading 1 at power 0 gives 852 / 35 = 24.
                int direction = shipData[currentShip * 28 + 2];
                int power = shipData[currentShip * 28 + 4];
                int dx = directionOffsets[direction * 8 + 0] * (power + 1) / 5;
                int dy = directionOffsets[direction * 8 + 1] * (power + 1) / 5;
                int stepsX;
                if (directionOffsets[direction * 8 + 2] != 0) {
                    stepsX = dx / directionOffsets[direction * 8 + 2];
                } else {
                    stepsX = 0;
                }
                int stepsY;
                if (directionOffsets[direction * 8 + 3] != 0) {
                    stepsY = dy / directionOffsets[direction * 8 + 3];
                } else {
                    stepsY = 0;
                }
                if (stepsX > stepsY) {
                    shipData[currentShip * 28 + 5] = stepsX;
                } else {
                    shipData[currentShip * 28 + 5] = stepsY;
                }
                break;
            case 205:
                // Ships left without health by the move become sunk and are parked at -666666.
                // Sinking one's own ship costs a kill and shipCount points; sinking another earns
                // them and heals the mover to 100.
                for (int idx = 0; idx < shipCount; idx++) {
                    if (shipData[idx * 28 + 8] <= 0 && shipData[idx * 28 + 19] != 1) {
                        shipData[idx * 28 + 19] = 1;
                        shipData[idx * 28 + 0] = -666666;
                        shipData[idx * 28 + 1] = -666666;
                        shipData[idx * 28 + 6] = -1;
                        shipData[idx * 28 + 10] = -1;
                        if (idx == currentShip) {
                            shipData[currentShip * 28 + 17]--;
                            shipData[currentShip * 28 + 23] -= 1 * shipCount;
                        } else {
                            shipData[currentShip * 28 + 17]++;
                            shipData[currentShip * 28 + 23] += 1 * shipCount;
                            if (shipData[currentShip * 28 + 8] > 0) {
                                if (shipData[currentShip * 28 + 8] < 100) {
									shipData[currentShip * 28 + 8] = 100;
                                }

                                shipData[currentShip * 28 + 7] = turnCycle;
                                shipData[currentShip * 28 + 10] = -1;
                            }
                        }
                    }
                }
                break;
            case 206:
                // currentShip is set back to lastShooter, saved on entering subState 206.
                currentShip = lastShooter;
                if (!extraShot) {
                    int count = 0;

                    for (int j = 0; j < shipCount; j++) {
                        if (shipData[j * 28 + 8] <= 0) {
                            count++;
                        }
                    }
                }
                break;
            case 208:
                updateAiming();
                break;
            case 209:
                // The shown health and score jump to the real values, so the next summary starts
                // settled.
                for (int idx = 0; idx < shipCount; idx++) {
                    shipData[idx * 28 + 25] = shipData[idx * 28 + 8];
                    shipData[idx * 28 + 24] = shipData[idx * 28 + 23];
                }
                break;
            case 210:
                // After the first pass, each exit advances to the next ship.
                if (!firstSelection) {
                    currentShip++;
                }
                if (currentShip > shipCount) {
                    firstSelection = true;
                    soundOn = true;
                }
                break;
            case 212:
                for (int idx = 0; idx < shipCount; idx++) {
                    shipData[idx * 28 + 25] = shipData[idx * 28 + 8];
                    shipData[idx * 28 + 24] = shipData[idx * 28 + 23];
                    // Bonus types 2 and 3 last only until the end of the move.
                    if (shipData[idx * 28 + 6] == 2) {
                        shipData[idx * 28 + 6] = -1;
                    }
                    if (shipData[idx * 28 + 6] == 3) {
                        shipData[idx * 28 + 6] = -1;
                    }
                }
                break;
        }
    }

    // Keeps the aim ready while a turn waits, and when the wait (208) ends: the aim timer
    // stays 300 ms ahead, so that the aim starts turning 300 ms after the wait ends.
    private static void updateAiming() {
        if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
            timers[0] = clock;
        } else {
            timers[0] = clock + 300L;
        }
    }

	/**
	 * Reads the next buffered int modulo bound and returns its magnitude, 0 to bound − 1: for
	 * buffered −17 and bound 5, −17 % 5 = −2 gives 2. Bound 0 gives 0, and the index wraps at 256.
	 */
	public static final int nextRandom(int bound) {
        int rand;
        if (bound != 0) {
            rand = randomBuffer[randomIndex++] % bound;
            if (randomIndex >= 256) {
                randomIndex = 0;
            }
        } else {
            rand = 0;
        }
        return rand < 0 ? -rand : rand;
    }

    /**
     * Like nextRandom but keeps the sign: bound 3 yields −2 to 2, bound 2 yields −1, 0 or 1.
     */
    public static final int nextSignedRandom(int bound) {
        int rand;
        if (bound != 0) {
            rand = randomBuffer[randomIndex++] % bound;
            if (randomIndex >= 256) {
                randomIndex = 0;
            }
        } else {
            rand = 0;
        }
        return rand;
    }

    /**
     * Game logic for gameState 11, one call per frame. It reads clock, then runs the current
     * subState, which moves the camera, steps timers, and changes state when pressedKey holds 66
     * or when a timer or condition decides.
     */
    public static void updateBattle() {
        switch (gameState) {
            case 11:
                clock = System.currentTimeMillis();
                switch (subState) {
                    case 203:
                        // A confirm fixes the aim and starts power selection.
                        if (pressedKey == 66) {
                            changeSubState(204);
                            pressedKey = -9999;
                        }
                        if (shipData[focusedShip * 28 + 19] != 1) {
                            // The camera closes one eighth of the gap each call and snaps within
                            // 25 units; a gap of 800 moves 100.
                            if ((shipData[focusedShip * 28 + 0] - cameraPos[0] < 0 ? 0 - (shipData[focusedShip * 28 + 0] - cameraPos[0]) : shipData[focusedShip * 28 + 0] - cameraPos[0])
                                    <= 25) {
                                cameraPos[0] = shipData[focusedShip * 28 + 0];
                            } else {
                                cameraPos[0] += (shipData[focusedShip * 28 + 0] - cameraPos[0]) / 8;
                            }
                            if ((shipData[focusedShip * 28 + 1] - cameraPos[1] < 0 ? 0 - (shipData[focusedShip * 28 + 1] - cameraPos[1]) : shipData[focusedShip * 28 + 1] - cameraPos[1])
                                    <= 25) {
                                cameraPos[1] = shipData[focusedShip * 28 + 1];
                            } else {
                                cameraPos[1] += (shipData[focusedShip * 28 + 1] - cameraPos[1]) / 8;
                            }
                        }
                        // The aim turns one heading every 300 ms; a computer ship confirms when it
                        // reaches bestDirection.
                        if (timers[0] <= clock) {
                            if (++aimDirection >= 8) {
                                aimDirection = 0;
                            }
                            if (shipData[currentShip * 28 + 22] == 3 && aimDirection == bestDirection) {
                                changeSubState(204);
                            }
                            shipData[currentShip * 28 + 2] = aimDirection;
                            if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
                                timers[0] = clock;
                            } else {
                                timers[0] = clock + 300L;
                            }
                        }
                        updateEntityHits();
                        updateSpawners();
                        break;
                    case 204:
                        updateEntityHits();
                        updateSpawners();
                        if (pressedKey == 66) {
                            changeSubState(205);
                            pressedKey = -9999;
                        }
                        if (shipData[focusedShip * 28 + 19] != 1) {
                            if ((shipData[focusedShip * 28 + 0] - cameraPos[0] < 0 ? 0 - (shipData[focusedShip * 28 + 0] - cameraPos[0]) : shipData[focusedShip * 28 + 0] - cameraPos[0])
                                    <= 25) {
                                cameraPos[0] = shipData[focusedShip * 28 + 0];
                            } else {
                                cameraPos[0] += (shipData[focusedShip * 28 + 0] - cameraPos[0]) / 8;
                            }
                            if ((shipData[focusedShip * 28 + 1] - cameraPos[1] < 0 ? 0 - (shipData[focusedShip * 28 + 1] - cameraPos[1]) : shipData[focusedShip * 28 + 1] - cameraPos[1])
                                    <= 25) {
                                cameraPos[1] = shipData[focusedShip * 28 + 1];
                            } else {
                                cameraPos[1] += (shipData[focusedShip * 28 + 1] - cameraPos[1]) / 8;
                            }
                        }
                        // turn the ship towards the chosen direction first
                        if (aimDirection != shipData[currentShip * 28 + 2]) {
                            if (timers[0] <= clock) {
                                if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
                                    timers[0] = clock;
                                } else {
                                    timers[0] = clock + 125L;
                                }
                                if (++shipData[currentShip * 28 + 2] >= 8) {
                                    shipData[currentShip * 28 + 2] = 0;
                                }
                            }
                            break;
                        }
                        // A computer ship confirms when the swing reaches bestPower. The swing
                        // runs 0, 1, 2, 3, 2, 1, 0, 1 and so on, one step every 300 ms.
                        if (shipData[currentShip * 28 + 22] == 3 && shipData[currentShip * 28 + 4] == bestPower) {
                            changeSubState(205);
                        }
                        if (timers[0] <= clock) {
                            if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
                                timers[0] = clock;
                            } else {
                                timers[0] = clock + 300L;
                            }
                            // power swings 0..3 and back
                            if (powerPhase == 0) {
                                shipData[currentShip * 28 + 4] = 0;
                                powerPhase = 1;
                            } else if (powerPhase == 1) {
                                if (shipData[currentShip * 28 + 4] < 3) {
                                    shipData[currentShip * 28 + 4]++;
                                } else {
                                    powerPhase = 2;
                                    shipData[currentShip * 28 + 4] = 2;
                                }
                            } else if (powerPhase == 2) {
                                if (shipData[currentShip * 28 + 4] > 1) {
                                    shipData[currentShip * 28 + 4]--;
                                } else {
                                    powerPhase = 1;
                                    shipData[currentShip * 28 + 4] = 0;
                                }
                            }
                        }
                        break;
                    case 205:
                        {
                            // Movement: collisionFound is cleared so one ram can happen in this
                            // batch, and pendingSteps + 1 steps run to catch up with elapsed time.
                            bonusPending = false;
                            collisionFound = false;
                            while (pendingSteps >= 0) {
                                pendingSteps--;
                                updatePlayerShip();
                            }
                            applyBonus();
                            updateEntityHits();
                            updateSpawners();
                            // Focus priority, with the last loop winning: a sinking ship over a
                            // shot in flight over a hit animation.
                            for (int i = 0; i < shipCount; i++) {
                                if (shipData[i * 28 + 10] >= 0) {
                                    focusedShip = i;
                                }
                            }
                            for (int i = 0; i < shipCount; i++) {
                                if (shipData[i * 28 + 15] > 0) {
                                    focusedShip = i;
                                }
                            }
                            for (int i = 0; i < shipCount; i++) {
                                if (shipData[i * 28 + 8] <= 0 && shipData[i * 28 + 9] < 39) {
                                    focusedShip = i;
                                }
                            }
                            if (shipData[focusedShip * 28 + 19] != 1) {
                                if ((shipData[focusedShip * 28 + 0] - cameraPos[0] < 0 ? 0 - (shipData[focusedShip * 28 + 0] - cameraPos[0])
                                        : shipData[focusedShip * 28 + 0] - cameraPos[0]) <= 25) {
                                    cameraPos[0] = shipData[focusedShip * 28 + 0];
                                } else {
                                    cameraPos[0] += (shipData[focusedShip * 28 + 0] - cameraPos[0]) / 8;
                                }
                                if ((shipData[focusedShip * 28 + 1] - cameraPos[1] < 0 ? 0 - (shipData[focusedShip * 28 + 1] - cameraPos[1])
                                        : shipData[focusedShip * 28 + 1] - cameraPos[1]) <= 25) {
                                    cameraPos[1] = shipData[focusedShip * 28 + 1];
                                } else {
                                    cameraPos[1] += (shipData[focusedShip * 28 + 1] - cameraPos[1]) / 8;
                                }
                            }
                            // While any ship is sinking, pending hits start animating and the
                            // camera follows the sinking ship. When none is sinking and no ship
                            // has steps left, shooting begins.
                            int sinkingShip = -1;
                            int shotsDone = 1;
                            for (int ship = 0; ship < shipCount; ship++) {
                                if (shipData[ship * 28 + 8] <= 0 && shipData[ship * 28 + 9] < 39) {
                                    sinkingShip = ship;
                                }
                                if (shipData[ship * 28 + 5] > 0) {
                                    shotsDone = 0;
                                }
                            }
                            if (sinkingShip >= 0) {
                                for (int ship = 0; ship < shipCount; ship++) {
                                    if (shipData[ship * 28 + 10] == -2) {
                                        if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
                                            timers[7] = clock;
                                        } else {
                                            timers[7] = clock + 110L;
                                        }
                                        shipData[ship * 28 + 10] = 0;
                                        if (subState != 213 && optionFlags[1]) {
                                            Display.getDisplay(instance).vibrate(500);
                                        }
                                    }
                                }
                                focusedShip = sinkingShip;
                            }
                            if (sinkingShip == -1 && shotsDone != 0) {
                                changeSubState(206);
                            }
                            break;
                        }
                    case 206:
                        {
                            // Shooting: wait for shots in flight, then play pending hits and the
                            // miss impact, then apply the pending damage.
                            updateEntityHits();
                            updateSpawners();
                            focusedShip = currentShip;
                            if (shipData[focusedShip * 28 + 19] != 1) {
                                if ((shipData[focusedShip * 28 + 0] - cameraPos[0] < 0 ? 0 - (shipData[focusedShip * 28 + 0] - cameraPos[0])
                                        : shipData[focusedShip * 28 + 0] - cameraPos[0]) <= 25) {
                                    cameraPos[0] = shipData[focusedShip * 28 + 0];
                                } else {
                                    cameraPos[0] += (shipData[focusedShip * 28 + 0] - cameraPos[0]) / 8;
                                }
                                if ((shipData[focusedShip * 28 + 1] - cameraPos[1] < 0 ? 0 - (shipData[focusedShip * 28 + 1] - cameraPos[1])
                                        : shipData[focusedShip * 28 + 1] - cameraPos[1]) <= 25) {
                                    cameraPos[1] = shipData[focusedShip * 28 + 1];
                                } else {
                                    cameraPos[1] += (shipData[focusedShip * 28 + 1] - cameraPos[1]) / 8;
                                }
                            }
                            for (int i = 0; i < shipCount; i++) {
                                if (shipData[i * 28 + 10] >= 0) {
                                    focusedShip = i;
                                }
                            }
                            for (int i = 0; i < shipCount; i++) {
                                if (shipData[i * 28 + 15] > 0) {
                                    focusedShip = i;
                                }
                            }
                            for (int i = 0; i < shipCount; i++) {
                                if (shipData[i * 28 + 8] <= 0 && shipData[i * 28 + 9] < 39) {
                                    focusedShip = i;
                                }
                            }
                            int noShotInFlight = 1;
                            int shipLost = 0;
                            int settled = 1;
                            for (int ship = 0; ship < shipCount; ship++) {
                                if (shipData[ship * 28 + 15] > 0) {
                                    noShotInFlight = 0;
                                    settled = 0;
                                }
                            }
                            if (noShotInFlight != 0) {
                                for (int ship = 0; ship < shipCount; ship++) {
                                    if (shipData[ship * 28 + 10] == -2) {
                                        if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
                                            timers[7] = clock;
                                        } else {
                                            timers[7] = clock + 110L;
                                        }
                                        shipData[ship * 28 + 10] = 0;
                                        if (subState != 213 && optionFlags[1]) {
                                            Display.getDisplay(instance).vibrate(500);
                                        }
                                    }
                                }
                                // A pending miss starts its impact animation, which advances on
                                // every 200 ms tick and ends after frame 4.
                                for (int ship = 0; ship < shipCount; ship++) {
                                    if (missImpact[2] == -2) {
                                        if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
                                            timers[7] = clock;
                                        } else {
                                            timers[7] = clock + 110L;
                                        }
                                        missImpact[2] = 0;
                                    }
                                }
                                updateEntityHits();
                                if (timers[1] <= clock) {
                                    if (missImpact[2] >= 0) {
                                        missImpact[2]++;
                                    }
                                    if (missImpact[2] >= 5) {
                                        missImpact[2] = -1;
                                    } else if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
                                        timers[7] = clock;
                                    } else {
                                        timers[7] = clock + 110L;
                                    }
                                }
                                for (int ship = 0; ship < shipCount; ship++) {
                                    if (shipData[ship * 28 + 10] != -1 || missImpact[2] != -1) {
                                        settled = 0;
                                    }
                                }
                            }
                            if (settled != 0) {
                                // apply the damage collected during the shot
                                for (int ship = 0; ship < shipCount; ship++) {
                                    shipData[ship * 28 + 8] -= shipData[ship * 28 + 16];
                                    shipData[ship * 28 + 16] = 0;
                                }
                            }
                            // A ship whose sinking has finished becomes sunk and is parked off the
                            // map. It credits the current ship with a kill, shipCount points and
                            // full health.
                            int noneSinking = 1;
                            for (int ship = 0; ship < shipCount; ship++) {
                                if (shipData[ship * 28 + 8] <= 0 && shipData[ship * 28 + 9] < 39) {
                                    noneSinking = 0;
                                }
                                if (shipData[ship * 28 + 9] >= 39 && shipData[ship * 28 + 19] != 1) {
                                    shipLost = 1;
                                    shipData[ship * 28 + 19] = 1;
                                    shipData[ship * 28 + 0] = -666666;
                                    shipData[ship * 28 + 1] = -666666;
                                    shipData[ship * 28 + 6] = -1;
                                    shipData[ship * 28 + 10] = -1;
                                    shipData[currentShip * 28 + 17]++;
                                    shipData[currentShip * 28 + 23] += shipCount;
                                    if (shipData[currentShip * 28 + 8] < 100) {
                                        shipData[currentShip * 28 + 8] = 100;
                                    }
                                    shipData[currentShip * 28 + 7] = turnCycle;
                                    shipData[currentShip * 28 + 10] = -1;
                                }
                            }
                            if (shipLost != 0) {
                                changeSubState(212);
                                break;
                            }
                            // Once everything has settled and nothing is sinking, the turn passes.
                            // If an extra shot is owed instead, the event counts are cleared and
                            // the ship shoots again.
                            if (settled != 0 && noneSinking != 0) {
                                if (!extraShot) {
                                    changeSubState(212);
                                } else {
                                    for (int event = 0; event < 21; event++) {
                                        eventCounts[event] = 0;
                                    }
                                    changeSubState(206);
                                }
                            }
                            break;
                        }
                    case 207:
                        // In gameType 1, a confirm ends the game through command 8.
                        if (gameType == 1) {
                            if (pressedKey == 66) {
                                changeSubState(200);
                                handleCommand(8, false);
                                pressedKey = -9999;
                            }
                            break;
                        }
                        // The result wheel scrolls by half its speed per frame and steps back one
                        // leader per 64 pixels. Once its delay expires, an automatic press starts
                        // braking.
                        if (!wheelStopped || timers[1] > clock) {
                            if (!wheelStopped) {
                                wheelOffset += wheelSpeed / 2;
                                if (wheelOffset >= 64) {
                                    wheelIndex--;
                                    if (wheelIndex < 0) {
                                        wheelIndex = leaderCount - 1;
                                    }
                                    int turns = wheelOffset / 64;
                                    wheelOffset -= turns * 64;
                                }
                            }
                            if (timers[12] <= clock && timers[1] <= clock && currentShip < shipCount) {
                                pressedKey = 66;
                            }
                            if (pressedKey == 66 && timers[12] <= clock && !wheelStopped) {
                                // Braking takes 4 per frame and one more once below 4, so speed 60
                                // drops below zero on the 15th frame. The wheel stops when speed
                                // and offset are both at most 0, and the winner's sound id is then
                                // taken.
                                wheelSpeed -= 4;
                                if (wheelSpeed < 4) {
                                    wheelSpeed--;
                                }
                                if (wheelSpeed <= 0 && wheelOffset <= 0) {
                                    pressedKey = -9999;
                                    wheelOffset = 0;
                                    wheelStopped = true;
                                    if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
                                        timers[1] = clock;
                                    } else {
                                        timers[1] = clock + 2000L;
                                    }
                                    if (winnerTrackOffset <= 0) {
                                        int ship = leaders[wheelIndex];
                                        int team = shipData[ship * 28 + 20];
                                        winnerTrackOffset = 0;
                                        winnerTrack = shipParams[team * 23 + 22];
                                    }
                                }
                            }
                        }
                        if (wheelStopped) {
                            // With no sound id chosen, the wheel index is used instead.
                            if (winnerTrack <= 0) {
                                winnerTrack = wheelIndex;
                                winnerTrackOffset = 0;
                            }
                            if (pressedKey == 66) {
                                changeSubState(200);
                                handleCommand(8, false);
                                pressedKey = -9999;
                            }
                        }
                        break;
                    case 208:
                        // Waiting at the start of a turn: a confirm starts aiming.
                        if (pressedKey == 66) {
                            changeSubState(203);
                            pressedKey = -9999;
                        }
                        if (shipData[focusedShip * 28 + 19] != 1) {
                            if ((shipData[focusedShip * 28 + 0] - cameraPos[0] < 0 ? 0 - (shipData[focusedShip * 28 + 0] - cameraPos[0]) : shipData[focusedShip * 28 + 0] - cameraPos[0])
                                    <= 25) {
                                cameraPos[0] = shipData[focusedShip * 28 + 0];
                            } else {
                                cameraPos[0] += (shipData[focusedShip * 28 + 0] - cameraPos[0]) / 8;
                            }
                            if ((shipData[focusedShip * 28 + 1] - cameraPos[1] < 0 ? 0 - (shipData[focusedShip * 28 + 1] - cameraPos[1]) : shipData[focusedShip * 28 + 1] - cameraPos[1])
                                    <= 25) {
                                cameraPos[1] = shipData[focusedShip * 28 + 1];
                            } else {
                                cameraPos[1] += (shipData[focusedShip * 28 + 1] - cameraPos[1]) / 8;
                            }
                        }
                        updateEntityHits();
                        updateSpawners();
                        updateAiming();
                        break;
                    case 209:
                        // gameType 3 confirms by itself after its delay.
                        if (gameType == 3 && timers[12] <= clock) {
                            pressedKey = 66;
                        }
                        // Outside gameTypes 2 and 3, each ship in turn tests the confirm. A sunk
                        // keys-controlled ship leads to 207, any other ship to 202, and the first
                        // transition clears pressedKey for the later tests.
                        if (gameType != 2 && gameType != 3) {
                            for (int i = 0; i < shipCount; i++) {
                                if (shipData[i * 28 + 22] == 1 && shipData[i * 28 + 19] == 1) {
                                    if (pressedKey == 66) {
                                        changeSubState(207);
                                        pressedKey = -9999;
                                    }
                                } else if (pressedKey == 66) {
                                    changeSubState(202);
                                    pressedKey = -9999;
                                }
                            }
                            if (roundLimit <= roundsPlayed) {
                                if (pressedKey == 66) {
                                    changeSubState(207);
                                    pressedKey = -9999;
                                }
                                break;
                            }
                            if (pressedKey == 66) {
                                changeSubState(202);
                                pressedKey = -9999;
                            }
                            break;
                        }
                        // In gameTypes 2 and 3, the round limit decides between the result screen
                        // and a new round.
                        if (roundLimit <= roundsPlayed) {
                            if (pressedKey == 66) {
                                changeSubState(207);
                                pressedKey = -9999;
                            }
                            break;
                        }
                        if (pressedKey == 66) {
                            changeSubState(202);
                            pressedKey = -9999;
                        }
                        break;
                    case 210:
                        // Selection wheel: after a stop and the 2-second pause, the next ship's
                        // selection starts.
                        if (wheelStopped && timers[1] <= clock) {
                            if (currentShip < shipCount) {
                                changeSubState(210);
                            }
                        } else {
                            if (currentShip != shipCount && !wheelStopped) {
                                // The wheel scrolls by half its speed per frame, and each 64-pixel
                                // slot moves back one type, skipping types taken by earlier ships.
                                wheelOffset += wheelSpeed / 2;
                                if (wheelOffset >= 64) {
                                    // skip teams already taken by earlier ships
                                    int taken = 1;
                                    while (taken != 0) {
                                        wheelIndex--;
                                        if (wheelIndex < 0) {
                                            wheelIndex += 4;
                                        }
                                        taken = 0;
                                        for (int ship = 0; ship < currentShip; ship++) {
                                            if (wheelIndex == shipData[ship * 28 + 20]) {
                                                taken = 1;
                                            }
                                        }
                                    }
                                    int turns = wheelOffset / 64;
                                    wheelOffset -= turns * 64;
                                }
                            }
                            // The fourth ship has only one type left and stops at once; computer
                            // ships stop after their delay.
                            if (currentShip == 3) {
                                pressedKey = 66;
                            }
                            if (timers[12] <= clock && timers[1] <= clock && currentShip < shipCount && shipData[currentShip * 28 + 22] == 3) {
                                pressedKey = 66;
                            }
                            if (pressedKey == 66 && timers[12] <= clock && !wheelStopped) {
                                wheelSpeed -= 4;
                                if (wheelSpeed < 4) {
                                    wheelSpeed--;
                                }
                                if (wheelSpeed <= 0 && wheelOffset <= 0) {
                                    pressedKey = -9999;
                                    // On a stop, the ship's type becomes the wheel index, and
                                    // after the first visit the type's sound plays.
                                    shipData[currentShip * 28 + 20] = wheelIndex;
                                    wheelOffset = 0;
                                    wheelStopped = true;
                                    if (displayMode != 3 && displayMode != 1 && gameState != 13 && gameState != 2) {
                                        timers[1] = clock;
                                    } else {
                                        timers[1] = clock + 2000L;
                                    }
                                    if (!firstSelection) {
                                        soundPlayer.playSound(shipParams[wheelIndex * 23 + 22]);
                                    }
                                }
                            }
                        }
                        firstSelection = false;
                        break;
                    case 211:
                        // Switches only after drawScreen has drawn the message frame once.
                        if (nextSubStateReady) {
                            changeSubState(nextSubState);
                            nextSubState = 200;
                            nextSubStateReady = false;
                        }
                        break;
                    case 212:
                        {
                            if (shipData[focusedShip * 28 + 19] != 1) {
                                if ((shipData[focusedShip * 28 + 0] - cameraPos[0] < 0 ? 0 - (shipData[focusedShip * 28 + 0] - cameraPos[0])
                                        : shipData[focusedShip * 28 + 0] - cameraPos[0]) <= 25) {
                                    cameraPos[0] = shipData[focusedShip * 28 + 0];
                                } else {
                                    cameraPos[0] += (shipData[focusedShip * 28 + 0] - cameraPos[0]) / 8;
                                }
                                if ((shipData[focusedShip * 28 + 1] - cameraPos[1] < 0 ? 0 - (shipData[focusedShip * 28 + 1] - cameraPos[1])
                                        : shipData[focusedShip * 28 + 1] - cameraPos[1]) <= 25) {
                                    cameraPos[1] = shipData[focusedShip * 28 + 1];
                                } else {
                                    cameraPos[1] += (shipData[focusedShip * 28 + 1] - cameraPos[1]) / 8;
                                }
                            }
                            // After a move, a confirm leads to the result screen if a
                            // keys-controlled ship sank in gameType 1, to the round summary if at
                            // most one ship has health left, and to the next turn otherwise.
                            int afloat = 0;
                            for (int ship = 0; ship < shipCount; ship++) {
                                if (shipData[ship * 28 + 8] > 0) {
                                    afloat++;
                                }
                            }
                            if (gameType == 1) {
                                int controlledSunk = 0;
                                for (int ship = 0; ship < shipCount; ship++) {
                                    if (shipData[ship * 28 + 22] == 1 && shipData[ship * 28 + 19] == 1) {
                                        controlledSunk = 1;
                                    }
                                }
                                if (controlledSunk != 0) {
                                    if (pressedKey == 66) {
                                        changeSubState(207);
                                        pressedKey = -9999;
                                    }
                                    break;
                                }
                                if (afloat <= 1) {
                                    if (pressedKey == 66) {
                                        changeSubState(209);
                                        pressedKey = -9999;
                                    }
                                    break;
                                }
                                if (pressedKey == 66) {
                                    changeSubState(208);
                                    pressedKey = -9999;
                                }
                                break;
                            }
                            if (afloat <= 1) {
                                if (pressedKey == 66) {
                                    changeSubState(209);
                                    pressedKey = -9999;
                                }
                                break;
                            }
                            if (pressedKey == 66) {
                                changeSubState(208);
                                pressedKey = -9999;
                            }
                            break;
                        }
                    case 213:
                        {
                            // computer player: simulates one trial shot per frame and rates it
                            updateEntityHits();
                            updateSpawners();
                            updateAiming();
                            if (shipData[focusedShip * 28 + 19] != 1) {
                                if ((shipData[focusedShip * 28 + 0] - cameraPos[0] < 0 ? 0 - (shipData[focusedShip * 28 + 0] - cameraPos[0])
                                        : shipData[focusedShip * 28 + 0] - cameraPos[0]) <= 25) {
                                    cameraPos[0] = shipData[focusedShip * 28 + 0];
                                } else {
                                    cameraPos[0] += (shipData[focusedShip * 28 + 0] - cameraPos[0]) / 8;
                                }
                                if ((shipData[focusedShip * 28 + 1] - cameraPos[1] < 0 ? 0 - (shipData[focusedShip * 28 + 1] - cameraPos[1])
                                        : shipData[focusedShip * 28 + 1] - cameraPos[1]) <= 25) {
                                    cameraPos[1] = shipData[focusedShip * 28 + 1];
                                } else {
                                    cameraPos[1] += (shipData[focusedShip * 28 + 1] - cameraPos[1]) / 8;
                                }
                            }
                            for (int event = 0; event < 21; event++) {
                                eventCounts[event] = 0;
                            }
                            // The trial works on live state, so ships, objects, timers and the
                            // random position are saved first and restored afterwards.
                            int savedRandomState = randomIndex;
                            int ownCellX = shipData[currentShip * 28 + 0] / 50;
                            int ownCellY = shipData[currentShip * 28 + 1] / 50;
                            nearestDistance = Integer.MAX_VALUE;
                            for (int other = 0; other < shipCount; other++) {
                                if (other != currentShip && shipData[other * 28 + 19] != 1) {
                                    int dx = ownCellX - shipData[other * 28 + 0] / 50;
                                    int dy = ownCellY - shipData[other * 28 + 1] / 50;
                                    int distance = dx * dx + dy * dy;
                                    if (distance < nearestDistance) {
                                        nearestDistance = distance;
                                        nearestShip = other;
                                    }
                                }
                            }
                            int score = 0;
                            System.arraycopy(shipData, 0, savedShips, 0, shipCount * 28);
                            System.arraycopy(mapObjects, 0, savedMapObjects, 0, 60);
                            System.arraycopy(timers, 0, savedTimers, 0, 21);
                            long startTime = clock;
                            // Trial move: set the trial heading and power, convert them to steps
                            // the way leaving subState 204 does, and run the movement until the
                            // steps are used up.
                            shipData[currentShip * 28 + 2] = trialDirection;
                            shipData[currentShip * 28 + 4] = trialPower;
                            int direction = shipData[currentShip * 28 + 2];
                            int power = shipData[currentShip * 28 + 4];
                            int reachX = directionOffsets[direction * 8 + 0] * (power + 1) / 5;
                            int reachY = directionOffsets[direction * 8 + 1] * (power + 1) / 5;
                            int stepsX;
                            if (directionOffsets[direction * 8 + 2] != 0) {
                                stepsX = reachX / directionOffsets[direction * 8 + 2];
                            } else {
                                stepsX = 0;
                            }
                            int stepsY;
                            if (directionOffsets[direction * 8 + 3] != 0) {
                                stepsY = reachY / directionOffsets[direction * 8 + 3];
                            } else {
                                stepsY = 0;
                            }
                            if (stepsX > stepsY) {
                                shipData[currentShip * 28 + 5] = stepsX;
                            } else {
                                shipData[currentShip * 28 + 5] = stepsY;
                            }
                            collisionFound = false;
                            // In subState 213, updatePlayerShip neither relocates pickups nor
                            // vibrates, and applyBonus skips its live-only effects.
                            while (shipData[currentShip * 28 + 5] > 0) {
                                updatePlayerShip();
                                applyBonus();
                            }
                            int closest = Integer.MAX_VALUE;
                            int cellX = shipData[currentShip * 28 + 0] / 50;
                            int cellY = shipData[currentShip * 28 + 1] / 50;
                            for (int other = 0; other < shipCount; other++) {
                                if (other != currentShip && shipData[other * 28 + 19] != 1) {
                                    int dx = cellX - shipData[other * 28 + 0] / 50;
                                    int dy = cellY - shipData[other * 28 + 1] / 50;
                                    int distance = dx * dx + dy * dy;
                                    if (distance < closest) {
                                        closest = distance;
                                    }
                                }
                            }
                            // Events are collected from the end state and compared against the
                            // snapshot.
                            if (pickupTaken) {
                                eventCounts[20]++;
                                if (shipData[currentShip * 28 + 6] == 2) {
                                    eventCounts[8]++;
                                }
                                if (shipData[currentShip * 28 + 6] == 0) {
                                    eventCounts[6]++;
                                }
                                if (shipData[currentShip * 28 + 6] == 1) {
                                    eventCounts[7]++;
                                }
                                if (shipData[currentShip * 28 + 6] == 3) {
                                    eventCounts[9]++;
                                }
                            }
                            if (shipData[currentShip * 28 + 8] <= 0) {
                                eventCounts[11]++;
                            }
                            if (closest < 13225) {
                                eventCounts[13]++;
                                if (shipData[nearestShip * 28 + 8] < 75) {
                                    eventCounts[17]++;
                                }
                            }
                            for (int other = 0; other < shipCount; other++) {
                                if (other != currentShip) {
                                    if (savedShips[other * 28 + 8] > 0 && shipData[other * 28 + 8] <= 0) {
                                        eventCounts[12]++;
                                    }
                                    if (shipData[other * 28 + 8] < savedShips[other * 28 + 8]) {
                                        eventCounts[16]++;
                                        if (shipData[other * 28 + 8] < 75) {
                                            eventCounts[17]++;
                                        }
                                    }
                                }
                            }
                            if (shipData[currentShip * 28 + 8] < 50) {
                                eventCounts[19]++;
                            }
                            if (shipData[currentShip * 28 + 8] < 25) {
                                eventCounts[18]++;
                            }
                            // weigh the events with the team's preferences
                            if (eventCounts[4] > 0) {
                                // Each event present adds its type's weight once, however often it
                                // happened.
                                score = shipParams[shipData[currentShip * 28 + 20] * 23 + 16];
                                if (eventCounts[18] > 0) {
                                    score += shipParams[shipData[currentShip * 28 + 20] * 23 + 14];
                                }
                            }
                            if (eventCounts[20] > 0) {
                                score += shipParams[shipData[currentShip * 28 + 20] * 23 + 3];
                            }
                            if (eventCounts[5] > 0 && eventCounts[18] <= 0) {
                                score += shipParams[shipData[currentShip * 28 + 20] * 23 + 17];
                                if (eventCounts[17] > 0) {
                                    score += shipParams[shipData[currentShip * 28 + 20] * 23 + 17];
                                }
                                if (eventCounts[18] > 0) {
                                    score += shipParams[shipData[currentShip * 28 + 20] * 23 + 14];
                                }
                            }
                            if (eventCounts[6] > 0) {
                                score += shipParams[shipData[currentShip * 28 + 20] * 23 + 18];
                            }
                            if (eventCounts[7] > 0) {
                                score += shipParams[shipData[currentShip * 28 + 20] * 23 + 19];
                            }
                            if (eventCounts[8] > 0) {
                                score += shipParams[shipData[currentShip * 28 + 20] * 23 + 20];
                            }
                            if (eventCounts[9] > 0) {
                                score += shipParams[shipData[currentShip * 28 + 20] * 23 + 21];
                            }
                            if (eventCounts[10] > 0) {
                                score += shipParams[shipData[currentShip * 28 + 20] * 23 + 15];
                            }
                            if (eventCounts[11] > 0) {
                                score += shipParams[shipData[currentShip * 28 + 20] * 23 + 12];
                            }
                            if (eventCounts[13] > 0) {
                                score += shipParams[shipData[currentShip * 28 + 20] * 23 + 4];
                            }
                            if (eventCounts[12] > 0) {
                                score += shipParams[shipData[currentShip * 28 + 20] * 23 + 7];
                            }
                            if (eventCounts[14] > 0) {
                                score += shipParams[shipData[currentShip * 28 + 20] * 23 + 10];
                            }
                            if (eventCounts[15] > 0) {
                                score += shipParams[shipData[currentShip * 28 + 20] * 23 + 11];
                            }
                            // Besides the score, each trial records its squared pixel distance to
                            // the nearest ship.
                            int offsetX = (shipData[currentShip * 28 + 0] - shipData[nearestShip * 28 + 0]) / 50;
                            int offsetY = (shipData[currentShip * 28 + 1] - shipData[nearestShip * 28 + 1]) / 50;
                            trialResults[trialCount * 2 + 0] = score;
                            trialResults[trialCount * 2 + 1] = offsetX * offsetX + offsetY * offsetY;
                            if (minTrialDistance > trialResults[trialCount * 2 + 1]) {
                                minTrialDistance = trialResults[trialCount * 2 + 1];
                            }
                            if (maxTrialDistance < trialResults[trialCount * 2 + 1]) {
                                maxTrialDistance = trialResults[trialCount * 2 + 1];
                            }
                            trialCount++;
                            // restore the state from before the simulated shot
                            System.arraycopy(savedShips, 0, shipData, 0, shipCount * 28);
                            System.arraycopy(savedMapObjects, 0, mapObjects, 0, 60);
                            System.arraycopy(savedTimers, 0, timers, 0, 21);
                            long endTime = clock;
                            // Restoring randomIndex makes the real move replay the same random
                            // values, as long as the buffer is not refilled in between.
                            randomIndex = savedRandomState;
                            for (int timer = 0; timer < 21; timer++) {
                                timers[timer] += endTime - startTime;
                            }
                            // Trials run through the powers within each heading, so trial n is
                            // heading n / 4 with power n % 4. pickupTaken is cleared only when the
                            // heading changes.
                            trialPower++;
                            if (trialPower >= 4) {
                                trialDirection++;
                                trialPower = 0;
                                pickupTaken = false;
                            }
                            // all 8 directions x 4 powers tried: pick the best
                            if (trialCount >= 32) {
                                // Closer end points earn up to the full distance weight: with
                                // distances from 1000 to 5000, a trial at 2000 gets 3000 / 4000 of
                                // it. An equal total replaces the best with a 10% chance.
                                int distanceRange = maxTrialDistance - minTrialDistance;
                                for (int trial = 0; trial < 32; trial++) {
                                    int distanceBonus = shipParams[shipData[currentShip * 28 + 20] * 23 + 9] * (maxTrialDistance - trialResults[trial * 2 + 1]);
                                    if (distanceRange != 0) {
                                        distanceBonus /= distanceRange;
                                    }
                                    trialResults[trial * 2 + 0] += distanceBonus;
                                    int total = trialResults[trial * 2 + 0];
                                    if (total > bestTrialScore) {
                                        bestDirection = trial / 4;
                                        bestPower = trial % 4;
                                        bestTrialScore = total;
                                    } else if (total == bestTrialScore && nextRandom(101) < 10) {
                                        bestDirection = trial / 4;
                                        bestPower = trial % 4;
                                        bestTrialScore = total;
                                    }
                                }
                                changeSubState(203);
                            }
                            break;
                        }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

	/**
	 * Passes the turn to the next ship, wrapping to ship 0 with a new turn cycle, and skips sunk
	 * ships recursively. The skipping stops when every ship has no health left.
	 */
	public static void nextShip() {
		currentShip++;

		if (currentShip >= shipCount) {
			currentShip = 0;
			turnCycle++;
			cycleWrapped = true;
			timers[6] = clock;
		}

		int nDestroyedCount = 0;

		for (int nShip = 0; nShip < shipCount; nShip++) {
			if (shipData[(nShip * 28) + 8] <= 0) {
				nDestroyedCount++;
			}
		}

		// Skip entities flagged in slot 19, unless no entity has a positive
		// value left in slot 8.
		if (shipData[(currentShip * 28) + 19] == 1 && nDestroyedCount < shipCount) {
			nextShip();
		}

		focusedShip = currentShip;
	}

	/**
	 * Key input for the game screen. Key −22 opens the pause menu. The keys listed on the overlay
	 * act while cheatEnabled is set and the overlay is hidden. Otherwise key 0 toggles the score
	 * overlay, and confirm keys set pressedKey in the sub-states that accept them.
	 */
	public static void handleKey(int nKeyCode) {
		switch (gameState) {
			case 11: {
				if (nKeyCode == (-22)) {
					changeScreen(12);

					return;
				}

				if (cheatEnabled && (!scoreOverlay)) {
					if (nKeyCode == (-5)) {
						// Codes −5, −2, −1 and −6 move the current ship by one tile, 1200 units,
						// along x or y.
						shipData[(currentShip * 28) + 0] += 1200;
					}

					if (nKeyCode == (-2)) {
						shipData[(currentShip * 28) + 0] -= 1200;
					}

					if (nKeyCode == (-1)) {
						shipData[(currentShip * 28) + 1] -= 1200;
					}

					if (nKeyCode == (-6)) {
						shipData[(currentShip * 28) + 1] += 1200;
					}

					if (nKeyCode == Canvas.KEY_NUM7) {
						nextShip();
					}

					if (nKeyCode == Canvas.KEY_NUM4) {
						shipData[(currentShip * 28) + 27] = -(20 + nextRandom(10));
						shipData[(currentShip * 28) + 8] += shipData[(currentShip * 28) + 27];

						if (shipData[(currentShip * 28) + 8] < 0) {
							shipData[(currentShip * 28) + 8] = 0;
						}
					}

					if (nKeyCode == Canvas.KEY_NUM6) {
						shipData[(currentShip * 28) + 8] += 20 + nextRandom(10);
					}

					if (nKeyCode == Canvas.KEY_NUM8) {
						shipData[(currentShip * 28) + 23]--;
					}

					if (nKeyCode == Canvas.KEY_NUM9) {
						shipData[(currentShip * 28) + 23]++;
					}

					if (nKeyCode == Canvas.KEY_NUM1) {
						nextSubState = 202;
						changeSubState(211);
					}

					if (nKeyCode == Canvas.KEY_NUM2) {
						nextSubState = 207;
						changeSubState(211);
					}
				}

				if (scoreOverlay) {
					// Keys typed after '0' build a number; two fixed values switch cheatEnabled on or off.
					inputBuffer = ((inputBuffer * 10) + nKeyCode);

					if (inputBuffer == 579707591) {
						if (optionFlags[1]) {
							Display.getDisplay(instance).vibrate(1000);
						}

						cheatEnabled = true;

						gameScreen.rendering = true;
					}

					if (inputBuffer == 565906791) {
						if (optionFlags[1]) {
							Display.getDisplay(instance).vibrate(1000);
						}

						cheatEnabled = false;
					}

					// Key 0 closes the overlay, clears the typed number and resyncs the clock, so
					// paused time is not replayed as movement.
					if (nKeyCode == Canvas.KEY_NUM0) {
						scoreOverlay = false;

						gameScreen.rendering = true;

						inputBuffer = 0;
						resyncClock = true;
					}
				} else {
					if (nKeyCode == Canvas.KEY_NUM0) {
						scoreOverlay = true;

						resyncClock = true;
					} else {
						switch (subState) {
							case 203: {
								// Confirm keys are any digit, star, pound or −20; with
								// cheatEnabled, only −20 and 5 count. Aiming accepts them only for
								// keys-controlled ships.
								if (((((nKeyCode == -20) || (nKeyCode == Canvas.KEY_NUM5) || (nKeyCode == Canvas.KEY_NUM3)
									|| (nKeyCode == Canvas.KEY_NUM4) || (nKeyCode == Canvas.KEY_NUM2) || (nKeyCode == Canvas.KEY_NUM6)
									|| (nKeyCode == Canvas.KEY_NUM7) || (nKeyCode == Canvas.KEY_NUM8) || (nKeyCode == Canvas.KEY_NUM9)
									|| (nKeyCode == Canvas.KEY_STAR) || (nKeyCode == Canvas.KEY_NUM1) || (nKeyCode == Canvas.KEY_POUND)) && !cheatEnabled) || (((nKeyCode == -20)
									|| (nKeyCode == Canvas.KEY_NUM5)) && cheatEnabled)) && (shipData[(currentShip * 28) + 22] == 1)) {
									pressedKey = 66;
								}

								break;
							}

							case 204: {
								// Power also requires the ship to have finished turning to the
								// aim.
								if (((((nKeyCode == -20) || (nKeyCode == Canvas.KEY_NUM5) || (nKeyCode == Canvas.KEY_NUM3)
									|| (nKeyCode == Canvas.KEY_NUM4) || (nKeyCode == Canvas.KEY_NUM2) || (nKeyCode == Canvas.KEY_NUM6)
									|| (nKeyCode == Canvas.KEY_NUM7) || (nKeyCode == Canvas.KEY_NUM8) || (nKeyCode == Canvas.KEY_NUM9)
									|| (nKeyCode == Canvas.KEY_STAR) || (nKeyCode == Canvas.KEY_NUM1) || (nKeyCode == Canvas.KEY_POUND)) && !cheatEnabled) || (((nKeyCode == -20)
									|| (nKeyCode == Canvas.KEY_NUM5)) && cheatEnabled)) && (aimDirection == shipData[(currentShip * 28) + 2]) && (shipData[(currentShip * 28) + 22] == 1)) {
									pressedKey = 66;
								}

								break;
							}

							case 205:
							case 206:
							case 208:
							case 209:
							case 212: {
								if ((((nKeyCode == -20) || (nKeyCode == Canvas.KEY_NUM5) || (nKeyCode == Canvas.KEY_NUM3)
									|| (nKeyCode == Canvas.KEY_NUM4) || (nKeyCode == Canvas.KEY_NUM2) || (nKeyCode == Canvas.KEY_NUM6)
									|| (nKeyCode == Canvas.KEY_NUM7) || (nKeyCode == Canvas.KEY_NUM8) || (nKeyCode == Canvas.KEY_NUM9)
									|| (nKeyCode == Canvas.KEY_STAR) || (nKeyCode == Canvas.KEY_NUM1) || (nKeyCode == Canvas.KEY_POUND)) && !cheatEnabled) || (((nKeyCode == -20)
									|| (nKeyCode == Canvas.KEY_NUM5)) && cheatEnabled)) {
									pressedKey = 66;
								}

								break;
							}

							case 207: {
								if ((((nKeyCode == -20) || (nKeyCode == Canvas.KEY_NUM5) || (nKeyCode == Canvas.KEY_NUM3)
									|| (nKeyCode == Canvas.KEY_NUM4) || (nKeyCode == Canvas.KEY_NUM2) || (nKeyCode == Canvas.KEY_NUM6)
									|| (nKeyCode == Canvas.KEY_NUM7) || (nKeyCode == Canvas.KEY_NUM8) || (nKeyCode == Canvas.KEY_NUM9)
									|| (nKeyCode == Canvas.KEY_STAR) || (nKeyCode == Canvas.KEY_NUM1) || (nKeyCode == Canvas.KEY_POUND)) && !cheatEnabled) || (((nKeyCode == -20)
									|| (nKeyCode == Canvas.KEY_NUM5)) && cheatEnabled)) {
									// On the wheel result screen of gameTypes 2 and 3, the confirm
									// counts only after the wheel has stopped.
									if (gameType == 1) {
										pressedKey = 66;
									} else {
										if ((gameType == 2) || (gameType == 3)) {
											if (wheelStopped) {
												pressedKey = 66;
											}
										}
									}
								}

								break;
							}

							case 210: {
								if (((((nKeyCode == -20) || (nKeyCode == Canvas.KEY_NUM5) || (nKeyCode == Canvas.KEY_NUM3)
									|| (nKeyCode == Canvas.KEY_NUM4) || (nKeyCode == Canvas.KEY_NUM2) || (nKeyCode == Canvas.KEY_NUM6)
									|| (nKeyCode == Canvas.KEY_NUM7) || (nKeyCode == Canvas.KEY_NUM8) || (nKeyCode == Canvas.KEY_NUM9)
									|| (nKeyCode == Canvas.KEY_STAR) || (nKeyCode == Canvas.KEY_NUM1) || (nKeyCode == Canvas.KEY_POUND)) && !cheatEnabled) || (((nKeyCode == -20)
									|| (nKeyCode == Canvas.KEY_NUM5)) && cheatEnabled)) && (currentShip < shipCount) && (shipData[(currentShip * 28) + 22] == 1)) {
									pressedKey = 66;
								}

								break;
							}
						}
					}
				}

				break;
			}
		}
	}

	public static void onKeyReleased(int nKeyCode) {
	}

	/**
	 * Draws the game screen for the current subState and computes pendingSteps for updateBattle.
	 */
	private static void drawScreen(Graphics gfx)
	{
		// elapsed time since the previous frame, in tenths of a second
		if (!resyncClock)
		{
			// 350 ms since the last frame gives 3 steps; a resync gives 0 and restarts the
			// measurement.
			pendingSteps = (int)(clock - timers[5]) / 100;
			if (pendingSteps <= 0)
				pendingSteps = 0;
		}
		else
		{
			pendingSteps = 0;
			resyncClock = false;
			clock = System.currentTimeMillis();
		}
		timers[5] = clock;
		
		switch (gameState)
		{
			case 11:
			{
				switch (subState)
				{
					case 203:
					{
						// Aiming: map, markers for off-screen ships, ships in the last sorted
						// order, HUD, aim marker and prompt.
						updateView(gfx, cameraPos[0], cameraPos[1]);
						drawOffscreenMarkers(gfx);
	
						for (int i = 0; i < shipCount; i++)
							drawEntity(gfx, drawOrder[i]);

						updateFrameCounters();
						drawHud(gfx);
						drawTarget(gfx, currentShip);
						drawStatus(gfx);

						break;
					}
					case 204:
					{
						updateView(gfx, cameraPos[0], cameraPos[1]);

						drawOffscreenMarkers(gfx);
						for (int i = 0; i < shipCount; i++)
							drawEntity(gfx, drawOrder[i]);

						updateFrameCounters();
						drawTrail(gfx, currentShip);
						drawHud(gfx);
						drawStatus(gfx);

						break;
					}
					case 205:
					{
						updateView(gfx, cameraPos[0], cameraPos[1]);
	
						updateFrameCounters();
	
						// order entities by y for drawing
						boolean swapped = true;
						// Bubble sort by y, so ships further down are drawn later and overlap
						// those above.
						for (int j = 0; j < shipCount; j++)
							drawOrder[j] = j;
	
						while (swapped)
						{
							swapped = false;
							for (int k = 0; k < shipCount - 1; k++)
								if (shipData[drawOrder[k] * 28 + 1] > shipData[drawOrder[k + 1] * 28 + 1])
								{
									int temp = drawOrder[k];
									drawOrder[k] = drawOrder[k + 1];
									drawOrder[k + 1] = temp;
									swapped = true;
								}
	
						}
						for (int index = 0; index < shipCount; index++)
							drawEntity(gfx, drawOrder[index]);
	
						drawHud(gfx);
	
						break;
					}
					case 206:
					{
						updateView(gfx, cameraPos[0], cameraPos[1]);
	
						updateFrameCounters();
						for (int index = 0; index < shipCount; index++)
							drawEntity(gfx, drawOrder[index]);
	
						drawHud(gfx);
						// The shot and its shadow are drawn over the ships.
						drawExplosions(gfx);
	
						break;
					}
					case 207:
					{
						gfx.setClip(0, 0, 240, 299);
						gfx.setColor(0);
						gfx.fillRect(0, 0, 240, 299);
						int defeatedCount = 0;
						int yPos = 0;
						// gameType 1 result: the keys-controlled ship's type picture, or sprite 21
						// when every ship has no health and no points, framed by the corner pieces
						// and named below.
						if (gameType != 2 && gameType != 3)
						{
							for (int index = 0; index < shipCount; index++)
							{
								if (shipData[index * 28 + 22] == 1)
								{
									wheelIndex = shipData[index * 28 + 20];
									focusedShip = index;
								}
								if (shipData[index * 28 + 8] <= 0 && shipData[index * 28 + 23] <= 0)
									defeatedCount++;
							}
	
							if (defeatedCount == shipCount)
							{
								if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
								{
									sprites[21].setPosition(109, 118);
									sprites[21].setFrame(nextRandom(2));
									sprites[21].draw(gfx);
								}
							}
							else
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[17].setPosition(89, 98);
								sprites[17].setFrame(wheelIndex);
								sprites[17].draw(gfx);
							}
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
								gfx.drawImage(images[2], 32, 72, anchor);
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(0, 0);
								sprites[20].setFrame(0);
								sprites[20].draw(gfx);
							}
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(240 - 41, 0);
								sprites[20].setFrame(1);
								sprites[20].draw(gfx);
							}
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(240 - 41, 240 + 59 - 41);
								sprites[20].setFrame(2);
								sprites[20].draw(gfx);
							}
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(0, 240 + 59 - 41);
								sprites[20].setFrame(3);
								sprites[20].draw(gfx);
							}

							String name = "";
							if (wheelIndex == 0)
								name = getText(80);
							if (wheelIndex == 1)
								name = getText(81);
							if (wheelIndex == 2)
								name = getText(82);
							if (wheelIndex == 3)
								name = getText(83);
							if (defeatedCount == shipCount)
								name = getText(21);
							int nameWidth = font.stringWidth(name);

							yPos = 240 - 20;
							textLeft = 0;
							textRight = 240;
							textY = yPos;
							lineHeight = 17;
							textAlign = 1;
							textVerticalAlign = 0;
							drawTextBlock(gfx, font, name, 240 - nameWidth >> 1, yPos, shipParams[wheelIndex * 23 + 1], shipParams[wheelIndex * 23], shipParams[wheelIndex * 23 + 2], 0);
						}
						else
						{
							// Leader wheel: the current leader and its neighbours are drawn 64
							// pixels apart, and the areas above and below the window are blanked.
							int prev = wheelIndex;
							int next = wheelIndex;
							if (--prev < 0)
								prev = leaderCount - 1;
							next++;
							if (next >= leaderCount)
								next = 0;
							int prevOffset = wheelOffset - 64;
							int nextOffset = wheelOffset + 64;
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								// draw index-1
								sprites[17].setPosition(89, 98 + prevOffset);
								sprites[17].setFrame(shipData[leaders[prev] * 28 + 20]);
								sprites[17].draw(gfx);
							}
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								// draw index
								sprites[17].setPosition(89, 98 + wheelOffset);
								sprites[17].setFrame(shipData[leaders[wheelIndex] * 28 + 20]);
								sprites[17].draw(gfx);
							}
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								// draw index+1
								sprites[17].setPosition(89, 98 + nextOffset);
								sprites[17].setFrame(shipData[leaders[next] * 28 + 20]);
								sprites[17].draw(gfx);
							}
							gfx.setColor(0);
							gfx.fillRect(0, 0, 240, 98);
							gfx.fillRect(0, 162, 240, 299);
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
								gfx.drawImage(images[2], 32, 72, anchor);
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(0, 0);
								sprites[20].setFrame(0);
								sprites[20].draw(gfx);
							}
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(240 - 41, 0);
								sprites[20].setFrame(1);
								sprites[20].draw(gfx);
							}
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(240 - 41, 240 + 59 - 41);
								sprites[20].setFrame(2);
								sprites[20].draw(gfx);
							}
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(0, 240 + 59 - 41);
								sprites[20].setFrame(3);
								sprites[20].draw(gfx);
							}
						}

						String text;
						// Title: in gameType 1, the new-best-score text, the total-defeat text or
						// text 27; in gameTypes 2 and 3, text 73.
						if (gameType != 2 && gameType != 3)
						{
							if (bestChanged)
								text = getText(75);
							else
							if (defeatedCount == shipCount)
								text = getText(73);
							else
								text = getText(27);
						}
						else
							text = getText(73);
						int stringWidth = font.stringWidth(text);
						textLeft = 41;
						textRight = 199;
						textY = 12;
						lineHeight = 17;
						textAlign = 1;
						textVerticalAlign = 0;
						drawTextBlock(gfx, font, text, 240 - stringWidth >> 1, 12, 0xFF5A00, 0xFFAE00, 0xFFD144, 0xA90000);

						if (gameType == 1)
						{
							// The score, never shown below 0, follows a small icon whose frames go
							// back and forth on each 200 ms tick.
							if (defeatedCount != shipCount)
							{
								int score = shipData[focusedShip * 28 + 23];
								if (score < 0)
									score = 0;
								text = "" + score;
								stringWidth = font.stringWidth(text) + 18 + 5;
								if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
								{
									sprites[11].setPosition(240 - stringWidth >> 1, yPos + 17 + 11);
									sprites[11].setFrame(animFrames[animIndex]);
									sprites[11].draw(gfx);
								}
								if (timers[1] <= clock)
								{
									animIndex++;
									if (animIndex >= 4)
										animIndex = 0;
								}
								textLeft = (240 - stringWidth >> 1) + 5 + 18;
								textRight = 240;
								textY = yPos + 17 + 6;
								lineHeight = 17;
								textAlign = 0;
								textVerticalAlign = 0;
							}
							drawTextBlock(gfx, font, text, (240 - stringWidth >> 1) + 5 + 18, yPos + 17 + 6, 0xFF5A00, 0xFFAE00, 0xFFD144, 0xA90000);

							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[19].setPosition(109, 270);
								sprites[19].setFrame(blinkFrame);
								sprites[19].draw(gfx);
							}
							if (timers[10] <= clock)
							{
								blinkFrame++;
								if (blinkFrame >= 2)
									blinkFrame = 0;

								if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
									timers[10] = clock + 500;
								else
									timers[10] = clock;
							}
							break;
						}
						// After the wheel stops, the winning leader's type name is drawn in its
						// colours.
						if (wheelStopped)
						{
							if (shipData[leaders[wheelIndex] * 28 + 20] == 0)
								text = getText(80);
							if (shipData[leaders[wheelIndex] * 28 + 20] == 1)
								text = getText(81);
							if (shipData[leaders[wheelIndex] * 28 + 20] == 2)
								text = getText(82);
							if (shipData[leaders[wheelIndex] * 28 + 20] == 3)
								text = getText(83);
							int nameWidth = font.stringWidth(text);
							textLeft = 0;
							textRight = 240;
							textY = 245;
							lineHeight = 17;
							textAlign = 1;
							textVerticalAlign = 0;
							drawTextBlock(gfx, font, text, 240 - nameWidth >> 1, 245, shipParams[shipData[leaders[wheelIndex] * 28 + 20] * 23 + 1], shipParams[shipData[leaders[wheelIndex] * 28 + 20] * 23], shipParams[shipData[leaders[wheelIndex] * 28 + 20] * 23 + 2], 0);
	
							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[19].setPosition(109, 270);
								sprites[19].setFrame(blinkFrame);
								sprites[19].draw(gfx);
							}
							if (timers[10] <= clock)
							{
								blinkFrame++;
								if (blinkFrame >= 2)
									blinkFrame = 0;

								if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
									timers[10] = clock + 500;
								else
									timers[10] = clock;
							}
						}
						break;
					}
					case 208:
					{
						updateView(gfx, cameraPos[0], cameraPos[1]);
						drawOffscreenMarkers(gfx);

						// Turn start: the turn marker is drawn only when the focused ship is in
						// view, followed by the type picture and name in the top-left corner.
						if (shipData[focusedShip * 28] >= viewX && shipData[focusedShip * 28] <= viewRight && shipData[focusedShip * 28 + 1] >= viewY && shipData[focusedShip * 28 + 1] <= viewBottom)
							drawSpinner(gfx, focusedShip);

						// order entities by y for drawing
						boolean swapped = true;
						for (int j = 0; j < shipCount; j++)
							drawOrder[j] = j;

						while (swapped)
						{
							swapped = false;
							for (int k = 0; k < shipCount - 1; k++)
								if (shipData[drawOrder[k] * 28 + 1] > shipData[drawOrder[k + 1] * 28 + 1])
								{
									int temp = drawOrder[k];
									drawOrder[k] = drawOrder[k + 1];
									drawOrder[k + 1] = temp;
									swapped = true;
								}

						}
						for (int index = 0; index < shipCount; index++)
							drawEntity(gfx, drawOrder[index]);

						String name = "";
						int type = shipData[focusedShip * 28 + 20];

						gfx.setColor(0x333333); // border colour
						gfx.fillRect(5, 5, 26, 26);
						gfx.setColor(0); // inner colour
						gfx.fillRect(5 - 1, 5 - 1, 26, 26);

						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{ // draw image
							sprites[18].setPosition(5, 5);
							sprites[18].setFrame(type);
							sprites[18].draw(gfx);
						}

						if (type == 0)
							name = getText(80);
						if (type == 1)
							name = getText(81);
						if (type == 2)
							name = getText(82);
						if (type == 3)
							name = getText(83);

						int height = titleFont.getHeight();
						textLeft = 34;
						textRight = 240;
						textY = 24 - height + 10 >> 1;
						lineHeight = 18;
						textAlign = 0;
						textVerticalAlign = 0;
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							drawOutlinedText(gfx, titleFont, shipParams[type * 23], name, 34, 24 - height + 10 >> 1);
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[19].setPosition(109, 270);
							sprites[19].setFrame(blinkFrame);
							sprites[19].draw(gfx);
						}
						if (timers[10] <= clock)
						{
							blinkFrame++;
							if (blinkFrame >= 2)
								blinkFrame = 0;

							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
								timers[10] = clock + 500;
							else
								timers[10] = clock;
						}
						break;
					}
					case 209:
					{
						updateFrameCounters();
						updateView(gfx, cameraPos[0], cameraPos[1]);
	
						// order entities by y for drawing
						boolean swapped = true;
						for (int j = 0; j < shipCount; j++)
							drawOrder[j] = j;
	
						while (swapped)
						{
							swapped = false;
							for (int k = 0; k < shipCount - 1; k++)
								if (shipData[drawOrder[k] * 28 + 1] > shipData[drawOrder[k + 1] * 28 + 1])
								{
									int temp = drawOrder[k];
									drawOrder[k] = drawOrder[k + 1];
									drawOrder[k + 1] = temp;
									swapped = true;
								}
	
						}
	
						for (int index = 0; index < shipCount; index++)
							drawEntity(gfx, drawOrder[index]);
	
						// Diagonal lines every 2 pixels darken the map under the round summary.
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							gfx.setColor(0x11FC);
							gfx.setClip(0, 0, 240, 240 + 59);
							for (int lineY = -240 - 59; lineY <= 240 + 59; lineY += 2)
								gfx.drawLine(0, lineY, 240 + 59, lineY + (240 + 59));
	
						}

						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(0, 0);
							sprites[20].setFrame(0);
							sprites[20].draw(gfx);
						}
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(240 - 41, 0);
							sprites[20].setFrame(1);
							sprites[20].draw(gfx);
						}
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(240 - 41, 240 + 59 - 41);
							sprites[20].setFrame(2);
							sprites[20].draw(gfx);
						}
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(0, 240 + 59 - 41);
							sprites[20].setFrame(3);
							sprites[20].draw(gfx);
						}
						String text;
						// Text 27 once the round limit is reached, otherwise text 72 with the
						// number of rounds played.
						if (roundLimit != -1 && roundsPlayed >= roundLimit)
							text = getText(27);
						else
							text = getText(72) + " " + roundsPlayed;
	
						drawSlotList(gfx, text);
	
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[19].setPosition(109, 270);
							sprites[19].setFrame(blinkFrame);
							sprites[19].draw(gfx);
						}

						if (timers[10] <= clock)
						{
							blinkFrame++;
							if (blinkFrame >= 2)
								blinkFrame = 0;

							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
								timers[10] = clock + 500;
							else
								timers[10] = clock;
						}
						break;
					}
					case 210:
					{
						int prev = wheelIndex;
						int next = wheelIndex;
						
						boolean taken = true;
						
						// For the first three ships, the wheel neighbours skip types already
						// taken. For the fourth only one type remains, so all three positions show
						// it.
						if (currentShip < 3)
						{
							// previous value not taken by an entity
							while (taken)
							{
								prev--;
								
								if (prev < 0)
									prev += 4;
			
								taken = false;
								
								for (int index = 0; index < currentShip; index++)
									if (prev == shipData[index * 28 + 20])
										taken = true;
			
							}
							
							// next value not taken by an entity
							taken = true;
							
							while (taken)
							{
								next++;
								
								if (next >= 4)
									next -= 4;
			
								taken = false;
							
								for (int index = 0; index < currentShip; index++)
									if (next == shipData[index * 28 + 20])
										taken = true;
			
							}
							
						}
						else
						{
							int free = -1;
							
							// first value not taken by any entity
							for (int value = 0; value < 4; value++)
							{
								boolean used = false;
			
								for (int index = 0; index < currentShip; index++)
									if (value == shipData[index * 28 + 20])
										used = true;
			
								if (!used)
								{
									free = value;
									break;
								}
							}
							
							next = free;
							prev = free;
						}
			
						int prevOffset = wheelOffset - 64;
						int nextOffset = wheelOffset + 64;
						
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[17].setPosition(86, 97 + prevOffset);
							sprites[17].setFrame(prev);
							sprites[17].draw(gfx);
						}
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[17].setPosition(86, 97 + wheelOffset);
							sprites[17].setFrame(wheelIndex);
							sprites[17].draw(gfx);
						}
	
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[17].setPosition(86, 97 + nextOffset);
							sprites[17].setFrame(next);
							sprites[17].draw(gfx);
						}
						// Blanking around the 64-pixel window leaves only the wheel visible.
						gfx.setColor(0);
						gfx.fillRect(0, 0, 240, 97);
						gfx.fillRect(0, 161, 240, 299);
						gfx.fillRect(0, 97, 86, 161);
						gfx.fillRect(150, 97, 90, 161);
	
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							gfx.drawImage(images[1], 32, 72, anchor);
						}
					
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(0, 0);
							sprites[20].setFrame(0);
							sprites[20].draw(gfx);
						}
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(240 - 41, 0);
							sprites[20].setFrame(1);
							sprites[20].draw(gfx);
						}
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(240 - 41, 240 + 59 - 41);
							sprites[20].setFrame(2);
							sprites[20].draw(gfx);
						}
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(0, 240 + 59 - 41);
							sprites[20].setFrame(3);
							sprites[20].draw(gfx);
						}
	
						gfx.setColor(0xFFE659);
						gfx.setFont(font);
						String text = getText(14);
						int stringWidth = font.stringWidth(text);
						textLeft = 0;
						textRight = 240;
						textY = 12;
						lineHeight = 17;
						textAlign = 1;
						textVerticalAlign = 0;
						drawTextBlock(gfx, font, text, 240 - stringWidth >> 1, 12, 0xFFD200, 0xFFA800, 0xF67400, 0x920000);
	
						// While braking, the text says which ship is choosing; before that,
						// keys-controlled and computer ships get different prompts.
						if (pressedKey == 66 || wheelStopped)
						{
							if (pressedKey == 66 && !wheelStopped)
								text = getText(95) + " " + (currentShip + 1) + " " + getText(43);
						}
						else
						if (shipData[currentShip * 28 + 22] == 1)
							text = getText(16) + " " + (currentShip + 1) + "...";
						else
							text = getText(15) + " " + (currentShip + 1) + "...";
						
						if (pressedKey != 66 && !wheelStopped)
						{
							int smallWidth = smallFont.stringWidth(text);
							textLeft = 41;
							textRight = 199;
							textY = 245;
							lineHeight = 17;
							textAlign = 1;
							textVerticalAlign = 1;
							drawTextBlock(gfx, smallFont, text, 240 - smallWidth >> 1, 245, 0xFFF0BC, 0xFFD958, 0xE89E00, 0x553333);
							if (shipData[currentShip * 28 + 22] == 1 && currentShip < 3)
							{
								if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
								{
									sprites[19].setPosition(109, 270);
									sprites[19].setFrame(blinkFrame);
									sprites[19].draw(gfx);
								}

								if (timers[10] <= clock)
								{
									blinkFrame++;
									if (blinkFrame >= 2)
										blinkFrame = 0;

									if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
										timers[10] = clock + 500;
									else
										timers[10] = clock;
								}
							}
						}
						if (pressedKey == 66 && !wheelStopped)
						{
							int smallWidth = smallFont.stringWidth(text);
							textLeft = 0;
							textRight = 240;
							textY = 245;
							lineHeight = 17;
							textAlign = 1;
							textVerticalAlign = 1;
							drawTextBlock(gfx, smallFont, text, 240 - smallWidth >> 1, 245, 0xFFF0BC, 0xFFD958, 0xE89E00, 0x553333);
						}
	
						if (wheelStopped)
						{
							if (wheelIndex == 0)
								text = getText(80);
							if (wheelIndex == 1)
								text = getText(81);
							if (wheelIndex == 2)
								text = getText(82);
							if (wheelIndex == 3)
								text = getText(83);
	
							int nameWidth = font.stringWidth(text);
							textLeft = 0;
							textRight = 240;
							textY = 245;
							lineHeight = 17;
							textAlign = 1;
							textVerticalAlign = 1;
							drawTextBlock(gfx, font, text, 240 - nameWidth >> 1, 245, shipParams[wheelIndex * 23 + 1], shipParams[wheelIndex * 23], shipParams[wheelIndex * 23 + 2], 0);
							
						}
						// Computer ships are marked below the wheel.
						if (currentShip < shipCount && shipData[currentShip * 28 + 22] == 3 && (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2))
							gfx.drawImage(images[3], 112, 278, anchor);
						break;
					}
					case 211:
					{
						gfx.setColor(0);
						gfx.fillRect(0, 0, 240, 240 + 59);
						String text = getText(85);
						int stringWidth = font.stringWidth(text);
						int height = font.getHeight();
						textLeft = 0;
						textRight = 240;
						textY = 299 - height >> 1;
						lineHeight = 17;
						textAlign = 1;
						textVerticalAlign = 0;
						drawTextBlock(gfx, font, text, 240 - stringWidth >> 1, 299 - height >> 1, 0xFFF0BC, 0xFFD958, 0xE89E00, 0x553333);

						// Tells updateBattle that the message has been shown.
						nextSubStateReady = true;
						break;
					}
					case 212:
					{
						// gameType 3 confirms by itself after its delay.
						if (gameType == 3 && timers[12] <= clock)
							pressedKey = 66;
	
						updateFrameCounters();
						updateView(gfx, cameraPos[0], cameraPos[1]);
	
						// order entities by y for drawing
						boolean swapped = true;
						for (int j = 0; j < shipCount; j++)
							drawOrder[j] = j;
	
						while (swapped)
						{
							swapped = false;
							for (int k = 0; k < shipCount - 1; k++)
								if (shipData[drawOrder[k] * 28 + 1] > shipData[drawOrder[k + 1] * 28 + 1])
								{
									int temp = drawOrder[k];
									drawOrder[k] = drawOrder[k + 1];
									drawOrder[k + 1] = temp;
									swapped = true;
								}
	
						}
						for (int index = 0; index < shipCount; index++)
							drawEntity(gfx, drawOrder[index]);
	
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							gfx.setColor(0x11FC);
							gfx.setClip(0, 0, 240, 240 + 59);
							for (int lineY = -240 - 59; lineY <= 240 + 59; lineY += 2)
								gfx.drawLine(0, lineY, 240 + 59, lineY + (240 + 59));
	
						}

						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(0, 0);
							sprites[20].setFrame(0);
							sprites[20].draw(gfx);
						}
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(240 - 41, 0);
							sprites[20].setFrame(1);
							sprites[20].draw(gfx);
						}
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(240 - 41, 240 + 59 - 41);
							sprites[20].setFrame(2);
							sprites[20].draw(gfx);
						}
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(0, 240 + 59 - 41);
							sprites[20].setFrame(3);
							sprites[20].draw(gfx);
						}
						// The title follows roundOutcome: text 71, text 27, or text 72 with the
						// number of the coming round.
						switch (roundOutcome)
						{
							case 0:
							{
								drawSlotList(gfx, getText(71));
								break;
							}
							case 1:
							{
								drawSlotList(gfx, getText(27));
								break;
							}
							case 2:
							{
								drawSlotList(gfx, getText(72) + " " + (roundsPlayed + 1));
								break;
							}
							default:
								break;
						}
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[19].setPosition(109, 270);
							sprites[19].setFrame(blinkFrame);
							sprites[19].draw(gfx);
						}
						if (timers[10] <= clock)
						{
							blinkFrame++;
							if (blinkFrame >= 2)
								blinkFrame = 0;

							if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
								timers[10] = clock + 500;
							else
								timers[10] = clock;
						}

						break;
					}
					// Computer search: shown like a turn start, with text 85 at the bottom while
					// the trials run.
					case 213:
					{
						updateFrameCounters();
						updateView(gfx, cameraPos[0], cameraPos[1]);
						drawOffscreenMarkers(gfx);
	
						if (shipData[focusedShip * 28] >= viewX && shipData[focusedShip * 28] <= viewRight && shipData[focusedShip * 28 + 1] >= viewY && shipData[focusedShip * 28 + 1] <= viewBottom)
							drawSpinner(gfx, focusedShip);
	
						// order entities by y for drawing
						boolean swapped = true;
						for (int j = 0; j < shipCount; j++)
							drawOrder[j] = j;
	
						while (swapped)
						{
							swapped = false;
							for (int k = 0; k < shipCount - 1; k++)
								if (shipData[drawOrder[k] * 28 + 1] > shipData[drawOrder[k + 1] * 28 + 1])
								{
									int temp = drawOrder[k];
									drawOrder[k] = drawOrder[k + 1];
									drawOrder[k + 1] = temp;
									swapped = true;
								}
	
						}
						for (int index = 0; index < shipCount; index++)
							drawEntity(gfx, drawOrder[index]);
	
						String name = "";
						int type = shipData[focusedShip * 28 + 20];

						gfx.setColor(0x333333); // border colour
						gfx.fillRect(5, 5, 26, 26);
						gfx.setColor(0); // inner colour
						gfx.fillRect(5 - 1, 5 - 1, 26, 26);

						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
						{ // draw image
							sprites[18].setPosition(5, 5);
							sprites[18].setFrame(type);
							sprites[18].draw(gfx);
						}
	
						if (type == 0)
							name = getText(80);
						if (type == 1)
							name = getText(81);
						if (type == 2)
							name = getText(82);
						if (type == 3)
							name = getText(83);
	
						int height = titleFont.getHeight();
						textLeft = 34;
						textRight = 240;
						textY = 24 - height + 10 >> 1;
						lineHeight = 18;
						textAlign = 0;
						textVerticalAlign = 0;
						if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2)
							drawOutlinedText(gfx, titleFont, shipParams[type * 23], name, 28 + 6, (24 - height + 10) >> 1);

						String text = getText(85);
						int stringWidth = titleFont.stringWidth(text);
						textLeft = 0;
						textRight = 240;
						textY = 294;
						lineHeight = 18;
						textAlign = 1;
						textVerticalAlign = 0;
						drawTextBlock(gfx, titleFont, text, 240 - stringWidth >> 1, 279, 0xFFF0BC, 0xFFD958, 0xE89E00, 0x553333);
						
						break;
					}
					default:
						break;
				}
				break;
			}
			default:
				break;
		}
	}

    /**
     * Paints the current top-level screen: each splash image once, the game screen with its
     * optional overlay, or the loading text.
     */
    public static void paint(Graphics graphics) {
        switch (gameState) {
            case 1:
                try {
                    if (firstSplashPending) {
                        // The image is loaded for this paint only and not kept.
                        graphics.drawImage(Image.createImage("/images/65000.png"), 120, 149, Graphics.HCENTER | Graphics.VCENTER);
                        firstSplashPending = false;
                    }
                } catch (Exception err) {
                }
                return;

            case 2:
                if (secondSplashPending) {
                    try {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 240, 299);
                        graphics.drawImage(Image.createImage("/images/1.png"), 120, 149, Graphics.HCENTER | Graphics.VCENTER);
                        secondSplashPending = false;
                        soundPlayer.playSound(0);
                    } catch (Exception err) {
                    }
                }
                return;

            case 11:
                drawScreen(graphics);
                // The 200 ms animation tick is renewed here after each game frame.
                if (timers[1] <= clock) {
                    if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                        timers[1] = clock + 200;
                    } else {
                        timers[1] = clock;
                    }
                }
                // The overlay hatches the screen, adds corner pieces, and shows either the cheat
                // key list or the score summary, then clears gameScreen.rendering.
                if (scoreOverlay) {
                    if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                        // diagonal hatching over the whole screen
                        graphics.setColor(4604);
                        graphics.setClip(0, 0, 240, 299);
                        for (int lineY = -299; lineY <= 299; lineY += 2) {
                            graphics.drawLine(0, lineY, 299, lineY + 299);
                        }
                    }
                    if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                        sprites[20].setPosition(0, 0);
                        sprites[20].setFrame(0);
                        sprites[20].draw(graphics);
                    }
                    if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                        sprites[20].setPosition(199, 0);
                        sprites[20].setFrame(1);
                        sprites[20].draw(graphics);
                    }
                    if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                        sprites[20].setPosition(199, 258);
                        sprites[20].setFrame(2);
                        sprites[20].draw(graphics);
                    }
                    if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                        sprites[20].setPosition(0, 258);
                        sprites[20].setFrame(3);
                        sprites[20].draw(graphics);
                    }
                    if (cheatEnabled) {
                        gameScreen.rendering = false;
                        int y = 0;
                        textLeft = 5;
                        textRight = 240;
                        textY = y;
                        lineHeight = 18;
                        textAlign = 0;
                        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "CHEAT KEYS", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "cursor - move", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "1 - restart", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "2 - game over", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "4 - energy (-)", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "6 - energy (+)", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "7 - switch pl.", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "8 - points (-)", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "9 - points (+)", 5, y);
                        }
                    } else {
                        String title = getText(78);
                        String stats = getText(79);
                        int titleWidth = smallFont.stringWidth(title);
                        textLeft = 0;
                        textRight = 240;
                        textY = 20;
                        lineHeight = 18;
                        textAlign = 1;
                        textVerticalAlign = 0;
                        if (displayMode == 3 || displayMode == 1 || gameState == 13 || gameState == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, title, 240 - titleWidth >> 1, 20);
                        }
                        // During ship selection the slot list is left out.
                        if (subState != 210) {
                            drawSlotList(graphics, title);
                        }
                        int statsWidth = smallFont.stringWidth(stats);
                        textLeft = 41;
                        textRight = 199;
                        textY = 294;
                        lineHeight = 18;
                        textAlign = 1;
                        textVerticalAlign = 0;
                        drawTextBlock(graphics, smallFont, stats, 240 - statsWidth >> 1, 294, 16773308, 16767320, 15244800, 0);
                    }
                    gameScreen.rendering = false;
                }
                return;

            case 13:
                // Loading screen: text 85 centred on white.
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 240, 299);
                String endText = getText(85);
                int endWidth = font.stringWidth(endText);
                int endTextHeight = font.getHeight();
                textLeft = 0;
                textRight = 240;
                textY = 299 - endTextHeight >> 1;
                lineHeight = 17;
                textAlign = 1;
                textVerticalAlign = 0;
                drawTextBlock(graphics, font, endText, 240 - endWidth >> 1, 299 - endTextHeight >> 1, 16773308, 16767320, 15244800, 0);
                return;

        }
    }

    /**
     * Accessors for the loading target and flag; the setters return the value they assign.
     */
    static int getScreenAfterLoading() {
        return screenAfterLoading;
    }

    static boolean setLoadingPending(boolean loadingPending) {
        return PiratesAhoy.loadingPending = loadingPending;
    }

    static int setScreenAfterLoading(int screenAfterLoading) {
        return PiratesAhoy.screenAfterLoading = screenAfterLoading;
    }
}
