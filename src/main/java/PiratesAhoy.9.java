import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class PiratesAhoy extends MIDlet implements CommandListener, ItemCommandListener {
	private static int gameScreenIndex;

	public static boolean inButtonSetup;

	private static GameScreen gameScreen;

	public static int cameraX;

	public static boolean[] options;

	static boolean cycleWrapped = false;

	static int attackType = 0;

	static int entityCount = -1;

	static int currentIndex = -1;

	static int zoomedIdx = -1;

	static boolean confirmedAttack = false;

	static int actionCode = 200;

	static int digitEntry;

	static boolean codeCorrect = false;

	public static boolean needsRedraw = false;

	static long clock;

	static int currentTick = 0;

	static int[] entityData2 = new int[112];

	public static long[] timers = new long[21];

	public static int frameIndex = -1;

	static int pendingAction = -9999;

	static PiratesAhoy instance;

	public static void advanceEntity() {
		currentIndex++;

		if (currentIndex >= entityCount) {
			currentIndex = 0;
			currentTick++;
			cycleWrapped = true;
			timers[6] = clock;
		}

		int nZoomedCount = 0;

		for (int nZoomedIdx = 0; nZoomedIdx < entityCount; nZoomedIdx++) {
			if (entityData2[(nZoomedIdx * 28) + 8] <= 0) {
				nZoomedCount++;
			}
		}

		// Skip entities flagged in slot 19, unless no entity has a positive
		// value left in slot 8.
		if (entityData2[(currentIndex * 28) + 19] == 1 && nZoomedCount < entityCount) {
			advanceEntity();
		}

		zoomedIdx = currentIndex;
	}

	public static void handleKey(int nKeyCode) {
		switch (gameScreenIndex) {
			case 11: {
				if (nKeyCode == (-22)) {
					changeScreen(12);

					return;
				}

				if (codeCorrect && (!inButtonSetup)) {
					if (nKeyCode == (-5)) {
						entityData2[(currentIndex * 28) + 0] += 1200;
						entityData2[(currentIndex * 28) + 1] += 00;
					}

					if (nKeyCode == (-2)) {
						entityData2[(currentIndex * 28) + 0] -= 1200;
						entityData2[(currentIndex * 28) + 1] += 00;
					}

					if (nKeyCode == (-1)) {
						entityData2[(currentIndex * 28) + 0] += 00;
						entityData2[(currentIndex * 28) + 1] -= 1200;
					}

					if (nKeyCode == (-6)) {
						entityData2[(currentIndex * 28) + 0] += 00;
						entityData2[(currentIndex * 28) + 1] += 1200;
					}

					if (nKeyCode == 55) {
						advanceEntity();
						zoomedIdx = currentIndex;
					}

					if (nKeyCode == 52) {
						entityData2[(currentIndex * 28) + 27] = -(20 + nextRandom(10));
						entityData2[(currentIndex * 28) + 8] += entityData2[(currentIndex * 28) + 27];

						if (entityData2[(currentIndex * 28) + 8] < 0) {
							entityData2[(currentIndex * 28) + 8] = 0;
						}
					}

					if (nKeyCode == 54) {
						entityData2[(currentIndex * 28) + 8] += 20 + nextRandom(10);
					}

					if (nKeyCode == 56) {
						entityData2[(currentIndex * 28) + 23]--;
					}

					if (nKeyCode == 57) {
						entityData2[(currentIndex * 28) + 23]++;
					}

					if (nKeyCode == (49)) {
						actionCode = 202;
						changeSubScreen(211);
					}

					if (nKeyCode == (50)) {
						actionCode = 207;
						changeSubScreen(211);
					}
				}

				if (inButtonSetup) {
					// Keys typed after '0' build a number; two fixed values switch codeCorrect on or off.
					digitEntry = ((digitEntry * 10) + nKeyCode);

					if (digitEntry == 579707591) {
						if (options[1]) {
							Display.getDisplay(instance).vibrate(1000);
						}

						codeCorrect = true;

						gameScreen.rendering = true;
					}

					if (digitEntry == 565906791) {
						if (options[1]) {
							Display.getDisplay(instance).vibrate(1000);
						}

						codeCorrect = false;
					}

					if (nKeyCode == (48)) {
						inButtonSetup = false;

						gameScreen.rendering = true;

						digitEntry = 0;
						needsRedraw = true;
					}
				} else {
					if (nKeyCode == (48)) {
						inButtonSetup = true;

						needsRedraw = true;
					} else {
						switch (cameraX) {
							case 203: {
								if (((((nKeyCode == -20) || (nKeyCode == 53) || (nKeyCode == 51)
									|| (nKeyCode == 52) || (nKeyCode == 50) || (nKeyCode == 54)
									|| (nKeyCode == 55) || (nKeyCode == 56) || (nKeyCode == 57)
									|| (nKeyCode == 42) || (nKeyCode == (49)) || (nKeyCode == 35)) && !codeCorrect) || (((nKeyCode == -20)
									|| (nKeyCode == 53)) && codeCorrect)) && (entityData2[(currentIndex * 28) + 22] == 1)) {
									pendingAction = 66;
								}

								break;
							}

							case 204: {
								if (((((nKeyCode == -20) || (nKeyCode == 53) || (nKeyCode == 51)
									|| (nKeyCode == 52) || (nKeyCode == 50) || (nKeyCode == 54)
									|| (nKeyCode == 55) || (nKeyCode == 56) || (nKeyCode == 57)
									|| (nKeyCode == 42) || (nKeyCode == (49)) || (nKeyCode == 35)) && !codeCorrect) || (((nKeyCode == -20)
									|| (nKeyCode == 53)) && codeCorrect)) && (frameIndex == entityData2[(currentIndex * 28) + 2]) && (entityData2[(currentIndex * 28) + 22] == 1)) {
									pendingAction = 66;
								}

								break;
							}

							case 205:
							case 206:
							case 208:
							case 209:
							case 212: {
								if ((((nKeyCode == -20) || (nKeyCode == 53) || (nKeyCode == 51)
									|| (nKeyCode == 52) || (nKeyCode == 50) || (nKeyCode == 54)
									|| (nKeyCode == 55) || (nKeyCode == 56) || (nKeyCode == 57)
									|| (nKeyCode == 42) || (nKeyCode == (49)) || (nKeyCode == 35)) && !codeCorrect) || (((nKeyCode == -20)
									|| (nKeyCode == 53)) && codeCorrect)) {
									pendingAction = 66;
								}

								break;
							}

							case 207: {
								if ((((nKeyCode == -20) || (nKeyCode == 53) || (nKeyCode == 51)
									|| (nKeyCode == 52) || (nKeyCode == 50) || (nKeyCode == 54)
									|| (nKeyCode == 55) || (nKeyCode == 56) || (nKeyCode == 57)
									|| (nKeyCode == 42) || (nKeyCode == (49)) || (nKeyCode == 35)) && !codeCorrect) || (((nKeyCode == -20)
									|| (nKeyCode == 53)) && codeCorrect)) {
									if (attackType == 1) {
										pendingAction = 66;
									} else {
										if ((attackType == 2) || (attackType == 3)) {
											if (confirmedAttack) {
												pendingAction = 66;
											}
										}
									}
								}

								break;
							}

							case 210: {
								if (((((nKeyCode == -20) || (nKeyCode == 53) || (nKeyCode == 51)
									|| (nKeyCode == 52) || (nKeyCode == 50) || (nKeyCode == 54)
									|| (nKeyCode == 55) || (nKeyCode == 56) || (nKeyCode == 57)
									|| (nKeyCode == 42) || (nKeyCode == (49)) || (nKeyCode == 35)) && !codeCorrect) || (((nKeyCode == -20)
									|| (nKeyCode == 53)) && codeCorrect)) && (currentIndex < entityCount) && (entityData2[(currentIndex * 28) + 22] == 1)) {
									pendingAction = 66;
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
}
