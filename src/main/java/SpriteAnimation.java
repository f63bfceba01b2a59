/*
 * Draws one frame of a sprite sheet laid out as a grid of equal cells, counted left to right and
 * then top to bottom, at a set position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteAnimation {
    private int offsetX, offsetY;
    private boolean enabled = true;
    public int frameWidth, frameHeight;
    public int columns, rows;
    public int frameCount;
    private int currentFrame;
    public int yShift;
    private Image image;

    SpriteAnimation(Image image, int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.yShift = 0;

        // Integer division drops partial cells, with at least one column and one row. A 128x64
        // image with 64x64 frames gives 2 columns, 1 row and 2 frames.
        columns = image.getWidth() / frameWidth;
        if (columns < 1)
            columns = 1;
        rows = image.getHeight() / frameHeight;
        if (rows < 1)
            rows = 1;
        frameCount = columns * rows;
        this.image = image;
    }

    void setFrame(int frameId) {
        currentFrame = frameId % frameCount;
    }

    void setPosition(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    void draw(Graphics g) {
        if (!enabled || image == null) 
            return;
        
        int column = currentFrame % columns;
        int row = currentFrame / columns % rows;
        
        // yShift moves the frame down and trims as many rows from its bottom; with yShift 10 and
        // height 41, the top 31 rows show.
        g.setClip(offsetX, yShift + offsetY, 
        frameWidth,
        frameHeight - yShift);
        // The whole sheet is offset so the chosen cell lands in the clip. With 2 columns and 2
        // rows, frame 3 is column 1, row 1.
        g.drawImage(image, offsetX - column * frameWidth,
                yShift - row * frameHeight + offsetY,
                Graphics.LEFT | Graphics.TOP);
        g.setClip(0, 0, 240, 299);
    }

    public Image getImage() {
        return image;
    }
}
