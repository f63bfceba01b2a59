/*
 * Checks how getText returns entries from the language table, including edge indexes and line
 * breaks, and that wrapText splits a long text into lines that fit a pixel width without losing
 * words. Phone.start() runs once before both tests.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 13: the texts of lang/cs.lng as readString() decodes them, and wrapText(). */
class TextsTest {

    @BeforeAll
    static void start() {
        Phone.start();
    }

    @Test
    void readStringFollowsItsRules() {
        assertEquals(" ", PiratesAhoy.getText(1023));
        // An index beyond the table gives an empty string rather than an exception.
        assertEquals("", PiratesAhoy.getText(30000), "an index past the table");
        assertEquals("", PiratesAhoy.getText(20), "an index the game leaves empty");
        assertEquals("Vibrace", PiratesAhoy.getText(97));
        String help = PiratesAhoy.getText(29);
        // Text 29 must contain a line break after its first character and no carriage return.
        assertTrue(help.indexOf('\n') > 0 && help.indexOf('\r') < 0, "\\r becomes a line break");
    }

    @Test
    void longTextsWrapWithinTheWidth() {
        // By the MIDP constants, this is the system face, bold, at medium size.
        Font font = Font.getFont(0, 1, 0);
        String text = PiratesAhoy.getText(29);
        String[] lines = PiratesAhoy.wrapText(text, font, 120);
        assertTrue(lines.length > 3);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(font.stringWidth(lines[i]) <= 120, lines[i]);
            joined.append(lines[i]).append(' ');
        }
        // Both sides become newlines turned into spaces, runs of spaces collapsed, and ends
        // trimmed, so "a\n  b" and "a b" compare equal. Wrapping may change spacing but must not
        // drop or reorder words.
        assertEquals(text.replace('\n', ' ').replaceAll(" +", " ").trim(), joined.toString().replaceAll(" +", " ").trim());
        // A short word within the width stays on one line.
        assertEquals(1, PiratesAhoy.wrapText("Ano", font, 120).length);
    }
}
