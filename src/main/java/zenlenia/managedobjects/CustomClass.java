package zenlenia.managedobjects;

import zenlenia.items.Airplane;
import zenlenia.items.Ball;
import zenlenia.items.Balloon;
import zenlenia.items.Basic;
import zenlenia.items.Chair;
import zenlenia.items.Claw;
import zenlenia.items.DirtBike;
import zenlenia.items.Engine;
import zenlenia.items.Helicoptor;
import zenlenia.items.ORgate;
import zenlenia.items.Parachute;
import zenlenia.items.Person;
import zenlenia.items.Propeller;
import zenlenia.items.Spring;
import zenlenia.items.Vehicle;
import zenlenia.items.Wing;
import zenlenia.managers.ItemSuper;

public class CustomClass{
	public Item item;
	String path;
	String name;
	ItemSuper brain;
	/**
	 * Selects the behaviour object from the last dot-separated segment of customClass. For
	 * example, "zenlenia.items.Wing" gives "Wing". A name that matches no branch gets Basic.
	 */
	public CustomClass(Item item, String customClass) {
		this.item  = item;
		path = customClass;
		// This local array shadows the path field, which still holds the full string.
		String[] path = customClass.split("\\.");
		name = path[path.length-1];
		if(name.equals("Airplane")){
			brain = new Airplane(this);
		}else if(name.equals("Ball")){
			brain = new Ball(this);
		}else if(name.equals("Balloon")){
			brain = new Balloon(this);
		}else if(name.equals("Chair")){
			brain = new Chair(this);
		}else if(name.equals("Claw")){
			brain = new Claw(this);
		}else if(name.equals("DirtBike")){
			brain = new DirtBike(this);
		}else if(name.equals("Engine")){
			brain = new Engine(this);
		}else if(name.equals("Helicoptor")){
			brain = new Helicoptor(this);
		}else if(name.equals("ORgate")){
			brain = new ORgate(this);
		}else if(name.equals("Parachute")){
			brain = new Parachute(this);
		}else if(name.equals("Person")){
			brain = new Person(this);
		}else if(name.equals("Propeller")){
			brain = new Propeller(this);
		}else if(name.equals("Spring")){
			// Spring also takes the current angle of the item's first body, so
			// item.physics.bodies must hold at least one body.
			brain = new Spring(this,item.physics.bodies.get(0).getAngle());
		}else if(name.equals("Vehicle")){
			brain = new Vehicle(this);
		}else if(name.equals("Wing")){
			brain = new Wing(this);
		}else{
			brain = new Basic(this);
		}
		brain.init(item);
	}		
}
