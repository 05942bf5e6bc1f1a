/*
 * Relays Box2D contacts to the game's Items, found from each fixture's body through
 * world.items.getItemByBody, which may give null. preSolve decides each step whether a contact
 * stays enabled and records surviving pairs with collideBodies; postSolve, reached only for
 * enabled contacts, hands the summed impulse to both items; endContact tells chairs a person left
 * and drops the pair with unCollideBodies.
 */
package zenlenia.managers;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

import zenlenia.managedobjects.Item;

import mideren.GameWorld;
import mideren.TouchingBodies;

public class Collisions implements ContactListener{
	GameWorld world;
	public Collisions(GameWorld game){
		world = game;
	}
	

	public void beginContact(Contact con) {
		
	}
	/**
	 * Checked both ways since either fixture may be the chair and the other the person;
	 * unCollideBodies runs whether or not calculateCollisions is on.
	 */
	public void endContact(Contact con) {


		Item itemA = world.items.getItemByBody(con.getFixtureA().getBody());
		Item itemB = world.items.getItemByBody(con.getFixtureB().getBody());

		if(itemA!=null){
			if(itemA.brain.GetChair()!=null){
				if(itemB!=null){
					if(itemB.brain.GetPerson()!=null){
						itemA.brain.GetChair().PersonAway(itemB.brain.GetPerson());
					}
				}
			}
		}
		if(itemB!=null){
			if(itemB.brain.GetChair()!=null){
				if(itemA!=null){
					if(itemA.brain.GetPerson()!=null){
						itemB.brain.GetChair().PersonAway(itemA.brain.GetPerson());
					}
				}
			}
		}


		world.unCollideBodies(con.getFixtureA().getBody(), con.getFixtureB().getBody());
		
	}

	public void preSolve(Contact con, Manifold oldManifold) {
		Body bodyA = con.getFixtureA().getBody();
		Body bodyB = con.getFixtureB().getBody();
		Item itemA = world.items.getItemByBody(bodyA);
		Item itemB = world.items.getItemByBody(bodyB);
		
		boolean suppressA = false;
		boolean suppressB = false;


		// A contact on a chair's own input_sit body is disabled and flagged; a person touching the
		// chair is reported as near.
		if(itemA!=null){
			if(itemA.brain.GetChair()!=null){
				if(con.getFixtureA().getBody().equals(itemA.brain.GetChair().input_sit.body)){
					con.setEnabled(false);
					suppressA = true;
				}
				if(itemB!=null){

					if(itemB.brain.GetPerson()!=null){
						itemA.brain.GetChair().PersonNear(itemB.brain.GetPerson());
					}
				}

			}
		}
		if(itemB!=null){
			if(itemB.brain.GetChair()!=null){
				if(con.getFixtureB().getBody().equals(itemB.brain.GetChair().input_sit.body)){
					con.setEnabled(false);
					suppressB = true;
				}

				if(itemA!=null){

					if(itemA.brain.GetPerson()!=null){
						itemB.brain.GetChair().PersonNear(itemA.brain.GetPerson());
					}
				}
			}
		}



		// checkSuppressCollide adds to the suppression flags; a contact disabled above stays
		// disabled and is not recorded.
		if(itemA!=null){
			suppressA |= itemA.checkSuppressCollide(itemB,bodyA,bodyB,con);
		}
		if(itemB!=null){
			suppressB |= itemB.checkSuppressCollide(itemA,bodyB,bodyA,con);
		}
		boolean cont = true;
		if(suppressA){
			cont = false;
			con.setEnabled(false);
		}else if(suppressB){
			cont = false;
			con.setEnabled(false);
		}else if(world.ground.isLiquid){
			boolean fsuppress = true;
			for(int f=0;f<world.mideren.assets.emissions.fireballs.size;f++){
				if(world.mideren.assets.emissions.fireballs.get(f).flamebody.equals(bodyA)){
					fsuppress = false;
				}if(world.mideren.assets.emissions.fireballs.get(f).flamebody.equals(bodyB)){
					fsuppress = false;
				}
			}
			if(itemA!=null || itemB!=null){
				fsuppress = false;
			}
			if(fsuppress){
				con.setEnabled(false);
				cont = false;
			}
		}
		// Only contacts still enabled after every check are recorded.
		if(world.settings.calculateCollisions){
			if(cont){
				world.collideBodies(bodyA, bodyB);
			}
		}
		
	}

	public void postSolve(Contact con, ContactImpulse impule) {
		Body bodyA = con.getFixtureA().getBody();
		Body bodyB = con.getFixtureB().getBody();
		
		TouchingBodies touching = world.getTouchingBodies(bodyA, bodyB);
		Item itemA = world.items.getItemByBody(bodyA);
		Item itemB = world.items.getItemByBody(bodyB);
		if(world.settings.calculateCollisions){
			if(touching!=null){
				// Evaluation is skipped once the pair's evaluated flag is set.
				if(!touching.evaluated){
					touching.Evaluate(impule, itemA, itemB);
				}
			}
		}
		// Total normal impulse over the manifold points: points of 0.5 and 0.7 give 1.2, and both
		// items receive that total with their own body first.
		float F1 = 0;
		float[] force = impule.getNormalImpulses();
		for (int f=0;f<force.length;f++){
			F1+=force[f];
		}

		if(itemA!=null){
			itemA.impulse(bodyA,bodyB,itemB,F1);
		}
		if(itemB!=null){
			itemB.impulse(bodyB,bodyA,itemA,F1);
		}
		world.mideren.assets.emissions.checkIgnite(bodyA,itemA,bodyB,itemB);
	}

}
