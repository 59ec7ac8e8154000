/*
 * Checks the menu screen, which sits at ModeForm 2 over the game's 1. Each test first forces
 * ModeForm to 1 and presses soft key 1, so it starts in the menu whatever screen the last test
 * left. The entries run 0 to 4 under a heading line: how to play, statistics, net ranking, About
 * and quit.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

import static org.junit.Assert.*;

public class MenuTest
{
	static oapCARDCHANGE midlet;

	@BeforeClass
	public static void title()
	{
		midlet = Phone.start();
		Phone.press(Canvas.FIRE);
	}

	@Before
	public void openTheMenu()
	{
		oapCARDCHANGE.ModeForm = 1;
		Phone.soft1();
		assertEquals(2, oapCARDCHANGE.ModeForm);
	}

	@Test
	public void menuPausesTheGameWrapsAndGoesBack() throws Exception
	{
		assertEquals("戻る", midlet.softCommand1.getLabel());
		int time = oapCARDCHANGE.CardTime;
		// An unchanged CardTime after 600 ms shows that the timer does not advance while the menu
		// is open.
		Thread.sleep(600);
		assertEquals(time, oapCARDCHANGE.CardTime);
		assertTrue(Phone.drawn().contains("ﾒﾆｭｰ\n遊び方\n統計ﾃﾞｰﾀ\nNetﾗﾝｷﾝｸﾞ\nAbout...\nｱﾌﾟﾘ終了\n"));
		// The cursor wraps: UP from entry 0 lands on 4, and DOWN from 4 returns to 0.
		Phone.press(Canvas.UP);
		assertEquals(4, oapCARDCHANGE.listy);
		Phone.press(Canvas.DOWN);
		assertEquals(0, oapCARDCHANGE.listy);
		Phone.soft1();
		assertEquals(1, oapCARDCHANGE.ModeForm);
		assertEquals("ﾒﾆｭｰ", midlet.softCommand1.getLabel());
		Phone.waitFor(() -> oapCARDCHANGE.CardTime == 16);
	}

	@Test
	public void howToAboutAndTheHomePage() throws Exception
	{
		Phone.press(Canvas.FIRE);
		assertTrue(Phone.drawn().contains("同じﾏｰｸか数字のｶ"));
		Phone.soft1();
		assertEquals(2, oapCARDCHANGE.ModeForm);

		// Two UPs from entry 0 wrap to 4 and then to 3, the About entry.
		Phone.press(Canvas.UP);
		Phone.press(Canvas.UP);
		Phone.press(Canvas.FIRE);
		assertTrue(Phone.drawn().contains("Ver1.01"));
		Phone.press(Canvas.FIRE);
		assertEquals("接続", midlet.softCommand2.getLabel());
		final StringBuffer shown = new StringBuffer();
		// Collects the text of every emulator message, where the home page address is expected to
		// appear once soft key 2 is pressed.
		Message.addListener((level, title, text, error) -> shown.append(text));
		Phone.soft2();
		Phone.waitFor(() -> shown.toString().contains("http://homepage.example/"));
		Phone.soft1();
		assertEquals(2, oapCARDCHANGE.ModeForm);
	}

	@Test
	public void statisticsShowTheBestGamesAndAverage()
	{
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
		oapCARDCHANGE.CardMax = 9;
		// games, cards played in all, average shown
		Object[][] rows = {{0, 0, "0枚"}, {2, 1, "0.5枚"}, {5, 28, "5.6枚"}, {3, 47, "15.6枚"}, {10, 1234, "123.4枚"}};
		for(Object[] row : rows)
		{
			oapCARDCHANGE.CardKaisuu = (Integer)row[0];
			oapCARDCHANGE.CardGoukeiNum = (Integer)row[1];
			String text = Phone.drawn();
			assertTrue(text.contains("\n9枚\n" + row[0] + "回\n" + row[2] + "\n"));
		}
	}
}
