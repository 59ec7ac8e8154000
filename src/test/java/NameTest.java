/*
 * Opens the name form from the net ranking screen and checks how soft keys 3 and 4 treat its text.
 * Key 3 leaves without changing PlayerName. Key 4 alerts on an empty or too wide name, keeping the
 * old one, and otherwise stores the name and writes it as record 1 of CHRecord.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.*;

public class NameTest
{
	@Test
	public void theFormKeepsANameAndAlertsAnEmptyOrWideOne() throws Exception
	{
		oapCARDCHANGE midlet = Phone.start();
		Phone.netRanking();
		assertEquals("送信", midlet.softCommand2.getLabel());
		Phone.press(Canvas.FIRE);
		Phone.shows(oapCARDCHANGE.form);
		oapCARDCHANGE.text1.setString("zz");
		midlet.commandAction(midlet.softCommand3, oapCARDCHANGE.form);
		Phone.shows(midlet.midpCanvas);
		assertEquals("名前なし", oapCARDCHANGE.PlayerName);

		Phone.press(Canvas.FIRE);
		Phone.shows(oapCARDCHANGE.form);
		// Eighteen W's are refused while eighteen a's pass, so the check depends on more than the
		// character count.
		String[][] alerts = {{"", "名前を入力して下さい"}, {"WWWWWWWWWWWWWWWWWW", "名前は全角９文字以内にしてください"}};
		for(String[] alert : alerts)
		{
			oapCARDCHANGE.text1.setString(alert[0]);
			midlet.commandAction(midlet.softCommand4, oapCARDCHANGE.form);
			assertEquals(alert[1], Phone.alert());
			// Putting the form back stands for dismissing the alert before the next try.
			Display.getDisplay(midlet).setCurrent(oapCARDCHANGE.form);
			Phone.shows(oapCARDCHANGE.form);
			assertEquals("名前なし", oapCARDCHANGE.PlayerName);
		}
		oapCARDCHANGE.text1.setString("aaaaaaaaaaaaaaaaaa");
		midlet.commandAction(midlet.softCommand4, oapCARDCHANGE.form);
		assertEquals("aaaaaaaaaaaaaaaaaa", oapCARDCHANGE.PlayerName);
		Phone.shows(midlet.midpCanvas);
		assertEquals("aaaaaaaaaaaaaaaaaa", new String(RecordStore.openRecordStore("CHRecord", false).getRecord(1)));
	}
}
