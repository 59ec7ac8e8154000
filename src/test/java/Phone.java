import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet as MicroEmulator's headless host does, presses its keys and reads what paint
 * draws. Each test class runs in a JVM of its own, since the game's state is static.
 */
class Phone
{
	static oapCARDCHANGE midlet;

	static oapCARDCHANGE start()
	{
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "oapCARDCHANGE"});
		midlet = (oapCARDCHANGE)MIDletBridge.getCurrentMIDlet();
		return midlet;
	}

	/** Starts the MIDlet, presses FIRE on the title and waits for the deal of five cards. */
	static void deal() throws Exception
	{
		start();
		press(Canvas.FIRE);
		waitFor(() -> oapCARDCHANGE.CardTime == 16);
	}

	/** Waits out a refill or a game over, then leaves the game waiting for a play. */
	static void idle() throws Exception
	{
		waitFor(() -> oapCARDCHANGE.CardTime == 16 || oapCARDCHANGE.CardTime == 53);
		oapCARDCHANGE.CardTime = 16;
	}

	/** From the title, opens the menu entry Netﾗﾝｷﾝｸﾞ. */
	static void netRanking()
	{
		press(Canvas.FIRE);
		soft1();
		press(Canvas.DOWN);
		press(Canvas.DOWN);
		press(Canvas.FIRE);
	}

	/**
	 * Plays slot 1 and lets the refill leave no card in hand that matches the pile. Returns at the
	 * timer's next tick (CardTime 51), once the tick that ended the game has saved the record.
	 */
	static void gameOverAfterRefill() throws Exception
	{
		hand(0, 0, new int[] {0, 5, 1, 1, 1, 2, 2, 3, 3, 6}, 2, 8);
		key(Canvas.KEY_NUM1);
		waitFor(() -> oapCARDCHANGE.CardTime >= 51);
	}

	/**
	 * Puts card (pileM, pileN) on the pile (suit 4 leaves it empty) and cards given as suit, number
	 * pairs in hand slots 1 on; the deck keeps the cards in deck, each a suit, number pair, and
	 * every other card counts as played.
	 */
	static void hand(int pileM, int pileN, int[] cards, int... deck)
	{
		for(int card = 0; card < 52; card++)
		{
			oapCARDCHANGE.CardNokori[card / 13][card % 13] = 0;
		}
		for(int i = 0; i < deck.length; i += 2)
		{
			oapCARDCHANGE.CardNokori[deck[i]][deck[i + 1]] = 1;
		}
		oapCARDCHANGE.CardTableM[0] = pileM;
		oapCARDCHANGE.CardTableN[0] = pileN;
		for(int slot = 1; slot <= 5; slot++)
		{
			oapCARDCHANGE.CardTableM[slot] = 4;
			if(slot * 2 <= cards.length)
			{
				oapCARDCHANGE.CardTableM[slot] = cards[slot * 2 - 2];
				oapCARDCHANGE.CardTableN[slot] = cards[slot * 2 - 1];
				oapCARDCHANGE.CardNokori[cards[slot * 2 - 2]][cards[slot * 2 - 1]] = 2;
			}
		}
		midlet.CardOKCheck();
	}

	/** The cards left in the deck. */
	static int inDeck()
	{
		int left = 0;
		for(int card = 0; card < 52; card++)
		{
			if(oapCARDCHANGE.CardNokori[card / 13][card % 13] == 1) left++;
		}
		return left;
	}

	static void press(int gameAction)
	{
		key(midlet.midpCanvas.getKeyCode(gameAction));
	}

	static void key(int keyCode)
	{
		midlet.midpCanvas.keyPressed(keyCode);
	}

	static void soft1()
	{
		midlet.commandAction(midlet.softCommand1, midlet.midpCanvas);
	}

	static void soft2()
	{
		midlet.commandAction(midlet.softCommand2, midlet.midpCanvas);
	}

	static void waitFor(Callable<Boolean> done) throws Exception
	{
		for(int i = 0; i < 200 && !done.call(); i++)
		{
			Thread.sleep(50);
		}
		assertTrue(done.call());
	}

	/** Waits for the display to show d, which Display.setCurrent does after it returns. */
	static void shows(Displayable d) throws Exception
	{
		waitFor(() -> Display.getDisplay(midlet).getCurrent() == d);
	}

	/** Waits for an alert and returns its text. */
	static String alert() throws Exception
	{
		waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof Alert);
		return ((Alert)Display.getDisplay(midlet).getCurrent()).getString();
	}

	/** The strings that paint draws, one a line. */
	static String drawn()
	{
		final StringBuilder text = new StringBuilder();
		midlet.midpCanvas.paint(new Graphics()
		{
			public void drawString(String s, int x, int y, int anchor)
			{
				text.append(s).append('\n');
			}
		});
		return text.toString();
	}
}
