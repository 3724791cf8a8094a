/*
 * Stand-in for the fitness web service that AppStorage.ws names, which can't be had here. It
 * answers the same GET ?Method_Name=...&... calls from the tab-separated tables in data/ (one
 * table a file, first line the keys) and sends back {"success": ..., "data": [...]}.
 * Run it alone with: java stubs/fitness-api/FitnessApi.java PORT
 */
package fitnessapi;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FitnessApi {

	static final String[] SESSION_KEYS = { "id", "ClassName", "date", "class_start_time", "class_end_time",
			"Instructor", "Room_Name", "description", "choreography_level", "program_id" };

	final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	HttpServer server;

	public FitnessApi(File dataDir) throws IOException {
		for (File f : dataDir.listFiles((d, n) -> n.endsWith(".tsv"))) {
			List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
			String[] keys = lines.get(0).split("\t");
			List<Map<String, String>> rows = new ArrayList<>();
			for (String line : lines.subList(1, lines.size())) {
				if (line.isEmpty()) {
					continue;
				}
				String[] values = line.split("\t", -1);
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 0; i < keys.length; i++) {
					row.put(keys[i], values[i].replace("\\r\\n", "\r\n"));
				}
				rows.add(row);
			}
			tables.put(f.getName().replace(".tsv", ""), rows);
		}
	}

	/** Serves on 127.0.0.1 at the given port (0 for any free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			byte[] body = answer(parseQuery(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	static Map<String, String> parseQuery(String query) {
		Map<String, String> q = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	/** The JSON body for one call; a method or value that matches nothing gives success false. */
	public String answer(Map<String, String> q) {
		List<Object> data = new ArrayList<>();
		String method = String.valueOf(q.get("Method_Name"));
		try {
			switch (method) {
			case "GetAllLocations":
				for (Map<String, String> r : rows("locations", "assoc_id", q.get("Assoc_Id"))) {
					data.add(r);
				}
				break;
			case "GetAvailableSchedules":
				select(data, rows("schedules", "branch_id", q.get("Branch_Id")), "id", "title");
				break;
			case "GetSportsFieldStatus":
				select(data, rows("fields", "branch_id", q.get("Branch_Id")), "venue_name", "address", "city", "state",
						"zip_code", "updated_at", "latitude", "longitude", "weather_condition", "status");
				break;
			case "GetAllEvents":
				select(data, rows("events", "branch_id", q.get("Branch_Id")), "id", "branch_id", "detailed_description",
						"start_time", "end_time", "item", "title", "sub_title", "is_image");
				break;
			case "GetAvailableClassList":
				List<String> seen = new ArrayList<>();
				for (Map<String, String> r : timetable(q)) {
					if (!seen.contains(r.get("id"))) {
						seen.add(r.get("id"));
						select(data, List.of(r), "id", "name");
					}
				}
				break;
			case "GetClassSchedule":
				LocalDate today = LocalDate.now();
				for (int i = 0; i < 14; i++) {
					for (Map<String, String> r : timetable(q)) {
						if (r.get("id").equals(q.get("Class_Id"))) {
							addSession(data, r, today.plusDays(i));
						}
					}
				}
				break;
			case "GetScheduleForDay":
				LocalDate day = LocalDate.parse(q.get("Date"));
				for (Map<String, String> r : timetable(q)) {
					addSession(data, r, day);
				}
				break;
			case "GetScheduleAvailabilityForMonth":
				YearMonth month = YearMonth.of(Integer.parseInt(q.get("Year")), Integer.parseInt(q.get("Month")));
				for (int d = 1; d <= month.lengthOfMonth(); d++) {
					for (Map<String, String> r : timetable(q)) {
						if (DayOfWeek.valueOf(r.get("weekday")) == month.atDay(d).getDayOfWeek()) {
							data.add(String.valueOf(d));
							break;
						}
					}
				}
				break;
			}
		} catch (RuntimeException e) {
			data.clear();
		}
		return "{\"success\": " + !data.isEmpty() + ", \"data\": " + json(data) + "}";
	}

	List<Map<String, String>> rows(String table, String key, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : tables.get(table)) {
			if (r.get(key).equals(value)) {
				out.add(r);
			}
		}
		return out;
	}

	List<Map<String, String>> timetable(Map<String, String> q) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : rows("classes", "branch_id", q.get("Branch_Id"))) {
			if (r.get("program_id").equals(q.get("Program_Id"))) {
				out.add(r);
			}
		}
		return out;
	}

	static void select(List<Object> data, List<Map<String, String>> rows, String... keys) {
		for (Map<String, String> r : rows) {
			Map<String, String> entry = new LinkedHashMap<>();
			for (String k : keys) {
				entry.put(k, r.get(k));
			}
			data.add(entry);
		}
	}

	static void addSession(List<Object> data, Map<String, String> r, LocalDate date) {
		if (DayOfWeek.valueOf(r.get("weekday")) != date.getDayOfWeek()) {
			return;
		}
		Map<String, String> s = new LinkedHashMap<>();
		String[] from = { "id", "name", null, "start_time", "end_time", "instructor", "room", "description",
				"choreography_level", "program_id" };
		for (int i = 0; i < SESSION_KEYS.length; i++) {
			s.put(SESSION_KEYS[i], from[i] == null ? date.toString() : r.get(from[i]));
		}
		data.add(s);
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof List) {
			b.append('[');
			for (Object e : (List<?>) o) {
				b.append(b.length() > 1 ? ", " : "").append(json(e));
			}
			return b.append(']').toString();
		}
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(b.length() > 1 ? ", " : "").append(json(e.getKey())).append(": ").append(json(e.getValue()));
			}
			return b.append('}').toString();
		}
		b.append('"');
		for (char c : String.valueOf(o).toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}

	public static void main(String[] args) throws IOException {
		int port = new FitnessApi(new File("stubs/fitness-api/data")).start(Integer.parseInt(args[0]));
		System.out.println("Fitness web service stand-in on http://127.0.0.1:" + port + "/");
	}
}
