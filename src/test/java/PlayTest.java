/*
 * Checks how a card in hand goes on the pile. The class deals once. Before each test, the game is
 * made idle, count and best are cleared, and a fixed hand is laid on a pile of suit 1, number 4.
 * Slot 1 shares the pile's suit, slot 2 its number and slot 3 neither, and the deck holds only
 * card (1,0).
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Button;
import org.microemu.device.j2se.J2SEButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest
{
	@BeforeClass
	public static void deal() throws Exception
	{
		Phone.deal();
	}

	@Before
	public void handToPile() throws Exception
	{
		Phone.idle();
		oapCARDCHANGE.CardNow = 0;
		oapCARDCHANGE.CardMax = 0;
		// pile: suit 1, number 4; slot 1 shares the suit, slot 2 the number, slot 3 neither; the
		// deck holds one card
		Phone.hand(1, 4, new int[] {1, 9, 2, 4, 3, 7}, 1, 0);
	}

	@Test
	public void keyOnePlaysASuitMatchAndTheSlotIsRefilled() throws Exception
	{
		Phone.key(Canvas.KEY_NUM1);
		assertEquals(1, oapCARDCHANGE.CardTableM[0]);
		assertEquals(9, oapCARDCHANGE.CardTableN[0]);
		assertEquals(1, oapCARDCHANGE.CardNow);
		assertEquals(1, oapCARDCHANGE.CardMax);
		// CardNokori marks a played card 0, a deck card 1 and a card in hand 2. The refill then
		// draws the deck's only card, (1,0), into slot 1.
		assertEquals(0, oapCARDCHANGE.CardNokori[1][9]);
		Phone.waitFor(() -> oapCARDCHANGE.CardTime == 16);
		assertEquals(1, oapCARDCHANGE.CardTableM[1]);
		assertEquals(0, oapCARDCHANGE.CardTableN[1]);
		assertEquals(2, oapCARDCHANGE.CardNokori[1][0]);
	}

	@Test
	public void cursorAndFirePlayANumberMatchBelowTheBest() throws Exception
	{
		oapCARDCHANGE.CardMax = 5;
		oapCARDCHANGE.listx = 0;
		// listx wraps: LEFT from 0 gives 4, and two RIGHTs then give 0 and 1, the second slot,
		// whose number 4 matches the pile.
		Phone.press(Canvas.LEFT);
		assertEquals(4, oapCARDCHANGE.listx);
		Phone.press(Canvas.RIGHT);
		Phone.press(Canvas.RIGHT);
		Phone.press(Canvas.FIRE);
		assertEquals(2, oapCARDCHANGE.CardTableM[0]);
		assertEquals(4, oapCARDCHANGE.CardTableN[0]);
		assertEquals(1, oapCARDCHANGE.CardNow);
		// CardNow 1 stays below the best of 5, so CardMax is left unchanged.
		assertEquals(5, oapCARDCHANGE.CardMax);
	}

	@Test
	public void keyFourPlaysCardFourOnAHandsetThatGivesItLeft()
	{
		Vector buttons = DeviceFactory.getDevice().getButtons();
		// A button put first that maps key 4 to LEFT lets the handset read key 4 as a LEFT game
		// action. The digit must still play slot 4, card (1,5), which shares the pile's suit.
		buttons.add(0, new J2SEButton(Button.NAME_RIMARY_SINCE_SKIN_VERSION, "LEFT", null, Canvas.KEY_NUM4, null, null, null, false));
		Phone.hand(1, 4, new int[] {1, 9, 2, 4, 3, 7, 1, 5}, 1, 0);
		Phone.key(Canvas.KEY_NUM4);
		// The button is removed again so later tests see the device's own buttons.
		buttons.remove(0);
		assertEquals(5, oapCARDCHANGE.CardTableN[0]);
	}

	@Test
	public void aCardThatMatchesNeitherStaysInTheHand()
	{
		Phone.key(Canvas.KEY_NUM3);
		assertEquals(3, oapCARDCHANGE.CardTableM[3]);
		assertEquals(1, oapCARDCHANGE.CardTableM[0]);
		assertEquals(0, oapCARDCHANGE.CardNow);
		// No refill starts, so the timer stays at 16, waiting for a play.
		assertEquals(16, oapCARDCHANGE.CardTime);
	}

	@Test
	public void anyCardGoesOnAnEmptyPile()
	{
		// A pile of suit 4 is empty, so slot 3's card, which would match nothing else, may go on
		// it.
		Phone.hand(4, 0, new int[] {1, 9, 2, 4, 3, 7}, 1, 0);
		Phone.key(Canvas.KEY_NUM3);
		assertEquals(3, oapCARDCHANGE.CardTableM[0]);
		assertEquals(7, oapCARDCHANGE.CardTableN[0]);
	}
}
