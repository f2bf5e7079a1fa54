/**
 * Scene shown after the player dies: show resumes the player and sets its death animation, and
 * update ticks that animation every frame. Key presses are ignored for the first 800 ms, after
 * which a key matching mask 1040 dispatches message 201.
 */
public final class GameOverScreen implements Scene, KeyHandler
{
	private long shownAt;
	
	public final void dispose()
	{
	}
	
	public final void show()
	{
		Game.scene.player.resume();
		Game.scene.player.showDeath();
		shownAt = System.currentTimeMillis();
	}
	
	public final void hide()
	{
	}

	public final void pause()
	{
	}

	public final void resume()
	{
	}
	
	public final void update()
	{
		Game.scene.player.animateDeath();
	}

	public final void render()
	{
	}

	public final boolean onKeyPressed(int keys)
	{
		if ((shownAt + 800) < System.currentTimeMillis())
		{
			if (GameEngine.testKeyBit(keys, 1040))
			{
				GameBase.engine.dispatchEvent(new Message(201, null));
				return true;
			}
		}
		return false;
	}
	
	public final boolean onKeyReleased(int keys)
	{
		return false;
	}
}
