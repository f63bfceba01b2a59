/*
 * Plays one game of one person and two ships through the keypad. The first test toggles the score
 * overlay with 0, turns the cheat keys on by typing a number in the overlay, uses each cheat key,
 * then turns them off with another number. The second opens the menu form mid-turn, continues,
 * then leaves the game. The second test relies on the first ending in sub-state 203, with the aim
 * turning.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 6 and 7: in a game, the score overlay with the cheat keys, and the menu form. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InGameKeysTest {

    @BeforeAll
    static void start() {
        Phone.startAtMenu();
        Phone.newGame(92, 24);
        Phone.untilPersonsTurn(60000);
    }

    /**
     * Reads the game screen's own flag by reflection: it is false while the overlay is drawn and
     * true once the game goes on.
     */
    static boolean rendering() {
        return ((GameScreen) Phone.field("gameScreen")).rendering;
    }

    @Test
    @Order(1)
    void theOverlayAndTheCheatKeys() {
        int ship = PiratesAhoy.currentShip;
        int full = Phone.ship(ship, 8);  // less than 100 when the computer played first and hit
        Phone.key('0');
        assertTrue(PiratesAhoy.scoreOverlay, "0 shows the score");
        Phone.waitFor("the overlay drawn", 2000, () -> !rendering());
        Phone.key('0');
        assertFalse(PiratesAhoy.scoreOverlay, "0 hides it");
        assertTrue(rendering(), "and the game goes on");

        // Without the cheat keys, 4 turns the aim as any key does, which brings sub-state 203.
        Phone.key('4');
        assertEquals(full, Phone.ship(ship, 8), "no cheat keys yet: 4 is a key like any other, the aim turns");
        Phone.reaches(203, 2000);
        // 0 opens the overlay, the digits collect in inputBuffer, and this number turns the cheats
        // on; the second 0 closes the overlay.
        Phone.key('0');
        Phone.type("46374263");
        assertEquals(579707591, PiratesAhoy.inputBuffer);
        assertTrue(PiratesAhoy.cheatEnabled);
        Phone.key('0');

        int x = Phone.ship(ship, 0);
        int y = Phone.ship(ship, 1);
        // The net move of these six arrow codes grows x and y by 1200 each, one field.
        Phone.key(-5);
        Phone.key(-6);
        Phone.key(-6);
        Phone.key(-2);
        Phone.key(-1);
        Phone.key(-5);
        assertEquals(x + 1200, Phone.ship(ship, 0), "the arrows move the ship a field");
        assertEquals(y + 1200, Phone.ship(ship, 1));
        Phone.key('4');
        int energy = Phone.ship(ship, 8);
        assertTrue(energy <= full - 20 && energy >= full - 29, "4 takes 20 to 29 energy");
        Phone.key('6');
        assertTrue(Phone.ship(ship, 8) >= energy + 20, "6 gives it back");
        // Pressing 9, 9, 8 gives +1 + 1 - 1 = 1 point in slot 23.
        Phone.key('9');
        Phone.key('9');
        Phone.key('8');
        assertEquals(1, Phone.ship(ship, 23), "9 and 8 add and take points");
        // With two ships, pressing 7 twice comes back to the first ship.
        Phone.key('7');
        assertNotEquals(ship, PiratesAhoy.currentShip, "7 passes to the next ship");
        Phone.key('7');
        assertEquals(ship, PiratesAhoy.currentShip);
        // 1 goes to sub-state 211, then lays out a new sea with energy 100 and 0 points.
        Phone.key('1');
        Phone.reaches(211, 2000);
        Phone.untilTheSea(2000);  // before the first turn: the computer may play first and hit
        assertEquals(100, Phone.ship(ship, 8), "1 lays out a new sea");
        assertEquals(0, Phone.ship(ship, 23), "and starts the game's points again");
        Phone.untilPersonsTurn(60000);

        // This other number turns the cheats off; 9 then leaves the points at 0 and turns the aim
        // instead.
        Phone.key('0');
        Phone.type("32573463");
        assertEquals(565906791, PiratesAhoy.inputBuffer);
        assertFalse(PiratesAhoy.cheatEnabled);
        Phone.key('0');
        Phone.key('9');
        assertEquals(0, Phone.ship(PiratesAhoy.currentShip, 23), "the cheat keys are off again");
        Phone.reaches(203, 2000);  // 9 is a key like any other again: the aim turns
    }

    @Test
    @Order(2)
    void theMenuContinuesTheTurnOrLeavesTheGame() {
        Phone.reaches(203, 2000);  // the person's aim, turned on by the 9 above
        int ship = PiratesAhoy.currentShip;
        int aim = PiratesAhoy.aimDirection;
        // -22 opens menu form 12; an unchanged aim after 700 ms shows the game stood still.
        Phone.key(-22);
        Phone.shows(12);
        Form menu = (Form) Phone.current();
        assertEquals(PiratesAhoy.getText(18), menu.getTitle());
        assertEquals(PiratesAhoy.getText(6), ((StringItem) menu.get(0)).getText());
        Phone.pause(700);
        assertEquals(aim, PiratesAhoy.aimDirection, "the game stands while the menu shows");

        // Command 76 resumes in the same sub-state with the same ship.
        Phone.command(76);
        Phone.shows(11);
        assertEquals(203, PiratesAhoy.subState);
        assertEquals(ship, PiratesAhoy.currentShip);
        Phone.waitFor("the aim turning again", 2000, () -> PiratesAhoy.aimDirection != aim);

        Phone.key(-22);
        Phone.shows(12);
        // Command 98 leaves the game: the menu (screen 4) shows and gameScreen is null.
        Phone.command(98);
        Phone.shows(4);
        assertEquals(null, Phone.field("gameScreen"));
    }
}
