/*
 * Builds and keeps the level's objects. createActor finds an object's definition in
 * Game.objectData through Game.objectTable, keyed by the hash code of its name. It reads the class
 * name stored first and builds the matching BaseScene subclass from the rest of the stream. It
 * then adds the object to objects and places it at the center of its 18-pixel cell. spawnObject
 * does the same from pixel coordinates and also shows the object, while removeObject and clearAll
 * hide and dispose objects before dropping them.
 */
import java.util.Vector;

/**
 * The container for all game objects that build the current level.
 */
public final class LevelObjects extends LevelLoader
{
	/* Collection of objects used for this level. */
	public Vector objects = new Vector();
	/* The reference to the player object */
	public PlayerActor player;
	
	/**
	 * Create an object player, which represents an object in the collection.
	 * @param objName the string ID of the object, used to look up its definition.
	 * @return a newly created subclass of {@link BaseScene}.
	 */
	public final BaseScene createActor(String objName, int x, int y, int data)
	{
		// The time spent here is added to Game.startTime below, so repeated calls sum the total
		// build time.
		long start = System.currentTimeMillis();
		
		BaseScene obj = null; 

		// The lookup uses objName.hashCode(); the Integer found is the start position of the
		// definition in Game.objectData.
		Object classKey = Game.objectTable.get(new Integer(objName.hashCode()));
		
		DataReader reader = new DataReader(Game.objectData, ((Integer)classKey).intValue());
		String objClassName = reader.readString();
		
		GameEngine.checkNotNull(objClassName, "No such classname: " + objClassName);
		
		// Each class name maps to one constructor. Some also take the caller's data value, others
		// the map's level data at cell x, y, and PlayerUnit gets a fixed number per monster name.
		// A name with no branch leaves obj null, which checkNotNull below reports.
		if(objClassName.equals("actor"))
		{
			// The actor is also kept in player, so a later actor replaces the reference.
			player = new PlayerActor(reader);
			obj = player;
		}
		else if(objClassName.equals("box"))
		{
			obj = new BoxActor(reader);
		}
		else if(objClassName.equals("ball"))
		{
			obj = new BallActor(reader);
		}
		else if(objClassName.equals("button"))
		{
			obj = new TriggerActor(reader, data);
		}
		else if(objClassName.equals("wall"))
		{
			obj = new Toggle(reader, data);
		}
		else if(objClassName.equals("key"))
		{
			obj = new BlockActor(reader);
		}
		else if(objClassName.equals("keydoor"))
		{
			obj = new Button(reader);
		}
		else if(objClassName.equals("level_changer"))
		{
			obj = new MessageActor(reader, GameBase.mapReader.levelData(x, y));
		}
		else if(objClassName.equals("enemy"))
		{
			obj = new Portal(reader, GameBase.mapReader.levelData(x, y));
		}
		else if(objClassName.equals("quest"))
		{
			obj = new Quest(reader, GameBase.mapReader.levelData(x, y));
		}
		else if(objClassName.equals("danger_cell"))
		{
			obj = new Wall(reader);
		}
		else if(objClassName.equals("fireball"))
		{
			obj = new PatrolActor(reader);
		}
		else if(objClassName.equals("teleport"))
		{
			obj = new Teleport(reader, data);
		}
		else if(objClassName.equals("platform"))
		{
			obj = new Player2(reader);
		}
		else if(objClassName.equals("monster_left"))
		{
			obj = new PlayerUnit(reader, 3);
		}
		else if(objClassName.equals("monster_right"))
		{
			obj = new PlayerUnit(reader, 4);
		}
		else if(objClassName.equals("monster_vert"))
		{
			obj = new PlayerUnit(reader, 2);
		}
		else if(objClassName.equals("monster_horz"))
		{
			obj = new PlayerUnit(reader, 1);
		}
		else if(objClassName.equals("static"))
		{
			obj = new StartActor(reader);
		}
		else if(objClassName.equals("health"))
		{
			obj = new HealthPickup(reader);
		}
		else if(objClassName.equals("soul"))
		{
			obj = new SoulPickup(reader);
		}
		else if(objClassName.equals("random"))
		{
			obj = new RandomActor(reader);
		}
		
		Game.startTime += System.currentTimeMillis() - start;
		GameEngine.checkNotNull(obj, "Cannot create object!!!");
		
		objects.addElement(obj);
		// x and y are cells here: cell 3 gives pixel 3 * 18 + 9 = 63, the cell's center.
		obj.resize(x * 18 + 9, y * 18 + 9);
		
		return obj;
	}
	
	public final void spawnObject(String objName, int x, int y)
	{
		// Pixels become cells: x = 40 gives cell 2, with data 0. The object is placed at 45 first,
		// then moved to the exact pixel 40 after show.
		BaseScene obj = createActor(objName, x / 18, y / 18, 0);
		obj.show();
		obj.resize(x, y);
	}
	
	/**
	 * Returns a reader positioned just after the class name, so the rest of a definition can be
	 * read without building an object.
	 */
	public static DataReader loadDefinition(String objName)
	{
		Object classKey = Game.objectTable.get(new Integer(objName.hashCode()));
		DataReader reader = new DataReader(Game.objectData, ((Integer)classKey).intValue());
		reader.readString(); // skip the classname
		return reader;
	}
	
	public final Player2 findPlatformAt(int x, int y)
	{
		final int size = objects.size();
		for (int i = 0; i < size; i++) 
		{
			BaseScene bo = (BaseScene) objects.elementAt(i);
			// Only Player2 objects count. Both points are reduced to cells by dividing by 18, so
			// any pixel inside the same cell matches, and the first match in list order wins.
			if(bo instanceof Player2)
			if(bo.getX() / 18 == x / 18 && bo.getY() / 18 == y / 18)
				return (Player2)bo; 
		}
		
		// Returns null when no platform shares the cell.
		return null;
	}
	
	public final void removeObject(BaseScene obj)
	{
		// Hide comes before dispose and removal, the same order clearAll uses.
		obj.hide();
		obj.dispose();
		objects.removeElement(obj);
	}
	
	public final void clearAll()
	{
		final int size = objects.size();
		
		for (int i = 0; i < size; i++) 
		{
			BaseScene obj = (BaseScene) objects.elementAt(i);
			obj.hide();
			obj.dispose();
		}
		
		// The list is emptied and both references are dropped, so the gc request can reclaim the
		// objects.
		objects.removeAllElements();
		objects = null;
		player = null;
		
		System.gc();
	}
}
