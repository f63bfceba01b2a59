import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

public class PiratesAhoy extends MIDlet implements CommandListener, ItemCommandListener {
    private static int gameState;
    private static boolean paused;
    public static int subState;
    public static boolean[] options;
    public static SoundManager sound;
    static boolean firstSelection = true;
    static int gameMode = 0;
    static int winsNeeded = -1;
    static int[] effects = new int[60];
    static int shipCount = -1;
    static int currentShip = -1;
    static int focusShip = -1;
    static int speedMode = -1;
    static int wheelOffset = 0;
    static int wheelIndex = 0;
    static int wheelSpeed;
    static boolean wheelStopped = false;
    static int nextSubState = 200;
    static boolean nextSubStateReady = false;
    static int[] explosion = new int[3];
    static boolean repeatTurn = false;
    static int nearestShip = -1;
    static int nearestDistance;
    public static int trackOffset = 0;
    public static int track = 0;
    static int randomState = 0;
    static long now;
    static int idleFrame = 0;
    static int wins = 0;
    static int[] camera = new int[2];
    // 4 ships, 28 values each
    static int[] ships = new int[112];
    static int[] wheelShips = new int[4];
    static int wheelEntryCount;
    public static long[] timers = new long[21];
    static int pendingSteps = 1;
    public static int aimDirection = -1;
    static int pressedKey = -9999;
    // 32 trial shots, each as (score, squared distance to nearest enemy)
    static int[] trialResults = new int[64];
    static int trialCount = 0;
    static int minTrialDistance = Integer.MAX_VALUE;
    static int maxTrialDistance = -2147483647;
    static boolean trialHit = false;
    static int[] savedShips = new int[112];
    static int[] savedEffects = new int[60];
    static long[] savedTimers = new long[21];
    static int trialDirection;
    static int trialPower;
    static int bestDirection;
    static int bestPower;
    static int bestScore;
    static int[] trialEvents = new int[21];
    static int powerPhase = 0;
    static boolean shotStarted;
    static boolean shotFinished;
    static PiratesAhoy instance;

    public static void updateBattle() {
        switch (gameState) {
            case 11:
                PiratesAhoy.now = System.currentTimeMillis();
                switch (subState) {
                    case 203:
                        if (pressedKey == 66) {
                            setSubState(204);
                            pressedKey = -9999;
                        }
                        if (ships[focusShip * 28 + 19] != 1) {
                            if ((ships[focusShip * 28 + 0] - camera[0] < 0 ? 0 - (ships[focusShip * 28 + 0] - camera[0]) : ships[focusShip * 28 + 0] - camera[0])
                                    <= 25) {
                                camera[0] = ships[focusShip * 28 + 0];
                            } else {
                                camera[0] += (ships[focusShip * 28 + 0] - camera[0]) / 8;
                            }
                            if ((ships[focusShip * 28 + 1] - camera[1] < 0 ? 0 - (ships[focusShip * 28 + 1] - camera[1]) : ships[focusShip * 28 + 1] - camera[1])
                                    <= 25) {
                                camera[1] = ships[focusShip * 28 + 1];
                            } else {
                                camera[1] += (ships[focusShip * 28 + 1] - camera[1]) / 8;
                            }
                        }
                        if (timers[0] <= PiratesAhoy.now) {
                            if (++aimDirection >= 8) {
                                aimDirection = 0;
                            }
                            if (ships[currentShip * 28 + 22] == 3 && aimDirection == bestDirection) {
                                setSubState(204);
                            }
                            ships[currentShip * 28 + 2] = aimDirection;
                            if (speedMode != 3 && speedMode != 1 && gameState != 13 && gameState != 2) {
                                timers[0] = PiratesAhoy.now;
                            } else {
                                timers[0] = PiratesAhoy.now + 300L;
                            }
                        }
                        updateShips();
                        updateEffects();
                        break;
                    case 204:
                        updateShips();
                        updateEffects();
                        if (pressedKey == 66) {
                            setSubState(205);
                            pressedKey = -9999;
                        }
                        if (ships[focusShip * 28 + 19] != 1) {
                            if ((ships[focusShip * 28 + 0] - camera[0] < 0 ? 0 - (ships[focusShip * 28 + 0] - camera[0]) : ships[focusShip * 28 + 0] - camera[0])
                                    <= 25) {
                                camera[0] = ships[focusShip * 28 + 0];
                            } else {
                                camera[0] += (ships[focusShip * 28 + 0] - camera[0]) / 8;
                            }
                            if ((ships[focusShip * 28 + 1] - camera[1] < 0 ? 0 - (ships[focusShip * 28 + 1] - camera[1]) : ships[focusShip * 28 + 1] - camera[1])
                                    <= 25) {
                                camera[1] = ships[focusShip * 28 + 1];
                            } else {
                                camera[1] += (ships[focusShip * 28 + 1] - camera[1]) / 8;
                            }
                        }
                        // turn the ship towards the chosen direction first
                        if (aimDirection != ships[currentShip * 28 + 2]) {
                            if (timers[0] <= PiratesAhoy.now) {
                                if (speedMode != 3 && speedMode != 1 && gameState != 13 && gameState != 2) {
                                    timers[0] = PiratesAhoy.now;
                                } else {
                                    timers[0] = PiratesAhoy.now + 125L;
                                }
                                if (++ships[currentShip * 28 + 2] >= 8) {
                                    ships[currentShip * 28 + 2] = 0;
                                }
                            }
                            break;
                        }
                        if (ships[currentShip * 28 + 22] == 3 && ships[currentShip * 28 + 4] == bestPower) {
                            setSubState(205);
                        }
                        if (timers[0] <= PiratesAhoy.now) {
                            if (speedMode != 3 && speedMode != 1 && gameState != 13 && gameState != 2) {
                                timers[0] = PiratesAhoy.now;
                            } else {
                                timers[0] = PiratesAhoy.now + 300L;
                            }
                            // power swings 0..3 and back
                            if (powerPhase == 0) {
                                ships[currentShip * 28 + 4] = 0;
                                powerPhase = 1;
                            } else if (powerPhase == 1) {
                                if (ships[currentShip * 28 + 4] < 3) {
                                    ships[currentShip * 28 + 4]++;
                                } else {
                                    powerPhase = 2;
                                    ships[currentShip * 28 + 4] = 2;
                                }
                            } else if (powerPhase == 2) {
                                if (ships[currentShip * 28 + 4] > 1) {
                                    ships[currentShip * 28 + 4]--;
                                } else {
                                    powerPhase = 1;
                                    ships[currentShip * 28 + 4] = 0;
                                }
                            }
                        }
                        break;
                    case 205:
                        {
                            shotStarted = false;
                            shotFinished = false;
                            while (pendingSteps >= 0) {
                                pendingSteps--;
                                advanceShot();
                            }
                            checkShotHits();
                            updateShips();
                            updateEffects();
                            for (int i = 0; i < shipCount; i++) {
                                if (ships[i * 28 + 10] >= 0) {
                                    focusShip = i;
                                }
                            }
                            for (int i = 0; i < shipCount; i++) {
                                if (ships[i * 28 + 15] > 0) {
                                    focusShip = i;
                                }
                            }
                            for (int i = 0; i < shipCount; i++) {
                                if (ships[i * 28 + 8] <= 0 && ships[i * 28 + 9] < 39) {
                                    focusShip = i;
                                }
                            }
                            if (ships[focusShip * 28 + 19] != 1) {
                                if ((ships[focusShip * 28 + 0] - camera[0] < 0 ? 0 - (ships[focusShip * 28 + 0] - camera[0])
                                        : ships[focusShip * 28 + 0] - camera[0]) <= 25) {
                                    camera[0] = ships[focusShip * 28 + 0];
                                } else {
                                    camera[0] += (ships[focusShip * 28 + 0] - camera[0]) / 8;
                                }
                                if ((ships[focusShip * 28 + 1] - camera[1] < 0 ? 0 - (ships[focusShip * 28 + 1] - camera[1])
                                        : ships[focusShip * 28 + 1] - camera[1]) <= 25) {
                                    camera[1] = ships[focusShip * 28 + 1];
                                } else {
                                    camera[1] += (ships[focusShip * 28 + 1] - camera[1]) / 8;
                                }
                            }
                            int sinkingShip = -1;
                            int shotsDone = 1;
                            for (int ship = 0; ship < shipCount; ship++) {
                                if (ships[ship * 28 + 8] <= 0 && ships[ship * 28 + 9] < 39) {
                                    sinkingShip = ship;
                                }
                                if (ships[ship * 28 + 5] > 0) {
                                    shotsDone = 0;
                                }
                            }
                            if (sinkingShip >= 0) {
                                for (int ship = 0; ship < shipCount; ship++) {
                                    if (ships[ship * 28 + 10] == -2) {
                                        if (speedMode != 3 && speedMode != 1 && gameState != 13 && gameState != 2) {
                                            timers[7] = PiratesAhoy.now;
                                        } else {
                                            timers[7] = PiratesAhoy.now + 110L;
                                        }
                                        ships[ship * 28 + 10] = 0;
                                        if (subState != 213 && options[1]) {
                                            Display.getDisplay(instance).vibrate(500);
                                        }
                                    }
                                }
                                focusShip = sinkingShip;
                            }
                            if (sinkingShip == -1 && shotsDone != 0) {
                                setSubState(206);
                            }
                            break;
                        }
                    case 206:
                        {
                            updateShips();
                            updateEffects();
                            focusShip = currentShip;
                            if (ships[focusShip * 28 + 19] != 1) {
                                if ((ships[focusShip * 28 + 0] - camera[0] < 0 ? 0 - (ships[focusShip * 28 + 0] - camera[0])
                                        : ships[focusShip * 28 + 0] - camera[0]) <= 25) {
                                    camera[0] = ships[focusShip * 28 + 0];
                                } else {
                                    camera[0] += (ships[focusShip * 28 + 0] - camera[0]) / 8;
                                }
                                if ((ships[focusShip * 28 + 1] - camera[1] < 0 ? 0 - (ships[focusShip * 28 + 1] - camera[1])
                                        : ships[focusShip * 28 + 1] - camera[1]) <= 25) {
                                    camera[1] = ships[focusShip * 28 + 1];
                                } else {
                                    camera[1] += (ships[focusShip * 28 + 1] - camera[1]) / 8;
                                }
                            }
                            for (int i = 0; i < shipCount; i++) {
                                if (ships[i * 28 + 10] >= 0) {
                                    focusShip = i;
                                }
                            }
                            for (int i = 0; i < shipCount; i++) {
                                if (ships[i * 28 + 15] > 0) {
                                    focusShip = i;
                                }
                            }
                            for (int i = 0; i < shipCount; i++) {
                                if (ships[i * 28 + 8] <= 0 && ships[i * 28 + 9] < 39) {
                                    focusShip = i;
                                }
                            }
                            int noneBurning = 1;
                            int shipLost = 0;
                            int settled = 1;
                            for (int ship = 0; ship < shipCount; ship++) {
                                if (ships[ship * 28 + 15] > 0) {
                                    noneBurning = 0;
                                    settled = 0;
                                }
                            }
                            if (noneBurning != 0) {
                                for (int ship = 0; ship < shipCount; ship++) {
                                    if (ships[ship * 28 + 10] == -2) {
                                        if (speedMode != 3 && speedMode != 1 && gameState != 13 && gameState != 2) {
                                            timers[7] = PiratesAhoy.now;
                                        } else {
                                            timers[7] = PiratesAhoy.now + 110L;
                                        }
                                        ships[ship * 28 + 10] = 0;
                                        if (subState != 213 && options[1]) {
                                            Display.getDisplay(instance).vibrate(500);
                                        }
                                    }
                                }
                                for (int ship = 0; ship < shipCount; ship++) {
                                    if (explosion[2] == -2) {
                                        if (speedMode != 3 && speedMode != 1 && gameState != 13 && gameState != 2) {
                                            timers[7] = PiratesAhoy.now;
                                        } else {
                                            timers[7] = PiratesAhoy.now + 110L;
                                        }
                                        explosion[2] = 0;
                                    }
                                }
                                updateShips();
                                if (timers[1] <= PiratesAhoy.now) {
                                    if (explosion[2] >= 0) {
                                        explosion[2]++;
                                    }
                                    if (explosion[2] >= 5) {
                                        explosion[2] = -1;
                                    } else if (speedMode != 3 && speedMode != 1 && gameState != 13 && gameState != 2) {
                                        timers[7] = PiratesAhoy.now;
                                    } else {
                                        timers[7] = PiratesAhoy.now + 110L;
                                    }
                                }
                                for (int ship = 0; ship < shipCount; ship++) {
                                    if (ships[ship * 28 + 10] != -1 || explosion[2] != -1) {
                                        settled = 0;
                                    }
                                }
                            }
                            if (settled != 0) {
                                // apply the damage collected during the shot
                                for (int ship = 0; ship < shipCount; ship++) {
                                    ships[ship * 28 + 8] -= ships[ship * 28 + 16];
                                    ships[ship * 28 + 16] = 0;
                                }
                            }
                            int noneSinking = 1;
                            for (int ship = 0; ship < shipCount; ship++) {
                                if (ships[ship * 28 + 8] <= 0 && ships[ship * 28 + 9] < 39) {
                                    noneSinking = 0;
                                }
                                if (ships[ship * 28 + 9] >= 39 && ships[ship * 28 + 19] != 1) {
                                    shipLost = 1;
                                    ships[ship * 28 + 19] = 1;
                                    ships[ship * 28 + 0] = -666666;
                                    ships[ship * 28 + 1] = -666666;
                                    ships[ship * 28 + 6] = -1;
                                    ships[ship * 28 + 10] = -1;
                                    ships[currentShip * 28 + 17]++;
                                    ships[currentShip * 28 + 23] += 1 * shipCount;
                                    if (ships[currentShip * 28 + 8] < 100) {
                                        ships[currentShip * 28 + 8] = 100;
                                    }
                                    ships[currentShip * 28 + 7] = idleFrame;
                                    ships[currentShip * 28 + 10] = -1;
                                }
                            }
                            if (shipLost != 0) {
                                setSubState(212);
                                break;
                            }
                            if (settled != 0 && noneSinking != 0) {
                                if (!repeatTurn) {
                                    setSubState(212);
                                } else {
                                    for (int event = 0; event < 21; event++) {
                                        trialEvents[event] = 0;
                                    }
                                    setSubState(206);
                                }
                            }
                            break;
                        }
                    case 207:
                        if (gameMode == 1) {
                            if (pressedKey == 66) {
                                setSubState(200);
                                openScreen(8, false);
                                pressedKey = -9999;
                            }
                            break;
                        }
                        if (!wheelStopped || timers[1] > PiratesAhoy.now) {
                            if (!wheelStopped) {
                                wheelOffset += wheelSpeed / 2;
                                if (wheelOffset >= 64) {
                                    wheelIndex--;
                                    if (wheelIndex < 0) {
                                        wheelIndex = wheelEntryCount - 1;
                                    }
                                    int turns = wheelOffset / 64;
                                    wheelOffset -= turns * 64;
                                }
                            }
                            if (timers[12] <= PiratesAhoy.now && timers[1] <= PiratesAhoy.now && currentShip < shipCount) {
                                pressedKey = 66;
                            }
                            if (pressedKey == 66 && timers[12] <= PiratesAhoy.now && !wheelStopped) {
                                wheelSpeed -= 4;
                                if (wheelSpeed < 4) {
                                    wheelSpeed--;
                                }
                                if (wheelSpeed <= 0 && wheelOffset <= 0) {
                                    pressedKey = -9999;
                                    wheelOffset = 0;
                                    wheelStopped = true;
                                    if (speedMode != 3 && speedMode != 1 && gameState != 13 && gameState != 2) {
                                        timers[1] = PiratesAhoy.now;
                                    } else {
                                        timers[1] = PiratesAhoy.now + 2000L;
                                    }
                                    if (trackOffset <= 0) {
                                        int ship = wheelShips[wheelIndex];
                                        int team = ships[ship * 28 + 20];
                                        trackOffset = 0;
                                        track = teamParams[team * 23 + 22];
                                    }
                                }
                            }
                        }
                        if (wheelStopped) {
                            if (track <= 0) {
                                track = wheelIndex;
                                trackOffset = 0;
                            }
                            if (pressedKey == 66) {
                                setSubState(200);
                                openScreen(8, false);
                                pressedKey = -9999;
                            }
                        }
                        break;
                    case 208:
                        if (pressedKey == 66) {
                            setSubState(203);
                            pressedKey = -9999;
                        }
                        if (ships[focusShip * 28 + 19] != 1) {
                            if ((ships[focusShip * 28 + 0] - camera[0] < 0 ? 0 - (ships[focusShip * 28 + 0] - camera[0]) : ships[focusShip * 28 + 0] - camera[0])
                                    <= 25) {
                                camera[0] = ships[focusShip * 28 + 0];
                            } else {
                                camera[0] += (ships[focusShip * 28 + 0] - camera[0]) / 8;
                            }
                            if ((ships[focusShip * 28 + 1] - camera[1] < 0 ? 0 - (ships[focusShip * 28 + 1] - camera[1]) : ships[focusShip * 28 + 1] - camera[1])
                                    <= 25) {
                                camera[1] = ships[focusShip * 28 + 1];
                            } else {
                                camera[1] += (ships[focusShip * 28 + 1] - camera[1]) / 8;
                            }
                        }
                        updateShips();
                        updateEffects();
                        updateAiming();
                        break;
                    case 209:
                        if (gameMode == 3 && timers[12] <= PiratesAhoy.now) {
                            pressedKey = 66;
                        }
                        if (gameMode != 2 && gameMode != 3) {
                            for (int i = 0; i < shipCount; i++) {
                                if (ships[i * 28 + 22] == 1 && ships[i * 28 + 19] == 1) {
                                    if (pressedKey == 66) {
                                        setSubState(207);
                                        pressedKey = -9999;
                                    }
                                } else if (pressedKey == 66) {
                                    setSubState(202);
                                    pressedKey = -9999;
                                }
                            }
                            if (winsNeeded <= wins) {
                                if (pressedKey == 66) {
                                    setSubState(207);
                                    pressedKey = -9999;
                                }
                                break;
                            }
                            if (pressedKey == 66) {
                                setSubState(202);
                                pressedKey = -9999;
                            }
                            break;
                        }
                        if (winsNeeded <= wins) {
                            if (pressedKey == 66) {
                                setSubState(207);
                                pressedKey = -9999;
                            }
                            break;
                        }
                        if (pressedKey == 66) {
                            setSubState(202);
                            pressedKey = -9999;
                        }
                        break;
                    case 210:
                        if (wheelStopped && timers[1] <= PiratesAhoy.now) {
                            if (currentShip < shipCount) {
                                setSubState(210);
                            }
                        } else {
                            if (currentShip != shipCount && !wheelStopped) {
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
                                            if (wheelIndex == ships[ship * 28 + 20]) {
                                                taken = 1;
                                            }
                                        }
                                    }
                                    int turns = wheelOffset / 64;
                                    wheelOffset -= turns * 64;
                                }
                            }
                            if (currentShip == 3) {
                                pressedKey = 66;
                            }
                            if (timers[12] <= PiratesAhoy.now && timers[1] <= PiratesAhoy.now && currentShip < shipCount && ships[currentShip * 28 + 22] == 3) {
                                pressedKey = 66;
                            }
                            if (pressedKey == 66 && timers[12] <= PiratesAhoy.now && !wheelStopped) {
                                wheelSpeed -= 4;
                                if (wheelSpeed < 4) {
                                    wheelSpeed--;
                                }
                                if (wheelSpeed <= 0 && wheelOffset <= 0) {
                                    pressedKey = -9999;
                                    ships[currentShip * 28 + 20] = wheelIndex;
                                    wheelOffset = 0;
                                    wheelStopped = true;
                                    if (speedMode != 3 && speedMode != 1 && gameState != 13 && gameState != 2) {
                                        timers[1] = PiratesAhoy.now;
                                    } else {
                                        timers[1] = PiratesAhoy.now + 2000L;
                                    }
                                    if (!firstSelection) {
                                        sound.play(teamParams[wheelIndex * 23 + 22]);
                                    }
                                }
                            }
                        }
                        firstSelection = false;
                        break;
                    case 211:
                        if (nextSubStateReady) {
                            setSubState(nextSubState);
                            nextSubState = 200;
                            nextSubStateReady = false;
                        }
                        break;
                    case 212:
                        {
                            if (ships[focusShip * 28 + 19] != 1) {
                                if ((ships[focusShip * 28 + 0] - camera[0] < 0 ? 0 - (ships[focusShip * 28 + 0] - camera[0])
                                        : ships[focusShip * 28 + 0] - camera[0]) <= 25) {
                                    camera[0] = ships[focusShip * 28 + 0];
                                } else {
                                    camera[0] += (ships[focusShip * 28 + 0] - camera[0]) / 8;
                                }
                                if ((ships[focusShip * 28 + 1] - camera[1] < 0 ? 0 - (ships[focusShip * 28 + 1] - camera[1])
                                        : ships[focusShip * 28 + 1] - camera[1]) <= 25) {
                                    camera[1] = ships[focusShip * 28 + 1];
                                } else {
                                    camera[1] += (ships[focusShip * 28 + 1] - camera[1]) / 8;
                                }
                            }
                            int afloat = 0;
                            for (int ship = 0; ship < shipCount; ship++) {
                                if (ships[ship * 28 + 8] > 0) {
                                    afloat++;
                                }
                            }
                            if (gameMode == 1) {
                                int controlledSunk = 0;
                                for (int ship = 0; ship < shipCount; ship++) {
                                    if (ships[ship * 28 + 22] == 1 && ships[ship * 28 + 19] == 1) {
                                        controlledSunk = 1;
                                    }
                                }
                                if (controlledSunk != 0) {
                                    if (pressedKey == 66) {
                                        setSubState(207);
                                        pressedKey = -9999;
                                    }
                                    break;
                                }
                                if (afloat <= 1) {
                                    if (pressedKey == 66) {
                                        setSubState(209);
                                        pressedKey = -9999;
                                    }
                                    break;
                                }
                                if (pressedKey == 66) {
                                    setSubState(208);
                                    pressedKey = -9999;
                                }
                                break;
                            }
                            if (afloat <= 1) {
                                if (pressedKey == 66) {
                                    setSubState(209);
                                    pressedKey = -9999;
                                }
                                break;
                            }
                            if (pressedKey == 66) {
                                setSubState(208);
                                pressedKey = -9999;
                            }
                            break;
                        }
                    case 213:
                        {
                            // computer player: simulates one trial shot per frame and rates it
                            updateShips();
                            updateEffects();
                            updateAiming();
                            if (ships[focusShip * 28 + 19] != 1) {
                                if ((ships[focusShip * 28 + 0] - camera[0] < 0 ? 0 - (ships[focusShip * 28 + 0] - camera[0])
                                        : ships[focusShip * 28 + 0] - camera[0]) <= 25) {
                                    camera[0] = ships[focusShip * 28 + 0];
                                } else {
                                    camera[0] += (ships[focusShip * 28 + 0] - camera[0]) / 8;
                                }
                                if ((ships[focusShip * 28 + 1] - camera[1] < 0 ? 0 - (ships[focusShip * 28 + 1] - camera[1])
                                        : ships[focusShip * 28 + 1] - camera[1]) <= 25) {
                                    camera[1] = ships[focusShip * 28 + 1];
                                } else {
                                    camera[1] += (ships[focusShip * 28 + 1] - camera[1]) / 8;
                                }
                            }
                            for (int event = 0; event < 21; event++) {
                                trialEvents[event] = 0;
                            }
                            int savedRandomState = PiratesAhoy.randomState;
                            int ownCellX = ships[currentShip * 28 + 0] / 50;
                            int ownCellY = ships[currentShip * 28 + 1] / 50;
                            nearestDistance = Integer.MAX_VALUE;
                            for (int other = 0; other < shipCount; other++) {
                                if (other != currentShip && ships[other * 28 + 19] != 1) {
                                    int dx = ownCellX - ships[other * 28 + 0] / 50;
                                    int dxSquared = dx * dx;
                                    int dy = ownCellY - ships[other * 28 + 1] / 50;
                                    int distance = dxSquared + dy * dy;
                                    if (distance < nearestDistance) {
                                        nearestDistance = distance;
                                        nearestShip = other;
                                    }
                                }
                            }
                            int score = 0;
                            System.arraycopy(ships, 0, savedShips, 0, shipCount * 28);
                            System.arraycopy(effects, 0, savedEffects, 0, 60);
                            System.arraycopy(timers, 0, savedTimers, 0, 21);
                            long startTime = PiratesAhoy.now;
                            ships[currentShip * 28 + 2] = trialDirection;
                            ships[currentShip * 28 + 4] = trialPower;
                            int direction = ships[currentShip * 28 + 2];
                            int power = ships[currentShip * 28 + 4];
                            int reachX = directionTable[direction * 8 + 0] * (power + 1) / 5;
                            int reachY = directionTable[direction * 8 + 1] * (power + 1) / 5;
                            int stepsX;
                            if (directionTable[direction * 8 + 2] != 0) {
                                stepsX = reachX / directionTable[direction * 8 + 2];
                            } else {
                                stepsX = 0;
                            }
                            int stepsY;
                            if (directionTable[direction * 8 + 3] != 0) {
                                stepsY = reachY / directionTable[direction * 8 + 3];
                            } else {
                                stepsY = 0;
                            }
                            if (stepsX > stepsY) {
                                ships[currentShip * 28 + 5] = stepsX;
                            } else {
                                ships[currentShip * 28 + 5] = stepsY;
                            }
                            shotFinished = false;
                            while (ships[currentShip * 28 + 5] > 0) {
                                advanceShot();
                                checkShotHits();
                            }
                            int closest = Integer.MAX_VALUE;
                            int cellX = ships[currentShip * 28 + 0] / 50;
                            int cellY = ships[currentShip * 28 + 1] / 50;
                            for (int other = 0; other < shipCount; other++) {
                                if (other != currentShip && ships[other * 28 + 19] != 1) {
                                    int dx = cellX - ships[other * 28 + 0] / 50;
                                    int dxSquared = dx * dx;
                                    int dy = cellY - ships[other * 28 + 1] / 50;
                                    int distance = dxSquared + dy * dy;
                                    if (distance < closest) {
                                        closest = distance;
                                    }
                                }
                            }
                            if (trialHit) {
                                trialEvents[20]++;
                                if (ships[currentShip * 28 + 6] == 2) {
                                    trialEvents[8]++;
                                }
                                if (ships[currentShip * 28 + 6] == 0) {
                                    trialEvents[6]++;
                                }
                                if (ships[currentShip * 28 + 6] == 1) {
                                    trialEvents[7]++;
                                }
                                if (ships[currentShip * 28 + 6] == 3) {
                                    trialEvents[9]++;
                                }
                            }
                            if (ships[currentShip * 28 + 8] <= 0) {
                                trialEvents[11]++;
                            }
                            if (closest < 13225) {
                                trialEvents[13]++;
                                if (ships[nearestShip * 28 + 8] < 75) {
                                    trialEvents[17]++;
                                }
                            }
                            for (int other = 0; other < shipCount; other++) {
                                if (other != currentShip) {
                                    if (savedShips[other * 28 + 8] > 0 && ships[other * 28 + 8] <= 0) {
                                        trialEvents[12]++;
                                    }
                                    if (ships[other * 28 + 8] < savedShips[other * 28 + 8]) {
                                        trialEvents[16]++;
                                        if (ships[other * 28 + 8] < 75) {
                                            trialEvents[17]++;
                                        }
                                    }
                                }
                            }
                            if (ships[currentShip * 28 + 8] < 50) {
                                trialEvents[19]++;
                            }
                            if (ships[currentShip * 28 + 8] < 25) {
                                trialEvents[18]++;
                            }
                            // weigh the events with the team's preferences
                            if (trialEvents[4] > 0) {
                                score = 0 + teamParams[ships[currentShip * 28 + 20] * 23 + 16];
                                if (trialEvents[18] > 0) {
                                    score += teamParams[ships[currentShip * 28 + 20] * 23 + 14];
                                }
                            }
                            if (trialEvents[20] > 0) {
                                score += teamParams[ships[currentShip * 28 + 20] * 23 + 3];
                            }
                            if (trialEvents[5] > 0 && trialEvents[18] <= 0) {
                                score += teamParams[ships[currentShip * 28 + 20] * 23 + 17];
                                if (trialEvents[17] > 0) {
                                    score += teamParams[ships[currentShip * 28 + 20] * 23 + 17];
                                }
                                if (trialEvents[18] > 0) {
                                    score += teamParams[ships[currentShip * 28 + 20] * 23 + 14];
                                }
                            }
                            if (trialEvents[6] > 0) {
                                score += teamParams[ships[currentShip * 28 + 20] * 23 + 18];
                            }
                            if (trialEvents[7] > 0) {
                                score += teamParams[ships[currentShip * 28 + 20] * 23 + 19];
                            }
                            if (trialEvents[8] > 0) {
                                score += teamParams[ships[currentShip * 28 + 20] * 23 + 20];
                            }
                            if (trialEvents[9] > 0) {
                                score += teamParams[ships[currentShip * 28 + 20] * 23 + 21];
                            }
                            if (trialEvents[10] > 0) {
                                score += teamParams[ships[currentShip * 28 + 20] * 23 + 15];
                            }
                            if (trialEvents[11] > 0) {
                                score += teamParams[ships[currentShip * 28 + 20] * 23 + 12];
                            }
                            if (trialEvents[13] > 0) {
                                score += teamParams[ships[currentShip * 28 + 20] * 23 + 4];
                            }
                            if (trialEvents[12] > 0) {
                                score += teamParams[ships[currentShip * 28 + 20] * 23 + 7];
                            }
                            if (trialEvents[14] > 0) {
                                score += teamParams[ships[currentShip * 28 + 20] * 23 + 10];
                            }
                            if (trialEvents[15] > 0) {
                                score += teamParams[ships[currentShip * 28 + 20] * 23 + 11];
                            }
                            int offsetX = (ships[currentShip * 28 + 0] - ships[nearestShip * 28 + 0]) / 50;
                            int offsetY = (ships[currentShip * 28 + 1] - ships[nearestShip * 28 + 1]) / 50;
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
                            System.arraycopy(savedShips, 0, ships, 0, shipCount * 28);
                            System.arraycopy(savedEffects, 0, effects, 0, 60);
                            System.arraycopy(savedTimers, 0, timers, 0, 21);
                            long endTime = PiratesAhoy.now;
                            PiratesAhoy.randomState = savedRandomState;
                            for (int timer = 0; timer < 21; timer++) {
                                timers[timer] += endTime - startTime;
                            }
                            trialPower++;
                            if (trialPower >= 4) {
                                trialDirection++;
                                trialPower = 0;
                                trialHit = false;
                            }
                            // all 8 directions x 4 powers tried: pick the best
                            if (trialCount >= 32) {
                                int distanceRange = maxTrialDistance - minTrialDistance;
                                for (int trial = 0; trial < 32; trial++) {
                                    int distanceBonus = teamParams[ships[currentShip * 28 + 20] * 23 + 9] * (maxTrialDistance - trialResults[trial * 2 + 1]);
                                    if (distanceRange != 0) {
                                        distanceBonus /= distanceRange;
                                    }
                                    trialResults[trial * 2 + 0] += distanceBonus;
                                    int total = trialResults[trial * 2 + 0];
                                    if (total > bestScore) {
                                        bestDirection = trial / 4;
                                        bestPower = trial % 4;
                                        bestScore = total;
                                    } else if (total == bestScore && random(101) < 10) {
                                        bestDirection = trial / 4;
                                        bestPower = trial % 4;
                                        bestScore = total;
                                    }
                                }
                                setSubState(203);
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
}
