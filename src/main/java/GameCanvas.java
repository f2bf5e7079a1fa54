/*
 * Drives the game. The constructor sets up a fixed 240x320 off-screen buffer, its Graphics and the
 * shared engine in GameBase, then shows the first scene. Each time the canvas becomes visible, a
 * new thread runs the loop in run. The loop updates and renders the current scene into the buffer,
 * repaints, and sleeps to hold a 50 ms frame. hideNotify clears gameThread, which ends the loop
 * and pauses the scene; unless GameBase.resumable is set, it also enters the paused state that
 * paint draws. A key press while paused resumes the scene and restarts the loop; otherwise keys go
 * through the engine to the scene.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * This is the main surface of the game on which the assets are drawn.
 * The canvas is responsible to steer the control to the current scene, handle
 * the pause and resume functionality, and draw the image form the double-buffer onto the 
 * screen.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	/**
	 * run keeps looping only while the thread running it is this one, so assigning null or a new
	 * thread stops the old loop after its current frame.
	 */
	private Thread gameThread;
	/** Currently running scene. */
	private SceneState currentScreen;
	/** Pause flag. */
	private boolean paused;
	
	public GameCanvas(MIDlet midlet, SceneState firstScreen) throws Exception
	{	
		super();
		
		GameBase.midlet = midlet;
		setFullScreenMode(true);
		
		// getWidth and getHeight are overridden below, so the buffer and the GameBase sizes are
		// always 240 by 320, whatever the real screen.
		GameBase.width = getWidth();
		GameBase.height = getHeight();
		
		GameBase.buffer = Image.createImage(GameBase.width, GameBase.height);
		GameBase.graphics = GameBase.buffer.getGraphics();
		
		GameBase.engine = new GameEngine();
		
		currentScreen = firstScreen;
		
		// show runs before any thread exists, so the first scene is set up before its first
		// update.
		currentScreen.show();
		
		paused = false;
		
		Display.getDisplay(midlet);
	}
	
	public void destroy()
	{
		if(currentScreen != null) currentScreen.dispose();
		currentScreen = null;
		
		gameThread = null;
	}
	
	public void paint(Graphics graphics)
	{
		// When paused without resumable, the buffer is not shown; a white screen with two centered
		// lines of text is drawn directly instead.
		if(paused && !GameBase.resumable)
		{
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, 0, GameBase.width, GameBase.height);
			Game.textFont.drawString(graphics, GameBase.engine.getStringByText("pause"), GameBase.width /  2, GameBase.height / 2 - Game.textFont.charHeight, Graphics.HCENTER|Graphics.TOP);
			Game.textFont.drawString(graphics, GameBase.engine.getStringByText("press_a_key"), GameBase.width /  2, GameBase.height / 2 + Game.textFont.charHeight / 2, Graphics.HCENTER|Graphics.TOP);
		}
		else
			graphics.drawImage(GameBase.buffer, 0, 0, Graphics.TOP|Graphics.LEFT);
	}

	public int getHeight() 
	{
		return 320;
	}
		
	public int getWidth() 
	{
		return 240;
	}
	
	public void showNotify()
	{
		// A fresh Thread is made each time because a started Thread can't be started again;
		// replacing gameThread also stops any loop still running from before.
		gameThread = new Thread(this);
		gameThread.setPriority(Thread.MAX_PRIORITY);
		
		if(GameBase.resumable)
		{
			currentScreen.resume();
			GameBase.engine.clearKeys();
		}
		
		// While paused, the thread is created but left unstarted; keyPressed starts it.
		if(!paused)
			gameThread.start();
	}
	
	public void hideNotify()
	{
		gameThread = null;
		if(currentScreen != null) currentScreen.pause();
		if(!GameBase.resumable) paused = true;
		
		// Repainting at once makes the pause screen appear as soon as paused is set.
		repaint();
		serviceRepaints();
		
	}
	
	public void run() 
	{
		Thread t = Thread.currentThread();
		
		while (t == gameThread) 
		{
			try 
			{
				long startTime = System.currentTimeMillis();
				currentScreen.update();
				currentScreen.render();
				
				repaint();
				serviceRepaints();
				
				// Example: if update and render take 12 ms, the thread sleeps 38 ms; at 50 ms or
				// more it only yields.
				final int timePerFrame = (int)(System.currentTimeMillis() - startTime); 
				
				// keep a frame period of 50 ms
				if(timePerFrame < 50)
				{
					try
					{
						Thread.sleep(50 - timePerFrame);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
						break;
					}
					
				}
				else
				{
					// the frame took the whole period: let other threads run
					Thread.yield();
				}
				
				// While no exit is requested, a set GameBase.error is printed and shown on every
				// frame it stays set, and the loop goes on.
				if(!GameBase.exitRequested)
				{
					if(GameBase.error != null)
					{
						System.out.println(GameBase.error);
						((KnightMIDlet)GameBase.midlet).showText(GameBase.error);
					}
					continue;
				}
				
				// Settings are saved and the flag cleared before notifyDestroyed, and break ends
				// the loop.
				GameEngine.saveSettings();
				GameBase.exitRequested = false;
				GameBase.midlet.notifyDestroyed();
				break;
			}
			catch (Exception e)
			{
				// Any exception from a scene ends the loop; only showNotify, or a key press while
				// paused, starts a new one.
				e.printStackTrace();
				break;
			}
		}
	}
	
	public void keyReleased(int keyCode) 
	{
		// The engine turns the raw key code and its game action into the key mask the scene
		// receives.
		currentScreen.onKeyReleased(GameBase.engine.releaseKey(keyCode, getGameAction(keyCode)));
	}
	
	public void keyPressed(int keyCode) 
	{
		// The key that ends the pause is consumed here and never reaches the scene; clearKeys
		// drops any key state held from before.
		if(paused)
		{
			currentScreen.resume();
			paused = false;
			GameBase.engine.clearKeys();
			// a hideNotify that came after the last showNotify left no thread
			if (gameThread == null) gameThread = new Thread(this);
			gameThread.start();
			return;
		}
		
		currentScreen.onKeyPressed(GameBase.engine.pressKey(keyCode, getGameAction(keyCode)));
	}
}
