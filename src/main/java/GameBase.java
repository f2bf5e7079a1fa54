import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Static state shared by the whole game: the MIDlet, the screen buffer,
 * the engine, the flags the scenes raise, and the first loading steps.
 */
public abstract class GameBase
{
	public static MIDlet midlet;
	public static int width, height;
	public static Image buffer;
	public static Graphics graphics;
	public static GameEngine engine;
	
	public static boolean resumable, exitRequested;
	public static String error;
	
	/** Loading step of the splash scene, 0 to 10. */
	public static int step;
	public static boolean loading;
	/** Percent of the splash loading bar for each step. */
	public static final int[] stepPercents = {0, 10, 20, 30, 45, 55, 65, 75, 85, 95, 100};
	
	public static boolean soundEnabled, returnToTitle, loadRequested;
	
	/** The map being played. */
	public static MapReader mapReader;
	
	/** Percent of the map loading bar. */
	public static int loadProgress;
	
	/** The most a view scroll moves in one frame, in 1/1000 pixel. */
	public static final int maxStep = 8000;
	
	private static final Random random = new Random();
	
	public static void setProgress(int percent)
	{
		loadProgress = percent;
	}
	
	/** A random number from min to max, both included. */
	public static int randomBetween(int max, int min)
	{
		return min + Math.abs(random.nextInt() % (max - min + 1));
	}
	
	/** Loading steps 0-3: the settings, the string table, the tables. */
	public static void runFrame()
	{
		if (step == 0)
		{
			GameEngine.loadSettings();
		}
		else if (step == 1)
		{
			DataReader reader = new DataReader("/strings.dat");
			engine.loadStrings(reader);
			reader.close();
		}
		else if (step == 2)
		{
			DataReader reader = new DataReader("/tables.dat");
			engine.loadTables(reader);
			reader.close();
		}
		// Each call does one step and then moves on. From step 3 on nothing is loaded here, but
		// the count still rises.
		step++;
	}
}
