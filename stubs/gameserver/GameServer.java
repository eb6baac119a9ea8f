// Stand-in for the game's back-end server: users, saved player preferences, devices and best scores per level, all kept in
// memory, behind HTTP Basic auth on 127.0.0.1. Run: GameServer [port=8089] [username=pokersaga] [password=secret]
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class GameServer implements HttpHandler {
	private static class Player {
		String name, email, birthDate, deviceType, deviceId, userPreferences;
		Map<Integer, Integer> best = new HashMap<Integer, Integer>();
	}

	private static class Hiscore {
		String facebookId, name;
		int levelNumber, score;
	}

	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private final HttpServer server;
	private final String auth;
	private final Map<String, Function<Map<String, String>, Object>> endpoints = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final List<Map<String, String>> devices = new ArrayList<>();

	public GameServer(int port, String username, String password) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		auth = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
		endpoints.put("manage/securityUser/ping", p -> null);
		endpoints.put("manage/securityUser/newPokersagaUser", this::newUser);
		endpoints.put("manage/pokersagaDevice/register", p -> {
			devices.add(p);
			return null;
		});
		endpoints.put("manage/securityUser/updateDeviceId", p -> {
			Player u = player(p);
			u.deviceType = p.get("deviceType");
			u.deviceId = p.get("deviceId");
			return null;
		});
		endpoints.put("manage/pokersagaUser/storeUserPreferences", p -> {
			player(p).userPreferences = p.get("userPreferences");
			return null;
		});
		endpoints.put("manage/pokersagaPlayedLevel/storePlayedLevel", p -> {
			player(p).best.merge(Integer.valueOf(p.get("levelNumber")), Integer.valueOf(p.get("score")), Math::max);
			return null;
		});
		endpoints.put("manage/pokersagaPlayedLevel/findHiscores", this::findHiscores);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "pokersaga",
				args.length > 2 ? args[2] : "secret").start();
	}

	private Player player(Map<String, String> p) {
		Player u = players.get(p.get("username"));
		if (u == null) {
			throw new IllegalArgumentException("user.unknown");
		}
		return u;
	}

	private Object newUser(Map<String, String> p) {
		Player u = players.get(p.get("username"));
		boolean known = u != null;
		if (known && "Y".equals(p.get("errorIfExist"))) {
			throw new IllegalArgumentException("user.exists");
		}
		if (!known) {
			players.put(p.get("username"), u = new Player());
		}
		u.name = p.getOrDefault("name", u.name);
		u.email = p.getOrDefault("email", u.email);
		u.birthDate = p.getOrDefault("birthDate", u.birthDate);
		// a known user gets the stored copy back when it is further on (another device's progress);
		// otherwise the sent copy is kept and the client keeps its own
		String sent = p.get("userPreferences");
		if (known && u.userPreferences != null && (sent == null || further(u.userPreferences, sent))) {
			return Collections.singletonMap("userPreferences", u.userPreferences);
		}
		if (sent != null) {
			u.userPreferences = sent;
		}
		return Collections.emptyMap();
	}

	/** A later run (higher difficulty), or the same run with a higher maxLevel. */
	private static boolean further(String stored, String sent) {
		JsonObject a = JsonParser.parseString(stored).getAsJsonObject(), b = JsonParser.parseString(sent).getAsJsonObject();
		float runA = a.get("difficulty").getAsFloat(), runB = b.get("difficulty").getAsFloat();
		return runA > runB || runA == runB && a.get("maxLevel").getAsInt() > b.get("maxLevel").getAsInt();
	}

	private Object findHiscores(Map<String, String> p) {
		int level = Integer.parseInt(p.get("levelNumber"));
		List<Hiscore> result = new ArrayList<>();
		for (String id : p.get("friends").split(",")) {
			Player u = players.get("PS$_" + id);
			if (u != null && u.best.containsKey(level)) {
				Hiscore h = new Hiscore();
				h.facebookId = id;
				h.name = u.name;
				h.levelNumber = level;
				h.score = u.best.get(level);
				result.add(h);
			}
		}
		result.sort(Comparator.comparingInt((Hiscore h) -> h.score).reversed());
		return result;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Function<Map<String, String>, Object> endpoint = endpoints.get(ex.getRequestURI().getPath().replaceFirst("^/pokersaga/", ""));
		int code = !auth.equals(ex.getRequestHeaders().getFirst("Authorization")) ? 401 : endpoint == null ? 404
				: !"POST".equals(ex.getRequestMethod()) ? 405 : 200;
		byte[] body = new byte[0];
		if (code == 200) {
			Map<String, String> params = new HashMap<>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
				}
			}
			Map<String, Object> reply = new HashMap<>();
			try {
				reply.put("data", endpoint.apply(params));
				reply.put("success", 1);
			} catch (RuntimeException e) {
				Map<String, String> error = new HashMap<>();
				error.put("exceptionClass", null);
				error.put("errorKey", e.getMessage());
				error.put("errorMessage", e.toString());
				reply.put("error", error);
			}
			body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		}
		ex.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
