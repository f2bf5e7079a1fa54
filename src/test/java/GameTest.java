import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs the game in MicroEmulator's headless device (images and an RMS in
 * memory), loaded as the splash scene loads it, frame by frame in real time.
 */
public abstract class GameTest
{
	/**
	 * Set once per JVM, so the emulator is configured only by the first test that runs.
	 */
	private static boolean deviceReady;
	protected SceneManager manager;
	
	@Before
	public void loadGame() throws Exception
	{
		startMidlet();
		// Runs after startMidlet, so every test begins without a saved game.
		PlayerStats.deleteSave();
	}
	
	/** The state of a fresh start, but for what is kept in RMS. */
	protected final void startMidlet() throws Exception
	{
		if (!deviceReady)
		{
			// Headless keeps its Common in a private field, so it is read by reflection to start
			// the device with RMS in memory.
			Field field = Headless.class.getDeclaredField("emulator");
			field.setAccessible(true);
			Common emulator = (Common) field.get(new Headless());
			emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory"})),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
			deviceReady = true;
		}
		// The game state is static and would carry over between tests, so each field is reset
		// here.
		GameBase.width = 240;
		GameBase.height = 320;
		GameBase.buffer = Image.createImage(240, 320);
		GameBase.graphics = GameBase.buffer.getGraphics();
		GameBase.engine = new GameEngine();
		GameBase.step = 0;
		GameBase.exitRequested = false;
		GameBase.mapReader = null;
		while (GameBase.step < 10) Game.runLoadStep();
		// Off unless a test turns it on, as the music test does.
		GameBase.soundEnabled = false;
		manager = new SceneManager();
	}
	
	/** Runs frames as GameCanvas does, 50 ms each. */
	protected final void frames(int count) throws InterruptedException
	{
		for (int i = 0; i < count; i++)
		{
			manager.update();
			manager.render();
			Thread.sleep(50);
		}
	}
	
	protected final void press(int gameAction)
	{
		manager.onKeyPressed(GameBase.engine.pressKey(0, gameAction));
	}
	
	protected final void release(int gameAction)
	{
		manager.onKeyReleased(GameBase.engine.releaseKey(0, gameAction));
	}
	
	protected final void hold(int gameAction, int millis) throws InterruptedException
	{
		press(gameAction);
		// Whole frames only: 300 ms is 6 frames, and under 50 ms there is no frame between press
		// and release.
		frames(millis / 50);
		release(gameAction);
	}
	
	/** Presses and releases fire, with a frame between. */
	protected final void fire() throws InterruptedException
	{
		press(Canvas.FIRE);
		frames(1);
		release(Canvas.FIRE);
		frames(1);
	}
	
	/** Starts the game as "new game" does, and runs it until the map is played. */
	protected final void newGame() throws InterruptedException
	{
		manager.show();
		send(100);
		playUntilWorld();
	}
	
	protected final void send(int type)
	{
		GameBase.engine.dispatchEvent(new Message(type, null));
	}
	
	protected final void playUntilWorld() throws InterruptedException
	{
		// Waits at most 400 frames, about 20 s, for MenuScene, the view while a map is played. The
		// extra frame lets play run once.
		for (int i = 0; i < 400 && !(manager.currentView() instanceof MenuScene); i++) frames(1);
		frames(1);
	}
	
	protected final PlayerActor knight()
	{
		return Game.scene.player;
	}
	
	/** Puts the knight on the centre of a tile. */
	protected final void placeKnight(int tileX, int tileY)
	{
		// Tiles are 18 pixels square, so tile 2 has its centre at 2 * 18 + 9 = 45.
		knight().setPosition(tileX * 18 + 9, tileY * 18 + 9);
	}
	
	/** The level object of the class whose tile is nearest the given one. */
	protected final BaseScene find(Class type, int tileX, int tileY)
	{
		BaseScene best = null;
		Vector objects = Game.scene.objects;
		for (int i = 0; i < objects.size(); i++)
		{
			BaseScene obj = (BaseScene) objects.elementAt(i);
			// Ties keep the earlier object. Returns null when no object has the class.
			if (type.isInstance(obj) && (best == null || distance(obj, tileX, tileY) < distance(best, tileX, tileY))) best = obj;
		}
		return best;
	}
	
	private static int distance(BaseScene obj, int tileX, int tileY)
	{
		// Tile steps along x plus steps along y, from the object's pixel position.
		return Math.abs(obj.getX() / 18 - tileX) + Math.abs(obj.getY() / 18 - tileY);
	}
	
	protected final Scene top()
	{
		// Throws ClassCastException unless the current view is a SceneState.
		return ((SceneState) manager.currentView()).currentView();
	}
}
