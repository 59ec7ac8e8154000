/*
 * Checks the player number. On the first run, FIRE on the title draws it from Rnd. After a game
 * over has written the record, a second start reads it back along with the stats.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.*;

public class PlayerNumberTest
{
	@Test
	public void firstRunDrawsTheNumberAndTheRecordKeepsIt() throws Exception
	{
		Phone.start();
		// With nextInt fixed at -1234567, the game keeps 234567.
		oapCARDCHANGE.Rnd = new Random()
		{
			public int nextInt()
			{
				return -1234567;
			}
		};
		Phone.press(Canvas.FIRE);
		assertEquals(234567, oapCARDCHANGE.PlayerRndNum);
		assertEquals("名前なし", oapCARDCHANGE.PlayerName);

		// A game over writes the record; the next start reads it back instead of drawing anew.
		Phone.waitFor(() -> oapCARDCHANGE.CardTime == 16);
		oapCARDCHANGE.CardMax = 7;
		Phone.gameOverAfterRefill();
		assertEquals(5, RecordStore.openRecordStore("CHRecord", false).getNumRecords());

		oapCARDCHANGE.ModeForm = 0;
		oapCARDCHANGE.PlayerName = "";
		oapCARDCHANGE.PlayerRndNum = 0;
		oapCARDCHANGE.CardMax = 0;
		oapCARDCHANGE.CardKaisuu = 0;
		oapCARDCHANGE.CardGoukeiNum = 0;
		// A fresh Random makes any drawn number differ, so 234567 coming back shows it was read
		// from the record. The total of 1 is the single card played before the game over.
		oapCARDCHANGE.Rnd = new Random();
		Phone.press(Canvas.FIRE);
		assertEquals("名前なし", oapCARDCHANGE.PlayerName);
		assertEquals(7, oapCARDCHANGE.CardMax);
		assertEquals(1, oapCARDCHANGE.CardKaisuu);
		assertEquals(1, oapCARDCHANGE.CardGoukeiNum);
		assertEquals(234567, oapCARDCHANGE.PlayerRndNum);
	}
}
