import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class PiratesAhoy extends MIDlet implements CommandListener, ItemCommandListener {
    public static Random random = new Random();
    static boolean introShown = false;
    private static boolean paused;
    static PiratesAhoy instance;
    static Class classRef;
    static long clock;
    private static boolean saving = false;
    private static int gameState;
    public static int cameraX;
    public static boolean codeEntry;
    public static boolean musicOn = false;
    public static SoundManager soundPlayer;
    static SpriteAnimation sprites[] = new SpriteAnimation[22];
    static Image images[] = new Image[14];
    static boolean firstFrame = true;
    static int mode = 0;
    static int goal = -1;
    static int bestScore = 0;
    static boolean bestChanged = false;
    static int lives = 0;
    private static Form currentForm;
    static int entityCount = -1;
    static int currentIndex = -1;
    static int gameMode = -1;
    static int currentIndex2 = 0;
    private static Vector queue;
    private static Vector effects;
    private static Displayable currentDisplay;
    private static boolean introPending = false;
    public static boolean resumeRequested = false;
    public static boolean needsRedraw = false;
    // low 4 bits: kind of the current screen (1 form, 2 list); next 4 bits: 1 keeps the list selection
    private static int frame;
    private static GameScreen gameScreen;
    static int[] randomBuffer = new int[256];
    static int[] entityData2 = new int[112];  // 28 ints per entity
    public static long[] timers = new long[21];
    static int scrollOffset;
    static int textX;  // X of the next text
    static int textWidth;  // the maximum width of the text
    static int textY;  // Y of the next text
    static int lineHeight;  // the number of pixels between each line of text
    static int textAlign;  // the alignment of the next text
    static int cannonAngle;
    static int anchor = Graphics.LEFT | Graphics.TOP;
    static Image imageSea;
    static Image imageSky;
    static Image imageShip;
    static Image imageCannon;
    static Image imageIsland;
    static Image imageCloud;
    static Image imageBird;
    static Image imageHud;
    static int counter = 0;
    static private Form formIntro;
    private static Form formMenu;
    private static Form formOptions;
    private static Form aboutForm;
    private static Form formHelp;
    static Font titleFont, smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static List menuList;
    private static Vector listItems;
    public static boolean[] optionFlags;

    public static void drawSlotList(Graphics g, String currentHelpSection) {  // draws the title and one column per entity
        smallFont.getHeight();
        int stringWidth = titleFont.stringWidth(currentHelpSection);
        textX = 0;
        textWidth = 240;
        textY = 20;
        lineHeight = 18;
        textAlign = 1;
        cannonAngle = 0;
        if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2) {
            drawScrollingText(g, titleFont, 0xffd958, currentHelpSection, 240 - stringWidth >> 1, 20);
        }
        titleFont.stringWidth(currentHelpSection);
        int entityX = 240 - 40 * entityCount >> 1;
        int topY = 43;
        if (20 + scrollOffset > 43) topY = 43 + (25 + scrollOffset - 43);
        for (int i = 0; i < entityCount; i++) {
            int entityY = topY;
            if (mode == 1) {
                if (entityData2[i * 28 + 22] == 3 && (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)) {
                    g.drawImage(images[3], entityX + 12, entityY, anchor);
                }
                entityY += 18;
            }
            int animation = entityData2[i * 28 + 20];  // the current animation
            if (i == currentIndex) {  // current entity (draw brighter)
                g.setColor(0x333333);
                g.fillRect(entityX + 8, entityY, 28, 28);
                g.setColor(0xffe659);
                g.fillRect(entityX + 8 - 2, entityY - 2, 28, 28);
                g.setColor(0x000000);
                g.fillRect((entityX + 8) - 1, (entityY) - 1, 28 - 2, 28 - 2);
                if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2) {
                    sprites[18].setPosition(entityX + 8, entityY);
                    sprites[18].setFrame(animation);
                    sprites[18].draw(g);
                }
            } else {
                g.setColor(0x333333);
                g.fillRect(entityX + 8, entityY, 28 - 2, 28 - 2);
                g.setColor(0x000000);
                g.fillRect((entityX + 8) - 1, (entityY) - 1, 28 - 2, 28 - 2);
                if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2) {
                    sprites[18].setPosition(entityX + 8, entityY);
                    sprites[18].setFrame(animation);
                    sprites[18].draw(g);
                }
            }
            entityY += 28 + 6;
            String health = "" + entityData2[i * 28 + 25] + "%";
            stringWidth = titleFont.stringWidth(health);
            stringWidth = 40 - stringWidth;
            stringWidth = stringWidth >> 1;
            int fontColor = 0xffffff;
            if (entityData2[i * 28 + 8] <= 25) fontColor = 0xff0014;
            else if (entityData2[i * 28 + 8] <= 75) fontColor = 0xffe659;
            textX = entityX + stringWidth;
            textWidth = 240;
            textY = entityY;
            lineHeight = 18;
            textAlign = 0;
            cannonAngle = 0;
            if (entityData2[i * 28 + 8] <= 0) {
                if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2) {
                    sprites[21].setPosition(entityX + 8, entityY - 6);
                    sprites[21].setFrame(nextRandom(2));
                    sprites[21].draw(g);
                }
            } else if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2) {
                drawScrollingText(g, smallFont, fontColor, health, entityX + stringWidth, entityY);
            }
            entityY += 23;
            String wounds = "" + entityData2[i * 28 + 24];
            stringWidth = smallFont.stringWidth(wounds);
            stringWidth = 40 - stringWidth;
            stringWidth = stringWidth >> 1;
            textX = entityX + stringWidth;
            textWidth = 240;
            textY = entityY;
            lineHeight = 18;
            textAlign = 0;
            cannonAngle = 0;
            if (entityData2[i * 28 + 23] != entityData2[i * 28 + 24]) {
                if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2) {
                    drawScrollingText(g, smallFont, 0xfff0bc, wounds, entityX + stringWidth, entityY);
                }
            } else if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2) {
                drawScrollingText(g, smallFont, 0xe89e00, wounds, entityX + stringWidth, entityY);
            }
            entityY += 23;
            if (entityData2[i * 28 + 6] != -1 && (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)) {
                sprites[9].setPosition(entityX + 8, entityY);
                sprites[9].setFrame(entityData2[i * 28 + 6]);
                sprites[9].draw(g);
            }
            entityY += 29;
            entityX += 40;
        }
        if (timers[1] > clock) return;
        for (int i = 0; i < entityCount; i++) {
            if (entityData2[i * 28 + 8] > entityData2[i * 28 + 25]) {
                int size = entityData2[i * 28 + 8] - entityData2[i * 28 + 25];
                if (size <= 2) entityData2[i * 28 + 25] = entityData2[i * 28 + 8];
                else entityData2[i * 28 + 25] += size >> 1;
            } else if (entityData2[i * 28 + 8] < entityData2[i * 28 + 25]) {
                int size = entityData2[i * 28 + 25] - entityData2[i * 28 + 8];
                if (size <= 2) entityData2[i * 28 + 25] = entityData2[i * 28 + 8];
                else entityData2[i * 28 + 25] -= size >> 1;
            } else if (entityData2[i * 28 + 23] > entityData2[i * 28 + 24]) {
                entityData2[i * 28 + 24]++;
            } else if (entityData2[i * 28 + 23] < entityData2[i * 28 + 24]) {
                entityData2[i * 28 + 24]--;
            }
        }
    }

    private void buildForms() {
        formIntro = new Form(getText(5));
        formIntro.append(getText(29));
        formIntro.append(
                "\n\n" + getText(44) +
                        ":\n\n" + getText(46) +
                        ": " + getText(4) +
                        "\n\n" + getText(53) +
                        ": " + getText(45) +
                        "\n\n" + getText(67) +
                        ": " + getText(18));

        formIntro.addCommand(new Command(getText(7), Command.BACK, 27));
        formIntro.setCommandListener(this);

        // Main Menu

        formMenu = new Form(getText(41));

        if (sprites[9] == null) {

            try {

                sprites[9] = new SpriteAnimation(Image.createImage("/images/11.png"), 24, 24);

            } catch (IOException e) { }

        }

        if (images[8] == null) images[8] = Image.createImage(24, 24);
        Graphics m;

        if (imageSea == null || imageSky == null || imageShip == null || imageCannon == null) {

            m = images[8].getGraphics();
            m.setColor(0xffffff);
            m.fillRect(0, 0, 24, 24);
            sprites[9].setFrame(0);
            sprites[9].setPosition(0, 0);
            sprites[9].draw(m);
            imageSea = Image.createImage(images[8]);
            images[4] = imageSea;
            m.setColor(0xffffff);
            m.fillRect(0, 0, 24, 24);
            sprites[9].setFrame(1);
            sprites[9].draw(m);
            imageSky = Image.createImage(images[8]);
            images[5] = imageSky;
            m.setColor(0xffffff);
            m.fillRect(0, 0, 24, 24);
            sprites[9].setFrame(2);
            sprites[9].draw(m);
            imageShip = Image.createImage(images[8]);
            images[6] = imageShip;
            m.setColor(0xffffff);
            m.fillRect(0, 0, 24, 24);
            sprites[9].setFrame(3);
            sprites[9].draw(m);
            imageCannon = Image.createImage(images[8]);
            images[7] = imageCannon;

        }

        ImageItem img1 = new ImageItem("", images[4], ImageItem.LAYOUT_NEWLINE_AFTER, "\u00eetem1");
        ImageItem img2 = new ImageItem("", images[5], ImageItem.LAYOUT_NEWLINE_AFTER, "item2");
        ImageItem img3 = new ImageItem("", images[6], ImageItem.LAYOUT_NEWLINE_AFTER, "item3");
        ImageItem img4 = new ImageItem("", images[7], ImageItem.LAYOUT_NEWLINE_AFTER, "item4");
        formMenu.append(getText(34));
        formMenu.append(img1);
        formMenu.append(getText(38));
        formMenu.append(img2);
        formMenu.append(getText(36));
        formMenu.append(img3);
        formMenu.append(getText(35));
        formMenu.append(img4);
        formMenu.append(getText(37));
        images[8] = null;

        formMenu.addCommand(new Command(getText(7), Command.BACK, 27));
        formMenu.setCommandListener(this);

        // Options

        formOptions = new Form(getText(39));

        if (sprites[17] == null) {

            try {

                sprites[17] = new SpriteAnimation(Image.createImage("/images/19.png"), 64, 64);

            } catch (IOException e) { }

        }

        SpriteAnimation iconSets = sprites[17];
        int iconSize = 64;

        if (images[13] == null) images[13] = Image.createImage(iconSize + 2, iconSize + 2);
        Graphics m2;

        if (imageIsland == null || imageCloud == null || imageBird == null || imageHud == null) {

            m2 = images[13].getGraphics();
            m2.setColor(0x000000);
            m2.fillRect(0, 0, iconSize + 2, iconSize + 2);
            iconSets.setFrame(0);
            iconSets.setPosition(1, 1);
            iconSets.draw(m2);
            imageIsland = Image.createImage(images[13]);
            images[9] = imageIsland;
            m2.setColor(0xffffff);
            iconSets.setFrame(1);
            iconSets.setPosition(1, 1);
            iconSets.draw(m2);
            imageCloud = Image.createImage(images[13]);
            images[10] = imageCloud;
            m2.setColor(0xffffff);
            iconSets.setFrame(2);
            iconSets.setPosition(1, 1);
            iconSets.draw(m2);
            imageBird = Image.createImage(images[13]);
            images[11] = imageBird;
            m2.setColor(0xffffff);
            iconSets.setFrame(3);
            iconSets.setPosition(1, 1);
            iconSets.draw(m2);
            imageHud = Image.createImage(images[13]);
            images[12] = imageHud;

        }

        ImageItem img12 = new ImageItem("", images[9], ImageItem.LAYOUT_NEWLINE_AFTER, "item1");
        ImageItem img22 = new ImageItem("", images[10], ImageItem.LAYOUT_NEWLINE_AFTER, "item2");
        ImageItem img32 = new ImageItem("", images[11], ImageItem.LAYOUT_NEWLINE_AFTER, "item3");
        ImageItem img42 = new ImageItem("", images[12], ImageItem.LAYOUT_NEWLINE_AFTER, "item4");
        formOptions.append(img12);
        formOptions.append(getText(30));
        formOptions.append(img22);
        formOptions.append(getText(31));
        formOptions.append(img32);
        formOptions.append(getText(32));
        formOptions.append(img42);
        formOptions.append(getText(33));
        images[13] = null;

        formOptions.addCommand(new Command(getText(7), Command.BACK, 27));
        formOptions.setCommandListener(this);

        // About Form

        aboutForm = new Form(getText(3));

        String compileTime = "09/15/05 10:20:42";
        char[] ad = compileTime.toCharArray();
        StringItem messageArea = new StringItem(
                null,
                "(c) 20" + ad[6] + ad[7] + ",\n" +
                        getText(96) +
                        "\n" + getText(5) +
                        "\n" + instance.getAppProperty("MIDlet-Version")
        );
        aboutForm.append(messageArea);
        aboutForm.addCommand(new Command(getText(7), Command.BACK, 28));
        aboutForm.setCommandListener(this);

        // help form

        formHelp = new Form(getText(18));
        formHelp.append(getText(6));
        formHelp.addCommand(new Command(getText(98), Command.SCREEN, 811016));
        formHelp.addCommand(new Command(getText(76), Command.BACK, 29));
        formHelp.setCommandListener(this);
    }

    public PiratesAhoy() {

        classRef = getClass();
        instance = this;
        System.out.println("Compiled on 09/15/05 10:20:42");
        loadLanguage("CS".toLowerCase());
        gameState = -1;
        cameraX = 200;
        effects = new Vector();
        queue = new Vector();
        optionFlags = loadBooleans(1, 2);
        soundPlayer = new SoundManager();
        buildForms();

    }

    private static void showScreen() {  // shows the screen of the current game state

        Displayable d = null;
        Thread m = null;
        if (paused) {
            m = new ImageLoader();
            gameState = 13;
            d = createScreen(gameState);
            ((GameScreen) d).startLoop(false, true);
        } else if (gameState != 11) {
            switch (gameState) {
                case 8:
                    d = aboutForm;
                    break;
                case 12:
                    d = formHelp;
                    break;
                case 19:
                    d = formIntro;
                    break;
                case 20:
                    d = formMenu;
                    break;
                case 21:
                    d = formOptions;
                    break;
                default:
                    d = createScreen(gameState);
                    break;
            }
        }
        switch (gameState) {
            case 1:
                introPending = true;
                ((GameScreen) d).startLoop(true, true);
                break;
            case 2:
                saving = true;
                ((GameScreen) d).startLoop(true, true);
                break;
            case 4:
                if (effects != null) effects.removeAllElements();
                if (hasRecordStore(2)) {
                    byte[] m2 = readRecordStore(2);
                    if (m2.length >= 4) {
                        bestScore = (int) (((int) ((m2[3] + 0x100) % 0x100) << 24) |
                                ((int) ((m2[2] + 0x100) % 0x100) << 16) |
                                ((int) ((m2[1] + 0x100) % 0x100) << 8) | ((int) ((m2[0] + 0x100) % 0x100)));
                    } else bestScore = 0;
                }
                introShown = false;
                resumeRequested = false;
                break;
            case 5:
                currentForm = null;
                System.gc();
                currentForm = (Form) d;
                currentForm.append(" " + getText(19) + ":\n  " + bestScore);
                break;
            case 6:
                try {
                    menuList.setSelectedFlags(optionFlags);
                } catch (Exception err) {
                    System.out.println("options.length = " + optionFlags.length);
                    System.out.println("list.size() = " + menuList.size());
                }
                break;
            case 11:
                if (gameScreen == null) {
                    gameScreen = (GameScreen) createScreen(gameState);
                    gameScreen.startLoop(true, true);
                }
                if (resumeRequested) {
                    codeEntry = musicOn;
                    if (!codeEntry) gameScreen.rendering = true;
                    resumeRequested = false;
                }
                d = gameScreen;
                if (!introShown) {
                    introShown = true;
                    currentIndex = 0;
                    currentIndex2 = 0;
                    firstFrame = true;
                    changeSubScreen(210);
                }
                break;
            case 12:
                resumeRequested = true;
                needsRedraw = true;
                musicOn = codeEntry;
                break;
        }
        if (d != null) {
            if ((d instanceof List) && ((frame >> 4) & 0xf) == 1 && ((List) d).size() > 0) {
                int n = getVariable(gameState);
                if (n >= ((List) d).size()) n = ((List) d).size() - 1;
                try {
                    ((List) d).setSelectedIndex(n, true);
                } catch (Exception err) {
                }
            }
            Display.getDisplay(instance).setCurrent(d);
            currentDisplay = d;
        }
        if (m != null) m.start();
    }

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
                needsRedraw = true;
                break;
        }
        switch (frame & 0xf) {
            case 1:
                currentForm = null;
                break;
            case 2:
                if (((frame >> 4) & 0xf) == 1) {
                    setVariable(gameState, menuList.getSelectedIndex());
                }
                menuList = null;
                listItems = null;
                break;
        }
    }

    public static void handleCommand(int c, boolean pressed) {
        if ((c & 0x400) != 0) { // remember the current state, then switch
            pushValue(gameState);
            changeScreen(c & 0x3ff);
            return;
        } else if ((c & 0x800) != 0) {
            openScreen(c & 0x3ff);
            return;
        } else if ((c & 0x3ff) == 6) { // back to the remembered state
            setVariable(gameState, 0);
            frame &= ~0xF0;
            changeScreen(popValue());
            return;
        }
        switch (c & 0x3ff) {
            case 1:
                instance.destroyApp(true);
                break;
            case 7:
                if (bestScore > 0) {
                    bestScore = 0;
                    byte[] m = new byte[4];
                    m[0] = (byte) (bestScore & 0xff);
                    m[1] = (byte) ((bestScore >>> 8) & 0xff);
                    m[2] = (byte) ((bestScore >>> 16) & 0xff);
                    m[3] = (byte) ((bestScore >>> 24) & 0xff);
                    writeRecordStore(m, 2);
                }
                changeScreen(5);
                break;
            case 8:
                if (mode == 1) {
                    for (int i = 0; i < entityCount; i++) {
                        if (entityData2[i * 28 + 22] == 1) {
                            if (bestScore < entityData2[i * 28 + 23]) {
                                bestScore = entityData2[i * 28 + 23];
                                byte[] m = new byte[4];
                                m[0] = (byte) (bestScore & 0xff);
                                m[1] = (byte) ((bestScore >>> 8) & 0xff);
                                m[2] = (byte) ((bestScore >>> 16) & 0xff);
                                m[3] = (byte) ((bestScore >>> 24) & 0xff);
                                writeRecordStore(m, 2);
                                bestChanged = true;
                            }
                        }
                    }
                }
                currentIndex = 0;
                for (int i = 0; i < 22; i++) sprites[i] = null;

                for (int i = 0; i < 14; i++) images[i] = null;
                System.gc();
                gameScreen.rendering = false;
                gameScreen.running = false;
                gameScreen = null;
                changeScreen(4);
                break;
            case 12:
                frame = 0;
                // fills the buffer with random numbers
                for (int r = 0; r < 0x100; r++) randomBuffer[r] = random.nextInt();
                mode = 1;
                goal = -1;
                lives = 0;
                codeEntry = false;
                currentIndex = 0;
                currentIndex2 = 0;
                changeScreen(18);
                break;
            case 13:
                goal = 1;
                lives = 0;
                changeScreenWithHistory(11, true);
                break;
            case 14:
                goal = 3;
                lives = 0;
                changeScreenWithHistory(11, true);
                break;
            case 15:
                mode = 2;
                goal = 5;
                lives = 0;
                changeScreenWithHistory(11, true);
                break;
            case 16:
                goal = 7;
                lives = 0;
                changeScreenWithHistory(11, true);
                break;
            case 17:
                goal = 9;
                lives = 0;
                changeScreenWithHistory(11, true);
                break;
            case 18:
                entityCount = 2;
                if (mode == 1) {
                    for (int i = 0; i < entityCount; i++) {
                        entityData2[i * 28 + 22] = 3;
                    }
                    int m = nextRandom(entityCount);
                    entityData2[m * 28 + 22] = 1;
                } else if (mode == 2) {
                    for (int i = 0; i < entityCount; i++) {
                        entityData2[i * 28 + 22] = 1;
                    }
                }
                if (mode == 1) {
                    goal = -1;
                    changeScreenWithHistory(11, true);
                } else if (mode == 2) changeScreen(17);
                break;
            case 19:
                entityCount = 3;
                if (mode == 1) {
                    for (int i = 0; i < entityCount; i++) {
                        entityData2[i * 28 + 22] = 3;
                    }
                    int m = nextRandom(entityCount);
                    entityData2[m * 28 + 22] = 1;
                } else if (mode == 2) {
                    for (int i = 0; i < entityCount; i++) {
                        entityData2[i * 28 + 22] = 1;
                    }
                }
                if (mode == 1) {
                    goal = -1;
                    changeScreenWithHistory(11, true);
                } else if (mode == 2) changeScreen(17);
                break;
            case 20:
                entityCount = 4;
                if (mode == 1) {
                    for (int i = 0; i < entityCount; i++) {
                        entityData2[i * 28 + 22] = 3;
                    }
                    int m = nextRandom(entityCount);
                    entityData2[m * 28 + 22] = 1;
                } else if (mode == 2) {
                    for (int i = 0; i < entityCount; i++) {
                        entityData2[i * 28 + 22] = 1;
                    }
                }
                if (mode == 1) {
                    goal = -1;
                    changeScreenWithHistory(11, true);
                } else if (mode == 2) changeScreen(17);
                break;
            case 21:
                frame = 0;
                for (int r = 0; r < 0x100; r++) randomBuffer[r] = random.nextInt();
                mode = 2;
                lives = 0;
                codeEntry = false;
                currentIndex = 0;
                currentIndex2 = 0;
                changeScreen(16);
                break;
            case 22:
                currentIndex = 0;
                goal = 3;
                lives = 0;
                entityCount = 2;
                mode = 3;
                codeEntry = false;
                for (int i = 0; i < entityCount; i++) {
                    entityData2[i * 28 + 22] = 3;
                }
                changeScreenWithHistory(11, true);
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
                frame = 0;
                changeScreen(7);
                break;
            case 28:
                frame = 0;
                changeScreen(4);
                break;
            case 29:
                frame = 0;
                changeScreen(11);
                break;
        }
    }
}
