/*
 * Builds a full-screen catalogue window of items that the player can browse, inspect, and add to
 * the world or buy. The constructor loads item records from advanced.json into masterList. It also
 * builds the category tree index from items.json, and the Materials category there gets generated
 * material/shape children from buildConstructionJson. show() renders the root grid, and category
 * buttons swap the shared table for a subpage and push onto pages. Leaf buttons look up a BaseData
 * by name and show it through InfoPage. back() unwinds in a fixed order: the info view first, then
 * any subpage back to root, and last the window itself.
 */
package zenlenia.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import mideren.GameWorld;
import zenlenia.models.ItemList;

public class Book {
	GameWorld world;
	
	Window window;
	Table table;
	Table directory;
	
	InfoPage infoPage;
	
	/**
	 * Every item the info view can describe. It is filled from advanced.json and by
	 * buildConstructionJson, and showInfo searches it by name.
	 */
	Array<BaseData>masterList = new Array<BaseData>();
	
	JsonReader jsonread = new JsonReader();
	/**
	 * Set by show() and cleared by close(). back() closes the window only while this is true, so a
	 * back press on a closed book returns false.
	 */
	boolean open = false;
	
	/**
	 * Names of the subpages entered since the root. back() only tests whether this is non-empty,
	 * because it jumps straight to root instead of popping one level. pageInt counts the same
	 * steps.
	 */
	Array<String> pages = new Array<String>();
	int pageInt = 0;
	/**
	 * Parsed array of top-level categories that setupPage renders as the root page.
	 */
	JsonValue index;
	
	public Book (GameWorld gameWorld) {
		world = gameWorld;
		
		infoPage = new InfoPage(this);
		
		FileHandle itemListFile = Gdx.files.internal("data/item_data/items/advanced.json");
		JsonValue info = jsonread.parse(itemListFile);
		int i;
		// Each advanced item becomes a BaseData with scale factor 1.0, read field by field from
		// its JSON object.
		for (i = 0;i < info.get("items").size;i++){
			masterList.add(new BaseData(info.get("items").get(i),1.0f));
		}
		
		FileHandle itemIndex = Gdx.files.internal("data/item_data/items/items.json");
		JsonValue data = jsonread.parse(itemIndex);
		Array<String> cats = new Array<String>();
		// Rebuilds the category list as JSON text, one string per category, and joins and reparses
		// them below.
		for (i = 0;i < data.get("catagories").size;i++){
			// The Materials entry keeps its own name, sku, region and atlas. Its children are the
			// generated material list, and hasSubCatagory is set to true so setupPage gives it a
			// drill-down button.
			if (data.get("catagories").get(i).getString("name").equals("Materials")){
				String cons = buildConstructionJson();
				String value = "{";
				value += "\"name\" : \"" + data.get("catagories").get(i).getString("name") + "\" ,\n";
				value += "\"sku\" : \"" + data.get("catagories").get(i).getString("sku") + "\" ,\n";
				value += "\"region\" : \"" + data.get("catagories").get(i).getString("region") + "\" ,\n";
				value += "\"atlas\" : \"" + data.get("catagories").get(i).getString("atlas") + "\" ,\n";
				value += "\"hasSubCatagory\" : true ,\n";
				value += "\"catagories\" : " + cons + " }";
				cats.add(value);
				}else{
				// Other categories are re-serialised unchanged. From the second index on, they get
				// a leading comma as the separator for the array joined below.
				String cat = data.get("catagories").get(i).toString();
				if(i > 0){
					cat = "," + cat;
				}
				cats.add(cat);
			}
		}
		String v = "";
		for (int c = 0;c < cats.size;c++){
			v += cats.get(c);
		}
		// Wraps the joined entries in an object so the result parses as one document, and keeps
		// only its catagories array.
		v = "{\"catagories\":[" + v + "]}";
		index = jsonread.parse(v).get("catagories");
		
		window = new Window("", world.mideren.assets.skinClear);
		// The window covers the whole render area. It is not dragged and is not clamped to stage
		// bounds, so the stage manager positions it.
		window.setWidth(world.render.width);
		window.setHeight(world.render.height);
		window.setKeepWithinStage(false);
		window.setMovable(false);
		
		Button close = new Button(new Image(world.mideren.assets.images.getRegion("buttons","restart")),world.mideren.assets.skinClear);
		close.setWidth(world.iconSize);
		close.setHeight(world.iconSize);
		// Places the close button in the top-right corner, 10 px from the right edge and 15 px
		// from the top.
		close.setPosition(window.getWidth() - close.getWidth() - 10,window.getHeight() - close.getHeight() - 15);
		close.addCaptureListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// This button runs the same back() chain, so from a subpage or info view it steps
				// back instead of shutting the book.
				back();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		window.addActor(close);
		world.mideren.stageManager.add(window, null, "C", new Vector2(1.0f,1.0f), 1, new Vector2(0,0), false);
	}
	
	/**
	 * Returns true when a back step was handled. The info view is closed first. Otherwise an open
	 * subpage returns the window to the root. Otherwise an open book is closed. If none applies,
	 * it returns false.
	 */
	public boolean back(){
		boolean b = false;
		if (infoPage.back()){
			b = true;
		}
		// Going back from any depth lands on the root: with pages holding two names, one call
		// rebuilds the root and clears both.
		if (!b && pages.size > 0){
			// The old tables are detached and emptied before the rebuild, so the window holds only
			// the new directory and root page.
			if (table != null){
				table.remove();
				table.clear();
			}
			if (directory != null){
				directory.remove();
				directory.clear();
			}
			if (infoPage.infoTable != null){
				infoPage.infoTable.remove();
				infoPage.infoTable.clear();
			}
			
			table = setupPage("root",index);
			directory = setupDirectory();
			window.add(directory).top().row();
			window.add(table);
			b = true;
			pages.clear();
			pageInt = 0;
		}
		if (!b && open){
			b = true;
			// A full close: hides the window, turns the overlay off and refreshes the world
			// buttons.
			close(true,true);
		}
		return b;
	}
	
	/**
	 * Always opens at the root page. Any tables left from an earlier visit are detached and
	 * emptied first, so the window does not collect duplicate rows.
	 */
	public void show(){
		world.input.suspendSurpress = true;
		open = true;
		if (table != null){table.remove();table.clear();}
		if (directory != null){directory.remove();directory.clear();}
		if (infoPage.infoTable != null){infoPage.infoTable.remove();infoPage.infoTable.clear();}
		
		table = setupPage("root",index);
		directory = setupDirectory();
		window.add(directory).top().row();
		window.add(table);
		// The overlay is enabled before the window slides in over 0.25 s.
		world.mideren.stageManager.setOverlay(true, true);
		world.mideren.stageManager.show(window,0.25f,Interpolation.pow5In);
	}
	
	/**
	 * Builds one grid page from a JSON array whose entries have name, sku, region, atlas and
	 * hasSubCatagory. Only owned entries are placed on the page, five per row. An entry is owned
	 * if its sku is the basic pack or checkPurchase accepts it.
	 */
	private Table setupPage(String parent, JsonValue json){
		Table page = new Table(world.mideren.assets.skinClear);
		int cols = 0;
		for (int j = 0;j < json.size;j++){
			String name	= json.get(j).getString("name");
			String sku  	= json.get(j).getString("sku");
			String region  	= json.get(j).getString("region");
			String atlas  	= json.get(j).getString("atlas");
			boolean own = false;
			boolean hasSubCatagory  	= json.get(j).getBoolean("hasSubCatagory");
			Image image = new Image(world.mideren.assets.images.getRegion(atlas, region));
			Button button = new Button(image, world.mideren.assets.skinClear);
			
			// The basic pack counts as owned without a purchase check and gets no pack badge.
			// Other skus get a quarter-size pack icon at the top-right corner: with iconSize 64, a
			// 16×16 icon at (48, 48).
			if (sku.equals("mideren.expansion.basic.1")){
				own = true;
			}else{
				if (world.mideren.checkPurchase(sku)){
					own = true;
				}
				Image icon = new Image(world.mideren.assets.images.getRegion("buttons",world.mideren.getSkuIcon(sku)));
				icon.setWidth(world.iconSize / 4.0f);
				icon.setHeight(world.iconSize / 4.0f);
				icon.setPosition(world.iconSize - (world.iconSize / 4.0f),world.iconSize - (world.iconSize / 4.0f));
				button.addActor(icon);
			}			
			// A category button captures its name and child array. Tapping it replaces the shared
			// table with the child page, records the name in pages, and re-adds the directory
			// above the new table.
			if (hasSubCatagory){
				JsonValue catagory = json.get(j).get("catagories");
				button.addCaptureListener(new ClickListener() {
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						table.remove();
						table.clear();
						table = setupPage(name,catagory);
						directory.remove();
						directory.clear();
						pageInt++;
						pages.add(name);
						directory = setupDirectory();
						window.add(directory).top().row();
						window.add(table);
						super.touchUp(event, x, y, pointer, button);
					}
				});
			}else{
				button.addCaptureListener(new ClickListener() {
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						// A leaf button opens the info view for the entry with this name.
						showInfo(name);
						super.touchUp(event, x, y, pointer, button);
					}
				});
			}
			if (own){
				Label label = new Label(name, world.mideren.assets.skinClear);
				button.add(label).center();
				cols++;
				// Keeps the image's aspect ratio inside a square cell. For a 200×100 image with
				// iconSize 64, div is 2, so the cell is capped at 64 wide and 32 high.
				if (image.getWidth()>image.getHeight()){
					float div = image.getWidth() / image.getHeight();
					page.add(button).colspan(1).maxHeight(world.iconSize/div).maxWidth(world.iconSize).width(world.iconSize).height(world.iconSize);
				}else{
					float div = image.getHeight() / image.getWidth();
					page.add(button).colspan(1).maxHeight(world.iconSize).maxWidth(world.iconSize/div).width(world.iconSize).height(world.iconSize);
				}
				// Only placed buttons advance cols, so every row holds five visible entries.
				if (cols >= 5){
					cols = 0;
					page.row();
				}
			}
		}
		return page;
	}
	
	protected void showInfo(String name) {
		// Linear search. If several entries share the name, the last match wins, because setInfo
		// rebuilds infoTable on each match.
		for (int m = 0;m < masterList.size;m++){
			if (masterList.get(m).name.equals(name)){
				infoPage.setInfo(masterList.get(m));				
			}	
		}
		infoPage.showInfo();
	}

	protected Table setupDirectory() {
		// Returns a fresh empty table each time. Callers add it in the row above the page table.
		return new Table(world.mideren.assets.skinClear);
	}
	
	/**
	 * Ends browsing: the page history is reset so the next back() or show() starts from the root.
	 * refresh triggers a button refresh, and effectOverlay turns the overlay off. The buy path
	 * passes false for both, leaving the overlay for the store.
	 */
	public void close(boolean refresh,boolean effectOverlay){
		open = false;
		pages.clear();
		pageInt = 0;
		world.mideren.stageManager.hide(window,0.25f,Interpolation.pow5Out);
		if (effectOverlay){
			world.mideren.stageManager.setOverlay(false, true);
		}
		if (refresh){
			world.buttons.refreshAll(0.25f);
		}
	}
	
	// Builds the category JSON for every material/shape combination and registers each one in masterList
	private String buildConstructionJson() {
		JsonReader jsonread = new JsonReader();
		FileHandle shapeListFile = Gdx.files.internal("data/item_data/items/shapes.json");
		JsonValue shapes = jsonread.parse(shapeListFile);
		FileHandle materialListFile = Gdx.files.internal("data/item_data/items/materials.json");
		JsonValue materials = jsonread.parse(materialListFile);
		
		// Produces a JSON array with one object per material, each listing one leaf per shape. The
		// result is spliced into the Materials category's children.
		String data = "[\n";
		for (int m = 0;m < materials.get("materials").size;m++){
			String matName	= materials.get("materials").get(m).getString("name");
			String matRegion = materials.get("materials").get(m).getString("region");
			String mat_sku = materials.get("materials").get(m).getString("sku");
			float flex = materials.get("materials").get(m).getFloat("flex");
			float density = materials.get("materials").get(m).getFloat("density");
			float restitution = materials.get("materials").get(m).getFloat("restitution");
			
			data += "	{\n";
			data += "	\"name\" : \"" + matName + "\" ,\n";
			data += "	\"sku\" : \"" + mat_sku + "\" ,\n";
			data += "	\"region\" : \"" + matRegion + "\" ,\n";
			data += "	\"atlas\" : \"materials\" ,\n";
			data += "	\"hasSubCatagory\" : \"true\" ,\n";
			data += "	\"catagories\" : [\n";
				for (int s = 0;s < shapes.get("shapes").size;s++){
						// Each leaf combines material and shape. The name is "<material> <shape
						// name>", and the atlas region is the material region followed by the
						// shape key, so "steel" and "_beam" give "steel_beam".
						String name = matName + " " + shapes.get("shapes").get(s).getString("name");
						String shape = shapes.get("shapes").get(s).getString("shape");
						float scale = shapes.get("shapes").get(s).getFloat("scale");
						float t_scale = shapes.get("shapes").get(s).getFloat("t_scale");
						String shape_sku = shapes.get("shapes").get(s).getString("sku");
						String region = matRegion + shape;
						data += "		{\n";
						data += "			\"name\" : \"" + name + "\",\n";
						// The grid checks ownership against the shape's sku. The BaseData built
						// below carries the material's sku, which the info view checks.
						data += "			\"sku\" : \"" + shape_sku + "\",\n";
						data += "			\"region\" : \"" + region + "\",\n";
						data += "			\"atlas\" : \"construction\",\n";
						data += "			\"hasSubCatagory\" : \"false\",\n";
						data += "		},\n";
						// The physics body file is chosen by shape only, so every material of one
						// shape shares a body file.
						String file = "data/item_data/bodies/" + shapes.get("shapes").get(s).getString("shape") + ".json";
						String description = "A " + name;
						String sound_name = "collide1.wav";
						float sound_min = 0.5f;
						float sound_max = 2f;
						String cp = "{\"texture_offset\":{\"x\":\"0\",\"y\":\"0\"},\"render_layer\":\"1\",\"has_handle\":\"false\",}";
						JsonValue custom = jsonread.parse(cp);
						// Registers the combination with fixed values: durability 1.0, scale
						// factor 1.0, class mideren.items.Basic, and a collide sound between
						// impulses 0.5 and 2. The constructor multiplies scale by 4 and t_scale by
						// 0.004.
						BaseData bd = new BaseData(false,file,region,"construction",false,scale,t_scale,1.0f,name,flex,1.0f,density,description,matName,restitution,sound_name,sound_min,sound_max,mat_sku,"mideren.items.Basic",custom);
						masterList.add(bd);
						}
			data += "	]},\n";
		}
		data += "]\n";
		return data;
	}

	/**
	 * Description of one placeable item, shared by the info view and ItemList creation.
	 */
	public class BaseData{
		public boolean	circle;
		public String	file;
		public String	region;
		public String	atlas;
		public boolean	fixed;
		public float 	scale;
		public float	t_scale;
		public String	name;
		public float	flex;
		public float	durability;
		public float	density;
		public String	description;
		public String	material;
		public float	restitution;
		public String	sound_name;
		public float	sound_min_impulse;
		public float	sound_max_impulse;
		public String	sku;
		public String	classString;
		public JsonValue		customParams;
		public float scaleFactor;
		/**
		 * Copies values from an advanced.json entry as they are, with no scaling of scale or
		 * t_scale.
		 */
		public BaseData(JsonValue json,float scaleFactor){
			circle  			= json.getBoolean("circle");
			file    			= json.getString("file");
			region  			= json.getString("region");
			atlas  				= json.getString("atlas");
			fixed  				= json.getBoolean("fixed");
			scale  				= json.getFloat("scale");
			t_scale  			= json.getFloat("t_scale");
			name 				= json.getString("name");
			flex  				= json.getFloat("flex");
			durability			= json.getFloat("durability");
			density  			= json.getFloat("density");
			description 		= json.getString("description");
			material 			= json.getString("material");
			restitution			= json.getFloat("restitution");
			sound_name 			= json.getString("sound_name");
			sound_min_impulse	= json.getFloat("sound_min_impulse");
			sound_max_impulse	= json.getFloat("sound_max_impulse");
			sku  				= json.getString("sku");
			classString  		= json.getString("class");
			customParams  		= json.get("customParams");
			this.scaleFactor  	= scaleFactor;

		}
		
		/**
		 * Unlike the JSON constructor, this one rescales its inputs: a shape scale of 0.5 becomes
		 * 2.0, and a t_scale of 250 becomes 1.0.
		 */
		public BaseData(boolean circle, String file, String region, String atlas,
						boolean fixed, float scale, float t_scale, float scaleFactor,
						String name, float flex, float durability, float density,
						String description, String material, float restitution,
						String sound_name, float sound_min, float sound_max,
						String sku, String classString, JsonValue customParams) {
			this.circle 				= circle;
			this.file 					= file;
			this.region 				= region;
			this.atlas 					= atlas;
			this.fixed 					= fixed;
			this.scale 					= 4.0f * scale;
			this.t_scale 				= 0.004f * t_scale;
			this.name 					= name;
			this.flex 					= flex;
			this.durability 			= durability;
			this.density 				= density;
			this.description 			= description;
			this.material 				= material;
			this.restitution 			= restitution;
			this.sound_name 			= sound_name;
			this.sound_min_impulse 		= sound_min;
			this.sound_max_impulse 		= sound_max;
			this.sku 					= sku;
			this.classString 			= classString;
			this.customParams 			= customParams;
			this.scaleFactor 			= scaleFactor;
		}
	}
	
	/**
	 * Swaps the window content between the page (directory plus table) and one item's details.
	 * infoOpen records which is showing. setInfo must run before showInfo, because showInfo adds
	 * the infoTable that setInfo builds.
	 */
	public class InfoPage{		
		Button button;
		BaseData data;
		Table infoTable;
		Book myBook;
		boolean infoOpen = false;
		float scaleFactor = 1.0f;
		
		public InfoPage(Book book){
			myBook = book;
		}
		
		public boolean back() {
			boolean  b = false;
			if (infoOpen){
				closeInfo();
				b = true;
			}
			return b;
		}

		/**
		 * The page tables are only detached, not cleared, so closeInfo can put them back
		 * unchanged.
		 */
		public void showInfo(){
			infoOpen = true;
			table.remove();
			directory.remove();
			window.add(infoTable);
		}
		
		public void closeInfo(){
			infoOpen = false;
			infoTable.remove();
			// Re-adds directory then table, the same order show() uses, so the directory stays
			// above the grid.
			window.add(directory).row();
			window.add(table);
		}
		
		/**
		 * Rebuilds the details table for one item. The size choice resets to 1.0 each time, which
		 * matches the normal button that is checked below.
		 */
		public void setInfo(BaseData baseData){
			data = baseData;
			scaleFactor = 1.0f;
			infoTable = new Table(world.mideren.assets.skinClear);
			Image image = new Image(world.mideren.assets.images.getRegion(baseData.atlas, baseData.region));
			Table sizeTable = new Table(world.mideren.assets.skinClear);
			
			TextButton small = new TextButton("small", world.mideren.assets.skinClear,"toggle");
			small.getLabel().setFontScale(2.0f);
			small.pad(10);
			small.addCaptureListener(new ClickListener() {
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					// The chosen factor is applied only when the item is added, not to the
					// preview.
					scaleFactor = 0.5f;
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
			TextButton medium = new TextButton("normal", world.mideren.assets.skinClear,"toggle");
			medium.getLabel().setFontScale(2.0f);
			medium.pad(10);
			medium.addCaptureListener(new ClickListener() {
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					scaleFactor = 1.0f;
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
			TextButton large = new TextButton("large", world.mideren.assets.skinClear,"toggle");
			large.getLabel().setFontScale(2.0f);
			large.pad(10);
			large.addCaptureListener(new ClickListener() {
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					scaleFactor = 1.5f;
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
			// The group keeps exactly one size button checked at a time.
			ButtonGroup group = new ButtonGroup();
			group.add(small);
			group.add(medium);
			group.add(large);
			medium.setChecked(true);
			
			sizeTable.add(small).pad(10);
			sizeTable.add(medium).pad(10);
			sizeTable.add(large).pad(10);
			
			infoTable.add(sizeTable).colspan(2).pad(15).row();
			Button button = new Button(image,world.mideren.assets.skinClear);
			// Same aspect-ratio capping as the grid, at 1.5 times the icon size.
			if (image.getWidth()>image.getHeight()){
				float div = image.getWidth() / image.getHeight();
				infoTable.add(button).colspan(2).maxHeight(world.iconSize*1.5f/div).maxWidth(world.iconSize*1.5f).width(world.iconSize*1.5f).height(world.iconSize*1.5f).row();
			}else{
				float div = image.getHeight() / image.getWidth();
				infoTable.add(button).colspan(2).maxHeight(world.iconSize*1.5f).maxWidth(world.iconSize*1.5f/div).width(world.iconSize*1.5f).height(world.iconSize*1.5f).row();
			}

			Label nameL = new Label(baseData.name, world.mideren.assets.skinClear);
			nameL.setFontScale(2.0f);
			Label mat = new Label("Made of " + baseData.material, world.mideren.assets.skinClear);
			mat.setFontScale(2.0f);
			boolean own = false;
				// Ownership uses the BaseData sku. For generated items this is the material's sku,
				// not the shape's.
				if (world.mideren.checkPurchase(baseData.sku)){own=true;}
				if (baseData.sku.equals("mideren.expansion.basic.1")){own=true;}
			
			if (own){
				Label label = new Label("Tap to Add", world.mideren.assets.skinClear);
				label.setFontScale(2.0f);
				button.add(label).center();
				// Adding closes the info view and the window without a button refresh, then builds
				// an ItemList scaled by the chosen size. Example: scale 2.0 with large becomes
				// 3.0, and t_scale grows by the same 1.5.
				button.addCaptureListener(new ClickListener() {
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						closeInfo();
						close(false,true);
						ItemList item = new ItemList(myBook,baseData);
						item.scaleFactor = scaleFactor;
						item.scale = item.scale * scaleFactor;
						item.t_scale = item.t_scale * scaleFactor;
						world.items.newItem(item,false);
						super.touchUp(event, x, y, pointer, button);
					}
				});
			}else{
				Label label = new Label("Tap to Buy", world.mideren.assets.skinClear);
				label.setFontScale(2.0f);
				button.add(label).center();
				// Buying closes the book but leaves the overlay on, then opens the store with this
				// sku's details loaded.
				button.addCaptureListener(new ClickListener() {
					public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
						closeInfo();
						close(false,false);
						JsonValue json = world.mideren.getSkuJson(baseData.sku);
						world.store.skuInfo.set(json);
						world.store.show();
						world.store.skuInfo.show();
						super.touchUp(event, x, y, pointer, button);
					}
				});
			}
			infoTable.add(nameL).colspan(2).pad(15).row();
			infoTable.add(mat).colspan(2).pad(15).row();

			// The pack line and icon appear only for skus other than the basic pack.
			if (!baseData.sku.equals("mideren.expansion.basic.1")){
				Image packIcon = new Image(world.mideren.assets.images.getRegion("buttons",world.mideren.getSkuIcon(baseData.sku)));
				Label part = new Label("Part of " + world.mideren.getSkuTitle(baseData.sku), world.mideren.assets.skinClear);
				part.setFontScale(2.0f);
				Label have;
				if (own){
					have = new Label("You own this expansion", world.mideren.assets.skinClear);
				}else{
					have = new Label("You do NOT own this expansion", world.mideren.assets.skinClear);
				}
				have.setFontScale(2.0f);
				infoTable.add(part);
				infoTable.add(packIcon).height(world.iconSize/2f).width(world.iconSize/2f).row();
				infoTable.add(have).colspan(2).row();
			}
		}
	}

	/**
	 * Reads advanced.json again on every call and returns an ItemList for the last entry whose
	 * name matches, or null if none does. Generated material/shape items exist only in masterList,
	 * so they are not found here.
	 */
	public ItemList getItem(String name){
		FileHandle itemListFile = Gdx.files.internal("data/item_data/items/advanced.json");
		JsonReader jsonread = new JsonReader();
		JsonValue info = jsonread.parse(itemListFile);
		
		ItemList advanced = null;
		for (int i = 0;i < info.get("items").size;i++){
			String itemName = info.get("items").get(i).getString("name");
			if (itemName.equals(name)){
					String file	= info.get("items").get(i).getString("file");
					String sku  	= info.get("items").get(i).getString("sku");
					String region  	= info.get("items").get(i).getString("region");
					String atlas  	= info.get("items").get(i).getString("atlas");
					boolean fixed = info.get("items").get(i).getBoolean("fixed");
					boolean circle = info.get("items").get(i).getBoolean("circle");
					float scale = info.get("items").get(i).getFloat("scale");
					float t_scale = info.get("items").get(i).getFloat("t_scale");
					float flex = info.get("items").get(i).getFloat("flex");
					float durability = info.get("items").get(i).getFloat("durability");
					String description = info.get("items").get(i).getString("description");
					String material = info.get("items").get(i).getString("material");
					float density = info.get("items").get(i).getFloat("density");
					float restitution = info.get("items").get(i).getFloat("restitution");
					String customClass = info.get("items").get(i).getString("class");
					String sound_name = info.get("items").get(i).getString("sound_name");
					float sound_min_impulse = info.get("items").get(i).getFloat("sound_min_impulse");
					float sound_max_impulse = info.get("items").get(i).getFloat("sound_max_impulse");
					JsonValue customParams = info.get("items").get(i).get("customParams");
					// The other numeric arguments are fixed constants; only the listed fields come
					// from the file.
					advanced = new ItemList(this,sku,file,itemName,material,atlas,region,description,customClass,0,0,scale,t_scale,1.0f,density,restitution,durability,1.0f,flex,1.0f,fixed,circle,customParams,0,sound_name,sound_min_impulse,sound_max_impulse);
			}
		}
		return advanced;
	}
}
