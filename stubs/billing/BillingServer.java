/*
 * Serves the verify path on a local port, decodes the base64 JSON query and replies with a base64
 * JSON result that paid() decides.
 */
package billing;

// plain stand-in for the billing verify server, on 127.0.0.1: it answers every purchase unpaid

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;

import org.json.JSONObject;

public class BillingServer implements HttpHandler {
	final HttpServer server;

	// port 0 takes any free one
	public BillingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/billing/billing_android.php", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	protected boolean paid() {
		return false;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String result = "unpaid";
		try {
			// q is the base64 of the json request
			String q = exchange.getRequestURI().getRawQuery().replaceFirst("^q=", "");
			JSONObject request = new JSONObject(new String(Base64.getDecoder().decode(q)));
			if (paid() && request.has("request") && request.has("gid") && request.has("purchasedata") && request.has("token")) {
				result = "ok";
			}
		} catch (Exception e) {
			result = "bad request";
		}
		byte[] reply = Base64.getEncoder().encode(("{\"result\":\"" + result + "\"}").getBytes());
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}
}
