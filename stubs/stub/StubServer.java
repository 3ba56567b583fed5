package stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's HTTP server (the real one can't be had): a small JDK-only server whose
 * replies are computed from the request and in-memory data seeded from files in stubs/.
 *
 * <ul>
 * <li>{@code POST /sm/<Name>.action}: the form fields (URL-encoded or multipart text parts, UTF-8,
 * plus any query fields) go to the action registered as {@code "<Name>.action"}. Its result goes
 * back URL-encoded (UTF-8), as the app's callers decode it: a String as it is, anything else as
 * JSON (Gson). An unknown action answers 404.</li>
 * <li>{@code GET /sm/<path>} and {@code GET /course/<path>}: the file {@code stubs/files/<path>}, with
 * its length; a {@code Range: bytes=a-[b]} header gets that part (206, Content-Range).</li>
 * <li>{@code GET /jlh/}: the app's download page, with the current version from data/version.json.</li>
 * </ul>
 *
 * Adding an area: write {@code stubs/stub/<Area>Actions.java} with
 * {@code public static void register(StubServer server)} that calls
 * {@code server.action("Name.action", form -> reply)} once per action. The server finds every
 * class of this package whose name ends in "Actions" by itself, so no shared list is edited.
 * Seed data goes in {@code stubs/data/<file>.json} (a JSON array of objects with string values);
 * {@code server.rows("<file>.json")} gives its rows as one mutable in-memory list, the same list to
 * every area that asks (so users.json is shared). Files to serve go under {@code stubs/files/}.
 * Requests are handled one at a time, so actions need no locking.
 *
 * Properties: the app reads {@code manager.server} (base URL, e.g. http://127.0.0.1:8080),
 * {@code manager.chat.host} and {@code manager.chat.port} (see ConstValue); this server reads
 * {@code manager.stubs} (the stubs folder, default "stubs" in the working directory).
 * Manual run: {@code java -cp target/classes:<gson jar> stub.StubServer [port]} (0 = a free port).
 * Tests: {@code @Rule public StubServerRule server = new StubServerRule();} (src/test/java/stub).
 */
public class StubServer {

	/** One server action: the request's form fields in, the reply out. */
	public interface Action {
		Object reply(Map<String, String> form) throws Exception;
	}

	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	public final File root = new File(System.getProperty("manager.stubs", "stubs"));
	private final Gson gson = new Gson();
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final HttpServer http;

	/** Starts on the given port of this machine (0 = a free port) with every area registered. */
	public StubServer(int port) throws Exception {
		String[] names = new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile().list();
		Arrays.sort(names);
		for (String name : names) {
			if (name.endsWith("Actions.class")) {
				Class.forName("stub." + name.substring(0, name.length() - 6))
						.getMethod("register", StubServer.class).invoke(null, this);
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The base URL the app's manager.server property takes. */
	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public void action(String name, Action action) {
		actions.put(name, action);
	}

	/** The rows of stubs/data/&lt;file&gt;, loaded once and then kept (and changed) in memory. */
	public List<Map<String, String>> rows(String file) throws IOException {
		List<Map<String, String>> rows = tables.get(file);
		if (rows == null) {
			Reader in = new FileReader(new File(root, "data/" + file), StandardCharsets.UTF_8);
			rows = gson.fromJson(in, new TypeToken<ArrayList<LinkedHashMap<String, String>>>() {}.getType());
			in.close();
			tables.put(file, rows);
		}
		return rows;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Action action = actions.get(path.substring(path.lastIndexOf('/') + 1));
			if (path.startsWith("/sm/") && path.endsWith(".action")) {
				if (action == null) {
					send(ex, 404, "no action " + path);
				} else {
					Object reply = action.reply(form(ex));
					send(ex, 200, URLEncoder.encode(reply instanceof String ? (String) reply : gson.toJson(reply), "UTF-8"));
				}
			} else if (path.startsWith("/sm/") || path.startsWith("/course/")) {
				File file = new File(root, "files/" + path.substring(path.indexOf('/', 1) + 1));
				if (!file.isFile() || !file.getCanonicalPath().startsWith(new File(root, "files").getCanonicalPath() + File.separator)) {
					send(ex, 404, "no file " + path);
				} else {
					// A Range (a resumed download) gets just that part, with its Content-Range.
					long length = file.length(), from = 0, to = length - 1;
					Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
					boolean partial = range.matches();
					if (partial) {
						from = Long.parseLong(range.group(1));
						to = range.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(range.group(2)));
						ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
					}
					ex.getResponseHeaders().set("Accept-Ranges", "bytes");
					ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
					OutputStream out = ex.getResponseBody();
					InputStream in = Files.newInputStream(file.toPath());
					in.skip(from);
					byte[] buf = new byte[8192];
					try {
						for (long left = to - from + 1; left > 0;) {
							int n = in.read(buf, 0, (int) Math.min(buf.length, left));
							out.write(buf, 0, n);
							left -= n;
						}
						out.close();
					} catch (IOException e) {
						// the client stopped reading: a downloader asks for the length alone
						ex.close();
					}
					in.close();
				}
			} else if (path.equals("/jlh/")) {
				// UpdateSoftActivity's download page (its route is after the '#'): the current version
				Map<String, String> version = rows("version.json").get(0);
				send(ex, 200, "最新版本：Android " + version.get("versionName") + "（" + version.get("versionCode") + "）");
			} else {
				send(ex, 404, "not found " + path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e));
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		parseQuery(ex.getRequestURI().getRawQuery(), form);
		if (type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = PART_NAME.matcher(part);
				if (head > 0 && name.find() && name.start() < head && part.endsWith("\r\n")) {
					String value = part.substring(head + 4, part.length() - 2);
					form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		} else {
			parseQuery(new String(body, StandardCharsets.UTF_8), form);
		}
		return form;
	}

	private static void parseQuery(String query, Map<String, String> form) throws IOException {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server at " + server.base() + " (set -Dmanager.server=" + server.base() + ")");
	}
}
