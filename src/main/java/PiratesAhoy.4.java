import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class PiratesAhoy extends MIDlet implements CommandListener, ItemCommandListener
{
    private static int screenState;
    private static boolean stateFlag;
    public static int gameMode;
    public static boolean[] gameOptions;
    public static SoundManager soundManager;
    static boolean musicEnabled = true;
    static int windDirection = -1;
    static int windStrength = 0;
    // 12 map objects, 5 values each
    static int[] mapObjects = new int[60];
    static int shipCount = -1;
    static int playerShip = -1;
    static int focusedShip = -1;
    static int displayMode = -1;
    static int blinkFrame = 0;
    static Font fontSmall;
    static int selectedShip = -1;
    static int[] randomTable = new int[256];
    static int[] spawnCell = new int[2];
    static int[] gridPos = {-1, -1};
    static long timeNow;
    static int frameCounter = 0;
    static int imageAnchor = 20;
    // 4 ships, 28 values each
    static int[] shipData = new int[112];
    public static Random rand = new Random();
    public static long[] timerList = new long[21];
    static byte[][] tileMap = new byte[24][24];
    static boolean pickupTaken = false;
    static int[] eventCounts = new int[21];
    static int viewLeft;
    static int viewTop;
    static int viewRight;
    static int viewBottom;
    static int splashFrame = 0;
    static boolean bonusPending;
    static boolean shipCollision;
    static Sprite[] sprites = new Sprite[22];
    static Image[] images = new Image[14];
    static PiratesAhoy instance;
    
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
            int t = shipData[i * 28 + 15];
            
            if (t == 10)
            {
                splashFrame = 0;
            }
            
            if (t > 0)
            {
                focusedShip = selectedShip;
                int n = 10 - t;
                int centerX = shipData[i * 28 + 0];
                int centerY = shipData[i * 28 + 1];
                int offsetX = centerX + n * shipData[i * 28 + 13];
                int offsetY = centerY + n * shipData[i * 28 + 14];
                int drawX = (offsetX - viewLeft) / 50;
                int drawY = (offsetY - viewTop) / 50;
                
                if (splashFrame < 5)
                {
                    int splashX = (centerX - viewLeft) / 50 - 24;
                    int splashY = (centerY - viewTop) / 50 - 6 - 14;
                    
                    // Sprites are drawn and timers run only in these states
                    if (displayMode == 3 || displayMode == 1 || screenState == 13 || screenState == 2)
                    {
                        sprites[13].setPosition(splashX - 0, splashY + 0);
                        sprites[13].setFrame(splashFrame);
                        sprites[13].draw(g);
                    }
                }
                
                // Height of the arc, highest halfway through the flight
                int jump = 6 - ((n - 5) < 0 ? (0 - (n - 5)) : (n - 5)) * 1000 / 833;
                
                if (jump >= 6)
                {
                    jump = 5;
                }
                else if (jump < 0)
                {
                    jump = 0;
                }
                
                if (displayMode == 3 || displayMode == 1 || screenState == 13 || screenState == 2)
                {
                    sprites[15].setPosition(drawX - 6, drawY - 4 + 8);
                    sprites[15].setFrame(jump);
                    sprites[15].draw(g);
                }
                
                if (displayMode == 3 || displayMode == 1 || screenState == 13 || screenState == 2)
                {
                    sprites[12].setPosition(drawX - 12, drawY - 12 - jump * 12);
                    sprites[12].setFrame(jump);
                    sprites[12].draw(g);
                }
                
                if (timerList[11] <= timeNow)
                {
                    splashFrame++;
                    
                    if (shipData[i * 28 + 0] >= viewLeft && shipData[i * 28 + 0] <= viewRight && shipData[i * 28 + 1] >= viewTop && shipData[i * 28 + 1] <= viewBottom)
                    {
                        shipData[i * 28 + 15]--;
                    }
                    
                    if (eventCounts[1] > 0)
                    {
                        if (shipData[i * 28 + 15] == 5)
                        {
                            soundManager.playSound(10);
                        }
                    }
                    else if (eventCounts[3] > 0)
                    {
                        if (shipData[i * 28 + 15] == 5)
                        {
                            soundManager.playSound(9);
                        }
                    }
                    else if (shipData[i * 28 + 15] == 5)
                    {
                        soundManager.playSound(8);
                    }
                    
                    if ((displayMode == 3) || (displayMode == 1) || (screenState == 13) || (screenState == 2))
                    {
                        timerList[11] = timeNow + 100;
                    }
                    else
                    {
                        timerList[11] = timeNow;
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
        
        if (direction < 0)
        {
            direction += 8;
        }
        if (direction >= 8)
        {
            direction -= 8;
        }
        
        if (displayMode == 3 || displayMode == 1 || screenState == 13 || screenState == 2)
            g.drawImage(images[0], 206, 2, imageAnchor);
        
        if (displayMode == 3 || displayMode == 1 || screenState == 13 || screenState == 2)
        {
            sprites[7].setPosition(206, 2);
            sprites[7].setFrame(direction);
            sprites[7].draw(g);
        }
        
        if (shipData[playerShip * 28 + 6] != -1 && (displayMode == 3 || displayMode == 1 || screenState == 13 || screenState == 2))
        {
            sprites[9].setPosition(0, 0);
            sprites[9].setFrame(shipData[playerShip * 28 + 6]);
            sprites[9].draw(g);
        }
        
        if (shipData[playerShip * 28 + 22] == 3 && (displayMode == 3 || displayMode == 1 || screenState == 13 || screenState == 2))
        {
            g.drawImage(images[3], 219, 278, imageAnchor);
        }
        
        int barHeight;
        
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
        if (shipData[playerShip * 28 + 22] == 1)
        {
            if (displayMode == 3 || displayMode == 1 || screenState == 13 || screenState == 2)
            {
                sprites[19].setPosition(109, 270);
                sprites[19].setFrame(blinkFrame);
                sprites[19].draw(g);
            }
            
            if (timerList[10] <= timeNow)
            {
                blinkFrame++;
                
                if (blinkFrame >= 2)
                {
                    blinkFrame = 0;
                }
                
                if ((displayMode == 3) || (displayMode == 1) || (screenState == 13) || (screenState == 2))
                {
                    timerList[10] = timeNow + 500;
                }
                else
                {
                    timerList[10] = timeNow;
                }
            }
        }
        else if (shipData[playerShip * 28 + 22] == 3)
        {
            String statusText = getText(85);
            int statusTextWidth = fontSmall.stringWidth(statusText);
            drawTextBlock(g, fontSmall, statusText, (240 - statusTextWidth) >> 1, 279, 0xfff0bc, 0xffd958, 0xe89e00, 0x553333);
        }
    }
    
    /**
     * Moves the player's ship: whirlpools, coast, collisions with other
     * ships, pickups and wrapping at the map edge.
     */
    public static void updatePlayerShip()
    {
        if (windDirection >= 8)
        {
            windDirection = 7;
        }
        if (windDirection < 0)
        {
            windDirection = 0;
        }
        
        boolean isDead = shipData[playerShip * 28 + 8] <= 0 && shipData[playerShip * 28 + 9] < 39 || shipData[playerShip * 28 + 19] == 1;
        
        if (!isDead)
        {
            int offsetX = shipData[playerShip * 28 + 0];
            int offsetY = shipData[playerShip * 28 + 1];
            int dir = shipData[playerShip * 28 + 2];
            int posX = directionTable[dir * 8 + 2];
            int posY = directionTable[dir * 8 + 3];
            
            if (shipData[playerShip * 28 + 5] > 0)
            {
                if (shipData[playerShip * 28 + 6] == 0)
                {
                    offsetX += posX;
                    offsetY += posY;
                }
                else
                {
                    offsetX += posX + windStrength * directionTable[windDirection * 8 + 4];
                    offsetY += posY + windStrength * directionTable[windDirection * 8 + 5];
                }
            }
            
            for (int j = 0; j <= 3; j++)
            {
                int diffX = offsetX - mapObjects[j * 5 + 0];
                int diffY = offsetY - mapObjects[j * 5 + 1];
                int distSq = diffX * diffX + diffY * diffY;
                
                if (distSq < 4000000)
                {
                    if (distSq < 500000)
                    {
                        eventCounts[14]++;
                        shipData[playerShip * 28 + 2] += nextSignedRandom(2);
                        
                        if (shipData[playerShip * 28 + 2] < 0)
                        {
                            shipData[playerShip * 28 + 2] += 8;
                        }
                        else if (shipData[playerShip * 28 + 2] >= 8)
                        {
                            shipData[playerShip * 28 + 2] -= 8;
                        }
                    }
                    else if (distSq < 4000000)
                    {
                        eventCounts[15]++;
                        
                        if (offsetX - 25 > mapObjects[j * 5 + 0])
                        {
                            offsetX -= 25;
                        }
                        else if (offsetX + 25 < mapObjects[j * 5 + 0])
                        {
                            offsetX += 25;
                        }
                        
                        if (offsetY - 25 > mapObjects[j * 5 + 1])
                        {
                            offsetY -= 25;
                        }
                        else if (offsetY + 25 < mapObjects[j * 5 + 1])
                        {
                            offsetY += 25;
                        }
                        else if (distSq < 4000000)
                        {
                            if (offsetX - 15 > mapObjects[j * 5 + 0])
                            {
                                offsetX -= 15;
                            }
                            else if (offsetX + 15 < mapObjects[j * 5 + 0])
                            {
                                offsetX += 15;
                            }
                            
                            if (offsetY - 15 > mapObjects[j * 5 + 1])
                            {
                                offsetY -= 15;
                            }
                            else if (offsetY + 15 < mapObjects[j * 5 + 1])
                            {
                                offsetY += 15;
                            }
                        }
                    }
                }
            }
            
            int gridX = offsetX / 1200;
            int gridY = offsetY / 1200;
            int tile = tileMap[gridY][gridX] - 1;
            
            if ((tile >= 8 && tile <= 75) || (tile >= 76 && tile <= 89) || (tile >= 2 && tile <= 3))
            {
                if ((shipData[playerShip * 28 + 8] > 0) || (shipData[playerShip * 28 + 9] >= 39))
                {
                    shipData[playerShip * 28 + 0] -= directionTable[dir * 8 + 2];
                    shipData[playerShip * 28 + 1] -= directionTable[dir * 8 + 3];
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
                    dir -= 4;
                    
                    if (dir < 0)
                    {
                        dir += 8;
                    }
                }
                
                shipData[playerShip * 28 + 2] = dir;
                
                if ((gridPos[0] != gridX) && (gridPos[1] != gridY))
                {
                    gridPos[0] = gridX;
                    gridPos[1] = gridY;
                    shipData[playerShip * 28 + 27] = -(20 + nextRandom(10));
                    shipData[playerShip * 28 + 8] += shipData[playerShip * 28 + 27];
                    
                    if (shipData[playerShip * 28 + 8] < 0)
                    {
                        shipData[playerShip * 28 + 8] = 0;
                    }
                    
                    if ((displayMode == 3) || (displayMode == 1) || (screenState == 13) || (screenState == 2))
                    {
                        timerList[7] = timeNow + 110;
                    }
                    else
                    {
                        timerList[7] = timeNow;
                    }
                    
                    shipData[playerShip * 28 + 10] = 0;
                    
                    if (gameMode != 213 && (gameOptions[1]))
                    {
                        Display.getDisplay(instance).vibrate(500);
                    }
                    
                    if (gameMode == 205)
                    {
                        soundManager.playSound(7);
                    }
                    
                    eventCounts[4]++;
                    shipData[playerShip * 28 + 5] = shipData[playerShip * 28 + 5] >> 1;
                }
            }
            else if (!shipCollision)
            {
                boolean isBlocked = false;
                
                for (int i = 0; i < shipCount; i++)
                {
                    if ((shipData[i * 28 + 10] < 0) && ((shipData[i * 28 + 8] > 0) || (shipData[i * 28 + 9] >= 39))
                            && (shipData[i * 28 + 8] > 0) && (i != playerShip))
                    {
                        int diffX = (offsetX - shipData[i * 28 + 0]) / 50;
                        int diffY = (offsetY - shipData[i * 28 + 1]) / 50;
                        
                        if (diffX * diffX + diffY * diffY < 400)
                        {
                            isBlocked = true;
                            shipCollision = true;
                            
                            // Damage is dealt at most once per frame for each ship
                            if (shipData[i * 28 + 21] != frameCounter)
                            {
                                shipData[i * 28 + 27] = -(20 + nextRandom(10));
                                shipData[i * 28 + 8] += shipData[i * 28 + 27];
                                
                                if (shipData[i * 28 + 8] < 0)
                                {
                                    shipData[i * 28 + 8] = 0;
                                }
                                
                                if ((displayMode == 3) || (displayMode == 1) || (screenState == 13) || (screenState == 2))
                                {
                                    timerList[7] = timeNow + 110;
                                }
                                else
                                {
                                    timerList[7] = timeNow;
                                }
                                
                                shipData[i * 28 + 10] = 0;
                                
                                if (gameMode != 213 && (gameOptions[1]))
                                {
                                    Display.getDisplay(instance).vibrate(500);
                                }
                                
                                if (gameMode == 205)
                                {
                                    soundManager.playSound(7);
                                }
                                
                                eventCounts[5]++;
                                shipData[playerShip * 28 + 27] = -(20 + nextRandom(10));
                                shipData[playerShip * 28 + 8] += shipData[playerShip * 28 + 27];
                                
                                if (shipData[playerShip * 28 + 8] < 0)
                                {
                                    shipData[playerShip * 28 + 8] = 0;
                                }
                                
                                if ((displayMode == 3) || (displayMode == 1) || (screenState == 13) || (screenState == 2))
                                {
                                    timerList[7] = timeNow + 110;
                                }
                                else
                                {
                                    timerList[7] = timeNow;
                                }
                                
                                shipData[playerShip * 28 + 10] = 0;
                                
                                if (gameMode != 213 && (gameOptions[1]))
                                {
                                    Display.getDisplay(instance).vibrate(500);
                                }
                            }
                            
                            isDead = (shipData[playerShip * 28 + 8] <= 0);
                            
                            shipData[playerShip * 28 + 5] = shipData[playerShip * 28 + 5] >> 1;
                            shipData[i * 28 + 2] = shipData[playerShip * 28 + 2];
                            shipData[playerShip * 28 + 2] += 4;
                            
                            if (shipData[playerShip * 28 + 2] >= 8)
                            {
                                shipData[playerShip * 28 + 2] -= 8;
                            }
                            
                            shipData[i * 28 + 21] = frameCounter;
                        }
                    }
                }
                
                if (shipData[playerShip * 28 + 8] <= 0 && shipData[playerShip * 28 + 9] < 39 || shipData[playerShip * 28 + 9] >= 39 || shipData[playerShip * 28 + 19] == 1)
                {
                    shipData[playerShip * 28 + 5] = 0;
                }
                
                if (!isBlocked && ((shipData[playerShip * 28 + 8] > 0) || (shipData[playerShip * 28 + 9] >= 39)) && (shipData[playerShip * 28 + 19] != 1))
                {
                    shipData[playerShip * 28 + 0] = offsetX;
                    shipData[playerShip * 28 + 1] = offsetY;
                }
            }
            
            for (int slot = 4; slot <= 11; slot++)
            {
                int objX = mapObjects[slot * 5 + 0];
                int objY = mapObjects[slot * 5 + 1];
                int diffX = objX - shipData[playerShip * 28 + 0];
                int diffY = objY - shipData[playerShip * 28 + 1];
                
                if (diffX * diffX + diffY * diffY <= 1562500 && mapObjects[slot * 5 + 4] <= 12 && objX > 0)
                {
                    if (gameMode != 213)
                    {
                        for (int n = 0; n < 256; n++)
                        {
                            randomTable[n] = rand.nextInt();
                        }
                        
                        int cellX = mapObjects[(slot - 4 + 4) * 5 + 0] / 1200;
                        int cellY = mapObjects[(slot - 4 + 4) * 5 + 1] / 1200;
                        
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
                        
                        mapObjects[(slot - 4 + 4) * 5 + 0] = spawnCell[0] * 1200 + 600;
                        mapObjects[(slot - 4 + 4) * 5 + 1] = spawnCell[1] * 1200 + 600;
                        mapObjects[(slot - 4 + 4) * 5 + 2] = 1;
                        mapObjects[(slot - 4 + 4) * 5 + 3] = nextRandom(3);
                        mapObjects[(slot - 4 + 4) * 5 + 4] = 23;
                        
                        if ((displayMode == 3) || (displayMode == 1) || (screenState == 13) || (screenState == 2))
                        {
                            timerList[13 + slot - 4] = timeNow + 25000 + nextRandom(30000);
                        }
                        else
                        {
                            timerList[13 + slot - 4] = timeNow;
                        }
                    }
                    
                    bonusPending = true;
                    pickupTaken = true;
                }
            }
            
            if (!isDead)
            {
                // Wrap around at the map edge
                boolean wrapped = false;
                
                if (gridX < 2)
                {
                    shipData[playerShip * 28 + 0] = 26399;
                    wrapped = true;
                }
                else if (gridX > 21)
                {
                    shipData[playerShip * 28 + 0] = 2401;
                    wrapped = true;
                }
                
                if (gridY < 2)
                {
                    shipData[playerShip * 28 + 1] = 26399;
                    wrapped = true;
                }
                else if (gridY > 21)
                {
                    shipData[playerShip * 28 + 1] = 2401;
                    wrapped = true;
                }
                
                if (wrapped)
                {
                    if (gameMode == 205)
                    {
                        soundManager.playSound(6);
                    }
                    
                    eventCounts[10]++;
                }
            }
        }
        
        shipData[playerShip * 28 + 5]--;
        
        if (shipData[playerShip * 28 + 5] >= 10)
        {
            gridPos[0] = -1;
            gridPos[1] = -1;
        }
    }
    
    /**
     * Applies a random bonus after a pickup and clears it once it has run out.
     */
    public static void updatePlayerAction()
    {
        int patternType = shipData[playerShip * 28 + 6];
        
        if (bonusPending)
        {
            bonusPending = false;
            patternType = nextRandom(4);
            
            if ((patternType == 2) && (nextRandom(2) == 0))
            {
                patternType = nextRandom(4);
            }
            
            shipData[playerShip * 28 + 6] = patternType;
            
            if (patternType == 2)
            {
                shipData[playerShip * 28 + 27] = -(20 + nextRandom(10));
                shipData[playerShip * 28 + 8] += shipData[playerShip * 28 + 27];
                
                if (shipData[playerShip * 28 + 8] < 0)
                {
                    shipData[playerShip * 28 + 8] = 0;
                }
                
                shipData[playerShip * 28 + 7] = frameCounter + 1;
                
                if (gameMode == 205)
                {
                    if ((displayMode == 3) || (displayMode == 1) || (screenState == 13) || (screenState == 2))
                    {
                        timerList[6] = timeNow + 2000;
                    }
                    else
                    {
                        timerList[6] = timeNow;
                    }
                    
                    if ((displayMode == 3) || (displayMode == 1) || (screenState == 13) || (screenState == 2))
                    {
                        timerList[7] = timeNow + 110;
                    }
                    else
                    {
                        timerList[7] = timeNow;
                    }
                    
                    shipData[playerShip * 28 + 10] = 0;
                    
                    if (gameMode != 213 && (gameOptions[1]))
                    {
                        Display.getDisplay(instance).vibrate(500);
                    }
                }
            }
            else if (patternType == 0)
            {
                if (gameMode == 205)
                {
                    if ((displayMode == 3) || (displayMode == 1) || (screenState == 13) || (screenState == 2))
                    {
                        timerList[6] = timeNow + 2000;
                    }
                    else
                    {
                        timerList[6] = timeNow;
                    }
                    
                    if (patternType != 2 && patternType != 3)
                    {
                        shipData[playerShip * 28 + 7] = frameCounter + 2;
                    }
                    else
                    {
                        shipData[playerShip * 28 - 1] = frameCounter + 2;
                    }
                }
            }
            else if (patternType == 1)
            {
                if (gameMode == 205)
                {
                    shipData[playerShip * 28 + 7] = -1;
                    
                    if ((displayMode == 3) || (displayMode == 1) || (screenState == 13) || (screenState == 2))
                    {
                        timerList[6] = timeNow + 2000;
                    }
                    else
                    {
                        timerList[6] = timeNow;
                    }
                }
            }
            else if (patternType == 3)
            {
                if (shipData[playerShip * 28 + 8] == 100)
                {
                    shipData[playerShip * 28 + 27] = 0;
                }
                else
                {
                    int rawValue = shipData[playerShip * 28 + 8];
                    shipData[playerShip * 28 + 27] = 20 + nextRandom(10) + 10;
                    shipData[playerShip * 28 + 8] += shipData[playerShip * 28 + 27];
                    
                    if (shipData[playerShip * 28 + 8] > 100)
                    {
                        shipData[playerShip * 28 + 27] = 100 - rawValue;
                        shipData[playerShip * 28 + 8] = 100;
                    }
                }
                
                if (gameMode == 205)
                {
                    if ((displayMode == 3) || (displayMode == 1) || (screenState == 13) || (screenState == 2))
                    {
                        timerList[6] = timeNow + 2000;
                    }
                    else
                    {
                        timerList[6] = timeNow;
                    }
                    
                    shipData[playerShip * 28 + 7] = frameCounter + 1;
                }
            }
            
            if (gameMode == 205)
            {
                if (patternType == 2)
                {
                    soundManager.playSound(7);
                }
                else
                {
                    soundManager.playSound(5);
                }
            }
        }
        
        if ((gameMode == 205) && (patternType != -1) && (shipData[playerShip * 28 + 5] <= 0) && (shipData[playerShip * 28 + 7] <= frameCounter) && (shipData[playerShip * 28 + 7] != -1))
        {
            shipData[playerShip * 28 + 6] = -1;
            timerList[6] = timeNow;
        }
    }
}
