/*
 * Checks the first map after a new game: one object per map entry, the knight's start tile, fresh
 * stats and a written save. It then walks the knight into a wall and checks that the viewport
 * centres on him and stops at the edges of a 30 by 24 tile map.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MapPlayTest extends GameTest
{
	@Test
	public void newGameLoadsTheFirstMapWithFreshStats() throws Exception
	{
		newGame();
		assertEquals("/01.xml", Game.currentMap);
		assertEquals(GameBase.mapReader.entries.size(), Game.scene.objects.size());
		assertEquals(2 * 18 + 9, knight().getX());
		assertEquals(1 * 18 + 9, knight().getY());
		assertEquals(100, Game.progress.current);
		assertEquals(4, Game.progress.attack);
		assertTrue(PlayerStats.hasSave());
	}
	
	@Test
	public void theKnightWalksAndTheWallsStopHim() throws Exception
	{
		newGame();
		hold(Canvas.DOWN, 500);
		// 500 ms is ten frames; from y = 27 he must have gone more than 15 px down.
		assertTrue(knight().getY() > 1 * 18 + 9 + 15);
		// the node list's end moves when he passes the nodes below him
		Field last = GameEngine.class.getDeclaredField("lastNode");
		last.setAccessible(true);
		assertNull(((Renderer) last.get(GameBase.engine)).next);
		hold(Canvas.LEFT, 1500);
		// After 30 frames pressing left he is still in column 1, with x - 7 not below 18.
		assertEquals(1, knight().getX() / 18);
		assertTrue(knight().getX() - 7 >= 18);
		assertEquals(0, GameBase.engine.viewport.x);
		// the view follows him and stops at the map's edges
		placeKnight(14, 12);
		frames(1);
		// Centred: 14 * 18 + 9 - 120 = 141, half of the 240 by 320 screen.
		assertEquals(14 * 18 + 9 - 120, GameBase.engine.viewport.x);
		assertEquals(12 * 18 + 9 - 160, GameBase.engine.viewport.y);
		placeKnight(28, 22);
		frames(1);
		// Clamped: 30 * 18 - 240 = 300 and 24 * 18 - 320 = 112.
		assertEquals(30 * 18 - 240, GameBase.engine.viewport.x);
		assertEquals(24 * 18 - 320, GameBase.engine.viewport.y);
	}
}
