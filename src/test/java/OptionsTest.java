/*
 * Sets the sound and vibration options in the options list, restarts the MIDlet on the same record
 * store and checks the options are read back. It then shows playSound() obeying the sound flag.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.microedition.lcdui.List;
import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;

/** Job 9: sound and vibration, stored in the record store, read back at the next start, obeyed. */
class OptionsTest {

    @Test
    void optionsAreStoredReadBackAndObeyed() {
        // A file record store under an id unique to this run, so the first start finds no stored
        // options and both are on; the restart reuses the same id.
        String[] phone = {"--rms", "file", "--id", "options" + System.nanoTime()};
        Phone.startAtMenu(phone);
        Phone.choose(77);
        Phone.shows(6);
        List options = (List) Phone.current();
        assertEquals(PiratesAhoy.getText(93), options.getString(0));
        assertEquals(PiratesAhoy.getText(97), options.getString(1));
        assertArrayEquals(new boolean[] {true, true}, selected(options), "both are on at the first start");
        // Item 0 is sound and item 1 vibration: this turns sound off and leaves vibration on.
        options.setSelectedFlags(new boolean[] {false, true});
        Phone.command(7);
        Phone.shows(4);
        assertArrayEquals(new boolean[] {false, true}, PiratesAhoy.optionFlags);

        Object first = PiratesAhoy.instance;
        Phone.start(phone);
        assertNotSame(first, PiratesAhoy.instance);
        assertArrayEquals(new boolean[] {false, true}, PiratesAhoy.optionFlags, "read back at the new start");

        // players[1] is sound 11's player. With sound off it stays the same object and stays
        // PREFETCHED; it starts once optionFlags[0] is true again.
        Object prefetched = PiratesAhoy.soundPlayer.players[1];
        PiratesAhoy.soundPlayer.playSound(11);
        assertSame(prefetched, PiratesAhoy.soundPlayer.players[1]);
        assertEquals(Player.PREFETCHED, ((Player) prefetched).getState(), "sound off plays nothing");
        PiratesAhoy.optionFlags[0] = true;
        PiratesAhoy.soundPlayer.playSound(11);
        assertEquals(Player.STARTED, ((Player) prefetched).getState());
    }

    static boolean[] selected(List list) {
        boolean[] flags = new boolean[list.size()];
        list.getSelectedFlags(flags);
        return flags;
    }
}
