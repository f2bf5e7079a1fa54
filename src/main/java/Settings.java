import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The text pager of the dialogs: lays a text out in lines and pages that
 * fit a box, and shows one page at a time.
 */
public final class Settings
{
	private BitmapFont font;
	private Vector pages = new Vector();
	private int page;
	private int x, y, width;
	/* 1: lines start at the left, 2: lines are centred. */
	private int mode;
	
	public final void layout(BitmapFont font, String text, int x, int y, int width, int height, int mode)
	{
		this.font = font;
		this.x = x;
		this.y = y;
		this.width = width;
		this.mode = mode;
		
		// Line length is counted in characters of charWidth. A page holds at least one line of
		// charHeight + 2. With a height of 50 and charHeight 8, that is 5 lines.
		int perLine = width / font.charWidth;
		int perPage = Math.max(1, height / (font.charHeight + 2));
		pages.removeAllElements();
		page = 0;
		
		Vector lines = new Vector();
		pages.addElement(lines);
		StringBuffer line = new StringBuffer();
		int start = 0;
		while (start < text.length())
		{
			int end = start;
			while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n') end++;
			String word = text.substring(start, end);
			// A word longer than a line is not split; it takes a line of its own.
			if (line.length() > 0 && line.length() + 1 + word.length() > perLine)
			{
				lines = addLine(lines, line, perPage);
			}
			if (word.length() > 0)
			{
				if (line.length() > 0) line.append(' ');
				line.append(word);
			}
			// A newline ends the line even when it is empty, so "\n\n" keeps a blank line.
			if (end < text.length() && text.charAt(end) == '\n') lines = addLine(lines, line, perPage);
			start = end + 1;
		}
		// A trailing newline adds no empty line at the end. Empty text still leaves one empty page
		// for draw.
		if (line.length() > 0) addLine(lines, line, perPage);
	}
	
	/** Moves the line to the page, and returns the page that takes the next line. */
	private Vector addLine(Vector lines, StringBuffer line, int perPage)
	{
		// When the page is full, the line starts a new page.
		if (lines.size() >= perPage)
		{
			lines = new Vector();
			pages.addElement(lines);
		}
		lines.addElement(line.toString());
		line.setLength(0);
		return lines;
	}
	
	public final void draw(Graphics g)
	{
		Vector lines = (Vector) pages.elementAt(page);
		for (int i = 0; i < lines.size(); i++)
		{
			int lineY = y + i * (font.charHeight + 2);
			if (mode == 2)
				font.drawString(g, (String) lines.elementAt(i), x + width / 2, lineY, Graphics.HCENTER|Graphics.TOP);
			else
				font.drawString(g, (String) lines.elementAt(i), x, lineY, Graphics.LEFT|Graphics.TOP);
		}
	}
	
	/** True on the last page. */
	public final boolean isLastPage()
	{
		// True when there is only one page.
		return page >= pages.size() - 1;
	}
	
	/** Turns to the next page. */
	public final void nextPage()
	{
		if (page < pages.size() - 1) page++;
	}
}
