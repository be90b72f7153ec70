package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for WeChat's OAuth server, on 127.0.0.1. issueCode plays the WeChat app granting a code
 * for a user; /sns/oauth2/access_token exchanges each issued code once for that user's tokens.
 */
public class WechatOAuthServer {
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	public WechatOAuthServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/sns/oauth2/access_token", this::accessToken);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String issueCode(String openId) {
		String code = UUID.randomUUID().toString();
		codes.put(code, openId);
		return code;
	}

	public void stop() {
		server.stop(0);
	}

	private void accessToken(HttpExchange exchange) throws IOException {
		String openId = null;
		// Only the code parameter is read here; WeChat's own endpoint also requires and checks
		// appid, secret and grant_type, which this server ignores.
		for (String pair : exchange.getRequestURI().getQuery().split("&")) {
			if (pair.startsWith("code=")) {
				openId = codes.remove(pair.substring(5));
			}
		}
		String body = openId == null ? "{\"errcode\":40029,\"errmsg\":\"invalid code\"}"
				: String.format("{\"access_token\":\"%s\",\"expires_in\":7200,\"refresh_token\":\"%s\",\"openid\":\"%s\"}",
						UUID.randomUUID(), UUID.randomUUID(), openId);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
