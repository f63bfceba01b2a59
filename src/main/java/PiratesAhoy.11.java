import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class PiratesAhoy extends MIDlet implements CommandListener, ItemCommandListener{
    private static int nextKey;
    public static boolean g;
    private static GameScreen gameScreen;
    private static boolean paused;
    private static int screenArg;
    public static int cameraX;
    public static SoundManager soundPlayer;
    static boolean soundOn = true;
    static Font smallFont = Font.getFont(0, 1, 8);
    static Font font = Font.getFont(0, 1, 0);
    static int gameMode = -1;
    static boolean cheatEnabled = false;
    static long clock;
    static int textX;
    static int textWidth;
    static int textY;
    static int lineHeight;
    static int textAlign;
    static int cannonAngle;
    public static long[] timers = new long[21];
    static SpriteAnimation[] sprites = new SpriteAnimation[22];
    private static boolean introPending = false;
    private static boolean saving = false;

    public static void paint(Graphics graphics) {
        switch (nextKey) {
            case 1:
                try {
                    if (introPending) {
                        graphics.drawImage(Image.createImage("/images/65000.png"), 120, 149, 3);
                        introPending = false;
                    }
                } catch (Exception err) {
                }
                return;

            case 2:
                if (saving) {
                    try {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 240, 299);
                        graphics.fillRect(0, 0, 240, 299);
                        graphics.drawImage(Image.createImage("/images/1.png"), 120, 149, 3);
                        saving = false;
                        soundPlayer.playSound(0);
                    } catch (Exception err) {
                    }
                }
                return;

            case 11:
                drawScreen(graphics);
                if (timers[1] <= clock) {
                    if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                        timers[1] = clock + 200;
                    } else {
                        timers[1] = clock;
                    }
                }
                if (g) {
                    if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                        // diagonal hatching over the whole screen
                        graphics.setColor(4604);
                        graphics.setClip(0, 0, 240, 299);
                        for (int lineY = -299; lineY <= 299; lineY += 2) {
                            graphics.drawLine(0, lineY, 299, lineY + 299);
                        }
                    }
                    if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                        sprites[20].setPosition(0, 0);
                        sprites[20].setFrame(0);
                        sprites[20].draw(graphics);
                    }
                    if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                        sprites[20].setPosition(199, 0);
                        sprites[20].setFrame(1);
                        sprites[20].draw(graphics);
                    }
                    if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                        sprites[20].setPosition(199, 258);
                        sprites[20].setFrame(2);
                        sprites[20].draw(graphics);
                    }
                    if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                        sprites[20].setPosition(0, 258);
                        sprites[20].setFrame(3);
                        sprites[20].draw(graphics);
                    }
                    if (cheatEnabled) {
                        gameScreen.rendering = false;
                        int y = 0;
                        textX = 5;
                        textWidth = 240;
                        textY = y;
                        lineHeight = 18;
                        textAlign = 0;
                        if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "CHEAT KEYS", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "cursor - move", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "1 - restart", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "2 - game over", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "4 - energy (-)", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "6 - energy (+)", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "7 - switch pl.", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "8 - points (-)", 5, y);
                        }
                        y += 18;
                        textY = y;
                        if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, "9 - points (+)", 5, y);
                        }
                    } else {
                        String title = getText(78);
                        String stats = getText(79);
                        smallFont.getHeight();
                        int titleWidth = smallFont.stringWidth(title);
                        textX = 0;
                        textWidth = 240;
                        textY = 20;
                        lineHeight = 18;
                        textAlign = 1;
                        cannonAngle = 0;
                        if (gameMode == 3 || gameMode == 1 || nextKey == 13 || nextKey == 2) {
                            drawOutlinedText(graphics, smallFont, 16767320, title, 240 - titleWidth >> 1, 20);
                        }
                        if (cameraX != 210) {
                            drawSlotList(graphics, title);
                        }
                        int statsWidth = smallFont.stringWidth(stats);
                        textX = 41;
                        textWidth = 199;
                        textY = 294;
                        lineHeight = 18;
                        textAlign = 1;
                        cannonAngle = 0;
                        drawTextBlock(graphics, smallFont, stats, 240 - statsWidth >> 1, 294, 16773308, 16767320, 15244800, 0);
                    }
                    gameScreen.rendering = false;
                }
                return;

            case 13:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 240, 299);
                String endText = getText(85);
                int endWidth = font.stringWidth(endText);
                int endTextHeight = font.getHeight();
                textX = 0;
                textWidth = 240;
                textY = 299 - endTextHeight >> 1;
                lineHeight = 17;
                textAlign = 1;
                cannonAngle = 0;
                drawTextBlock(graphics, font, endText, 240 - endWidth >> 1, 299 - endTextHeight >> 1, 16773308, 16767320, 15244800, 0);
                return;

        }
    }

    static int getStageIndex() {
        return screenArg;
    }

    static boolean setPaused(boolean paused) {
        return PiratesAhoy.paused = paused;
    }

    static int setScreenArg(int screenArg) {
        return PiratesAhoy.screenArg = screenArg;
    }
}
