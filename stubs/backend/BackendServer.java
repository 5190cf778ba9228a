// Stands in for the app's web backend, which is not available: a small server on 127.0.0.1 that
// answers every endpoint the DAO classes build, from the data file /backend/data.json and from
// what earlier requests did (users, favourites, redeem codes, settings, location, pictures).
// Card payments (paymentinfo) are a billing service: declined unless a test calls
// setPaymentsAccepted(true).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

	/** Items per page of every paged list; "totalrecords" is the number of pages. */
	public static final int PAGE_SIZE = 5;

	static class User {
		String id, username = "", email = "", password = "", fbId = "", age = "", gender = "", region = "",
				city = "", country = "", lat = "", lang = "", avatar = "", partnerNotify = "1",
				locationAlert = "1", location = "", range = "10", paidPackage = "";
		Set<String> favPartners = new LinkedHashSet<String>(), favVouchers = new LinkedHashSet<String>();
		Map<String, String> codes = new LinkedHashMap<String, String>(); // voucher id -> redeem code
		List<String[]> sent = new ArrayList<String[]>(); // contact-us messages: text, time
		int visits;
	}

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final JSONObject data;
	private final List<User> users = new ArrayList<User>();
	private final Map<String, Integer> partnerViews = new HashMap<String, Integer>(), voucherViews = new HashMap<String, Integer>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final SecureRandom random = new SecureRandom();
	private boolean paymentsAccepted = false;
	private int nextUserId = 1, uploads = 0;

	private BackendServer(int port) throws IOException, JSONException {
		InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json");
		if (in == null)
			throw new IOException("/backend/data.json is not on the class path");
		data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		JSONArray seeded = data.getJSONArray("users");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject o = seeded.getJSONObject(i);
			User u = new User();
			u.id = o.getString("id");
			u.username = o.optString("username");
			u.email = o.optString("email");
			u.password = o.optString("password");
			u.age = o.optString("age");
			u.gender = o.optString("gender");
			u.region = o.optString("region");
			u.city = o.optString("city");
			u.country = o.optString("country");
			u.lat = o.optString("lat");
			u.lang = o.optString("lang");
			JSONArray f = o.optJSONArray("favorites");
			for (int j = 0; f != null && j < f.length(); j++)
				u.favPartners.add(f.getString(j));
			users.add(u);
			nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(pool);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "application/json", json("0", "Server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		});
		server.start();
	}

	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (Exception e) {
			throw new IllegalStateException("backend could not start: " + e, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Only a test may switch the billing stand-in to accept payments. */
	public synchronized void setPaymentsAccepted(boolean accepted) {
		paymentsAccepted = accepted;
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in on http://127.0.0.1:" + s.getPort() + "/api/");
	}

	// ---------------------------------------------------------------- request handling

	private void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		if (path.startsWith("/images/")) {
			byte[] img = image(path.substring(8));
			if (img == null)
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", img);
			return;
		}
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		JSONObject reply;
		int code = 200;
		if (path.equals("/maps/api/geocode/json")) {
			reply = geocode(q.get("address"));
		} else if (path.startsWith("/api/")) {
			String rest = path.substring(5);
			if (rest.startsWith("v1/"))
				rest = rest.substring(3);
			String[] seg = rest.split("/");
			synchronized (this) {
				reply = api(seg[0], seg, q, parts(ex, body));
			}
			if (reply == null) {
				code = 404;
				reply = json("0", "Unknown endpoint: " + seg[0]);
			}
		} else {
			code = 404;
			reply = json("0", "Unknown path");
		}
		send(ex, code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject api(String name, String[] seg, Map<String, String> q, Map<String, byte[]> parts) throws Exception {
		String p1 = seg.length > 1 ? dec(seg[1]) : "", p2 = seg.length > 2 ? dec(seg[2]) : "";
		switch (name) {
		case "category": return categories(q);
		case "citylist": return cities(q);
		case "categorypartner": return partnerList("partner", q.get("userid"), q.get("catid"), null, null, q, "all");
		case "favourateBrands": return partnerList("BrandData", q.get("id"), q.get("catid"), q.get("city"), point(q, "lat", "lang"), q, "fav");
		case "unfavourateBrands": return partnerList("BrandData", q.get("id"), q.get("catid"), q.get("city"), point(q, "lat", "lang"), q, "unfav");
		case "favorite_partner":
			return partnerList("BrandData", q.get("user_id"), "all", null, null, q, "all".equals(q.get("user_id")) ? "all" : "fav");
		case "partner_count": return partnerCount(q.get("id"));
		case "subscription": return subscriptions();
		case "paymentinfo": return payment(q, parts);
		case "redeem": return redeemList(p1);
		case "redeem_voucher": return redeemedVouchers(q);
		case "profileUpdate": return profileUpdate(q.get("id"), parts);
		case "favoriteBrandsSave": return favoriteBrandsSave(q.get("id"), q.get("fid"));
		case "voucherDetail": return voucherDetail(p1, p2, false);
		case "voucher_details": return voucherDetail(p1, p2, true);
		case "redeemset": return redeemSet(q.get("userid"), q.get("voucherid"));
		case "contactus": return contactUs(q);
		case "category_voucher": return categoryVouchers(q);
		case "voucher_map_details": return voucherStores(q);
		case "partnerDetail": return partnerSummaries(q);
		case "explore": return explore(q);
		case "profile": return profile(q.get("user_id"));
		case "settings": return settings(q);
		case "login": return login(q, text(parts, "password"));
		case "user_location_update": return locationUpdate(q);
		case "forgetpassword": return forgotPassword(q.get("email"));
		case "registration": return register(q, text(parts, "password"));
		case "profileimages": return uploadImage(q.get("user_id"), parts);
		case "news": return news();
		case "notification": return notifications(q.get("user_id"));
		case "message": return messages(p1);
		case "voucher": return vouchers(q);
		case "partner_detail": return partnerDetail(q.get("partner_id"));
		case "add_favorite_partner": return favourite(q.get("user_id"), q.get("partner_id"), q.get("favourite"), true);
		case "add_favorite_voucher": return favourite(q.get("user_id"), q.get("voucher_id"), q.get("favourite"), false);
		case "terms_and_conditions": return terms(q.get("voucher_id"));
		default: return null;
		}
	}

	// ---------------------------------------------------------------- users and session data

	/** The password comes in the request body, the other fields in the query. */
	private JSONObject register(Map<String, String> q, String pass) throws JSONException {
		String name = val(q, "username").trim(), email = val(q, "email").trim();
		if (name.isEmpty() || email.isEmpty() || pass.isEmpty())
			return json("0", "Username, e-mail and password are required.");
		if (userByEmail(email) != null)
			return json("0", "This e-mail is already registered.");
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.username = name;
		u.email = email;
		u.password = pass;
		u.age = val(q, "age");
		u.gender = val(q, "gender");
		u.fbId = val(q, "fb_id");
		storePlace(u, q, "lat", "lang");
		users.add(u);
		return json("1", "Registration successful.").put("userid", u.id);
	}

	private JSONObject login(Map<String, String> q, String pass) throws JSONException {
		String email = val(q, "email").trim();
		if (email.isEmpty() || pass.isEmpty())
			return json("0", "E-mail and password are required.");
		User u = userByEmail(email);
		if (u == null)
			return json("0", "No account is registered with this e-mail.");
		if (!u.password.equals(pass))
			return json("0", "Wrong password.");
		storePlace(u, q, "lat", "lang");
		String[] n = names(u);
		JSONObject o = new JSONObject().put("paymentStatus", u.paidPackage.isEmpty() ? "0" : "1").put("id", u.id)
				.put("userName", u.username).put("email", u.email).put("fbID", u.fbId).put("firstName", n[0])
				.put("lastName", n[1]).put("avatar", u.avatar).put("age", u.age).put("gender", u.gender)
				.put("contact_no", "").put("zip_code", "").put("city", u.city).put("region", u.region)
				.put("lat", u.lat).put("lang", u.lang).put("favorite", String.join(",", u.favPartners))
				.put("partner_notify", u.partnerNotify).put("location_alert", u.locationAlert)
				.put("location", u.location);
		return json("1", "Login successful.").put("Login", o);
	}

	private JSONObject forgotPassword(String email) throws JSONException {
		if (email == null || email.trim().isEmpty())
			return json("0", "Please enter your e-mail.");
		// Nothing is sent and no password is returned: the answer only says whether it is known.
		return userByEmail(email.trim()) != null ? json("1", "This e-mail is registered.")
				: json("0", "This e-mail is not registered.");
	}

	private JSONObject profile(String userId) throws JSONException {
		User u = user(userId);
		if (u == null)
			return json("0", "User not found.");
		String[] n = names(u);
		return json("1", "").put("id", u.id).put("firstName", n[0]).put("lastName", n[1]).put("avatar", u.avatar)
				.put("Subscriber", u.paidPackage.isEmpty() ? "Free" : "Premium")
				.put("Notification", String.valueOf(notificationItems(u).length()))
				.put("Messages", String.valueOf(messageItems(u).length()))
				.put("Vouchers", String.valueOf(u.codes.size())).put("saves", String.valueOf(u.favVouchers.size()))
				.put("visits", String.valueOf(u.visits));
	}

	private JSONObject settings(Map<String, String> q) throws JSONException {
		User u = user(q.get("user_id"));
		if (u == null)
			return json("0", "User not found.");
		u.partnerNotify = val(q, "partner_notify");
		u.locationAlert = val(q, "location_alert");
		u.location = val(q, "location");
		u.age = val(q, "age");
		u.gender = val(q, "gender");
		if (num(q.get("range")) != null)
			u.range = q.get("range");
		storePlace(u, q, "lat", "lang");
		return json("1", "Settings saved.");
	}

	private JSONObject profileUpdate(String userId, Map<String, byte[]> parts) throws JSONException {
		User u = user(userId);
		if (u == null)
			return json("0", "User not found.");
		String email = text(parts, "email");
		if (!email.isEmpty() && userByEmail(email) != null && userByEmail(email) != u)
			return json("0", "This e-mail is already registered.");
		if (!email.isEmpty())
			u.email = email;
		if (!text(parts, "username").isEmpty())
			u.username = text(parts, "username");
		if (!text(parts, "password").isEmpty())
			u.password = text(parts, "password");
		if (parts.containsKey("age"))
			u.age = text(parts, "age");
		if (parts.containsKey("gender"))
			u.gender = text(parts, "gender");
		if (parts.containsKey("region"))
			u.region = text(parts, "region");
		return json("1", "Profile updated.").put("avatar", u.avatar);
	}

	private JSONObject uploadImage(String userId, Map<String, byte[]> parts) throws JSONException {
		User u = user(userId);
		if (u == null)
			return json("0", "User not found.");
		byte[] img = parts.get("image");
		if (img == null || img.length == 0)
			return json("0", "No image received.").put("avatar", u.avatar);
		String ext = text(parts, "image#filename").toLowerCase(Locale.US).endsWith(".png") ? ".png" : ".jpg";
		String name = "avatar_" + u.id + "_" + (++uploads) + ext;
		images.put(name, img);
		u.avatar = imageUrl(name);
		return json("1", "Picture uploaded.").put("avatar", u.avatar);
	}

	private JSONObject locationUpdate(Map<String, String> q) throws JSONException {
		User u = user(q.get("user_id"));
		if (u == null)
			return json("0", "User not found.");
		if (num(q.get("current_lat")) == null || num(q.get("current_lang")) == null)
			return json("0", "No location given.");
		storePlace(u, q, "current_lat", "current_lang");
		return json("1", "Location updated.");
	}

	private JSONObject favourite(String userId, String id, String flag, boolean partner) throws JSONException {
		User u = user(userId);
		if (u == null)
			return json("0", "User not found.");
		if (partner ? find("partners", id) == null : find("vouchers", id) == null)
			return json("0", (partner ? "Partner" : "Voucher") + " not found.");
		Set<String> set = partner ? u.favPartners : u.favVouchers;
		String what = partner ? "Partner" : "Voucher";
		if ("0".equals(flag))
			return json("1", set.remove(id) ? what + " removed from favourites." : what + " was not in your favourites.");
		return json("1", set.add(id) ? what + " added to favourites." : what + " is already in your favourites.");
	}

	private JSONObject favoriteBrandsSave(String userId, String ids) throws JSONException {
		User u = user(userId);
		if (u == null)
			return json("0", "User not found.");
		u.favPartners.clear();
		for (String id : val(ids).split(","))
			if (find("partners", id.trim()) != null)
				u.favPartners.add(id.trim());
		return json("1", "Favourite partners saved.").put("avatar", u.avatar);
	}

	private JSONObject payment(Map<String, String> q, Map<String, byte[]> parts) throws JSONException {
		String userId = parts.containsKey("userid") ? text(parts, "userid") : val(q, "userid");
		String pkg = parts.containsKey("packageid") ? text(parts, "packageid") : val(q, "packageid");
		if (!paymentsAccepted)
			return json("0", "Payment declined: card payments are not available.");
		User u = user(userId);
		JSONObject p = find("subscriptions", pkg);
		if (u == null || p == null)
			return json("0", u == null ? "User not found." : "Package not found.");
		u.paidPackage = pkg;
		return json("1", "Payment accepted: " + p.getString("name") + " subscription is active.");
	}

	private JSONObject contactUs(Map<String, String> q) throws JSONException {
		String name = val(q, "name").trim(), email = val(q, "email").trim(), msg = val(q, "message").trim();
		if (name.isEmpty() || email.isEmpty() || msg.isEmpty())
			return json("0", "Name, e-mail and message are required.");
		User u = user(q.get("id"));
		if (u != null)
			u.sent.add(new String[] { msg, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")) });
		return json("1", "Thank you, " + name + ". Your message has been received.");
	}

	// ---------------------------------------------------------------- catalogue

	private JSONObject categories(Map<String, String> q) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject c : list("categories"))
			items.add(new JSONObject().put("id", c.getString("id")).put("catName", c.getString("name"))
					.put("catSlogan", c.getString("slogan")).put("catImage", imageUrl(c.getString("image"))));
		return page("category", items, q.containsKey("page") ? q.get("page") : null, "No categories found.");
	}

	private JSONObject cities(Map<String, String> q) throws JSONException {
		final double[] at = point(q, "lat", "lang");
		List<JSONObject> cs = list("cities");
		if (at != null)
			cs.sort(Comparator.comparingDouble(c -> km(at, c.optDouble("lat"), c.optDouble("lng"))));
		JSONArray a = new JSONArray();
		for (JSONObject c : cs)
			a.put(new JSONObject().put("city_id", c.getString("id")).put("city_name", c.getString("name")));
		return json("1", "").put("cities", a);
	}

	private JSONObject subscriptions() throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject s : list("subscriptions"))
			a.put(new JSONObject(s.toString()).put("image", imageUrl(s.getString("image"))));
		return json("1", "").put("subscription", a);
	}

	private JSONObject news() throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject n : list("news"))
			a.put(new JSONObject().put("news_title", n.getString("title")).put("news_description", n.getString("text"))
					.put("news_time", n.getString("time")));
		return json("1", "").put("news", a);
	}

	/** Partner lists: mode "all" (every partner), "fav" (the user's favourites) or "unfav" (the others). */
	private JSONObject partnerList(String key, String userId, String cats, String city, double[] at,
			Map<String, String> q, String mode) throws JSONException {
		User u = user(userId);
		if (at == null && u != null)
			at = point(u);
		String cityId = cityId(city);
		if (cityId != null && at == null) {
			JSONObject c = find("cities", cityId);
			at = new double[] { c.getDouble("lat"), c.getDouble("lng") };
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : list("partners")) {
			boolean fav = u != null && u.favPartners.contains(p.getString("id"));
			if (!inCats(cats, p.getString("catId")) || (cityId != null && !cityId.equals(p.getString("city")))
					|| ("fav".equals(mode) && !fav) || ("unfav".equals(mode) && fav))
				continue;
			items.add(partnerJson(p, at));
		}
		sortByDistance(items, at);
		return page(key, items, q.get("page"), "fav".equals(mode) ? "No favourite partners found." : "No partners found.");
	}

	private JSONObject partnerJson(JSONObject p, double[] at) throws JSONException {
		String id = p.getString("id");
		JSONArray store = nearestStore(p, at);
		String best = "", discount = "0";
		for (JSONObject v : activeVouchers())
			if (v.getString("partnerId").equals(id) && (best.isEmpty() || v.getInt("discount") > Integer.parseInt(discount))) {
				best = v.getString("id");
				discount = v.getString("discount");
			}
		JSONObject cat = find("categories", p.getString("catId"));
		return new JSONObject().put("id", id).put("userName", fullName(p))
				.put("email", p.getString("email")).put("firstName", p.getString("name")).put("lastName", p.getString("last"))
				.put("avatar", imageUrl("partner_" + id + ".png")).put("gender", "").put("contact_no", p.getString("phone"))
				.put("zip_code", p.getString("zip")).put("city", find("cities", p.getString("city")).getString("name"))
				.put("region", p.getString("region")).put("description", p.getString("about"))
				.put("lat", store.getString(2)).put("lang", store.getString(3)).put("partnercategories", p.getString("catId"))
				.put("totalviewed", views(id)).put("address", p.getString("address")).put("catId", p.getString("catId"))
				.put("catName", cat.getString("name")).put("favCount", String.valueOf(followers(id)))
				.put("partnerview", views(id)).put("discount", discount).put("distance", distance(at, store))
				.put("voucher_id", best);
	}

	private JSONObject partnerCount(String id) throws JSONException {
		if (find("partners", id) == null)
			return json("0", "Partner not found.");
		partnerViews.put(id, partnerViews.getOrDefault(id, 0) + 1);
		return json("1", "Partner view counted.").put("count", views(id));
	}

	private JSONObject partnerSummaries(Map<String, String> q) throws JSONException {
		double[] at = point(q, "lat", "lang");
		String cityId = cityId(q.get("city"));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : list("partners"))
			if (cityId == null || cityId.equals(p.getString("city"))) {
				JSONObject full = partnerJson(p, at);
				items.add(new JSONObject().put("id", p.getString("id")).put("firstName", p.getString("name"))
						.put("lastName", p.getString("last")).put("avatar", full.getString("avatar"))
						.put("time", p.getString("hours")).put("save", full.getString("discount") + "%")
						.put("category_name", full.getString("catName")).put("distance", full.getString("distance")));
			}
		sortByDistance(items, at);
		return json(items.isEmpty() ? "0" : "1", items.isEmpty() ? "No partners found." : "").put("partner", new JSONArray(items));
	}

	private JSONObject partnerDetail(String id) throws JSONException {
		JSONObject p = find("partners", id);
		if (p == null)
			return json("0", "Partner not found.");
		int vouchers = 0;
		for (JSONObject v : activeVouchers())
			if (v.getString("partnerId").equals(id))
				vouchers++;
		JSONObject d = new JSONObject().put("partner_id", id).put("firstName", p.getString("name"))
				.put("lastName", p.getString("last")).put("catName", find("categories", p.getString("catId")).getString("name"))
				.put("contactNo", p.getString("phone")).put("email", p.getString("email"))
				.put("avatar", imageUrl("partner_" + id + ".png")).put("total_store", String.valueOf(p.getJSONArray("stores").length()))
				.put("total_follower", String.valueOf(followers(id))).put("total_voucher", String.valueOf(vouchers));
		return json("1", "").put("partner_detail", d);
	}

	private JSONObject explore(Map<String, String> q) throws JSONException {
		User u = user(q.get("user_id"));
		double[] at = point(q, "lat", "lang");
		if (at == null && u != null)
			at = point(u);
		String cityId = cityId(q.get("city")), only = val(q, "partner_id");
		boolean nearest = "1".equals(q.get("nearest")) && at != null;
		double range = u != null && num(u.range) != null ? num(u.range) : 10;
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : list("partners")) {
			JSONObject full = partnerJson(p, at);
			if ((!only.isEmpty() && !only.equals("all") && !only.equals("0") && !only.equals(p.getString("id")))
					|| (cityId != null && !cityId.equals(p.getString("city")))
					|| (nearest && Double.parseDouble(full.getString("distance")) > range))
				continue;
			items.add(new JSONObject().put("id", p.getString("id")).put("firstName", p.getString("name"))
					.put("lastName", p.getString("last")).put("lat", full.getString("lat")).put("lang", full.getString("lang"))
					.put("address", p.getString("address")).put("avatar", full.getString("avatar"))
					.put("categoryName", full.getString("catName")).put("email", p.getString("email"))
					.put("contact_no", p.getString("phone")).put("voucherID", full.getString("voucher_id"))
					.put("icon", imageUrl(find("categories", p.getString("catId")).getString("image"))).put("distance", full.getString("distance")));
		}
		sortByDistance(items, at);
		JSONObject r = page("partners", items, q.get("page"), "No partners found.");
		return r.put("out_of", String.valueOf(items.size()));
	}

	// ---------------------------------------------------------------- vouchers and redeem codes

	private JSONObject categoryVouchers(Map<String, String> q) throws JSONException {
		User u = user(q.get("user_id"));
		double[] at = point(q, "lat", "lang");
		if (at == null && u != null)
			at = point(u);
		String cats = val(q, "category_id"), cityId = cityId(q.get("city"));
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONObject hot = null;
		for (JSONObject v : activeVouchers()) {
			JSONObject p = find("partners", v.getString("partnerId"));
			if (!inCats(cats, p.getString("catId")) || (cityId != null && !cityId.equals(p.getString("city"))))
				continue;
			if (hot == null || v.getInt("discount") > hot.getInt("discount"))
				hot = v;
			JSONArray store = nearestStore(p, at);
			String avatar = imageUrl("partner_" + p.getString("id") + ".png");
			items.add(new JSONObject().put("voucherId", v.getString("id")).put("Voucher_name", v.getString("name"))
					.put("Discount", v.getString("discount") + "%").put("voucher_image", imageUrl("voucher_" + v.getString("id") + ".png"))
					.put("voucher_time", "Valid till " + v.getString("end"))
					.put("favourites", u != null && u.favVouchers.contains(v.getString("id")) ? "1" : "0")
					.put("Likes", String.valueOf(likes(v.getString("id")))).put("userImage", avatar)
					.put("lat", store.getString(2)).put("lang", store.getString(3)).put("icon", avatar)
					.put("partnerId", p.getString("id")).put("distance", distance(at, store)));
		}
		sortByDistance(items, at);
		JSONObject r = page("data", items, q.get("page"), "No vouchers found in this category.");
		JSONObject cat = find("categories", cats);
		r.put("images", cat == null ? "" : imageUrl(cat.getString("image")));
		if (hot != null) {
			double price = hot.getDouble("price"), save = price * hot.getInt("discount") / 100.0;
			JSONArray store = nearestStore(find("partners", hot.getString("partnerId")), at);
			r.put("Original", money(price)).put("Discount", hot.getString("discount") + "%").put("Save", money(save))
					.put("lat", store.getString(2)).put("lang", store.getString(3)).put("voucherId", hot.getString("id"))
					.put("BrandType", "HOT: " + fullName(find("partners", hot.getString("partnerId"))));
		}
		return r;
	}

	private JSONObject voucherStores(Map<String, String> q) throws JSONException {
		JSONObject v = find("vouchers", q.get("voucher_id"));
		if (v == null)
			return json("0", "Voucher not found.");
		double[] at = point(q, "lat", "lang");
		JSONObject p = find("partners", v.getString("partnerId"));
		JSONArray stores = p.getJSONArray("stores"), a = new JSONArray();
		for (int i = 0; i < stores.length(); i++) {
			JSONArray s = stores.getJSONArray(i);
			a.put(new JSONObject().put("id", s.getString(0)).put("storeName", s.getString(1)).put("lat", s.getString(2))
					.put("lang", s.getString(3)).put("icon", imageUrl("partner_" + p.getString("id") + ".png"))
					.put("distance", distance(at, s)));
		}
		return json("1", "").put("totalrecords", "1").put("stores", a);
	}

	private JSONObject vouchers(Map<String, String> q) throws JSONException {
		User u = user(q.get("user_id"));
		double[] at = point(q, "lat", "lang");
		if (at == null && u != null)
			at = point(u);
		String cityId = cityId(q.get("city"));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject v : activeVouchers()) {
			JSONObject p = find("partners", v.getString("partnerId"));
			if (cityId == null || cityId.equals(p.getString("city")))
				items.add(voucherItem(v, at).put("distance", distance(at, nearestStore(p, at))));
		}
		sortByDistance(items, at);
		return page("partner", items, q.get("page"), "No vouchers found.");
	}

	private JSONObject voucherItem(JSONObject v, double[] at) throws JSONException {
		JSONObject p = find("partners", v.getString("partnerId"));
		return new JSONObject().put("id", v.getString("id")).put("userId", p.getString("id")).put("catId", p.getString("catId"))
				.put("vname", v.getString("name")).put("vdiscount", v.getString("discount"))
				.put("vImage", imageUrl("voucher_" + v.getString("id") + ".png")).put("stdate", v.getString("start"))
				.put("exdate", v.getString("end")).put("disc", fullName(p) + ": " + v.getString("info"))
				.put("vCount", String.valueOf(likes(v.getString("id"))));
	}

	private JSONObject redeemedVouchers(Map<String, String> q) throws JSONException {
		User u = user(q.get("user_id"));
		if (u == null)
			return json("0", "User not found.");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (Map.Entry<String, String> e : u.codes.entrySet())
			items.add(voucherItem(find("vouchers", e.getKey()), null).put("redeemcode", e.getValue()));
		return page("partner", items, q.get("page"), "You have not redeemed any vouchers yet.");
	}

	private JSONObject redeemList(String userId) throws JSONException {
		User u = user(userId);
		if (u == null)
			return json("0", "User not found.");
		JSONArray a = new JSONArray();
		for (Map.Entry<String, String> e : u.codes.entrySet()) {
			JSONObject v = find("vouchers", e.getKey()), p = find("partners", v.getString("partnerId"));
			a.put(new JSONObject().put("voucherId", v.getString("id")).put("userId", u.id).put("catId", p.getString("catId"))
					.put("brandName", fullName(p))
					.put("vImage", imageUrl("voucher_" + v.getString("id") + ".png")).put("vname", v.getString("name"))
					.put("vdiscount", v.getString("discount")).put("st_date", v.getString("start"))
					.put("ex_date", v.getString("end")).put("voucher_clicks", String.valueOf(voucherViews.getOrDefault(v.getString("id"), 0)))
					.put("redeemcode", e.getValue()).put("additional_info", v.getString("info"))
					.put("description", v.getString("info")));
		}
		boolean none = a.length() == 0;
		return json(none ? "0" : "1", none ? "You have not redeemed any vouchers yet." : "")
				.put("totalrecords", none ? "0" : "1").put("redeem", a);
	}

	private JSONObject voucherDetail(String userId, String voucherId, boolean full) throws JSONException {
		// an empty user id is a logged-out guest: the details, not redeemed, no code, no visit counted
		User u = user(userId);
		boolean guest = val(userId).trim().isEmpty();
		JSONObject v = find("vouchers", voucherId);
		if ((u == null && !guest) || v == null)
			return json("0", u == null && !guest ? "User not found." : "Voucher not found.");
		String code = u == null ? null : u.codes.get(voucherId);
		JSONObject r = new JSONObject().put("redeemstatus", code == null ? "0" : "1");
		if (!full)
			return json("1", "").put("redeem", r.put("redeemcode", val(code)).put("startDate", v.getString("start"))
					.put("expDate", v.getString("end")));
		if (u != null)
			u.visits++;
		voucherViews.put(voucherId, voucherViews.getOrDefault(voucherId, 0) + 1);
		JSONObject p = find("partners", v.getString("partnerId"));
		r.put("voucherCode", val(code)).put("voucheroffer", v.getString("discount") + "% off " + v.getString("info"))
				.put("voucherImage", imageUrl("voucher_" + voucherId + ".png"))
				.put("category", find("categories", p.getString("catId")).getString("name"))
				.put("Vouchername", v.getString("name")).put("vDiscount", v.getString("discount"))
				.put("vstartdate", v.getString("start")).put("vendDate", v.getString("end"))
				.put("favourite_status", u != null && u.favPartners.contains(p.getString("id")) ? "1" : "0")
				.put("partner_id", p.getString("id"));
		return json("1", "").put("redeem", r);
	}

	private JSONObject redeemSet(String userId, String voucherId) throws JSONException {
		User u = user(userId);
		JSONObject v = find("vouchers", voucherId);
		if (u == null || v == null)
			return json("0", u == null ? "User not found." : "Voucher not found.");
		String code = u.codes.get(voucherId);
		if (code != null)
			return json("1", "You have already redeemed this voucher.").put("redeemcode", code);
		if (!activeVouchers().contains(v))
			return json("0", "This voucher has expired.");
		StringBuilder sb = new StringBuilder("V" + voucherId + "-");
		for (int i = 0; i < 6; i++)
			sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
		u.codes.put(voucherId, sb.toString());
		return json("1", "Voucher redeemed.").put("redeemcode", sb.toString());
	}

	private JSONObject terms(String voucherId) throws JSONException {
		JSONObject v = find("vouchers", voucherId);
		if (v == null)
			return json("0", "Voucher not found.");
		return json("1", v.has("terms") ? v.getString("terms") : data.getString("defaultTerms"));
	}

	// ---------------------------------------------------------------- messages and notifications

	private JSONArray messageItems(User u) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject m : list("messages"))
			a.put(new JSONObject().put("user_ID", u.id).put("partner_id", m.getString("partnerId"))
					.put("message", m.getString("text")).put("time", m.getString("time"))
					.put("avatar", imageUrl("partner_" + m.getString("partnerId") + ".png")));
		for (String[] s : u.sent)
			a.put(new JSONObject().put("user_ID", u.id).put("partner_id", u.id).put("message", s[0]).put("time", s[1])
					.put("avatar", u.avatar));
		return a;
	}

	private JSONObject messages(String userId) throws JSONException {
		User u = user(userId);
		if (u == null)
			return json("0", "User not found.");
		JSONArray a = messageItems(u);
		return json(a.length() == 0 ? "0" : "1", a.length() == 0 ? "No messages." : "").put("msg", a);
	}

	/** With partner notifications on, the favourite partners' vouchers; with location alerts on, the vouchers within the user's range. */
	private JSONArray notificationItems(User u) throws JSONException {
		JSONArray a = new JSONArray();
		double[] at = point(u);
		double range = num(u.range) != null ? num(u.range) : 10;
		for (JSONObject v : activeVouchers()) {
			JSONObject p = find("partners", v.getString("partnerId"));
			String what = fullName(p) + ": " + v.getString("name") + " (" + v.getString("discount") + "% off)";
			if (u.favPartners.contains(p.getString("id")) && !"0".equals(u.partnerNotify))
				a.put(new JSONObject().put("type", "favorite").put("message", what).put("voucher_id", v.getString("id")));
			else if (at != null && !"0".equals(u.locationAlert)) {
				String d = distance(at, nearestStore(p, at));
				if (Double.parseDouble(d) <= range)
					a.put(new JSONObject().put("type", "nearby").put("message", what + " " + d + " miles away")
							.put("voucher_id", v.getString("id")));
			}
		}
		return a;
	}

	private JSONObject notifications(String userId) throws JSONException {
		User u = user(userId);
		if (u == null)
			return json("0", "User not found.");
		JSONArray a = notificationItems(u);
		return json(a.length() == 0 ? "0" : "1", a.length() == 0 ? "No notifications." : "").put("msg", a);
	}

	// ---------------------------------------------------------------- geocoding and images

	private JSONObject geocode(String address) throws JSONException {
		// Only a whole place name from the data file, matched ignoring case, gives a result, and
		// only the first such place, with just formatted_address and geometry.location. The Google
		// Geocoding API whose path and reply shape this follows needs a key and matches addresses
		// loosely. It can return several results with more fields, and it answers a missing
		// address with INVALID_REQUEST, not ZERO_RESULTS.
		String a = val(address).trim();
		JSONArray results = new JSONArray();
		for (JSONObject p : list("places"))
			if (!a.isEmpty() && p.getString("name").equalsIgnoreCase(a) && results.length() == 0)
				results.put(new JSONObject().put("formatted_address", p.getString("address")).put("geometry",
						new JSONObject().put("location", new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng")))));
		return new JSONObject().put("results", results).put("status", results.length() == 0 ? "ZERO_RESULTS" : "OK");
	}

	private synchronized byte[] image(String name) throws IOException {
		byte[] b = images.get(name);
		if (b != null || !name.endsWith(".png"))
			return b;
		// A plain placeholder: a small square of one colour picked from the name.
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		images.put(name, out.toByteArray());
		return out.toByteArray();
	}

	private String imageUrl(String name) {
		return "http://127.0.0.1:" + getPort() + "/images/" + name;
	}

	// ---------------------------------------------------------------- helpers

	private JSONObject page(String key, List<JSONObject> items, String pageParam, String emptyMessage) throws JSONException {
		int pages = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(val(pageParam).trim()));
		} catch (NumberFormatException e) {
			if (pageParam == null)
				page = 0; // unpaged: the whole list
		}
		List<JSONObject> slice = page == 0 ? items
				: items.subList(Math.min(items.size(), (page - 1) * PAGE_SIZE), Math.min(items.size(), page * PAGE_SIZE));
		String msg = items.isEmpty() ? emptyMessage : slice.isEmpty() ? "No more records." : "";
		return json(slice.isEmpty() ? "0" : "1", msg).put("totalrecords", String.valueOf(page == 0 && pages > 0 ? 1 : pages))
				.put(key, new JSONArray(slice));
	}

	private static JSONObject json(String status, String message) {
		try {
			return new JSONObject().put("status", status).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<JSONObject> list(String key) throws JSONException {
		JSONArray a = data.getJSONArray(key);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i));
		return l;
	}

	private JSONObject find(String key, String id) throws JSONException {
		for (JSONObject o : list(key))
			if (o.getString("id").equals(val(id).trim()))
				return o;
		return null;
	}

	private List<JSONObject> activeVouchers() throws JSONException {
		String today = LocalDate.now().toString();
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject v : list("vouchers"))
			if (v.getString("start").compareTo(today) <= 0 && v.getString("end").compareTo(today) >= 0)
				l.add(v);
		return l;
	}

	private User user(String id) {
		for (User u : users)
			if (u.id.equals(val(id).trim()))
				return u;
		return null;
	}

	private User userByEmail(String email) {
		for (User u : users)
			if (u.email.equalsIgnoreCase(email.trim()))
				return u;
		return null;
	}

	private static String fullName(JSONObject partner) throws JSONException {
		return (partner.getString("name") + " " + partner.getString("last")).trim();
	}

	private static String[] names(User u) {
		int i = u.username.indexOf(' ');
		return i < 0 ? new String[] { u.username, "" } : new String[] { u.username.substring(0, i), u.username.substring(i + 1) };
	}

	private void storePlace(User u, Map<String, String> q, String latKey, String lngKey) {
		if (num(q.get(latKey)) != null && num(q.get(lngKey)) != null) {
			u.lat = q.get(latKey).trim();
			u.lang = q.get(lngKey).trim();
		}
		if (!val(q, "city").isEmpty())
			u.city = q.get("city");
		if (!val(q, "region").isEmpty())
			u.region = q.get("region");
		if (!val(q, "country").isEmpty())
			u.country = q.get("country");
	}

	private int followers(String partnerId) {
		int n = 0;
		for (User u : users)
			if (u.favPartners.contains(partnerId))
				n++;
		return n;
	}

	private int likes(String voucherId) {
		int n = 0;
		for (User u : users)
			if (u.favVouchers.contains(voucherId))
				n++;
		return n;
	}

	private String views(String partnerId) {
		return String.valueOf(partnerViews.getOrDefault(partnerId, 0));
	}

	/** A city id or name (any case) from the city list, or null when the value names no known city. */
	private String cityId(String v) throws JSONException {
		for (JSONObject c : list("cities"))
			if (c.getString("id").equals(val(v).trim()) || c.getString("name").equalsIgnoreCase(val(v).trim()))
				return c.getString("id");
		return null;
	}

	private static boolean inCats(String cats, String catId) {
		if (cats == null || cats.trim().isEmpty() || cats.trim().equalsIgnoreCase("all"))
			return true;
		for (String c : cats.split(","))
			if (c.trim().equals(catId) || c.trim().equalsIgnoreCase("all"))
				return true;
		return false;
	}

	private static JSONArray nearestStore(JSONObject p, double[] at) throws JSONException {
		JSONArray stores = p.getJSONArray("stores"), best = stores.getJSONArray(0);
		for (int i = 1; at != null && i < stores.length(); i++)
			if (num(stores.getJSONArray(i).optString(2)) != null // a store without a place (empty coordinates) is never nearest
					&& km(at, stores.getJSONArray(i).getDouble(2), stores.getJSONArray(i).getDouble(3)) < km(at, best.getDouble(2), best.getDouble(3)))
				best = stores.getJSONArray(i);
		return best;
	}

	/** In miles, the unit the app shows ("ml"). */
	private static String distance(double[] at, JSONArray store) throws JSONException {
		return at == null || num(store.optString(2)) == null ? "" : String.format(Locale.US, "%.1f", km(at, store.getDouble(2), store.getDouble(3)) / 1.609344);
	}

	private static void sortByDistance(List<JSONObject> items, double[] at) {
		if (at != null)
			items.sort(Comparator.comparingDouble(o -> Double.parseDouble(o.optString("distance", "0"))));
	}

	/** Great-circle distance in km (haversine). */
	static double km(double[] a, double lat, double lng) {
		double dLat = Math.toRadians(lat - a[0]), dLng = Math.toRadians(lng - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	private static double[] point(Map<String, String> q, String latKey, String lngKey) {
		Double lat = num(q.get(latKey)), lng = num(q.get(lngKey));
		return lat == null || lng == null ? null : new double[] { lat, lng };
	}

	private static double[] point(User u) {
		Double lat = num(u.lat), lng = num(u.lang);
		return lat == null || lng == null ? null : new double[] { lat, lng };
	}

	private static Double num(String s) {
		try {
			double d = Double.parseDouble(val(s).trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String money(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.US, "%.2f", d);
	}

	private static String val(String s) {
		return s == null ? "" : s;
	}

	private static String val(Map<String, String> q, String key) {
		return val(q.get(key));
	}

	/** Splits the raw query on & and the first =, decoding what decodes and keeping the rest raw. */
	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty())
					m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
			}
		return m;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** The parts of a multipart/form-data body by name; a file part's name is also kept as "NAME#filename". */
	private static Map<String, byte[]> parts(HttpExchange ex, byte[] body) {
		Map<String, byte[]> m = new HashMap<String, byte[]>();
		String ct = val(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = ct.indexOf("boundary=");
		if (!ct.startsWith("multipart/") || b < 0)
			return m;
		String boundary = ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
		String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so bytes survive
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h), content = part.substring(h + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			Matcher n = name.matcher(head), f = file.matcher(head);
			if (!n.find())
				continue;
			m.put(n.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			if (f.find())
				m.put(n.group(1) + "#filename", f.group(1).getBytes(StandardCharsets.ISO_8859_1));
		}
		return m;
	}

	private static String text(Map<String, byte[]> parts, String key) {
		byte[] b = parts.get(key);
		return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream i = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = i.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}
}
