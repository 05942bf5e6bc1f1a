/*
 * Listens to libGDX gestures, changes world.render's zoom and camera position directly, and then
 * clamps them with correctBounds. touchDown and pinchStop record the zoom that a pinch scales
 * from.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.input.GestureDetector;

import mideren.GameWorld;
import zenlenia.managedobjects.ManagedButton;

/**
 * Pans the camera with a drag and zooms it with a pinch, unless the sandbox settings fix them or
 * the touch belongs to an item, a tool, a wire or an action.
 */
public class GameGesture extends GestureDetector.GestureAdapter {
	GameWorld world;
	float startZoom = 0;

	public GameGesture(GameWorld world){
		this.world = world;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button){
		startZoom = world.render.zoom;
		// Returning false leaves the touch for other processors.
		return false;
	}

	/**
	 * True while a touch is busy with something other than the camera.
	 */
	private boolean busy(){
		if(world.input.surpress || world.input.suspendSurpress){
			return true;
		}
		for(int p = 0; p < world.input.touchItems.length; p++){
			if(world.input.touchItems[p] != null){
				return true;
			}
		}
		return ManagedButton.actionUnderWay(world) || world.signals.makeNewWire || world.signals.makeNewTorqueWire;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY){
		if(world.settings.fixedPan || busy()){
			return false;
		}
		// zoom is world units per screen pixel; screen y runs down
		world.render.cam.position.add(-deltaX * world.render.zoom, deltaY * world.render.zoom, 0);
		world.render.correctBounds(world.render.zoom);
		world.render.cam.update();
		return true;
	}

	@Override
	public boolean zoom(float initialDistance, float distance){
		if(world.settings.fixedZoom || busy() || distance <= 0){
			return false;
		}
		if(startZoom <= 0){
			startZoom = world.render.zoom;
		}
		// The zoom scales from its value at the start of the pinch. Fingers spreading from 100 to
		// 200 pixels halve it, which shows the world twice as large.
		world.render.zoom = startZoom * initialDistance / distance;
		world.render.correctBounds(world.render.zoom);
		return true;
	}

	@Override
	public void pinchStop(){
		startZoom = world.render.zoom;
	}
}
