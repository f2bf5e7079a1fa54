/*
 * Two-state tile actor that switches to state 1 when an actor enters its cell and back to 0 once
 * nothing touches it. Each change dispatches message 11 with its link number. The one exception is
 * the first switch by a PlayerActor or PathWalker, which dispatches 16 instead, only once. show
 * registers it with the engine for 202. onUpdate drops touching actors named in its events or no
 * longer colliding.
 */
import java.util.Vector;

public final class TriggerActor extends BaseScene
{
	private int link;
	public int state;
	/**
	 * Actors currently touching the trigger; interact adds each actor only once.
	 */
	private Vector touching;
	private boolean triggered;

	public TriggerActor(DataReader memory, int link)
	{
		super(memory);
		touching = new Vector();
		((Animation)sprite).loadFrames(0, memory);
		((Animation)sprite).setAnimation(0);
		((Animation)sprite).loadFrames(1, memory);
		sprite.play();
		state = 0;
		this.link = link;
		triggered = false;
	}

	private void toggleState()
	{
		if (state == 0)
		{
			state = 1;
			((Animation)sprite).setAnimation(1);
		}
		else if (state == 1)
		{
			state = 0;
			((Animation)sprite).setAnimation(0);
		}
	}

	public final Sprite createView()
	{
		return new Animation(10);
	}

	public final void show()
	{
		super.show();
		GameBase.engine.addEntry(this, 202);
	}

	public final void hide()
	{
		super.hide();
		GameBase.engine.removeEntry(this);
	}

	public final void onUpdate()
	{
		Message msg;
		Vector events = GameBase.engine.getEvents(this);
		// Each event's payload names an actor to forget, and only its first match is removed.
		if (!touching.isEmpty())
		{
			for (int i = 0; i < events.size(); i++)
			{
				msg = (Message)events.elementAt(i);
				for (int j = 0; j < touching.size(); j++)
				{
					if (touching.elementAt(j) == msg.payload)
					{
						touching.removeElementAt(j);
						break;
					}
				}
			}
		}
		events.removeAllElements();
		for (int i = 0; i < touching.size();)
		{
			BaseScene actor = (BaseScene)touching.elementAt(i);
			if (!GameEngine.collides(renderer, actor.renderer))
			{
				// The last element is moved into slot i and the list shrinks, so i is not advanced
				// and the moved actor is checked next; order is not kept.
				touching.setElementAt(touching.lastElement(), i);
				touching.removeElementAt(touching.size() - 1);
				continue;
			}
			i++;
		}
		// The trigger switches back only after every touching actor has left.
		if (state != 0 && touching.isEmpty())
		{
			toggleState();
			GameBase.engine.dispatchEvent(new Message(11,
					new Integer(link)));
		}
	}

	public final int interact(BaseScene actor)
	{
		// Compares 18-unit tile cells; e.g. an actor at x 40 and a trigger at x 50 share cell 2.
		if (actor.getX() / 18 == getX()
				/ 18 && actor.getY()
				/ 18 == getY() / 18)
		{
			if (!touching.contains(actor))
				touching.addElement(actor);
			if (state == 0)
				react(actor);
			return 0;
		}
		return 0;
	}

	private void react(BaseScene actor)
	{
		toggleState();
		// triggered ensures message 16 is sent at most once, and all later switches send 11.
		if (!triggered)
		{
			if ((actor instanceof PlayerActor)
					|| (actor instanceof PathWalker))
			{
				GameBase.engine.dispatchEvent(new Message(16,
						new Integer(link)));
				triggered = true;
			}
			else
				GameBase.engine.dispatchEvent(new Message(11,
						new Integer(link)));
		}
		else
			GameBase.engine.dispatchEvent(new Message(11,
					new Integer(link)));
	}

	public final void onStep(BaseScene actor)
	{
		// onStep only acts in state 0, so a trigger that is already on ignores further steps.
		if (state != 0)
			return;
		if (GameEngine.collides(renderer, actor.renderer))
			react(actor);
	}
}
