import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

// Mobile MIDlet main class — PIRATES AHOY!
public class PiratesAhoy extends MIDlet implements CommandListener, ItemCommandListener {
	private static int screenMode;
	private static boolean auxFlag;
	private static int auxValue;
	public static int state;
	public static SoundPlayer sound;
	static boolean firstSetup = true;
	static boolean setupReset = true;
	static boolean windChangePending = false;
	static int gameType = 0;
	static int roundLimit = -1;
	static Font defaultFont = Font.getFont(0, 1, 8);
	static int windDirection = -1;
	static int windStrength = 0;
	// 12 map objects, 5 values each: x, y, kind, variant, extra
	static int[] mapObjects = new int[60];
	static int playerCount = -1;
	static int currentPlayer = -1;
	static int focusedPlayer = -1;
	static int lastShooter = -1;
	static int bestScore = 0;
	static boolean newBestScore = false;
	static int viewMode = -1;
	static int selectedShip = 0;
	static int countdown;
	static boolean confirmed = false;
	static int pendingState = 200;
	static int[] shotTarget = new int[3];
	static boolean specialShot = false;
	static Font currentFont;
	static int targetPlayer = -1;
	static int targetDistance;
	static byte roundOutcome = 0;
	public static int winnerStage = 0;
	public static int winnerShipInfo = 0;
	static int[] randomPool = new int[256];
	static int[] spawnTile = new int[2];
	static int[] cursorTile = {-1, -1};
	static long now;
	static int turnNumber = 0;
	static int roundNumber = 0;
	// 4 players, 28 values each
	static int[] players = new int[112];
	static int[] leaders = new int[4];
	static int leaderCount;
	public static Random random = new Random();
	public static long[] timers = new long[21];
	public static int currentHeading = -1;
	static int heldKey = -9999;
	static byte[][] map = new byte[24][24];
	static int statCount = 0;
	static int statMin = Integer.MAX_VALUE;
	static int statMax = -2147483647;
	static boolean resetStats = true;
	static int summaryTotal;
	static int summaryHits;
	static int summaryMisses;
	static int summaryRounds;
	static int summaryBest;
	static int[] shotStats = new int[21];
	static int chargeLevel = 0;
	static boolean aimLocked;
	static boolean fireLocked;
	static SpriteSheet[] sprites = new SpriteSheet[22];
	static Image[] images = new Image[14];

	// Runs the setup work for the state just entered.
	private static void enterState() {
		switch (state) {
			case 201:
				heldKey = -9999;
				break;
			case 202:
				{
					heldKey = -9999;
					if (sprites[11] == null) {
						try {
							sprites[11] = new SpriteSheet(Image.createImage("/images/13.png"), 18, 18);
						} catch (IOException e) {}
					}
					if (sprites[20] == null) {
						try {
							sprites[20] = new SpriteSheet(Image.createImage("/images/25.png"), 41, 41);
						} catch (IOException e) {}
					}
					if (sprites[0] == null) {
						try {
							sprites[0] = new SpriteSheet(Image.createImage("/images/2.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (sprites[1] == null) {
						try {
							sprites[1] = new SpriteSheet(Image.createImage("/images/3.png"), 9, 9);
						} catch (IOException e) {}
					}
					if (sprites[2] == null) {
						try {
							sprites[2] = new SpriteSheet(Image.createImage("/images/4.png"), 40, 39);
						} catch (IOException e) {}
					}
					if (sprites[3] == null) {
						try {
							sprites[3] = new SpriteSheet(Image.createImage("/images/5.png"), 32, 32);
						} catch (IOException e) {}
					}
					if (sprites[4] == null) {
						try {
							sprites[4] = new SpriteSheet(Image.createImage("/images/6.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (sprites[7] == null) {
						try {
							sprites[7] = new SpriteSheet(Image.createImage("/images/9.png"), 23, 23);
						} catch (IOException e) {}
					}
					if (sprites[8] == null) {
						try {
							sprites[8] = new SpriteSheet(Image.createImage("/images/10.png"), 21, 22);
						} catch (IOException e) {}
					}
					if (sprites[9] == null) {
						try {
							sprites[9] = new SpriteSheet(Image.createImage("/images/11.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (sprites[10] == null) {
						try {
							sprites[10] = new SpriteSheet(Image.createImage("/images/12.png"), 40, 40);
						} catch (IOException e) {}
					}
					if (sprites[12] == null) {
						try {
							sprites[12] = new SpriteSheet(Image.createImage("/images/14.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (sprites[13] == null) {
						try {
							sprites[13] = new SpriteSheet(Image.createImage("/images/15.png"), 48, 28);
						} catch (IOException e) {}
					}
					if (sprites[14] == null) {
						try {
							sprites[14] = new SpriteSheet(Image.createImage("/images/16.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (sprites[15] == null) {
						try {
							sprites[15] = new SpriteSheet(Image.createImage("/images/17.png"), 12, 8);
						} catch (IOException e) {}
					}
					if (sprites[16] == null) {
						try {
							sprites[16] = new SpriteSheet(Image.createImage("/images/18.png"), 32, 32);
						} catch (IOException e) {}
					}
					if (sprites[18] == null) {
						try {
							sprites[18] = new SpriteSheet(Image.createImage("/images/20.png"), 24, 24);
						} catch (IOException e) {}
					}
					if (sprites[19] == null) {
						try {
							sprites[19] = new SpriteSheet(Image.createImage("/images/24.png"), 21, 24);
						} catch (IOException e) {}
					}
					if (sprites[21] == null) {
						try {
							sprites[21] = new SpriteSheet(Image.createImage("/images/22.png"), 24, 24);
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
						randomPool[i] = random.nextInt();
					}
					currentFont = defaultFont;
					newBestScore = false;
					for (int y = 0; y < 24; y++) {
						for (int x = 0; x < 24; x++) {
							map[y][x] = 0;
						}
					}
					// Place the island block from a randomly chosen template
					int lastOffsetX = -1;
					int lastOffsetY = -1;
					int[] usedIslands = new int[20];
					int usedCount = 0;
					for (int row = 0; row < 1; row++) {
						int offsetX;
						while ((offsetX = randomInt(4)) == lastOffsetX) {}
						int offsetY;
						while ((offsetY = randomInt(4)) == lastOffsetY) {}
						lastOffsetX = offsetX;
						lastOffsetY = offsetY;
						for (int col = 0; col < 1; col++) {
							int baseX = col * 18 + offsetX;
							int baseY = row * 18 + offsetY;
							int unique = 0;
							int island = 0;
							while (unique == 0) {
								island = randomInt(20);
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
									map[y + baseY + 3 + offsetY][x + baseX + 3 + offsetX] = islandTemplates[island][y][x];
								}
							}
						}
					}
					// Try to place two reef blocks on free water
					int placed = 0;
					int attempts = 0;
					while (placed < 2 && attempts < 200) {
						attempts++;
						int left = 3 + randomInt(15);
						int top = 3 + randomInt(15);
						int free = 1;
						for (int y = 0; y < 5; y++) {
							for (int x = 0; x < 5; x++) {
								int tile = map[y + top][x + left] - 1;
								if ((tile < 0 || tile > 7 || tile >= 2 && tile <= 3) && (tile >= 8 && tile <= 75
										|| tile >= 0 && tile <= 7 && (tile < 2 || tile > 3) || tile >= 76 && tile <= 89)) {
									free = 0;
								}
							}
						}
						if (free != 0) {
							int reef = randomInt(15);
							placed++;
							for (int y = 0; y < 5; y++) {
								for (int x = 0; x < 5; x++) {
									map[y + top][x + left] = reefTemplates[reef][y][x];
								}
							}
						}
					}
					// Fill the remaining cells with water, sometimes with a variant tile
					for (int y = 0; y < 24; y++) {
						for (int x = 0; x < 24; x++) {
							int tile = map[y][x] - 1;
							if ((tile == 7 || (tile < 8 || tile > 75) && (tile < 0 || tile > 7 || tile >= 2 && tile <= 3)
									&& (tile < 76 || tile > 89)) && (tile < 8 || tile > 75) && (tile < 76 || tile > 89)) {
								if (randomInt(10) == 0) {
									map[y][x] = 1;
								} else {
									map[y][x] = 8;
								}
							}
						}
					}
					for (int n = 0; n <= 3; n++) {
						findSpawnTile(0);
						map[spawnTile[1]][spawnTile[0]] = 91;
						mapObjects[n * 5 + 0] = spawnTile[0] * 1200 + 600;
						mapObjects[n * 5 + 1] = spawnTile[1] * 1200 + 600;
						mapObjects[n * 5 + 2] = 0;
						mapObjects[n * 5 + 3] = randomInt(3);
					}
					for (int n = 4; n <= 11; n++) {
						findSpawnTile(1);
						if (spawnTile[0] >= 0 && spawnTile[0] < 24) {
							map[spawnTile[1]][spawnTile[0]] = 92;
						}
						mapObjects[(n - 4 + 4) * 5 + 0] = spawnTile[0] * 1200 + 600;
						mapObjects[(n - 4 + 4) * 5 + 1] = spawnTile[1] * 1200 + 600;
						mapObjects[(n - 4 + 4) * 5 + 2] = 1;
						mapObjects[(n - 4 + 4) * 5 + 3] = randomInt(3);
						mapObjects[(n - 4 + 4) * 5 + 4] = 23;
						if (viewMode != 3 && viewMode != 1 && screenMode != 13 && screenMode != 2) {
							timers[13 + n - 4] = now;
						} else {
							timers[13 + n - 4] = now + 25000L + randomInt(30000);
						}
					}
					for (int n = 0; n < 256; n++) {
						randomPool[n] = random.nextInt();
					}
					for (int p = 0; p < playerCount; p++) {
						findSpawnTile(2);
						players[p * 28 + 0] = spawnTile[0] * 1200 + 600;
						players[p * 28 + 1] = spawnTile[1] * 1200 + 600;
						players[p * 28 + 2] = randomInt(8);
						players[p * 28 + 3] = randomInt(3);
						players[p * 28 + 4] = 0;
						players[p * 28 + 5] = 0;
						players[p * 28 + 6] = -1;
						players[p * 28 + 8] = 100;
						players[p * 28 + 25] = 100;
						players[p * 28 + 9] = 0;
						players[p * 28 + 10] = -1;
						players[p * 28 + 16] = 0;
						players[p * 28 + 19] = 0;
						if (roundNumber == 0) {
							players[p * 28 + 17] = 0;
							players[p * 28 + 18] = 0;
							players[p * 28 + 23] = 0;
							players[p * 28 + 24] = 0;
						}
					}
					// Respawn ships that start too close to each other
					int overlap = 1;
					int maxTries = 100;
					int duplicate = 1;
					while (duplicate != 0) {
						int tries = 100;
						duplicate = 0;
						while (overlap != 0 && tries >= 0) {
							tries--;
							overlap = 0;
							for (int n = 0; n < 256; n++) {
								randomPool[n] = random.nextInt();
							}
							for (int p = 0; p < playerCount; p++) {
								for (int other = 0; other < playerCount; other++) {
									if (p != other) {
										int dx = players[other * 28 + 0] - players[p * 28 + 0];
										int dy = players[other * 28 + 1] - players[p * 28 + 1];
										if (51840000 > dx * dx + dy * dy) {
											overlap = 1;
											findSpawnTile(2);
											players[p * 28 + 0] = spawnTile[0] * 1200 + 600;
											players[p * 28 + 1] = spawnTile[1] * 1200 + 600;
											players[p * 28 + 2] = randomInt(8);
											players[p * 28 + 3] = randomInt(3);
											players[p * 28 + 4] = 0;
											players[p * 28 + 5] = 0;
											players[p * 28 + 6] = -1;
											players[p * 28 + 8] = 100;
											players[p * 28 + 25] = 100;
											players[p * 28 + 9] = 0;
											players[p * 28 + 10] = -1;
											players[p * 28 + 16] = 0;
											players[p * 28 + 19] = 0;
											if (roundNumber == 0) {
												players[p * 28 + 17] = 0;
												players[p * 28 + 18] = 0;
												players[p * 28 + 23] = 0;
												players[p * 28 + 24] = 0;
											}
										}
									}
								}
							}
						}
						for (int p = 0; p < playerCount; p++) {
							for (int other = 0; other < playerCount; other++) {
								if (p != other && players[other * 28 + 0] == players[p * 28 + 0]
										&& players[other * 28 + 1] == players[p * 28 + 1]) {
									duplicate = 1;
								}
							}
						}
					}
					sprites[2].frame = 0;
					sprites[8].frame = 0;
					currentPlayer = 0;
					focusedPlayer = 0;
					turnNumber = 1;
					shotTarget[2] = -1;
					if (windDirection == -1) {
						windDirection = randomInt(9);
						windStrength = randomInt(3);
					}
					setState(208);
					break;
				}
			case 203:
				heldKey = -9999;
				focusedPlayer = currentPlayer;
				currentHeading = players[currentPlayer * 28 + 2];
				sound.play(3);
				break;
			case 204:
				heldKey = -9999;
				focusedPlayer = currentPlayer;
				chargeLevel = 0;
				if (viewMode != 3 && viewMode != 1 && screenMode != 13 && screenMode != 2) {
					timers[0] = now;
				} else {
					timers[0] = now + 300L;
				}
				sound.play(3);
				players[currentPlayer * 28 + 4] = 0;
				break;
			case 205:
				heldKey = -9999;
				focusedPlayer = currentPlayer;
				cursorTile[0] = -1;
				cursorTile[1] = -1;
				for (int p = 0; p < playerCount; p++) {
					players[p * 28 + 21] = turnNumber - 1;
				}
				for (int n = 0; n < 21; n++) {
					shotStats[n] = 0;
				}
				aimLocked = false;
				fireLocked = false;
				break;
			case 206:
				{
					heldKey = -9999;
					focusedPlayer = currentPlayer;
					specialShot = false;
					targetDistance = Integer.MAX_VALUE;
					// Find the nearest ship still afloat
					int shooterX = players[currentPlayer * 28 + 0] / 50;
					int shooterY = players[currentPlayer * 28 + 1] / 50;
					for (int p = 0; p < playerCount; p++) {
						if (p != currentPlayer && players[p * 28 + 19] != 1) {
							int dx = shooterX - players[p * 28 + 0] / 50;
							int dxSquared = dx * dx;
							int dy = shooterY - players[p * 28 + 1] / 50;
							int distance = dxSquared + dy * dy;
							if (distance < targetDistance) {
								targetDistance = distance;
								targetPlayer = p;
							}
						}
					}
					int ready = 1;
					for (int p = 0; p < playerCount; p++) {
						if (players[p * 28 + 8] <= 0 && players[p * 28 + 9] < 39) {
							ready = 0;
						}
					}
					if (targetDistance < 13225 && ready != 0) {
						int hitChance;
						if (players[currentPlayer * 28 + 22] == 1) {
							hitChance = 100 - 60 * targetDistance / 13225;
						} else {
							hitChance = 80 - 60 * targetDistance / 13225;
						}
						int roll = randomInt(101);
						if (players[currentPlayer * 28 + 6] == 1) {
							specialShot = true;
							players[currentPlayer * 28 + 6] = -1;
							players[currentPlayer * 28 + 7] = turnNumber;
							timers[6] = now;
						}
						int targetX;
						int targetY;
						if (roll >= hitChance) {
							// Miss: aim at a random point near the target
							int signX;
							for (signX = 0; signX == 0; signX = randomSigned(2)) {}
							int offsetX = signX * (1000 + randomInt(1000));
							int signY;
							for (signY = 0; signY == 0; signY = randomSigned(2)) {}
							int offsetY = signY * (1000 + randomInt(1000));
							if (randomSigned(Integer.MAX_VALUE) < 0) {
								offsetX = 0 - offsetX;
							}
							if (randomSigned(Integer.MAX_VALUE) < 0) {
								offsetY = 0 - offsetY;
							}
							targetX = players[targetPlayer * 28 + 0] + offsetX;
							targetY = players[targetPlayer * 28 + 1] + offsetY;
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
							shotStats[0]++;
							if (map[tileY][tileX] - 1 >= 0 && map[tileY][tileX] - 1 <= 7
									&& (map[tileY][tileX] - 1 < 2 || map[tileY][tileX] - 1 > 3) || map[tileY][tileX] - 1 == 90) {
								shotStats[3]++;
							} else {
								shotStats[2]++;
							}
							shotTarget[0] = targetX;
							shotTarget[1] = targetY;
							shotTarget[2] = -2;
						} else {
							targetX = players[targetPlayer * 28 + 0];
							targetY = players[targetPlayer * 28 + 1];
							players[targetPlayer * 28 + 10] = -2;
							players[targetPlayer * 28 + 27] = -(20 + randomInt(10));
							players[targetPlayer * 28 + 16] -= players[targetPlayer * 28 + 27];
							shotStats[1]++;
						}
						int stepX = (targetX - players[currentPlayer * 28 + 0]) / 10;
						int stepY = (targetY - players[currentPlayer * 28 + 1]) / 10;
						players[currentPlayer * 28 + 13] = stepX;
						players[currentPlayer * 28 + 14] = stepY;
						players[currentPlayer * 28 + 15] = 10;
						sound.play(7);
					} else {
						players[currentPlayer * 28 + 13] = 0;
						players[currentPlayer * 28 + 14] = 0;
						players[currentPlayer * 28 + 15] = 0;
					}
					lastShooter = currentPlayer;
					break;
				}
			case 207:
				{
					heldKey = -9999;
					winnerStage = -1;
					confirmed = false;
					countdown = 60;
					selectedShip = 0;
					if (sprites[20] == null) {
						try {
							sprites[20] = new SpriteSheet(Image.createImage("/images/25.png"), 41, 41);
						} catch (IOException e) {}
					}
					if (sprites[17] == null) {
						try {
							sprites[17] = new SpriteSheet(Image.createImage("/images/19.png"), 64, 64);
						} catch (IOException e) {}
					}
					if (images[2] == null) {
						try {
							images[2] = Image.createImage("/images/23.png");
						} catch (IOException e) {}
					}
					if (sprites[19] == null) {
						try {
							sprites[19] = new SpriteSheet(Image.createImage("/images/24.png"), 21, 24);
						} catch (IOException e) {}
					}
					if (gameType == 1) {
						for (int p = 0; p < playerCount; p++) {
							if (players[p * 28 + 22] == 1) {
								if (bestScore < players[p * 28 + 23]) {
									bestScore = players[p * 28 + 23];
									// Store the new best score little-endian
									byte[] bs = new byte[4];
									bs[0] = (byte) (bestScore & 0xff);
									bs[1] = (byte) (bestScore >>> 8 & 0xff);
									bs[2] = (byte) (bestScore >>> 16 & 0xff);
									bs[3] = (byte) (bestScore >>> 24 & 0xff);
									saveRecord(bs, 2);
									newBestScore = true;
								}
								winnerShipInfo = shipTable[players[p * 28 + 20] * 23 + 22];
								winnerStage = 0;
							}
						}
						sound.play(2);
						break;
					}
					if (gameType != 2 && gameType != 3) {
						break;
					}
					int best = -2147483647;
					for (int p = 0; p < playerCount; p++) {
						if (players[p * 28 + 23] > best) {
							best = players[p * 28 + 23];
						}
					}
					leaderCount = 0;
					for (int p = 0; p < playerCount; p++) {
						if (players[p * 28 + 23] == best) {
							leaders[leaderCount] = p;
							leaderCount++;
						}
					}
					if (leaderCount == 1) {
						countdown = 0;
						timers[12] = now;
						winnerShipInfo = shipTable[players[leaders[0] * 28 + 20] * 23 + 22];
						winnerStage = 0;
					} else if (viewMode != 3 && viewMode != 1 && screenMode != 13 && screenMode != 2) {
						timers[12] = now;
					} else {
						timers[12] = now + 1000L + randomInt(2500);
					}
					if (gameType == 2) {
						sound.play(2);
					}
					break;
				}
			case 208:
				heldKey = -9999;
				if (windChangePending) {
					windChangePending = false;
					if (windDirection != -1) {
						int oldDirection = windDirection;
						int oldStrength = windStrength;
						while (oldDirection == windDirection) {
							windDirection += randomSigned(3);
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
								windStrength -= randomInt(2);
								continue;
							}
							if (windStrength <= 0) {
								windStrength += randomInt(2);
								continue;
							}
							windStrength += randomSigned(2);
						}
					} else {
						windDirection = randomInt(9);
						windStrength = randomInt(3);
					}
				}
				for (int n = 0; n < 256; n++) {
					randomPool[n] = random.nextInt();
				}
				if (players[currentPlayer * 28 + 22] == 1) {
					if (players[currentPlayer * 28 + 6] != -1) {
						if (viewMode != 3 && viewMode != 1 && screenMode != 13 && screenMode != 2) {
							timers[6] = now;
						} else {
							timers[6] = now + 2000L;
						}
					} else {
						timers[6] = now;
					}
					int afloat = 0;
					for (int p = 0; p < playerCount; p++) {
						if (players[p * 28 + 19] != 1) {
							afloat++;
						}
					}
					if (afloat <= 1) {
						setState(209);
					}
					break;
				}
				if (players[currentPlayer * 28 + 22] == 3) {
					resetStats = true;
					setState(213);
				}
				break;
			case 209:
				heldKey = -9999;
				focusedPlayer = currentPlayer;
				roundNumber++;
				if (gameType == 3) {
					if (viewMode != 3 && viewMode != 1 && screenMode != 13 && screenMode != 2) {
						timers[12] = now;
					} else {
						timers[12] = now + 2000L;
					}
				}
				for (int p = 0; p < playerCount; p++) {
					if (players[p * 28 + 19] != 1) {
						players[p * 28 + 18]++;
						players[p * 28 + 23] += 2 * playerCount;
					}
				}
				break;
			case 210:
				heldKey = -9999;
				if (firstSetup) {
					currentPlayer = 0;
					for (int n = 0; n < 256; n++) {
						randomPool[n] = random.nextInt();
					}
					selectedShip = randomInt(4);
				}
				if (currentPlayer < playerCount) {
					viewMode = 1;
					for (int n = 0; n < 256; n++) {
						randomPool[n] = random.nextInt();
					}
					if (currentPlayer < 3) {
						countdown = 60;
					} else {
						countdown = 30;
					}
					confirmed = false;
					// Pick a ship type no earlier player has taken
					int taken = 1;
					while (taken != 0 && !firstSetup) {
						selectedShip = randomInt(4);
						taken = 0;
						for (int p = 0; p < currentPlayer; p++) {
							if (selectedShip == players[p * 28 + 20]) {
								taken = 1;
							}
						}
					}
					if (sprites[20] == null) {
						try {
							sprites[20] = new SpriteSheet(Image.createImage("/images/25.png"), 41, 41);
						} catch (IOException e) {}
					}
					if (sprites[17] == null) {
						try {
							sprites[17] = new SpriteSheet(Image.createImage("/images/19.png"), 64, 64);
						} catch (IOException e) {}
					}
					if (sprites[19] == null) {
						try {
							sprites[19] = new SpriteSheet(Image.createImage("/images/24.png"), 21, 24);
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
					if (players[currentPlayer * 28 + 22] == 1) {
						if (viewMode != 3 && viewMode != 1 && screenMode != 13 && screenMode != 2) {
							timers[12] = now;
						} else {
							timers[12] = now + 1000L;
						}
					} else if (currentPlayer < 3) {
						if (viewMode != 3 && viewMode != 1 && screenMode != 13 && screenMode != 2) {
							timers[12] = now;
						} else {
							timers[12] = now + 1000L + randomInt(2500);
						}
					} else {
						timers[12] = now;
					}
				} else {
					currentPlayer = 0;
					focusedPlayer = 0;
					firstSetup = true;
					setupReset = true;
					pendingState = 202;
					setState(211);
				}
				if (firstSetup) {
					firstSetup = false;
				}
				break;
			case 211:
				heldKey = -9999;
				break;
			case 212:
				heldKey = -9999;
				prepareTurn();
				focusedPlayer = currentPlayer;
				if (gameType == 3) {
					if (viewMode != 3 && viewMode != 1 && screenMode != 13 && screenMode != 2) {
						timers[12] = now;
					} else {
						timers[12] = now + 2000L;
					}
				}
				roundOutcome = 0;
				if (gameType == 1) {
					// A sunk human ship ends the game at once
					byte sunkCount = 0;
					int p = 0;
					while (true) {
						if (p < playerCount) {
							if (players[p * 28 + 19] != 1) {
								p++;
								continue;
							}
							sunkCount++;
							if (players[p * 28 + 22] != 1) {
								p++;
								continue;
							}
							roundOutcome = 1;
						}
						if (roundOutcome != 1 && sunkCount >= playerCount - 1) {
							if (roundLimit != -1 && roundNumber + 1 >= roundLimit) {
								roundOutcome = 1;
								break;
							}
							roundOutcome = 2;
						}
						break;
					}
				} else {
					byte sunkCount = 0;
					for (int p = 0; p < playerCount; p++) {
						if (players[p * 28 + 19] == 1) {
							sunkCount++;
						}
					}
					if (sunkCount >= playerCount - 1) {
						if (roundLimit != -1 && roundNumber + 1 >= roundLimit) {
							roundOutcome = 1;
						} else {
							roundOutcome = 2;
						}
					}
				}
				// Respawn removed map objects
				for (int n = 0; n < 8; n++) {
					if (mapObjects[(n + 4) * 5 + 0] < 0) {
						findSpawnTile(1);
						if (spawnTile[0] >= 0 && spawnTile[0] < 24) {
							map[spawnTile[1]][spawnTile[0]] = 92;
						}
						mapObjects[(n + 4) * 5 + 0] = spawnTile[0] * 1200 + 600;
						mapObjects[(n + 4) * 5 + 1] = spawnTile[1] * 1200 + 600;
						mapObjects[(n + 4) * 5 + 2] = 1;
						mapObjects[(n + 4) * 5 + 3] = randomInt(3);
						mapObjects[(n + 4) * 5 + 4] = 23;
						if (viewMode != 3 && viewMode != 1 && screenMode != 13 && screenMode != 2) {
							timers[13 + n] = now;
						} else {
							timers[13 + n] = now + 25000L + randomInt(30000);
						}
					}
				}
				break;
			case 213:
				heldKey = -9999;
				focusedPlayer = currentPlayer;
				if (resetStats) {
					summaryTotal = 0;
					summaryHits = 0;
					summaryMisses = 0;
					summaryRounds = 0;
					summaryBest = -2147483647;
					statCount = 0;
					statMin = Integer.MAX_VALUE;
					statMax = -2147483647;
				}
				break;
			default:
				break;
		}
	}
}
