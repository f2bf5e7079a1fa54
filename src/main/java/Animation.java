import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * <p>A {@code Sprite} implementation which supports a graphical
 * representation using multiple picture components. In order to 
 * contain information about the animation frames is needed to be 
 * divided into a hierarchy of embedded object collections in order 
 * to allow it to contain multiple complex images.</p>
 * 
 * <P>An animation can consist of several frames, and each frame 
 * contains multiple components. Each component has the following 
 * properties: x, y, image id, width, height, sprite flip operation.
 * Each frame is assigned an ID which is used to set the active frame.</p>
 */
public final class Animation extends Sprite
{
	/**
	 * Maps an animation key (Integer) to a two-element array: [0] the frame groups indexed by
	 * frame id, [1] the Vector of frame ids to play in order.
	 */
	private Hashtable frames;
	
	/** Current frame of the animation. */
	public int currentFrame = -1;
	/**
	 * The complex data structure of the animation frames.
	 * The array itself contains a sub-array for each frame.
	 * Each frame contains another sub-array with two indices: 
	 * 0 -> the combined components of the frame, and 1 -> the combined bounding box of the frame.
	 * The combined components is another array which encapsulates the data for the image parts.
	 * The last one contains these 4 values: 0 -> the image id, 1 -> pair for the image position,
	 * 2 -> the image region, 3 -> the flip operation. 
	 */
	private Object [] frameData;
	/** The sequence key: selects which frame to show. */
	private Vector sequence;
	/**
	 * The sequence pointer.
	 */
	public int sequenceIndex = 0;
	
	/* The bounds of a frame render. */
	public Rect bounds;
	
	/* Offset values for the frame render. */
	public int offsetX = 0;
	public int offsetY = 0;
	
	/* When set, the current frame sequence can't be changed. */
	public boolean finished = false;
	
	public Animation(int id)
	{
		super(id);
		frames = new Hashtable();
		bounds = new Rect();
	}
	
	/**
	 * Read the current frame settings from the specified stream.
	 * @param reader
	 * @return A {@code OBJECT} value encapsulating all the frame part properties.
	 * @see #frameData
	 */
	private static Object [] readFrame(DataReader reader)
	{
		// i[0] = id, i[1] = pos, i[2] = region, i[3] = flip
		Object [] values = new Object[4];
		
		// image id
		values[0] = new Integer(reader.readInt());
		// region
		int [] region = GameEngine.parseIntArray(reader.readString());
		// The region is read as two corners and turned into x, y, width, height. For example,
		// 10,20,30,50 becomes 10,20,20,30.
		region[2] -= region[0];
		region[3] -= region[1];
		values[2] = region;
		// position
		values[1] = GameEngine.parsePair(reader.readString());
		// flip flag
		int flipFlag = reader.readInt();
		// Any nonzero flag becomes 2, which drawRegion treats as Sprite.TRANS_MIRROR. Zero means
		// no transform.
		values[3] = new Integer(flipFlag == 0? 0: 2);

		return values;
	}
	
	/**
	 * Read the current frame sequence settings from the specified stream.
	 * This method is responsible to parse the index values of a single frame contained
	 * in an animation, and which index values from those which are defined above
	 * should collectively represent the frame, and how. 
	 * @param reader the {@link DataReader} object attached to the animation.
	 * @return a complex {@code Object} value encapsulating arrays of indices, bounding boxes, etc.
	 */
	private Object [] readFrameGroup(DataReader reader)
	{
		// This is the number of parts in the frame. With zero, the frame draws nothing and its
		// bounds stay those of a fresh Rect.
		final int N_FRAMES_DEFS = reader.readInt();
		
		Object [] toReturn = new Object[2];
		
		// read the frame sequence
		Object [] frames0 = new Object[N_FRAMES_DEFS];
		for (int i = 0; i < N_FRAMES_DEFS; i++) 
		{
			Object [] frame0 = readFrame(reader);
			frames0[i] = frame0;
		}
		
		// compose the total frame's AABB (axis aligned bounding box)
		Rect bounds = new Rect();
		
		for (int i = 0; i < N_FRAMES_DEFS; i++)
		{
			Object [] f = (Object[]) frames0[i];
			
			int [] pos = (int[]) f[1];
			int [] region = (int[]) f[2];
			
			// Parts are drawn centred on their position, so the top-left corner is the position
			// minus half the size. For example, position 40,30 with a 20x10 region covers 30..50
			// by 25..35.
			bounds.union(
				pos[0] - region[2] / 2, 
				pos[1] - region[3] / 2, 
				region[2], 
				region[3]
			);
		}
		
		toReturn[0] = frames0;
		toReturn[1] = bounds;
		return toReturn;
	}
	
	/**
	 * Load a frame collection into this sprite.
	 * @param key the key which will be associated to the frame collection.
	 * @param reader the {@link DataReader} object associated to this collection - contains 
	 * the data defining the properties of the frames.
	 * @see #frames
	 */
	public final void loadFrames(int key, DataReader reader)
	{
		Vector seq0 = new Vector();
		GameEngine.parseInts(reader.readString(), seq0);

		// The sequence must not be empty, because firstElement throws on an empty Vector. The
		// array is sized by the highest id so every entry can index it; for example, the sequence
		// 0,2,1 gives 3 slots.
		int maxFrame0 = ((Integer)seq0.firstElement()).intValue();
		for(int i=1; i<seq0.size(); i++)
		{
			if(((Integer)seq0.elementAt(i)).intValue() > maxFrame0)
				maxFrame0 = ((Integer)seq0.elementAt(i)).intValue();
		}
		
		Object [] frames0 = new Object[maxFrame0+1]; 
		
		final int FRAME_GROUPS = reader.readInt();
		for (int m = 0; m < FRAME_GROUPS; m++) 
		{
			// Group ids must lie in 0..maxFrame0. A sequence id with no group read leaves a null
			// slot.
			int id = reader.readInt();
			frames0[id] = readFrameGroup(reader);
		}
		
		Object [] entry = new Object[2];
		entry[0] = frames0;
		entry[1] = seq0;
		
		// Loading the same key again replaces the earlier entry.
		frames.put(new Integer(key), entry);
	}
	
	/**
	 * Sets the current frame sequence data of this sprite.
	 * @param frame the frame number.
	 */
	public final void setAnimation(int frame)
	{
		// While finished is set, the animation is locked. Asking for the animation already playing
		// keeps its position instead of restarting it.
		if(finished) return;
		if(currentFrame == frame) return;
		
		// The key must have been loaded with loadFrames first; otherwise frame0 is null and the
		// next line throws.
		Object [] frame0 = (Object[]) frames.get(new Integer(frame));
		
		frameData = (Object[]) frame0[0];
		sequence = (Vector) frame0[1];
		
		sequenceIndex = 0;
		applyFrame();
		
		currentFrame = frame;
	}
	
	/**
	 * Sets the current frame data of this sprite.
	 */
	private void applyFrame()
	{
		// Bounds follow the current frame's combined box, shifted by the offset. The getX, getY,
		// getWidth and getHeight methods read from them.
		Object [] f = (Object[]) frameData[((Integer)sequence.elementAt(sequenceIndex)).intValue()];
		
		Rect bounds0 = (Rect) f[1];
		bounds.setBounds(offsetX + bounds0.x, offsetY + bounds0.y, bounds0.width, bounds0.height);
	}
	
	public final void onTick()
	{
		// After the last entry the sequence wraps to the start. Wrapping also clears finished, so
		// setAnimation works again after one full pass.
		sequenceIndex++;
		
		if(sequenceIndex >= sequence.size())
		{
			sequenceIndex = 0;
			finished = false;
		}
		
		applyFrame();
	}
	
	public final int getX()
	{
		return bounds.x;
	}
	
	public final int getY()
	{
		return bounds.y;
	}
	
	public final int getWidth()
	{
		return bounds.width;
	}
	
	public final int getHeight()
	{
		return bounds.height;
	}

	public final void setOffset(int x, int y)
	{
		// Only a change of Y marks sprites dirty; a change of X alone does not.
		if(offsetY != y) GameBase.engine.markSpritesDirty();
		offsetX = x;
		offsetY = y;
		applyFrame();
	}
	
	public final void draw(int x, int y)
	{
		Object [] f = (Object[]) frameData[((Integer)sequence.elementAt(sequenceIndex)).intValue()];
		
		Object [] data = (Object[]) f[0];
		final int N = data.length;
		for (int i = 0; i < N; i++) 
		{
			Object [] d = (Object[]) data[i];
			
			int [] pos0 = (int[]) d[1];
			int id = ((Integer) d[0]).intValue();
			int [] region = (int[]) d[2];
			int flip = ((Integer) d[3]).intValue();
			
			// x and y are subtracted, so they act as the view origin. Each part is centred on its
			// own position.
			GameBase.graphics.drawRegion(GameBase.engine.getImage(id), region[0], region[1], region[2], region[3], flip, offsetX + pos0[0] - x, offsetY + pos0[1] - y, Graphics.HCENTER|Graphics.VCENTER);
		}
	}
	
	public final int getFrameCount()
	{
		// This counts sequence entries, not distinct frames, so a repeated id counts twice.
		return sequence.size();
	}
}
