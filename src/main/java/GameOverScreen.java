public final class GameOverScreen implements Scene, KeyHandler
{
	private long lastShotTime;
	
	public final void dispose()
	{
	}
	
	public final void show()
	{
		Game.scene.player.resume();
		Game.scene.player.showPause();
		lastShotTime = System.currentTimeMillis();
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
		Game.scene.player.showPauseAndResume();
	}

	public final void render()
	{
	}

	public final boolean onKeyPressed(int keys)
	{
		if ((lastShotTime + 800) < System.currentTimeMillis())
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
