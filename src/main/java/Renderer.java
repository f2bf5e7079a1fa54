/**
 * The collision box of a level object. Boxes of layer 1 are kept in the
 * engine's node list, ordered by their centre, where the moves are checked.
 */
public final class Renderer
{
	/* 1: the box collides and is in the node list. */
	public int layer;
	public Rect bounds = new Rect();
	public Renderer prev, next;
	private BaseScene owner;
	
	public Renderer(BaseScene owner, DataReader reader)
	{
		this.owner = owner;
		// Three signed bytes are read in order: layer, width, height.
		layer = reader.readByte();
		bounds.width = reader.readByte();
		bounds.height = reader.readByte();
	}
	
	/** Centres the box on the point and keeps the node list in order. */
	public final void resize(int x, int y)
	{
		computeBounds(x, y, bounds);
		// Every move repositions the box, which keeps the node list ordered.
		GameEngine.repositionNode(this);
	}
	
	/** The box as it would be centred on the point. */
	public final void computeBounds(int x, int y, Rect out)
	{
		// Halving rounds down, so width 9 centred on x 20 spans 16 to 25.
		out.setBounds(x - bounds.width / 2, y - bounds.height / 2, bounds.width, bounds.height);
	}
	
	/** Takes the box out of the node list: nothing meets it any more. */
	public final void hide()
	{
		// Only a layer-1 box leaves the list. Setting layer 0 lets show put it back, and other
		// layers are left alone by both methods.
		if (layer != 1) return;
		GameBase.engine.removeNode(this);
		layer = 0;
	}
	
	/** Puts a hidden box back in the node list. */
	public final void show()
	{
		if (layer != 0) return;
		layer = 1;
		GameBase.engine.addNode(this);
	}
	
	public final boolean isCompatible(Renderer other)
	{
		return owner.accepts(other.owner);
	}
	
	public final int interact(Renderer other)
	{
		return owner.interact(other.owner);
	}
	
	/** Water without edges can be crossed. */
	public final boolean canCross()
	{
		return owner.canCross();
	}
	
	/** Tiles of kind 2 can be passed. */
	public final boolean canClimb()
	{
		return owner.canClimb();
	}
	
	/** Blocked by the solid-block tiles. */
	public final boolean isSolid()
	{
		return owner.isSolid();
	}
}
