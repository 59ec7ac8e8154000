/*
 * Plays the last two cards with the deck empty and checks that the round is cleared. A new deal
 * then follows, carrying the count on.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class RoundClearTest
{
	@Test
	public void the52ndCardClearsTheRoundAndANewDealCarriesTheCount() throws Exception
	{
		Phone.deal();
		oapCARDCHANGE.CardNow = 10;
		// the deck is empty: the hand plays on while a card matches
		Phone.hand(0, 0, new int[] {0, 5, 0, 6});
		Phone.key(Canvas.KEY_NUM1);
		// Slot 2's card, (0,6), still matches the new pile, so play goes on without a refill.
		assertEquals(16, oapCARDCHANGE.CardTime);
		Phone.key(Canvas.KEY_NUM2);
		assertTrue(oapCARDCHANGE.CardTime >= 30 && oapCARDCHANGE.CardTime <= 40);
		assertTrue(Phone.drawn().contains("Congratulations!\nTry Next Stage!\n"));
		Phone.waitFor(() -> oapCARDCHANGE.CardTime == 16);
		assertEquals(12, oapCARDCHANGE.CardNow);
		// The count of 12 carries over, and the new deal leaves the pile empty with 47 cards in
		// the deck.
		assertEquals(4, oapCARDCHANGE.CardTableM[0]);
		assertEquals(47, Phone.inDeck());
	}
}
