/*
 * JUnit tests that play the game through GameTest helpers: each starts a new game, places the
 * knight or finds objects by class and tile, runs frames or holds keys, then checks Game.progress,
 * positions and the top scene.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FightTest extends GameTest
{
	@Test
	public void theFireballHurtsTheKnightInItsWay() throws Exception
	{
		newGame();
		placeKnight(9, 12);
		frames(80);
		// Falling below 100 shows the knight took a hit.
		assertTrue(Game.progress.current < 100);
	}
	
	@Test
	public void aMonsterWalksIntoTheKnightAndHurtsHim() throws Exception
	{
		newGame();
		BaseScene monster = find(PlayerUnit.class, 2, 14);
		placeKnight(4, 14);
		int x = monster.getX();
		frames(60);
		assertTrue(monster.getX() != x);
		assertTrue(Game.progress.current < 100);
	}
	
	@Test
	public void theWallFollowersGoRoundTheBlock() throws Exception
	{
		newGame();
		BaseScene left = find(PlayerUnit.class, 17, 16);
		BaseScene right = find(PlayerUnit.class, 23, 16);
		frames(100);
		// Positions are in pixels; dividing by 18, the tile size, gives the tile, so each follower
		// must leave its start tile.
		assertTrue(left.getX() / 18 != 17 || left.getY() / 18 != 16);
		assertTrue(right.getX() / 18 != 23 || right.getY() / 18 != 16);
	}
	
	@Test
	public void fireKillsTheEnemyForExperienceAndLevels() throws Exception
	{
		newGame();
		BaseScene enemy = find(Portal.class, 2, 12);
		// The knight stands right of the enemy; holding LEFT faces him toward it, so each fire
		// strikes the box in front.
		placeKnight(3, 12);
		hold(Canvas.LEFT, 100);
		for (int i = 0; i < 3; i++) fire();
		assertEquals(0, ((Usable) enemy).getHealth());
		// One frame lets MenuScene take message 203, posted by Portal.die, and remove the enemy.
		frames(1);
		assertFalse(Game.scene.objects.contains(enemy));
		assertTrue(Game.progress.current < 100);
		assertEquals(2, Game.progress.level);
		assertEquals(150, Game.progress.experience);
		assertTrue(Game.progress.max > 100);
		assertTrue(Game.progress.attack > 4);
	}
	
	@Test
	public void theKnightDiesLeavesHisSoulAndGetsTheMenuWithoutContinue() throws Exception
	{
		newGame();
		// With 1 health the first hurt kills.
		Game.progress.current = 1;
		placeKnight(5, 9);
		hold(Canvas.DOWN, 400);
		assertEquals(0, Game.progress.current);
		frames(2);
		assertTrue(find(SoulPickup.class, 5, 10) != null);
		assertTrue(top() instanceof GameOverScreen);
		fire();
		assertTrue(top() instanceof GameOverScreen);
		frames(16);
		fire();
		assertTrue(top() instanceof MainMenu2);
		// up from "restart" skips "continue" and lands on "exit"
		hold(Canvas.UP, 50);
		fire();
		frames(2);
		assertTrue(manager.currentView() instanceof MenuScreen);
	}
	
	@Test
	public void theWandererTurnsAtRandom() throws Exception
	{
		newGame();
		RandomActor wanderer = (RandomActor) find(RandomActor.class, 14, 1);
		int turns = 0;
		int side = wanderer.getDirection();
		for (int i = 0; i < 240; i++)
		{
			frames(1);
			if (wanderer.getDirection() != side) turns++;
			side = wanderer.getDirection();
		}
		assertTrue(turns > 0);
		// 14 * 18 + 9 = 261, the centre of column 14: the wanderer's x stays there while it turns.
		assertEquals(14 * 18 + 9, wanderer.getX());
	}
}
