/*
 * Renders one frame of the world, reads the back buffer, makes it opaque, writes it to local
 * storage as screenshot.png and passes that file to the share panel. The world has to be drawn
 * into the back buffer before the pixels are read, so render runs first.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Captures the world to a PNG for the share panel.
 */
public class ScreenshotFactory {

    public ScreenshotFactory() {
    }

    /**
     * Draws the world (no interface) and hands the frame to the share panel as screenshot.png.
     */
    public static void shareScreenshot(GameWorld world) {
        FileHandle file = Gdx.files.local("screenshot.png");
        world.render.render(0);
        int w = Gdx.graphics.getBackBufferWidth();
        int h = Gdx.graphics.getBackBufferHeight();
        // flipY is true, so the first row of the array is the top of the image.
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);
        // the frame's alpha is not the image's: make every pixel opaque
        for (int i = 3; i < pixels.length; i += 4) {
            pixels[i] = (byte) 255;
        }
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        PixmapIO.writePNG(file, pixmap);
        pixmap.dispose();

        world.shareContraptionPanel.shareScreenshot(file);
    }
}
