/*
 * Gives the test classes one booted game and the means to drive it from JUnit. boot() must run
 * first: it swaps in the mock Gdx.gl and the spied Gdx.graphics before MideRen is created, so
 * every shader, texture and screen size the game sets up sees them. enterSandbox() relies on
 * boot() and the main menu. frames, tap, press and findButton then act on the shared mideren.
 * screen() reads world, which this class leaves to subclasses to assign.
 */
package mideren;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.SnapshotArray;

import java.nio.IntBuffer;
import java.util.ArrayList;

import mideren.desktop.DesktopRequestHandler;

/**
 * Boots the real game headless: a HeadlessApplication that never renders by itself, a Mockito GL20
 * and a 1280x720 screen. Everything then runs on the test thread: frames(n) runs the posted
 * runnables and n render() calls, tap and press send touches through the game's input (the
 * multiplexer that holds the stage).
 */
public abstract class GameTestBase {

	protected static final int WIDTH = 1280;
	protected static final int HEIGHT = 720;

	protected HeadlessApplication app;
	protected MideRen mideren;
	protected TestRequestHandler handler;
	protected GameWorld world;

	/**
	 * Starts the game up to its main menu, with a fresh profile and a store that owns nothing.
	 */
	public MideRen boot() {
		HeadlessApplicationConfiguration cfg = new HeadlessApplicationConfiguration();
		// never render on the application's own thread: frames() renders on the test thread
		cfg.updatesPerSecond = -1;
		// Test preferences live in their own directory, which boot() clears below.
		cfg.preferencesDirectory = ".prefs/mideren-tests/";
		app = new HeadlessApplication(new ApplicationAdapter() {
		}, cfg);

		GL20 gl = mockGL();
		// Assigned after the application exists, so every later GL call goes to the mock; gl30 is
		// cleared so only GL20 is offered.
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.gl30 = null;

		// The spy keeps the headless graphics but fixes the size and the delta: every frame
		// advances 1/60 s, so frames(60) covers one second of delta.
		Graphics graphics = spy(Gdx.graphics);
		doReturn(WIDTH).when(graphics).getWidth();
		doReturn(HEIGHT).when(graphics).getHeight();
		doReturn(WIDTH).when(graphics).getBackBufferWidth();
		doReturn(HEIGHT).when(graphics).getBackBufferHeight();
		doReturn(1 / 60f).when(graphics).getDeltaTime();
		Gdx.graphics = graphics;

		// Clearing and flushing the profile's preferences gives each boot a fresh profile before
		// createProfile reads it.
		Gdx.app.getPreferences(Profile.PREFERENCES).clear();
		Gdx.app.getPreferences(Profile.PREFERENCES).flush();

		handler = new TestRequestHandler();
		mideren = new MideRen(handler, "desktop");
		// The handler gets the game only after the game is built, because MideRen takes the
		// handler in its constructor.
		handler.mideren = mideren;
		mideren.createProfile();
		// createProfile comes before create(); resize then lays everything out at the fixed size,
		// and one frame brings up the menu.
		mideren.create();
		mideren.resize(WIDTH, HEIGHT);
		frames(1);
		return mideren;
	}

	/**
	 * A GL20 that compiles and links every shader, so SpriteBatch, ShapeRenderer, textures and
	 * the stage run on it.
	 */
	public static GL20 mockGL() {
		GL20 gl = mock(GL20.class);
		// Every shader and program gets handle 1.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(i -> {
			((IntBuffer) i.getArgument(2)).put(0, 1);
			return null;
		}).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
		doAnswer(i -> {
			((IntBuffer) i.getArgument(2)).put(0, 1);
			return null;
		}).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
		return gl;
	}

	/**
	 * Presses Enter Sandbox on the main menu (booting first if needed) and returns the new game.
	 */
	public GameWorld enterSandbox() {
		// Boots only when no game exists yet, so a test may call boot() itself and then
		// enterSandbox().
		if (mideren == null) {
			boot();
		}
		MainMenu menu = (MainMenu) mideren.getScreen();
		// The first menu button is Enter Sandbox, and one frame lets the switch to the game take
		// effect.
		press(menu.buttons.get(0).image);
		frames(1);
		return mideren.game;
	}

	/**
	 * Runs what was posted to the render thread, then one render() of the game, n times.
	 */
	public void frames(int n) {
		for (int f = 0; f < n; f++) {
			// Posted runnables run first, so work posted from callbacks, such as the HTTP
			// listener's, happens before the render that would show it.
			app.executeRunnables();
			mideren.render();
		}
	}

	/**
	 * The screen point (origin top left, y down) over a world point.
	 */
	public Vector2 screen(Vector2 worldPoint) {
		Vector3 p = world.render.cam.project(new Vector3(worldPoint.x, worldPoint.y, 0));
		// The camera projects with y up from the bottom, and HEIGHT - y turns that into the y-down
		// coordinates tap() takes; e.g. a projected (640, 180) becomes screen (640, 540).
		return new Vector2(p.x, HEIGHT - p.y);
	}

	/**
	 * A touch down and up at screen coordinates (origin top left, y down).
	 */
	public void tap(float x, float y) {
		// Down and up at the same point, with no drag between them, through the same input the
		// game uses.
		mideren.input.touchDown((int) x, (int) y, 0, Input.Buttons.LEFT);
		mideren.input.touchUp((int) x, (int) y, 0, Input.Buttons.LEFT);
	}

	/**
	 * Taps the middle of an actor on the stage.
	 */
	public void press(Actor actor) {
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		// stageToScreenCoordinates converts p in place to y-down screen coordinates, matching
		// tap().
		mideren.stageManager.stage.stageToScreenCoordinates(p);
		tap(p.x, p.y);
	}

	/**
	 * The text button on the stage with this text, or null.
	 */
	public TextButton findButton(String text) {
		return findButton(mideren.stageManager.stage.getRoot(), text);
	}

	/**
	 * Searches depth first in child order and returns the first match, so when several buttons
	 * share a text the earliest one found wins; a button that does not match is also searched
	 * inside.
	 */
	TextButton findButton(Group group, String text) {
		SnapshotArray<Actor> children = group.getChildren();
		for (int c = 0; c < children.size; c++) {
			Actor actor = children.get(c);
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
				return (TextButton) actor;
			}
			if (actor instanceof Group) {
				TextButton found = findButton((Group) actor, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The desktop host's part (no ads, no tracking, a store that answers unpaid), recording the
	 * purchases it was asked for.
	 */
	public static class TestRequestHandler extends DesktopRequestHandler {
		public ArrayList<String> purchasesAsked = new ArrayList<String>();
		/**
		 * Records the sku before the desktop handler answers, so tests can check what was asked
		 * for whatever the store replies.
		 */
		public boolean purchaseSku(String sku) {
			purchasesAsked.add(sku);
			return super.purchaseSku(sku);
		}
	}
}
