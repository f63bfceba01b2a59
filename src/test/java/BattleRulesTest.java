/*
 * Checks the turn rules on a running game of one person and three ships. The game is started once
 * in start() and shared by the five tests, which JUnit runs in their @Order, so each test inherits
 * the sea the one before left. The tests reach into PiratesAhoy's static state directly.
 * standStill() opens the menu form so the game stands still, and aim() places two ships and zeroes
 * the random numbers. A test then either jumps to a sub-state and lets goOn() resume play, or
 * calls a game method itself and checks shipData, mapObjects and tileMap.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import javax.microedition.media.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 3 and the rules the turns rest on, in a game of one person and two computer ships. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BattleRulesTest {

    @BeforeAll
    static void start() {
        Phone.startAtMenu();
        // One player (92), then the ship count listed under text 25; the tests' modulo 3 rests on
        // this giving three ships.
        Phone.newGame(92, 25);
        // Waiting for sub-state 210 keeps the tests from touching shipData before the game screen
        // runs.
        Phone.reaches(210, 5000);
    }

    /** Opens the menu form: the game stands still while it shows. */
    static void standStill() {
        // key() casts the current screen to GameScreen, so pressing -22 while menu form 12 already
        // shows would fail; the check makes calling this twice harmless.
        if (Phone.screen() != 12) {
            Phone.key(-22);
            Phone.shows(12);
        }
    }

    static void goOn() {
        Phone.command(76);
        Phone.shows(11);
    }

    /** Puts ship target a field east of ship shooter, and the game's random numbers at 0: every shot hits. */
    static void aim(int shooter, int target) {
        // Fields are 1200 units wide, so x + 1200 puts the target one field east on the shooter's
        // row. The shooter's slot 6, where test 3 reads its bonus, is set to -1, outside the 0 to
        // 3 of the bonuses.
        PiratesAhoy.shipData[target * 28] = Phone.ship(shooter, 0) + 1200;
        PiratesAhoy.shipData[target * 28 + 1] = Phone.ship(shooter, 1);
        PiratesAhoy.shipData[shooter * 28 + 6] = -1;
        // All 256 entries are zeroed so every draw gives 0, making the damage exact: 20 + 0.
        for (int i = 0; i < 256; i++) {
            PiratesAhoy.randomBuffer[i] = 0;
        }
    }

    @Test
    @Order(1)
    void aComputerTriesItsShotsThenAimsSailsAndFires() {
        // The loop presses the select key (-20) until sub-state 213, a computer's turn. 212 and
        // 209 always take the key, the others only on a person's ship, and 210 only while the
        // wheel turns; it polls every 50 ms and fails after 60 s.
        long end = System.currentTimeMillis() + 60000;
        while (PiratesAhoy.subState != 213) {
            int state = PiratesAhoy.subState;
            if (state == 212 || state == 209 || Phone.human(PiratesAhoy.currentShip)
                    && (state == 208 || state == 203 || state == 204 || state == 210 && !PiratesAhoy.wheelStopped)) {
                Phone.key(-20);
            }
            if (System.currentTimeMillis() > end) {
                fail("no computer's turn");
            }
            Phone.pause(50);
        }
        // Position and all three energies are taken before the trials, so the later asserts can
        // show the trials neither moved nor hurt any ship.
        int ship = PiratesAhoy.currentShip;
        int x = Phone.ship(ship, 0);
        int y = Phone.ship(ship, 1);
        int[] energy = new int[3];
        for (int i = 0; i < 3; i++) {
            energy[i] = Phone.ship(i, 8);
        }
        Phone.reaches(203, 10000);
        long aiming = System.currentTimeMillis();
        int aim = PiratesAhoy.aimDirection;
        // 8 directions times 4 powers gives the 32 trials counted.
        assertEquals(32, PiratesAhoy.trialCount, "8 directions x 4 powers tried");
        for (int i = 0; i < 3; i++) {
            assertEquals(energy[i], Phone.ship(i, 8), "the trials run on a copy of the sea");
        }
        // The aim read at 203 must change within 2 s, and the elapsed time checks that the change
        // came at least 200 ms after 203 was reached.
        Phone.waitFor("the aim turning", 2000, () -> PiratesAhoy.aimDirection != aim);
        assertTrue(System.currentTimeMillis() - aiming >= 200, "the aim starts turning 300 ms after the trials");

        // By 212 the aim must equal bestDirection, power slot 4 must equal bestPower, and the ship
        // must stand elsewhere.
        Phone.reaches(205, 10000);
        Phone.reaches(212, 40000);
        assertEquals(PiratesAhoy.bestDirection, PiratesAhoy.aimDirection, "the best direction");
        assertEquals(PiratesAhoy.bestPower, Phone.ship(ship, 4), "the best power");
        assertTrue(Phone.ship(ship, 0) != x || Phone.ship(ship, 1) != y, "the ship sailed");
    }

    @Test
    @Order(2)
    void aHitLowersTheEnergyAndASunkShipLeavesTheTurnOrder() {
        // The ship after the person (next) is the target; the one after that (last) should take
        // the turn once next sinks.
        Phone.untilPersonsTurn(90000);
        standStill();
        int person = PiratesAhoy.currentShip;
        int next = (person + 1) % 3;
        int last = (person + 2) % 3;
        aim(person, next);
        // Energy 20 with the zeroed random numbers makes one hit exactly lethal: 20 - (20 + 0) =
        // 0.
        PiratesAhoy.shipData[next * 28 + 8] = 20;
        // Wrapping the device before the shot counts the vibrations the shot causes.
        Phone.countVibrations();
        // Jumping to 206 while the menu shows skips the aim and power steps; once the menu closes
        // the game goes on from 206 to 212 with the hit applied, as the asserts show.
        PiratesAhoy.changeSubState(206);
        goOn();
        Phone.reaches(212, 30000);
        assertEquals(0, Phone.ship(next, 8), "a hit takes 20 + a random 0 to 9");
        assertEquals(1, Phone.ship(next, 19), "a ship at no energy sinks");
        assertEquals(last, PiratesAhoy.currentShip, "and its turn is passed over");
        assertTrue(Phone.vibrations > 0, "a hit vibrates");
        assertEquals(Player.STARTED, ((Player) PiratesAhoy.soundPlayer.players[1]).getState(), "sound 11");

        standStill();
        // optionFlags[1] is the vibration option; this time the person is the target and last the
        // shooter.
        PiratesAhoy.optionFlags[1] = false;
        int vibrations = Phone.vibrations;
        aim(last, person);
        int energy = Phone.ship(person, 8);
        PiratesAhoy.changeSubState(206);
        goOn();
        Phone.reaches(212, 30000);
        // With the random numbers still zero, exactly 20 is taken.
        assertEquals(energy - 20, Phone.ship(person, 8));
        assertEquals(vibrations, Phone.vibrations, "no vibration with the option off");
    }

    @Test
    @Order(3)
    void aBarrelTakenGivesABonusAndComesBackElsewhere() {
        standStill();
        int ship = PiratesAhoy.currentShip;
        // Slot 5 is cleared and slot 6 set to -1 as in aim(). mapObjects 20 and 21 put the barrel
        // on the ship's own position, and 24 is zeroed before updatePlayerShip() checks the ship.
        PiratesAhoy.shipData[ship * 28 + 5] = 0;
        PiratesAhoy.shipData[ship * 28 + 6] = -1;
        int x = Phone.ship(ship, 0);
        int y = Phone.ship(ship, 1);
        PiratesAhoy.mapObjects[20] = x;
        PiratesAhoy.mapObjects[21] = y;
        PiratesAhoy.mapObjects[24] = 0;
        PiratesAhoy.updatePlayerShip();
        assertTrue(PiratesAhoy.bonusPending);
        // Cells are compared as x field * 100 + y field: at x 3000, y 7000 that is 2 * 100 + 5 =
        // 205. The barrel must now lie in another cell.
        assertNotEquals(x / 1200 * 100 + y / 1200, PiratesAhoy.mapObjects[20] / 1200 * 100 + PiratesAhoy.mapObjects[21] / 1200);
        // tileMap is indexed [row y][column x].
        assertEquals(92, PiratesAhoy.tileMap[PiratesAhoy.mapObjects[21] / 1200][PiratesAhoy.mapObjects[20] / 1200]);
        assertEquals(23, PiratesAhoy.mapObjects[24], "it rises again slowly");
        int tile = PiratesAhoy.tileMap[y / 1200][x / 1200];
        assertTrue(tile == 1 || tile == 8, "water where it was");

        // applyBonus() takes the pending bonus and writes one of 0 to 3 into slot 6.
        PiratesAhoy.applyBonus();
        int bonus = Phone.ship(ship, 6);
        assertTrue(bonus >= 0 && bonus <= 3, "one of the four bonuses");
        assertTrue(!PiratesAhoy.bonusPending);
    }

    @Test
    @Order(4)
    void aShipAtTheMapsEdgeComesOutAtTheOtherSide() {
        standStill();
        int ship = PiratesAhoy.currentShip;
        PiratesAhoy.shipData[ship * 28 + 5] = 0;
        // Energy is set to 100, the start value, so the ship is not at 0.
        PiratesAhoy.shipData[ship * 28 + 8] = 100;
        // 1800 lies in field 1 on both axes; after the update the ship stands at 26399 = 22 * 1200
        // - 1, the last unit of field 21.
        PiratesAhoy.shipData[ship * 28] = 1800;
        PiratesAhoy.shipData[ship * 28 + 1] = 1800;
        PiratesAhoy.updatePlayerShip();
        assertEquals(26399, Phone.ship(ship, 0));
        assertEquals(26399, Phone.ship(ship, 1));
        // 27000 lies in field 22; the ship comes out at 2401 = 2 * 1200 + 1, just inside field 2.
        PiratesAhoy.shipData[ship * 28] = 22 * 1200 + 600;
        PiratesAhoy.shipData[ship * 28 + 1] = 22 * 1200 + 600;
        PiratesAhoy.shipData[ship * 28 + 5] = 0;
        PiratesAhoy.updatePlayerShip();
        assertEquals(2401, Phone.ship(ship, 0));
        assertEquals(2401, Phone.ship(ship, 1));
    }

    @Test
    @Order(5)
    void aShipFindsTheOnlyWaterWhereNoOpenSeaIsLeft() {
        standStill();
        // Every cell of the 24 x 24 map gets tile 50; only column 10, row 12 gets tile 8, which
        // test 3 counts as water.
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 24; x++) {
                PiratesAhoy.tileMap[y][x] = 50;
            }
        }
        PiratesAhoy.tileMap[12][10] = 8;
        // findSpawnPoint(2) must fall back on that one cell; spawnCell holds x, then y.
        PiratesAhoy.findSpawnPoint(2);
        assertEquals(10, PiratesAhoy.spawnCell[0]);
        assertEquals(12, PiratesAhoy.spawnCell[1]);
    }
}
