/*
 * Starts the emulated phone and checks the startup sequence: the first splash's size and key
 * codes, that sound 0 is ready, that screen 2 and then the main menu List appear on their own, how
 * sound 0 is replayed, and the menu's title and entries. Elapsed times are measured from a clock
 * reading taken right after start. playing() reads SoundManager's playingIndex field through
 * reflection.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.jupiter.api.Test;

/** Job 1: the host starts the MIDlet; two splashes, then the main menu. */
class StartTest {

    @Test
    void splashesLeadByThemselvesToTheMainMenu() throws ReflectiveOperationException {
        Phone.start();
        // Taken just after start, so both timing checks below count from when the first splash
        // appeared.
        long shown = System.currentTimeMillis();
        GameScreen splash = (GameScreen) Phone.current();
        assertEquals(240, splash.getWidth());
        assertEquals(299, splash.getHeight());
        int[] actions = {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE};
        // Expected key codes for UP, DOWN, LEFT, RIGHT and FIRE, in that order.
        int[] motorola = {-1, -6, -2, -5, -20};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(motorola[i], splash.getKeyCode(actions[i]));
        }
        assertNotNull(PiratesAhoy.soundPlayer.players[0], "sound 0 is made ready at the start");
        Phone.waitFor("the second splash", 5000, () -> Phone.screen() == 2);
        // Checking for 2500 ms instead of 3000 leaves half a second of slack for timer timing.
        assertTrue(System.currentTimeMillis() - shown >= 2500, "the first splash stays 3 s");
        Phone.waitFor("the main menu", 5000, () -> Phone.screen() == 4 && Phone.current() instanceof List);
        // 5500 is two 3 s splashes less the same 500 ms slack.
        assertTrue(System.currentTimeMillis() - shown >= 5500, "the second splash stays 3 s");

        assertNull(PiratesAhoy.soundPlayer.players[0], "the second splash played sound 0, which is not kept");
        // Playing 11 first means the later playingIndex check can pass only if playSound(0) set
        // it.
        PiratesAhoy.soundPlayer.playSound(11);
        PiratesAhoy.soundPlayer.playSound(0);
        assertEquals(0, playing(), "sound 0 again is loaded anew and played");
        assertNull(PiratesAhoy.soundPlayer.players[0]);

        List menu = (List) Phone.current();
        assertEquals("Pirates Ahoy!", menu.getTitle());
        // Text-table indexes of the seven menu entries, in menu order.
        int[] items = {94, 23, 42, 77, 28, 3, 87};
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(PiratesAhoy.getText(items[i]), menu.getString(i));
        }
        assertEquals("Nová hra", menu.getString(0));
        assertEquals("Konec", menu.getString(6));
    }

    /** The index in the sound table of the sound SoundManager last started. */
    static int playing() throws ReflectiveOperationException {
        Field playing = SoundManager.class.getDeclaredField("playingIndex");
        // This lets the test read the field whatever its access level.
        playing.setAccessible(true);
        return playing.getInt(PiratesAhoy.soundPlayer);
    }
}
