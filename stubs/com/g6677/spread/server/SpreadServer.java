// Stand-in for the promotion (spread) server: answers its three actions from the data it is given; keeps the requests.
package com.g6677.spread.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpreadServer implements HttpHandler {
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final JSONObject data;
	private final HttpServer server;

	public SpreadServer(int port, JSONObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		requests.add(query);
		String answer = "{}";
		if (query.contains("action=getSpread")) {
			answer = data.toString();
		} else if (query.contains("action=rewardDownloadSuccess")) {
			answer = data.optJSONObject("reward").toString();
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
