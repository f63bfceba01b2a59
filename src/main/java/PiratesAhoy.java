import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class PiratesAhoy extends MIDlet implements CommandListener, ItemCommandListener {

    private static int[] commandTable = {49152032, 1025, 49152064, 1026, 1298, 4, -16628251, 1028, -16416395, 4, -16694619, 1028,
            -16677675, 1028, -16399931, 4, -16646091, 1028, -16759435, 4, 673, 5, 65651, 1049605, 16941331, 1029, 273,
            10, -16777115, 10, 16893475, 10, 83139, 1049610, 24082, 9, -16579131, 9, -16431963, 9, 16842867, 1049609,
            2066, 17, -16564075, 17, -16547675, 17, -16531275, 17, -16514875, 17, -16498475, 17, 17039475, 1049617,
            23570, 18, -16481915, 18, -16465515, 18, -16449115, 18, 16924787, 1049618, 18962, 16, -16482299, 16,
            -16465899, 16, -16449499, 16, 16924787, 1049616, 19762, 6, -16775723, 6, -16775659, 6, 16842867, 1049606,
            7186, 7, -16383355, 7, -16366955, 7, -16350603, 7, 65651, 1049607, 641, 19, -16776747, 19, 114803, 1049619,
            657, 20, -16776667, 20, 114803, 1049620, 625, 21, 114803, 1049621, 49, 8, 65651, 1049608, 0, 4107, 289, 12,
            -16777115, 12, 1661077027, 12, 181443, 1049612, 0, 4109};
    private static int commandIndex;
    private static Vector storedItems;
    private static Vector queuedItems;
    private static int selection;
    public static byte[] saveData;
    public static boolean gameRunning;
    private static GameEngine engine;
    private static boolean initialized;
    private static int state;
    public static int level;
    public static boolean[] flags;
    public static GameScreen screen;
    private static Displayable previousDisplay;

    static Class classRef;
    static PiratesAhoy instance;

    private static boolean introPending = false;
    private static boolean saving = false;

    private static boolean hasRecordStore(int slot) {
        String name = new StringBuffer().append("ByteStorage").append(slot).toString();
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
        String name = new StringBuffer().append("ByteStorage").append(slot).toString();
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            if (store.getNumRecords() == 1) {
                store.deleteRecord(1);
            }
            store.closeRecordStore();
            RecordStore.deleteRecordStore(new StringBuffer().append("ByteStorage").append(slot).toString());
        } catch (Exception e) {
        }
    }

    private static byte[] readRecordStore(int slot) {
        byte[] record = null;
        RecordStore store = null;
        try {
            String name = new StringBuffer().append("ByteStorage").append(slot).toString();
            store = RecordStore.openRecordStore(name, false);
            record = store.getRecord(1);
        } catch (Exception e) {
            record = new byte[1];
            record[0] = 0;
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
            String name = new StringBuffer().append("ByteStorage").append(slot).toString();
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
            String msg = ex.getMessage();
            if (msg != null && msg.compareTo("javax/microeditions/rms/RecordStoreNotFoundException") == 0) {
            }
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
    static Image imageSea;
    static Image imageSky;
    static Image imageShip;
    static Image imageCannon;
    static Image imageIsland;
    static Image imageCloud;
    static Image imageBird;
    static Image imageHud;
    static boolean firstFrame = true;
    static boolean soundOn = true;
    static boolean cycleWrapped = false;
    static int mode = 0;
    static int goal = -1;
    static Font smallFont = Font.getFont(0, 1, 8);
    static Font font = Font.getFont(0, 1, 0);
    static SpriteAnimation[] sprites = new SpriteAnimation[22];
    static Image[] images = new Image[14];
    static int animIndex = 0;
    static int[] animFrames = {0, 1, 2, 1};
    static int animFrame = -1;
    static int mapSeedB = 0;
    static int[] entityData = new int[60];
    static int entityCount = -1;
    static int currentIndex = -1;
    static int focusIndex = -1;
    static int lastShip = -1;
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
    static int bestScore = 0;
    static boolean bestChanged = false;
    static int gameMode = -1;
    static int comboCount = 0;
    static int hitCount = 0;
    static int currentIndex2 = 0;
    static int cannonCharge;
    static boolean armed = false;
    static int actionCode = 200;
    static boolean finished = false;
    static int[] drawOrder = new int[4];
    static int[] shipParams = {
        16711700, 16727383, 9568256, 500, 500, -100, 400, 2000, 350, 250, -500, -100, -50000, -5000, -10000, -20000, -10000, 450, 1000, 1000, 500, 1000, 14, 44799, 5033983, 33510, 500, 500, -100, 100, 2000, 250, 250, -100, -100, -50000, -5000, -10000, 0, -500, -100, 1000, 3000, -5000, 4000, 15, 16754688, 16765440, 16151552, 500, 500, -100, 100, 100, 250, 250, -3500, -2500, -50000, -5000, -10000, 0, -10000, -100, 1000, 1000, 1000, 1000, 16, 65303, 11796229, 46383, 500, 500, -100, 100, 200, 250, 250, -500, -100, -50000, -5000, -10000, 0, -10000, 200, 5000, 5000, 2000, 5000, 17
    };
    static int[] bonusTimers = new int[3];
    static boolean autoMode = false;
    static Font titleFont;
    static int mapIndex = -1;
    static int mapOffset;
    static boolean introShown = false;
    static int inputBuffer;
    static boolean cheatEnabled = false;
    static byte hintType = 0;
    public static boolean musicOn = false;
    public static boolean resumeRequested = false;
    public static boolean needsRedraw = false;
    public static int focusShip = 0;
    public static int focusIcon = 0;
    static int[] randomBuffer = new int[256];
    static int bonusCounter = 0;
    static int[] pointerPos = new int[2];
    static int[] lastMove = {-1, -1};
    static long clock;
    static int currentTick = 0;
    static int lives = 0;
    static int scrollOffset;
    static int textX;
    static int textWidth;
    static int textY;
    static int lineHeight;
    static int textAlign;
    static int cannonAngle;
    static int anchor = 20;
    static int[] cameraPos = new int[2];
    static int[] entityData2 = new int[112];
    static int[] cloudPos = new int[4];
    static int islandCount;
    public static Random random = new Random();
    public static long[] timers = new long[21];
    static int difficulty = 1;
    public static int frameIndex = -1;
    static int pendingAction = -9999;
    static byte[][][] tileMaps = {{{7, 7, 7, 7, 7, 7, 7, 7}, {7, 7, 7, 3, 7, 9, 58, 7}, {9, 58, 7, 7, 7, 29, 76, 7}, {15, 56, 46, 49, 53, 7, 7, 7}, {25, 27, 77, 74, 76, 7, 7, 7}, {9, 11, 78, 69, 5, 7, 7, 7}, {15, 90, 89, 56, 51, 58, 7, 7}, {30, 33, 36, 37, 32, 76, 7, 7}}, {{6, 7, 7, 14, 46, 48, 49, 53}, {9, 51, 46, 11, 77, 89, 88, 69}, {15, 89, 78, 82, 90, 89, 74, 72}, {17, 87, 74, 33, 35, 37, 76, 7}, {19, 73, 76, 5, 7, 3, 7, 7}, {23, 59, 7, 7, 13, 51, 58, 7}, {29, 72, 7, 7, 25, 31, 76, 7}, {7, 7, 7, 7, 7, 7, 7, 7}}, {{8, 8, 8, 8, 8, 8, 8, 8}, {8, 14, 58, 8, 9, 51, 54, 8}, {8, 29, 72, 8, 26, 28, 55, 58}, {8, 3, 8, 5, 8, 29, 28, 60}, {8, 8, 5, 8, 8, 10, 12, 65}, {8, 8, 8, 9, 46, 12, 77, 68}, {9, 53, 7, 15, 78, 79, 80, 70}, {29, 76, 8, 25, 40, 41, 43, 76}}, {{8, 8, 8, 8, 8, 8, 8, 8}, {8, 7, 8, 8, 8, 8, 8, 8}, {8, 8, 4, 14, 51, 58, 8, 8}, {8, 9, 51, 11, 89, 55, 58, 8}, {5, 15, 88, 83, 85, 87, 69, 7}, {14, 11, 90, 84, 86, 90, 55, 53}, {15, 89, 79, 80, 74, 33, 37, 76}, {29, 33, 42, 44, 75, 8, 8, 7}}, {{8, 8, 8, 8, 8, 14, 51, 58}, {7, 7, 7, 7, 7, 26, 28, 70}, {14, 46, 58, 6, 7, 8, 29, 72}, {16, 74, 76, 14, 53, 8, 8, 8}, {15, 56, 52, 12, 70, 7, 7, 7}, {25, 31, 32, 27, 55, 57, 7, 7}, {8, 5, 8, 30, 31, 71, 7, 7}, {7, 7, 7, 7, 7, 7, 7, 4}}, {{8, 8, 8, 8, 8, 14, 51, 57}, {7, 13, 46, 57, 8, 30, 27, 69}, {9, 12, 77, 70, 8, 5, 17, 60}, {29, 27, 87, 55, 53, 8, 19, 63}, {8, 25, 27, 74, 76, 7, 24, 68}, {9, 51, 12, 55, 57, 8, 29, 75}, {25, 27, 73, 31, 76, 8, 8, 7}, {7, 29, 72, 4, 8, 8, 8, 8}}, {{8, 14, 45, 53, 8, 9, 53, 7}, {7, 16, 77, 59, 7, 18, 55, 57}, {8, 30, 37, 72, 7, 24, 90, 70}, {8, 8, 8, 5, 8, 16, 77, 70}, {8, 9, 45, 49, 51, 11, 73, 76}, {9, 12, 82, 90, 87, 73, 76, 7}, {25, 27, 78, 73, 32, 72, 8, 7}, {7, 29, 32, 72, 7, 8, 8, 5}}, {{8, 7, 7, 7, 8, 7, 7, 7}, {7, 7, 14, 45, 47, 49, 58, 7}, {8, 9, 11, 82, 79, 80, 69, 7}, {7, 16, 74, 34, 42, 43, 76, 7}, {7, 30, 76, 8, 6, 7, 7, 7}, {7, 7, 7, 7, 13, 54, 9, 54}, {7, 7, 7, 9, 11, 56, 11, 69}, {7, 7, 7, 29, 34, 38, 32, 76}}, {{8, 14, 46, 47, 49, 58, 7, 7}, {7, 16, 88, 89, 90, 56, 58, 7}, {8, 30, 27, 88, 90, 90, 60, 7}, {7, 9, 11, 90, 77, 81, 62, 7}, {14, 11, 90, 83, 85, 89, 63, 6}, {25, 27, 88, 84, 86, 90, 67, 7}, {7, 16, 89, 89, 90, 82, 56, 58}, {7, 29, 34, 36, 36, 37, 32, 71}}, {{8, 8, 9, 51, 46, 48, 50, 58}, {8, 4, 16, 73, 31, 33, 38, 76}, {9, 51, 11, 60, 8, 8, 8, 5}, {16, 82, 81, 62, 8, 14, 46, 58}, {18, 73, 27, 67, 8, 29, 38, 72}, {23, 55, 12, 70, 8, 5, 8, 8}, {26, 27, 78, 55, 51, 45, 49, 57}, {7, 25, 34, 38, 33, 35, 37, 76}}, {{9, 58, 8, 8, 8, 8, 8, 8}, {29, 75, 8, 8, 8, 8, 8, 7}, {8, 5, 14, 46, 49, 51, 58, 8}, {8, 8, 15, 73, 28, 88, 56, 58}, {5, 8, 17, 69, 25, 31, 28, 60}, {8, 8, 21, 56, 46, 49, 11, 69}, {7, 8, 23, 77, 74, 33, 37, 76}, {7, 8, 25, 32, 72, 8, 8, 8}}, {{5, 7, 7, 8, 8, 8, 8, 8}, {7, 7, 7, 7, 7, 13, 53, 8}, {7, 14, 53, 7, 7, 29, 72, 7}, {8, 17, 55, 58, 7, 7, 7, 7}, {7, 21, 82, 55, 58, 7, 7, 7}, {8, 24, 90, 87, 69, 5, 10, 58}, {7, 29, 27, 74, 76, 7, 30, 76}, {7, 8, 29, 75, 7, 8, 8, 4}}, {{7, 13, 46, 48, 48, 50, 54, 8}, {9, 12, 89, 77, 89, 73, 76, 7}, {26, 27, 88, 78, 73, 72, 7, 7}, {7, 17, 82, 73, 76, 8, 7, 7}, {7, 19, 90, 70, 5, 7, 14, 58}, {8, 23, 77, 69, 7, 13, 11, 60}, {7, 25, 32, 76, 8, 16, 74, 75}, {7, 8, 7, 7, 7, 30, 71, 7}}, {{6, 7, 8, 8, 9, 52, 57, 8}, {8, 13, 46, 50, 12, 77, 56, 53}, {9, 12, 89, 82, 89, 90, 74, 72}, {29, 31, 33, 35, 37, 31, 76, 8}, {13, 45, 47, 49, 51, 46, 53, 8}, {29, 28, 89, 73, 28, 77, 59, 8}, {4, 16, 78, 55, 12, 73, 76, 7}, {7, 25, 32, 33, 37, 76, 7, 8}}, {{7, 9, 45, 53, 7, 8, 8, 8}, {13, 11, 82, 55, 46, 51, 53, 5}, {29, 27, 73, 40, 37, 27, 70, 7}, {7, 18, 60, 9, 58, 17, 55, 53}, {7, 21, 68, 25, 76, 24, 78, 70}, {7, 20, 55, 53, 9, 12, 73, 72}, {7, 24, 88, 56, 11, 73, 76, 7}, {5, 25, 34, 35, 38, 72, 7, 7}}, {{8, 8, 8, 9, 51, 53, 8, 8}, {5, 8, 8, 17, 82, 60, 8, 8}, {9, 57, 8, 21, 90, 65, 8, 8}, {16, 55, 51, 12, 81, 61, 8, 8}, {15, 74, 31, 28, 90, 67, 4, 8}, {25, 72, 9, 12, 82, 56, 46, 54}, {8, 8, 29, 27, 78, 79, 80, 69}, {8, 5, 8, 25, 39, 41, 43, 72}}, {{13, 46, 48, 49, 46, 50, 57, 8}, {16, 73, 34, 36, 36, 38, 76, 8}, {17, 60, 8, 8, 8, 8, 8, 8}, {20, 65, 8, 4, 13, 57, 9, 53}, {24, 67, 8, 5, 16, 55, 12, 69}, {29, 76, 8, 13, 12, 82, 77, 60}, {8, 8, 8, 29, 28, 73, 31, 72}, {8, 8, 8, 8, 25, 76, 8, 8}}, {{8, 8, 8, 8, 8, 8, 8, 8}, {9, 51, 53, 5, 8, 8, 8, 8}, {16, 77, 69, 13, 53, 8, 13, 53}, {29, 27, 55, 12, 70, 9, 12, 59}, {9, 12, 79, 80, 55, 12, 81, 61}, {25, 33, 41, 43, 28, 89, 90, 68}, {5, 8, 8, 8, 29, 28, 78, 70}, {8, 8, 8, 8, 8, 29, 32, 76}}, {{9, 46, 48, 49, 45, 50, 53, 6}, {18, 74, 28, 89, 90, 77, 69, 8}, {22, 69, 25, 27, 73, 27, 55, 57}, {20, 55, 58, 30, 72, 25, 31, 76}, {24, 82, 55, 51, 57, 9, 54, 8}, {25, 28, 77, 87, 55, 12, 55, 57}, {8, 29, 32, 27, 89, 90, 88, 69}, {8, 6, 8, 26, 31, 33, 37, 76}}, {{8, 9, 45, 48, 47, 47, 49, 53}, {9, 12, 90, 77, 78, 89, 74, 76}, {16, 90, 83, 85, 73, 27, 56, 53}, {18, 90, 84, 86, 70, 16, 88, 60}, {20, 73, 28, 89, 56, 12, 90, 64}, {24, 55, 12, 79, 80, 89, 81, 62}, {29, 31, 40, 42, 43, 27, 78, 68}, {8, 8, 8, 8, 8, 25, 32, 76}}};
    static byte[][][] shipMaps = {{{1, 7, 7, 7, 7}, {7, 9, 53, 7, 7}, {7, 29, 75, 7, 7}, {7, 7, 1, 7, 7}, {7, 7, 7, 7, 7}}, {{7, 7, 7, 1, 7}, {7, 9, 53, 7, 7}, {7, 29, 72, 7, 7}, {1, 7, 7, 7, 7}, {7, 7, 7, 7, 7}}, {{1, 7, 7, 1, 7}, {7, 13, 53, 7, 7}, {7, 25, 72, 7, 7}, {7, 7, 7, 7, 7}, {7, 7, 7, 7, 7}}, {{7, 7, 7, 7, 7}, {7, 9, 57, 7, 7}, {7, 25, 76, 7, 7}, {7, 1, 7, 7, 7}, {7, 7, 7, 7, 7}}, {{7, 7, 7, 1, 7}, {7, 9, 45, 58, 7}, {7, 16, 73, 72, 7}, {1, 26, 76, 7, 7}, {7, 7, 7, 7, 7}}, {{7, 7, 7, 7, 7}, {7, 9, 45, 58, 7}, {7, 16, 82, 69, 7}, {1, 26, 32, 76, 7}, {7, 7, 7, 7, 1}}, {{7, 7, 7, 7, 7}, {7, 7, 13, 58, 7}, {1, 13, 12, 69, 7}, {7, 26, 32, 76, 7}, {7, 1, 7, 7, 7}}, {{7, 7, 7, 7, 7}, {7, 9, 45, 58, 7}, {1, 25, 27, 60, 7}, {7, 7, 29, 72, 1}, {7, 7, 7, 7, 7}}, {{7, 1, 7, 7, 7}, {7, 9, 45, 58, 7}, {7, 15, 77, 60, 7}, {7, 30, 32, 72, 7}, {3, 7, 7, 1, 7}}, {{7, 7, 7, 7, 7}, {7, 9, 51, 58, 7}, {7, 15, 77, 60, 7}, {7, 25, 32, 76, 7}, {7, 7, 7, 7, 5}}, {{2, 8, 8, 8, 6}, {7, 9, 52, 58, 7}, {7, 15, 88, 69, 7}, {7, 25, 32, 75, 7}, {7, 6, 2, 8, 2}}, {{8, 1, 8, 8, 3}, {7, 9, 45, 58, 1}, {4, 15, 82, 70, 7}, {7, 25, 31, 76, 7}, {7, 7, 7, 7, 5}}, {{7, 8, 8, 2, 7}, {2, 9, 52, 54, 3}, {7, 24, 88, 55, 54}, {7, 25, 33, 37, 72}, {2, 7, 7, 6, 7}}, {{8, 8, 8, 8, 8}, {8, 13, 45, 53, 5}, {8, 15, 88, 69, 8}, {8, 25, 31, 76, 8}, {5, 8, 8, 8, 5}}, {{8, 8, 8, 8, 8}, {8, 13, 57, 2, 5}, {8, 15, 55, 57, 8}, {8, 25, 31, 76, 8}, {5, 8, 2, 8, 5}}};
    static byte[][] tileMap = new byte[24][24];
    static int[] scoreTable = new int[64];
    static int scoreCount = 0;
    static int bestDist = Integer.MAX_VALUE;
    static int maxDistance = -2147483647;
    static boolean firstRun = true;
    static boolean loadFailed = false;
    static int[] pixelBuffer = new int[112];
    static int[] rowBuffer = new int[60];
    static long[] savedTimers = new long[21];
    static int cloudX;
    static int cloudY;
    static int bestSlot;
    static int bestSub;
    static int bestScore2;
    static int[] birdPhase = new int[21];
    static int hudTarget = -1;
    static int hudLimit = 10;
    static int aimValue = -1;
    static int bestTime = 12000;
    static int targetTime = 14950;
    static int pickupX;
    static int pickupY;
    static int bulletX;
    static int bulletY;
    static int bulletSpeed;
    static int bulletLife;
    static int viewRight;
    static int viewBottom;
    static int offsetTileX;
    static int offsetTileY;
    static int scrollStartX;
    static int scrollStartY;
    static int drawX;
    static int drawY;
    static int extraCols;
    static int debrisCount;
    static int lastCenterX = -1;
    static int lastCenterY = -1;
    static int[] neighborOffsets = {-1, -1, 0, -1, 1, -1, -1, 0, 0, 0, 1, 0, -1, 1, 0, 1, 1, 1};
    static int moveX;
    static int moveY;
    static int counter = 0;
    static int delayTicks = 0;
    static int frameIndex2 = 0;
    static boolean actionPending;
    static boolean collisionFound;
    private static List menuList;
    private static Vector listItems;
    private static Form currentForm;
    private static Form formIntro;
    private static Form formMenu;
    private static Form formOptions;
    private static Form aboutForm;
    private static Form formHelp;
}
