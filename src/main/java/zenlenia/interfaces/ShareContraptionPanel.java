/*
 * Full-screen panel for publishing the current contraption with a title, a description and a
 * screenshot preview. shareScreenshot replaces the preview, remembers the image file and shows the
 * panel. ShareNow hides the panel, saves the world state to a local file and sends the text fields
 * together with Base64 copies of the state file and the remembered image to world.server. The
 * showing flag guards show and hide, so the overlay and the world's button changes happen only
 * once for each opening and closing.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.JsonValue;

import mideren.GameWorld;
import mideren.ScreenshotFactory;

public class ShareContraptionPanel {
    Window window;
    TextField nameField;
    TextField descriptionField;

    Table imgTable;
    Image image = null;

    /**
     * Guards show and hide against repeats, so the overlay and button changes are not applied
     * twice.
     */
    boolean showing = false;
    /**
     * The most recent screenshot file passed to shareScreenshot; ShareNow reads its bytes for the
     * upload.
     */
    FileHandle imageFile = null;

    GameWorld world;

    public ShareContraptionPanel(GameWorld gameWorld) {
        world = gameWorld;

        window = new Window("", world.mideren.assets.skin);
        // The window takes the screen size at construction time and is not resized later.
        window.setWidth(Gdx.graphics.getWidth());
        window.setHeight(Gdx.graphics.getHeight());
        window.setKeepWithinStage(false);
        window.setMovable(false);

        Button close = new Button(new Image(world.mideren.assets.images.getRegion("buttons", "restart")), world.mideren.assets.skin);
        close.setWidth(world.iconSize);
        close.setHeight(world.iconSize);
        close.setPosition(window.getWidth() - close.getWidth() - 10, window.getHeight() - close.getHeight() - 15);
        close.addCaptureListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                hide();

                super.touchUp(event, x, y, pointer, button);
            }
        });
        close.add(new Label("Back", world.mideren.assets.skin));
        window.addActor(close);

        Table head = new Table(world.mideren.assets.skin);

        Label titleLabel = new Label("Title", world.mideren.assets.skin);
        titleLabel.setFontScale(world.mideren.text_font_scale * world.sizeMultiplier * .5f);
        head.add(titleLabel);


        nameField = new TextField("", world.mideren.assets.skin);
        nameField.setWidth(world.iconSize * 4);
        // The cell width is what the table uses for layout; the setWidth call above does not size
        // the field inside the table.
        head.add(nameField).width(world.iconSize * 4).row();

        Label descriptionLabel = new Label("Description", world.mideren.assets.skin);
        descriptionLabel.setFontScale(world.mideren.text_font_scale * world.sizeMultiplier * .5f);
        head.add(descriptionLabel);


        descriptionField = new TextField("", world.mideren.assets.skin);
        descriptionField.setWidth(world.iconSize * 4);
        head.add(descriptionField).width(world.iconSize * 4).row();

        TextButton shareBtn = new TextButton(world.mideren.translateIndex("Share!"), world.mideren.assets.skin, "simple");
        shareBtn.addCaptureListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ShareNow();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        head.add(shareBtn);

        imgTable = new Table(world.mideren.assets.skin);
        // The preview table sits in the same row as the Share button, to its right.
        head.add(imgTable).row();

        window.add(head);


        world.mideren.stageManager.add(window, null, "C", new Vector2(1, 1), 1, new Vector2(0, 0), false);
    }

    public void ShareNow() {

        // Hides the panel first, so it closes even when local storage is missing and nothing is
        // sent.
        hide();

        if (Gdx.files.isLocalStorageAvailable()) {
            JsonValue data = world.saveState();

            FileHandle stateFile = Gdx.files.local("LastUploaded.ctrp");

            // false overwrites the file, so it holds only the latest shared state.
            stateFile.writeString(data.toString(), false);

            world.messages.letFade = true;
            world.messages.subMessage("Sharing Now!");
            // imageFile is set only by shareScreenshot with a non-null handle; without one no
            // picture goes and the server refuses the upload.
            byte[] imageBytes = this.imageFile != null ? this.imageFile.readBytes() : new byte[0];
            String encoded64ImageData = Base64Coder.encodeLines(imageBytes);
            // The state is read back from the saved file, so the uploaded bytes match what was
            // stored locally.
            byte[] fileBytes = stateFile.readBytes();
            String encoded64FileData = Base64Coder.encodeLines(fileBytes);


            // The parsed state is passed as well as its encoded file copy.
            world.server.PostContraption(nameField.getText(), descriptionField.getText(), encoded64FileData, encoded64ImageData, data);
        }
    }

    public void shareScreenshot(FileHandle fh) {
        if (image != null) {
            image.remove();
            // the old preview's texture was made here
            ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture().dispose();
        }
        imgTable.clear();

        // A null handle clears the preview but keeps the earlier imageFile, and the panel is still
        // shown.
        if (fh != null) {
            // image is reset so that, if the Texture constructor throws, nothing is added to the
            // table.
            image = null;
            try {
                image = new Image(new TextureRegion(new Texture(fh)));
            } catch (Exception e) {
            }
            if (image != null) {
                // Integer quarter of the screen, for example 1280 by 720 gives a 320 by 180
                // preview.
                image.setWidth(Gdx.graphics.getWidth() / 4);
                image.setHeight(Gdx.graphics.getHeight() / 4);
                imgTable.add(image).width(Gdx.graphics.getWidth() / 4).height(Gdx.graphics.getHeight() / 4);
            }
            // The file is remembered even when its texture failed to load, so ShareNow still
            // uploads its bytes.
            this.imageFile = fh;
        }

        show();
    }

    public void ScreenShot() {
        ScreenshotFactory.shareScreenshot(world);
    }

    public void show() {
        if (!showing) {
            world.mideren.stageManager.setOverlay(true, true);
            world.mideren.stageManager.show(window, 0, Interpolation.swing);
            // Hides the world's buttons while the panel covers the screen; hide later restores
            // them with refreshAll.
            world.buttons.hideAll(.1f);
            world.controller.layout.hideButtons();
            showing = true;
        }
    }


    public void hide() {
        if (showing) {
            world.mideren.stageManager.setOverlay(false, true);
            world.mideren.stageManager.hide(window, 0, Interpolation.swing);
            showing = false;
            world.buttons.refreshAll(.15f);
        }
    }

}
