/*
 * Serves the app's portal calls over HTTPS on the loopback address: main loads the catalogue
 * files, then handle parses each request into a Call, routes it through dispatch and writes the
 * reply, marked as HTML when it starts with <!DOCTYPE and as JSON otherwise. A Call finds its user
 * through the ci_session cookie, which login sets to a random 32-hex-digit id kept in sessions.
 * Only the five paths of dispatch's first switch work without a known session; every other path
 * gets LOGIN_PAGE. An unmatched path gives 404, and any thrown exception gives 500.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web portal the app talks to. One HTTPS server answers
 * every host name alike; users, sessions and their records live in memory, the catalogues (cities,
 * foods, recipes, meal plans, Prakriti, products) come from the JSON files of the data folder.
 * Usage: java portal.Portal &lt;port&gt; &lt;keystore&gt; &lt;storepass&gt; &lt;dataDir&gt;
 */
public class Portal implements HttpHandler {

	/** The page a lost session gets: the portal's login form. */
	static final String LOGIN_PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Portal - Log in</title></head>\n"
			+ "<body><h1>Please log in</h1><form method=\"post\" action=\"/index.php/login/validateUser\">\n"
			+ "<input name=\"user_email\" type=\"email\"><input name=\"user_password\" type=\"password\">\n"
			+ "<button type=\"submit\">Log in</button></form></body></html>\n";
	static final String[] SECTIONS = {"early_morning", "breakfast", "mid_morning", "lunch", "evening", "dinner", "post_dinner"};
	static final String[] TYPES = {"vata", "pitta", "kapha"};

	static class User {
		String id, email, salt, hash, prakriti = "";
		LocalDate since;
		JSONObject profile = new JSONObject();
		Set<String> favourites = new LinkedHashSet<String>();
		List<JSONObject> messages = new ArrayList<JSONObject>();
		TreeMap<String, JSONObject> tracks = new TreeMap<String, JSONObject>();
		List<JSONObject> readings = new ArrayList<JSONObject>();
	}

	/** One request: decoded path, raw path segments, query values, JSON body, session. */
	class Call {
		String path, session, cookie;
		String[] segs;
		Map<String, String> query = new HashMap<String, String>();
		JSONObject body = new JSONObject();
		User user;
		int code = 200;

		Call(HttpExchange ex) throws IOException {
			String raw = ex.getRequestURI().getRawPath();
			raw = raw.startsWith("/index.php/") ? raw.substring(11) : raw.replaceFirst("^/+", "");
			segs = raw.split("/", -1);
			StringBuilder sb = new StringBuilder();
			for (String s : segs)
				sb.append(sb.length() > 0 ? "/" : "").append(decode(s, false));
			path = sb.toString();
			String q = ex.getRequestURI().getRawQuery();
			if (q != null)
				for (String pair : q.split("&")) {
					int i = pair.indexOf('=');
					if (i > 0)
						query.put(decode(pair.substring(0, i), false), decode(pair.substring(i + 1), false));
				}
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			if (text.startsWith("{"))
				try {
					body = new JSONObject(text);
				} catch (JSONException e) {
					// not JSON: treated as no body
				}
			List<String> cookies = ex.getRequestHeaders().get("Cookie");
			if (cookies != null)
				for (String line : cookies)
					for (String c : line.split(";")) {
						c = c.trim();
						if (c.startsWith("ci_session=") && sessions.containsKey(c.substring(11))) {
							session = c.substring(11);
							user = users.get(sessions.get(session));
						}
					}
		}

		/** A value from the query, else from the JSON body ("" when absent). */
		String arg(String name) {
			return query.containsKey(name) ? query.get(name) : body.optString(name);
		}

		String seg(int i) {
			return i < segs.length ? segs[i] : "";
		}
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final SecureRandom random = new SecureRandom();
	JSONArray cities, foods, recipes, meals, products;
	JSONObject prakriti;

	public static void main(String[] args) throws Exception {
		Portal portal = new Portal();
		File dir = new File(args[3]);
		portal.cities = new JSONArray(read(dir, "cities.json"));
		portal.foods = new JSONArray(read(dir, "foods.json"));
		portal.recipes = new JSONArray(read(dir, "recipes.json"));
		portal.meals = new JSONArray(read(dir, "mealplan.json"));
		portal.products = new JSONArray(read(dir, "products.json"));
		portal.prakriti = new JSONObject(read(dir, "prakriti.json"));
		char[] pass = args[2].toCharArray();
		KeyStore keys = KeyStore.getInstance(new File(args[1]), pass);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", portal);
		server.start();
		System.out.println("Portal listening on https://127.0.0.1:" + args[0]);
	}

	public void handle(HttpExchange ex) throws IOException {
		String reply;
		int code;
		Call c = null;
		try {
			c = new Call(ex);
			reply = dispatch(c);
			if (reply == null) {
				c.code = 404;
				reply = status("Unknown call: " + c.path);
			}
			code = c.code;
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			reply = status("Server error: " + e);
		}
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
		if (c != null && c.cookie != null)
			ex.getResponseHeaders().add("Set-Cookie", c.cookie);
		ex.getResponseHeaders().set("Content-Type", (reply.startsWith("<!DOCTYPE") ? "text/html" : "application/json") + "; charset=UTF-8");
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	String dispatch(Call c) throws Exception {
		switch (c.path) {
		case "customer/signup/register":
			return register(c.body);
		case "customer/signup/getCities":
			return cities(c.arg("term"));
		case "login/validateUser":
			return login(c);
		case "login/logout/data":
			if (c.session != null)
				sessions.remove(c.session);
			c.cookie = "ci_session=; Path=/; Max-Age=0";
			return status("Logged out");
		case "customer/dashboard/getUserLoggedIn":
			return c.user == null ? LOGIN_PAGE : new JSONObject().put("status_message", "Success")
					.put("user_id", c.user.id).put("email", c.user.email).toString();
		}
		User u = c.user;
		if (u == null)
			return LOGIN_PAGE;
		String dash = "customer/dashboard/";
		switch (c.path.startsWith(dash) ? c.path.substring(dash.length()) : c.path) {
		case "getUserDetails":
			return new JSONObject(u.profile.toString()).put("current_day", currentDay(u))
					.put("user_id", u.id).put("email", u.email).put("registered", u.since.toString()).toString();
		case "customer/signup/itemsPendingForUserActivation":
			return pending(u);
		case "getDietPlane":
			return dietPlan(u);
		case "getUserPersonalInfo":
			JSONObject p = u.profile;
			return new JSONObject().put("height", p.optString("height")).put("dob", p.optString("dob"))
					.put("mobile", p.optString("mobile")).put("gender", p.optString("gender"))
					.put("user_firstname", p.optString("user_firstname")).put("user_lastname", p.optString("user_lastname"))
					.put("email", u.email).toString();
		case "updateUserPersonalInfo":
			return updateProfile(u, c.body);
		case "customer/recipes/getRecipeList/data":
			return recipeList(u, c.arg("search_recipe").trim(), false);
		case "customer/recipes/getRecipeList/favorite":
			return recipeList(u, "", true);
		case "customer/recipes/getRecipe/data":
			return recipe(c.arg("Id").trim(), c.arg("recipe_code").trim());
		case "customer/recipes/markFavorite/data":
			return markFavourite(u, c.arg("Id").trim(), c.body.optBoolean("value", true));
		case "customer/tools/getBmi/data":
			return bmi(c.body);
		case "customer/tools/getBmr/data":
			return bmr(u, c.body);
		case "saveUserHealthTrack":
			return saveTrack(u, c.body);
		case "getUserHealthTrackRecords":
			JSONArray tracks = new JSONArray();
			for (JSONObject t : u.tracks.values())
				tracks.put(t);
			return tracks.toString();
		case "getMessage":
			JSONArray messages = new JSONArray();
			for (int i = u.messages.size() - 1; i >= 0; i--)
				messages.put(u.messages.get(i));
			return messages.toString();
		case "PrakritiAnalysis":
			JSONArray questions = new JSONArray();
			JSONArray data = prakriti.getJSONArray("questions");
			for (int i = 0; i < data.length(); i++) {
				JSONArray q = data.getJSONArray(i);
				questions.put(new JSONObject().put("questions", q.getString(0)).put("vata", q.getString(1))
						.put("pitta", q.getString(2)).put("kapha", q.getString(3)));
			}
			return questions.toString();
		case "PrakritiResult":
			String type = c.arg("result").trim().toLowerCase(Locale.US);
			if (!type.matches("vata|pitta|kapha"))
				return status("Unknown Prakriti result: " + c.arg("result"));
			u.prakriti = type;
			return new JSONObject().put("status_message", "Result saved").put("prakriti", type).toString();
		case "PrakritiSynopsis":
			return new JSONArray().put(prakriti.getJSONObject("synopsis")).toString();
		case "PrakritiDiet":
			return prakritiDiet();
		case "Products":
			return idNames(products);
		case "ProductItems":
			JSONObject category = byKey(products, "id", c.arg("id").trim());
			return category == null ? "[]" : idNames(category.getJSONArray("items"));
		case "ProductBenifit":
		case "ProductPrescription":
			return product(u, c.arg("name").trim(), c.path.endsWith("ProductPrescription"));
		case "getPatientdetails":
		case "getPatientDetails":
			return saveReading(u, c);
		case "glucoseAnalysis":
			return glucoseAnalysis(u, date(c.arg("start_date")), date(c.arg("end_date")));
		}
		if (c.path.startsWith(dash + "getMealForDay/"))
			return mealForDay(c.seg(3));
		if (c.path.startsWith("dietician/foodcalorie/list_all/"))
			return foods(c);
		return null;
	}

	// ---- account

	String register(JSONObject b) throws Exception {
		String email = b.optString("user_email").trim(), password = b.optString("user_password");
		if (email.isEmpty() || password.isEmpty())
			return status("Email and password are required");
		if (findUser(email) != null)
			return status("The email " + email + " is already registered");
		User u = new User();
		u.id = String.valueOf(users.size() + 1);
		u.email = email;
		u.salt = Long.toHexString(random.nextLong());
		u.hash = hash(u.salt, password);
		u.since = LocalDate.now();
		for (String k : new String[] {"user_firstname", "user_lastname", "mobile", "height", "dob", "user_city", "user_country"})
			u.profile.put(k, b.optString(k).trim());
		u.profile.put("gender", gender(b.opt("user_gender")));
		users.put(u.id, u);
		message(u, "Welcome " + u.profile.optString("user_firstname") + "! Your 30 day plan starts today.");
		return status("Registration successful");
	}

	String login(Call c) throws Exception {
		String email = c.arg("user_email").isEmpty() ? c.arg("email") : c.arg("user_email");
		String password = c.arg("user_password").isEmpty() ? c.arg("password") : c.arg("user_password");
		User u = findUser(email.trim());
		if (u == null || !hash(u.salt, password).equals(u.hash))
			return status("Invalid email or password");
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder id = new StringBuilder();
		for (byte x : b)
			id.append(String.format("%02x", x));
		sessions.put(id.toString(), u.id);
		c.cookie = "ci_session=" + id + "; Path=/";
		return new JSONObject().put("status_message", "Success").put("user_id", u.id).put("email", u.email).toString();
	}

	String cities(String term) throws Exception {
		JSONArray found = new JSONArray();
		for (int i = 0; i < cities.length(); i++)
			if (contains(cities.getString(i), term.trim()))
				found.put(cities.getString(i));
		return new JSONObject().put("status", found.length() > 0).put("data", found).toString();
	}

	String pending(User u) throws Exception {
		String[][] fields = {{"user_firstname", "first name"}, {"height", "height"}, {"dob", "date of birth"},
				{"mobile", "mobile number"}, {"gender", "gender"}};
		StringBuilder missing = new StringBuilder();
		for (String[] f : fields)
			if (blank(u.profile.optString(f[0])))
				missing.append(missing.length() > 0 ? ", " : "").append(f[1]);
		if (missing.length() == 0)
			return new JSONObject().put("status_code", "0").put("status_message", "Your profile is complete").toString();
		return new JSONObject().put("status_code", "1")
				.put("status_message", "Please complete your profile. Missing: " + missing + ".").toString();
	}

	String updateProfile(User u, JSONObject b) throws Exception {
		String height = b.optString("height").trim();
		if (b.optString("user_firstname").trim().isEmpty())
			return new JSONObject().put("status", "false").put("description", "First name is required").toString();
		if (!height.isEmpty() && Double.isNaN(num(height)))
			return new JSONObject().put("status", "false").put("description", "Height must be a number").toString();
		for (String k : new String[] {"height", "dob", "mobile", "user_firstname", "user_lastname"})
			if (b.has(k))
				u.profile.put(k, b.optString(k).trim());
		if (b.has("user_gender"))
			u.profile.put("gender", gender(b.opt("user_gender")));
		return new JSONObject().put("status", "true").put("description", "Profile updated successfully").toString();
	}

	// ---- plans

	int currentDay(User u) {
		return (int) ChronoUnit.DAYS.between(u.since, LocalDate.now()) + 1;
	}

	String mealForDay(String daySeg) throws Exception {
		int day;
		try {
			day = Integer.parseInt(decode(daySeg, false).trim());
		} catch (NumberFormatException e) {
			return status("Invalid day: " + daySeg);
		}
		JSONObject t = meals.getJSONObject(Math.floorMod(day - 1, meals.length()));
		JSONObject m = new JSONObject(), h = new JSONObject();
		JSONArray herbs = t.optJSONArray("herbs");
		for (int i = 0; i < 7; i++) {
			m.put(String.valueOf(i + 1), t.getJSONArray("meals").getString(i));
			h.put(String.valueOf(i + 1), herbs == null ? JSONObject.NULL : herbs.getString(i));
		}
		return new JSONObject().put("day", day).put("quotation", t.getString("quotation")).put("meals", m).put("herbs", h).toString();
	}

	/** Seven dated entries from the registration date on; those from today are listed. */
	String dietPlan(User u) throws Exception {
		JSONArray plan = new JSONArray();
		for (int i = 0; i < 7; i++) {
			LocalDate day = u.since.plusDays(i);
			if (day.isBefore(LocalDate.now()))
				continue;
			JSONObject t = meals.getJSONObject(i % meals.length());
			JSONObject e = new JSONObject().put("date", u.since.toString()).put("date_assign", day.toString());
			for (int k = 0; k < 7; k++)
				e.put(SECTIONS[k], t.getJSONArray("meals").getString(k).replace("+", ", "));
			StringBuilder herbs = new StringBuilder();
			JSONArray h = t.optJSONArray("herbs");
			for (int k = 0; h != null && k < h.length(); k++)
				if (!h.getString(k).isEmpty())
					herbs.append(herbs.length() > 0 ? ", " : "").append(h.getString(k));
			plan.put(e.put("herbs", herbs.toString()));
		}
		return plan.toString();
	}

	// ---- recipes and foods

	String recipeList(User u, String search, boolean favouritesOnly) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < recipes.length(); i++) {
			JSONObject r = recipes.getJSONObject(i);
			if (contains(r.getString("name"), search) && (!favouritesOnly || u.favourites.contains(r.getString("Id"))))
				list.put(new JSONObject().put("Id", r.getString("Id")).put("code", r.getString("code")).put("name", r.getString("name")));
		}
		return new JSONObject().put("recipes", list).put("favorites", favourites(u)).toString();
	}

	String recipe(String id, String code) throws Exception {
		JSONObject r = id.isEmpty() ? byKey(recipes, "code", code) : byKey(recipes, "Id", id);
		if (r == null)
			return status("Recipe not found");
		JSONObject detail = new JSONObject();
		for (String k : new String[] {"recipe_calories", "recipe_servings", "recipe_notes", "recipe_cooking_duration", "recipe_date_modified"})
			detail.put(k, r.getString(k));
		JSONArray ingredients = new JSONArray();
		JSONArray data = r.getJSONArray("ingredients");
		for (int i = 0; i < data.length(); i++) {
			JSONArray g = data.getJSONArray(i);
			ingredients.put(new JSONObject().put("ingr_item_id", g.getString(0)).put("name", g.getString(1))
					.put("ingr_qty", g.getString(2)).put("ingr_unit", g.getString(3)));
		}
		return new JSONObject().put("recipe_detail", detail).put("ingredients", ingredients).toString();
	}

	String markFavourite(User u, String id, boolean value) throws Exception {
		if (byKey(recipes, "Id", id) == null)
			return status("Recipe not found");
		if (value)
			u.favourites.add(id);
		else
			u.favourites.remove(id);
		return new JSONObject().put("status_message", value ? "Added to favourites" : "Removed from favourites")
				.put("favorites", favourites(u)).toString();
	}

	/** ",1,3," form, so that the client's comma test finds every id; "" when none. */
	static String favourites(User u) {
		StringBuilder s = new StringBuilder();
		for (String id : u.favourites)
			s.append(',').append(id);
		return s.length() == 0 ? "" : s.append(',').toString();
	}

	/** name/&lt;q&gt;, range/&lt;lo&gt;/&lt;hi&gt; or mix/&lt;q&gt;/&lt;lo&gt;/&lt;hi&gt;; q was URLEncoder-encoded. */
	String foods(Call c) throws Exception {
		String kind = c.seg(3), q = "", lo = "", hi = "";
		if (kind.equals("name") || kind.equals("mix"))
			q = decode(c.seg(4), true).trim();
		if (kind.equals("range")) {
			lo = decode(c.seg(4), false);
			hi = decode(c.seg(5), false);
		} else if (kind.equals("mix")) {
			lo = decode(c.seg(5), false);
			hi = decode(c.seg(6), false);
		} else if (!kind.equals("name"))
			return status("Unknown search: " + kind);
		double low = num(lo), high = num(hi);
		JSONArray found = new JSONArray();
		for (int i = 0; i < foods.length(); i++) {
			JSONObject f = foods.getJSONObject(i);
			if (contains(f.getString("dtfc_name"), q)
					&& (Double.isNaN(high) || num(f.getString("dtfc_range_calorie_lower")) <= high)
					&& (Double.isNaN(low) || num(f.getString("dtfc_range_calorie_higher")) >= low))
				found.put(f);
		}
		return new JSONObject().put("foods", found).toString();
	}

	String bmi(JSONObject b) throws Exception {
		JSONObject h = b.optJSONObject("height");
		double weight = num(b.optString("weight"));
		double mtr = num(h != null ? h.optString("mtr") : b.optString("mtr"));
		double cm = num(h != null ? h.optString("cm") : b.optString("cm"));
		if ("pound".equalsIgnoreCase(b.optString("metricWeight")))
			weight *= 0.453592;
		double height = (Double.isNaN(mtr) ? 0 : mtr * 100) + (Double.isNaN(cm) ? 0 : cm);
		String value = weight > 0 && height > 0
				? String.format(Locale.US, "%.2f", weight / (height / 100 * height / 100))
				: "Please enter a valid weight and height";
		return new JSONObject().put("bmi", new JSONObject().put("bmi", value)).toString();
	}

	/** Mifflin-St Jeor BMR in kcal a day; the age comes from the stored dob (the app sends none). */
	String bmr(User u, JSONObject b) throws Exception {
		double weight = num(b.optString("weight")) * ("pound".equalsIgnoreCase(b.optString("metricWeight")) ? 0.453592 : 1);
		double height = num(b.optString("mtr")) * 100 + num(b.optString("cm"));
		LocalDate dob = date(u.profile.optString("dob"));
		String value = weight > 0 && height > 0 && dob != null
				? String.format(Locale.US, "%.0f", 10 * weight + 6.25 * height - 5 * ChronoUnit.YEARS.between(dob, LocalDate.now())
						+ (b.optString("gender").startsWith("F") ? -161 : 5))
				: "Please enter a valid weight and height";
		return new JSONObject().put("bmr", new JSONObject().put("bmr", value)).toString();
	}

	// ---- health track

	String saveTrack(User u, JSONObject b) throws Exception {
		JSONObject t = new JSONObject(b.toString());
		String when = b.optString("dch_date_recording").trim();
		if (when.isEmpty())
			t.put("dch_date_recording", when = LocalDate.now().toString());
		for (String k : new String[] {"dch_weight", "dch_mood", "dch_selfrating", "dch_promise", "dch_phyactivity", "dch_deviation"})
			if (!t.has(k))
				t.put(k, "0");
		LocalDate d = date(when);
		u.tracks.put(d != null ? d.toString() : when, t);
		message(u, "Health track saved for " + when + ": weight " + t.getString("dch_weight") + " kg");
		return status("Health track saved for " + when + ". Done");
	}

	// ---- Prakriti and products

	/** Rows start with the hidden keys "id" and "parakriti"; written as text to keep the key order. */
	String prakritiDiet() throws Exception {
		JSONArray rows = prakriti.getJSONArray("diet");
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < rows.length(); i++) {
			JSONArray r = rows.getJSONArray(i);
			s.append(i > 0 ? ",\n{" : "{").append("\"id\":").append(JSONObject.quote(r.getString(0)))
					.append(",\"parakriti\":").append(JSONObject.quote(r.getString(1)));
			for (int k = 2; k < r.length(); k++)
				s.append(',').append(JSONObject.quote(r.getJSONArray(k).getString(0))).append(':')
						.append(JSONObject.quote(r.getJSONArray(k).getString(1)));
			s.append('}');
		}
		return s.append("]").toString();
	}

	static String idNames(JSONArray list) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++)
			out.put(new JSONObject().put("id", list.getJSONObject(i).getString("id")).put("name", list.getJSONObject(i).getString("name")));
		return out.toString();
	}

	String product(User u, String name, boolean dosage) throws Exception {
		JSONObject item = null;
		for (int i = 0; i < products.length() && item == null; i++) {
			JSONArray items = products.getJSONObject(i).getJSONArray("items");
			for (int k = 0; k < items.length(); k++)
				if (items.getJSONObject(k).getString("name").equalsIgnoreCase(name))
					item = items.getJSONObject(k);
		}
		if (item == null)
			return "[]";
		JSONObject r = new JSONObject();
		if (!dosage && item.has("ingredients"))
			r.put("ingredients", item.getString("ingredients")).put("benefit", item.getString("benefit"));
		else if (!dosage)
			r.put("Description", item.getString("Description"));
		else {
			JSONObject d = item.optJSONObject("dosage");
			String text;
			if (d == null)
				text = "Use as described: " + item.optString("Description");
			else if (!u.prakriti.isEmpty())
				text = d.getString(u.prakriti);
			else
				text = "Vata: " + d.getString("vata") + "\nPitta: " + d.getString("pitta") + "\nKapha: " + d.getString("kapha");
			r.put("Dosage", text).put("prakriti", u.prakriti);
		}
		return new JSONArray().put(r).toString();
	}

	// ---- glucose

	String saveReading(User u, Call c) throws Exception {
		String value = c.arg("value").trim(), when = c.arg("date").trim();
		double v = num(value);
		if (Double.isNaN(v))
			return status("Invalid reading value");
		LocalDate d = when.isEmpty() ? LocalDate.now() : date(when);
		if (d == null)
			return status("Invalid date: " + when);
		String medical = c.arg("medical").toLowerCase(Locale.US);
		List<String> labels = new ArrayList<String>();
		if (medical.contains("oral medication"))
			labels.add("Oral Medication");
		if (medical.contains("insulin"))
			labels.add("insulin");
		if (medical.contains("exercise"))
			labels.add("exercise");
		u.readings.add(new JSONObject().put("value", value).put("v", v).put("day", d.toString()).put("time", c.arg("time").trim())
				.put("stp", c.arg("stp").trim()).put("medical", String.join(",", labels)));
		return status("Reading saved");
	}

	String glucoseAnalysis(User u, LocalDate start, LocalDate end) throws Exception {
		if (start == null)
			start = LocalDate.now().withDayOfMonth(1);
		if (end == null)
			end = start.withDayOfMonth(start.lengthOfMonth());
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : u.readings) {
			LocalDate d = LocalDate.parse(r.getString("day"));
			if (!d.isBefore(start) && !d.isAfter(end))
				list.add(r);
		}
		list.sort((a, b) -> a.optString("day").compareTo(b.optString("day")));
		int high = 0, normal = 0, low = 0;
		JSONObject min = null, max = null;
		JSONArray data = new JSONArray();
		for (JSONObject r : list) {
			double v = r.getDouble("v");
			String stp = r.getString("stp");
			boolean fasting = stp.equalsIgnoreCase("Before Breakfast") || stp.equalsIgnoreCase("beforebreakfast");
			if (v < 70)
				low++;
			else if (v <= (fasting ? 100 : 140))
				normal++;
			else
				high++;
			if (min == null || v < min.getDouble("v"))
				min = r;
			if (max == null || v > max.getDouble("v"))
				max = r;
			LocalDate d = LocalDate.parse(r.getString("day"));
			data.put(new JSONObject().put("date", d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth())
					.put("value", String.valueOf(Math.round(v))).put("stp", stp).put("time", r.getString("time"))
					.put("medical", new JSONArray().put(r.getString("medical"))));
		}
		JSONObject avrg = new JSONObject().put("high", String.valueOf(high)).put("normal", String.valueOf(normal))
				.put("low", String.valueOf(low)).put("min", min == null ? "0" : min.getString("value"))
				.put("max", max == null ? "0" : max.getString("value"));
		return new JSONObject().put("$avrg", new JSONArray().put(avrg)).put("data", data).toString();
	}

	// ---- helpers

	User findUser(String email) {
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email))
				return u;
		return null;
	}

	void message(User u, String text) throws JSONException {
		u.messages.add(new JSONObject().put("message", text).put("date", LocalDate.now().toString()));
	}

	static String status(String message) {
		try {
			return new JSONObject().put("status_message", message).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "M"/"F" from {"name","value"} (value 1 male, 0 or 2 female) or from a plain name; "" otherwise. */
	static String gender(Object g) {
		String name = g == null ? "" : g.toString(), value = "";
		if (g instanceof JSONObject) {
			name = ((JSONObject) g).optString("name");
			value = ((JSONObject) g).optString("value");
		}
		name = name.trim().toUpperCase(Locale.US);
		if (name.startsWith("M") || name.isEmpty() && value.equals("1"))
			return "M";
		if (name.startsWith("F") || name.isEmpty() && (value.equals("0") || value.equals("2")))
			return "F";
		return "";
	}

	static JSONObject byKey(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).optString(key).equals(value))
				return list.getJSONObject(i);
		return null;
	}

	static boolean contains(String text, String part) {
		return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
	}

	static boolean blank(String s) {
		return s.trim().isEmpty() || s.equals("null");
	}

	/** The number in s, NaN when empty or not a number. */
	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** A date as y-M-d or d-M-y (with - or /), padded or not; null otherwise. */
	static LocalDate date(String s) {
		for (String p : new String[] {"u-M-d", "d-M-u", "u/M/d", "d/M/u"})
			try {
				return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern(p));
			} catch (RuntimeException e) {
				// try the next form
			}
		return null;
	}

	/** Percent-decodes; '+' becomes a space only when plus is true. */
	static String decode(String s, boolean plus) {
		try {
			return URLDecoder.decode(plus ? s : s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String hash(String salt, String password) throws Exception {
		StringBuilder s = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)))
			s.append(String.format("%02x", b));
		return s.toString();
	}

	static String read(File dir, String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}
}
