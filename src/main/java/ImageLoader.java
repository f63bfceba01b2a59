/*
 * Runs as a background thread that fills empty slots of PiratesAhoy.sprites and PiratesAhoy.images
 * from bundled PNG files. It then leaves the loading state by switching to the screen queued for
 * after loading. Slots that are already filled are kept, and an IOException just leaves its slot
 * null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

class ImageLoader extends Thread {
    public void run() {
        if (PiratesAhoy.sprites[20] == null) {
            try {
                PiratesAhoy.sprites[20] = 
                        new SpriteAnimation(Image.createImage("/images/25.png"),
                        41, 41);
            } catch (IOException e) {
                
            }
        }
        
        if (PiratesAhoy.sprites[17] == null) {
            try {
                PiratesAhoy.sprites[17] = 
                        new SpriteAnimation(Image.createImage("/images/19.png"),
                        64, 64);
            } catch (IOException e) {
                
            }
        }
        
        if (PiratesAhoy.sprites[19] == null) {
            try {
                PiratesAhoy.sprites[19] = 
                        new SpriteAnimation(Image.createImage("/images/24.png"),
                        21, 24);
            } catch (IOException e) {
                
            }
        }
        
        if (PiratesAhoy.images[1] == null) {
            try {
                PiratesAhoy.images[1] = 
                    Image.createImage("/images/21.png");
            } catch (IOException e) {
                
            }
        }
        
        // The queued screen is read before it is reset to -1, so this order matters. The change
        // happens even if some loads failed.
        PiratesAhoy.setLoadingPending(false);
        PiratesAhoy.changeScreen(PiratesAhoy.getScreenAfterLoading());
        
        PiratesAhoy.setScreenAfterLoading(-1);
    }
}
