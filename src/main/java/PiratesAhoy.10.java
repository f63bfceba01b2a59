import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class PiratesAhoy extends MIDlet implements CommandListener, ItemCommandListener
{
	static int mode = 0;
	static int goal = -1;
	public static long[] timers = new long[21];
	private static int gameState;
	static byte hintType = 0;
	static long clock;
	static boolean finished = false;
	static SpriteAnimation[] sprites = new SpriteAnimation[22];
	static Image images[] = new Image[14];
	public static boolean needsRedraw = false;
	static int islandCount;
	static int[] entityData2 = new int[112];
	private static boolean paused;
	static int entityCount = -1;
	static int[] drawOrder = new int[4];
	static int currentIndex = -1;
	static int[] cloudPos = new int[4];
	static int[] cameraPos = new int[2];
	static int focusIndex = -1;
	static int[] animFrames = {0, 1, 2, 1};
	static int animIndex = 0;
	static boolean bestChanged = false;
	static Font font = Font.getFont(0, 1, 0);
	static Font smallFont = Font.getFont(0, 1, 8);
	static int gameMode = -1;
	static boolean soundOn = true;
	static int hitCount = 0;
	static int currentIndex2 = 0;
	static int comboCount = 0;
	static int lives = 0;

	static Font titleFont;
	static int anchor = Graphics.TOP | Graphics.LEFT;
	static int viewRight, viewBottom, bulletSpeed, bulletLife;
	static int pendingAction = -9999;
	static boolean armed = false;
	public static int cameraX;
	static int difficulty = 1;
	// layout values set before each text draw
	static int textBoxLeft, textBoxRight, textBoxTop, textLineHeight, textCentered, textStyle;
	
	private static void drawScreen(Graphics gfx)
	{
		// elapsed time since the previous frame, in tenths of a second
		if (!needsRedraw)
		{
			difficulty = (int)(clock - timers[5]) / 100;
			if (difficulty <= 0)
				difficulty = 0;
		}
		else
		{
			difficulty = 0;
			needsRedraw = false;
			clock = System.currentTimeMillis();
		}
		timers[5] = clock;
		
		switch (gameState)
		{
			case 11:
			{
				switch (cameraX)
				{
					case 203:
					{
						updateView(gfx, cameraPos[0], cameraPos[1]);
						drawOffscreenMarkers(gfx);
	
						for (int i = 0; i < entityCount; i++)
							drawEntity(gfx, drawOrder[i]);

						updateFrameCounters();
						drawHud(gfx);
						drawTarget(gfx, currentIndex);
						drawStatus(gfx);

						break;
					}
					case 204:
					{
						updateView(gfx, cameraPos[0], cameraPos[1]);

						drawOffscreenMarkers(gfx);
						for (int i = 0; i < entityCount; i++)
							drawEntity(gfx, drawOrder[i]);

						updateFrameCounters();
						drawTrail(gfx, currentIndex);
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
						for (int j = 0; j < entityCount; j++)
							drawOrder[j] = j;
	
						while (swapped)
						{
							swapped = false;
							for (int k = 0; k < entityCount - 1; k++)
								if (entityData2[drawOrder[k] * 28 + 1] > entityData2[drawOrder[k + 1] * 28 + 1])
								{
									int temp = drawOrder[k];
									drawOrder[k] = drawOrder[k + 1];
									drawOrder[k + 1] = temp;
									swapped = true;
								}
	
						}
						for (int index = 0; index < entityCount; index++)
							drawEntity(gfx, drawOrder[index]);
	
						drawHud(gfx);
	
						break;
					}
					case 206:
					{
						updateView(gfx, cameraPos[0], cameraPos[1]);
	
						updateFrameCounters();
						for (int index = 0; index < entityCount; index++)
							drawEntity(gfx, drawOrder[index]);
	
						drawHud(gfx);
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
						if (mode != 2 && mode != 3)
						{
							for (int index = 0; index < entityCount; index++)
							{
								if (entityData2[index * 28 + 22] == 1)
								{
									currentIndex2 = entityData2[index * 28 + 20];
									focusIndex = index;
								}
								if (entityData2[index * 28 + 8] <= 0 && entityData2[index * 28 + 23] <= 0)
									defeatedCount++;
							}
	
							if (defeatedCount == entityCount)
							{
								getText(21);
								if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
								{
									sprites[21].setPosition(109, 118);
									sprites[21].setFrame(nextRandom(2));
									sprites[21].draw(gfx);
								}
							}
							else
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[17].setPosition(89, 98);
								sprites[17].setFrame(currentIndex2);
								sprites[17].draw(gfx);
							}
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
								gfx.drawImage(images[2], 32, 72, anchor);
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(0, 0);
								sprites[20].setFrame(0);
								sprites[20].draw(gfx);
							}
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(240 - 41, 0);
								sprites[20].setFrame(1);
								sprites[20].draw(gfx);
							}
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(240 - 41, 240 + 59 - 41);
								sprites[20].setFrame(2);
								sprites[20].draw(gfx);
							}
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(0, 240 + 59 - 41);
								sprites[20].setFrame(3);
								sprites[20].draw(gfx);
							}

							String name = "";
							if (currentIndex2 == 0)
								name = getText(80);
							if (currentIndex2 == 1)
								name = getText(81);
							if (currentIndex2 == 2)
								name = getText(82);
							if (currentIndex2 == 3)
								name = getText(83);
							if (defeatedCount == entityCount)
								name = getText(21);
							int nameWidth = font.stringWidth(name);

							yPos = 240 - 20;
							textBoxLeft = 0;
							textBoxRight = 240;
							textBoxTop = yPos;
							textLineHeight = 17;
							textCentered = 1;
							textStyle = 0;
							drawTextBlock(gfx, font, name, 240 - nameWidth >> 1, yPos, shipParams[currentIndex2 * 23 + 1], shipParams[currentIndex2 * 23], shipParams[currentIndex2 * 23 + 2], 0);
						}
						else
						{
							int prev = currentIndex2;
							int next = currentIndex2;
							if (--prev < 0)
								prev = islandCount - 1;
							next++;
							if (next >= islandCount)
								next = 0;
							int prevOffset = hitCount - 64;
							int nextOffset = hitCount + 64;
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								// draw index-1
								sprites[17].setPosition(89, 98 + prevOffset);
								sprites[17].setFrame(entityData2[cloudPos[prev] * 28 + 20]);
								sprites[17].draw(gfx);
							}
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								// draw index
								sprites[17].setPosition(89, 98 + hitCount);
								sprites[17].setFrame(entityData2[cloudPos[currentIndex2] * 28 + 20]);
								sprites[17].draw(gfx);
							}
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								// draw index+1
								sprites[17].setPosition(89, 98 + nextOffset);
								sprites[17].setFrame(entityData2[cloudPos[next] * 28 + 20]);
								sprites[17].draw(gfx);
							}
							gfx.setColor(0);
							gfx.fillRect(0, 0, 240, 98);
							gfx.fillRect(0, 162, 240, 299);
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
								gfx.drawImage(images[2], 32, 72, anchor);
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(0, 0);
								sprites[20].setFrame(0);
								sprites[20].draw(gfx);
							}
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(240 - 41, 0);
								sprites[20].setFrame(1);
								sprites[20].draw(gfx);
							}
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(240 - 41, 240 + 59 - 41);
								sprites[20].setFrame(2);
								sprites[20].draw(gfx);
							}
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[20].setPosition(0, 240 + 59 - 41);
								sprites[20].setFrame(3);
								sprites[20].draw(gfx);
							}
						}

						String text;
						if (mode != 2 && mode != 3)
						{
							if (bestChanged)
								text = getText(75);
							else
							if (defeatedCount == entityCount)
								text = getText(73);
							else
								text = getText(27);
						}
						else
							text = getText(73);
						int textWidth = font.stringWidth(text);
						font.getHeight();
						textBoxLeft = 41;
						textBoxRight = 199;
						textBoxTop = 12;
						textLineHeight = 17;
						textCentered = 1;
						textStyle = 0;
						drawTextBlock(gfx, font, text, 240 - textWidth >> 1, 12, 0xFF5A00, 0xFFAE00, 0xFFD144, 0xA90000);

						if (mode == 1)
						{
							if (defeatedCount != entityCount)
							{
								int hp = entityData2[focusIndex * 28 + 23];
								if (hp < 0)
									hp = 0;
								text = (new StringBuffer()).append("").append(hp).toString();
								textWidth = font.stringWidth(text) + 18 + 5;
								font.getHeight();
								if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
								{
									sprites[11].setPosition(240 - textWidth >> 1, yPos + 17 + 11);
									sprites[11].setFrame(animFrames[animIndex]);
									sprites[11].draw(gfx);
								}
								if (timers[1] <= clock)
								{
									animIndex++;
									if (animIndex >= 4)
										animIndex = 0;
								}
								textBoxLeft = (240 - textWidth >> 1) + 5 + 18;
								textBoxRight = 240;
								textBoxTop = yPos + 17 - -6;
								textLineHeight = 17;
								textCentered = 0;
								textStyle = 0;
							}
							drawTextBlock(gfx, font, text, (240 - textWidth >> 1) + 5 + 18, yPos + 17 - -6, 0xFF5A00, 0xFFAE00, 0xFFD144, 0xA90000);

							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[19].setPosition(109, 270);
								sprites[19].setFrame(comboCount);
								sprites[19].draw(gfx);
							}
							if (timers[10] <= clock)
							{
								comboCount++;
								if (comboCount >= 2)
									comboCount = 0;

								if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
									timers[10] = clock + (long)500;
								else
									timers[10] = clock;
							}
							break;
						}
						if (armed)
						{
							if (entityData2[cloudPos[currentIndex2] * 28 + 20] == 0)
								text = getText(80);
							if (entityData2[cloudPos[currentIndex2] * 28 + 20] == 1)
								text = getText(81);
							if (entityData2[cloudPos[currentIndex2] * 28 + 20] == 2)
								text = getText(82);
							if (entityData2[cloudPos[currentIndex2] * 28 + 20] == 3)
								text = getText(83);
							int nameWidth = font.stringWidth(text);
							textBoxLeft = 0;
							textBoxRight = 240;
							textBoxTop = 245;
							textLineHeight = 17;
							textCentered = 1;
							textStyle = 0;
							drawTextBlock(gfx, font, text, 240 - nameWidth >> 1, 245, shipParams[entityData2[cloudPos[currentIndex2] * 28 + 20] * 23 + 1], shipParams[entityData2[cloudPos[currentIndex2] * 28 + 20] * 23], shipParams[entityData2[cloudPos[currentIndex2] * 28 + 20] * 23 + 2], 0);
	
							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							{
								sprites[19].setPosition(109, 270);
								sprites[19].setFrame(comboCount);
								sprites[19].draw(gfx);
							}
							if (timers[10] <= clock)
							{
								comboCount++;
								if (comboCount >= 2)
									comboCount = 0;

								if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
									timers[10] = clock + (long)500;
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

						if (entityData2[focusIndex * 28] >= bulletSpeed && entityData2[focusIndex * 28] <= viewRight && entityData2[focusIndex * 28 + 1] >= bulletLife && entityData2[focusIndex * 28 + 1] <= viewBottom)
							drawSpinner(gfx, focusIndex);

						// order entities by y for drawing
						boolean swapped = true;
						for (int j = 0; j < entityCount; j++)
							drawOrder[j] = j;

						while (swapped)
						{
							swapped = false;
							for (int k = 0; k < entityCount - 1; k++)
								if (entityData2[drawOrder[k] * 28 + 1] > entityData2[drawOrder[k + 1] * 28 + 1])
								{
									int temp = drawOrder[k];
									drawOrder[k] = drawOrder[k + 1];
									drawOrder[k + 1] = temp;
									swapped = true;
								}

						}
						for (int index = 0; index < entityCount; index++)
							drawEntity(gfx, drawOrder[index]);

						String name = "";
						int type = entityData2[focusIndex * 28 + 20];

						gfx.setColor(0x333333); // border colour
						gfx.fillRect(5, 5, 26, 26);
						gfx.setColor(0); // inner colour
						gfx.fillRect(5 - 1, 5 - 1, 26, 26);

						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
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
						textBoxLeft = 34;
						textBoxRight = 240;
						textBoxTop = 24 - height + 10 >> 1;
						textLineHeight = 18;
						textCentered = 0;
						textStyle = 0;
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							drawColoredText(gfx, titleFont, shipParams[type * 23], name, 34, 24 - height + 10 >> 1);
						titleFont.stringWidth(getText(71));
						titleFont.getHeight();
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[19].setPosition(109, 270);
							sprites[19].setFrame(comboCount);
							sprites[19].draw(gfx);
						}
						if (timers[10] <= clock)
						{
							comboCount++;
							if (comboCount >= 2)
								comboCount = 0;

							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
								timers[10] = clock + (long)500;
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
						for (int j = 0; j < entityCount; j++)
							drawOrder[j] = j;
	
						while (swapped)
						{
							swapped = false;
							for (int k = 0; k < entityCount - 1; k++)
								if (entityData2[drawOrder[k] * 28 + 1] > entityData2[drawOrder[k + 1] * 28 + 1])
								{
									int temp = drawOrder[k];
									drawOrder[k] = drawOrder[k + 1];
									drawOrder[k + 1] = temp;
									swapped = true;
								}
	
						}
	
						for (int index = 0; index < entityCount; index++)
							drawEntity(gfx, drawOrder[index]);
	
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							gfx.setColor(0x11FC);
							gfx.setClip(0, 0, 240, 240 + 59);
							for (int lineY = -240 - 59; lineY <= 240 + 59; lineY += 2)
								gfx.drawLine(0, lineY, 240 + 59, lineY + (240 + 59));
	
						}

						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(0, 0);
							sprites[20].setFrame(0);
							sprites[20].draw(gfx);
						}
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(240 - 41, 0);
							sprites[20].setFrame(1);
							sprites[20].draw(gfx);
						}
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(240 - 41, 240 + 59 - 41);
							sprites[20].setFrame(2);
							sprites[20].draw(gfx);
						}
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(0, 240 + 59 - 41);
							sprites[20].setFrame(3);
							sprites[20].draw(gfx);
						}
						String text;
						if (goal != -1 && lives >= goal)
							text = getText(27);
						else
							text = (new StringBuffer()).append(getText(72)).append(" ").append(lives).toString();
	
						drawSlotList(gfx, text);
	
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[19].setPosition(109, 270);
							sprites[19].setFrame(comboCount);
							sprites[19].draw(gfx);
						}

						if (timers[10] <= clock)
						{
							comboCount++;
							if (comboCount >= 2)
								comboCount = 0;

							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
								timers[10] = clock + (long)500;
							else
								timers[10] = clock;
						}
						break;
					}
					case 210:
					{
						int prev = currentIndex2;
						int next = currentIndex2;
						
						boolean taken = true;
						
						if (currentIndex < 3)
						{
							// previous value not taken by an entity
							while (taken)
							{
								prev--;
								
								if (prev < 0)
									prev += 4;
			
								taken = false;
								
								for (int index = 0; index < currentIndex; index++)
									if (prev == entityData2[index * 28 + 20])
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
							
								for (int index = 0; index < currentIndex; index++)
									if (next == entityData2[index * 28 + 20])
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
			
								for (int index = 0; index < currentIndex; index++)
									if (value == entityData2[index * 28 + 20])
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
			
						int prevOffset = hitCount - 64;
						int nextOffset = hitCount + 64;
						
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[17].setPosition(86, 97 + prevOffset);
							sprites[17].setFrame(prev);
							sprites[17].draw(gfx);
						}
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[17].setPosition(86, 97 + hitCount);
							sprites[17].setFrame(currentIndex2);
							sprites[17].draw(gfx);
						}
	
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[17].setPosition(86, 97 + nextOffset);
							sprites[17].setFrame(next);
							sprites[17].draw(gfx);
						}
						gfx.setColor(0);
						gfx.fillRect(0, 0, 240, 97);
						gfx.fillRect(0, 161, 240, 299);
						gfx.fillRect(0, 97, 86, 161);
						gfx.fillRect(150, 97, 90, 161);
						gfx.setColor(0);
						gfx.fillRect(0, 0, 240, 97);
						gfx.fillRect(0, 161, 240, 299);
	
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							gfx.drawImage(images[1], 32, 72, anchor);
						}
					
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(0, 0);
							sprites[20].setFrame(0);
							sprites[20].draw(gfx);
						}
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(240 - 41, 0);
							sprites[20].setFrame(1);
							sprites[20].draw(gfx);
						}
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(240 - 41, 240 + 59 - 41);
							sprites[20].setFrame(2);
							sprites[20].draw(gfx);
						}
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(0, 240 + 59 - 41);
							sprites[20].setFrame(3);
							sprites[20].draw(gfx);
						}
	
						gfx.setColor(0xFFE659);
						gfx.setFont(font);
						String text = getText(14);
						int textWidth = font.stringWidth(text);
						font.getHeight();
						textBoxLeft = 0;
						textBoxRight = 240;
						textBoxTop = 12;
						textLineHeight = 17;
						textCentered = 1;
						textStyle = 0;
						drawTextBlock(gfx, font, text, 240 - textWidth >> 1, 12, 0xFFD200, 0xFFA800, 0xF67400, 0x920000);
	
						if (pendingAction == 66 || armed)
						{
							if (pendingAction == 66 && !armed)
								text = (new StringBuffer()).append(getText(95)).append(" ").append(currentIndex + 1).append(" ").append(getText(43)).toString();
						}
						else
						if (entityData2[currentIndex * 28 + 22] == 1)
							text = (new StringBuffer()).append(getText(16)).append(" ").append(currentIndex + 1).append("...").toString();
						else
							text = (new StringBuffer()).append(getText(15)).append(" ").append(currentIndex + 1).append("...").toString();
						
						if (pendingAction != 66 && !armed)
						{
							int smallWidth = smallFont.stringWidth(text);
							textBoxLeft = 41;
							textBoxRight = 199;
							textBoxTop = 245;
							textLineHeight = 17;
							textCentered = 1;
							textStyle = 1;
							drawTextBlock(gfx, smallFont, text, 240 - smallWidth >> 1, 245, 0xFFF0BC, 0xFFD958, 0xE89E00, 0x553333);
							if (entityData2[currentIndex * 28 + 22] == 1 && currentIndex < 3)
							{
								if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
								{
									sprites[19].setPosition(109, 270);
									sprites[19].setFrame(comboCount);
									sprites[19].draw(gfx);
								}

								if (timers[10] <= clock)
								{
									comboCount++;
									if (comboCount >= 2)
										comboCount = 0;

									if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
										timers[10] = clock + (long)500;
									else
										timers[10] = clock;
								}
							}
						}
						if (pendingAction == 66 && !armed)
						{
							int smallWidth = smallFont.stringWidth(text);
							textBoxLeft = 0;
							textBoxRight = 240;
							textBoxTop = 245;
							textLineHeight = 17;
							textCentered = 1;
							textStyle = 1;
							drawTextBlock(gfx, smallFont, text, 240 - smallWidth >> 1, 245, 0xFFF0BC, 0xFFD958, 0xE89E00, 0x553333);
						}
	
						if (armed)
						{
							if (currentIndex2 == 0)
								text = getText(80);
							if (currentIndex2 == 1)
								text = getText(81);
							if (currentIndex2 == 2)
								text = getText(82);
							if (currentIndex2 == 3)
								text = getText(83);
	
							int nameWidth = font.stringWidth(text);
							textBoxLeft = 0;
							textBoxRight = 240;
							textBoxTop = 245;
							textLineHeight = 17;
							textCentered = 1;
							textStyle = 1;
							drawTextBlock(gfx, font, text, 240 - nameWidth >> 1, 245, shipParams[currentIndex2 * 23 + 1], shipParams[currentIndex2 * 23], shipParams[currentIndex2 * 23 + 2], 0);
							
						}
						if (currentIndex < entityCount && entityData2[currentIndex * 28 + 22] == 3 && (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2))
							gfx.drawImage(images[3], 112, 278, anchor);
						break;
					}
					case 211:
					{
						gfx.setColor(0);
						gfx.fillRect(0, 0, 240, 240 + 59);
						String text = getText(85);
						int textWidth = font.stringWidth(text);
						int height = font.getHeight();
						textBoxLeft = 0;
						textBoxRight = 240;
						textBoxTop = 299 - height >> 1;
						textLineHeight = 17;
						textCentered = 1;
						textStyle = 0;
						drawTextBlock(gfx, font, text, 240 - textWidth >> 1, 299 - height >> 1, 0xFFF0BC, 0xFFD958, 0xE89E00, 0x553333);

						finished = true;
						break;
					}
					case 212:
					{
						if (mode == 3 && timers[12] <= clock)
							pendingAction = 66;
	
						updateFrameCounters();
						updateView(gfx, cameraPos[0], cameraPos[1]);
	
						// order entities by y for drawing
						boolean swapped = true;
						for (int j = 0; j < entityCount; j++)
							drawOrder[j] = j;
	
						while (swapped)
						{
							swapped = false;
							for (int k = 0; k < entityCount - 1; k++)
								if (entityData2[drawOrder[k] * 28 + 1] > entityData2[drawOrder[k + 1] * 28 + 1])
								{
									int temp = drawOrder[k];
									drawOrder[k] = drawOrder[k + 1];
									drawOrder[k + 1] = temp;
									swapped = true;
								}
	
						}
						for (int index = 0; index < entityCount; index++)
							drawEntity(gfx, drawOrder[index]);
	
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							gfx.setColor(0x11FC);
							gfx.setClip(0, 0, 240, 240 + 59);
							for (int lineY = -240 - 59; lineY <= 240 + 59; lineY += 2)
								gfx.drawLine(0, lineY, 240 + 59, lineY + (240 + 59));
	
						}

						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(0, 0);
							sprites[20].setFrame(0);
							sprites[20].draw(gfx);
						}
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(240 - 41, 0);
							sprites[20].setFrame(1);
							sprites[20].draw(gfx);
						}
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(240 - 41, 240 + 59 - 41);
							sprites[20].setFrame(2);
							sprites[20].draw(gfx);
						}
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[20].setPosition(0, 240 + 59 - 41);
							sprites[20].setFrame(3);
							sprites[20].draw(gfx);
						}
						switch (hintType)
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
								drawSlotList(gfx, (new StringBuffer()).append(getText(72)).append(" ").append(lives + 1).toString());
								break;
							}
							default:
								break;
						}
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
						{
							sprites[19].setPosition(109, 270);
							sprites[19].setFrame(comboCount);
							sprites[19].draw(gfx);
						}
						if (timers[10] <= clock)
						{
							comboCount++;
							if (comboCount >= 2)
								comboCount = 0;

							if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
								timers[10] = clock + (long)500;
							else
								timers[10] = clock;
						}

						break;
					}
					case 213:
					{
						updateFrameCounters();
						updateView(gfx, cameraPos[0], cameraPos[1]);
						drawOffscreenMarkers(gfx);
	
						if (entityData2[focusIndex * 28] >= bulletSpeed && entityData2[focusIndex * 28] <= viewRight && entityData2[focusIndex * 28 + 1] >= bulletLife && entityData2[focusIndex * 28 + 1] <= viewBottom)
							drawSpinner(gfx, focusIndex);
	
						// order entities by y for drawing
						boolean swapped = true;
						for (int j = 0; j < entityCount; j++)
							drawOrder[j] = j;
	
						while (swapped)
						{
							swapped = false;
							for (int k = 0; k < entityCount - 1; k++)
								if (entityData2[drawOrder[k] * 28 + 1] > entityData2[drawOrder[k + 1] * 28 + 1])
								{
									int temp = drawOrder[k];
									drawOrder[k] = drawOrder[k + 1];
									drawOrder[k + 1] = temp;
									swapped = true;
								}
	
						}
						for (int index = 0; index < entityCount; index++)
							drawEntity(gfx, drawOrder[index]);
	
						String name = "";
						int type = entityData2[focusIndex * 28 + 20];

						gfx.setColor(0x333333); // border colour
						gfx.fillRect(5, 5, 26, 26);
						gfx.setColor(0); // inner colour
						gfx.fillRect(5 - 1, 5 - 1, 26, 26);

						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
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
						textBoxLeft = 34;
						textBoxRight = 240;
						textBoxTop = 24 - height + 10 >> 1;
						textLineHeight = 18;
						textCentered = 0;
						textStyle = 0;
						if (gameMode == 3 || gameMode == 1 || gameState == 13 || gameState == 2)
							drawColoredText(gfx, titleFont, shipParams[type * 23], name, 28 + 6, (24 - height + 10) >> 1);
	
						titleFont.stringWidth(getText(71));
						titleFont.getHeight();

						String text = getText(85);
						int textWidth = titleFont.stringWidth(text);
						textBoxLeft = 0;
						textBoxRight = 240;
						textBoxTop = 294;
						textLineHeight = 18;
						textCentered = 1;
						textStyle = 0;
						drawTextBlock(gfx, titleFont, text, 240 - textWidth >> 1, 279, 0xFFF0BC, 0xFFD958, 0xE89E00, 0x553333);
						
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
}
