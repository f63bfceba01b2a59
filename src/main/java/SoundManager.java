/*
 * Plays sounds through MIDP media Players, looked up by the id in each soundTable row. The
 * constructor creates Players ahead of time for rows whose preload flag is 1. playSound stops
 * every Player, loads one if needed and starts it, while stopSound and stopAll stop Players
 * without releasing them. players is indexed like soundTable, and playingIndex remembers the last
 * Player started.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundManager {
    // id, file number, preload flag, keep-after-play flag, format, loop count, ...
    private byte[][] soundTable = new byte[][] {
            { 0, 0, 1, 0, 6, 0, 0, 0, 3 },
            { 11, 9, 1, 1, 6, 0, 0, 0, 1 },
            { 2, 10, 1, 1, 6, 0, 0, 0, 2 },
    };
    
    /**
     * Holds a Player or null for each soundTable row. A slot is null when it was never loaded,
     * when creation failed, or after a one-shot sound was started.
     */
    Object[] players;
    private int activeIndex;
    private int playingIndex;

    public void initPlayers() {

        players = new Object[soundTable.length];
        for (int i = 0; i < soundTable.length; i++) {
            if (soundTable[i][2] == 1) {
                loadPlayer(i);
            }
        }
    }

    public void playSound(int index) {
        activeIndex = findIndex(index);
        if (activeIndex < 0) {
            return;
        }
        // When PiratesAhoy.optionFlags[0] is false, nothing is stopped or started.
        if (!PiratesAhoy.optionFlags[0])
            return;

        for (int i = 0; i < players.length; i++) {
            stopPlayer(i);
        }

        // Rows not marked for preloading, or whose Player was dropped after a one-shot play, are
        // loaded here. loadPlayer returns at once if a Player already exists.
        if (soundTable[activeIndex][2] == 1 && players[activeIndex] != null) {
            startPlayer(activeIndex);
        } else {
            loadPlayer(activeIndex);
            startPlayer(activeIndex);
        }

    }

    public void stopSound(int index) {
        int i = findIndex(index);
        
        if (i < 0) {
            return;
        }

        stopPlayer(i);
    }

    public void stopAll() {
        int i = soundTable.length;
        while (--i >= 0) {
            stopPlayer(i);
        }
    }

    private void stopPlayer(int index) {
        // Only formats 6, 7 and 10 ever get a Player, so other rows have nothing to stop.
        switch (soundTable[index][4]) {
        case 6:
        case 7:
        case 10:
            if (players[index] != null) {
                Player player = (Player) players[index];
                try {
                    player.stop();
                } catch (Exception e) {
                }
            }
            break;
        }
    }

    private void loadPlayer(int index) {
        InputStream in;
        String fileExt = null;
        String mime = null;

        if (players[index] != null) {
            return;
        }

        // Any other format leaves both strings null, and no Player is created.
        switch (soundTable[index][4]) {
        case 6:
            // midi
            fileExt = ".mid";
            mime = "audio/midi";
            break;
        case 7:
            // imelody
            fileExt = ".iml";
            mime = "audio/imelody";
            break;
        case 10:
            // amr
            fileExt = ".amr";
            mime = "audio/amr";
            break;
        }

        // The resource name joins the file number and the extension; for example, file number 3
        // with format 6 gives /sounds/3.mid.
        if (players[index] == null && fileExt != null && mime != null) {
            in = getClass().getResourceAsStream(
                    "/sounds/" + soundTable[index][1]
                            + fileExt);
            try {
                players[index] = Manager.createPlayer(in, mime);
                if (players[index] != null) {
                    ((Player) players[index]).prefetch();
                }
            } catch (Exception e) {
                // If createPlayer throws, the stream is closed and the slot stays null, so
                // startPlayer later does nothing for that row.
                try {
                    in.close();
                } catch (Exception e2) {
                }
            }
        }

    }

    private void startPlayer(int index) {
        switch (soundTable[index][4]) {
        case 6:
        case 7:
        case 10:
            boolean notStopped = true;
            // Repeats stop until the Player no longer reports STARTED.
            while (notStopped && players[index] != null) {
                Player player = (Player) players[index];
                for (int i = 0; i < players.length; i++) {
                    try {
                        player.stop();
                    } catch (Exception e) {
                    }
                }
                notStopped = false;
                for (int i = 0; i < players.length; i++) {
                    if (player.getState() == Player.STARTED) {
                        notStopped = true;
                    }
                }
            }
            if (players[index] != null) {
                Player player = (Player) players[index];
                if (player.getState() == Player.PREFETCHED) {                
                    // A new sound starts only when the last started Player is gone or is not in
                    // STARTED.
                    if (players[playingIndex] == null || 
                            ((Player) players[playingIndex]).getState() != Player.STARTED) {
                        
                        // The stored count is extra repeats: 0 gives setLoopCount(1), which plays
                        // once, and any negative value loops without end.
                        if (soundTable[index][5] < 0) {
                            player.setLoopCount(-1);
                        } else {
                            player.setLoopCount(soundTable[index][5] + 1);
                        }
                        try {
                            player.start();
                            try {
                                player.setMediaTime(0);
                            } catch (Exception e) {
                            }
                            playingIndex = index;
                        } catch (Exception e) { }
                        // With the keep flag at 0, the slot is cleared after starting, so the next
                        // playSound reloads it.
                        if (soundTable[index][3] == 0) {
                            players[index] = null;
                        }
                    }
                }  
            }
            break;
        }

    }

    /**
     * Returns the first row whose id matches, or -1 when none does.
     */
    private int findIndex(int id) {

        for (int i = 0; i < soundTable.length; i++) {
            if (soundTable[i][0] == id) {
                return i;
            }
        }
        return -1;
    }
    
    public SoundManager() {
        initPlayers();
    }
}
