/*
 * Plays one game of one person against one computer ship to its end. The cheat keys sink the
 * computer in round one and the person's own ship in round two. The test checks the points, the
 * sounds, the rounds counted and the best score stored in the record store.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

/** Jobs 2 and 14: a game of one person against the computer, from the menu to its end and back. */
class OnePlayerGameTest {

    /**
     * With two ships, the person's ship is 0 if ship 0 is human, else 1.
     */
    static int person() {
        return Phone.human(0) ? 0 : 1;
    }

    static int state(int sound) {
        return ((Player) PiratesAhoy.soundPlayer.players[sound]).getState();
    }

    @Test
    void aGameOfTwoShipsToItsEnd() throws Exception {
        Phone.startAtMenu();
        Phone.newGame(92, 24);
        Phone.reaches(210, 5000);
        Phone.untilTheSea(60000);  // before the first turn: the computer may play first and hit
        int person = person();
        int computer = 1 - person;
        assertEquals(2, PiratesAhoy.shipCount);
        assertNotEquals(Phone.ship(0, 20), Phone.ship(1, 20), "each ship has its own kind from the wheel");
        assertEquals(100, Phone.ship(person, 8));
        Phone.untilPersonsTurn(60000);

        Phone.cheatKeys();
        // 7 hands the turn to the computer so sink() can drain its energy, and 7 again brings the
        // turn back to the person.
        Phone.key('7');
        Phone.sink(computer);
        Phone.key('7');
        assertEquals(person, PiratesAhoy.currentShip);
        Phone.playTurn();
        assertEquals(1, Phone.ship(computer, 19), "sunk");
        assertEquals(2, Phone.ship(person, 23), "a ship sunk counts as many points as there are ships");
        assertEquals(Player.STARTED, state(1), "a sinking ship plays sound 11");
        Phone.key(-20);
        Phone.reaches(209, 2000);
        // 2 for the sunk ship plus 2 * 2 for surviving the round gives 6.
        assertEquals(6, Phone.ship(person, 23), "the round's survivor gets twice as many");
        assertEquals(1, PiratesAhoy.roundsPlayed);

        Phone.untilPersonsTurn(60000);
        assertEquals(0, Phone.ship(computer, 19), "a new round, both afloat");
        Phone.sink(person);
        Phone.playTurn();
        // 6 - 2 for the person's own sunk ship gives 4, which becomes the new best score, stored
        // as the record's first byte.
        assertEquals(4, Phone.ship(person, 23), "the person's own ship sunk costs as many points");
        Phone.key(-20);
        Phone.reaches(207, 2000);
        assertEquals(Player.STARTED, state(2), "the game's end plays sound 2");
        assertTrue(PiratesAhoy.bestChanged);
        Phone.key(-20);
        Phone.shows(4);
        RecordStore store = RecordStore.openRecordStore("ByteStorage2", false);
        assertEquals(4, store.getRecord(1)[0]);
        store.closeRecordStore();
        assertEquals(4, PiratesAhoy.bestScore);
    }
}
