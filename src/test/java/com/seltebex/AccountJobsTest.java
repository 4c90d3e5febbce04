/*
 * Drives the account screens under Robolectric through the helpers inherited from AppTest. It
 * covers splash routing by session and connectivity, login and logout, sign up with a city search,
 * the main tab host and the profile form. Each test starts an activity, types and clicks, waits
 * for the requests to finish, then checks the dialog or toast text, the activity started next and
 * the stored preferences. Some results are also checked by calling portal endpoints directly.
 */
package com.seltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;

import com.seltebex.controller.chat.ChatActivity;
import com.seltebex.controller.dayplan.DayPlanFlipActivity;
import com.seltebex.controller.device.SearchingBleDevices;
import com.seltebex.controller.deviceprogressreport.Report;
import com.seltebex.controller.entry.NewEntryActivity;
import com.seltebex.controller.login.LoginActivity;
import com.seltebex.controller.login.SignupActivity;
import com.seltebex.controller.main.MainActivity;
import com.seltebex.controller.main.SplashActivity;
import com.seltebex.controller.profile.ProfileActivity;
import com.seltebex.controller.progress.ProgressActivity;
import com.seltebex.controller.recipe.RecipeActivity;
import com.seltebex.utils.Pref;
import com.seltebex.utils.SPreference;
import com.seltebex.utils.Utils;
import com.seltebex.utils.YWCookieStore;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Session check, log in and out, sign up, main tabs, profile. */
public class AccountJobsTest extends AppTest {

	/**
	 * This is the file whose "islogin" and "email" values the login and logout steps are checked
	 * against.
	 */
	private SharedPreferences loginPrefs() {
		return app.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
	}

	@Test
	public void splashOpensMainWithSessionElseLogin() throws Exception {
		// The first start expects MainActivity, and the same start after every stored cookie is
		// removed expects LoginActivity, so the splash routing follows the cookie jar.
		start(SplashActivity.class);
		started(MainActivity.class);

		new YWCookieStore(app).removeAll();
		start(SplashActivity.class);
		started(LoginActivity.class);

		// a request that fails (here: the portal's certificate is not trusted) shows the network message
		SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
		// An SSLContext set up with an empty trust manager array trusts no certificate, so every
		// HTTPS handshake fails and the request ends as a failure.
		SSLContext distrust = SSLContext.getInstance("TLS");
		distrust.init(null, new TrustManager[0], null);
		HttpsURLConnection.setDefaultSSLSocketFactory(distrust.getSocketFactory());
		try {
			start(SplashActivity.class);
			waitUntil(() -> "Problem in Network".equals(dialogText()));
		} finally {
			// Putting the saved factory back in finally keeps later steps and tests able to
			// connect even when the wait fails.
			HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
		}

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the splash goes straight to LoginActivity instead of showing the
		// network message.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(SplashActivity.class);
		started(LoginActivity.class);
	}

	@Test
	public void loginOpensMainAndLogoutEndsSession() {
		// Clearing cookies, login preferences and the saved user id starts the screen logged out,
		// whatever earlier tests left behind.
		new YWCookieStore(app).removeAll();
		loginPrefs().edit().clear().commit();
		new Pref(app).saveUserId("");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btnLogin);
		// An empty form is refused with a dialog before the email is checked against the server.
		assertEquals("Please Enter Email", dialogText());
		click(login, R.id.txtSignup);
		started(SignupActivity.class);

		type(login, R.id.edtEmail, email);
		type(login, R.id.edtPassword, "wrong-password");
		click(login, R.id.btnLogin);
		settle();
		assertEquals("Invalid email or password", dialogText());

		type(login, R.id.edtPassword, PASSWORD);
		click(login, R.id.btnLogin);
		started(MainActivity.class);
		// A good login sets islogin, stores the email and saves the user id that Pref reads back.
		assertTrue(loginPrefs().getBoolean("islogin", false));
		assertEquals(email, loginPrefs().getString("email", ""));
		assertEquals(userId, new Pref(app).getUserId());

		ProgressActivity screen = start(ProgressActivity.class);
		settle();
		click(screen, R.id.btnLogout);
		started(LoginActivity.class);
		assertFalse(loginPrefs().getBoolean("islogin", true));
		// After logout the portal's logged-in check answers with an HTML page instead of JSON,
		// which shows the server session ended too.
		assertTrue(call("https://portal.example/index.php/customer/dashboard/getUserLoggedIn", null).startsWith("<!DOCTYPE"));
	}

	@Test
	public void signupSearchesCityRejectsShortPasswordThenRegisters() throws Exception {
		SignupActivity s = start(SignupActivity.class);
		String mail = newEmail();
		type(s, R.id.edtFirstname, "Ravi");
		type(s, R.id.edtLastname, "Kumar");
		type(s, R.id.edtEmail, mail);
		// A six-character password with every other field valid makes the first submit fail only
		// on the 8-character minimum.
		type(s, R.id.edtPassword, "short1");
		type(s, R.id.edtConfirmPass, "short1");
		type(s, R.id.edtMobile, "9123456780");
		((RadioButton) s.findViewById(R.id.radCM)).setChecked(true);
		type(s, R.id.edtHeight, "172");
		((CheckBox) s.findViewById(R.id.checkBox)).setChecked(true);

		type(s, R.id.edtCountry, "pune");
		click(s, R.id.btnSearch);
		// The city items appear only once the search has answered, so the wait polls until the
		// latest dialog has a list with items.
		waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.getListView() != null && shadowOf(d).getItems() != null;
		});
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pune, India", shadowOf(cities).getItems()[0]);
		// Picking item 0 copies its text into the country field.
		shadowOf(cities).clickOnItem(0);
		assertEquals("Pune, India", text(s, R.id.edtCountry));

		click(s, R.id.btnSubmit);
		assertEquals("Password should be minimum 8 character", dialogText());

		type(s, R.id.edtPassword, "longenough1");
		type(s, R.id.edtConfirmPass, "longenough1");
		click(s, R.id.btnSubmit);
		settle();
		assertEquals("Congratulations!", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		started(LoginActivity.class);
		// The form never sets a date of birth, so the stored one is today's date as year-month-day
		// without zero padding; month 7, day 3 ends in "-7-3".
		assertEquals("172", SPreference.getinstance().getHeight(app));
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH),
				SPreference.getinstance().getDob(app));

		JSONObject login = new JSONObject().put("user_email", mail).put("user_password", "longenough1");
		// Logging in directly with the new account confirms it exists on the server; getJsonStatus
		// returns the reply's status_message.
		assertEquals("Success", Utils.getJsonStatus(call("https://portal.dietapp.example/index.php/login/validateUser", login), app));
	}

	private static void fillSignup(SignupActivity s) {
		// The values line up index by index with ids below.
		String[] form = {"Ravi", "Kumar", newEmail(), "longenough1", "longenough1", "9123456780", "172"};
		int[] ids = {R.id.edtFirstname, R.id.edtLastname, R.id.edtEmail, R.id.edtPassword, R.id.edtConfirmPass, R.id.edtMobile, R.id.edtHeight};
		((RadioButton) s.findViewById(R.id.radCM)).setChecked(true);
		for (int i = 0; i < ids.length; i++)
			type(s, ids[i], form[i]);
		((CheckBox) s.findViewById(R.id.checkBox)).setChecked(true);
	}

	private static AlertDialog searchCity(SignupActivity s, String term) {
		// Types the term, clicks search and waits for the list dialog, then returns it for the
		// caller to pick from.
		type(s, R.id.edtCountry, term);
		click(s, R.id.btnSearch);
		waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.getListView() != null && shadowOf(d).getItems() != null;
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void signupKeepsTheCityListThroughRotationAndDropsAPickAfterAFailedSearch() {
		// rotated while the list shows: its choices stay, and the pick registers
		ActivityController<SignupActivity> c = Robolectric.buildActivity(SignupActivity.class).setup();
		fillSignup(c.get());
		searchCity(c.get(), "pune");
		// recreate destroys and rebuilds the activity as a rotation would; the latest dialog must
		// still hold the same items, and a pick must fill the new activity's field.
		SignupActivity s = c.recreate().get();
		AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pune, India", shadowOf(cities).getItems()[0]);
		shadowOf(cities).clickOnItem(0);
		assertEquals("Pune, India", text(s, R.id.edtCountry));
		click(s, R.id.btnSubmit);
		settle();
		assertEquals("Congratulations!", dialogText());

		// a pick, then a search that finds nothing: the form registers without the old pick
		s = start(SignupActivity.class);
		fillSignup(s);
		shadowOf(searchCity(s, "pune")).clickOnItem(0);
		// "atlantis" matches no city, so the error dialog shows, and the following submit must
		// still register.
		type(s, R.id.edtCountry, "atlantis");
		click(s, R.id.btnSearch);
		settle();
		assertEquals("Enter Correct Name", dialogText());
		click(s, R.id.btnSubmit);
		settle();
		assertEquals("Congratulations!", dialogText());
	}

	@Test
	public void mainHostsSevenTabsAsksPermissionsAndSwitchesBluetoothOn() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth starts off so the test can see MainActivity switch it on after the
		// "setDiscover" broadcast.
		bluetooth.disable();
		MainActivity main = start(MainActivity.class);
		TabHost host = main.getTabHost();
		List<Class<?>> screens = Arrays.<Class<?>>asList(DayPlanFlipActivity.class, SearchingBleDevices.class,
				RecipeActivity.class, ChatActivity.class, ProfileActivity.class, Report.class, NewEntryActivity.class);
		List<TabHost.TabSpec> tabs = tabs(host);
		// The tab intents must name exactly these seven screens in this order; the fourth tab,
		// index 3, also carries "value" set to "chat".
		assertEquals(screens.size(), tabs.size());
		for (int i = 0; i < tabs.size(); i++)
			assertEquals(screens.get(i).getName(), shadowOf(tabs.get(i)).getContentAsIntent().getComponent().getClassName());
		assertEquals("chat", shadowOf(tabs.get(3)).getContentAsIntent().getStringExtra("value"));
		assertEquals(0, host.getCurrentTab());
		// Moving to tab 2 and then broadcasting "setDiscover" must bring the host back to tab 0.
		host.setCurrentTab(2);
		main.sendBroadcast(new Intent("setDiscover"));
		settle();
		assertEquals(0, host.getCurrentTab());
		assertTrue(bluetooth.isEnabled());
		// The last permission request must include fine location among the permissions it asked
		// for.
		assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.ACCESS_FINE_LOCATION));
	}

	@Test
	public void profileLoadsConvertsUpdatesAndLogsOut() {
		ProfileActivity p = start(ProfileActivity.class);
		settle();
		assertEquals("Asha", text(p, R.id.edt_FirstName));
		assertEquals("9876543210", text(p, R.id.edtMobile));
		// The date of birth is shown as year-month-day without zero padding.
		assertEquals("1990-5-17", text(p, R.id.edtAge));
		assertEquals("170", text(p, R.id.edtMeter1));
		assertTrue(((RadioButton) p.findViewById(R.id.radFemale)).isChecked());
		// 170 cm is 5.58 ft, shown as 5 feet and the first inch entry above 6.96 in: "7.0"
		Spinner feet = (Spinner) p.findViewById(R.id.spn_Feet), inch = (Spinner) p.findViewById(R.id.spn_Inch);
		assertEquals("5", feet.getSelectedItem());
		assertEquals("7.0", inch.getSelectedItem());
		// in feet, both prompts are no height, and 5 ft 5 in is 65 in: 165.1 cm
		ScreenRulesTest.select(feet, 0);
		ScreenRulesTest.select(inch, 0);
		click(p, R.id.btnCalculateBmr);
		assertEquals("Please fill all details", ShadowToast.getTextOfLatestToast());
		// Feet index 5 and inch index 11 give 5 × 12 + 5 = 65 in, and 65 × 2.54 = 165.1 cm is what
		// gets stored.
		ScreenRulesTest.select(feet, 5);
		ScreenRulesTest.select(inch, 11);
		click(p, R.id.btnCalculateBmr);
		settle();
		assertEquals("Profile updated successfully", dialogText());
		assertEquals(165.1, Double.parseDouble(SPreference.getinstance().getHeight(app)), 0.01);

		((RadioButton) p.findViewById(R.id.radCM)).setChecked(true);
		type(p, R.id.edtMeter1, "165");
		// A five-digit mobile number is refused with a toast before any update is sent.
		type(p, R.id.edtMobile, "12345");
		click(p, R.id.btnCalculateBmr);
		assertEquals("Invalid mobile number", ShadowToast.getTextOfLatestToast());
		type(p, R.id.edtMobile, "9000011111");
		click(p, R.id.btnCalculateBmr);
		settle();
		assertEquals("Profile updated successfully", dialogText());
		// In centimetres the typed value is stored as it is, with no conversion.
		assertEquals("165", SPreference.getinstance().getHeight(app));

		// A fresh ProfileActivity loads the profile again and must show the updated mobile and
		// height, so the update was kept by the server and not only on screen.
		ProfileActivity again = start(ProfileActivity.class);
		settle();
		assertEquals("9000011111", text(again, R.id.edtMobile));
		assertEquals("165", text(again, R.id.edtMeter1));
		click(again, R.id.btnLogout);
		started(LoginActivity.class);
	}
}
