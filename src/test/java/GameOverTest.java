/*
 * Drives the game to game over and checks what is saved and how play resumes. The class deals
 * once, and before each test the idle helper lets any refill or game over finish, then sets
 * CardTime to 16 so the game waits for a play.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class GameOverTest
{
	@BeforeClass
	public static void deal() throws Exception
	{
		Phone.deal();
	}

	@Before
	public void waitForAPlay() throws Exception
	{
		Phone.idle();
	}

	@Test
	public void noMatchAfterTheRefillSavesTheStatsAndAPlayKeyRestartsAt53() throws Exception
	{
		oapCARDCHANGE.PlayerName = "ab";
		oapCARDCHANGE.PlayerRndNum = 4321;
		oapCARDCHANGE.CardNow = 3;
		oapCARDCHANGE.CardMax = 9;
		oapCARDCHANGE.CardKaisuu = 2;
		oapCARDCHANGE.CardGoukeiNum = 20;
		Phone.gameOverAfterRefill();
		Phone.key(Canvas.KEY_NUM1);
		assertTrue(oapCARDCHANGE.CardTime >= 50);
		assertEquals(4, oapCARDCHANGE.CardNow);
		assertTrue(Phone.drawn().contains("GAME OVER"));
		RecordStore store = RecordStore.openRecordStore("CHRecord", false);
		// The play makes CardNow 4, below the best 9, so the best stays 9. Games go from 2 to 3
		// and the total from 20 to 24, and the records hold name, best, games, total and player
		// number in that order.
		String[] records = {"ab", "9", "3", "24", "4321"};
		assertEquals(records.length, store.getNumRecords());
		for(int id = 1; id <= records.length; id++)
		{
			assertEquals(records[id - 1], new String(store.getRecord(id)));
		}

		// At 53 a play key starts over: the count resets, the new deal leaves the pile empty (suit
		// 4) and puts five cards in hand, so 47 remain.
		Phone.waitFor(() -> oapCARDCHANGE.CardTime == 53);
		Phone.key(Canvas.KEY_NUM1);
		assertEquals(0, oapCARDCHANGE.CardNow);
		Phone.waitFor(() -> oapCARDCHANGE.CardTime == 16);
		assertEquals(4, oapCARDCHANGE.CardTableM[0]);
		assertEquals(47, Phone.inDeck());
	}

	@Test
	public void noMatchWithTheDeckEmptyEndsTheGameAtOnce()
	{
		int games = oapCARDCHANGE.CardKaisuu;
		// Slot 1's card goes on the pile, and slot 2's card (suit 1, number 1) matches neither its
		// suit 0 nor its number 5, with no deck to refill from.
		Phone.hand(0, 0, new int[] {0, 5, 1, 1});
		Phone.key(Canvas.KEY_NUM1);
		assertTrue(oapCARDCHANGE.CardTime >= 50);
		assertEquals(games + 1, oapCARDCHANGE.CardKaisuu);
	}
}
