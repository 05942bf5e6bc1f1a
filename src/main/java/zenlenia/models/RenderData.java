/*
 * Saves the view: the aspect from getAspect, the camera's x and y with z left out, and the zoom.
 */
package zenlenia.models;

import com.badlogic.gdx.math.Vector2;

import mideren.WorldRender;

public class RenderData {

	Vector2 aspect = new Vector2(0, 0);
	Vector2 cam_position;
	float zoom;
	
	public RenderData(WorldRender worldRender) {
		aspect = worldRender.getAspect();
		cam_position = new Vector2(worldRender.cam.position.x, worldRender.cam.position.y);
		zoom = worldRender.zoom;
	}

}
