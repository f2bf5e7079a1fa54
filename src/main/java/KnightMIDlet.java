/*
 * Application entry point that shows a GameCanvas driven by a SceneManager and tears it down on
 * destroy. showText replaces the canvas with a read-only text screen whose Exit command ends the
 * application.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

public class KnightMIDlet extends MIDlet implements CommandListener
{
	private Display display = Display.getDisplay(this);
	private GameCanvas canvas = new GameCanvas(this, new SceneManager());
	
	public KnightMIDlet() throws Exception{}
	public final void startApp()
	{
		display.setCurrent(canvas);
	}
	public final void pauseApp() {}
	public final void destroyApp(boolean unconditional)
	{
		// The display is released before the canvas is destroyed so nothing is shown while it is
		// torn down.
		display.setCurrent(null);
		
		canvas.destroy();
		canvas = null;
	}
	
	public final void commandAction(Command cmd, Displayable d) {}
	
	public final void showText(String text)
	{
		// Max size equals the text length, so the box holds exactly the given text.
		TextBox panel = new TextBox("Title",text,text.length(),0);
		panel.addCommand(new Command("Exit",Command.EXIT,1));
		display.setCurrent(panel);
		panel.setCommandListener(new CommandListener()
		{
			private final KnightMIDlet midlet = KnightMIDlet.this;
			public final void commandAction(Command cmd, Displayable d)
			{
				String label = cmd.getLabel();
				// Commands are matched by label, so only the added "Exit" command ends the MIDlet.
				if (label.equals("Exit"))
				{
					midlet.notifyDestroyed();
				}
			}
		});
	}	
}
