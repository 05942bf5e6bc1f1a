/*
 * Holds the properties of one item type: identity, asset location, physics values, durability and
 * flex, placement, flips and an impact-sound range, plus free-form custom parameters. It only
 * stores values. One constructor fills it from explicit arguments and the other from a
 * Book.BaseData record, and each leaves some fields at their declared defaults.
 */
package zenlenia.models;

import com.badlogic.gdx.utils.JsonValue;

import zenlenia.managers.Book;

public class ItemList {
	public String name;
	public String sku;
	public String fileName;
	public float scale=0;
	public float t_scale=1;
	public float density=1;
	public float restitution=1;
	public float rotation;
	public boolean circle=false;
	
	/**
	 * Multipliers paired with durability and flex; the BaseData constructor sets both to 1.
	 */
	public float durability=0;
	public float durability_factor=0;
	public float flex=0;
	public float flex_factor=0;
	public int X;
	public int Y;
	public String material;
	public float scaleFactor=1;
	public boolean flipX=false;
	public boolean flipY=false;
	
	public String region;
	public String atlas;
	public String customClass;
	public JsonValue customParams;
	public String customString;
	public boolean fixed=false;
	public String description;
	public String sound_name;
	public float sound_max;
	public float sound_min;
	Book book;
	
	/**
	 * sound_min comes before sound_max in the parameter order; flipX, flipY and customString keep
	 * their field defaults.
	 */
	public ItemList(Book book, String sku, String fileName, String name, String material, String atlas, String region, String description, String customClassString, int X, int Y, float scale, float t_scale, float scaleFactor, float density, float restitution, float durability, float durability_factor, float flex, float flex_factor, boolean fixed, boolean circle, com.badlogic.gdx.utils.JsonValue custom, float rotation, String sound_name, float sound_min, float sound_max){
		this.sku=sku;
		this.X=X;
		this.Y=Y;
		this.book=book;
		this.fileName=fileName;
		this.name=name;
		this.material=material;
		this.customClass=customClassString;
		this.scale=scale;
		this.t_scale=t_scale;
		this.density=density;
		this.restitution=restitution;
		this.durability=durability;
		this.durability_factor=durability_factor;
		this.flex=flex;
		this.flex_factor=flex_factor;
		this.fixed=fixed;
		this.circle=circle;
		this.description=description;
		this.customParams=custom;
		this.region=region;
		this.atlas=atlas;
		this.rotation=rotation;
		this.sound_name=sound_name;
		this.sound_max=sound_max;
		this.sound_min=sound_min;
		this.scaleFactor=scaleFactor;
	}
	
	/**
	 * Copies from BaseData but sets rotation to 0 and leaves X, Y, scaleFactor (1), flipX, flipY
	 * and customString at their defaults; sound_max and sound_min take the data's impulse limits.
	 */
	public ItemList(Book book, Book.BaseData data){
		this.sku=data.sku;
		this.book=book;
		this.fileName=data.file;
		this.name=data.name;
		this.material=data.material;
		this.customClass=data.classString;
		this.scale=data.scale;
		this.t_scale=data.t_scale;
		this.density=data.density;
		this.restitution=data.restitution;
		this.durability=data.durability;
		this.durability_factor=1;
		this.flex=data.flex;
		this.flex_factor=1;
		this.fixed=data.fixed;
		this.circle=data.circle;
		this.description=data.description;
		this.customParams=data.customParams;
		this.region=data.region;
		this.atlas=data.atlas;
		this.rotation=0;
		this.sound_name=data.sound_name;
		this.sound_max=data.sound_max_impulse;
		this.sound_min=data.sound_min_impulse;
	}

}
