/*
 * Builds and runs the Box2D bodies behind one item. The constructor turns either a JSON polygon
 * list or a fixed-size circle into dynamic bodies, welds them into one rigid piece and totals
 * their mass and area. Later calls move all bodies together between paused, grabbed, pinned and
 * build states, using the world's pause flag, resistance and load state as shared switches.
 * Pausing hands this object to an InertiaData before the bodies sleep, and unpausing passes the
 * same object back after they wake. Joint lists are walked to find neighbouring items for
 * activation, grouping and collision decisions.
 */
package mideren.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import zenlenia.models.InertiaData;
import zenlenia.models.PhysicsData;
import zenlenia.managedobjects.Item;

public class Physics { 
	
	/**
	 * Bounds of every scaled polygon point loaded so far, plus totals summed in the constructor;
	 * radius is only filled for circle items and keeps adding on each getVolume call.
	 */
	public float lowX = 0,highX = 0,lowY = 0,highY = 0,volume = 0,mass, radius = 0;
	float angle;
	
	/**
	 * Copied from the world's pause flag at construction and then set by pause() and unpause().
	 */
	boolean pause = false;

	public Array<Body> bodies = new Array<Body>();			//bodies of this item
	public Array<Body> independent_bodies = new Array<Body>(); //bodies not necessarily connected
	public Array<Joint> joints = new Array<Joint>();		//internal joints between this item's bodies
	/**
	 * Filled by makePins with one Pin per body while the item is fixed, and emptied when the pins
	 * are deleted.
	 */
	public Array<Pin> pins = new Array<Pin>();
	
	boolean fixed = false;

	public Item item;
	
	public float density, restitution, durability, flex;

	public boolean circle;
	public String fileName;

	Vector2 aspect;
	
	public InertiaData inertia;
	
	public Physics(Item a_item, float a_density, float a_restitution, float a_durability, float a_flex, boolean a_circle, String a_path, Vector2 a_aspect, float a_angle){
		// The item must already have its manager, world and position set, because every body is
		// created at item.position in item.manager.world.bodyWorld.
		item = a_item;

		if(item.manager.world.pause)pause = true;
		
		// initialize
		density = a_density;
		restitution = a_restitution;
		durability = a_durability;
		flex = a_flex;
		circle = a_circle;
		fileName = a_path;
		aspect = a_aspect;

		if(!a_circle){
			//load standard polygon shape, or the polygons the item carries (a drawn shape)
			Array<Body> newBodies;
			// A drawn shape stores its polygons on the item; otherwise the shape comes from the
			// body file at a_path.
			if(item.customParams.get("polygons") != null){
				newBodies = this.loadPolygons(item.customParams.get("polygons"), 1f, 0f, a_aspect, false, a_angle);
			}else{
				newBodies = this.loadPolygonBodies(a_path, new Vector2(0,0), a_aspect,false, a_angle, item.scale);
			}
			
			//add new bodies to our bodies list
			for(int n = 0;n < newBodies.size;n++){
				this.bodies.add(newBodies.get(n));
			}
			
			//make sure the bodies are stuck together
			for(int b = 0;b < bodies.size;b++)this.createInternalJoint(bodies.get(b), "weld", bodies.get(b).getPosition());
			
		}else{
			//load special circle body
			this.loadCircleBody(a_angle);
		}

		//determine our volume and mass
		for(int b = 0;b < bodies.size;b++){
			// Mass comes from Box2D after the fixtures exist, so it reflects density times each
			// fixture's area.
			mass += this.bodies.get(b).getMass();
			volume += this.getVolume(bodies.get(b));
		}
		
		//create our inertia storage
		inertia = new InertiaData(this);
		
	}
	
	private float getVolume(Body b){
		
		// For a circle the area is pi r squared, with r the sum of the fixture radii.
		if(circle){
			for(int f = 0;f < b.getFixtureList().size;f++)radius += b.getFixtureList().get(f).getShape().getRadius();
			return (3.14159f * (radius*radius));
		}
		
		Array<Vector2> verts = getVerts(b);
		
		float count = 0;
		
		for(int v = 0;v < verts.size;v++){
			if(v < verts.size - 1){
				// Shoelace formula: each edge adds x_i*y_next - x_next*y_i and the last edge wraps
				// to vertex 0. A unit square (0,0),(1,0),(1,1),(0,1) gives 0+1+1+0 = 2, halved to
				// 1; clockwise vertex order gives a negative result.
				count += verts.get(v).x * verts.get(v + 1).y - verts.get(v + 1).x * verts.get(v).y;
			}else{
				count += verts.get(v).x * verts.get(0).y - verts.get(0).x * verts.get(v).y;
			}
		}
		
		return (count / 2f);
		
	}
	
	public Array<Vector2> getVerts(Body body){
		Array<Vector2> verts = new Array<Vector2>();
		// Reads only the first fixture, and casts its shape to PolygonShape, so this must not be
		// called on a circle body.
		Fixture f = body.getFixtureList().get(0);
		PolygonShape s = (PolygonShape) f.getShape();
		Vector2 tmp = new Vector2();
		for (int i = 0; i < s.getVertexCount(); i++) {
			s.getVertex(i, tmp);
			// getVertex writes into the one scratch vector, so each vertex is copied before it is
			// stored.
			verts.add(new Vector2(tmp));
		}
		return verts;
	}
	
	public Array<Body> loadPolygonBodies(String fileName, Vector2 offSet, Vector2 orig_aspect, boolean isSensor, float angle, float scale){
		// The file is read from internal assets and must hold rigidBodies[0].polygons as lists of
		// {x, y} points.
		FileHandle bodyFile = Gdx.files.internal(fileName);
		
		JsonReader jsonread = new JsonReader();
		JsonValue info = jsonread.parse(bodyFile);
		
		// Points are shifted by 0.5 and scaled by the item scale; a point x = 0.75 with scale 4
		// becomes (0.75 - 0.5) * 4 = 1.0.
		return loadPolygons(info.get("rigidBodies").get(0).get("polygons"), scale, .5f, orig_aspect, isSensor, angle, offSet);
	}
	
	/**
	 * Builds one body per polygon; each point becomes (p - shift) * scale around the item position.
	 * A body file uses shift 0.5 and the item scale; polygons already in body-local metres use
	 * shift 0 and scale 1.
	 */
	public Array<Body> loadPolygons(JsonValue polygons, float scale, float shift, Vector2 orig_aspect, boolean isSensor, float angle){
		return loadPolygons(polygons, scale, shift, orig_aspect, isSensor, angle, new Vector2(0,0));
	}
	
	private Array<Body> loadPolygons(JsonValue polygons, float scale, float shift, Vector2 orig_aspect, boolean isSensor, float angle, Vector2 offSet){
		Vector2 centerPoint = new Vector2(item.position.x,item.position.y);
		Array<Body> returnBodies = new Array<Body>();
		
		// load each polygon loop
		for(int p = 0;p < polygons.size;p++){
			
			float xTotal = 0;
			float yTotal = 0;
			
			// One vertex slot per point; Box2D polygon limits on vertex count and convexity apply
			// to each loop.
			Vector2 verts[] = new Vector2[polygons.get(p).size];
			
			for(int v = 0;v < polygons.get(p).size;v++){
				float x = polygons.get(p).get(v).getFloat("x");
				float y = polygons.get(p).get(v).getFloat("y");  
				
				x -= shift;
				y -= shift;

				//adjusts for scale
				x = x*scale;
				y = y*scale;
				
				// A bound still at 0 is seeded from the current point before the min and max
				// checks run.
				if(lowX == 0)lowX = x;
				if(highX == 0)highX = x;
				if(lowY == 0)lowY = y;
				if(highY == 0)highY = y;
				
				if(x < lowX)lowX = x;
				if(x > highX)highX = x;
				if(y < lowY)lowY = y;
				if(y > highY)highY = y;
				
				xTotal+=x;
				yTotal+=y;
				
				verts[v] = new Vector2(x,y);

			}
			
			// determine the center point of the polygon
			centerPoint.x = (xTotal)/(polygons.get(p).size + 1) + item.position.x;
			centerPoint.y = (yTotal)/(polygons.get(p).size + 1) + item.position.y;

			//create polygon with determined points
			returnBodies.add(this.createPolygon(verts, centerPoint, orig_aspect, isSensor, 0, offSet, angle));
			
		}
	
		return returnBodies;
	}

	private void createJoints(){
		
		for(int b = 0;b < bodies.size;b++){
			if(b > 0 ) this.createInternalJoint(bodies.get(b),"weld",bodies.get(b).getPosition());
		}
		
	}
	
	/**
	 * A wheel joins only to the first body, so bodies must be non-empty; a weld joins the given
	 * body to every other body in the list, and any other type creates nothing.
	 */
	public void createInternalJoint(Body body, String type, Vector2 position){
		
		if(type.equals("wheel")){
			// A wheel turns freely on the item's first body.
			RevoluteJointDef wheelDef = new RevoluteJointDef();
			wheelDef.initialize(bodies.get(0), body, position);
			wheelDef.collideConnected = false;
			// Joints made here go into joints, so dispose destroys them.
			joints.add(item.manager.world.bodyWorld.createJoint(wheelDef));
			return;
		}
		
		for(int b = 0;b < bodies.size;b++){
			if(bodies.get(b) != body){

				if(type.equals("weld")){
					WeldJointDef internalWeld = new WeldJointDef();
					internalWeld.initialize(body, bodies.get(b), position);
					internalWeld.collideConnected = false;
					joints.add(item.manager.world.bodyWorld.createJoint(internalWeld));
				}

			}
		}

	}
	
	/**
	 * Only "weld" builds a joint; any other type returns null. The returned joint is not added to
	 * joints, so the caller owns it and must destroy it.
	 */
	public Joint createExternalJoint(Body pin, Body body, String type, Vector2 position){
		
		Joint joint = null;
		
		if(type.equals("weld")){
			WeldJointDef internalWeld = new WeldJointDef();
			internalWeld.initialize(body, pin, position);
			internalWeld.collideConnected = false;
			joint = item.manager.world.bodyWorld.createJoint(internalWeld);
		}
		
		return joint;

	}
	
	@SuppressWarnings("static-access")
	private Body createPolygon(Vector2[] vertices, Vector2 centerPoint, Vector2 orig_aspect, boolean sensor, int angleOffset, Vector2 offSet, float angle){

		// create new polygon shape
		PolygonShape shape = new PolygonShape();
		
	    // Vertices are taken as offsets from the body origin, which is placed at the item position
	    // plus offSet.
	    shape.set(vertices);

	    // creates the bodyDef at the item position plus the offset
		BodyDef newBodyDef = new BodyDef();
		Vector2 place = new Vector2(item.position.x,item.position.y);
		place.x += offSet.x;
		place.y += offSet.y;
		newBodyDef.position.set(new Vector2(place.x,place.y));
		newBodyDef.type = BodyType.DynamicBody;
	    newBodyDef.angle = 0 * MathUtils.degreesToRadians;
		FixtureDef newBodyFixture = new FixtureDef();
		newBodyFixture.shape = shape;
		newBodyFixture.density = density;
		newBodyFixture.restitution = restitution;
		if(sensor)newBodyFixture.isSensor = true;
	    
		// creates the body in the world
		Body body = null;
		try{
			body = item.manager.world.bodyWorld.createBody(newBodyDef);
			// Bodies made while the world is paused start asleep with gravity scale 0.
			if(item.manager.world.pause)this.control(body, false);
			// The angle is applied here through setTransform, because the body definition's angle
			// is left at 0.
			body.setTransform(new Vector2(place.x,place.y), angle);
			body.createFixture(newBodyFixture);

		}catch(Exception e){}
		// Box2D copies the shape into the fixture, so the shape can be freed once createFixture
		// has run.
		shape.dispose();
		
		return body;
	}
	
	void loadCircleBody(float angle){
		BodyDef circleDef = new BodyDef();
		circleDef.type = BodyType.DynamicBody;
		circleDef.position.set(new Vector2(item.position.x,item.position.y));
		circleDef.angle = angle;
		
		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(6) ;
		// The base radius of 6 is scaled by the item scale, so a scale of 0.5 gives radius 3.
		circleShape.setRadius(circleShape.getRadius()*item.scale);

		FixtureDef circleFixtureDef = new FixtureDef();
		circleFixtureDef.shape = circleShape;

		circleFixtureDef.density = density;
		
		if(item.name.equals("Water")){
			circleFixtureDef.friction = -1f;
		}else{
			circleFixtureDef.friction = 1f;
		}

		circleFixtureDef.friction = 1f;
		circleFixtureDef.restitution = restitution;
		
		Body body = item.manager.world.bodyWorld.createBody(circleDef);
		if(item.manager.world.pause)this.control(body, false);
		body.createFixture(circleFixtureDef);
		circleShape.dispose();
		// The circle becomes the only entry in bodies, so getVolume takes its circle branch for
		// it.
		bodies.add(body);
		
	}
	
	public Body createCircle(Vector2 position, float scale, boolean fix, boolean sensor, float forceDensity){
		return createCircle(position, scale, fix, sensor, forceDensity, 1f);
	}
	
	public Body createCircle(Vector2 position, float scale, boolean fix, boolean sensor, float forceDensity, float friction){
		BodyDef circleDef = new BodyDef();
		
		// The offset is rotated by the first body's angle and moved to the item position; this
		// changes the caller's vector in place, and bodies must not be empty.
		position.rotate(item.manager.radiansToDegrees(this.bodies.get(0).getAngle()));
		position.x += item.position.x;
		position.y += item.position.y;
		
		if(fix){
			// A fixed circle is kinematic, so forces and gravity do not move it.
			circleDef.type = BodyType.KinematicBody;
		}else{
			circleDef.type = BodyType.DynamicBody;
		}
		
		circleDef.position.set(new Vector2(position));
		circleDef.angle = 0 * MathUtils.degreesToRadians;
		
		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(scale);

		FixtureDef circleFixtureDef = new FixtureDef();
		circleFixtureDef.shape = circleShape;

		if(fix){
			// Fixed circles get density 500 and ignore forceDensity.
			circleFixtureDef.density = 500;
		}else{
			circleFixtureDef.density = forceDensity;
		}
		circleFixtureDef.friction = friction;
		circleFixtureDef.restitution = restitution;
		
		if(sensor)circleFixtureDef.isSensor = true;
		
		Body body = item.manager.world.bodyWorld.createBody(circleDef);
		if(item.manager.world.pause)this.control(body, false);
		body.createFixture(circleFixtureDef);
		circleShape.dispose();
		
		// The body is not added to bodies or independent_bodies; the caller decides where it
		// belongs.
		return body;
		
	}
	

	/**
	 * The revolute joint is anchored at position in world coordinates and is not added to joints.
	 */
	public Joint createWheelJoint(Body body, Body wheelBody, Vector2 position){
		
		RevoluteJointDef wheelDef = new RevoluteJointDef();
		wheelDef.initialize(body, wheelBody, position);

		return item.manager.world.bodyWorld.createJoint(wheelDef);

	}
	
	public Vector2 getPosition(){
		
		Vector2 p = new Vector2();
		
		// Returns a new vector, so callers can change it without moving the body.
		p.set(this.bodies.get(0).getPosition().x + 0, this.bodies.get(0).getPosition().y + 0);
				
		return p;
	}
	
	public float getAngle(){
		
		return this.bodies.get(0).getAngle();
		
	}
	
	/**
	 * When bodies overlap, the last one hit wins, and independent bodies are tested after the main
	 * ones so they take precedence; returns null when no fixture contains the point.
	 */
	public Body checkClick(Vector2 location, int pointer){
		
		Body clickBody = null;
		
		for(int b = 0;b < bodies.size;b++){
			
			Body body = bodies.get(b);

			for(int f = 0;f < body.getFixtureList().size;f++){

				if(body.getFixtureList().get(f).testPoint(location.x, location.y)){
					clickBody = body;
				}
			}
			
		}
		
		for(int b = 0;b < independent_bodies.size;b++){
			
			Body body = independent_bodies.get(b);

			for(int f = 0;f < body.getFixtureList().size;f++){

				if(body.getFixtureList().get(f).testPoint(location.x, location.y)){
					clickBody = body;
				}
			}
			
		}
		
		return clickBody;

	}
	
	public void update(){
		
		// Damping is set again on every update, so changes to the world resistance or pause flag
		// take effect on the next frame.
		applyResistance();
		
	}
	
	public void setDamp(float damp){
		
		for(int b = 0;b < bodies.size;b++){
			
			bodies.get(b).setAngularDamping(damp);
			bodies.get(b).setLinearDamping(damp);
			
		}
		
	}
	
	private void applyResistance(){
		
		for(int b = 0;b < bodies.size;b++){
			
			if(item.manager.world.pause){
				// A paused world gets heavy damping of 20 so any leftover motion dies out quickly.
				bodies.get(b).setAngularDamping(20f);
				bodies.get(b).setLinearDamping(20f);
			}else{
				bodies.get(b).setAngularDamping(item.manager.world.resistance);
				bodies.get(b).setLinearDamping(item.manager.world.resistance);
			}
			
		}
		
	}
	
	
	public void control(Body body, boolean alive){
		
		// The gravity scale follows the world's pause flag, not the alive argument, so waking a
		// body in a paused world still leaves it without gravity.
		body.setAwake(alive);
		if(!item.manager.world.pause){
			body.setGravityScale(1);
		}else{
			body.setGravityScale(0);
		}
		
	}
	
	public void useInertia(InertiaData data){
		data.enforceInertia(this);
	}
	
	public void dispose(){
		
		// Pins go first, then joints, then bodies; Box2D also destroys a body's joints with it, so
		// destroying the joints first avoids destroying any of them twice.
		for(int p = 0;p < pins.size;p++)pins.get(p).delete();
		pins.clear();
		
		for(int j = 0;j < joints.size;j++)item.manager.world.bodyWorld.destroyJoint(joints.get(j));
		for(int b = 0;b < bodies.size;b++)item.manager.world.bodyWorld.destroyBody(bodies.get(b));
		
	}
	
	/**
	 * Wakes every body, including independent ones, without changing damping or the pause flag.
	 */
	public void poke() {
		
		for(int b = 0;b < bodies.size;b++){
			control(bodies.get(b),true);
		}
		
		for(int b = 0;b < independent_bodies.size;b++){
			control(independent_bodies.get(b),true);
		}

	}

	/**
	 * Fixing adds one pin per body, and unfixing deletes them.
	 */
	public void setFix(boolean value){
		
		this.fixed = value;

		if(fixed){
			makePins();
		}else{
			this.clearPins();
		}
		
	}
	
	private void clearPins(){
		
		for(int p = 0;p < this.pins.size;p++)pins.get(p).delete();
		pins.clear();
		
	}
	
	/**
	 * Repeated calls add more pins without clearing the old ones, so callers clear first where
	 * needed, as grab does.
	 */
	private void makePins(){
		
		for(int b = 0;b < bodies.size;b++){
			//don't pin independent bodies
			if(!this.independent_bodies.contains(bodies.get(b), false))this.pins.add(new Pin(this,bodies.get(b),new Vector2(0,0)));
		}
		
	}
	
	public void kill() {
	}

	/**
	 * In a paused world a grabbed item is woken so it can be dragged, but keeps heavy damping;
	 * pins are removed while it is held.
	 */
	public void grab() {
		if(item.manager.world.pause){
			this.unpause();
			this.setDamp(20f);
		}
		if(this.fixed)this.clearPins();
	}

	public void letGo() {
		// Reverses grab: pins come back if the item is fixed, and it sleeps again if the world is
		// still paused.
		if(this.fixed)this.makePins();
		if(item.manager.world.pause)this.pause();
	}

	public void pause() {
		
		// inertia receives this object before the bodies are put to sleep, and unpause later
		// passes the same InertiaData back.
		inertia.update(this);
		
		pause = true;
		
		for(int b = 0;b < bodies.size;b++){
			control(bodies.get(b),false);
		}
		
		for(int b = 0;b < independent_bodies.size;b++){
			control(independent_bodies.get(b),false);
		}
		
		this.setDamp(20f);

		
	}
	
	public void unpause() {
		
		pause = false;
		
		for(int b = 0;b < bodies.size;b++){
			control(bodies.get(b),true);
		}
		for(int b = 0;b < independent_bodies.size;b++){
			control(independent_bodies.get(b),true);
		}
		
		// Inertia is applied only after the bodies are awake, and damping then returns to the
		// world resistance.
		this.useInertia(inertia);

		this.setDamp(item.manager.world.resistance);

	}

	public void setBuildMode(boolean active){

		if(active){
			// Build mode switches bodies off, and leaving it switches them back on.
			this.setActive(false);
		}else{
			this.setActive(true);
		}
		
	}
	
	private void setActive(boolean a){

		for(int b = 0;b < bodies.size;b++){
			bodies.get(b).setActive(a);
		}
		
		for(int b = 0;b < independent_bodies.size;b++){
			independent_bodies.get(b).setActive(a);
		}
		
		// item.active is set before neighbours are visited, so a neighbour whose joint leads back
		// here sees the matching state and stops the recursion.
		item.active = a;

		for(int b = 0;b < bodies.size;b++){
			for(int j = 0;j < bodies.get(b).getJointList().size;j++){
				
				// Each joint edge leads to the body on the other side, and the item owning it is
				// switched to the same state, spreading through every item connected by joints.
				Item nextItem = item.manager.getItemByBody(bodies.get(b).getJointList().get(j).other);
				if(nextItem != null && nextItem != item)
					if(nextItem.active != a)
						nextItem.physics.setActive(a);
				
			}
		}
		
		for(int b = 0;b < independent_bodies.size;b++){
			for(int j = 0;j < independent_bodies.get(b).getJointList().size;j++){
				
				Item nextItem = item.manager.getItemByBody(independent_bodies.get(b).getJointList().get(j).other);
				if(nextItem != null && nextItem != item)
					if(nextItem.active != a)
						nextItem.physics.setActive(a);

			}
		}
		
	}
	
	public boolean suppressCollide(Body ours, Body theirs){
		boolean suppress = false;
		
		for(int p = 0;p < pins.size;p++){
			
			if(pins.get(p).pin.equals(theirs))suppress = true;
			if(pins.get(p).pin.equals(ours))suppress = true;
			
		}
		
		// Collisions are suppressed for pinned bodies and during loading, but the pause check
		// comes last and overrides both: while paused only contact with the ground body is
		// allowed.
		if(item.manager.world.load_state)suppress = true;
		
		if(item.manager.world.pause){
			if(item.manager.world.ground.groundBody.equals(theirs)){
				suppress = false;
			}else suppress = true;
		}
		
		return suppress;
		
	}
	
	public boolean contains(Body body){
		boolean part = false;
		
		// The identity flag makes the lookup compare references, not equals.
		if(bodies.contains(body, true)) part = true;
		if(independent_bodies.contains(body, true)) part = true;
		for(int p = 0;p < pins.size;p++){
			if(pins.get(p).pin.equals(body)) part = true;
		}
		
		return part;
		
	}
	
	public boolean checkConnected(){
		boolean connected = false;
		
		for(int b = 0;b < bodies.size;b++){
			// True when any body has more than one joint edge.
			if(bodies.get(b).getJointList().size > 1)connected = true;
		}

		for(int b = 0;b < independent_bodies.size;b++){
			if(independent_bodies.get(b).getJointList().size > 1)connected = true;
		}

		return connected;
		
	}
	
	public PhysicsData saveState(){
		
		return new PhysicsData(this);
	}

	/**
	 * An item joined by several joints appears once per joint, since the list is not deduplicated.
	 */
	public Array<Item> getJointList(){
		
		Array<Item> list = new Array<Item>();
		
		for(int b = 0;b < bodies.size;b++){
			for(int j = 0;j < bodies.get(b).getJointList().size;j++){
				
				Item nextItem = item.manager.getItemByBody(bodies.get(b).getJointList().get(j).other);
				if(nextItem != null && !nextItem.equals(item)){
					list.add(nextItem);
				}
				
			}
		}
		
		return list;
	}
	
	/**
	 * Collects items up to three joints away: direct neighbours always, then their neighbours and
	 * those neighbours' neighbours, skipping this item and anything already listed.
	 */
	public Array<Item> getFamilyJointList(){
		
		Array<Item> list = new Array<Item>();
		
		for(int b = 0;b < bodies.size;b++){
			for(int j = 0;j < bodies.get(b).getJointList().size;j++){
				
				Item nextItem = item.manager.getItemByBody(bodies.get(b).getJointList().get(j).other);
				
				if(nextItem != null && !nextItem.equals(item)){
					list.add(nextItem);
					
					Array<Item> itemlist = nextItem.physics.getJointList();
					
					// get joint list one level away
					for(int i = 0;i < itemlist.size;i++){
						if(!itemlist.get(i).equals(item)
								&& !list.contains(itemlist.get(i), true)){
							
							Array<Item> itemlist2 = itemlist.get(i).physics.getJointList();
							
							// get joint list two levels away
							for(int i2 = 0;i2 < itemlist2.size;i2++){
								if(!itemlist2.get(i2).equals(item)
										&& !list.contains(itemlist2.get(i2), true)){

									list.add(itemlist2.get(i2));
								}
							}
							
							// Items two joints away are added after the items three joints away
							// that were reached through them.
							list.add(itemlist.get(i));
						}
					}
				}
				
			}
		}
		
		return list;
	}

	/**
	 * Returns the index of the last matching body, or 0 when none matches, the same as a match at
	 * index 0.
	 */
	public int getBodyId(Body body){
		
		int id = 0;
		
		for(int b = 0;b < bodies.size;b++){
			if(bodies.get(b).equals(body))id = b;
		}
		
		return id;
		
	}
	
	public Body getBodyById(int bId) {
		
		// Any id that cannot be read falls back to the first body, so bodies must not be empty.
		Body b = bodies.get(0);
		
		if(bodies.size >= bId){
			try{
				b = bodies.get(bId);
			}catch(Exception e){}
		}
		
		return b;
		
	}
	
}
