/*
 * Runs two two-person games of one round each, one with a single winner and one tied, then the
 * demo of computer ships, all on one MIDlet. playOneRound() goes through the several-players
 * menus, turns the cheat keys on if they are not yet on, and sinks the current person's ship.
 * cheatEnabled stays set across games, and the demo test sinks with cheat key 4 too, so it needs
 * the tests before it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 4 and 5: people against each other on one phone, and the computer playing itself. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SeveralPlayersAndDemoTest {

    @BeforeAll
    static void start() {
        Phone.startAtMenu();
    }

    /** Two persons, two ships, one round: the ship of the current person sinks on its own turn. */
    static int playOneRound() {
        Phone.newGame(74, 0);
        Phone.shows(17);
        assertEquals(PiratesAhoy.getText(8), Phone.current().getTitle());
        Phone.choose(9);
        Phone.untilPersonsTurn(60000);
        assertTrue(Phone.human(0) && Phone.human(1), "every ship is a person's");
        // The flag lasts past the first game, so the code is typed only in the first call.
        if (!PiratesAhoy.cheatEnabled) {
            Phone.cheatKeys();
        }
        int loser = PiratesAhoy.currentShip;
        Phone.sink(loser);
        Phone.playTurn();
        Phone.key(-20);
        Phone.reaches(209, 2000);
        assertEquals(1, PiratesAhoy.roundsPlayed);
        // Sinking one's own ship costs 2, the ship count; the survivor gets 2 * 2 = 4.
        assertEquals(-2, Phone.ship(loser, 23));
        assertEquals(4, Phone.ship(1 - loser, 23), "the round's survivor scores");
        return loser;
    }

    /** The winner the game's end names, once its wheel has stopped. */
    static int winner() {
        // The wheel picks among leaderCount leaders; the winner is the leader at wheelIndex.
        Phone.waitFor("the winner", 10000, () -> PiratesAhoy.wheelStopped);
        return PiratesAhoy.leaders[PiratesAhoy.wheelIndex];
    }

    @Test
    @Order(1)
    void aGameOfTwoPersonsEndsWithItsWinner() {
        int loser = playOneRound();
        Phone.key(-20);
        Phone.reaches(207, 2000);
        assertEquals(1, PiratesAhoy.leaderCount, "one leader");
        assertEquals(1 - loser, winner());
        Phone.key(-20);
        Phone.shows(4);
    }

    @Test
    @Order(2)
    void aTieEndsOnOneOfTheLeaders() {
        int loser = playOneRound();
        // Six presses of 8 take the survivor from 4 to -2, tying it with the loser.
        for (int i = 0; i < 6; i++) {
            Phone.key('8');
        }
        assertEquals(-2, Phone.ship(1 - loser, 23));
        Phone.key(-20);
        Phone.reaches(207, 2000);
        assertEquals(2, PiratesAhoy.leaderCount, "two leaders on the wheel");
        int winner = winner();
        assertTrue(winner == 0 || winner == 1);
        Phone.key(-20);
        Phone.shows(4);
    }

    @Test
    @Order(3)
    void theDemoPlaysItselfToItsEnd() {
        Phone.choose(23);
        Phone.reaches(210, 5000);
        // In each of three rounds the current computer ship is sunk at 212 with cheat key 4, and
        // 209 ends the round; after the third, the game ends at 207.
        for (int round = 1; round <= 3; round++) {
            Phone.reaches(212, 60000);
            assertTrue(!Phone.human(0) && !Phone.human(1), "two computer ships");
            Phone.sink(PiratesAhoy.currentShip);
            Phone.reaches(209, 60000);
            assertEquals(round, PiratesAhoy.roundsPlayed);
        }
        Phone.reaches(207, 10000);
        int winner = winner();
        // The named winner must have the higher of the two ships' points.
        assertEquals(Math.max(Phone.ship(0, 23), Phone.ship(1, 23)), Phone.ship(winner, 23), "the winner leads");
        Phone.pause(3000);
        assertEquals(207, PiratesAhoy.subState, "the winner stays named until a key");
        Phone.key(-20);
        Phone.shows(4);
    }
}
