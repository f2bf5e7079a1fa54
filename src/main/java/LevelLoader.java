/**
 * Loads a level a little at a time, one step per loadNext call. Two setup calls report 5 and 10
 * percent. After that, each call decodes one map entry and creates its actor through the subclass.
 * It returns true once every entry is done.
 */
public abstract class LevelLoader
{
	private int stage;
	private int progress;

	public LevelLoader()
	{
		stage = 0;
		progress = 0;
	}
	public abstract BaseScene createActor(String type, int tileX, int tileY,
			int data);

	public final boolean loadNext()
	{
		boolean rc = false;
		if (stage == 0)
		{
			stage = 1;
			GameBase.setProgress(5);
			rc = false;
		}
		else if (stage == 1)
		{
			stage = 2;
			GameBase.setProgress(10);
			rc = false;
		}
		else if (stage == 2)
		{
			int entry = ((Integer)GameBase.mapReader.entries.elementAt(progress))
					.intValue();
			// Entries pack id*10000 + tileX*100 + tileY; e.g. 70512 gives id 7, tileX 5, tileY 12.
			int id = entry / 10000;
			int tileY = entry % 100;
			int tileX = (entry / 100) % 100;
			Object[] value = (Object[])GameBase.engine.typedEntries.get(new Integer(
					id));
			String type = (String)value[0];
			int data = 0;
			// A link entry keeps value[1] as its data and lets the map reader turn it and the
			// value[2] flag into a type name.
			if (type.equals("link"))
			{
				data = ((Integer)value[1]).intValue();
				type = GameBase.mapReader.resolveLink(data,
						((Integer)value[2]).intValue() == 1);
			}
			createActor(type, tileX, tileY, data);
			// Progress runs from 10 toward 100; e.g. with 4 entries the first one reports 10 +
			// 90/4 = 32.
			GameBase.setProgress(10 + 90 * (progress + 1)
					/ GameBase.mapReader.entries.size());
			if (++progress >= GameBase.mapReader.entries.size())
			{
				stage = 3;
				rc = true;
				System.gc();
			}
			else
				rc = false;
		}
		return rc;
	}
}
