import java.util.Vector;

/**
 * The scene of a map being played: the world at the bottom, and over it the
 * dialogs, the view scrolls and the menus. It keeps the view on the knight.
 */
public final class MenuScene extends SceneState
{
	private Scene world;
	private boolean menuRequested;
	
	public final void show()
	{
		// Registers for the message types that update handles below.
		GameBase.engine.addEntry(this, 7);
		GameBase.engine.addEntry(this, 8);
		GameBase.engine.addEntry(this, 13);
		GameBase.engine.addEntry(this, 15);
		GameBase.engine.addEntry(this, 20);
		GameBase.engine.addEntry(this, 50);
		GameBase.engine.addEntry(this, 51);
		GameBase.engine.addEntry(this, 53);
		GameBase.engine.addEntry(this, 201);
		GameBase.engine.addEntry(this, 203);
		Game.progress.clearPopups();
		world = new SceneUpdater();
		switchTo(world);
		// Called after the world is pushed, so the viewport is set before the first render.
		followView();
	}
	
	public final void hide()
	{
		GameBase.engine.removeEntry(this);
	}
	
	public final void update()
	{
		super.update();
		// Death and the menu are only acted on when the world is on top. menuRequested is cleared
		// every frame, so a soft key pressed over a dialog is dropped.
		if (currentView() == world)
		{
			if (!Game.scene.player.isAlive())
				switchTo(new GameOverScreen());
			else if (menuRequested)
				switchTo(new MainMenu2(false));
		}
		menuRequested = false;
		
		Vector events = GameBase.engine.getEvents(this);
		for (int i = 0; i < events.size(); i++)
		{
			Message msg = (Message) events.elementAt(i);
			switch (msg.type)
			{
				// a sign: its title and text
				case 7:
				{
					Object[] text = (Object[]) msg.payload;
					switchTo(new DialogBox((String) text[0], (String) text[1], true));
					break;
				}
				
				// a dialog closed, a view scroll done, the menu's continue
				case 8:
				case 15:
				case 50:
				{
					// Only a scene above the world is popped; the world itself stays.
					if (currentView() != world) exitScene();
					break;
				}
				
				// scroll the view: to a toggle, or with a ready scroller
				case 13:
				{
					if (msg.payload instanceof Toggle)
						switchTo(new DelayedTrigger((Toggle) msg.payload));
					else
						switchTo((Scene) msg.payload);
					break;
				}
				
				case 20:
				{
					switchTo(new DialogBox(GameBase.engine.getStringByText("help1"), true));
					break;
				}
				
				// restart the map
				case 51:
				{
					GameBase.engine.dispatchEvent(new Message(6, null));
					break;
				}
				
				// back to the main menu
				case 53:
				{
					GameBase.engine.dispatchEvent(new Message(60, null));
					break;
				}
				
				// after death: the menu without continue
				case 201:
				{
					switchTo(new MainMenu2(true));
					break;
				}
				
				// an object collected or dead leaves the level
				case 203:
				{
					BaseScene obj = (BaseScene) msg.payload;
					// A second 203 for an object that is already removed is skipped.
					if (!Game.scene.objects.contains(obj)) break;
					Game.progress.removePopups(obj);
					Game.scene.removeObject(obj);
					// Message 202 is sent only after the object is out of the level.
					GameBase.engine.dispatchEvent(new Message(202, obj));
					break;
				}
			}
		}
		events.removeAllElements();
		followView();
	}
	
	/** The view follows a view scroll on top, else the knight, within the map. */
	private void followView()
	{
		int x, y;
		Scene top = currentView();
		// During a scroll the view takes the scroller's position without clamping.
		if (top instanceof ViewScroller)
		{
			x = ((ViewScroller) top).getX();
			y = ((ViewScroller) top).getY();
		}
		else
		{
			// Centre on the knight, then clamp to the map. With width 176 and a map 360 pixels
			// wide, a knight at 350 gives 262, which is clamped to 184. Max comes last, so a map
			// narrower than the screen gives 0.
			x = Math.max(0, Math.min(Game.scene.player.getX() - GameBase.width / 2, GameBase.mapReader.mapWidth * 18 - GameBase.width));
			y = Math.max(0, Math.min(Game.scene.player.getY() - GameBase.height / 2, GameBase.mapReader.mapHeight * 18 - GameBase.height));
		}
		GameBase.engine.viewport.setBounds(x, y, GameBase.width, GameBase.height);
	}
	
	public final boolean onKeyPressed(int key)
	{
		// a soft key opens the menu
		if (GameEngine.testKeyBit(key, 98304))
		{
			menuRequested = true;
			return true;
		}
		return super.onKeyPressed(key);
	}
}
