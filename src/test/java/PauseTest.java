/*
 * Wraps the manager in a GameCanvas and checks that hiding it paints a white centre pixel. A key
 * press followed by 200 ms gives a different centre pixel.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PauseTest extends GameTest
{
	private static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// The mask drops alpha, so only the RGB value is compared.
		return rgb[0] & 0xFFFFFF;
	}
	
	@Test
	public void hidingShowsThePauseAndAKeyResumes() throws Exception
	{
		GameCanvas canvas = new GameCanvas(new KnightMIDlet(), manager);
		GameBase.step = 0;
		while (GameBase.step < 10) Game.runLoadStep();
		manager.render();
		Image screen = Image.createImage(240, 320);
		
		// MicroEmulator shows the canvas again before it hides it
		canvas.showNotify();
		canvas.hideNotify();
		canvas.paint(screen.getGraphics());
		assertEquals(0xFFFFFF, pixel(screen, 120, 160));
		
		canvas.keyPressed(-5);
		Thread.sleep(200);
		canvas.paint(screen.getGraphics());
		canvas.hideNotify();
		assertTrue(pixel(screen, 120, 160) != 0xFFFFFF);
	}
}
