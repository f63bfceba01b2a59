/*
 * Walks the help list and its three forms, the about form and the exit entry, all from the main
 * menu, on one MIDlet started once for the three tests. Each form is closed with command 7, back
 * to the list (screen 7) or the menu (screen 4), so every test starts from the menu. Exit ends the
 * MIDlet, so it carries the highest @Order: JUnit runs methods without an @Order before it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/** Jobs 10, 11 and 12: the help list and its three forms, the about form, exit. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HelpAndAboutTest {

    @BeforeAll
    static void start() {
        Phone.startAtMenu();
    }

    /**
     * Counts a form's ImageItems, here the pictures of the bonuses or ships.
     */
    static int images(Form form) {
        int images = 0;
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof ImageItem) {
                images++;
            }
        }
        return images;
    }

    @Test
    void helpOpensItsThreeFormsAndGoesBack() {
        Phone.choose(28);
        Phone.shows(7);
        assertEquals(PiratesAhoy.getText(28), Phone.current().getTitle());

        Phone.choose(40);
        Phone.shows(19);
        Form game = (Form) Phone.current();
        assertEquals(279, game.getHeight(), "the bottom 20 pixels are the soft-key labels' bar");
        assertEquals(PiratesAhoy.getText(29), ((StringItem) game.get(0)).getText());
        // indexOf above 0 means text 44 appears inside the second item, not at its start.
        assertTrue(((StringItem) game.get(1)).getText().indexOf(PiratesAhoy.getText(44)) > 0, "the keys");
        Phone.command(7);
        Phone.shows(7);

        Phone.choose(41);
        Phone.shows(20);
        assertEquals(PiratesAhoy.getText(41), Phone.current().getTitle());
        assertEquals(4, images((Form) Phone.current()), "the four bonuses");
        Phone.command(7);
        Phone.shows(7);

        Phone.choose(39);
        Phone.shows(21);
        assertEquals(PiratesAhoy.getText(39), Phone.current().getTitle());
        assertEquals(4, images((Form) Phone.current()), "the four ships");
        Phone.command(7);
        Phone.shows(7);

        // The second command 7 leaves the help list for the menu.
        Phone.command(7);
        Phone.shows(4);
    }

    @Test
    void aboutShowsTheYearTheMakerTheNameAndTheVersion() {
        Phone.choose(3);
        Phone.shows(8);
        String about = ((StringItem) ((Form) Phone.current()).get(0)).getText();
        // The about text joins the year, text 96, the name and the version with newlines.
        assertEquals("(c) 2005,\n" + PiratesAhoy.getText(96) + "\nPirates Ahoy!\n1.0.0", about);
        Phone.command(7);
        Phone.shows(4);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void exitEndsTheMidlet() {
        // The MIDlet object is kept so the wait can notice when MIDletBridge reports another one,
        // or none.
        Object game = MIDletBridge.getCurrentMIDlet();
        Phone.choose(87);
        Phone.waitFor("the end of the MIDlet", 5000, () -> MIDletBridge.getCurrentMIDlet() != game);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
