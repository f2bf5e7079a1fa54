import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A map: its tiles, the objects placed on it, the links between them, the
 * data of the objects, and the story texts of the ways in and out.
 */
public final class MapReader
{
	public int mapWidth, mapHeight;
	/* Per tile: the edge bits 1, 2, 4, 8 (left, top, right, bottom open), 0x10 solid-block, 0x20 water. */
	private byte[] flags;
	/* Per tile: 0 plain, 1 wall, 2 passed only by the climbing. */
	private byte[] kinds;
	private byte[] tiles;
	/** The objects: id * 10000 + tileX * 100 + tileY. */
	public Vector entries;
	/* Link id -> the type names of its two ends. */
	private Hashtable links;
	/* tileX * 100 + tileY -> the data of the object there. */
	private Hashtable data;
	/** The texts shown before going on to a map: {target map, title, text}. */
	public Object[] transitions;
	/** The ways in: {from map, tileX, tileY, title or null, text}; the first is the default. */
	public Object[] levelEntries;
	
	/** Reads the map of the name; the maps hold one layer, 0. */
	public final void load(String name, int layer)
	{
		DataReader r = GameBase.engine.openData(name);
		mapWidth = r.readInt();
		mapHeight = r.readInt();
		// Tiles are stored row by row at row * mapWidth + col. Each tile has three bytes in the
		// data: flags, kind, tile.
		int n = mapWidth * mapHeight;
		flags = new byte[n];
		kinds = new byte[n];
		tiles = new byte[n];
		for (int i = 0; i < n; i++)
		{
			// Bytes are kept signed. getFlags masks them back to 0-255, while getKind does not.
			flags[i] = (byte) r.readByte();
			kinds[i] = (byte) r.readByte();
			tiles[i] = (byte) r.readByte();
		}
		
		int count = r.readInt();
		entries = new Vector(count);
		// Because of this packing the tile coordinates must stay below 100. For example, id 3 at
		// tile 12,7 is 31207.
		for (int i = 0; i < count; i++) entries.addElement(new Integer(r.readInt()));
		
		count = r.readInt();
		links = new Hashtable();
		for (int i = 0; i < count; i++)
		{
			Integer id = new Integer(r.readInt());
			links.put(id, new String[] {r.readString(), r.readString()});
		}
		
		count = r.readInt();
		data = new Hashtable();
		for (int i = 0; i < count; i++)
		{
			// Java evaluates left to right, so the first byte is tileX. The key matches levelData
			// only for coordinates 0 to 99.
			Integer tile = new Integer(r.readByte() * 100 + r.readByte());
			// 's' gives a string, 'k' gives a key list, and any other tag gives an int array.
			int tag = r.readByte();
			if (tag == 's')
			{
				data.put(tile, r.readString());
			}
			else if (tag == 'k')
			{
				// the string table keys of a sign's title and text
				Vector keys = new Vector();
				for (int k = r.readInt(); k > 0; k--) keys.addElement(new Integer(r.readInt()));
				data.put(tile, keys);
			}
			else
			{
				int[] values = new int[r.readInt()];
				for (int k = 0; k < values.length; k++) values[k] = r.readInt();
				data.put(tile, values);
			}
		}
		
		transitions = new Object[r.readInt()];
		for (int i = 0; i < transitions.length; i++)
			transitions[i] = new Object[] {r.readString(), r.readString(), r.readString()};
		
		levelEntries = new Object[r.readInt()];
		for (int i = 0; i < levelEntries.length; i++)
		{
			Object[] entry = new Object[5];
			entry[0] = r.readString();
			entry[1] = new Integer(r.readInt());
			entry[2] = new Integer(r.readInt());
			// Only a flag byte of 1 brings a title and a text. Otherwise entry[3] and entry[4]
			// both stay null.
			if (r.readByte() == 1)
			{
				entry[3] = r.readString();
				entry[4] = r.readString();
			}
			levelEntries[i] = entry;
		}
		r.close();
	}
	
	public final int getFlags(int col, int row)
	{
		return flags[row * mapWidth + col] & 0xFF;
	}
	
	public final int getKind(int col, int row)
	{
		return kinds[row * mapWidth + col];
	}
	
	/** The type name of the first or the second end of a link. */
	public final String resolveLink(int linkId, boolean second)
	{
		// The id must be one read from the map, because an unknown id finds no pair.
		return ((String[]) links.get(new Integer(linkId)))[second? 1: 0];
	}
	
	public final Object levelData(int x, int y)
	{
		// Null when no data was read for the tile.
		return data.get(new Integer(x * 100 + y));
	}
	
	/** Draws the tiles in the viewport. */
	public final void refresh()
	{
		Graphics g = GameBase.graphics;
		Rect view = GameBase.engine.viewport;
		Image image = Game.tilesImage;
		// Tiles are drawn at their map pixel less this offset of the viewport from the screen.
		int dx = view.x - GameBase.engine.screen.x;
		int dy = view.y - GameBase.engine.screen.y;
		g.setColor(0, 0, 0);
		// The whole screen is cleared first, so any area past the map edge stays black.
		g.fillRect(0, 0, GameBase.width, GameBase.height);
		// The tile image holds 18-pixel cells in rows. With an image 180 wide there are 10
		// columns, and tile 23 is cut at 54,36.
		int columns = image.getWidth() / 18;
		// The last column and row are clamped to the map. The first ones assume the view does not
		// start at a negative position.
		int lastCol = Math.min(mapWidth - 1, (view.x + view.width) / 18);
		int lastRow = Math.min(mapHeight - 1, (view.y + view.height) / 18);
		for (int row = view.y / 18; row <= lastRow; row++)
		{
			for (int col = view.x / 18; col <= lastCol; col++)
			{
				int tile = tiles[row * mapWidth + col];
				g.drawRegion(image, (tile % columns) * 18, (tile / columns) * 18, 18, 18, 0,
						col * 18 - dx, row * 18 - dy, Graphics.TOP|Graphics.LEFT);
			}
		}
	}
	
	/** A platform stands on the water tile: it can be walked on. */
	public final void occupy(int x, int y)
	{
		// All four edge bits are set. Together with the water bit 0x20 this gives 0x2F, which is
		// what hasTile tests.
		flags[y * mapWidth + x] |= 0x0F;
	}
	
	public final void vacate(int x, int y)
	{
		// Only the edge bits are cleared; the solid and water bits stay.
		flags[y * mapWidth + x] &= ~0x0F;
	}
	
	/** True on a water tile that a platform stands on. */
	public final boolean hasTile(int x, int y)
	{
		return (getFlags(x, y) & 0x2F) == 0x2F;
	}
	
	/* Where a box or a ball stops and where it is sent: nothing on the map depends on it. */
	public final void markArrival(int x, int y) {}
	public final void onPlayerMoved(int x, int y) {}
}
