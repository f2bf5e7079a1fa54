/*
 * Top-level state machine that owns the title menu, the map loader and the level scene and
 * switches between them on engine events. show registers the event types it handles, reads the
 * splash and loading images, and opens the title menu. update handles each queued event and then
 * clears the queue; resume restarts the title or the loader after the application was paused. Each
 * scene change calls exitScene, drops the old reference and often requests garbage collection
 * before building the next scene.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class SceneManager extends SceneState
{
	private Scene currentScene, titleScene, loaderScene;
	public final void dispose()
	{
		currentScene = null;
		titleScene = null;
	}
	public final void pause()
	{
		super.pause();
	}
	public final void resume()
	{
		super.resume();
		// Returning to the title takes priority over a pending load, and both discard queued
		// events so none act on the old scene.
		if (GameBase.returnToTitle)
		{
			Vector events = GameBase.engine.getEvents(this);
			events.removeAllElements();
			exitScene();
			titleScene = null;
			System.gc();
			titleScene = new MenuScreen(true);
			switchTo(titleScene);
			return;
		}
		if (GameBase.loadRequested)
		{
			Vector events = GameBase.engine.getEvents(this);
			events.removeAllElements();
			startLoader();
		}
	}
	private void startLoader()
	{
		// Unlike reloadLevel, this also leaves the current scene and clears the level objects.
		PlayerStats.loadProgress();
		exitScene();
		currentScene = null;
		Game.scene.clearAll();
		System.gc();
		Game.scene = new LevelObjects();
		loaderScene = new MapLoader(Game.previousMap, Game.currentMap);
		switchTo(loaderScene);
	}
	public final void show()
	{
		// Nine event types are registered; others are not routed here.
		GameBase.engine.addEntry(this, 5);
		GameBase.engine.addEntry(this, 6);
		GameBase.engine.addEntry(this, 10);
		GameBase.engine.addEntry(this, 100);
		GameBase.engine.addEntry(this, 52);
		GameBase.engine.addEntry(this, 101);
		GameBase.engine.addEntry(this, 31);
		GameBase.engine.addEntry(this, 32);
		GameBase.engine.addEntry(this, 60);
		DataReader reader = new DataReader("/spec.dat");
		// spec.dat holds two length-prefixed images read in order: splash, then loading.
		int len = reader.readInt();
		byte b[] = reader.readBytes(len);
		Game.splashImage = Image.createImage(b, 0, len);
		len = reader.readInt();
		b = reader.readBytes(len);
		Game.loadingImage = Image.createImage(b, 0, len);
		reader.close();
		titleScene = new MenuScreen(true);
		switchTo(titleScene);
	}
	/**
	 * Used after the title screen has already been exited, so only the progress and level objects
	 * need rebuilding.
	 */
	private void reloadLevel()
	{	
		PlayerStats.loadProgress();
		currentScene = null;
		Game.scene = new LevelObjects();
		loaderScene = new MapLoader(Game.previousMap, Game.currentMap);
		switchTo(loaderScene);
	}
	private void startLevel()
	{
		Game.currentMap = Game.firstMap;
		Game.progress.reset(Game.startHealth, Game.startAttack);
		Game.scene = new LevelObjects();
		// Same source and target map, so MapLoader skips transitions and loads directly.
		loaderScene = new MapLoader(Game.currentMap, Game.currentMap);
		Game.previousMap = Game.currentMap;
		switchTo(loaderScene);
	}
	public final void hide()
	{
		GameBase.engine.removeEntry(this);
	}
	public final void update()
	{
		super.update();
		Vector events = GameBase.engine.getEvents(this);
		for (int i=0; i<events.size(); i++)
		{
			Message msg = (Message) events.elementAt(i);
			switch (msg.type)
			{
				// go to the map named in the payload
				case 5:
				{
					// Ignored unless the level scene is the one showing, e.g. during loading or a
					// menu.
					if (currentScene == null || currentView() != currentScene) break;
					if (msg.payload.equals("end"))
					{
						GameBase.engine.dispatchEvent(new Message(31, null));
					}
					else
					{
						exitScene();
						currentScene = null;
						Game.scene.clearAll();
						Game.scene = new LevelObjects();
						// previousMap is updated before currentMap so the loader gets the old and
						// new map as a pair.
						loaderScene = new MapLoader(Game.currentMap, (String)msg.payload);
						Game.previousMap = Game.currentMap;
						Game.currentMap = (String) msg.payload;
						switchTo(loaderScene);
					}
					break;
				}
				
				// loading finished
				case 10:
				{
					GameBase.loadRequested = false;
					exitScene();
					loaderScene = null;
					System.gc();
					// Progress is saved only once a map has fully loaded.
					PlayerStats.saveProgress();
					currentScene = new MenuScene();
					switchTo(currentScene);
					playLevelMusic();
					break;
				}
				
				// end of the game
				case 31:
				{
					exitScene();
					currentScene = null;
					GameBase.mapReader = null;
					Game.scene.clearAll();
					switchTo(new HelpScene());
					break;
				}
				
				// new game
				case 100:
				{
					exitScene();
					titleScene.dispose();
					titleScene = null;
					System.gc();
					startLevel();
					break;
				}
				
				// continue the saved game
				case 101:
				{
					exitScene();
					titleScene.dispose();
					titleScene = null;
					reloadLevel();
					break;
				}
				
				// restart the current map
				case 6:
				{
					if (currentScene == null || currentView() != currentScene) break;
					startLoader();
					break;
				}
				
				// toggle sound
				case 52:
				{
					GameBase.soundEnabled = !GameBase.soundEnabled;
					break;
				}
				
				// delete the saved game
				case 32:
				{
					exitScene();
					PlayerStats.deleteSave();
					titleScene = new MenuScreen(true);
					switchTo(titleScene);
					break;
				}
				
				// back to the menu
				case 60:
				{
					exitScene();
					currentScene = null;
					Game.scene.clearAll();
					GameBase.mapReader = null;
					System.gc();
					titleScene = new MenuScreen(false);
					switchTo(titleScene);
					break;
				}
			}
		}
		events.removeAllElements();
	}
	private static void playLevelMusic()
	{
		String music;
		// Certain maps have a fixed track; the rest draw a random value and pick by thresholds
		// above 90, 40 and 20.
		if (Game.currentMap.equals("/02.xml") || Game.currentMap.equals("/09.xml") || Game.currentMap.equals("/19.xml"))
		{
			music = "music2.mid";
		}
		else
		{
			if (Game.currentMap.equals("/08.xml") || Game.currentMap.equals("/18.xml"))
			{
				music = "music1.mid";
			}
			else
			{
				if (Game.currentMap.equals("/31.xml"))
				{
					music = "music4.mid";
				}
				else
				{
					int x = GameBase.randomBetween(100, 0);
					if (x > 90)
					{
						music = "music4.mid";
					}
					else
					{
						if (x > 40)
						{
							music = "music3.mid";
						}
						else
						{
							if (x > 20)
							{
								music = "music2.mid";
							}
							else
							{
								music = "music1.mid";
							}
						}
					}
				}
			}
		}
		GameBase.engine.playMusic(music);
	}
	public final void render()
	{
		// With selectedIndex 0 only the current view is drawn, bypassing the parent's render.
		if (Game.selectedIndex == 0)
		{
			currentView().render();
		}
		else
		{	
			super.render();
		}
	}
}
