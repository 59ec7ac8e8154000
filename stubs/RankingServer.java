// Stands in for the game's ranking server (ranking.example), which cannot be had here. It keeps each
// player number's best count in memory and answers the game's POST with the player's rank, or -1 past
// the ranking's size. Run: java stubs/RankingServer.java [port] [size], then start the game through
// play.sh, whose emulator sends its HTTP to this port as a proxy.
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class RankingServer
{
	static Map<Integer, Integer> best = new HashMap<>();
	static Map<Integer, String> names = new HashMap<>();

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int size = args.length > 1 ? Integer.parseInt(args[1]) : 10;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/cgi-bin/cardchange/ranking.cgi", exchange -> {
			if(!exchange.getRequestMethod().equals("POST"))
			{
				exchange.sendResponseHeaders(405, -1);
				exchange.close();
				return;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			Map<String, String> form = new HashMap<>();
			for(String pair : body.toString(StandardCharsets.UTF_8).split("&"))
			{
				int eq = pair.indexOf('=');
				if(eq > 0) form.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
			String reply;
			try
			{
				int count = Integer.parseInt(form.get("uriage"));
				int player = Integer.parseInt(form.get("playerrnd"));
				synchronized(best)
				{
					best.merge(player, count, Math::max);
					names.put(player, form.get("gametitle"));
					int rank = 1;
					for(int other : best.values())
					{
						if(other > best.get(player)) rank++;
					}
					reply = rank > size ? "-1" : Integer.toString(rank);
					System.out.println(names.get(player) + " (player " + player + ", best " + best.get(player) + "): " + reply);
				}
			}
			catch(NumberFormatException e)
			{
				reply = "error: uriage and playerrnd must be numbers";
			}
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			try(OutputStream os = exchange.getResponseBody())
			{
				os.write(out);
			}
		});
		server.start();
		System.out.println("Ranking stand-in on 127.0.0.1:" + port + ", ranking size " + size);
	}
}
