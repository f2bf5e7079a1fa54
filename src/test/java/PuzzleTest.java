import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Plays the first map's puzzles with timed holds: pushing a box, rolling a ball, a button's wall,
 * a key and door, a potion, a platform, a teleport and a sign. Each object is looked up by class
 * nearest a tile before the knight moves, since find compares current positions.
 */
public class PuzzleTest extends GameTest
{
	@Test
	public void aBoxHeldAgainstMovesOneTile() throws Exception
	{
		newGame();
		BaseScene box = find(BoxActor.class, 4, 3);
		placeKnight(4, 2);
		// 150 ms, three frames, leaves the box in row 3; 600 ms more and ten frames settle it at
		// the centre of tile (4, 4), 81.
		hold(Canvas.DOWN, 150);
		assertEquals(3, box.getY() / 18);
		hold(Canvas.DOWN, 600);
		frames(10);
		assertEquals(4 * 18 + 9, box.getY());
		assertEquals(4 * 18 + 9, box.getX());
	}
	
	@Test
	public void aBallRollsUntilBlocked() throws Exception
	{
		newGame();
		BaseScene ball = find(BallActor.class, 6, 1);
		placeKnight(8, 1);
		// After 14 frames of pushing and 30 of rolling the ball rests on tile (1, 1), centre 27.
		hold(Canvas.LEFT, 700);
		frames(30);
		assertEquals(1 * 18 + 9, ball.getX());
		assertEquals(1 * 18 + 9, ball.getY());
	}
	
	@Test
	public void aButtonSwitchesItsWallAfterTheViewScrollsThere() throws Exception
	{
		newGame();
		Toggle wall = (Toggle) find(Toggle.class, 24, 21);
		placeKnight(4, 7);
		hold(Canvas.UP, 700);
		frames(2);
		// A DelayedTrigger is on top while the view scrolls; the wall is on once it is gone and
		// the view is back at x = 0.
		assertTrue(top() instanceof DelayedTrigger);
		for (int i = 0; i < 200 && top() instanceof DelayedTrigger; i++) frames(1);
		assertTrue(wall.isOn());
		assertEquals(0, GameBase.engine.viewport.x);
		hold(Canvas.DOWN, 700);
		frames(2);
		assertFalse(wall.isOn());
	}
	
	@Test
	public void aKeyIsTakenAndOpensTheDoor() throws Exception
	{
		newGame();
		BaseScene key = find(BlockActor.class, 2, 7);
		placeKnight(2, 5);
		hold(Canvas.DOWN, 700);
		frames(1);
		// Taking the key removes it from the objects; 36 frames right then use it up at the door
		// and end in column 8.
		assertFalse(Game.scene.objects.contains(key));
		assertEquals(1, knight().keyCount);
		hold(Canvas.RIGHT, 1800);
		assertEquals(0, knight().keyCount);
		assertEquals(8, knight().getX() / 18);
	}
	
	@Test
	public void healthRisesToTheMaximum() throws Exception
	{
		newGame();
		BaseScene potion = find(HealthPickup.class, 9, 7);
		// 90 plus the potion is expected to stop at 100.
		Game.progress.current = 90;
		placeKnight(8, 7);
		hold(Canvas.RIGHT, 300);
		frames(1);
		assertEquals(100, Game.progress.current);
		assertFalse(Game.scene.objects.contains(potion));
	}
	
	@Test
	public void aPlatformCarriesTheKnightAcrossTheWater() throws Exception
	{
		newGame();
		BaseScene platform = find(Player2.class, 16, 8);
		placeKnight(15, 8);
		hold(Canvas.RIGHT, 700);
		// After 60 frames the platform and the knight stand on column 23's centre, 423, and he is
		// no longer carried, so 500 ms right take him off.
		frames(60);
		assertEquals(23 * 18 + 9, platform.getX());
		assertEquals(23 * 18 + 9, knight().getX());
		assertFalse(knight().carried);
		hold(Canvas.RIGHT, 500);
		assertTrue(knight().getX() / 18 > 23);
	}
	
	@Test
	public void aTeleportTakesTheKnightBeyondTheOtherOne() throws Exception
	{
		newGame();
		placeKnight(22, 4);
		hold(Canvas.UP, 400);
		frames(2);
		// A FollowerEffect is on top during the teleport; he ends in column 3 above y = 16 * 18 -
		// 9 = 279.
		assertTrue(top() instanceof FollowerEffect);
		for (int i = 0; i < 200 && top() instanceof FollowerEffect; i++) frames(1);
		assertEquals(3, knight().getX() / 18);
		assertTrue(knight().getY() < 16 * 18 - 9);
	}
	
	@Test
	public void aSignShowsItsTextUntilFire() throws Exception
	{
		newGame();
		placeKnight(14, 6);
		hold(Canvas.UP, 400);
		assertTrue(top() instanceof DialogBox);
		fire();
		// One fire leaves the box open; up to five more close it and return to the SceneUpdater.
		assertTrue(top() instanceof DialogBox);
		for (int i = 0; i < 5 && top() instanceof DialogBox; i++) fire();
		assertTrue(top() instanceof SceneUpdater);
	}
}
