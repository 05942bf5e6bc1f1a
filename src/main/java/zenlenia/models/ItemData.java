/*
 * Captures one item for saving: its physics state, placement, appearance, sound and material
 * values, plus one record per setting, signal input and signal output. Each port record is tagged
 * with its index in the item's list.
 */
package zenlenia.models;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonWriter.OutputType;

import zenlenia.managedobjects.Item;

public class ItemData {

	boolean fixed;
	Array<ItemSettingData> settings = new Array<ItemSettingData>();
	Array<SignalInputData> inputs = new Array<SignalInputData>();
	Array<SignalOutputData> outputs = new Array<SignalOutputData>();
	int id = 0;	
	
	PhysicsData physics;
	Vector2 position;
	float rotation;
	String custom_params;
	String fileName;
	String name;
	String sku;
	String atlas, region;
	String customClass;
	float scale;
	float t_scale;
	float scaleFactor;
	boolean circle;
	String material;
	String sound_name;
	float sound_max_impulse;
	float sound_min_impulse;
	
	public ItemData(Item item) {
		this.physics = item.physics.saveState();
		this.position = new Vector2(item.physics.getPosition().x,item.physics.getPosition().y);
		// The y coordinate is flipped against the render height; with a height of 720, a body at y
		// 100 is stored as 600.
		this.position.y = item.manager.world.render.height - this.position.y;
		// Rotation comes from the first body alone, so the item needs at least one body.
		this.rotation = item.physics.bodies.get(0).getAngle();
		this.custom_params = item.customParams.toJson(OutputType.json);
		this.fileName = item.fileName;
		this.name = item.name;
		this.sku = item.sku;
		this.atlas = item.atlas;
		this.region = item.region;
		this.customClass = item.customClass;
		this.scale = item.scale;
		this.t_scale = item.t_scale;
		this.scaleFactor = item.scaleFactor;
		this.circle = item.circle;
		this.material = item.material;
		this.sound_name = item.sound;
		this.sound_max_impulse = item.sound_max_impulse;
		this.sound_min_impulse = item.sound_min_impulse;
		// The id must be current at this point, because wire and nail records refer to items by
		// id.
		this.id = item.id;
		for(int s = 0; s < item.settings.options.size; s++) {
			settings.add(new ItemSettingData(item.settings.options.get(s)));
		}
		for(int i = 0; i < item.signal_inputs.size; i++) {
			inputs.add(new SignalInputData(item.signal_inputs.get(i) ,i ));
		}
		for(int i = 0; i < item.signal_outputs.size; i++) {
			outputs.add(new SignalOutputData(item.signal_outputs.get(i) ,i ));
		}
		
		
	}

}
