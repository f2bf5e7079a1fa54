/*
 * An animated object that, when a mover reaches it through react, finds another Teleport with the
 * same link in the scene's objects and posts message 13 with a FollowerEffect toward it, which
 * MenuScene pushes as a scene.
 */
import java.util.Vector;

/**
 * A teleport: it takes the one who steps in to the other teleport of its link.
 */
public final class Teleport extends BaseScene
{
	private int link;
	
	public Teleport(DataReader reader, int link)
	{
		super(reader);
		((Animation)sprite).loadFrames(0, reader);
		((Animation)sprite).setAnimation(0);
		sprite.play();
		this.link = link;
	}
	
	public final Sprite createView()
	{
		return new Animation(100);
	}
	
	public final void react(MovingUnit actor)
	{
		Vector objects = Game.scene.objects;
		for (int i = 0; i < objects.size(); i++)
		{
			Object other = objects.elementAt(i);
			// The first match wins; with no partner nothing happens.
			if (other != this && other instanceof Teleport && ((Teleport)other).link == link)
			{
				Teleport exit = (Teleport)other;
				GameBase.engine.dispatchEvent(new Message(13, new FollowerEffect(exit.getX(), exit.getY(), actor)));
				GameBase.engine.playStoredSound(4);
				return;
			}
		}
	}
}
