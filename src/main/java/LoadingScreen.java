/*
 * Runs the loading scene as a small state machine driven by update. The first frame only advances,
 * so the black screen with the logo is drawn once before any work starts. Next the timer starts,
 * then Game.scene.loadNext is called once per frame until it reports done, and finally message 2
 * is dispatched.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen implements Scene
{
	private int stage = 0;
	private long startTime;
	
	public void dispose()
	{
	}
	
	public void show()
	{
		stage = 0;
		GameBase.setProgress(0);
	}

	public void hide()
	{
	}

	public void pause()
	{
	}

	public void resume()
	{
	}
	
	public void update()
	{
		if(stage == 0)
		{
			stage++;
		}
		else if(stage == 1)
		{
			startTime = System.currentTimeMillis();
			Game.startTime = 0;
			stage++;
			System.gc();
		}
		else if(stage == 2)
		{
			// loadNext is called again on each frame until it returns true; startTime then holds
			// the elapsed milliseconds.
			if(!Game.scene.loadNext()) return;
			
			startTime = System.currentTimeMillis() - startTime;
			stage++;
		}
		else if(stage == 3)
		{
			// go to the main menu
			GameBase.engine.dispatchEvent(new Message(2, null));
			// -1 matches no branch, so update does nothing more.
			stage = -1;
		}
	}

	public void render()
	{
		GameBase.graphics.setColor(0, 0, 0);
		GameBase.graphics.fillRect(0, 0, GameBase.width, GameBase.height);
		
		
		Image logo = GameBase.engine.getImage(47);
	
		int x = GameBase.width / 2  - logo.getWidth() / 2;
		int y = GameBase.height / 2 - logo.getHeight() / 2; 
	
		GameBase.graphics.drawImage(logo, x, y, Graphics.TOP|Graphics.LEFT);
		
		// Multiplying before dividing keeps precision: on a 240-wide screen, progress 50 gives 220
		// * 50 / 100 = 110 pixels.
		int width = (GameBase.width - 20) * GameBase.loadProgress / 100; 
		
		
		GameBase.graphics.setColor(0, 0, 255);
		GameBase.graphics.fillRect(10, GameBase.height - 10, width, 1);
		GameBase.graphics.setColor(255, 255, 255);
		GameBase.graphics.fillRect(10, GameBase.height - 10 + 1, width, 1);
		GameBase.graphics.setColor(0, 0, 255);
		GameBase.graphics.fillRect(10, GameBase.height - 10 + 2, width, 1);
	}
}
