/**
 * Shows the main menu: new game, a continue row only when PlayerStats.hasSave reports a save, a
 * sound toggle, about and exit. show sizes every label to the widest text, stacks the labels up
 * from the bottom edge and puts the shared Game.menu cursor on the selected row. Key presses
 * either move selectedIndex with wraparound or dispatch the message for the chosen row. The cursor
 * position is newGameItem's position plus one row step per index, so the rows must stay evenly
 * spaced.
 */
public final class MainMenu implements Scene, KeyHandler
{
	private int selectedIndex;
	private boolean hasContinue = false;
	
	private Label newGameItem, continueItem, soundItem, aboutItem, exitItem;
	private int itemWidth;
	
	public void dispose()
	{
		
	}

	public void show() 
	{
		// check if there is a save state
		hasContinue = PlayerStats.hasSave();
		
		// itemWidth becomes the widest text among the labels shown, with both sound texts
		// included, so toggling sound never changes a label's size.
		itemWidth = Game.textFont.stringWidth(GameBase.engine.getStringByText("new_game"));
	
		if(hasContinue)
		{
			final int width2 = Game.textFont.stringWidth(GameBase.engine.getStringByText("continue"));
			if(width2 > itemWidth)
				itemWidth = width2;
		}
		
		final int width3 = Game.textFont.stringWidth(GameBase.engine.getStringByText("snd_on"));
		if(width3 > itemWidth)
			itemWidth = width3;
		
		final int width4 = Game.textFont.stringWidth(GameBase.engine.getStringByText("snd_off"));
		if(width4 > itemWidth)
			itemWidth = width4;
		
		final int width5 = Game.textFont.stringWidth(GameBase.engine.getStringByText("about"));
		if(width5 > itemWidth)
			itemWidth = width5;
		
		final int width6 = Game.textFont.stringWidth(GameBase.engine.getStringByText("exit"));
		if(width6 > itemWidth)
			itemWidth = width6;
	
		
		newGameItem = new Label(GameBase.engine.getStringByText("new_game"), Game.textFont, itemWidth);

		if(hasContinue)
			continueItem = new Label(GameBase.engine.getStringByText("continue"), Game.textFont, itemWidth);

		soundItem = new Label(GameBase.engine.getStringByText(GameBase.soundEnabled? "snd_on": "snd_off"), Game.textFont, itemWidth);
		
		aboutItem = new Label(GameBase.engine.getStringByText("about"), Game.textFont, itemWidth);
		
		exitItem = new Label(GameBase.engine.getStringByText("exit"), Game.textFont, itemWidth);
		
		// x right-aligns the column 5 pixels from the edge, and each row takes the label height
		// plus 2. Example: height 12 on a 320 screen puts exit at 320 - 28 = 292 and, with
		// continue, new game at 320 - 84 = 236.
		final int x = GameBase.width - newGameItem.bounds.getWidth() - 5;
		final int y = newGameItem.bounds.getHeight();

		if(hasContinue)
		{
			newGameItem.place(x, GameBase.height - 6 * (y + 2), 0);
			continueItem.place(x, GameBase.height - 5 * (y + 2), 0);
			soundItem.place(x, GameBase.height - 4 * (y + 2), 0);
		}
		else
		{
			newGameItem.place(x, GameBase.height - 5 * (y + 2), 0);
			soundItem.place(x, GameBase.height - 4 * (y + 2), 0);
		}
		
		aboutItem.place(x, GameBase.height - 3 * (y + 2), 0);
		
		exitItem.place(x, GameBase.height - 2 * (y + 2), 0); 
		
		// selectedIndex is not reset in show, so the cursor returns to the last row chosen.
		Game.menu.moveCursor(newGameItem.bounds.getX() + 8, newGameItem.bounds.getY() + 10 + selectedIndex * (newGameItem.bounds.getHeight() + 2));
	}

	public void hide()
	{

	}

	public void pause()
	{

	}
	
	public void resume()
	{
		// Game.menu is shared with other scenes such as ConfirmMenu, so the cursor is put back on
		// this menu's row.
		Game.menu.moveCursor(newGameItem.bounds.getX() + 8, newGameItem.bounds.getY() + 10 + selectedIndex * (newGameItem.bounds.getHeight() + 2));
	}
	
	public void update()
	{
		Game.menu.update();
	}

	public void render()
	{
		newGameItem.draw(GameBase.graphics);
		if(hasContinue) continueItem.draw(GameBase.graphics);
		soundItem.draw(GameBase.graphics);
		aboutItem.draw(GameBase.graphics);
		exitItem.draw(GameBase.graphics);
		
		Game.menu.render();
	}
	
	public boolean onKeyPressed(int keyMask)
	{
		// The menu tone plays on every key press, whether or not the press changes anything.
		GameBase.engine.playTone(Game.menuTone[0], Game.menuTone[1]);
		
		if(GameEngine.testKeyBit(keyMask, 1040))
		{
			int selected = selectedIndex;
			// Without continue, rows 1 to 3 are sound, about and exit; adding 1 maps them onto
			// cases 2 to 4, so row 1 becomes case 2.
			if(selected > 0 && !hasContinue) selected++;

			switch(selected)
			{
				case 0: // new game
					GameBase.engine.dispatchEvent(new Message(56, null));
					break;
				case 1: // continue
					GameBase.engine.dispatchEvent(new Message(50, null));
					break;
				case 2: // sound switch
					GameBase.engine.dispatchEvent(new Message(52, null)); 
					// The label text comes from the negation of GameBase.soundEnabled as read
					// after the event is dispatched.
					soundItem.setText(GameBase.engine.getStringByText(!GameBase.soundEnabled? "snd_on": "snd_off"), itemWidth);
					break;
				case 3: // about
					GameBase.engine.dispatchEvent(new Message(20, null));
					break;
				case 4: // exit
					GameBase.engine.dispatchEvent(new Message(53, null));
					break;
			}
		}
		else if(GameEngine.testKeyBit(keyMask, 8194))
		{
			// Moving past the last row (index 4 with continue, 3 without) wraps to 0; the branch
			// below wraps the other way.
			selectedIndex++;
			if(hasContinue)
			{
				if(selectedIndex > 4)
					selectedIndex = 0;
			}
			else
			{
				if(selectedIndex > 3)
					selectedIndex = 0;
			}
			Game.menu.moveCursor(newGameItem.bounds.getX() + 8, newGameItem.bounds.getY() + 10 + selectedIndex * (newGameItem.bounds.getHeight() + 2));
		}
		else if(GameEngine.testKeyBit(keyMask, 129))
		{
			selectedIndex--;
			if(selectedIndex < 0)
			{
				if(hasContinue)
					selectedIndex = 4;
				else
					selectedIndex = 3;
			}
			Game.menu.moveCursor(newGameItem.bounds.getX() + 8, newGameItem.bounds.getY() + 10 + selectedIndex * (newGameItem.bounds.getHeight() + 2));
		}
		
		return true;
	}
	
	public boolean onKeyReleased(int keyMask)
	{
		return false;
	}
}
