// Stand-in for the app's servers (download, geocoder, upload sink, rank/profile API), all local.
// JDK only, run as a single-file program: java stubs/server/StubServers.java <keystore.p12> <password>
//   HTTP  :80    GET /speedtest20M.zip (20 MB), GET /maps/api/geocode/json?latlng=LAT,LNG (nearest known place)
//   TCP   :60080 upload sink, counts the bytes of each connection
//   HTTPS :443   POST /speedtest/rank/, POST|GET /account/set_user_snprofile/
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
	static final long DOWNLOAD_SIZE = 20L * 1024 * 1024;
	static final int MAX_BODY = 64 * 1024;
	static final int MAX_ENTRIES = 100000;
	static final String JSON = "application/json; charset=UTF-8";

	// name, Chinese address, English address, latitude, longitude
	static final Object[][] PLACES = {
		{"Beijing", "中国北京市东城区东长安街", "Dongchang'an Avenue, Dongcheng, Beijing, China", 39.9042, 116.4074},
		{"Shanghai", "中国上海市黄浦区人民大道", "People's Avenue, Huangpu, Shanghai, China", 31.2304, 121.4737},
		{"Guangzhou", "中国广东省广州市越秀区府前路", "Fuqian Road, Yuexiu, Guangzhou, Guangdong, China", 23.1291, 113.2644},
		{"London", "英国伦敦威斯敏斯特白厅", "Whitehall, Westminster, London SW1A 2ET, UK", 51.5074, -0.1278},
		{"New York", "美国纽约州纽约市百老汇", "Broadway, New York, NY 10007, USA", 40.7128, -74.0060},
		{"San Francisco", "美国加利福尼亚州旧金山市场街", "Market Street, San Francisco, CA 94102, USA", 37.7749, -122.4194},
		{"São Paulo", "巴西圣保罗州圣保罗塞区", "Praça da Sé, Sé, São Paulo - SP, 01001-000, Brazil", -23.5505, -46.6333},
		{"Jakarta", "印度尼西亚雅加达中雅加达甘比尔", "Jl. Medan Merdeka, Gambir, Jakarta Pusat, Indonesia", -6.2088, 106.8456},
	};

	// rank and profile state, guarded by the class lock
	static final Map<String, Integer> appInstIds = new HashMap<>();
	static final List<Double> speeds = new ArrayList<>();
	static final Map<String, String> profiles = new LinkedHashMap<>();
	static int nextAppInstId = 1;
	static int nextRecordId = 1;
	static final AtomicLong uploadTotal = new AtomicLong();

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java StubServers.java <keystore.p12> <password>");
			System.exit(2);
		}
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});

		HttpServer http = HttpServer.create(new InetSocketAddress(80), 64);
		http.createContext("/", StubServers::handleHttp);
		http.setExecutor(pool);

		HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 64);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[0], args[1].toCharArray())));
		https.createContext("/", StubServers::handleApi);
		https.setExecutor(pool);

		ServerSocket upload = new ServerSocket();
		upload.setReuseAddress(true);
		upload.bind(new InetSocketAddress(60080), 64);

		http.start();
		https.start();
		System.out.println("stub servers ready");
		acceptUploads(upload, pool);
	}

	static SSLContext sslContext(String file, char[] password) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---- TCP upload sink ----

	static void acceptUploads(ServerSocket server, ExecutorService pool) throws IOException {
		while (true) {
			Socket s = server.accept();
			pool.execute(() -> {
				long n = 0;
				byte[] buf = new byte[64 * 1024];
				try (Socket socket = s; InputStream in = socket.getInputStream()) {
					int r;
					while ((r = in.read(buf)) != -1) {
						n += r;
					}
				} catch (IOException e) {
					// a reset ends the count like EOF does
				}
				long total = uploadTotal.addAndGet(n);
				System.out.println("upload from " + s.getRemoteSocketAddress() + " closed: " + n + " bytes, total " + total);
			});
		}
	}

	// ---- HTTP :80 ----

	static void handleHttp(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/speedtest20M.zip")) {
				if (!ex.getRequestMethod().equals("GET")) {
					send(ex, 405, JSON, "{\"error\":\"method not allowed\"}");
				} else {
					download(ex);
				}
			} else if (path.equals("/maps/api/geocode/json")) {
				if (!ex.getRequestMethod().equals("GET")) {
					send(ex, 405, JSON, "{\"error\":\"method not allowed\"}");
				} else {
					geocode(ex);
				}
			} else {
				send(ex, 404, JSON, "{\"error\":\"not found\"}");
			}
		} finally {
			ex.close();
		}
	}

	static void download(HttpExchange ex) throws IOException {
		byte[] chunk = new byte[64 * 1024];
		new Random(20).nextBytes(chunk);
		ex.getResponseHeaders().set("Content-Type", "application/zip");
		ex.sendResponseHeaders(200, DOWNLOAD_SIZE);
		try (OutputStream out = ex.getResponseBody()) {
			long left = DOWNLOAD_SIZE;
			while (left > 0) {
				int n = (int) Math.min(chunk.length, left);
				out.write(chunk, 0, n);
				left -= n;
			}
		} catch (IOException e) {
			// client went away mid-download
		}
	}

	/**
	 * Answers only with the nearest of the eight PLACES by great-circle distance, as a single
	 * result holding just formatted_address, in Chinese when language starts with zh and in
	 * English otherwise. The Google geocoder instead returns several matches with address
	 * components and geometry, in many languages.
	 */
	static void geocode(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		double lat, lng;
		try {
			String[] parts = q.get("latlng").split(",");
			if (parts.length != 2) throw new IllegalArgumentException();
			lat = Double.parseDouble(parts[0].trim());
			lng = Double.parseDouble(parts[1].trim());
			if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) throw new IllegalArgumentException();
		} catch (RuntimeException e) {
			send(ex, 400, JSON, "{\"results\":[],\"status\":\"INVALID_REQUEST\"}");
			return;
		}
		Object[] best = null;
		double bestDist = Double.MAX_VALUE;
		for (Object[] p : PLACES) {
			double d = distanceKm(lat, lng, (Double) p[3], (Double) p[4]);
			if (d < bestDist) {
				bestDist = d;
				best = p;
			}
		}
		String lang = q.getOrDefault("language", "en");
		String address = (String) (lang.toLowerCase().startsWith("zh") ? best[1] : best[2]);
		send(ex, 200, JSON, "{\"results\":[{\"formatted_address\":\"" + escape(address) + "\"}],\"status\":\"OK\"}");
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- HTTPS :443 api.speedsite.example ----

	static void handleApi(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if (path.equals("/speedtest/rank/")) {
				if (!method.equals("POST")) {
					send(ex, 405, JSON, "{\"ret\":-1,\"error\":\"method not allowed\"}");
				} else {
					rank(ex);
				}
			} else if (path.equals("/account/set_user_snprofile/")) {
				if (method.equals("POST")) {
					storeProfile(ex);
				} else if (method.equals("GET")) {
					readProfile(ex);
				} else {
					send(ex, 405, JSON, "{\"ret\":-1,\"error\":\"method not allowed\"}");
				}
			} else {
				send(ex, 404, JSON, "{\"ret\":-1,\"error\":\"not found\"}");
			}
		} finally {
			ex.close();
		}
	}

	static void rank(HttpExchange ex) throws IOException {
		String body = body(ex);
		if (body == null) {
			send(ex, 413, JSON, "{\"ret\":-1,\"error\":\"body too large\"}");
			return;
		}
		Double speed = number(body, "speed");
		if (speed == null) {
			send(ex, 400, JSON, "{\"ret\":-1,\"error\":\"speed missing\"}");
			return;
		}
		String uuid = string(body, "app_uuid");
		int appInstId, recordId, broke = 0;
		synchronized (StubServers.class) {
			Integer known = uuid == null ? null : appInstIds.get(uuid);
			if (known != null) {
				appInstId = known;
			} else {
				appInstId = nextAppInstId++;
				if (uuid != null && appInstIds.size() < MAX_ENTRIES) appInstIds.put(uuid, appInstId);
			}
			recordId = nextRecordId++;
			for (double s : speeds) {
				if (s < speed) broke++;
			}
			if (speeds.size() < MAX_ENTRIES) speeds.add(speed);
		}
		System.out.println("rank: app_uuid=" + uuid + " speed=" + speed + " -> appinst_id=" + appInstId
				+ " record_id=" + recordId + " broke=" + broke);
		send(ex, 200, JSON, "{\"appinst_id\":" + appInstId + ",\"record_id\":" + recordId + ",\"broke\":" + broke + "}");
	}

	static void storeProfile(HttpExchange ex) throws IOException {
		String body = body(ex);
		if (body == null) {
			send(ex, 413, JSON, "{\"ret\":-1,\"error\":\"body too large\"}");
			return;
		}
		String uuid = string(body, "app_uuid");
		if (uuid == null) {
			send(ex, 400, JSON, "{\"ret\":-1,\"error\":\"app_uuid missing\"}");
			return;
		}
		synchronized (StubServers.class) {
			if (profiles.size() >= MAX_ENTRIES && !profiles.containsKey(uuid)) {
				profiles.remove(profiles.keySet().iterator().next());
			}
			profiles.put(uuid, body);
		}
		System.out.println("profile stored for app_uuid=" + uuid);
		send(ex, 200, JSON, "{\"ret\":0}");
	}

	static void readProfile(HttpExchange ex) throws IOException {
		String uuid = query(ex).get("app_uuid");
		String body;
		synchronized (StubServers.class) {
			body = uuid == null ? null : profiles.get(uuid);
		}
		if (body == null) {
			send(ex, 404, JSON, "{\"ret\":-1}");
		} else {
			send(ex, 200, JSON, body);
		}
	}

	// ---- helpers ----

	/** The request body as UTF-8, or null when it is larger than MAX_BODY. */
	static String body(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try (InputStream in = ex.getRequestBody()) {
			int r;
			while ((r = in.read(buf)) != -1) {
				out.write(buf, 0, r);
				if (out.size() > MAX_BODY) return null;
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** A numeric "key":value of a flat JSON object, or null. */
	static Double number(String json, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(-?[0-9][0-9.eE+-]*)").matcher(json);
		if (!m.find()) return null;
		try {
			return Double.valueOf(m.group(1));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A string "key":"value" of a flat JSON object (simple escapes undone), or null when missing or null. */
	static String string(String json, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		if (!m.find()) return null;
		return m.group(1).replaceAll("\\\\(.)", "$1");
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				// skip undecodable pairs
			}
		}
		return q;
	}

	static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
