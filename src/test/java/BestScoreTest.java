/*
 * Writes a best score straight into the record store, then opens the best score form from the menu
 * and drives its reset command, once cancelled and once confirmed. It checks the form's text after
 * each step and the stored record at the end.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

/** Job 8: the best score form shows the stored best score; reset asks, then stores 0. */
class BestScoreTest {

    static String shown() {
        Form form = (Form) Phone.current();
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    void showsTheStoredBestScoreAndResetsIt() throws Exception {
        Phone.startAtMenu();
        RecordStore store = RecordStore.openRecordStore("ByteStorage2", true);
        // Four bytes, low byte first: 0xd2 + 0x04 * 256 = 210 + 1024 = 1234, the score the form
        // must show.
        store.addRecord(new byte[] {(byte) 0xd2, 0x04, 0, 0}, 0, 4);
        store.closeRecordStore();
        Phone.choose(42);
        Phone.shows(5);
        Phone.command(7);
        Phone.shows(4);
        Phone.choose(42);
        Phone.shows(5);
        assertEquals(PiratesAhoy.getText(42), Phone.current().getTitle());
        assertEquals(" " + PiratesAhoy.getText(19) + ":\n  1234", shown());

        // Command 17 opens confirm screen 10; 76 cancels and leaves the score as it was, while 98
        // confirms and stores 0.
        Phone.command(17);
        Phone.shows(10);
        assertEquals(PiratesAhoy.getText(6), shown());
        Phone.command(76);
        Phone.shows(5);
        assertEquals(" " + PiratesAhoy.getText(19) + ":\n  1234", shown());

        Phone.command(17);
        Phone.shows(10);
        Phone.command(98);
        Phone.shows(5);
        assertEquals(" " + PiratesAhoy.getText(19) + ":\n  0", shown());
        store = RecordStore.openRecordStore("ByteStorage2", false);
        // After the reset, record 1 holds four zero bytes.
        assertArrayEquals(new byte[4], store.getRecord(1));
        store.closeRecordStore();
    }
}
