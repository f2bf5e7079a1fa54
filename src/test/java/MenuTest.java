/*
 * Walks the menus from the splash screen: loading and the sound question, the title, and each main
 * menu entry. openMainMenu answers the sound question with fire, which turns sound on, then fires
 * past the title. The tests reach the entries by counting up and down moves from the first one.
 * They check that new game and exit ask first and that sound is kept in RMS. They also check that
 * about is paged, that continue restores saved progress, and that music gets a player only with
 * sound on.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest extends GameTest
{
	/** From the title with "start", a key opens the main menu. */
	private void openMainMenu() throws Exception
	{
		manager.show();
		// Up to 200 frames, ten seconds of play time.
		for (int i = 0; i < 200 && !(top() instanceof ConfirmMenu); i++) frames(1);
		fire();
		assertTrue(top() instanceof MenuScreen.TitleScreen);
		fire();
		assertTrue(top() instanceof MainMenu);
	}
	
	@Test
	public void theGameStartsWithSplashLoadingAndTheSoundQuestion() throws Exception
	{
		// Step is reset so the splash scene runs the ten load steps itself within the 70 frames.
		GameBase.step = 0;
		manager.show();
		frames(70);
		assertEquals(10, GameBase.step);
		for (int i = 0; i < 100 && !(top() instanceof ConfirmMenu); i++) frames(1);
		assertTrue(top() instanceof ConfirmMenu);
		// RIGHT moves the choice off the default, so fire answers with sound left off.
		press(Canvas.RIGHT);
		fire();
		assertFalse(GameBase.soundEnabled);
		assertTrue(top() instanceof MenuScreen.TitleScreen);
		fire();
		assertTrue(top() instanceof MainMenu);
	}
	
	@Test
	public void theCursorWrapsAndNewGameAsksFirst() throws Exception
	{
		openMainMenu();
		// Four moves down reach new game, which asks first; RIGHT and fire decline, then fire
		// opens the question again and fire accepts the default.
		for (int i = 0; i < 4; i++) hold(Canvas.DOWN, 50);
		fire();
		assertTrue(top() instanceof ConfirmMenu);
		press(Canvas.RIGHT);
		fire();
		assertTrue(top() instanceof MainMenu);
		fire();
		fire();
		frames(1);
		assertTrue(manager.currentView() instanceof MapLoader);
	}
	
	@Test
	public void soundFlipsAndIsSavedInTheSystemStore() throws Exception
	{
		openMainMenu();
		assertTrue(GameBase.soundEnabled);
		hold(Canvas.DOWN, 50);
		fire();
		frames(1);
		assertFalse(GameBase.soundEnabled);
		// The field is overwritten between save and load, so false can only come back from the
		// store.
		GameEngine.saveSettings();
		GameBase.soundEnabled = true;
		GameEngine.loadSettings();
		assertFalse(GameBase.soundEnabled);
	}
	
	@Test
	public void aboutIsPagedAndFireClosesIt() throws Exception
	{
		openMainMenu();
		// Two moves up reach about: one fire turns to the last page, the next closes it.
		hold(Canvas.UP, 50);
		hold(Canvas.UP, 50);
		fire();
		frames(1);
		assertTrue(top() instanceof DialogBox);
		assertFalse(Game.settings.isLastPage());
		fire();
		assertTrue(Game.settings.isLastPage());
		fire();
		frames(1);
		assertTrue(top() instanceof MainMenu);
	}
	
	@Test
	public void exitAsksAndYesEndsTheGame() throws Exception
	{
		openMainMenu();
		// One move up reaches exit; RIGHT and fire decline, then fire asks again and fire on the
		// default sets exitRequested.
		hold(Canvas.UP, 50);
		fire();
		frames(1);
		press(Canvas.RIGHT);
		fire();
		assertTrue(top() instanceof MainMenu);
		assertFalse(GameBase.exitRequested);
		fire();
		frames(1);
		fire();
		assertTrue(GameBase.exitRequested);
	}
	
	@Test
	public void continueIsOfferedOnlyWithASaveAndBringsItBack() throws Exception
	{
		newGame();
		Game.progress.level = 3;
		Game.progress.current = 77;
		PlayerStats.saveProgress();
		// startMidlet resets the game state, but the RMS store keeps the save; one move down then
		// reaches continue.
		startMidlet();
		openMainMenu();
		hold(Canvas.DOWN, 50);
		fire();
		playUntilWorld();
		assertEquals("/01.xml", Game.currentMap);
		assertEquals(3, Game.progress.level);
		assertEquals(77, Game.progress.current);
	}
	
	@Test
	public void theMapsMusicIsHandedToAPlayerOnlyWhenSoundIsOn() throws Exception
	{
		Field music = GameEngine.class.getDeclaredField("currentPlayer");
		music.setAccessible(true);
		// startMidlet left sound off, so currentPlayer stays null here.
		GameBase.engine.playMusic("/music1.mid");
		assertNull(music.get(GameBase.engine));
		GameBase.soundEnabled = true;
		newGame();
		Player player = (Player) music.get(GameBase.engine);
		assertEquals("audio/midi", player.getContentType());
	}
}
