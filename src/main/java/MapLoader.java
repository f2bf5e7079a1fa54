/*
 * Drives a move from one map to another as a scene state. show either plays a transition GameLevel
 * scene first or starts reading the target map at once behind a LoadingScreen. update reacts to
 * the load-finished and scene-ended events: it places the player at the entry matching the
 * previous map, optionally plays an arrival scene, and finally dispatches event 10. mapReady tells
 * the scene-ended handler whether loading still has to start.
 */
import java.util.Vector;

public final class MapLoader extends SceneState
{
	public Scene loadingScene, gameScene;
	public String fromMap, targetMap;
	public boolean mapReady = false;
	public MapLoader(String fromMap, String targetMap)
	{
		this.fromMap = fromMap;
		this.targetMap = targetMap;
	}
	public final void show()
	{
		// Left set until SceneManager sees event 10, so a resume meanwhile restarts the loader.
		GameBase.loadRequested = true;
		GameBase.engine.addEntry(this, 8);
		GameBase.engine.addEntry(this, 2);
		// Reloading the same map skips transitions; a match plays its scene first and defers
		// loadMap until that scene ends with mapReady still false.
		if (!fromMap.equals(targetMap) && GameBase.mapReader != null && GameBase.mapReader.transitions != null)
		{
			int x = GameBase.mapReader.transitions.length;
			for (int i=0; i<x; i++)
			{
				Object n[] = (Object[]) GameBase.mapReader.transitions[i];
				if (((String)n[0]).equals(targetMap))
				{
					gameScene = new GameLevel((String)n[1], (String)n[2]);
					switchTo(gameScene);
					return;
				}
			}
		}
		loadMap();
		return;
	}
	private void loadMap()
	{
		GameBase.mapReader = new MapReader();
		GameBase.mapReader.load(targetMap, 0);
		Game.pendingText = null;
		loadingScene = new LoadingScreen();
		switchTo(loadingScene);
		return;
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
				// the map has been loaded
				case 2:
				{
					exitScene();
					loadingScene = null;
					System.gc();
					// Defaults to the first entry when none names fromMap, so levelEntries must
					// hold at least one entry.
					Object n[] = (Object[]) GameBase.mapReader.levelEntries[0];
					int y = GameBase.mapReader.levelEntries.length;
					for (int v = 0; v < y; v++)
					{
						Object e[] = (Object[]) GameBase.mapReader.levelEntries[v];
						if (((String)e[0]).equals(fromMap))
						{
							n = e;
							break;
						}
					}
					int sx = ((Integer)n[1]).intValue();
					int sy = ((Integer)n[2]).intValue();
					// Tile coordinates become the centre of an 18 px tile; e.g. tile (3,4) gives
					// (63,81).
					Game.scene.player.setPosition((sx*18) + 9, (sy*18) + 9);
					if (n[3] != null)
					{
						gameScene = new GameLevel((String)n[3], (String)n[4]);
						switchTo(gameScene);
					}
					else
					{
						// No arrival scene, so loading is reported finished at once.
						GameBase.engine.dispatchEvent(new Message(10, null));
					}
					mapReady = true;
					break;
				}
				
				// the intermediate scene has ended
				case 8:
				{
					exitScene();
					gameScene = null;
					System.gc();
					// Distinguishes the end of a transition scene (load still needed) from the end
					// of an arrival scene (report done).
					if (!mapReady)
					{
						loadMap();
					}
					else
					{
						GameBase.engine.dispatchEvent(new Message(10, null));
					}
					break;
				}
			}
		}
		events.removeAllElements();
	}
}
