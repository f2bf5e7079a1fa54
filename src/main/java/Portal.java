/**
 * The enemy: it strikes back while it lives, and when its health is gone it
 * gives the knight its experience and leaves the level.
 */
public final class Portal extends Usable
{
	private int health, attack, experience;
	
	/** @param data health, attack and experience, from the map. */
	public Portal(DataReader reader, Object data)
	{
		super(reader);
		// The data must be an int array of at least three values.
		int[] stats = (int[]) data;
		health = stats[0];
		attack = stats[1];
		experience = stats[2];
	}
	
	public final int getHealth() {return health;}
	public final int getAttack() {return attack;}
	public final void setHealth(int value) {health = value;}
	
	public final void takeDamage(int amount, Point from)
	{
		super.takeDamage(amount, from);
		// a blow of the knight is answered
		if (from != null && health > 0) hit(Game.scene.player);
	}
	
	public final void die()
	{
		Game.progress.addExperience(experience);
		// Message 203 takes it out of the level through MenuScene.
		GameBase.engine.dispatchEvent(new Message(203, this));
	}
}
