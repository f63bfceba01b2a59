import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class PiratesAhoy extends MIDlet implements CommandListener, ItemCommandListener {
	private static int gameState;
    private static boolean paused;

    static boolean firstFrame = true;
    static boolean soundOn = true;

    static int entityCount = -1;
    static int currentIndex = -1;

    static int lastShip = -1;
    static int gameMode = -1;
    static boolean autoMode = false;
    static int[] randomBuffer = new int[256];

    static int bonusCounter = 0;
    static long clock;
    static int currentTick = 0;

    public static int cameraX;

    // Each entity occupies 28 consecutive ints.
    static int[] entityData2 = new int[112];
    public static long[] timers = new long[21];

	private static void processOpcode() {
        switch (cameraX) {
            case 204:
                int type1 = entityData2[currentIndex * 28 + 2];
                int compVal = entityData2[currentIndex * 28 + 4];
                int d1 = directionOffsets[type1 * 8 + 0] * (compVal + 1) / 5;
                int d2 = directionOffsets[type1 * 8 + 1] * (compVal + 1) / 5;
                int d3;
                if (directionOffsets[type1 * 8 + 2] != 0) {
                    d3 = d1 / directionOffsets[type1 * 8 + 2];
                } else {
                    d3 = 0;
                }
                int d4;
                if (directionOffsets[type1 * 8 + 3] != 0) {
                    d4 = d2 / directionOffsets[type1 * 8 + 3];
                } else {
                    d4 = 0;
                }
                if (d3 > d4) {
                    entityData2[currentIndex * 28 + 5] = d3;
                } else {
                    entityData2[currentIndex * 28 + 5] = d4;
                }
                break;
            case 205:
                for (int idx = 0; idx < entityCount; idx++) {
                    if (entityData2[idx * 28 + 8] <= 0 && entityData2[idx * 28 + 19] != 1) {
                        entityData2[idx * 28 + 19] = 1;
                        entityData2[idx * 28 + 0] = -666666;
                        entityData2[idx * 28 + 1] = -666666;
                        entityData2[idx * 28 + 6] = -1;
                        entityData2[idx * 28 + 10] = -1;
                        if (idx == currentIndex) {
                            entityData2[currentIndex * 28 + 17]--;
                            entityData2[currentIndex * 28 + 23] -= 1 * entityCount;
                        } else {
                            entityData2[currentIndex * 28 + 17]++;
                            entityData2[currentIndex * 28 + 23] += 1 * entityCount;
                            if (entityData2[currentIndex * 28 + 8] > 0) {
                                if (entityData2[currentIndex * 28 + 8] < 100) {
									entityData2[currentIndex * 28 + 8] = 100;
                                }

                                entityData2[currentIndex * 28 + 7] = currentTick;
                                entityData2[currentIndex * 28 + 10] = -1;
                            }
                        }
                    }
                }
                break;
            case 206:
                currentIndex = lastShip;
                if (!autoMode) {
                    int count = 0;

                    for (int j = 0; j < entityCount; j++) {
                        if (entityData2[j * 28 + 8] <= 0) {
                            count++;
                        }
                    }
                }
                break;
            case 208:
                if (gameMode != 3 && gameMode != 1 && gameState != 13 && gameState != 2) {
                    timers[0] = clock;
                } else {
                    timers[0] = clock + 300L;
                }
                break;
            case 209:
                for (int idx = 0; idx < entityCount; idx++) {
                    entityData2[idx * 28 + 25] = entityData2[idx * 28 + 8];
                    entityData2[idx * 28 + 24] = entityData2[idx * 28 + 23];
                }
                break;
            case 210:
                if (!firstFrame) {
                    currentIndex++;
                }
                if (currentIndex > entityCount) {
                    firstFrame = true;
                    soundOn = true;
                }
                break;
            case 212:
                for (int idx = 0; idx < entityCount; idx++) {
                    entityData2[idx * 28 + 25] = entityData2[idx * 28 + 8];
                    entityData2[idx * 28 + 24] = entityData2[idx * 28 + 23];
                    if (entityData2[idx * 28 + 6] == 2) {
                        entityData2[idx * 28 + 6] = -1;
                    }
                    if (entityData2[idx * 28 + 6] == 3) {
                        entityData2[idx * 28 + 6] = -1;
                    }
                }
                break;
        }
    }

	public static final int nextRandom(int bound) {
        int rand;
        if (bound != 0) {
            rand = randomBuffer[bonusCounter++] % bound;
            if (bonusCounter >= 256) {
                bonusCounter = 0;
            }
        } else {
            rand = 0;
        }
        return rand < 0 ? 0 - rand : rand;
    }

    public static final int nextSignedRandom(int bound) {
        int rand;
        if (bound != 0) {
            rand = randomBuffer[bonusCounter++] % bound;
            if (bonusCounter >= 256) {
                bonusCounter = 0;
            }
        } else {
            rand = 0;
        }
        return rand;
    }
}
