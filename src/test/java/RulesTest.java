import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RulesTest extends GameTest
{
	@Test
	public void terrainEdgesWallsAndWater() throws Exception
	{
		// Loads the map directly, without the game's load steps.
		GameBase.mapReader = new MapReader();
		GameBase.mapReader.load("/01.xml", 0);
		Game.scene = new LevelObjects();
		Renderer knight = Game.scene.createActor("actor", 15, 8, 0).renderer;
		Renderer platform = Game.scene.createActor("platform", 16, 8, 0).renderer;
		// floor to floor, but not into a wall tile or off the map
		assertTrue(GameEngine.canMoveTo(knight, 14 * 18, 8 * 18 + 9, 15 * 18 + 9, 8 * 18 + 9));
		// x 0 lies in column 0, a wall, and x -1 is off the map.
		assertFalse(GameEngine.canMoveTo(knight, 0, 8 * 18 + 9, 18 + 9, 8 * 18 + 9));
		assertFalse(GameEngine.canMoveTo(knight, -1, 8 * 18 + 9, 9, 8 * 18 + 9));
		// water is crossed by the platform only
		assertFalse(GameEngine.canMoveTo(knight, 17 * 18, 8 * 18 + 9, 16 * 18 + 9, 8 * 18 + 9));
		assertTrue(GameEngine.canMoveTo(platform, 18 * 18, 8 * 18 + 9, 17 * 18 + 9, 8 * 18 + 9));
		// a tile a platform stands on can be walked on until the platform leaves
		GameBase.mapReader.occupy(16, 8);
		assertTrue(GameBase.mapReader.hasTile(16, 8));
		assertTrue(GameEngine.canMoveTo(knight, 16 * 18, 8 * 18 + 9, 15 * 18 + 9, 8 * 18 + 9));
		GameBase.mapReader.vacate(16, 8);
		assertFalse(GameBase.mapReader.hasTile(16, 8));
		assertFalse(GameEngine.canMoveTo(knight, 16 * 18, 8 * 18 + 9, 15 * 18 + 9, 8 * 18 + 9));
		// the water ends where a platform's way ends
		assertEquals(7, GameEngine.countClearSteps(16 * 18 + 9, 8 * 18 + 9, new Point(1, 0)));
	}
	
	@Test
	public void experienceCarriesOverSeveralLevels() throws Exception
	{
		newGame();
		// 50 is not enough for a level, and 50 is still needed.
		Game.progress.addExperience(50);
		assertEquals(1, Game.progress.level);
		assertEquals(50, Game.progress.threshold);
		Game.progress.addExperience(300);
		// 50 more for level 2, 120 for level 3, the rest counts toward the next 144
		assertEquals(3, Game.progress.level);
		assertEquals(144 - 130, Game.progress.threshold);
		// The total is kept and is not reset at each level.
		assertEquals(350, Game.progress.experience);
	}
	
	@Test
	public void numberKeysMoveAndFireLikeTheArrows() throws Exception
	{
		// With game action 0, the engine maps the number key to a direction itself.
		GameBase.engine.pressKey(Canvas.KEY_NUM6, 0);
		assertTrue(GameBase.engine.isKeyHeld(2056));
		GameBase.engine.releaseKey(Canvas.KEY_NUM6, 0);
		assertFalse(GameBase.engine.isKeyHeld(2056));
		assertEquals(0x400, GameBase.engine.pressKey(Canvas.KEY_NUM5, 0));
		assertTrue(GameBase.engine.isKeyHeld(1040));
		assertEquals(0x0008, GameBase.engine.pressKey(-4, Canvas.RIGHT));
	}
}
