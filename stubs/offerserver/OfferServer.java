/*
 * Stand-in for the app's offer server (http://api.example/Offer/...), which can't be had here.
 * It serves the pages the app calls on 127.0.0.1 port 80 (a hosts file points api.example at
 * this machine) and keeps a wallet per user: credited by install postbacks (payout x
 * percentage_share x 60, as the app shows it) and by invites (Rs 1 a contact), spent by
 * recharges. The tests and the README's start command launch it with the offers it serves.
 */
package offerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferServer {

	public static final String BASE = "http://api.example/Offer/";
	public static final float PERCENTAGE = 0.5f;
	static final int SHARE_VALUE = 2;
	static final String[] PROFILE_FIELDS = { "Name", "Email", "PhoneNo", "State", "RegID", "Gender" };

	final JSONArray offers = new JSONArray();
	final Map<String, Float> wallets = new HashMap<>();
	final Map<String, List<Map<String, String>>> received = new HashMap<>();
	/** Each user's profile, as last updated. */
	public final Map<String, Map<String, String>> profiles = new HashMap<>();
	final HttpServer httpServer;

	OfferServer(JSONObject... offers) throws IOException {
		for (JSONObject offer : offers)
			this.offers.put(offer);
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		httpServer.createContext("/Offer/", this::handle);
	}

	public static OfferServer start(JSONObject... offers) throws IOException {
		OfferServer server = new OfferServer(offers);
		server.httpServer.start();
		return server;
	}

	public void stop() {
		httpServer.stop(0);
	}

	/** An offer keyed by the app's offer table columns; icon left empty. */
	public static JSONObject offer(int offerId, String name, String trackingUrl, float payout, String trick) {
		try {
			return new JSONObject().put("offer_id", offerId).put("offer_name", name)
					.put("tracking_url", trackingUrl).put("payout", payout).put("description", name)
					.put("active", 1).put("icon_url", "").put("aff_name", 1).put("trick", trick)
					.put("message", "Install and open " + name).put("success", "9" + offerId);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public synchronized void credit(String user, float rs) {
		wallets.put(user, balance(user) + rs);
	}

	public synchronized float balance(String user) {
		Float balance = wallets.get(user);
		return balance == null ? 0 : balance;
	}

	/** The params of each request a page received, oldest first. */
	public synchronized List<Map<String, String>> received(String page) {
		return new ArrayList<>(received.getOrDefault(page, new ArrayList<>()));
	}

	void handle(HttpExchange exchange) throws IOException {
		String page = exchange.getRequestURI().getPath().substring("/Offer/".length());
		Map<String, String> params = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		String answer;
		try {
			answer = answer(page, params);
		} catch (JSONException | RuntimeException e) {
			answer = null;
		}
		byte[] body = (answer == null ? "{\"Response\":\"Bad request.\"}" : answer).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	synchronized String answer(String page, Map<String, String> params) throws JSONException {
		received.computeIfAbsent(page, p -> new ArrayList<>()).add(params);
		switch (page) {
		case "get_essentials.php":
			return new JSONObject().put("offer_url", BASE + "get_offers.php")
					.put("balance_url", BASE + "balance.php").put("update_url", BASE + "update_profile.php")
					.put("redeem_url", BASE + "redeem.php").put("percentage_share", PERCENTAGE)
					.put("share_value", SHARE_VALUE).toString();
		case "get_offers.php":
			return new JSONObject().put("offers", offers).toString();
		case "balance.php":
			return new JSONObject().put("Balance", String.valueOf(balance(params.get("sub_id")))).toString();
		case "update_profile.php":
			for (String field : PROFILE_FIELDS)
				if (params.getOrDefault(field, "").trim().isEmpty())
					return new JSONObject().put("Response", "Missing " + field + ".").toString();
			profiles.put(params.get("RegID"), params);
			return new JSONObject().put("Response", "Update successfull.").toString();
		case "redeem.php":
			float amount = Float.parseFloat(params.get("amount"));
			if (amount > balance(params.get("sub_id")))
				return "{Response:'Insufficient balance.'}";
			credit(params.get("sub_id"), -amount);
			return "{Response:'successfull.'}";
		case "postback.php":
			credit(params.get("aff_sub"), Float.parseFloat(params.get("payout")) * PERCENTAGE * 60);
			return new JSONObject().put("Response", "Postback recorded.").toString();
		case "contact_detail.php":
			credit(params.get("sub_id"), params.get("numbers").split(",").length);
			return new JSONObject().put("Response", "successfull.").toString();
		default:
			return null;
		}
	}
}
