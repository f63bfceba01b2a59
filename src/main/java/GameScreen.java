/*
 * Shows the game on a full-screen GameCanvas in one of two modes, picked by bit 0x1000 of flags.
 * In the first, a thread updates, paints and flushes through PiratesAhoy in a timed loop, and key
 * events are forwarded. In the second, one painted screen waits for a key release or frameDelay
 * ms, then calls handleCommand.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements Runnable {
    private PiratesAhoy game;
    private int frameDelay;
    private int flags;
    public boolean running;
    public boolean rendering;
    private long lastFrameTime;

    
    public void paint(Graphics g)
    {
        super.paint(g);
    }
    
    public void startLoop(boolean newRun, boolean newRedraw)
    {
        this.running = newRun;
        this.rendering = newRedraw;
        new Thread(this).start();
    }
    
    public GameScreen(PiratesAhoy game, int frameDelay, int flags)
    {
        // Passing false keeps key events flowing to keyPressed, keyRepeated and keyReleased.
        super(false);
        this.game = game;
        this.frameDelay = frameDelay;
        this.flags = flags;
        this.setFullScreenMode(true);
    }
    
    protected void keyPressed(int keyCode)
    {
        // Key code -22 is skipped on press and is handed to handleKey on release instead.
        if ((flags & 0x1000) != 0 && keyCode != -22)
        {
            PiratesAhoy.handleKey(keyCode);
        }
    }

    protected void keyRepeated(int keyCode) {
        if ((flags & 0x1000) != 0)
        {
            PiratesAhoy.handleKey(keyCode);
        }
        
    }
    protected void keyReleased(int keyCode)
    {
        if ((flags & 0x1000) != 0)
        {
            if (keyCode == -22)
            {
                PiratesAhoy.handleKey(keyCode);
            }
            else
            {
                PiratesAhoy.onKeyReleased(keyCode);
            }
        }
        else
        {
            // any key ends the waiting screen
            flags = 4;
            // Setting 4 clears bit 0x1000, so run later sends 4 | 0x400 rather than the original
            // flags. notifyAll wakes the wait in run early.
            synchronized (this)
            {
                this.notifyAll();
            }
        }
    }
    
    public void run()
    {
        if ((flags & 0x1000) != 0)
        {
            // This is a do-while, so one pass runs even if running was already false.
            do
            {
                if (rendering)
                {
                    PiratesAhoy.updateBattle();
                    PiratesAhoy.paint(getGraphics());
                    flushGraphics();
                }
                long currentTime = System.currentTimeMillis();
                // lastFrameTime starts at 0, so the first pass never sleeps. After that, 30 ms of
                // work gives a 70 ms sleep, which keeps passes at least 100 ms apart.
                long delay = currentTime - lastFrameTime;
                if (delay < 100)
                {
                    try
                    {
                        Thread.sleep(100 - delay);
                    }
                    catch (Exception e) {}
                }
                lastFrameTime = System.currentTimeMillis();
            } while (running);
        }
        else
        {
            synchronized (this)
            {
                PiratesAhoy.paint(getGraphics());
                this.flushGraphics();
                try
                {
                    // wait(0) waits until notified, so with a frameDelay of 0 only a key release
                    // ends this screen.
                    this.wait(frameDelay);
                }
                catch (Exception e) {}
            }
            PiratesAhoy.handleCommand(flags | 0x400, false);
        }
    }
    
    public void hideNotify()
    {
        game.pauseApp();
    }
    
    public void showNotify()
    {
        PiratesAhoy.resyncClock = true;
    }
}
