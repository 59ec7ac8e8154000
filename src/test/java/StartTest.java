/*
 * Checks that the title image is painted first, and that FIRE then switches to the game and deals
 * five distinct cards from real suits 0 to 3. Those cards must be marked in hand and every other
 * card in the deck.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest
{
	@Test
	public void titleThenFireOpensTheGameAndDealsFiveCards() throws Exception
	{
		oapCARDCHANGE midlet = Phone.start();
		final Image[] first = new Image[1];
		midlet.midpCanvas.paint(new Graphics()
		{
			public void drawImage(Image img, int x, int y, int anchor)
			{
				if(first[0] == null) first[0] = img;
			}
		});
		assertNotNull(first[0]);
		assertSame(midlet.midpCanvas.imgTitle, first[0]);

		Phone.press(Canvas.FIRE);
		assertEquals(1, oapCARDCHANGE.ModeForm);
		assertEquals("ﾒﾆｭｰ", midlet.softCommand1.getLabel());
		Phone.waitFor(() -> oapCARDCHANGE.CardTime == 16);

		// Cards are indexed as suit times 13 plus number, matching CardNokori's layout, so seen
		// catches a card dealt twice.
		boolean[] seen = new boolean[52];
		for(int slot = 1; slot <= 5; slot++)
		{
			int m = oapCARDCHANGE.CardTableM[slot];
			int n = oapCARDCHANGE.CardTableN[slot];
			assertTrue(m <= 3);
			assertFalse(seen[m * 13 + n]);
			seen[m * 13 + n] = true;
		}
		for(int card = 0; card < 52; card++)
		{
			assertEquals(seen[card] ? 2 : 1, oapCARDCHANGE.CardNokori[card / 13][card % 13]);
		}
	}
}
