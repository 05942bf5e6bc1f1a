package mideren.managers;

import mideren.items.Ball;
import mideren.items.Balloon;
import mideren.items.Basic;
import mideren.items.Cannon;
import mideren.items.Construction;
import mideren.items.ItemSuper;
import mideren.items.Liquid;
import mideren.items.Magnet;
import mideren.items.Piston;
import mideren.items.PressureSwitch;
import mideren.items.Pulley;
import mideren.items.Sign;
import mideren.items.SignalDelay;
import mideren.items.SignalInvert;
import mideren.items.Spring;
import mideren.items.Stickman;
import mideren.items.TouchButton;
import mideren.items.TouchSwitch;

public class CustomClass{
	public Item item;
	String path;
	String name;
	ItemSuper brain;
	/**
	 * Selects the behaviour object from the last dot-separated segment of customClass. For
	 * example, "a.b.Magnet" gives "Magnet". A name that matches no branch leaves brain null.
	 */
	public CustomClass(Item item, String customClass) {
		this.item  = item;
		path = customClass;
		// This local array shadows the path field, which still holds the full string.
		String[] path = customClass.split("\\.");
		name = path[path.length-1];
		if(name.equals("Ball")){
			brain = new Ball(this);
		}else if(name.equals("Balloon")){
			brain = new Balloon(this);
		}else if(name.equals("Basic")){
			brain = new Basic(this);
		}else if(name.equals("Construction")){
			brain = new Construction(this);
		}else if(name.equals("Magnet")){
			// Magnet, PressureSwitch and Spring also take the current angle of the item's first
			// body. For these, item.physics.bodies must hold at least one body.
			brain = new Magnet(this,item.physics.bodies.get(0).getAngle());
		}else if(name.equals("Liquid")){
			brain = new Liquid(this);
		}else if(name.equals("PressureSwitch")){
			brain = new PressureSwitch(this,item.physics.bodies.get(0).getAngle());
		}else if(name.equals("TouchButton")){
			brain = new TouchButton(this);
		}else if(name.equals("TouchSwitch")){
			brain = new TouchSwitch(this);
		}else if(name.equals("SignalDelay")){
			brain = new SignalDelay(this);
		}else if(name.equals("SignalInvert")){
			brain = new SignalInvert(this);
		}else if(name.equals("Pulley")){
			brain = new Pulley(this);
		}else if(name.equals("Cannon")){
			brain = new Cannon(this);
		}else if(name.equals("Piston")){
			brain = new Piston(this);
		}else if(name.equals("Sign")){
			brain = new Sign(this);
		}else if(name.equals("Stickman")){
			brain = new Stickman(this);
		}else if(name.equals("Spring")){
			brain = new Spring(this,item.physics.bodies.get(0).getAngle());
		}
	}		
}
