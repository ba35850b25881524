/*
 * Stand-in for the servers that the app's code names (cities, pollens, geocoder, forecast and
 * push), on 127.0.0.1:80, serving from the data files in stubs/data. stubs/hosts points their host
 * names here.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	private static final Path DATA = Paths.get("stubs", "data");
	private static final String[] INTENSITIES = { "none", "low", "moderate", "high" };

	private static HttpServer server;

	/** How many days after today the forecast feed starts; a test may move it on. */
	public static volatile int forecastDaysAhead;

	/** The last payload posted to the push server, null before any. */
	public static volatile String lastPushPayload;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/scripts/flux/villes.php", e -> reply(e, "text/xml", read("villes.xml")));
		server.createContext("/scripts/flux/pollens.php", e -> reply(e, "text/xml", read("pollens.xml")));
		server.createContext("/maps/api/geocode/json", e -> reply(e, "application/json", geocode(e)));
		server.createContext("/pollenforecast.xml", e -> reply(e, "text/xml", forecast(LocalDate.now().plusDays(forecastDaysAhead))));
		server.createContext("/api/testAndroidPush.php", e -> reply(e, "text/plain", push(e)));
		server.start();
	}

	private static String read(String file) throws IOException {
		return Files.readString(DATA.resolve(file));
	}

	private static List<String> lines(String file) throws IOException {
		return Files.readAllLines(DATA.resolve(file)).stream().filter(l -> !l.startsWith("#")).toList();
	}

	private static Map<String, String> form(String encoded) {
		return form(encoded, StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String encoded, Charset charset) {
		Map<String, String> values = new LinkedHashMap<>();
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), charset),
						URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return values;
	}

	// address=Name,Belgium: the place's location from the gazetteer, or no result
	private static String geocode(HttpExchange e) throws IOException {
		String address = form(e.getRequestURI().getRawQuery()).getOrDefault("address", "");
		String name = address.replaceFirst(",\\s*Belgium$", "").trim();
		for (String line : lines("gazetteer.csv")) {
			String[] f = line.split(";");
			// A result comes only for a name equal, ignoring case, to a gazetteer entry, and it
			// carries only formatted_address and geometry.location. The Google geocoding API
			// accepts looser names and returns more fields, such as address_components and
			// place_id.
			if (f[0].equalsIgnoreCase(name)) {
				return "{\"results\":[{\"formatted_address\":\"" + f[0] + ", Belgium\",\"geometry\":{\"location\":{\"lat\":"
						+ f[1] + ",\"lng\":" + f[2] + "}}}],\"status\":\"OK\"}";
			}
		}
		return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
	}

	// seven bulletins from today per location of forecast.csv
	static String forecast(LocalDate today) throws IOException {
		Map<String, Map<String, String[]>> levels = new LinkedHashMap<>();
		for (String line : lines("forecast.csv")) {
			String[] f = line.split(";");
			levels.computeIfAbsent(f[0], k -> new LinkedHashMap<>()).put(f[1], f[2].split(","));
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<forecast><country><name>Belgium</name>\n");
		for (Map.Entry<String, Map<String, String[]>> location : levels.entrySet()) {
			xml.append("<location><locationid>").append(location.getKey()).append("</locationid>\n");
			for (int day = 0; day < 7; day++) {
				LocalDate date = today.plusDays(day);
				xml.append("<bulletininfo><date>").append(date).append("</date><weekday>")
						.append(date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH)).append("</weekday><crops>");
				for (Map.Entry<String, String[]> crop : location.getValue().entrySet()) {
					String value = crop.getValue()[day].trim();
					if (value.isEmpty()) {
						// no level that day: the crop is left out of the bulletin
						continue;
					}
					xml.append("<crop><name>").append(crop.getKey()).append("</name><value>").append(value)
							.append("</value><intensity>").append(INTENSITIES[Integer.parseInt(value)])
							.append("</intensity></crop>");
				}
				xml.append("</crops></bulletininfo>\n");
			}
			xml.append("</location>\n");
		}
		return xml.append("</country></forecast>\n").toString();
	}

	private static String push(HttpExchange e) throws IOException {
		// the form's bytes are ASCII; its escapes are in the charset that the request names, else
		// in HTTP's default one, ISO-8859-1
		String type = String.valueOf(e.getRequestHeaders().getFirst("Content-Type"));
		Matcher named = Pattern.compile("charset=([^;\\s]+)").matcher(type);
		Charset charset = named.find() ? Charset.forName(named.group(1)) : StandardCharsets.ISO_8859_1;
		String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
		lastPushPayload = form(body, charset).get("payload");
		System.out.println("push server received: " + lastPushPayload);
		return "OK";
	}

	private static void reply(HttpExchange e, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		e.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		e.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = e.getResponseBody()) {
			out.write(bytes);
		}
	}
}
