package com.seltebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one cookie jar. Cookies are kept in the SharedPreferences file "cookies", one entry
 * per cookie name holding {"name","value","path","expiry"} (expiry in epoch milliseconds, -1 for a
 * session cookie), so the portal session survives a restart. The portal answers under several
 * host names, so every stored, unexpired cookie goes with every request whatever its host.
 */
public class YWCookieStore implements CookieStore {
	private static final String PREF_FILE = "cookies";

	final Context context;
	private final SharedPreferences prefs;

	public YWCookieStore(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * A cookie replaces the stored one of the same name; a cookie already expired (max age 0)
	 * only removes it.
	 */
	@Override
	public synchronized void add(URI uri, HttpCookie cookie) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(cookie.getName());
		if (cookie.getMaxAge() != 0) {
			String saved = encode(cookie);
			if (saved != null)
				editor.putString(cookie.getName(), saved);
		}
		editor.commit();
	}

	@Override
	public List<HttpCookie> get(URI uri) {
		return getCookies();
	}

	/**
	 * Expired and unreadable entries are dropped from the file on the way.
	 */
	@Override
	public synchronized List<HttpCookie> getCookies() {
		List<HttpCookie> list = new ArrayList<HttpCookie>();
		SharedPreferences.Editor editor = prefs.edit();
		boolean dropped = false;
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			HttpCookie cookie = decode(String.valueOf(entry.getValue()));
			if (cookie == null) {
				editor.remove(entry.getKey());
				dropped = true;
			} else {
				list.add(cookie);
			}
		}
		if (dropped)
			editor.commit();
		return list;
	}

	/**
	 * Cookies are not kept per URI, so there are none to list.
	 */
	@Override
	public List<URI> getURIs() {
		return new ArrayList<URI>();
	}

	@Override
	public synchronized boolean remove(URI uri, HttpCookie cookie) {
		if (!prefs.contains(cookie.getName()))
			return false;
		prefs.edit().remove(cookie.getName()).commit();
		return true;
	}

	@Override
	public synchronized boolean removeAll() {
		boolean had = !prefs.getAll().isEmpty();
		prefs.edit().clear().commit();
		return had;
	}

	private static String encode(HttpCookie cookie) {
		try {
			JSONObject json = new JSONObject();
			json.put("name", cookie.getName());
			json.put("value", cookie.getValue());
			json.put("path", cookie.getPath());
			long maxAge = cookie.getMaxAge();
			json.put("expiry", maxAge < 0 ? -1 : System.currentTimeMillis() + maxAge * 1000);
			return json.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Returns null for an expired or unreadable entry. The cookie is rebuilt as a plain
	 * (version 0) cookie, so it goes out as name=value.
	 */
	private static HttpCookie decode(String saved) {
		try {
			JSONObject json = new JSONObject(saved);
			long expiry = json.getLong("expiry");
			long now = System.currentTimeMillis();
			if (expiry != -1 && expiry <= now)
				return null;
			HttpCookie cookie = new HttpCookie(json.getString("name"), json.optString("value"));
			cookie.setVersion(0);
			cookie.setPath(json.optString("path", "/"));
			if (expiry != -1)
				cookie.setMaxAge((expiry - now) / 1000);
			return cookie;
		} catch (JSONException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
