/*
 * Checks the daily dashboard, the paged day plan, the progress list, the dated diet plan,
 * notifications and chat against data that the tests also post to or read from the portal. The
 * dashboard and day-plan tests share the static DayPlanActivity.difference: the first resets it,
 * and the second checks the value that rotating leaves in it. Network failure is simulated by
 * pointing the default proxy at a closed port and restoring it in a finally block. The chat tests
 * advance the main looper's clock by ten seconds to trigger polling, and write replies straight
 * into the Firebase chat node of the test user.
 */
package com.seltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.seltebex.controller.Notifications.Notification;
import com.seltebex.controller.chat.ChatActivity;
import com.seltebex.controller.dayplan.DayPlanActivity;
import com.seltebex.controller.dayplan.DayPlanFlipActivity;
import com.seltebex.controller.dietplan.DietPlan;
import com.seltebex.controller.main.MainActivity;
import com.seltebex.controller.main.SplashActivity;
import com.seltebex.controller.progress.ProgressActivity;
import com.seltebex.model.ChatItems;
import com.seltebex.model.dayplan.DayPlanOperation;
import com.seltebex.model.dayplan.HealthDTO;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Dashboard, day plan, progress list, diet plan, notifications, chat. */
public class PlanJobsTest extends AppTest {

	/**
	 * Formats today shifted by offset days in the given pattern. The US locale keeps month words
	 * and digits fixed, so expected strings match what the screens print.
	 */
	private static String day(int offset, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	private static int visibility(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	@Test
	public void dashboardSavesTheDaysHealthTrackLocallyAndOnThePortal() throws Exception {
		// Reset to 0 so this screen opens on today instead of inheriting the -1 that the day-plan
		// test's rotate leaves behind.
		DayPlanActivity.difference = 0;
		String today = day(0, "yyyy-MM-dd");
		DayPlanFlipActivity f = start(DayPlanFlipActivity.class);
		assertEquals(today, text(f, R.id.txtDate));
		// Picks mood 3 and rating 4, answers yes to promise and activity, and marks the deviation
		// as minor; these are later read back as "3", "4", "1", "1", "1".
		for (int id : new int[] {R.id.imgMood3, R.id.imgRating4, R.id.radPromiseYes, R.id.radActivityYes, R.id.radDeviationMinor})
			click(f, id);
		type(f, R.id.edtDeviation, "Ate sweets");
		type(f, R.id.edtWeight, "71.5");
		type(f, R.id.edtFitness, "Walked 5 km");
		type(f, R.id.edtHealth, "Slept well");
		click(f, R.id.btnSave);
		settle();
		assertTrue(dialogText().startsWith("Health track saved for " + today));

		HealthDTO saved = new HealthDTO();
		assertTrue(saved.getByDate(today));
		// The expected values follow the getter order: mood, self rating, promise, activity,
		// deviation mark, deviation text, weight, fitness, health.
		assertEquals(Arrays.asList("3", "4", "1", "1", "1", "Ate sweets", "71.5", "Walked 5 km", "Slept well"),
				Arrays.asList(saved.getMood(), saved.getSelfrating(), saved.getPromise(), saved.getPhyactivity(),
						saved.getDeviationImage(), saved.getDeviation(), saved.getWeight(), saved.getFitness(), saved.getHealth()));
		// The first record on the portal must carry the same values under its dch_ and dcd_ keys.
		JSONObject track = new JSONArray(call("https://portal.wellness.example/index.php/customer/dashboard/getUserHealthTrackRecords", null)).getJSONObject(0);
		assertEquals("71.5 3 4 1 Ate sweets", track.getString("dch_weight") + " " + track.getString("dch_mood") + " "
				+ track.getString("dch_selfrating") + " " + track.getString("dch_deviation") + " " + track.getString("dcd_deviation"));

		// A fresh dashboard reloads today's track: the weight text and the checked radio come
		// back, the chosen mood is fully opaque and the other moods are dimmed to 0.3.
		DayPlanFlipActivity again = start(DayPlanFlipActivity.class);
		assertEquals("71.5", text(again, R.id.edtWeight));
		assertTrue(((RadioButton) again.findViewById(R.id.radDeviationMinor)).isChecked());
		assertEquals(1f, again.findViewById(R.id.imgMood3).getAlpha(), 0);
		assertEquals(0.3f, again.findViewById(R.id.imgMood1).getAlpha(), 0.01);
		click(again, R.id.btnRotate);
		started(DayPlanActivity.class);
	}

	@Test
	public void dayPlanShowsPendingItemsMealsAndHerbsAndPagesDays() throws Exception {
		// Saves a profile with an empty mobile number so that the day plan shows its missing-field
		// warning.
		call("https://portal.app.example/index.php/customer/dashboard/updateUserPersonalInfo",
				new JSONObject().put("user_firstname", "Asha").put("mobile", ""));
		String meals = "https://portal.mealplanner.example/index.php/customer/dashboard/getMealForDay/";
		// Days 1 and 2 are fetched directly, to serve as the expected content.
		JSONObject day1 = new JSONObject(call(meals + "1", null));
		JSONObject day2 = new JSONObject(call(meals + "2", null));
		DayPlanActivity d = start(DayPlanActivity.class);
		settle();
		assertTrue(dialogText().contains("Missing: mobile number"));
		assertEquals(day1.getString("quotation"), text(d, R.id.txtQuotation));

		click(d, R.id.layoutEarly);
		// Meals are joined with '+'. Prefixing "Meal+" and splitting gives the heading followed by
		// each item, and "Herb" with day 1's first herb completes the early block's texts.
		List<String> early = new ArrayList<String>(Arrays.asList(("Meal+" + day1.getJSONObject("meals").getString("1")).split("\\+")));
		early.add("Herb");
		early.add(day1.getJSONObject("herbs").getString("1"));
		assertEquals(early, texts(d.findViewById(R.id.linear1)));

		click(d, R.id.btn2);
		settle();
		// Choosing day 2 collapses day 1's expanded block.
		assertEquals(View.GONE, visibility(d.getWindow().getDecorView(), R.id.linear1));
		click(d, R.id.layoutBreakfast);
		// Day 2 has no herb for slot 2, so its breakfast block holds only the meal heading and
		// items.
		assertTrue(day2.isNull("herbs") || day2.getJSONObject("herbs").isNull("2"));
		assertEquals(Arrays.asList(("Meal+" + day2.getJSONObject("meals").getString("2")).split("\\+")), texts(d.findViewById(R.id.linear2)));

		// The arrows page the day buttons in fives: right shows 6 to 10, left returns to 1 to 5,
		// and on the first page the left arrow is hidden.
		click(d, R.id.btnRightArrow);
		assertEquals("6 10", text(d, R.id.btn1) + " " + text(d, R.id.btn5));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btnLeftArrow).getVisibility());
		click(d, R.id.btnLeftArrow);
		assertEquals("1 5", text(d, R.id.btn1) + " " + text(d, R.id.btn5));
		assertEquals(View.GONE, d.findViewById(R.id.btnLeftArrow).getVisibility());

		click(d, R.id.btnRotate);
		started(DayPlanFlipActivity.class);
		assertEquals(-1, DayPlanActivity.difference);
	}

	@Test
	public void progressListsTheSavedTracksWithSmileysAndColours() throws Exception {
		// Posts one track for today through the same JSON builder that the app uses, so the
		// progress list has exactly that row.
		HealthDTO dto = new HealthDTO();
		dto.setDate(day(0, "yyyy-MM-dd"));
		dto.setWeight("70.5");
		dto.setMood("4");
		dto.setSelfrating("5");
		dto.setPromise("1");
		dto.setPhyactivity("1");
		dto.setDeviationImage("1");
		call("https://portal.app.example/index.php/customer/dashboard/saveUserHealthTrack", new DayPlanOperation().getJsonForHealthTrack(dto));

		ProgressActivity p = start(ProgressActivity.class);
		settle();
		View list = p.findViewById(R.id.listProgress);
		assertEquals(1, count(list));
		View row = row(list, 0);
		// The row texts are the serial number, the date, the weight, and "Yes" for promise "1".
		assertEquals(Arrays.asList("1", day(0, "yyyy-MM-dd"), "70.5", "Yes"), texts(row));
		// Mood 4 maps to unselected_smile_3 and rating 5 maps to unselected_smile2_4, so each
		// drawable's number is the stored value less one.
		assertEquals(R.drawable.unselected_smile_3, shadowOf(((ImageView) row.findViewById(R.id.imgMood)).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.unselected_smile2_4, shadowOf(((ImageView) row.findViewById(R.id.imgSelfrating)).getBackground()).getCreatedFromResId());
		// Activity "1" is painted #4da24d and deviation "1" is painted #f7bb4d, the same colours
		// that the calendar adapters use.
		assertEquals(Color.parseColor("#4da24d"), ((ColorDrawable) row.findViewById(R.id.txtPhyActivity).getBackground()).getColor());
		assertEquals(Color.parseColor("#f7bb4d"), ((ColorDrawable) row.findViewById(R.id.txtDeviation).getBackground()).getColor());
	}

	@Test
	public void dietPlanShowsTodaysEntryAndPagesByDate() throws Exception {
		JSONArray plan = new JSONArray(call("https://portal.dietapp.example/index.php/customer/dashboard/getDietPlane", null));
		// The portal's plan must start with today, since the screen opens on today's entry.
		assertEquals(day(0, "yyyy-MM-dd"), plan.getJSONObject(0).getString("date_assign"));
		DietPlan d = start(DietPlan.class);
		settle();
		View root = d.getWindow().getDecorView();
		// The date shows as a two-digit day, a month word and the year.
		assertTrue(text(d, R.id.tv_date).matches(day(0, "dd") + " \\w+ " + day(0, "yyyy")));
		assertEquals(plan.getJSONObject(0).getString("breakfast"), text(d, R.id.tv_breakfast));
		assertEquals(plan.getJSONObject(0).getString("herbs"), text(d, R.id.tv_herds));

		click(d, R.id.iv_lift); // nothing before today
		assertEquals(View.GONE, visibility(root, R.id.iv_lift));
		click(d, R.id.iv_right);
		click(d, R.id.iv_right);
		assertTrue(text(d, R.id.tv_date).startsWith(day(1, "dd") + " "));
		assertEquals(plan.getJSONObject(1).getString("breakfast"), text(d, R.id.tv_breakfast));
		// The herbs block is shown only when that day's herbs text is not empty.
		assertEquals(plan.getJSONObject(1).getString("herbs").isEmpty() ? View.GONE : View.VISIBLE, visibility(root, R.id.ll_herds));
		assertEquals(View.VISIBLE, visibility(root, R.id.iv_lift));
		// Enough further clicks to pass the last entry: the right arrow hides and the last day
		// stays shown.
		for (int i = 2; i <= plan.length(); i++)
			click(d, R.id.iv_right);
		assertEquals(View.GONE, visibility(root, R.id.iv_right));
		assertEquals(plan.getJSONObject(plan.length() - 1).getString("breakfast"), text(d, R.id.tv_breakfast));

		// Connections to a port that was just closed are refused; the old selector is restored in
		// finally so that later tests reach the portal again.
		ProxySelector direct = ProxySelector.getDefault();
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", closed.getLocalPort()))); // no reply
		try {
			DietPlan offline = start(DietPlan.class);
			settle();
			click(offline, R.id.iv_right); // no plan was loaded: the arrow does nothing
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	@Test
	public void notificationsListMessagesAndOpenFirstOnPushLaunch() {
		Notification n = start(Notification.class);
		settle();
		View list = n.findViewById(R.id.rv_notification);
		// Exactly one notification must be listed, and the "no result" text must stay hidden.
		assertEquals(1, count(list));
		assertTrue(texts(row(list, 0)).get(1).startsWith("Welcome Asha!"));
		assertEquals(View.GONE, visibility(n.getWindow().getDecorView(), R.id.tv_notresult));

		// A push launch through the splash screen with a notifyId extra must open both the main
		// screen and the notification list.
		start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("com.seltebex.notifyId", "7"));
		started(Notification.class); // started last, so on top of the main screen
		started(MainActivity.class);
	}

	@Test
	public void chatShowsWelcomeSendsAMessageAndRefreshesEveryTenSeconds() {
		ChatActivity c = start(ChatActivity.class);
		View list = c.findViewById(R.id.rvChat);
		// The first row's first two texts are the sender name and the welcome message.
		assertEquals(Arrays.asList("SelteBex", "Welcome to SelteBex Chat.:-)"), texts(row(list, 0)).subList(0, 2));
		type(c, R.id.etChatEntry, "Hello coach");
		assertEquals(View.VISIBLE, c.findViewById(R.id.imgSend).getVisibility());
		click(c, R.id.imgSend);
		// Sending is asynchronous, so the test waits for the user's own row, shown in the flUsear
		// frame.
		waitUntil(() -> count(list) == 2);
		View mine = row(list, 1);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.flUsear).getVisibility());
		assertTrue(texts(mine).contains("Hello coach"));

		// A second chat screen must load the saved history of two rows.
		ChatActivity again = start(ChatActivity.class);
		View history = again.findViewById(R.id.rvChat);
		waitUntil(() -> count(history) == 2);
		ChatItems answer = new ChatItems();
		answer.setSent_by("coach@seltebex.example");
		answer.setMsg("Hi Asha, how was the walk?");
		answer.setTime("now");
		// A reply written straight to this user's chat node shows up only after the ten-second
		// poll, as a third row in the flOther frame.
		FirebaseDatabase.getInstance().getReference().child("Chat").child(userId).push().setValue(answer, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitUntil(() -> count(history) == 3);
		View theirs = row(history, 2);
		assertEquals(View.VISIBLE, theirs.findViewById(R.id.flOther).getVisibility());
		assertTrue(texts(theirs).contains("Hi Asha, how was the walk?"));
	}

	@Test
	public void chatStampsEachMessagePollsOnlyWhileShownAndNeverDoubles() throws Exception {
		// A controller is used so that the test can pause and resume the screen directly.
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class).setup();
		View list = c.get().findViewById(R.id.rvChat);
		Thread.sleep(1100); // times are shown to the second
		type(c.get(), R.id.etChatEntry, "Hello coach");
		click(c.get(), R.id.imgSend);
		waitUntil(() -> count(list) == 2);
		TextView opened = (TextView) row(list, 0).findViewById(R.id.tvChatTime), sent = (TextView) row(list, 1).findViewById(R.id.tvChatTime);
		assertNotEquals(opened.getText().toString(), sent.getText().toString());

		// After pause, resume and pause, no poll may still be scheduled, or the reply below would
		// appear while the screen is hidden.
		c.pause().resume().pause();
		ChatItems answer = new ChatItems();
		answer.setSent_by("coach@seltebex.example");
		answer.setMsg("Hi Asha");
		FirebaseDatabase.getInstance().getReference().child("Chat").child(userId).push().setValue(answer, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(2, count(list)); // not polled while paused
		c.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Once resumed, the next ten-second tick picks up the reply.
		waitUntil(() -> count(list) == 3);

		c.get().getChatList(); // two queries pending at once
		c.get().getChatList();
		shadowOf(Looper.getMainLooper()).idle();
		// Two overlapping queries over the same history must still leave three rows, not append
		// the reply twice.
		assertEquals(3, count(list));
	}
}
