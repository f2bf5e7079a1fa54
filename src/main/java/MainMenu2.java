/*
 * Five-item menu scene drawn over a tiled background. show builds labels that share the widest
 * item width and stacks them around the screen centre. The Game.menu cursor follows the selected
 * index, and key presses either move the selection or dispatch a message for the chosen item. With
 * noContinue, item 0 is skipped both by the initial selection and by navigation.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu2 implements Scene, KeyHandler
{
	/**
	 * Index 0 to 4 in display order: continue, restart, sound, help, exit.
	 */
	private int selected;
	private boolean noContinue;
	private Image background;
	private Label continueItem;
	private Label restartItem;
	private Label soundItem;
	private Label helpItem;
	private Label exitItem;
	/**
	 * Width passed to every label, including when the sound label's text is replaced, so the
	 * column width never changes.
	 */
	private int maxWidth;
	
	public MainMenu2(boolean noContinue)
	{
		this.noContinue = noContinue;
	}
	
	public final void dispose()
	{
	}
	
	public final void show()
	{
		background = GameBase.engine.getImage(14);
		maxWidth = Game.textFont.stringWidth(GameBase.engine.getStringByText("restart"));
		int tmp = Game.textFont.stringWidth(GameBase.engine.getStringByText("continue"));
		if (tmp > maxWidth)
			maxWidth = tmp;
		// Both sound strings are measured, so the width fits whichever one is shown later.
		tmp = Game.textFont.stringWidth(GameBase.engine.getStringByText("snd_on"));
		if (tmp > maxWidth)
			maxWidth = tmp;
		tmp = Game.textFont.stringWidth(GameBase.engine.getStringByText("snd_off"));
		if (tmp > maxWidth)
			maxWidth = tmp;
		tmp = Game.textFont.stringWidth(GameBase.engine.getStringByText("help"));
		if (tmp > maxWidth)
			maxWidth = tmp;
		tmp = Game.textFont.stringWidth(GameBase.engine.getStringByText("exit"));
		if (tmp > maxWidth)
			maxWidth = tmp;
		continueItem = new Label(GameBase.engine.getStringByText("continue"), Game.textFont, maxWidth);
		restartItem = new Label(GameBase.engine.getStringByText("restart"), Game.textFont, maxWidth);
		soundItem = new Label(GameBase.engine.getStringByText(GameBase.soundEnabled ? "snd_on" : "snd_off"), Game.textFont, maxWidth);
		helpItem = new Label(GameBase.engine.getStringByText("help"), Game.textFont, maxWidth);
		exitItem = new Label(GameBase.engine.getStringByText("exit"), Game.textFont, maxWidth);
		// All labels share one x, so centring the continue label centres the whole column.
		int x = (GameBase.width - continueItem.bounds.getWidth()) / 2;
		int height = continueItem.bounds.getHeight();
		int verticalMargin = 3; 
		// Rows are height+3 apart with the sound item on the centre line; e.g. label height 12 on
		// a 200-pixel screen gives y = 70, 85, 100, 115, 130.
		continueItem.place(x, GameBase.height / 2 - (2 * (height + verticalMargin)), Graphics.VCENTER);
		restartItem.place(x, GameBase.height / 2 - (height + verticalMargin), Graphics.VCENTER);
		soundItem.place(x, GameBase.height / 2, Graphics.VCENTER);
		helpItem.place(x, GameBase.height / 2 + (height + verticalMargin), Graphics.VCENTER);
		exitItem.place(x, GameBase.height / 2 + (2 * (height + verticalMargin)), Graphics.VCENTER);
		selected = noContinue ? 1 : 0;
		// The cursor sits 8 right and 10 below the continue label and moves down one row
		// (height+3) per selected index; e.g. index 2 with height 12 adds 30.
		Game.menu.moveCursor(continueItem.bounds.getX() + 8, continueItem.bounds.getY() + 10 + (selected * (continueItem.bounds.getHeight() + verticalMargin)));
	}
	
	public final void hide()
	{
	}

	public final void pause()
	{
	}

	public final void resume()
	{
		// Repeats the cursor placement from show, with the margin written as 3.
		Game.menu.moveCursor(continueItem.bounds.getX() + 8, continueItem.bounds.getY() + 10 + (selected * (continueItem.bounds.getHeight() + 3)));
	}
	
	public final void update()
	{
		Game.menu.update();
	}

	public final void render()
	{
		// The background is tiled in 64-pixel steps, and tiles at the right and bottom edges may
		// run past the screen.
		int width = 64;
		int height = 64;
		for (int i = 0; i < GameBase.height; i += height)
			for (int j = 0; j < GameBase.width; j += width)
				GameBase.graphics.drawImage(background, j, i, Graphics.LEFT | Graphics.TOP);
		continueItem.draw(GameBase.graphics);
		restartItem.draw(GameBase.graphics);
		soundItem.draw(GameBase.graphics);
		helpItem.draw(GameBase.graphics);
		exitItem.draw(GameBase.graphics);
		Game.menu.render();
	}

	public final boolean onKeyPressed(int keys)
	{
		// The tone plays on every press, including presses that match no branch.
		GameBase.engine.playTone(Game.menuTone[0], Game.menuTone[1]);
		if (GameEngine.testKeyBit(keys, 1040))
			switch (selected)
			{
			case 0:
				GameBase.engine.dispatchEvent(new Message(50, null));
				break;
			case 1:
				GameBase.engine.dispatchEvent(new Message(51, null));
				break;
			case 2:
				GameBase.engine.dispatchEvent(new Message(52, null));
				soundItem.setText(GameBase.engine.getStringByText(!GameBase.soundEnabled ? "snd_on" : "snd_off"), maxWidth);
				break;
			case 3:
				GameBase.engine.dispatchEvent(new Message(20, null));
				break;
			case 4:
				GameBase.engine.dispatchEvent(new Message(53, null));
				break;
			}
		else if (GameEngine.testKeyBit(keys, 8194))
		{
			selected++;
			if (selected > 4)
				selected = 0;
			// Wrapping forward past exit lands on 0, which becomes 1 when continue is unavailable.
			if (selected == 0 && noContinue)
				selected = 1;
			Game.menu.moveCursor(continueItem.bounds.getX() + 8, continueItem.bounds.getY() + 10 + (selected * (continueItem.bounds.getHeight() + 3)));
		}
		else if (GameEngine.testKeyBit(keys, 129))
		{
			selected--;
			if (selected < 0)
				selected = 4;
			// Stepping back from restart reaches 0, which jumps to exit when continue is
			// unavailable.
			if (selected == 0 && noContinue)
				selected = 4;
			Game.menu.moveCursor(continueItem.bounds.getX() + 8, continueItem.bounds.getY() + 10 + (selected * (continueItem.bounds.getHeight() + 3)));
		}
		// Every press is reported as handled, whether or not it matched.
		return true;
	}
	
	public final boolean onKeyReleased(int keys)
	{
		return false;
	}
}
