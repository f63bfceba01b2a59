import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class PiratesAhoy extends MIDlet implements CommandListener, ItemCommandListener {

   private static int gameState;
   private static Vector effects;
   private static int frame;

   public static byte[] langData;
   public static boolean codeEntry;
   private static int screenArg;

   public static boolean[] optionFlags;
   public static SoundManager soundPlayer; // plays the sound effects
   static boolean soundOn = true;
   static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

   /* game variables */
   static int[] entityData = new int[60];

   static int entityCount = -1;

   static int playerBulPos0 = -1;
   static int btnState = -1;
   static int[] bonusTimers = new int[3];
   static int[] pointerPos = new int[2];
   static long clock;

   static int textX;
   static int textWidth;
   static int textY;
   static int lineHeight;
   static int textAlign;
   static int cannonAngle;
   static int anchor = Graphics.TOP | Graphics.LEFT;

   static int[] cameraPos = new int[2];
   static int[] entityData2 = new int[112];

   public static long[] timers = new long[21];

   public static int frameIndex = -1;
   static byte[][] tileMap = new byte[24][24];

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
   static GameSprite[] sprites = new GameSprite[22];

   static PiratesAhoy instance;

   public static void updateView(Graphics g, int pCenterX, int pCenterY) {
      int colsPerRow;
      int rowsPerSheet;
      int frameWidth;
      int frameHeight;
      Image spriteImage;
      boolean spawnProjectile;
      boolean spawnGem;
      int startTile;
      int rightEdge;
      int leftEdge;
      int topEdge;
      int bottomEdge;

      if (aimValue == -1) {
         aimValue = 143;
      }

      g.setClip(0, 0, 240, 299);

      // Update camera position if changed
      if (lastCenterX != pCenterX || lastCenterY != pCenterY) {
         lastCenterX = pCenterX;
         lastCenterY = pCenterY;
         bestTime = 12000;
         targetTime = 14950;
         bulletSpeed = pCenterX - bestTime / 2;
         bulletLife = pCenterY - targetTime / 2;
         pickupX = bulletSpeed / 1200;
         pickupY = bulletLife / 1200;
         bulletX = (bulletSpeed + bestTime) / 1200 + 1;
         bulletY = (bulletLife + targetTime) / 1200 + 1;
         offsetTileX = (6000 - pCenterX) / 50;
         offsetTileY = (7450 - pCenterY) / 50;
         scrollStartX = pickupX * 24 + offsetTileX;
         drawX = scrollStartX;
         drawY = pickupY * 24 + offsetTileY;
         extraCols = 10;
         debrisCount = 12;

         // Adjust tiles offscreen
         if (drawY > 0) {
            drawY -= 24;
            pickupY--;
            targetTime += 1200;
            bulletLife -= 1200;
            debrisCount++;
         }
         if (drawX > 0) {
            drawX -= 24;
            scrollStartX = drawX;
            pickupX--;
            bestTime += 1200;
            bulletSpeed -= 1200;
            extraCols++;
         }

         // Clamp bounds to map edges
         if (bulletSpeed < 0) {
            bulletSpeed = 0;
            pickupX = 0;
            bulletX = extraCols + 1;
            bestTime = bulletX * 1200;
            scrollStartX = 0;
            drawX = 0;
         } else if (bulletX > 24) {
            bulletX = 24;
            pickupX = 24 - extraCols - 1;
            bulletSpeed = 16800;
            bestTime = 12000;
            drawX = 240 - (extraCols + 1) * 24;
            scrollStartX = drawX;
         }
         if (bulletLife < 0) {
            pickupY = 0;
            bulletLife = 0;
            bulletY = debrisCount + 1;
            targetTime = bulletY * 1200;
            drawY = 0;
         } else if (bulletY > 24) {
            bulletY = 24;
            pickupY = 24 - debrisCount - 1;
            bulletLife = 13850;
            targetTime = 14950;
            drawY = 299 - (debrisCount + 1) * 24;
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
         spawnProjectile = true;
         if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
            timers[4] = clock + 120;
         } else {
            timers[4] = clock;
         }
      } else {
         spawnProjectile = false;
      }
      if (timers[nextRandom(3)] <= clock) {
         spawnGem = true;
         if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
            timers[3] = clock + 350;
         } else {
            timers[3] = clock;
         }
      } else {
         spawnGem = false;
      }

      // Draw map tiles
      for (int tileY = pickupY; tileY < bulletY; tileY++) {
         for (int tileX = pickupX; tileX < bulletX; tileX++) {
            startTile = tileMap[tileY][tileX] - 1;
            if ((startTile == 90 || startTile == 91 || startTile >= 0 && startTile <= 7 && (startTile < 2 || startTile > 3))
                  && (startTile < 0 || startTile > 7 || startTile >= 2 && startTile <= 3)) {
               startTile = 7;
            }

            // Randomly switch animated tiles to their other frame
            if ((startTile >= 0 && startTile <= 7 && (startTile < 2 || startTile > 3) || startTile >= 8 && startTile <= 75)
                  && nextRandom(hudLimit) == 0) {
               if ((0 + (tileMap[tileY][tileX] - 1)) % 2 == 0) {
                  tileMap[tileY][tileX] = (byte) (tileMap[tileY][tileX] + 1);
               } else {
                  tileMap[tileY][tileX] = (byte) (tileMap[tileY][tileX] - 1);
               }
               hudTarget++;
               startTile = tileMap[tileY][tileX] - 1;
            }

            if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
               int column = startTile % colsPerRow;
               int row = startTile / colsPerRow % rowsPerSheet;
               g.setClip(drawX, drawY, frameWidth, frameHeight);
               g.drawImage(spriteImage, drawX - column * frameWidth, drawY - row * frameHeight, anchor);
            }

            drawX += 24;
         }
         drawX = scrollStartX;
         drawY += 24;
      }

      // Calculate view bounds
      viewRight = bestTime + bulletSpeed;
      viewBottom = targetTime + bulletLife;

      // Draw entities
      rightEdge = 0;
      leftEdge = 0;
      topEdge = 0;
      bottomEdge = 0;

      for (int f = 0; f < 12; f++) {
         int entityX = entityData[f * 5 + 0];
         int entityY = entityData[f * 5 + 1];
         if (entityData[f * 5 + 2] == 0) {
            rightEdge = 16;
            leftEdge = 16;
            topEdge = 1600;
            bottomEdge = 1600;
         } else if (entityData[f * 5 + 2] == 1) {
            rightEdge = 12;
            leftEdge = 12;
            topEdge = 1200;
            bottomEdge = 1200;
         }
         if (bulletSpeed - topEdge <= entityX && viewRight + topEdge >= entityX && bulletLife - bottomEdge <= entityY && viewBottom + bottomEdge >= entityY) {
            int spriteX = entityX / 50 - rightEdge;
            int spriteY = entityY / 50 - leftEdge;
            if (bulletSpeed >= 0) {
               spriteX = (entityX - bulletSpeed) / 50 - rightEdge;
            }
            if (viewRight > 28800) {
               spriteX = 240 - (28800 - entityX) / 50 - rightEdge;
            }
            if (bulletLife >= 0) {
               spriteY = (entityY - bulletLife) / 50 - leftEdge;
            }
            if (viewBottom >= 28800) {
               spriteY = 299 - (28800 - entityY) / 50 - leftEdge;
            }

            if (entityData[f * 5 + 2] == 0) {
               if (spawnProjectile && ++entityData[f * 5 + 3] >= 3) {
                  entityData[f * 5 + 3] = 0;
               }
               if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
                  sprites[3].setPosition(spriteX, spriteY);
                  sprites[3].setFrame(entityData[f * 5 + 3]);
                  sprites[3].draw(g);
               }
            } else if (entityData[f * 5 + 2] == 1) {
               if (spawnGem && ++entityData[f * 5 + 3] >= 3) {
                  entityData[f * 5 + 3] = 0;
               }
               sprites[4].yShift = entityData[f * 5 + 4] - 1;
               if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
                  sprites[4].setPosition(spriteX, spriteY);
                  sprites[4].setFrame(entityData[f * 5 + 3]);
                  sprites[4].draw(g);
               }
            }
         }
      }

      // Once a second, adapt the tile animation rate to the number of switched tiles
      if (hudTarget == -1) {
         if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
            timers[2] = clock + 1000;
         } else {
            timers[2] = clock;
         }
      }
      if (timers[2] <= clock) {
         if (aimValue >> 4 >= hudTarget >> 4) {
            hudLimit--;
         } else {
            hudLimit++;
         }
         hudTarget = 0;
         if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
            timers[2] = clock + 1000;
         } else {
            timers[2] = clock;
         }
      }

      g.setClip(0, 0, 240, 299);
   }

   public static void findSpawnPoint(int reqType) {
      int waterTiles;
      int y;
      int x;
      int[][] pos = new int[entityCount][2];
      for (x = 0; x < entityCount; ++x) {
         pos[x][0] = entityData2[x * 28 + 0] / 1200;
         pos[x][1] = entityData2[x * 28 + 1] / 1200;
      }
      boolean found = false;
      int attempts = 0;
      while (attempts < 30 * 5 && !found) {
         pointerPos[0] = 4 + nextRandom(16);
         pointerPos[1] = 4 + nextRandom(16);
         waterTiles = 0;
         ++attempts;
         for (y = 0; y <= 8; ++y) {
            x = tileMap[pointerPos[1] + neighborOffsets[2 * y + 1]][pointerPos[0] + neighborOffsets[2 * y]];
            if (--x >= 0 && x <= 7 && (x < 2 || x > 3)) {
               ++waterTiles;
            }
         }
         if (waterTiles < 9) continue;
         if (reqType == 1 || reqType == 0) {
            found = true;
            for (y = 0; y < entityCount; ++y) {
               if (pointerPos[0] < pos[y][0] - (1) || pointerPos[0] > pos[y][0] + (1) || pointerPos[1] < pos[y][1] - (1) || pointerPos[1] > pos[y][1] + (1))
                  continue;
               found = false;
            }
            continue;
         }
         if (reqType != 2) continue;
         found = true;
      }
      if (!found) {
         x = 4;
         y = 4;
         if (reqType == 1 || reqType == 0) {
            pointerPos[0] = -888888;
            pointerPos[1] = -888888;
         } else {
            while (!found && y < 20) {
               if (tileMap[y][x] - 1 >= 0 && tileMap[y][x] - 1 <= 7 && (tileMap[y][x] - 1 < 2 || tileMap[y][x] - 1 > 3)) {
                  pointerPos[0] = -888888;
                  pointerPos[1] = -888888;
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
      int entityX = entityData2[idx * 28 + 0];
      int entityY = entityData2[idx * 28 + 1];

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
         if (idx == playerBulPos0) {
            moveX = localX;
            moveY = localY;
         }

         localY -= 6;

         int shipFrame = 3 * (entityData2[idx * 28 + 2] + 8 * entityData2[idx * 28 + 20]) + entityData2[idx * 28 + 3];
         sprites[2].yShift = entityData2[idx * 28 + 9];
         if (entityData2[idx * 28 + 9] <= 22) {
            sprites[8].yShift = entityData2[idx * 28 + 9];
         } else {
            sprites[8].yShift = 22;
         }
         localY += 6;
         localY -= 6;

         if (entityData2[idx * 28 + 9] >= 39) {
            return;
         }
         if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
            sprites[2].setPosition(localX - 20, localY - 19);
            sprites[2].setFrame(shipFrame);
            sprites[2].draw(g);
         }

         if (timers[1] <= clock && entityData2[idx * 28 + 8] <= 0 && entityData2[idx * 28 + 9] < 39 && entityData2[idx * 28 + 9] < 39) {
            if (entityData2[idx * 28 + 0] >= viewLeft && entityData2[idx * 28 + 0] <= viewRightEdge
                  && entityData2[idx * 28 + 1] >= viewTop && entityData2[idx * 28 + 1] <= viewBottomEdge) {
               entityData2[idx * 28 + 9] += 2;
               if (++entityData2[idx * 28 + 2] >= 8) {
                  entityData2[idx * 28 + 2] = 0;
               }
            }
            if (entityData2[idx * 28 + 9] == 6) {
               soundPlayer.playSound(11);
               if (optionFlags[1]) {
                  Display.getDisplay(instance).vibrate(2000);
               }
            }
         }

         int effectFrame = 0;
         int spriteIndex;

         if (entityData2[idx * 28 + 8] <= 0 && entityData2[idx * 28 + 9] < 39) {
            spriteIndex = 2;
         } else {
            effectFrame = entityData2[idx * 28 + 8];
            spriteIndex = 3 - (effectFrame + 25) / 25;
         }
         if (spriteIndex < 0) {
            spriteIndex = 0;
         }
         if (spriteIndex >= 3) {
            spriteIndex = 2;
         }
         if (effectFrame < 100) {
            int overlayFrame = spriteIndex * 3 + entityData2[idx * 28 + 12];
            if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
               sprites[8].setPosition(localX - 10 + 5, localY - 0xb + 2);
               sprites[8].setFrame(overlayFrame);
               sprites[8].draw(g);
            }
            entityData2[idx * 28 + 12]++;
            if (entityData2[idx * 28 + 12] >= 3) {
               entityData2[idx * 28 + 12] -= 3;
            }
         }

         if (entityData2[idx * 28 + 8] <= 0 && entityData2[idx * 28 + 9] < 39) {
            int textFrame = entityData2[idx * 28 + 9] / 2 % 4;
            int markY = localY + 19 - 32;
            markY += 6;
            if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
               sprites[16].setPosition(localX - 16, markY);
               sprites[16].setFrame(textFrame);
               sprites[16].draw(g);
            }
         }

         if (timers[6] > clock && idx == playerBulPos0) {
            if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
               sprites[9].setPosition(localX + 20, localY - 40);
               sprites[9].setFrame(entityData2[idx * 28 + 6]);
               sprites[9].draw(g);
            }
            if (entityData2[playerBulPos0 * 28 + 27] > 0 && entityData2[playerBulPos0 * 28 + 6] == 3) {
               String targetString = new StringBuffer().append("+").append(entityData2[playerBulPos0 * 28 + 27]).append("%").toString();
               int stringWidth = smallFont.stringWidth(targetString);
               textX = localX - (stringWidth >> 1);
               textWidth = 240;
               textY = localY - 40;
               lineHeight = 18;
               textAlign = 0;
               cannonAngle = 0;
               drawOutlinedText(g, smallFont, 0xffffff, targetString, localX - (stringWidth >> 1), localY + 10);
            }
         }

         if (entityData2[idx * 28 + 10] >= 0) {
            if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
               sprites[10].setPosition(localX - 20, localY - 20);
               sprites[10].setFrame(entityData2[idx * 28 + 10]);
               sprites[10].draw(g);
            }

            int computedTarget = entityData2[idx * 28 + 27];

            String targetString = new StringBuffer().append("").append(computedTarget).append("%").toString();
            int stringWidth = smallFont.stringWidth(targetString);
            textX = localX - (stringWidth >> 1);
            textWidth = 240;
            textY = localY - 10;
            lineHeight = 18;
            textAlign = 0;
            cannonAngle = 0;
            if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
               drawOutlinedText(g, smallFont, 0xff0014, targetString, localX - (stringWidth >> 1), localY - 10);
            }
         }

         if (bonusTimers[2] >= 0 && bonusTimers[2] >= 0) {
            if (birdPhase[3] > 0) {
               int bonusX = (bonusTimers[0] - viewLeft) / 50 - 12;
               int bonusY = (bonusTimers[1] - viewTop) / 50 - 12;
               int bonusFrame = bonusTimers[2];
               if (bonusFrame < 5 && (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2)) {
                  sprites[14].setPosition(bonusX, bonusY);
                  sprites[14].setFrame(bonusFrame);
                  sprites[14].draw(g);
               }
            } else if (birdPhase[2] > 0) {
               int bonusX = (bonusTimers[0] - viewLeft) / 50 - 20;
               int bonusY = (bonusTimers[1] - viewTop) / 50 - 20;
               int bonusFrame = bonusTimers[2];
               if (bonusFrame < 4 && (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2)) {
                  sprites[10].setPosition(bonusX, bonusY);
                  sprites[10].setFrame(bonusFrame);
                  sprites[10].draw(g);
               }
            }
         }
      }
      sprites[2].yShift = 0;
      sprites[8].yShift = 0;
   }

   public static void drawTarget(Graphics g, int idx) {
      int localX = moveX;
      int localY = moveY;

      localY -= 6;

      if (localX < 0 || localX >= 240 || localY < 0 || localY > 299) {
         return;
      }
      int xTemp = 0;
      int yTemp = 0;
      int dir = entityData2[idx * 28 + 2];
      int xDir = directionOffsets[dir * 8 + 6];
      int yDir = directionOffsets[dir * 8 + 7];
      xDir *= 2;
      yDir *= 2;
      if (dir == frameIndex) {
         xTemp = xDir;
         yTemp = yDir;
         if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
            sprites[1].setPosition(localX + xTemp - 4, localY + yTemp - 4 + 0);
            sprites[1].setFrame(0);
            sprites[1].draw(g);
         }

      } else {
         if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
            sprites[1].setPosition(localX + xDir - 4, localY + yDir - 4 + 0);
            sprites[1].setFrame(1);
            sprites[1].draw(g);
         }
      }
   }

   // Draws a marker on the screen edge towards each entity outside the view
   public static void drawOffscreenMarkers(Graphics g) {
      int pending;
      int f;
      int centerX = bulletSpeed + (bestTime >> 1);
      int centerY = bulletLife + (targetTime >> 1);
      int[][] boardEdges = new int[4][2];
      for (int index = 0; index < entityCount; ++index) {
         int invaderX = entityData2[index * 28 + 0];
         int invaderY = entityData2[index * 28 + 1];
         if ((invaderX >= bulletSpeed && invaderX <= viewRight && invaderY >= bulletLife && invaderY <= viewBottom) || entityData2[index * 28 + 19] == 1) continue;
         int dx = (invaderX - centerX) / 50;
         int dy = (invaderY - centerY) / 50;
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
            pending = (boardEdges[f][0] - dx) * (boardEdges[f][0] - dx);
            pending += (boardEdges[f][1] - dy) * (boardEdges[f][1] - dy);
            if (pending > distMin2 || boardEdges[f][0] < -120 || boardEdges[f][0] > 120 || boardEdges[f][1] < -149 || boardEdges[f][1] > 149) continue;
            distMin2 = pending;
            edge = f;
         }
         boardEdges[edge][0] += 120;
         boardEdges[edge][1] += 149;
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
         if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
            sprites[21].setPosition(boardEdges[edge][0], boardEdges[edge][1]);
            sprites[21].setFrame(0);
            sprites[21].draw(g);
         }
      }
   }

   public static void drawSpinner(Graphics g, int idx) {
      int i;
      int entityX = entityData2[idx * 28 + 0];
      int entityY = entityData2[idx * 28 + 1];
      int screenX = (entityX - bulletSpeed) / 50 - 27;
      int screenY = (entityY - bulletLife) / 50 - 20 + 6;
      int shipType = entityData2[idx * 28 + 20];
      for (i = 0; i < 5; ++i) {
         int angle = counter + i * 72;
         g.setColor(shipParams[shipType * 23 + 1]);
         g.fillArc(screenX, screenY, 55, 40, angle, 36);
         g.setColor(shipParams[shipType * 23 + 2]);
         g.fillArc(screenX + 3, screenY + 3, 49, 34, angle - 3, 39);
      }
      counter += 9;
      if (counter >= 72) {
         counter = 0;
      }
   }

   public static void drawTrail(Graphics g, int idx) {
      int i;
      int localX = moveX;
      int localY = moveY;

      localY -= 6;
      int dir = entityData2[idx * 28 + 2];
      int xDir = directionOffsets[dir * 8 + 6];
      int yDir = directionOffsets[dir * 8 + 7];

      i = 1;
      if (localX < 0 || localX >= 240 || localY < 0 || localY > 299) {
         return;
      }

      for (int index = 0; index <= entityData2[idx * 28 + 4]; ++index) {
         ++i;

         if (btnState == 3 || btnState == 1 || gameState == 13 || gameState == 2) {
            sprites[1].setPosition(localX + xDir * i - 4, localY + yDir * i - 4);
            sprites[1].setFrame(0);
            sprites[1].draw(g);
         }
      }
   }
}
