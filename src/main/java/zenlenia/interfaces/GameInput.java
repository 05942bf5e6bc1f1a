/*
 * Per-pointer state sits in arrays of 20 indexed by the touch pointer, and touches with higher
 * pointers are ignored. touchDown decides who owns a touch, touchDragged follows it and touchUp
 * releases it. touchDown records the screen and world start points, and touchUp treats a touch
 * that never went past tapSlop as a tap. GameGesture reads surpress, suspendSurpress and
 * touchItems to keep the camera still while a touch is busy.
 */
package zenlenia.interfaces;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;

import mideren.GameWorld;
import zenlenia.managedobjects.Item;

/**
 * Touches and keys that reach the world (the stage gets them first). A touch goes to the action
 * under way (erase, paint, finger bomb, draw a shape), else to the active joint tool, else to the
 * items: placing a new item, their own switches and wires, and grabbing one. While paused a
 * grabbed item is moved or turned by the move mode and a tap opens its control; while playing it
 * is pulled with a mouse joint.
 */
public class GameInput implements InputProcessor {
	GameWorld world;

	// set while something other than the world holds the input (a panel's overlay, a wire drag,
	// an item control's button), so touches do not grab items and the camera does not pan
	public boolean suspendSurpress = false;
	// set while a touch holds an item
	public boolean surpress = false;
	/**
	 * The held item for each pointer. touchUp clears it, and GameGesture treats any entry as a
	 * busy touch.
	 */
	public Item[] touchItems = new Item[20];

	/**
	 * For each pointer: the grabbed body and its mouse joint, the last world point and the screen
	 * point at touch down. Also kept are whether the touch went past tapSlop, whether a paused
	 * drag has taken its undo snapshot, and suspendSurpress at touch down.
	 */
	Body[] touchBodies = new Body[20];
	MouseJoint[] joints = new MouseJoint[20];
	Vector2[] lastPoint = new Vector2[20];
	Vector2[] downScreen = new Vector2[20];
	boolean[] moved = new boolean[20];
	boolean[] dragged = new boolean[20];
	boolean[] suspendedAtDown = new boolean[20];

	// finger bomb reach in world units and push per unit of mass
	float bombRadius = 1.5f;
	float bombForce = 8f;
	// a touch that travels less than this many pixels is a tap
	float tapSlop = 12;

	public GameInput(GameWorld world){
		this.world = world;
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		Gdx.input.setCatchKey(Input.Keys.MENU, true);
	}

	/**
	 * Screen coordinates to world coordinates through the world camera.
	 */
	public Vector2 project(Vector2 screen){
		// unproject uses the camera's current position and zoom and turns screen y, which runs
		// down, into world y.
		Vector3 point = world.render.cam.unproject(new Vector3(screen.x, screen.y, 0));
		return new Vector2(point.x, point.y);
	}

	private Item itemAt(Vector2 point){
		// When several items cover the point, the last one in world.items.items is returned.
		Item found = null;
		for(int i = 0; i < world.items.items.size; i++){
			if(world.items.items.get(i).getBody(point) != null){
				found = world.items.items.get(i);
			}
		}
		return found;
	}

	@Override
	public boolean keyDown(int keycode){
		// Escape is the desktop's back key
		if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE){
			world.back();
			return true;
		}
		if(keycode == Input.Keys.MENU){
			world.menu();
			return true;
		}
		// Other keys reach both the controller slots and the control item's brain, and are
		// reported unhandled.
		world.controller.keyDown(keycode);
		if(world.controlItem != null){
			world.controlItem.brain.keyDown(keycode);
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode){
		// Back, escape and menu are consumed on release as well, so nothing else sees half a
		// press.
		if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE || keycode == Input.Keys.MENU){
			return true;
		}
		world.controller.keyUp(keycode);
		if(world.controlItem != null){
			world.controlItem.brain.keyUp(keycode);
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character){
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button){
		// Pointers beyond the arrays are ignored here, as in touchDragged and touchUp.
		if(pointer >= touchItems.length){
			return false;
		}
		Vector2 point = project(new Vector2(screenX, screenY));
		downScreen[pointer] = new Vector2(screenX, screenY);
		lastPoint[pointer] = point;
		moved[pointer] = false;
		dragged[pointer] = false;
		suspendedAtDown[pointer] = suspendSurpress;

		// Each action returns true whether or not an item is under the point, so while an action
		// is on the touch never reaches the items.
		if(world.eraseItems){
			Item item = itemAt(point);
			if(item != null){
				// the undo snapshot is the world before the change
				world.action();
				item.kill(0);
			}
			return true;
		}
		if(world.paintItems){
			Item item = itemAt(point);
			if(item != null){
				world.action();
				item.setTint(world.colorWheel.color);
			}
			return true;
		}
		if(world.fingerbomb){
			fingerBomb(point);
			return true;
		}
		if(world.drawShape){
			world.shapeCreator.addPoint(point);
			return true;
		}
		if(world.toolManager.active){
			world.toolManager.touchDown(point);
			return true;
		}

		// Cleared before the items and their brains see the touch; it is read below and again in
		// touchUp.
		world.suppressControl = false;
		// Read before items.touchDown, which handles placing a new item, so a touch that places
		// one ends here.
		boolean adding = world.items.adding;
		// places a new item, and lets item controls see the touch
		world.items.touchDown(screenX, screenY, pointer, button);
		if(adding){
			return true;
		}
		// an item's own switches and signal outputs
		for(int i = 0; i < world.items.items.size; i++){
			world.items.items.get(i).brain.touchDown(point, pointer, button);
		}
		if(world.suppressControl || suspendSurpress){
			return true;
		}

		Body body = null;
		// Every item is asked, and when several return a body the last one wins.
		for(int i = 0; i < world.items.items.size; i++){
			Body b = world.items.items.get(i).touchPoint(point, pointer, button);
			if(b != null){
				body = b;
			}
		}
		if(body == null){
			touchItems[pointer] = null;
			return false;
		}
		touchBodies[pointer] = body;
		surpress = true;
		// Only a dynamic body in play is pulled by a mouse joint. While paused no joint is made,
		// and touchDragged moves the item directly.
		if(!world.pause && body.getType() == BodyDef.BodyType.DynamicBody){
			MouseJointDef def = new MouseJointDef();
			def.bodyA = world.ground.groundBody;
			def.bodyB = body;
			def.target.set(point);
			// The pull limit scales with mass, so a body of mass 2 gets a maxForce of 2000.
			def.maxForce = 1000f * body.getMass();
			def.collideConnected = true;
			joints[pointer] = (MouseJoint) world.bodyWorld.createJoint(def);
			// A sleeping body would not respond to the joint until woken.
			body.setAwake(true);
		}
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer){
		if(pointer >= touchItems.length){
			return false;
		}
		Vector2 point = project(new Vector2(screenX, screenY));
		// moved stays true once the touch has been more than tapSlop pixels from where it went
		// down, even if it comes back.
		if(downScreen[pointer] != null && downScreen[pointer].dst(screenX, screenY) > tapSlop){
			moved[pointer] = true;
		}

		if(world.signals.makeNewWire || world.signals.makeNewTorqueWire){
			world.signals.touchDrag(screenX, screenY, pointer);
			return true;
		}
		if(world.drawShape){
			// a drawn line adds corners as it goes
			world.shapeCreator.addPoint(point);
			return true;
		}
		if(world.eraseItems || world.paintItems || world.fingerbomb){
			return true;
		}
		if(world.toolManager.active){
			world.toolManager.touchDragged(point);
			return true;
		}
		for(int i = 0; i < world.items.items.size; i++){
			world.items.items.get(i).brain.touchDrag(point, pointer);
		}

		Item item = touchItems[pointer];
		if(item == null || suspendSurpress){
			return false;
		}
		if(jointAlive(pointer)){
			joints[pointer].setTarget(point);
		}else if(world.pause && lastPoint[pointer] != null){
			// The undo snapshot is taken once per drag, on its first move, so the whole drag is
			// undone in one step.
			if(!dragged[pointer]){
				world.action();
				dragged[pointer] = true;
			}
			dragItem(item, pointer, point);
		}
		// lastPoint is updated after the move, so the next drag step measures from here.
		lastPoint[pointer] = point;
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button){
		if(pointer >= touchItems.length){
			return false;
		}
		Vector2 point = project(new Vector2(screenX, screenY));

		if(world.eraseItems || world.paintItems || world.fingerbomb || world.drawShape){
			return true;
		}
		if(world.toolManager.active){
			world.toolManager.touchUp(point);
			return true;
		}

		// items see the release first: a wire drawn from an output connects to the input under it
		world.items.touchUp(screenX, screenY, pointer, button);
		if(world.signals.makeNewWire || world.signals.makeNewTorqueWire){
			world.signals.touchUp(screenX, screenY, pointer);
		}

		// Box2D may already have destroyed the joint with its body, so it is destroyed only while
		// still alive; the slot is cleared either way.
		if(jointAlive(pointer)){
			world.bodyWorld.destroyJoint(joints[pointer]);
		}
		joints[pointer] = null;

		Item item = touchItems[pointer];
		boolean used = item != null;
		if(item != null && touchBodies[pointer] != null){
			if(!moved[pointer]){
				// a tap picks the item for the keys, and while paused opens its control
				world.setControlItem(item);
				if(world.pause && !world.suppressControl){
					item.control.show();
				}
			}
		}
		touchItems[pointer] = null;
		touchBodies[pointer] = null;
		downScreen[pointer] = null;
		surpress = false;
		// suspendSurpress is cleared only if it was off at touch down. A hold that began during
		// this touch ends with it, and one set before it stays.
		if(!suspendedAtDown[pointer]){
			suspendSurpress = false;
		}
		// The release counts as handled only when this pointer held an item.
		return used;
	}

	/**
	 * A held item can go (erased, cleared) while the touch lasts, and Box2D then destroys its
	 * mouse joint with the body.
	 */
	private boolean jointAlive(int pointer){
		return joints[pointer] != null && world.toolManager.alive().contains(joints[pointer], true);
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY){
		return false;
	}

	/**
	 * The mouse wheel zooms the camera on the desktop, unless the zoom is fixed.
	 */
	@Override
	public boolean scrolled(float amountX, float amountY){
		if(world.settings.fixedZoom){
			return false;
		}
		// An amountY of 1 multiplies zoom by 1.1 and shows more of the world; -1 multiplies it by
		// 0.9.
		world.render.zoom *= 1 + 0.1f * amountY;
		world.render.correctBounds(world.render.zoom);
		return true;
	}

	/**
	 * Moves the held item by the touch's travel. "move" keeps its angle, "rotate" only turns it
	 * about its centre, and "free" moves it with one finger and turns it with a second.
	 */
	private void dragItem(Item item, int pointer, Vector2 point){
		String mode = world.moveMode;
		int other = -1;
		// Finds another pointer holding the same item; when there are several, the highest wins.
		for(int p = 0; p < touchItems.length; p++){
			if(p != pointer && touchItems[p] == item && lastPoint[p] != null){
				other = p;
			}
		}
		// In free mode only the later of two fingers turns the item, pivoting on the earlier
		// finger's last point, while the earlier finger moves it.
		if(mode.equals("rotate") || (mode.equals("free") && other != -1 && other < pointer)){
			Vector2 center = other != -1 && mode.equals("free") ? lastPoint[other] : center(item);
			// For example, centre (0, 0), last point (1, 0) and new point (0, 1) turn the item by
			// pi / 2.
			float before = new Vector2(lastPoint[pointer]).sub(center).angleRad();
			float after = new Vector2(point).sub(center).angleRad();
			turnItem(item, center, after - before);
		}else{
			Vector2 delta = new Vector2(point).sub(lastPoint[pointer]);
			for(int b = 0; b < item.physics.bodies.size; b++){
				Body body = item.physics.bodies.get(b);
				body.setTransform(body.getPosition().add(delta), body.getAngle());
				// Velocities are zeroed so the moved bodies carry no motion from before the drag.
				body.setLinearVelocity(0, 0);
				body.setAngularVelocity(0);
			}
		}
	}

	private Vector2 center(Item item){
		// A plain average of the bodies' world centres, not weighted by mass; an item with no
		// bodies gives (0, 0).
		Vector2 c = new Vector2();
		for(int b = 0; b < item.physics.bodies.size; b++){
			c.add(item.physics.bodies.get(b).getWorldCenter());
		}
		if(item.physics.bodies.size > 0){
			c.scl(1f / item.physics.bodies.size);
		}
		return c;
	}

	private void turnItem(Item item, Vector2 center, float radians){
		for(int b = 0; b < item.physics.bodies.size; b++){
			Body body = item.physics.bodies.get(b);
			// Each body's position is turned about the centre and its angle is turned by the same
			// amount, so the bodies keep their arrangement.
			Vector2 pos = new Vector2(body.getPosition()).sub(center).rotateRad(radians).add(center);
			body.setTransform(pos, body.getAngle() + radians);
			body.setLinearVelocity(0, 0);
			body.setAngularVelocity(0);
		}
	}

	/**
	 * Pushes every item body within reach away from the touch, harder the closer it is.
	 */
	private void fingerBomb(Vector2 point){
		float strongest = 0;
		for(int i = 0; i < world.items.items.size; i++){
			Item item = world.items.items.get(i);
			for(int b = 0; b < item.physics.bodies.size; b++){
				Body body = item.physics.bodies.get(b);
				Vector2 away = new Vector2(body.getWorldCenter()).sub(point);
				float distance = away.len();
				if(distance < bombRadius && body.getType() == BodyDef.BodyType.DynamicBody){
					// The force falls off linearly. With radius 1.5 and force 8, a body 0.75 away
					// gets 4, applied as an impulse of 4 times its mass.
					float force = bombForce * (1 - distance / bombRadius);
					// A body right at the touch has no direction away from it, so it is pushed
					// straight up.
					if(distance < 0.0001f){
						away.set(0, 1);
					}
					body.applyLinearImpulse(away.nor().scl(force * body.getMass()), body.getWorldCenter(), true);
					strongest = Math.max(strongest, force);
				}
			}
		}
		// The sound gets the strongest force applied, which is 0 when nothing was in reach.
		world.ExplosionSound(point, strongest);
	}
}
