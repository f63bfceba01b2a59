import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * The phone of the tests: starts PiratesAhoy in MicroEmulator, headless, on the device in device/,
 * with the system class loader so that the test and the game share one PiratesAhoy class,
 * and drives it through the game's own entry points as a player would.
 */
final class Phone {

    private Phone() {
    }

    /** Starts the MIDlet as the phone does: the host calls startApp(), the first splash shows. */
    static void start(String... options) {
        // The caller's options go first and the MIDlet class name stays last.
        String[] args = {"--usesystemclassloader", "--device", "device/device.xml", "--propertiesjad",
            "src/main/manifest/MANIFEST.MF", "--quiet", "PiratesAhoy"};
        String[] all = new String[options.length + args.length];
        System.arraycopy(options, 0, all, 0, options.length);
        System.arraycopy(args, 0, all, options.length, args.length);
        // The phone runs on a daemon thread, so the test goes on and the JVM can end while the
        // MIDlet still runs.
        Thread phone = new Thread(() -> Headless.main(all));
        phone.setDaemon(true);
        phone.start();
        waitFor("the first splash", 20000, () -> screen() == 1 && current() instanceof GameScreen);
    }

    /** Starts the MIDlet and skips the splash with a key, as a player does. */
    static void startAtMenu(String... options) {
        start(options);
        key(-20);
        shows(4);
    }

    /** Waits until screen id is the one the phone shows. */
    static void shows(int id) {
        // The displayed screen must also be the game's own currentDisplay, not only have the right
        // id.
        BooleanSupplier shown = () -> screen() == id && current() != null && current() == field("currentDisplay");
        waitFor("screen " + id, 5000, shown);
        pause(100);  // showScreen() sets the state before it sets the screen: once more when it is done
        waitFor("screen " + id, 5000, shown);
    }

    /** Chooses the way to a new game in the menus: one player (92) or several (74), then the number of ships. */
    static void newGame(int players, int ships) {
        choose(94);
        shows(9);
        choose(players);
        // After one player (92) the ship count list is screen 18, and after several players it is
        // screen 16.
        shows(players == 92 ? 18 : 16);
        choose(ships);
    }

    /** Ship i's value in slot n of shipData: 28 ints a ship. */
    static int ship(int i, int n) {
        return PiratesAhoy.shipData[i * 28 + n];
    }

    static boolean human(int i) {
        // A ship index outside 0 to shipCount - 1 is never a person's. Slot 22 is 1 on a person's
        // ship.
        return i >= 0 && i < PiratesAhoy.shipCount && ship(i, 22) == 1;
    }

    /** Waits for sub-state state of the game screen, and for the game to have entered it. */
    static void reaches(int state, long millis) {
        waitFor("sub-state " + state, millis, () -> screen() == 11 && PiratesAhoy.subState == state);
        // The 50 ms lets the game start its work in the new state before the caller goes on.
        pause(50);
    }

    /**
     * Plays on as a person who only presses the select key where a person's key is awaited (the wheel, the
     * turn's end, the round's end), until the current ship is a person's and waits for its key (208).
     */
    static void untilPersonsTurn(long millis) {
        playUntil("a person's turn", millis,
                () -> screen() == 11 && PiratesAhoy.subState == 208 && human(PiratesAhoy.currentShip));
    }

    /** Plays on as untilPersonsTurn does until the sea is laid out, before anyone's first turn (208 or 213). */
    static void untilTheSea(long millis) {
        playUntil("the sea", millis, () -> screen() == 11 && (PiratesAhoy.subState == 208 || PiratesAhoy.subState == 213));
    }

    private static void playUntil(String what, long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            int state = PiratesAhoy.subState;
            // Keys go only to the game screen, since key() needs the canvas. A person's wheel is
            // stopped, and a computer's is left to turn alone.
            if (screen() == 11 && (state == 212 || state == 209
                    || state == 210 && human(PiratesAhoy.currentShip) && !PiratesAhoy.wheelStopped)) {
                key(-20);
            }
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what + ": sub-state " + state);
            }
            pause(150);
        }
        pause(50);
    }

    /** A person's turn: the wait, the aim and the power each taken with the select key, then the sail and the shot. */
    static void playTurn() {
        // Select is pressed at 208, 203 and 204 in that order, each step waiting for the next
        // sub-state.
        key(-20);
        reaches(203, 2000);
        key(-20);
        reaches(204, 2000);
        waitFor("the sail", 5000, () -> {
            if (PiratesAhoy.subState == 204) {
                key(-20);  // taken when the ship has turned to the aim
            }
            pause(100);
            return PiratesAhoy.subState != 204;
        });
        reaches(212, 40000);
    }

    /** Turns the cheat keys on (job 7), which make a game short. */
    static void cheatKeys() {
        key('0');
        type("46374263");
        key('0');
    }

    /** The cheat key 4 takes the energy of the current ship. */
    static void sink(int ship) {
        if (PiratesAhoy.currentShip != ship) {
            fail("ship " + ship + " is not the current one");
        }
        // Each 4 takes at least 20 energy, so from 100 at most five presses are needed. The loop
        // stops at 0 or below.
        while (ship(ship, 8) > 0) {
            key('4');
        }
    }

    /** Types the digits of a number on the keypad. */
    static void type(String digits) {
        for (int i = 0; i < digits.length(); i++) {
            key(digits.charAt(i));
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The count is never reset, so callers compare it before and after.
     */
    static int vibrations;

    /** Counts the calls of Display.vibrate from now on: the phone's device is wrapped. */
    static void countVibrations() {
        Device device = DeviceFactory.getDevice();
        // Every Device call goes through to the original device, and only vibrate is counted.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("vibrate")) {
                        vibrations++;
                    }
                    return method.invoke(device, args);
                }));
    }

    /** A key pressed and released on the game's canvas. */
    static void key(int code) {
        // This fails with a ClassCastException when a form or list is current.
        GameScreen canvas = (GameScreen) current();
        // Both calls run on the test thread, straight on the canvas.
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }

    static DisplayAccess display() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        // This is null while no MIDlet is running, and so is current().
        return access == null ? null : access.getDisplayAccess();
    }

    static Displayable current() {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The message gives the screen, sub-state and displayed screen seen at the
                // timeout.
                fail("waited in vain for " + what + ": screen " + screen() + ", sub-state " + PiratesAhoy.subState
                        + ", showing " + current());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A static field of PiratesAhoy, private ones too. */
    static Object field(String name) {
        try {
            Field field = PiratesAhoy.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen id that showScreen() shows. */
    static int screen() {
        Object state = field("gameState");
        // -1 stands for a gameState that is still null.
        return state == null ? -1 : ((Integer) state).intValue();
    }

    /** Selects the item with text i in the current list, as the select key does. */
    static void choose(int text) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(PiratesAhoy.getText(text))) {
                // The item is selected first, then SELECT_COMMAND is sent, as the phone's select
                // key does.
                list.setSelectedIndex(i, true);
                display().commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        fail("no item " + PiratesAhoy.getText(text) + " in " + list.getTitle());
    }

    /** Fires the current screen's command labelled with text i. */
    static void command(int text) {
        Displayable screen = current();
        try {
            // getCommands is read by reflection, and a command is matched by its label text.
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            Vector all = (Vector) commands.invoke(screen);
            for (int i = 0; i < all.size(); i++) {
                Command command = (Command) all.elementAt(i);
                if (command.getLabel().equals(PiratesAhoy.getText(text))) {
                    display().commandAction(command, screen);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        fail("no command " + PiratesAhoy.getText(text) + " on " + screen);
    }
}
