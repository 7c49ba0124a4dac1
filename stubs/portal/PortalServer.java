// The replacement of the patient portal's server, for tests and the start; not the real server.
package portal;

import com.belrivia.obretra.reusables.Const;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves POST /mobile_connect on 127.0.0.1: an encrypted JSON request, or a multipart form with
 * files, is handed to the handler registered for its method_name, and the handler's JSON is the
 * reply. Stored files are served back at GET /uploads/<path>. Each area registers its methods
 * in its own class; the state starts from seed.json and changes with every request.
 */
public class PortalServer {

	public interface Handler {
		JSONObject handle(Request request) throws Exception;
	}

	/** One file part of a multipart request. */
	public static class Upload {
		public final String fileName;
		public final byte[] data;

		Upload(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	public static class Request {
		/** The decrypted JSON, or the text fields of a multipart form. */
		public final JSONObject params;
		/** The file parts of a multipart form, by part name. */
		public final Map<String, Upload> files;
		/** The Parenttoken header, sent while a parent acts for a family member; "" otherwise. */
		public final String parentToken;
		/** The account that auth_token names, or null. */
		public final JSONObject account;

		Request(JSONObject params, Map<String, Upload> files, String parentToken, JSONObject account) {
			this.params = params;
			this.files = files;
			this.parentToken = parentToken;
			this.account = account;
		}
	}

	public final PortalState state = new PortalState();
	/** While set, each request is taken and the connection closed unanswered, as by a server that is down. */
	public volatile boolean down;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Set<String> signedInMethods = new HashSet<String>();
	private final HttpServer http;
	private final Path uploads;
	private int fileCount;

	private PortalServer(int port) throws IOException {
		uploads = Files.createTempDirectory("portal-uploads");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/mobile_connect", this::serveMethod);
		http.createContext("/uploads/", this::serveUpload);
		ConnectMethods.register(this);
		HomeMethods.register(this);
		AppointmentMethods.register(this);
		MessageMethods.register(this);
		ProfileMethods.register(this);
		SummaryMethods.register(this);
		reload();
	}

	/** Starts a server on 127.0.0.1 at the given port, or at a free one for 0. */
	public static PortalServer start(int port) throws IOException {
		PortalServer server = new PortalServer(port);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Starts over from the seed: the state is read again, the stored files are dropped, and it answers. */
	public synchronized void reload() throws IOException {
		down = false;
		deleteUploads();
		state.load();
		JSONObject files = state.data.optJSONObject("files");
		Iterator<String> paths = files == null ? Collections.<String>emptyIterator() : files.keys();
		while (paths.hasNext()) {
			String path = paths.next();
			Path file = uploads.resolve(path);
			Files.createDirectories(file.getParent());
			Files.write(file, files.optString(path).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Registers a method. With signedIn, a request whose auth_token names no account gets the
	 * error reply and never reaches the handler.
	 */
	public void add(String methodName, boolean signedIn, Handler handler) {
		handlers.put(methodName, handler);
		if (signedIn) {
			signedInMethods.add(methodName);
		}
	}

	/** The reply that a registered method gives to a request. */
	JSONObject reply(String methodName, Request request) throws Exception {
		return handlers.get(methodName).handle(request);
	}

	/** Stores a file under uploads/folder and returns its path relative to uploads/. */
	public String store(String folder, String fileName, byte[] data) throws IOException {
		String name = ++fileCount + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		Path file = uploads.resolve(folder).resolve(name);
		Files.createDirectories(file.getParent());
		Files.write(file, data);
		return folder + "/" + name;
	}

	/** The address at which the server hands out a stored file, by its path relative to uploads/. */
	public String url(String path) {
		return "http://127.0.0.1:" + port() + "/uploads/" + path;
	}

	/**
	 * Stores an uploaded file as a new document of the signed-in patient, in the request's
	 * category_id: the file's name without its extension names it, the extension is its type.
	 */
	JSONObject addDocument(Request request, Upload file) throws Exception {
		String name = file.fileName.replaceAll(".*[/\\\\]", "");
		int dot = name.lastIndexOf('.');
		String patientId = request.account.optString("user_id");
		JSONObject document = new JSONObject().put("document_id", state.nextId("documents", "document_id")).put("patient_id", patientId);
		document.put("owner_id", patientId).put("category_id", request.params.optString("category_id"));
		document.put("document_name", dot > 0 ? name.substring(0, dot) : name).put("description", "");
		document.put("document_type", dot > 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "");
		document.put("document_size", String.valueOf(file.data.length)).put("document_path", store("documents", name, file.data));
		document.put("is_deleted", "0").put("is_unread", "0").put("created_date", PortalState.now()).put("updated_date", PortalState.now());
		state.list("documents").put(document);
		return document;
	}

	/** The bytes of a stored file, by its path relative to uploads/, or null when there is none. */
	public byte[] read(String path) throws IOException {
		Path file = uploads.resolve(path).normalize();
		return file.startsWith(uploads) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
	}

	/** The reply {status:"success", response}; a null response leaves the key out. */
	public static JSONObject success(Object response) throws JSONException {
		return new JSONObject().put("status", "success").put("response", response);
	}

	/** The reply {status:"error", response:{message}}, whose message the screens show. */
	public static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("status", "error").put("response", new JSONObject().put("message", message));
	}

	private void serveMethod(HttpExchange exchange) throws IOException {
		if (down) {
			exchange.close();
			return;
		}
		JSONObject reply;
		int code = 200;
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				code = 405;
				reply = error("Only POST is served here");
			} else {
				reply = dispatch(exchange);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			reply = errorQuietly(String.valueOf(e));
		}
		send(exchange, code, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private synchronized JSONObject dispatch(HttpExchange exchange) throws Exception {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		JSONObject params = new JSONObject();
		Map<String, Upload> files = new HashMap<String, Upload>();
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(body, headerParameter(type, "boundary"), params, files);
		} else {
			params = new JSONObject(decrypt(new String(body, StandardCharsets.UTF_8).trim()));
		}
		String methodName = params.optString("method_name");
		Handler handler = handlers.get(methodName);
		if (handler == null) {
			return error("Unknown method: " + methodName);
		}
		JSONObject account = state.accountByToken(params.optString("auth_token"));
		if (account == null && signedInMethods.contains(methodName)) {
			return error("Your session has expired, please sign in again");
		}
		String parentToken = exchange.getRequestHeaders().getFirst("Parenttoken");
		return handler.handle(new Request(params, files, parentToken == null ? "" : parentToken, account));
	}

	/** The reverse of SmartSuperActivity.encyptString. */
	private static String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Const.ENC_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	/**
	 * Splits a multipart/form-data body: a part with a file name, or a type other than text, is
	 * a file; every other part is a text field.
	 */
	private static void readMultipart(byte[] body, String boundary, JSONObject params, Map<String, Upload> files) throws JSONException {
		byte[] dashes = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, dashes, 0);
		while (pos >= 0) {
			int start = pos + dashes.length;
			// "--" after the boundary closes the form; a line break opens the next part.
			if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			int dataStart = indexOf(body, headerEnd, start);
			if (next < 0 || dataStart < 0 || dataStart > next) {
				break;
			}
			String headers = new String(body, start, dataStart - start, StandardCharsets.ISO_8859_1);
			byte[] data = Arrays.copyOfRange(body, dataStart + headerEnd.length, next);
			String name = headerParameter(headers, "name");
			String fileName = headerParameter(headers, "filename");
			Matcher partType = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]*)").matcher(headers);
			String contentType = partType.find() ? partType.group(1) : "text/plain";
			if (fileName != null || !contentType.startsWith("text/plain")) {
				files.put(name, new Upload(fileName == null ? name : fileName, data));
			} else {
				String charset = headerParameter(contentType, "charset");
				params.put(name, new String(data, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset)));
			}
			pos = next + 2;
		}
	}

	private static String headerParameter(String header, String key) {
		Matcher matcher = Pattern.compile("(?i)(?:^|;)\\s*" + key + "=\"?([^\";\\r\\n]*)").matcher(header);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	private void serveUpload(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/uploads/".length());
		byte[] data = read(path);
		if (data == null) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(path);
		send(exchange, 200, type == null ? "application/octet-stream" : type, data);
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject errorQuietly(String message) {
		try {
			return error(message);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private void deleteUploads() {
		try (Stream<Path> paths = Files.walk(uploads)) {
			paths.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(uploads)).map(Path::toFile).forEach(File::delete);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
