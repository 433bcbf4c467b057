// Stand-in for the app's backend (a server that can't be had): a small working replacement on
// 127.0.0.1, built on the JDK's com.sun.net.httpserver and Gson.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class StubServer {
	private static StubServer instance;
	private final HttpServer http;

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] body = "{\"ResponseState\":1,\"ResponseDescription\":\"unknown path\"}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** The one server of this JVM, started on a free port of 127.0.0.1 on first use. */
	public static synchronized StubServer get() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	/** The base address, e.g. http://127.0.0.1:PORT/ */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}
}
