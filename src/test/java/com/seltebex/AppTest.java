package com.seltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.seltebex.model.login.JSONOperation;
import com.seltebex.model.login.RegisterDTO;
import com.seltebex.model.login.ValuePair;
import com.seltebex.utils.IUtils;
import com.seltebex.utils.Pref;
import com.seltebex.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the job tests: each test starts with a fresh user registered on the portal stand-in and
 * logged in the way LoginActivity does it (Pref user id and email, LOGIN prefs, session cookie).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String PASSWORD = "secret123";
	protected Application app;
	protected String email;
	protected String userId;

	@Before
	public void logIn() throws Exception {
		app = RuntimeEnvironment.getApplication();
		email = newEmail();
		assertEquals("Registration successful", register(email, PASSWORD));
		JSONObject login = new JSONObject().put("user_email", email).put("user_password", PASSWORD);
		String reply = Utils.readFromJson(login, IUtils.MAIN_URL + IUtils.LOGIN, app);
		assertNotNull("portal stand-in not answering", reply);
		userId = new JSONObject(reply).getString("user_id");
		Pref pref = new Pref(app);
		pref.saveEmail(email);
		pref.saveUserId(userId);
		app.getSharedPreferences(IUtils.PREFERENCE_LOGIN, Context.MODE_PRIVATE).edit()
				.putBoolean("islogin", true).putString("email", email).commit();
	}

	protected static String newEmail() {
		return "u" + UUID.randomUUID().toString().substring(0, 12) + "@test.example";
	}

	/** Registers with the body SignupActivity sends; returns the portal's status message. */
	protected String register(String mail, String password) {
		RegisterDTO dto = new RegisterDTO();
		dto.setFname("Asha");
		dto.setLname("Rao");
		dto.setEmail(mail);
		dto.setPassword(password);
		dto.setMobile("9876543210");
		dto.setHeight("170");
		dto.setDob("1990-5-17");
		dto.setGender(pair("F", "2"));
		dto.setCountry(pair("Pune, India", "0"));
		String reply = Utils.readFromJson(JSONOperation.getJsonForRegisterUser(dto),
				"https://portal.example/index.php/customer/signup/register", app);
		return Utils.getJsonStatus(reply, app);
	}

	static ValuePair pair(String name, String value) {
		ValuePair p = new ValuePair();
		p.setName(name);
		p.setValue(value);
		return p;
	}

	/** A portal call as the app makes it (GET when body is null). */
	protected String call(String url, JSONObject body) {
		return Utils.readFromJson(body, url + (url.contains("?") ? "" : Utils.getJsonData(app)), app);
	}

	/** Runs the main looper (and its delayed posts) until done, letting background tasks work. */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until no progress dialog is showing. */
	public static void settle() {
		waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof ProgressDialog && d.isShowing())
					return false;
			return true;
		});
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the app to start an activity, checks it is cls and returns its intent. */
	protected Intent started(Class<?> cls) {
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the activity the app asked for last, which must be cls. */
	protected <T extends Activity> T follow(Class<T> cls) {
		return start(cls, started(cls));
	}

	/** The message of the last alert (not progress) dialog shown, or null. */
	public static String dialogText() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog))
				return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage());
		return null;
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Row pos of a ListView or RecyclerView, made by its adapter. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected static View row(View list, int pos) {
		if (list instanceof ListView)
			return ((ListView) list).getAdapter().getView(pos, null, (ListView) list);
		RecyclerView.Adapter a = ((RecyclerView) list).getAdapter();
		RecyclerView.ViewHolder h = a.createViewHolder((RecyclerView) list, a.getItemViewType(pos));
		a.bindViewHolder(h, pos);
		return h.itemView;
	}

	protected static int count(View list) {
		if (list instanceof ListView)
			return ((ListView) list).getAdapter() == null ? 0 : ((ListView) list).getAdapter().getCount();
		return ((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount();
	}

	/** The texts shown under root: TextViews (EditTexts, Buttons) that are shown, in tree order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The tabs a TabHost recorded (Robolectric keeps them in its shadow). */
	public static List<TabHost.TabSpec> tabs(TabHost host) {
		return ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
	}
}
