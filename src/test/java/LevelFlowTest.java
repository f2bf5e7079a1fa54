/*
 * Drives level changes, the in-game menu and the ending with real key presses and 50 ms frames
 * through the GameTest helpers. goToSecondMap starts a new game, puts the knight on tile (26, 22)
 * and walks him right, which brings up a GameLevel scene inside the MapLoader; readOn then fires
 * through it until a MenuScene is current. The tests then check the map names and the knight's
 * start tile, step through the in-game menu entries, and check that the ending removes the save.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelFlowTest extends GameTest
{
	/** Fires through the story texts until the next map is played. */
	private void readOn() throws Exception
	{
		// At most 20 rounds of four frames; fire is pressed only while the loader shows a
		// GameLevel, and the loop ends once a MenuScene is current.
		for (int i = 0; i < 20 && !(manager.currentView() instanceof MenuScene); i++)
		{
			frames(4);
			if (manager.currentView() instanceof MapLoader && ((MapLoader) manager.currentView()).currentView() instanceof GameLevel) fire();
		}
		frames(1);
	}
	
	private void goToSecondMap() throws Exception
	{
		newGame();
		placeKnight(26, 22);
		// 300 ms is six frames of walking right.
		hold(Canvas.RIGHT, 300);
		frames(1);
		assertTrue(((MapLoader) manager.currentView()).currentView() instanceof GameLevel);
		readOn();
	}
	
	@Test
	public void theLevelChangerLoadsTheNextMapWithItsStory() throws Exception
	{
		goToSecondMap();
		assertTrue(manager.currentView() instanceof MenuScene);
		assertEquals("/02.xml", Game.currentMap);
		assertEquals("/01.xml", Game.previousMap);
		assertEquals(20, GameBase.mapReader.mapWidth);
		// 2 * 18 + 9 = 45, the centre of tile 2 as placeKnight computes it.
		assertEquals(2 * 18 + 9, knight().getX());
		assertEquals(2 * 18 + 9, knight().getY());
	}
	
	@Test
	public void theInGameMenuContinuesHelpsRestartsAndExits() throws Exception
	{
		newGame();
		// Key code -6 with no game action opens MainMenu2; fire on its first entry goes back to
		// the SceneUpdater.
		manager.onKeyPressed(GameBase.engine.pressKey(-6, 0));
		frames(1);
		assertTrue(top() instanceof MainMenu2);
		fire();
		frames(1);
		assertTrue(top() instanceof SceneUpdater);
		
		// After key code -7, two moves up and fire reach an entry that shows a DialogBox, which up
		// to five fires page through and close.
		manager.onKeyPressed(GameBase.engine.pressKey(-7, 0));
		frames(1);
		hold(Canvas.UP, 50);
		hold(Canvas.UP, 50);
		fire();
		frames(1);
		assertTrue(top() instanceof DialogBox);
		for (int i = 0; i < 5 && top() instanceof DialogBox; i++) fire();
		assertTrue(top() instanceof MainMenu2);
		
		// The knight is moved away first, so x = 45 afterwards shows that the restart put him back
		// on his start tile.
		placeKnight(10, 10);
		hold(Canvas.UP, 50);
		hold(Canvas.UP, 50);
		fire();
		frames(2);
		playUntilWorld();
		assertEquals(2 * 18 + 9, knight().getX());
		
		// From this menu, one move up and fire leave the map for the title's MenuScreen and
		// MainMenu.
		manager.onKeyPressed(GameBase.engine.pressKey(-6, 0));
		frames(1);
		hold(Canvas.UP, 50);
		fire();
		frames(2);
		assertTrue(manager.currentView() instanceof MenuScreen);
		assertTrue(top() instanceof MainMenu);
	}
	
	@Test
	public void theEndShowsItsTextDeletesTheSaveAndGoesToTheTitle() throws Exception
	{
		goToSecondMap();
		placeKnight(16, 12);
		hold(Canvas.RIGHT, 300);
		frames(1);
		assertTrue(manager.currentView() instanceof HelpScene);
		for (int i = 0; i < 5 && manager.currentView() instanceof HelpScene; i++) fire();
		frames(1);
		assertFalse(PlayerStats.hasSave());
		assertTrue(manager.currentView() instanceof MenuScreen);
	}
}
