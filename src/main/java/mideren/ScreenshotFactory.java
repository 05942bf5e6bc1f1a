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
     * Draws the world (no interface) and hands the frame to the share panel as
     * screenshot.png. If the frame cannot be read, a one-pixel image of the sky is written, so the
     * panel always gets a readable PNG.
     */
    public static void shareScreenshot(GameWorld world) {
        FileHandle file = Gdx.files.local("screenshot.png");
        Pixmap pixmap = null;
        try {
            world.render.render(0);
            int w = Gdx.graphics.getBackBufferWidth();
            int h = Gdx.graphics.getBackBufferHeight();
            if (w > 0 && h > 0) {
                byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);
                // the frame's alpha is not the image's: make every pixel opaque
                for (int i = 3; i < pixels.length; i += 4) {
                    pixels[i] = (byte) 255;
                }
                pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
                BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
            }
        } catch (Exception e) {
            if (pixmap != null) {
                pixmap.dispose();
                pixmap = null;
            }
        }
        if (pixmap == null) {
            pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(world.render.backgrounds.sky);
            pixmap.fill();
        }
        PixmapIO.writePNG(file, pixmap);
        pixmap.dispose();

        world.shareContraptionPanel.shareScreenshot(file);
    }
}
