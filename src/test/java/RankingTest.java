/*
 * Sends a best count to a local HTTP server that the emulator's HTTP reaches through the proxy
 * settings. It then checks the screen for a rank, for an out-of-ranking reply, for an unusable
 * reply and for a failed connection.
 */
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

import static org.junit.Assert.*;

public class RankingTest
{
	@Test
	public void sendPostsTheBestCountAndShowsTheRankOrAnAlert() throws Exception
	{
		final String[] reply = {"3"};
		final String[] body = {null};
		final CountDownLatch held = new CountDownLatch(1);
		// takes the ranking stand-in's place, reached through the same proxy setting
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cgi-bin/cardchange/ranking.cgi", exchange -> {
			body[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The latch is released once, so only the first request is held back and later replies
			// return at once.
			try { held.await(5, TimeUnit.SECONDS); } catch(InterruptedException e) {}
			byte[] out = reply[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));

		oapCARDCHANGE midlet = Phone.start();
		Phone.netRanking();
		oapCARDCHANGE.CardMax = 12;
		Phone.soft2();
		// while the first reply is held back, the screen shows the send under way
		Phone.waitFor(() -> body[0] != null);
		assertTrue(Phone.drawn().contains("通信中"));
		held.countDown();
		Phone.waitFor(() -> oapCARDCHANGE.nettime == 2);
		// The body is form encoded: mode, the name, the best count as uriage, and the player
		// number.
		assertEquals("mode=xyz&gametitle=名前なし&uriage=12&playerrnd=" + oapCARDCHANGE.PlayerRndNum, body[0]);
		assertEquals(2, oapCARDCHANGE.nettime);
		assertEquals("3", oapCARDCHANGE.netrank);
		assertTrue(Phone.drawn().contains("ﾗﾝｸｷﾝｸﾞ3位です"));

		reply[0] = "-1";
		Phone.soft2();
		Phone.waitFor(() -> Phone.drawn().contains("ランク圏外です"));

		String error = "ｴﾗｰでした。少ししてから再実行して下さい。";
		// A reply of ten digits is not shown as a rank; an alert appears instead.
		reply[0] = "0123456789";
		Phone.soft2();
		assertEquals(error, Phone.alert());

		server.stop(0);
		// The canvas goes back first, so the wait below sees a new alert and not the one still
		// showing.
		Display.getDisplay(midlet).setCurrent(midlet.midpCanvas);
		Phone.shows(midlet.midpCanvas);
		Phone.soft2();
		assertEquals(error, Phone.alert());
		// With the server stopped the request fails, and nettime falls back to 0.
		assertEquals(0, oapCARDCHANGE.nettime);
	}
}
