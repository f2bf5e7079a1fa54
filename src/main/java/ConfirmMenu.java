/*
 * Shows a yes/no confirmation scene. show lays out the message and two equal-width choices around
 * the screen center and puts the shared Game.menu cursor on yes. A confirm key dispatches message
 * 54 for yes or 55 for no, and the other handled keys flip between the two choices. render draws
 * either a black fill or a tiled image behind the labels, then the cursor.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ConfirmMenu implements Scene, KeyHandler
{
	private int selected;
	private String message;
	private  boolean opaque;
	private Image background;
	private Label yesItem, noItem, messageItem;
	
	public ConfirmMenu(String messageText, boolean opaqueBg)
	{
		message = messageText;
		opaque = opaqueBg;
	}

	public void dispose()
	{
		
	}
	
	public void show()
	{
		background = GameBase.engine.getImage(14);
		
		messageItem = new Label(message, Game.textFont);
		// The message sits above center by 20 pixels plus its own height; the choices use the same
		// offset but 20 pixels below center.
		messageItem.place(GameBase.width / 2, GameBase.height / 2 - 20 - messageItem.bounds.getHeight(), Graphics.HCENTER);
		
		final int width2 = Game.textFont.stringWidth(GameBase.engine.getStringByText("yes"));
		final int width3 = Game.textFont.stringWidth(GameBase.engine.getStringByText("no"));
		
		// Both choices get the wider of the two widths, so they line up and the same cursor
		// offsets fit either one.
		int itemWidth = width2;
		if(width3 > itemWidth)
			itemWidth = width3;
		
		yesItem = new Label(GameBase.engine.getStringByText("yes"), Game.textFont, itemWidth);
		noItem = new Label(GameBase.engine.getStringByText("no"), Game.textFont, itemWidth);
		// Each label is centered and then shifted a quarter screen left or right; on 240 pixels
		// with a label width of 30, yes lands at 105 - 60 = 45 and no at 105 + 60 = 165.
		yesItem.place((GameBase.width - yesItem.bounds.getWidth()) / 2 - GameBase.width / 4, GameBase.height / 2 + 20 - messageItem.bounds.getHeight(), 0);
		noItem.place((GameBase.width - noItem.bounds.getWidth()) / 2 + GameBase.width / 4, GameBase.height / 2 + 20 - messageItem.bounds.getHeight(), 0);
		
		selected = 0; // yes is default item 
		Game.menu.moveCursor(yesItem.bounds.getX() + 8, yesItem.bounds.getY() + 10);
	}
	
	public void hide()
	{
		yesItem = null;
		noItem = null;
		messageItem = null;
	}
	
	public void pause()
	{
	}
	
	public void resume()
	{
	}
	
	public void update()
	{
		Game.menu.update();
	}
	
	public void render()
	{
		if(opaque)
		{
			GameBase.graphics.setColor(0, 0, 0);
			GameBase.graphics.fillRect(0, 0, GameBase.width, GameBase.height);
		}
		else
		{
			// The image is tiled in 64-pixel steps; on 240 by 320 this gives 4 columns and 5 rows.
			for (int y = 0; y < GameBase.height; y+= 64)
			{
				for (int i = 0; i < GameBase.width; i+= 64)
					GameBase.graphics.drawImage(background, i, y, Graphics.TOP|Graphics.LEFT);
			}
		}
		
		yesItem.draw(GameBase.graphics);
		noItem.draw(GameBase.graphics);
		messageItem.draw(GameBase.graphics);
		
		Game.menu.render();
	}
	
	public boolean onKeyPressed(int keyMask)
	{
		if(GameEngine.testKeyBit(keyMask, 1040))
		{
			switch(selected)
			{
				case 0: // yes
					GameBase.engine.dispatchEvent(new Message(54, null));
					break;
				case 1: // no
					GameBase.engine.dispatchEvent(new Message(55, null));
					break;
			}
		}
		else if(GameEngine.testKeyBit(keyMask, 2056) || 
				GameEngine.testKeyBit(keyMask, 516))
		{
			// Either of the two masks flips the choice, since there are only two items.
			if(selected == 0)
			{
				selected = 1;
				Game.menu.moveCursor(noItem.bounds.getX() + 8, noItem.bounds.getY() + 10);
			}
			else
			{
				selected = 0;
				Game.menu.moveCursor(yesItem.bounds.getX() + 8, yesItem.bounds.getY() + 10);
			}
		}
		
		// Returns true for any key, so every press counts as handled.
		return true;
	}
	
	public boolean onKeyReleased(int keyMask)
	{
		return false;
	}
}
