/*
 * Opens the menu from the game, wraps its cursor up from the first entry to the last and checks
 * that FIRE there ends the MIDlet.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class ExitTest
{
	@Test
	public void theLastMenuEntryEndsTheMIDlet()
	{
		oapCARDCHANGE midlet = Phone.start();
		Phone.press(Canvas.FIRE);
		Phone.soft1();
		Phone.press(Canvas.UP);
		Phone.press(Canvas.FIRE);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
