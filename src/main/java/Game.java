/*
 * Holds the game's shared static state and builds it through runLoadStep(), which a caller invokes
 * repeatedly, one step per call, until loading is cleared after step 9. Steps 0 to 3 go through
 * the base class's runFrame(). Steps 4 to 9 in turn load images and the panel, create the
 * PlayerStats, build fonts, read the object table from objects.dat, register tone sequences, and
 * read game.dat before creating the menu and settings. The order matters: step 9 calls setRanges()
 * on the progress object that step 5 creates, and it builds textFont from an image loaded earlier.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class Game extends GameBase {

    // Lookup table loaded from objects.dat at startup.
    public static Hashtable objectTable;

    /**
     * Reached by Player2 and PlayerStats as Game.scene.player when they move the player or place
     * popups over it.
     */
    public static LevelObjects scene;

    // Data block read from objects.dat.
    public static byte[] objectData;

    public static int levelCount;
    public static int mode;

    public static long startTime;

    // Bitmap fonts built from images at load time.
    public static BitmapFont digitFont;         // Popup digits
    public static BitmapFont symbolFont;        // Small popup symbols
    public static BitmapFont largeSymbolFont;   // Large symbols

    public static Image panelImage;
    public static Image iconsImage;
    public static Image tilesImage;

    // Player progress state (health, attack, level, experience).
    public static PlayerStats progress;

    // The map being played and the one before it, stored with the saved game by PlayerStats.
    public static String currentMap;
    public static String previousMap;

    public static String pendingText;

    /**
     * The splash scene in MenuScreen draws this image centred while in phase 1, and loadingImage
     * centred while in phase 2.
     */
    public static Image splashImage;
    public static Image loadingImage;

    /**
     * Cleared when step 5 creates a fresh PlayerStats.
     */
    public static boolean levelReady;

    public static BitmapFont textFont;

    /**
     * First string field of game.dat, read in step 9.
     */
    public static String firstMap;

    public static int startHealth;
    public static int startAttack;

    // Runs one loading step per call; loading ends after step 9.
    public static void runLoadStep() {
        // Once every step has run, further calls only keep the loading flag cleared.
        if (step >= 10) {
            loading = false;
            return;
        }

        // The shared step++ below is skipped for steps 0 to 3, so this method does not advance
        // them itself.
        if (step <= 3) {
            // Steps 0-3 are handled by the base class.
            if (step == 0) {
                loading = true;
            }

            runFrame();
            return;
        }

        switch (step) {
        case 4: {
            System.gc();

            engine.loadImages(48);
            Panel.setup(32);
        }
        break;

        case 5: {
            // Must be created before step 9, which passes the level-up ranges to this object.
            progress = new PlayerStats();

            levelReady = false;
        }
        break;

        case 6: {
            // The glyph set "*>LE" is the same one drawPopups() draws from symbolFont for the
            // health, attack, level and experience symbols.
            symbolFont = new BitmapFont("*>LE", engine.getImage(34), 10, 8);
            largeSymbolFont = new BitmapFont("*>LE", engine.getImage(35), 16, 14);
            digitFont = new BitmapFont("1234567890-+:,.;!?()K ", engine.getImage(33), 4, 6);

            iconsImage = engine.getImage(37);
            panelImage = engine.getImage(39);
            tilesImage = engine.getImage(36);
        }
        break;

        case 7: {
            DataReader reader = new DataReader("/objects.dat");
            objectTable = new Hashtable();

            // The entry count is a single byte, and each entry is two ints stored as a key and a
            // value; a repeated key replaces the earlier value in the Hashtable.
            int count = reader.readByte();

            for (int idx = 0; idx < count; idx++) {
                int idx2 = reader.readInt();
                int data = reader.readInt();
                objectTable.put(new Integer(idx2), new Integer(data));
            }

            // A length-prefixed byte block follows the table in the same stream.
            objectData = reader.readBytes(reader.readInt());

            reader.close();
        }
        break;

        case 8: {
            // Tone sequences as pairs of note and duration.
            final int[] jumpSounds = { 20, 2, 22, 2 };
            final int[] levelUpSound = { 17, 6, 19, 6, 19, 6, 12, 10 };
            final int[] teleportSound = { 20, 6, 22, 6, 24, 6 };
            final int[] boostSound = { 13, 2, 14, 2, 15, 2 };
            final int[] messageSnd = { 18, 3 };
            final int[] curseSound = { 20, 3, 18, 3 };
            final int[] restoreSound = { 22, 2, 24, 2 };
            final int[] overSound = { 18, 6 };
            final int[] deleteSound = { 14, 8, 12, 4 };

            engine.loadToneSequence(0, jumpSounds);
            engine.loadToneSequence(2, levelUpSound);
            engine.loadToneSequence(4, teleportSound);
            engine.loadToneSequence(6, boostSound);
            engine.loadToneSequence(1, curseSound);
            engine.loadToneSequence(3, restoreSound);
            engine.loadToneSequence(7, overSound);
            engine.loadToneSequence(5, messageSnd);
            engine.loadToneSequence(8, deleteSound);
        }
        break;

        case 9: {
            DataReader reader = new DataReader("/game.dat");
            // The reads must follow the file's field order: map name, level count, mode, font cell
            // width and height bytes, start health and attack, then four range bytes.
            firstMap = reader.readString();
            levelCount = reader.readInt();
            mode = reader.readInt();

            Image fontImg = engine.getImage(10);
            int w = reader.readByte();
            int h = reader.readByte();
            textFont = new BitmapFont(engine.getStringByText("font"), fontImg, w, h);

            startHealth = reader.readInt();
            startAttack = reader.readInt();

            int wpBase = reader.readByte();
            int wpRand = reader.readByte();
            int wpBonus = reader.readByte();
            int wpRandEx = reader.readByte();
            // The four bytes map in order to minRoll, maxRoll, minBonus and maxBonus; PlayerStats
            // draws health gains from the first pair and attack gains from the second.
            progress.setRanges(wpBase, wpRand, wpBonus, wpRandEx);

            reader.close();

            menu = new Menu(LevelObjects.loadDefinition("menu"));
            selectedIndex = 0;

            settings = new Settings();
        }
        break;

        default:
            break;
        }

        // Only steps 4 to 9 reach this line, so reaching 10 here clears loading in the same call
        // that ran step 9.
        step++;

        if (step == 10) {
            loading = false;
        }
    }

    public static Menu menu;
    public static int selectedIndex;

    // The menu key click: pitch and duration.
    public static final int[] menuTone = new int[] { 5, 50 };

    public static Settings settings;

}
