/*
 * Modal text box drawn over the game: a constructor lays out the body text through Game.settings,
 * which then paginates and draws it. Each key press either advances a page or, on the last page,
 * dispatches event 8 to end the dialog. update blinks a "more" arrow shown only while pages
 * remain. The Scene lifecycle methods do nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DialogBox implements Scene, KeyHandler
{
	private String title;
	public int left, top;
	private Panel panel;
	private boolean arrowVisible;
	private long lastBlink;
	private boolean dismissable;
	public DialogBox(String title, String body, boolean blockInput)
	{
		this.dismissable = blockInput;
		this.title = title;
		this.left = 5;
		// Bottom box 60 px tall with a 5 px margin; e.g. screen height 208 gives top 143, matching
		// the panel placed below.
		this.top = (GameBase.height - 5) - 60;
		int right = GameBase.width - 5;
		if (this.title != null)
		{
			// A title takes the first 20 px, so the text area shrinks from 60 to 40 px.
			Game.settings.layout(Game.textFont, body, left + 10, top + 20, right - left - 20, 40, 1);
		}
		else
		{
			Game.settings.layout(Game.textFont, body, left + 10, top, right - left - 20, 60, 1);
		}
		panel = new Panel(GameBase.width - 10, 60);
		this.panel.setPosition((GameBase.width - this.panel.getWidth())/2, GameBase.height - this.panel.getHeight() - 5);
		lastBlink = System.currentTimeMillis();
		arrowVisible = true;
	}
	public DialogBox(String body, boolean blockInput)
	{
		this.dismissable = blockInput;
		this.title = null;
		// Second form fills the screen inset 20 px on every side; e.g. width 176 gives a 136 px
		// box with text indented 4 px more.
		this.left = 20;
		this.top = 20;
		int width = GameBase.width - (this.left*2);
		int height = GameBase.height - (this.top*2);
		Game.settings.layout(Game.textFont, body, this.left + 4, this.top + 10, width - 8, height - 20, 2);
		this.panel = new Panel(width, height);
		this.panel.setPosition(this.left, this.top);
	}
	public final void dispose()
	{
	
	}
	public final void show()
	{
		
	}
	public void hide()
	{
		
	}
	public final void pause()
	{
		
	}
	public final void resume()
	{
		
	}
	public void update()
	{
		// Toggles the arrow at most once every 200 ms, timed from the last toggle.
		if (this.lastBlink + 200 < System.currentTimeMillis())
		{
			arrowVisible = !arrowVisible;
			this.lastBlink = System.currentTimeMillis();
		}
	}
	public void render()
	{
		this.panel.draw(GameBase.graphics);
		if (this.title != null)
		{
			Game.textFont.drawString(GameBase.graphics, title, left + 5, top + 10, Graphics.TOP|Graphics.LEFT);
		}
		Game.settings.draw(GameBase.graphics);
		if (!Game.settings.isLastPage() && arrowVisible)
		{
			// Image 46 is drawn centred on the panel and flush with the bottom screen edge, 1 px
			// up.
			Image i = GameBase.engine.getImage(46);
			GameBase.graphics.drawImage(i, this.panel.getX() + this.panel.getWidth()/2, GameBase.height - i.getHeight() - 1, Graphics.HCENTER|Graphics.TOP);
		}
	}
	public final boolean onKeyPressed(int key)
	{
		// Either key mask consumes the press, returning true even when nothing changes.
		if (GameEngine.testKeyBit(key, 1040) || GameEngine.testKeyBit(key, 8194))
		{
			if (Game.settings.isLastPage())
			{
				// With dismissable set only the first mask closes the last page; the second mask
				// then does nothing.
				if (!dismissable || GameEngine.testKeyBit(key, 1040))
				{
					// 8: the dialog is finished
					GameBase.engine.dispatchEvent(new Message(8, null));
				}
			}
			else
			{
				Game.settings.nextPage();
			}
			return true;
		}
		return false;	
	}
	public final boolean onKeyReleased(int key)
	{
		return false;
	}
}
