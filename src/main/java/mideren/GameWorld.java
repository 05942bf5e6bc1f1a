/*
 * Runs the main play screen: the constructor builds the renderer, interface panels, managers and a
 * Box2D world, each given this object, and then applies the stored lighting choice. Each frame,
 * render first handles flags left by other calls or by network callbacks (start a download, take a
 * screenshot, load downloaded data) and then either lets the loader run or renders and steps the
 * world. Saved worlds are JsonValue trees; loadState hands one to the loader, and worldChanged
 * later applies its gravity, resistance and joint strengths. Undo, redo and finished downloads set
 * state and load_state, then clear the world, and cleared() loads the pending state once
 * load_state is set.
 */
package mideren;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.ArrayList;

import zenlenia.interfaces.ColorWheel;
import zenlenia.interfaces.Examples;
import zenlenia.interfaces.GameController;
import zenlenia.interfaces.GameGesture;
import zenlenia.interfaces.GameInput;
import zenlenia.interfaces.GameMessages;
import zenlenia.interfaces.ServerPanel;
import zenlenia.interfaces.ShareContraptionPanel;
import zenlenia.interfaces.Store;
import zenlenia.interfaces.TimeControl;
import zenlenia.interfaces.ToolBox;
import zenlenia.interfaces.ToolPanel;
import zenlenia.interfaces.Tutorial;
import zenlenia.interfaces.UserProfilePage;
import zenlenia.managedobjects.Ground;
import zenlenia.managedobjects.Item;
import zenlenia.managers.Book;
import zenlenia.managers.ButtonManager;
import zenlenia.managers.Collisions;
import zenlenia.managers.ItemManager;
import zenlenia.managers.NetworkListener;
import zenlenia.managers.SignalManager;
import zenlenia.managers.ToolManager;
import zenlenia.models.ItemList;
import zenlenia.models.UserProfile;
import zenlenia.models.WorldData;
import zenlenia.models.WorldSettingsData;
import zenlenia.settings.BrowseData;
import zenlenia.settings.GameOptions;
import zenlenia.settings.MoveControl;
import zenlenia.settings.NetworkManager;
import zenlenia.settings.Settings;

public class GameWorld implements Screen {

    /**
     * Scale between screen units and physics units: 400 world units make one Box2D unit, so
     * WORLD_TO_BOX is 0.0025.
     */
    public static final float BOX_TO_WORLD = 400f;
    public static final float GRAVITY = -19.72f;
    public static final float RESISTANCE = 0.6041f;
    public static final float VERSION = 1.0159f;
    public static final float WORLD_TO_BOX = 1.0f/BOX_TO_WORLD;

    /**
     * These joint strengths are static, so every instance shares them; worldChanged overwrites
     * them from each loaded file.
     */
    public static float WHEEL_STRENGTH = 80;
    public static float NAIL_STRENGTH = 80;
    public static float ROPE_STRENGTH = 80;

    public BrowseData browseData;
    Label debugLabel;
    public String downloadLocation;
    public String downloadedDataString;
    private Net.HttpRequest httpGet;
    public JsonValue state;

    /**
     * Volume scales in the 0..1 range; Click plays the interface sound at half of
     * VOLUME_INTERFACE, so 1 gives 0.5.
     */
    float VOLUME_INTERFACE = 1;
    public float VOLUME_ITEMS = 1;
    public float VOLUME_COLLISIONS = 1;

    public Item controlItem = null;

    public float iconSize = 100;
    public boolean pause = false;

    public float world_restitution = 0;
    public float world_friction = 1;
    public float resistance = 1; // used for dampening in world resistance

    public Vector2 gravity = new Vector2(0,-9.86f);
    Vector2 boundsHigh = new Vector2();
    Vector2 boundsLow = new Vector2();
    public boolean debug = false;
    public ScreenshotFactory ss = null;
    public String moveMode = "free";
    public Array<JsonValue> undo_values = new Array<JsonValue>();
    public int current_save = 0;
    public boolean load_state = false;
    public JsonReader jsonread = new JsonReader();
    public boolean loading = false;
    public boolean downloading = false;
    /**
     * Volatile because the HTTP response callback sets it on another thread and render reads it on
     * the render thread.
     */
    public volatile boolean loadingDownload = false;
    boolean takingScreenshot = false;
    float screenTime = 0;
    public JsonValue lastSave = null;

    public boolean game_buttons = false;
    public boolean suppressControl = false;
    public int icon_size_divider = 4;
    public float wheel_size = 0.002f;
    public String wheel_control = "Tap";
    public boolean eraseItems = false;
    public boolean paintItems = false;
    public boolean fullscreen = false;

    /**
     * Physics steps per second; update advances the world by 1/step. setStep derives stepRatio and
     * stepInverse against the default of 61, so a step of 30.5 gives 0.5 and 2.
     */
    float step = 61;
    public float stepRatio = 1;
    public float stepInverse = 1;

    public boolean fingerbomb = false;
    public boolean drawShape = false;

    /**
     * timeOfDayBase advances by timeSpeed on each update, and timeOfDay only catches up once the
     * gap passes timeDif. With these values, 0.005 / 0.000025 means the lights refresh about every
     * 200 updates.
     */
    public float timeOfDay = 0.49f;
    public float timeOfDayBase = timeOfDay;
    float timeDif = 0.005f;
    public float timeSpeed = 0.000025f;
    public boolean lighting = true;
    public boolean shadows = true;
    boolean screencapture = false;

    // physics tools are checked for breaking every "res" frames
    int rescount = 0;
    int res = 10;
    boolean loadingFile = false;
    float debugTimeout = 0;

    float initTime = 0;
    boolean inited = false;
    boolean downloadComplete = false;
    long clickId = -1;

    /**
     * Unordered pairs of bodies in contact; collideBodies keeps at most one entry per pair,
     * whichever order the bodies arrive in.
     */
    ArrayList<TouchingBodies> touchingBodies = new ArrayList<TouchingBodies>();

    public float sizeMultiplier = 1;

    public float pitchModifier = 0;
    public float volumeMultiplier = 1;

    /**
     * Loaded once when the screen is built and released in dispose.
     */
    Sound clickSound = Gdx.audio.newSound(Gdx.files.internal("data/sounds/buttonClick.ogg"));

    public MideRen mideren;

    // manages network activity
    public NetworkManager network;

    public WorldRender render;
    public Tutorial tutorial;
    public ToolBox toolbox;
    public SignalManager signals;
    public ToolPanel tools;
    public ServerPanel server;
    public UserProfile userProfile;
    public UserProfilePage userProfileInterface;
    public ShareContraptionPanel shareContraptionPanel;
    public GameMessages messages;
    public GameInput input;
    GestureDetector gestures;
    public ButtonManager buttons;
    public ItemManager items;
    public Book book;
    public World bodyWorld;
    public Ground ground;
    public Collisions collisions;
    public Settings settings;
    public GameOptions options;
    public ToolManager toolManager;
    public MoveControl move_control;
    public Examples examples;
    public Sharing sharing;
    public Store store;
    public GameController controller;
    public ColorWheel colorWheel;
    public TimeControl time;
    public ShapeCreator shapeCreator;

    Loader loader;

    /**
     * Order matters: render is built first because iconSize and boundsHigh read its size, and
     * setLighting runs last because it calls into both render and items.
     */
    public GameWorld(MideRen mideren) {
        this.mideren = mideren;
        network = new NetworkManager(this);

        this.mideren.showAds(true);

        if (mideren.profile.profile.lighting_mode.equals("Simple")) {
            lighting = false;
        } else {
            lighting = true;
        }

        render = new WorldRender(this);

        // iconSize is the shorter screen side divided by icon_size_divider, so 1920x1080 with a
        // divider of 4 gives 270.
        if(render.width >  render.height){
            iconSize = render.height/icon_size_divider;
        }else{
            iconSize = render.width/icon_size_divider;
        }

        tutorial = new Tutorial(this);
        toolbox = new ToolBox(this);
        signals = new SignalManager(this);
        tools = new ToolPanel(this);
        server = new ServerPanel(this);
        userProfile = new UserProfile(this);
        userProfileInterface = new UserProfilePage(this);
        shareContraptionPanel = new ShareContraptionPanel(this);

        // The upper bound sits at half the render height before the renderer corrects the bounds
        // for the current zoom.
        boundsHigh.y = render.height/2;
        render.correctBounds(render.zoom);

        messages = new GameMessages(this);
        input = new GameInput(this);
        gestures = new GestureDetector(new GameGesture(this));
        mideren.addInput(gestures);
        mideren.addInput(input);

        buttons = new ButtonManager(this);
        items = new ItemManager(this);
        book = new Book(this);

        // The physics world starts with zero gravity; the gravity field is kept apart from it, and
        // updateGravity pokes the items when it changes.
        bodyWorld = new World(new Vector2(0, 0), true);
        ground = new Ground(this);
        collisions = new Collisions(this);
        bodyWorld.setContactListener(collisions);
        // This is static and applies to every World: contacts slower than 1 are resolved without
        // bounce.
        World.setVelocityThreshold(1);

        settings = new Settings(this);
        options = new GameOptions(this);
        toolManager = new ToolManager(this);
        ss = new ScreenshotFactory();
        move_control = new MoveControl(this);
        examples = new Examples(this);
        sharing = new Sharing(this);
        store = new Store(this);

        mideren.showAds(true);

        controller = new GameController(this);

        // Stored profile values are read and pushed to the interfaces only after the panels they
        // update exist.
        mideren.profile.read_stored();
        mideren.profile.updateInterfaces(this);

        colorWheel = new ColorWheel(this);
        time = new TimeControl(this);
        shapeCreator = new ShapeCreator(this);

        loader = new Loader(this);

        if(mideren.profile.profile.lighting_mode != null) {
            if (mideren.profile.profile.lighting_mode.equals("Simple")) {
                setLighting(false);
            }

            if (mideren.profile.profile.lighting_mode.equals("Fancy")) {
                setLighting(true);
            }
        }
    }

    @Override
    public void render(float delta) {

        // Delta time is summed for three seconds before the first-run tutorial alert can show; it
        // shows only when no tutorial is completed, and inited stops it from repeating.
        if (initTime < 3) {
            initTime += delta;
        } else if (!inited && mideren.profile.profile.completedTutorials.size() == 0) {
            options.tutorial.alert();
            inited = true;
        }

        // DownloadContraption only sets this flag, so the HTTP request goes out on the next frame
        // from the render thread.
        if(downloading){
            downloading = false;
            Download(downloadLocation);
        }

        // give the scene a moment before capturing it
        if(takingScreenshot){
            if(screenTime < 1){
                screenTime += delta;
            }else{
                shareContraptionPanel.ScreenShot();
                shareContraptionPanel.show();
                takingScreenshot = false;
                screenTime = 0;
            }
        }

        // The response callback only stores the text; parsing and loading happen here. unpauseGame
        // runs first, so the world as it was before the load becomes lastSave.
        if(loadingDownload){
            loadingDownload = false; // prevents looping loads
            unpauseGame();
            JsonValue data = jsonread.parse(downloadedDataString);
            loadState(data);
        }

        // While a file loads, only the loader and the stage draw; the world render and update,
        // including the physics step, are skipped.
        if(loadingFile){
            loader.updateAndRender(delta);

            mideren.stageManager.render(delta);
        }else{
            render.render(delta);
            mideren.stageManager.render(delta);
            update(delta);
        }

    }

    /**
     * Builds the URL: a location containing "http" is used as given, anything else is appended to
     * the base address. Only requests to that base send or store the session cookie. Any request
     * still running is cancelled first, so only the latest download delivers data.
     */
    public void Download(String dlocation) {
        String base = "http://localhost:3000/";
        String location = base+dlocation;

        if(dlocation.contains("http")){
            location = dlocation;
        }

        final boolean sameServer = location.startsWith(base);

        if(httpGet != null){
            Gdx.net.cancelHttpRequest(httpGet);
        }

        httpGet = new Net.HttpRequest(Net.HttpMethods.GET);

        httpGet.setUrl(location);
        if(sameServer && server.token != null) {
            httpGet.setHeader("Cookie", server.token);
        }
        httpGet.setHeader("Content-Type", "multipart/form-data");
        httpGet.setHeader("Content-Disposition", "form-data");
        httpGet.setHeader("utf8", "✓");
        Gdx.net.sendHttpRequest(httpGet, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // The body is handed to render through downloadedDataString and the volatile
                // loadingDownload flag rather than being loaded on the network thread.
                String resultString = httpResponse.getResultAsString();

                try {
                    downloadedDataString = resultString;

                    loadingDownload = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // maintain session
                String cookie = httpResponse.getHeader("Set-Cookie");
                // The new cookie is also written to preferences under "token" and flushed, so the
                // session survives a restart.
                if(sameServer && cookie != null){
                    server.token = cookie;
                    Preferences prefs = Gdx.app.getPreferences("My Preferences");
                    prefs.putString("token" , cookie);
                    prefs.flush();
                }
            }

            @Override
            public void failed(Throwable t) {
                // On failure only a log is written; loadingDownload stays false, so nothing is
                // loaded.
                System.out.println("Download Contraption Error:"+t.getMessage());
                t.printStackTrace();
            }

            @Override
            public void cancelled() {

            }
        });
    }

    /**
     * Recomputes iconSize from the current render size and resizes the buttons, options and
     * controller to match.
     */
    public void rescale(boolean paused){

        if(render.width >  render.height){
            iconSize = render.height/icon_size_divider;
        }else{
            iconSize = render.width/icon_size_divider;
        }

        buttons.resize(render.width, render.height, false);
        options.resize(render.width, render.height);

        controller.resize(render.width, render.height);
    }

    @Override
    public void resize(int width, int height) {

        // Widths above 1500 triple sizeMultiplier; the test reads render.width before
        // render.resize runs below.
        if(render.width > 1500){
            sizeMultiplier = 3;
        }else{
            sizeMultiplier = 1;
        }

        if(render.width >  render.height){
            iconSize = render.height/icon_size_divider;
        }else{
            iconSize = render.width/icon_size_divider;
        }

        render.resize(width, height);
        items.resize(width, height);

        move_control.resize(width, height);

        tools.resize(width, height);
        buttons.resize(width, height, false);

        mideren.stageManager.resize(width, height);

        options.resize(width, height);
        store.resize(width, height);

        time.resize(width, height);

        render.setupLighting.resize(width, height);

        controller.resize(width, height);

        // Buttons are refreshed after every panel has taken its new size.
        buttons.refreshAll(0.05f);

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

        // Releases the physics world, renderer, buttons and the click sound created when the
        // screen was built.
        bodyWorld.dispose();
        render.dispose();
        buttons.dispose();
        clickSound.dispose();

    }

    /**
     * Only raises a flag; render waits one second of delta time, then captures the screen and
     * opens the share panel.
     */
    public void ScreenShot(){
        takingScreenshot = true;
    }

    public void update(float delta){

        // fade out the debug label
        if(debugTimeout > 0 && debugLabel != null){
            // debugTimeout starts at 1 and drops by 0.005 per update, so the label's alpha fades
            // out over 200 updates.
            debugTimeout -= 0.005f;
            Color col = debugLabel.getColor();
            debugLabel.setColor(new Color(col.r, col.g, col.b, debugTimeout));
            if(debugTimeout < 0){
                debugTimeout = 0;
            }
        }

        if(tutorial.showing){
            tutorial.update();
        }

        timeOfDayBase += timeSpeed;
        // The day wraps at 1, resetting both values to 0 so the gap check below starts fresh.
        if(timeOfDayBase >= 1){
            timeOfDay = 0;
            timeOfDayBase = 0;
        }

        // only refresh the lights once the time has moved far enough
        if(timeOfDayBase - timeOfDay > timeDif){
            timeOfDay = timeOfDayBase;
            if(lighting){
                render.backgrounds.updateLights();
            }
        }

        mideren.stageManager.update(delta);

        // The break check runs on every res-th update, every 10th with the default, and only while
        // the game runs.
        if(!pause){
            rescount++;
            if(rescount >= res){
                toolManager.updateAndBreak();
                rescount = 0;
            }
        }

        items.update(delta);

        // One step with 6 velocity and 2 position iterations; an exception from the step is
        // swallowed so the rest of update still runs.
        try {
            bodyWorld.step(1f/step, 6, 2);
        } catch (Exception e) {
        }

        messages.update();
        signals.update();
        settings.update();
        server.update();

        // The download callback already set state and load_state, so clearing here leads to
        // cleared() loading the downloaded world.
        if(downloadComplete){
            clear(0);
            downloadComplete = false;
        }
    }

    public void pauseGame(){
        pause = true;
        items.pause();
        buttons.refreshAll(0.25f);
    }

    /**
     * The world is saved before it starts moving so restartGame can return to this snapshot.
     */
    public void unpauseGame(){
        lastSave = saveState();
        pause = false;
        items.unpause();
        buttons.refreshAll(0.25f);
    }

    /**
     * Restores the snapshot once, then forgets it; without an unpause in between, a second restart
     * does nothing.
     */
    public void restartGame(){
        if(lastSave != null){
            clear(0);
            loadState(lastSave);
            lastSave = null;
        }
    }

    /**
     * Tool joints are removed before the items; f goes to items.clear, where undo passes 0 and
     * redo passes 0.25.
     */
    public void clear(float f){
        toolManager.removeAll();
        items.clear(f);
    }

    public boolean checkDevice(String d){
        return d.equals(mideren.device);
    }

    /**
     * Leaves every drawing or editing mode and lets the item and tool managers drop their own
     * pending actions.
     */
    public void cancelAction(){
        if(eraseItems){
            eraseItems = false;
        }
        if(paintItems){
            paintItems = false;
        }
        if(fingerbomb){
            fingerbomb = false;
        }
        if(drawShape){
            drawShape = false;
        }
        input.suspendSurpress = false;
        items.cancelAction();
        toolManager.cancelAction();
    }

    public void toggleDebug(){
        if(debug){
            debug = false;
        }else{
            debug = true;
        }

        // The Box2D debug renderer is only touched when the device is not "gwt".
        if(!checkDevice("gwt")){
            render.box2drender.setDrawBodies(debug);
            render.box2drender.setDrawJoints(debug);
        }
    }

    /**
     * Ignored while the item manager is adding, so the controlled item cannot change in the middle
     * of a placement.
     */
    public void setControlItem(Item item){
        if(!items.adding){
            controlItem = item;
        }
    }

    /**
     * Items are only poked when the value actually changes; the null check covers calls made
     * before the item manager exists.
     */
    public void updateGravity(float f){
        if(gravity.y != f){
            gravity.y = f;
            if(items != null){
                items.poke();
            }
        }
    }

    public void updateResistance(float value){
        resistance = value;
        if(items != null){
            items.setDamp(value);
        }
    }

    /**
     * The gravity slider shows the negated value, so a grav of -9.86 displays as 9.86. A friction
     * of exactly 0 marks the ground as liquid, and every ground fixture takes the new friction and
     * restitution.
     */
    public void setWorldSettings(float fric, float bounce, float grav, float resist){
        world_friction = fric;
        world_restitution = bounce;

        if(options != null){
            options.mainSettings.worldOptions.gravity.setValue(-1 * grav);
            options.mainSettings.worldOptions.resistance.setValue(resist);
        }

        if(ground != null){
            if(fric == 0){
                ground.isLiquid = true;
            }else{
                ground.isLiquid = false;
            }

            for(int f = 0; f < ground.groundBody.getFixtureList().size; f++){
                ground.groundBody.getFixtureList().get(f).setFriction(world_friction);
                ground.groundBody.getFixtureList().get(f).setRestitution(world_restitution);
            }
        }

        updateResistance(resist);
        updateGravity(grav);
    }

    public void quit(){
        Gdx.app.exit();
    }

    public void setMoveMode(String mode){
        moveMode = mode;
        move_control.set(mode);
    }

    /**
     * Returns null when WorldData cannot be built or serialized; on success the data makes a round
     * trip through JSON text to become a JsonValue tree.
     */
    public JsonValue saveState(){
        Json json = new Json();
        json.setOutputType(JsonWriter.OutputType.json);
        JsonValue data_return = null;
        WorldData data = null;

        try {
            data = new WorldData(this);
        } catch (Exception e) {
        }

        if(data != null){
            try {
                data_return = jsonread.parse(json.prettyPrint(data));
            } catch (Exception e) {
            }
        }

        return data_return;
    }

    public void loadText(String sharedText){
        JsonValue load = jsonread.parse(sharedText);
        loadState(load);
    }

    /**
     * Only queues the download for the next render; clearItems empties the world at once.
     */
    public void DownloadContraption(String location, boolean clearItems){
        downloading = true;
        downloadLocation = location;
        if(clearItems){
            clear(0);
        }
    }

    /**
     * loadingFile routes render to the loader, loading lets worldChanged apply the file's settings
     * once, and signals are cleared before the new world arrives.
     */
    public void loadState(JsonValue load){
        loadingFile = true;
        loading = true;
        state = load;
        signals.clear();
        loader.load(state);
    }

    public void addUndo(JsonValue jsonValue){
        // New snapshots are always appended and current_save is set to the list size, one past the
        // newest entry, so three saves leave it at 3.
        undo_values.add(jsonValue);
        current_save = undo_values.size;
    }

    public void worldChanged(JsonValue info){
        if(state != null && loading){
            // Friction and restitution keep their current values, gravity takes the saved y (0 if
            // absent) and resistance comes from the file.
            setWorldSettings(world_friction, world_restitution, state.get("world_data").get("gravity").getFloat("y", 0), state.get("world_data").getFloat("resistance"));

            // files from older versions stored joint strengths on a smaller scale
            float v = info.getFloat("VERSION");
            float scale = 1;
            // Files with VERSION below 0.0131 have their strengths multiplied by 8, so a saved
            // nail strength of 10 loads as 80.
            if(v < 0.0131f){
                scale = 8;
            }

            NAIL_STRENGTH = info.get("world_data").getFloat("nail") * scale;
            WHEEL_STRENGTH = info.get("world_data").getFloat("wheel") * scale;
            ROPE_STRENGTH = info.get("world_data").getFloat("rope") * scale;

            options.mainSettings.jointOptions.nail_strength.setValue(NAIL_STRENGTH);
            options.mainSettings.jointOptions.wheel_strength.setValue(WHEEL_STRENGTH);
            options.mainSettings.jointOptions.rope_strength.setValue(ROPE_STRENGTH);

            // Clearing loading here makes the settings apply only once per loadState call.
            loading = false;
        }
    }

    /**
     * A snapshot is recorded only while paused, on devices other than "gwt", and when undo is
     * enabled.
     */
    public void action(){
        if(!checkDevice("gwt") && pause && !settings.disableUndo){
            addUndo(saveState());
            buttons.check("Undo");
            buttons.check("Redo");
        }
    }

    /**
     * current_save is decremented first, so with three saves it moves from 3 to 2 and restores the
     * newest snapshot; the load itself happens in cleared() after the world empties.
     */
    public void undo(){
        if(current_save > 0){
            current_save--;
        }

        JsonValue load = undo_values.get(current_save);
        signals.clear();
        toolManager.removeAll();
        state = load;
        load_state = true;
        clear(0);

        buttons.check("Undo");
        buttons.check("Redo");
    }

    public void redo(){
        // Redo needs an entry at current_save + 1; with three entries and current_save at 1, it
        // moves to 2 and loads that entry after a 0.25 clear.
        if(undo_values.size >= current_save + 2){
            if(current_save < undo_values.size){
                current_save++;
            }
            toolManager.removeAll();
            JsonValue load = undo_values.get(current_save);
            state = load;
            load_state = true;
            clear(0.25f);
        }

        buttons.check("Undo");
        buttons.check("Redo");
    }

    /**
     * Loads the pending state only when undo, redo or a download asked for it, and then drops the
     * request.
     */
    public void cleared(){
        if(load_state){
            loadState(state);
            load_state = false;
        }
    }

    public WorldSettingsData getWorldData(){
        return new WorldSettingsData(this);
    }

    /**
     * Shifts the point by half the difference between the render aspect and a, and changes and
     * returns the same vector. invert_y flips the direction of the y shift.
     */
    public Vector2 translate(Vector2 point, Vector2 a, boolean invert_y){
        if(invert_y){
            point.y -= (render.getAspect().y - a.y) / 2;
        }else{
            point.y -= (a.y - render.getAspect().y) / 2;
        }
        point.x += (render.getAspect().x - a.x) / 2;
        return point;
    }

    /**
     * Only the accelerometer is tested against the device; any other concept counts as supported.
     */
    public boolean compatible(String concept){
        boolean handle = true;
        if(concept.equals("accelerometer")){
            handle = Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer);
        }
        return handle;
    }

    /** lists the expansion skus the contraption uses that have not been purchased **/
    ArrayList<String> expansionCheck(JsonValue info){
        ArrayList<String> needs = new ArrayList<String>();

        // Items whose name lookup throws are skipped, the basic expansion is never listed, and
        // each sku is added once.
        for(int i = 0; i < info.get("item_data").get("items").size; i++){
            ItemList thisItem = null;
            try {
                thisItem = book.getItem(info.get("item_data").get("items").get(i).getString("name"));
            } catch (Exception e) {
            }

            if(thisItem != null && !mideren.purchasedSkuList.contains(thisItem.sku)
                    && !thisItem.sku.equals("mideren.expansion.basic.1") && !needs.contains(thisItem.sku)){
                needs.add(thisItem.sku);
            }
        }

        // either gizmo expansion covers the other
        if(needs.contains("mideren.expansion.gizmo.1")
                && mideren.purchasedSkuList.contains("mideren.expansion.gizmo.2")){
            needs.remove("mideren.expansion.gizmo.1");
        }
        if(needs.contains("mideren.expansion.gizmo.2")
                && mideren.purchasedSkuList.contains("mideren.expansion.gizmo.1")){
            needs.remove("mideren.expansion.gizmo.2");
        }

        return needs;
    }

    /**
     * Compares the file's VERSION with the given one using gte, gt or lte; any other method
     * returns false. With 1.0 against 1.0, gte gives true and gt gives false.
     */
    public boolean versionCheck(JsonValue info, float version, String method){
        float v = info.getFloat("VERSION");
        boolean g = false;

        if(method.equals("gte")){
            if(v >= version){
                g = true;
            }
        }else if(method.equals("gt")){
            if(v > version){
                g = true;
            }
        }else if(method.equals("lte") && v <= version){
            g = true;
        }

        return g;
    }

    public boolean back(){
        boolean b = false;

        // Every handler below is called, even after an earlier one returns true, so a single back
        // press can close several open panels at once.
        if(fullscreen){
            fullscreen = false;
            buttons.refreshAll(0.25f);
            b = true;
        }
        if(eraseItems || paintItems || fingerbomb){
            cancelAction();
            buttons.refreshAll(0.25f);
            b = true;
        }
        if(time.back()){
            b = true;
        }
        if(render.setupLighting.back()){
            b = true;
        }
        if(colorWheel.back()){
            b = true;
        }
        if(toolbox.back()){
            b = true;
        }
        if(options.back()){
            b = true;
        }
        if(mideren.stageManager.back()){
            b = true;
        }
        if(book.back()){
            b = true;
        }
        if(items.back()){
            b = true;
        }
        if(controller.back()){
            b = true;
        }
        // Back unpauses only when nothing else used the press.
        if(!b && pause){
            unpauseGame();
            b = true;
        }
        // When nothing used the press, the game buttons are toggled, but b stays false, so the
        // caller still gets false.
        if(!b){
            if(game_buttons){
                gameButtons(false);
            }else if(controller.layout.hasButtons()){
                gameButtons(true);
            }
        }

        return b;
    }

    public void menu(){
        // back() runs for its side effects; options open only when they are closed and back
        // consumed nothing.
        if(!options.open && !back()){
            options.show();
        }
    }

    public void gameButtons(boolean b){
        game_buttons = b;
        buttons.refreshAll(0.15f);

        // While paused, the game buttons and the editing tools replace each other: showing one
        // hides the other.
        if(b){
            controller.layout.showButtons();
            if(pause){
                tools.hide();
                move_control.hide();
            }
        }else{
            controller.layout.hideButtons();
            if(pause){
                tools.show();
                move_control.show();
            }
        }
    }

    public void share(){
        mideren.share();
    }

    public void poke(){
        items.poke();
    }

    public void login(String method){
        mideren.login(method);
    }

    public void connected(String method){

    }

    public void setStep(float f){
        step = f;
        stepRatio = step / 61;
        stepInverse = 61 / step;
    }

    public void confirmAction(){
        if(drawShape){
            shapeCreator.makeShape();
        }
    }

    /**
     * Saves the choice under the same "Fancy" and "Simple" strings the constructor reads back.
     */
    public void setLighting(boolean b){
        lighting = b;
        if(b){
            mideren.profile.setOption("lighting_mode", "Fancy");
        }else{
            mideren.profile.setOption("lighting_mode", "Simple");
        }
        render.setLighting(b);
        items.setLighting(b);
    }

    /**
     * Setting both times leaves no gap for update to close, so the lights are refreshed here
     * directly.
     */
    public void setTime(float f){
        timeOfDayBase = f;
        timeOfDay = f;
        render.backgrounds.updateLights();
    }

    public void screenShot(){
        screencapture = true;
    }

    public void debugTxt(String txt){
        // Any earlier label is removed so only one shows; the new one is centred horizontally, and
        // debugTimeout 1 starts its fade in update.
        if(debugLabel != null){
            debugLabel.clear();
            debugLabel.remove();
        }

        debugTimeout = 1;
        debugLabel = new Label(txt, mideren.assets.skin);
        debugLabel.setColor(0, 0.25f, 0, 1);
        debugLabel.setX(Gdx.graphics.getWidth()/2 - debugLabel.getWidth()/2);
        debugLabel.setY(Gdx.graphics.getHeight()/2);
        mideren.stageManager.stage.addActor(debugLabel);
    }

    public void downloadContraption(int dcode){

        messages.setMessage("Downloading Contraption",false,"middle");

        NetworkListener netListenDown = new NetworkListener() {
            @Override
            public void returnContraptionData(String text, int id) {

                // The message depends on whether item_data and its items exist; the load flags
                // below are set in either case.
                JsonValue data = jsonread.parse(text);

                if (data.get("item_data") == null) {
                    messages.setMessage("File is corrupt",true,"middle");
                } else {
                    if (data.get("item_data").get("items") == null) {
                        messages.setMessage("File contains no items",true,"middle");
                    } else {
                        messages.setMessage("Download Complete, found "+data.get("item_data").get("items").size+" items",true,"middle");
                    }
                }

                // this will prompt the app to load the file
                load_state = true;
                state = data;

                // update sees this flag, clears the world, and cleared() then loads state because
                // load_state is set.
                downloadComplete = true;

                super.returnContraptionData(text, id);
            }

        };
        // network GET contraption
        network.DownloadContraption(netListenDown, dcode);

    }

    public void Click(){

        if(settings.master_sound){
            // The previous click is stopped so rapid taps do not stack.
            if(clickId != -1) {
                clickSound.stop(clickId);
            }

            clickId = clickSound.play();
            clickSound.setVolume(clickId, VOLUME_INTERFACE * 0.5f);

        }
    }

    public void collideSound(float force, Vector2 position, Sound sound, float amplifier, float pitch_range){
        float min = 0;
        float max = 90;
        // Force is mapped onto 0..90 and scaled: a force of 45 with amplifier 1 gives 0.5. Below
        // 0.01, which is a force under 0.9 at amplifier 1, no sound plays.
        float level = (force - min) / (max - min) * amplifier;

        if(level>0.01f){

              Vector2 dif = render.getDiffernce(position);
              new CollisionSound(this, sound, dif, level, pitch_range);

        }

    }

    /** records contact between two bodies unless it is already recorded **/

    public void collideBodies(Body bodyA, Body bodyB){

        boolean add = true;
        // Both orders of the pair are checked, so (A,B) and (B,A) count as the same contact.
        for(int i = 0; i < touchingBodies.size(); i ++){
            if(touchingBodies.get(i).bodyA == bodyA && touchingBodies.get(i).bodyB == bodyB){
                add = false;
            }
            if(touchingBodies.get(i).bodyA == bodyB && touchingBodies.get(i).bodyB == bodyA){
                add = false;
            }
        }

        if(add){
            touchingBodies.add(new TouchingBodies(this,bodyA,bodyB));
        }
    }

    public void unCollideBodies(Body bodyA, Body bodyB){

        // The last matching index is removed, and only one entry per call.
        int drop = -1;

        for(int i = 0; i < touchingBodies.size(); i ++){
            if(touchingBodies.get(i).bodyA == bodyA && touchingBodies.get(i).bodyB == bodyB){

                drop = i;
            }
            if(touchingBodies.get(i).bodyA == bodyB && touchingBodies.get(i).bodyB == bodyA){
                drop = i;
            }
        }

        if(drop != -1){
            touchingBodies.remove(drop);
        }

    }


    public TouchingBodies getTouchingBodies(Body bodyA, Body bodyB){
        // Returns null when the pair has no entry, in either order.
        TouchingBodies touching = null;

        for(int i = 0; i < touchingBodies.size(); i ++){
            if(touchingBodies.get(i).bodyA == bodyA && touchingBodies.get(i).bodyB == bodyB){

                touching = touchingBodies.get(i);
            }
            if(touchingBodies.get(i).bodyA == bodyB && touchingBodies.get(i).bodyB == bodyA){
                touching = touchingBodies.get(i);
            }
        }

        return touching;
    }

    public void SetSounds(float pitch, float volume){
        pitchModifier = pitch;
        volumeMultiplier = volume;
    }

    /**
     * The value always applies to the running game; with store it is also saved to the profile
     * under its own option key.
     */
    public void SetInterfaceVolume(float value, boolean store){
        VOLUME_INTERFACE = value;
        if(store) {
            mideren.profile.setOption("interface_volume", VOLUME_INTERFACE);
        }
    }

    public void SetEffectsVolume(float value, boolean store){
        VOLUME_ITEMS = value;
        if(store) {
            mideren.profile.setOption("sound_effects_volume", VOLUME_ITEMS);
        }
    }

    public void SetCollisionsVolume(float value, boolean store){
        VOLUME_COLLISIONS = value;
        if(store) {
            mideren.profile.setOption("collision_sound_volume", VOLUME_COLLISIONS);
        }
    }

    public void SetCollisions(boolean collision_sounds_preference, boolean store) {
        settings.calculateCollisions = collision_sounds_preference;
        if(store){
            mideren.profile.setOption("collision_sounds", settings.calculateCollisions);
        }
    }

    public void SetSound(boolean master_sound_preference, boolean store) {
        settings.master_sound = master_sound_preference;
        if(store) {
            mideren.profile.setOption("master_sounds", settings.master_sound);
        }
    }

    public void ExplosionSound(Vector2 position, float force){
        // A new Sound is loaded for each explosion and played at the item volume with a pitch
        // range of 0.5.
        if(settings.master_sound) {
           Vector2 dif = render.getDiffernce(position);
            if(Gdx.files.internal("data/sounds/explosion1.ogg").exists()) {
                Sound boom = Gdx.audio.newSound(Gdx.files.internal("data/sounds/explosion1.ogg"));
                new CollisionSound(this, boom, dif, VOLUME_ITEMS, 0.5f);
            }
        }
    }
}
