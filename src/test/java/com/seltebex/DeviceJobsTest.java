/*
 * Covers the smart scale, reports, glucose entry and glucose analysis. Each test drives real
 * screens, gets past the portal login through AppTest, and checks both what is shown and what was
 * stored. Scale tests feed readings through the scale.* system properties and expect the app to
 * write the profile it sends to scale.profile. Report tests seed HealthDTO rows directly. Glucose
 * tests go through the screens or the portal URLs and read the results back from the portal.
 * Because system properties and the default time zone are shared by the whole JVM, every test that
 * sets them clears or restores them in a finally block.
 */
package com.seltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.seltebex.controller.calender.CalenderView;
import com.seltebex.controller.device.BLEWeight;
import com.seltebex.controller.device.EQIWeight;
import com.seltebex.controller.device.SearchingBleDevices;
import com.seltebex.controller.deviceprogress.DisplayProgress;
import com.seltebex.controller.deviceprogressreport.Report;
import com.seltebex.controller.entry.Analysis;
import com.seltebex.controller.entry.NewEntryActivity;
import com.seltebex.controller.entry.SelectTimePeriod;
import com.seltebex.controller.main.MainActivity;
import com.seltebex.model.dayplan.HealthDTO;
import com.seltebex.utils.SPreference;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Smart scale, reports, glucose entry, glucose analysis. */
public class DeviceJobsTest extends AppTest {

	/**
	 * Index for index, these keys match the values array in the scale test; type 2 leads to
	 * BLEWeight and type 9 to EQIWeight.
	 */
	private static final String[] SCALE = {"scale.type", "scale.address", "scale.weight", "scale.fat", "scale.hydration", "scale.bone", "scale.muscle"};

	/**
	 * Zero-padded in the US locale, so two days back from the first of a month lands in the month
	 * before, e.g. yyyy-MM-30.
	 */
	private static String date(int daysBack) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysBack);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	@Test
	public void scaleIsFoundReadSavedAndShownWithItsBmiBand() throws Exception {
		// The weight 725 is shown as 72.5 kg and the others are divided by ten the same way, e.g.
		// 215 becomes a fat value of 21.5.
		String[] values = {"2", "AA:BB:CC:DD:EE:FF", "725", "215", "551", "31", "402"};
		for (int i = 0; i < SCALE.length; i++)
			System.setProperty(SCALE[i], values[i]);
		try {
			SPreference.getinstance().setHeight(app, "175");
			SPreference.getinstance().setDob(app, "1990-5-17");
			SPreference.getinstance().setGender(app, "1");
			SearchingBleDevices search = start(SearchingBleDevices.class);
			BLEWeight scale = follow(BLEWeight.class);
			assertEquals("Device Connected", text(search, R.id.textView2));
			waitUntil(() -> text(scale, R.id.tv_Weight).equals("72.5 kg"));
			// The profile is "height,age,sex". Age is the current year minus 1990, so someone born
			// in 1990-5-17 is counted a full year older even before their birthday.
			String age = "," + (Calendar.getInstance().get(Calendar.YEAR) - 1990) + ",1";
			assertEquals("175" + age, System.getProperty("scale.profile"));
			// 5 ft 6 in, as a sign-up in feet stores it; "send profile" sends the whole cm.
			SPreference.getinstance().setHeight(app, "167.64000000000001");
			click(scale, R.id.btn_Cancel);
			settle();
			assertEquals("167" + age, System.getProperty("scale.profile"));
			SPreference.getinstance().setHeight(app, "175");
			click(scale, R.id.btn_Save);
			settle();
			// The message must start with today's date in yyyy-MM-dd, the form the HealthDTO row
			// is looked up by below.
			assertTrue(dialogText().startsWith("Health track saved for " + date(0) + ". Done\n"));
			HealthDTO row = new HealthDTO();
			assertTrue(row.getByDate(date(0)));
			assertEquals(Arrays.asList("72.5", "21.5", "55.1", "3.1", "40.2"),
					Arrays.asList(row.getWeight(), row.getFat(), row.getHydration(), row.getBonedensity(), row.getMuscle_mass()));

			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			DisplayProgress shown = follow(DisplayProgress.class);
			assertEquals("72.5 kg 21.5% 3.1% 40.2%", text(shown, R.id.tv_Weight) + " " + text(shown, R.id.tv_BodyFatValue)
					+ " " + text(shown, R.id.tv_BoneWeightValue) + " " + text(shown, R.id.tv_MuscaleMassValue));
			// BMI 72.5 / (1.75 × 1.75) = 72.5 / 3.0625 = 23.673, shown with two decimals as 23.67.
			assertEquals("23.67", text(shown, R.id.tv_BMI2));

			System.setProperty("scale.type", "9");
			System.clearProperty("scale.profile");
			// Empties the local track so the EQI save checked below must create today's row anew.
			HealthDTO.clear();
			start(SearchingBleDevices.class);
			EQIWeight eqi = follow(EQIWeight.class);
			waitUntil(() -> text(eqi, R.id.tv_Weight).equals("72.5 kg"));
			assertEquals("175" + age, System.getProperty("scale.profile"));
			// Cleared so the following Cancel is seen to send the profile again, this time with
			// height 175.
			System.clearProperty("scale.profile");
			click(eqi, R.id.btn_Cancel);
			settle();
			assertEquals("175" + age, System.getProperty("scale.profile"));
			click(eqi, R.id.btn_Save);
			settle();
			assertTrue(row.getByDate(date(0)));
			assertEquals("0", row.getDeviationImage());

			// The details dialog sends the sex picked last, and opens on male again.
			int[][] picks = {{R.id.radFemale, R.id.radMale, R.id.radFemale}, {}};
			// Pass 0 picks female, male, female and expects sex 0; pass 1 picks nothing and
			// expects 1, so the dialog resets to male and male sends 1.
			for (int i = 0; i < picks.length; i++) {
				click(eqi, R.id.btn_GetFat);
				Dialog details = ShadowDialog.getLatestDialog();
				for (int id : picks[i])
					details.findViewById(id).performClick();
				((EditText) details.findViewById(R.id.edtMeter1)).setText("170");
				((EditText) details.findViewById(R.id.edtAge)).setText("40");
				details.findViewById(R.id.btnCalculateBmr).performClick();
				settle();
				assertEquals("170,40," + i, System.getProperty("scale.profile"));
			}
		} finally {
			// Runs even after a failed assertion, so no later test sees a scale.
			for (String key : SCALE)
				System.clearProperty(key);
			System.clearProperty("scale.profile");
		}
	}

	@Test
	public void scaleSearchEndsWithItsScreen() {
		// Back press and a full teardown; the screen's return to MainActivity is consumed by
		// started below.
		ActivityController<SearchingBleDevices> search = Robolectric.buildActivity(SearchingBleDevices.class).setup();
		search.get().onBackPressed();
		search.pause().stop().destroy();
		started(MainActivity.class);
		System.setProperty("scale.type", "2");
		System.setProperty("scale.address", "AA:BB:CC:DD:EE:FF");
		try {
			// The scale is made visible only after the teardown, and eleven idle seconds cover a
			// whole scan period; a search left running would start a scale screen here.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // past a scan period
			assertNull(shadowOf(app).peekNextStartedActivity());
		} finally {
			for (String key : SCALE)
				System.clearProperty(key);
		}
	}

	/**
	 * Finds the grid item whose value equals the yyyy-MM-dd string; a date outside the shown month
	 * throws.
	 */
	private static View cell(GridView grid, String date) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (date.equals(grid.getAdapter().getItem(i)))
				return grid.getAdapter().getView(i, null, grid);
		throw new AssertionError("no cell for " + date);
	}

	/**
	 * A background that is not a plain colour counts as transparent, i.e. unmarked.
	 */
	private static int colour(View v) {
		return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : Color.TRANSPARENT;
	}

	@Test
	public void reportsShowWeightDeviationActivityAndMoodFromTheLocalTrack() {
		// Columns are date, weight, mood, deviation, activity, for two days ago through today.
		String[][] days = {{date(2), "74", "2", "0", "1"}, {date(1), "73.2", "4", "1", "0"}, {date(0), "72.5", "4", "2", "1"}};
		for (String[] d : days) {
			HealthDTO dto = new HealthDTO();
			dto.setDate(d[0]);
			dto.setWeight(d[1]);
			dto.setMood(d[2]);
			dto.setDeviationImage(d[3]);
			dto.setPhyactivity(d[4]);
			dto.insert();
		}
		Report r = start(Report.class);
		waitUntil(() -> r.findViewById(R.id.lv_Weight) != null && count(r.findViewById(R.id.lv_Weight)) > 0);
		View week = r.findViewById(R.id.lv_Weight);
		// Newest first. Item 1 of each row is the weight, and 74 is shown as 74.0.
		assertEquals("72.5 73.2 74.0", texts(row(week, 0)).get(1) + " " + texts(row(week, 1)).get(1) + " " + texts(row(week, 2)).get(1));
		click(r, R.id.btn_Last30Day);
		waitUntil(() -> r.findViewById(R.id.tv3) != null);
		// (74 − 72.5) / 74 = 2.03 %, shown with one decimal as 2.0%.
		assertEquals("Weight Loss = 2.0%", text(r, R.id.tv3));
		click(r, R.id.btn_OverAll);
		waitUntil(() -> r.findViewById(R.id.tv1) != null && text(r, R.id.tv1).startsWith("Initial"));
		assertEquals("Initial Weight = 74.0", text(r, R.id.tv1));

		click(r, R.id.btn_Deviation);
		waitUntil(() -> r.findViewById(R.id.gridMonth) != null);
		GridView deviation = (GridView) r.findViewById(R.id.gridMonth);
		assertEquals(Color.parseColor("#ff2424"), colour(cell(deviation, date(0))));
		click(r, R.id.btn_OverAll);
		waitUntil(() -> r.findViewById(R.id.tv2) != null);
		// 66.67% is 2 of the 3 seeded days.
		assertEquals("Deviation = 66.67%", text(r, R.id.tv1));
		assertEquals("No of days elapsed since initiation = 3", text(r, R.id.tv2));

		click(r, R.id.btn_Activity);
		waitUntil(() -> r.findViewById(R.id.gridMonth) != null);
		GridView activity = (GridView) r.findViewById(R.id.gridMonth);
		assertEquals(Color.parseColor("#4da24d"), colour(cell(activity, date(0))));
		// The grid holds only the current month, so on the 1st yesterday has no cell and this
		// check is skipped.
		if (date(1).substring(0, 7).equals(date(0).substring(0, 7)))
			assertEquals(Color.TRANSPARENT, colour(cell(activity, date(1))));

		click(r, R.id.btn_Mood);
		waitUntil(() -> r.findViewById(R.id.gridview) != null);
		ImageView mark = (ImageView) cell((GridView) r.findViewById(R.id.gridview), date(0)).findViewById(R.id.ivCalendarMark);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals(R.drawable.unselected_smile_3, shadowOf(mark.getDrawable()).getCreatedFromResId());
		click(r, R.id.btn_overall_data);
		View moods = r.findViewById(R.id.lv_moods);
		// Moods 2, 4, 4 give one day of one mood and two days of the other.
		assertEquals("[1 Days, 2 Days]", Arrays.asList(texts(row(moods, 0)).get(0), texts(row(moods, 1)).get(0)).toString());
	}

	@Test
	public void reportTabsTakeTheirPartsAlongAndCountWholeDays() {
		TimeZone zone = TimeZone.getDefault();
		// In New York 2024-03-10 is a 23-hour day, so elapsed days must be counted as calendar
		// days; dividing milliseconds would give just under 3.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			for (String day : new String[] {"2024-03-09", "2024-03-10", "2024-03-11"}) { // clocks went forward on the 10th
				HealthDTO dto = new HealthDTO();
				dto.setDate(day);
				dto.setWeight("70");
				dto.setMood("3");
				dto.setDeviationImage("1");
				dto.setPhyactivity("1");
				dto.insert();
			}
			Report r = start(Report.class);
			// A tab's week list or calendar goes with the tab.
			for (int tab : new int[] {R.id.btn_Weight, R.id.btn_Deviation, R.id.btn_Activity}) {
				click(r, tab);
				settle();
				click(r, R.id.btn_Mood);
				settle();
				// The Mood tab must replace the previous tab's week list or calendar rather than
				// add a second fragment.
				assertEquals(1, r.getSupportFragmentManager().getFragments().size());
			}
			for (int tab : new int[] {R.id.btn_Deviation, R.id.btn_Activity}) {
				click(r, tab);
				waitUntil(() -> r.findViewById(R.id.gridMonth) != null);
				click(r, R.id.btn_OverAll);
				waitUntil(() -> r.findViewById(R.id.tv2) != null);
				// Every seeded day has deviation 1 and activity 1, so both tabs report 100.00%.
				assertTrue(text(r, R.id.tv1), text(r, R.id.tv1).endsWith(" = 100.00%"));
				assertEquals("No of days elapsed since initiation = 3", text(r, R.id.tv2));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Starts the activity the screen asked a result of, lets act work on it and hands its result back. */
	private <T extends Activity> void result(Activity from, Class<T> cls, Consumer<T> act) {
		// Takes the request the screen made with startActivityForResult, plays it out and delivers
		// the result, as the system would on return.
		ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
		T screen = start(cls, asked.intent);
		act.accept(screen);
		assertTrue(screen.isFinishing());
		shadowOf(from).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void glucoseEntryIsSavedWithPeriodDateAndMedication() throws Exception {
		NewEntryActivity e = start(NewEntryActivity.class);
		// 95.5 is entered before a period exists; the green ring after the pick shows it was
		// graded again.
		type(e, R.id.entry_in_mg_dl, "95.5"); // a decimal reading, graded again when the period is picked
		click(e, R.id.save);
		assertEquals("Select Time Period", ShadowToast.getTextOfLatestToast());
		click(e, R.id.select_time_period_tv);
		result(e, SelectTimePeriod.class, s -> row(s.findViewById(R.id.time_period_list), 0).performClick());
		assertEquals("Before Breakfast", text(e, R.id.select_time_period_tv));
		assertEquals(View.VISIBLE, e.findViewById(R.id.ring_view).getVisibility());
		assertEquals(R.drawable.ring_bg_green, shadowOf(e.findViewById(R.id.ring_view).getBackground()).getCreatedFromResId());
		// Before breakfast: below 70 low, 70 to 100 normal, above 100 high.
		String[] readings = {"69", "100", "101"};
		int[] rings = {R.drawable.ring_bg, R.drawable.ring_bg_green, R.drawable.ring_bg_red};
		for (int i = 0; i < readings.length; i++) {
			type(e, R.id.entry_in_mg_dl, readings[i]);
			assertEquals(readings[i], rings[i], shadowOf(e.findViewById(R.id.ring_view).getBackground()).getCreatedFromResId());
		}
		type(e, R.id.entry_in_mg_dl, "95");

		Calendar c = Calendar.getInstance();
		// Not zero-padded (month 6 gives yyyy-6-3), which is the form the date view and the portal
		// data use.
		String day3 = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-3";
		click(e, R.id.calendar);
		result(e, CalenderView.class, v -> {
			((DatePicker) v.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 3);
			click(v, R.id.btnDateOk);
		});
		assertEquals(day3, text(e, R.id.date_tv));
		click(e, R.id.oral_medication);
		click(e, R.id.insulin);
		click(e, R.id.save);
		waitUntil(() -> "Successfully Saved".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(e, R.id.entry_in_mg_dl));

		// Reads the saved entry back through the same month query the analysis screen uses.
		JSONObject data = new JSONObject(call(analysisUrl(c), null)).getJSONArray("data").getJSONObject(0);
		assertEquals(day3 + " 95 Before Breakfast Oral Medication,insulin", data.getString("date") + " " + data.getString("value")
				+ " " + data.getString("stp") + " " + data.getJSONArray("medical").getString(0));
	}

	private static String analysisUrl(Calendar c) {
		String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(c.getTime());
		// Spans the first to the last day of the month, e.g. 28 in a non-leap February.
		return "https://portal.example/index.php/customer/dashboard/glucoseAnalysis?start_date=" + month + "-01&end_date="
				+ month + "-" + c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void glucoseAnalysisSummarisesTheMonthAndPages() {
		Calendar c = Calendar.getInstance();
		String month = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-";
		String entry = "https://portal.glucose.example/index.php/customer/dashboard/getPatientdetails";
		// Each test's user is new, so these three readings, 65 low, 95 normal and 180 high, are
		// the month's only entries.
		call(entry + "?user_id=" + userId + "&value=65&date=" + month + "2&time=7:30:00&stp=Random&email=" + email + "&medical=", null);
		call(entry + "?user_id=" + userId + "&value=95&date=" + month + "3&time=7:30:00&stp=Before%20Breakfast&email=" + email + "&medical=insulin", null);
		call(entry + "?user_id=" + userId + "&value=180&date=" + month + "4&time=13:30:00&stp=After%20Lunch&email=" + email + "&medical=", null);

		NewEntryActivity e = start(NewEntryActivity.class);
		click(e, R.id.report);
		Analysis a = follow(Analysis.class);
		settle();
		assertEquals("Highs \n1 Normal \n1 Lows \n1", text(a, R.id.tv_high) + " " + text(a, R.id.tv_normal) + " " + text(a, R.id.tv_low));
		assertEquals("Highest \n180 mg/dL Lowest \n65 mg/dL", text(a, R.id.tv_highest) + " " + text(a, R.id.tv_lowest));
		View list = a.findViewById(R.id.list);
		// One row per day of the month, so row 2 is day 3 and row 3 is day 4.
		assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), count(list));
		assertEquals(Arrays.asList("3", new SimpleDateFormat("EEEE", Locale.US).format(date(c, 3)), "95", "Before Breakfast"),
				texts(row(list, 2)).subList(0, 4));
		assertEquals(a.getResources().getColor(R.color.normal), colour(row(list, 2).findViewById(R.id.text_reading)));
		assertEquals(a.getResources().getColor(R.color.high), colour(row(list, 3).findViewById(R.id.text_reading)));

		click(a, R.id.tv_prev);
		settle();
		c.add(Calendar.MONTH, -1);
		assertEquals(new SimpleDateFormat("MMMM", Locale.US).format(c.getTime()), text(a, R.id.tv_month));
		// The previous month has no entries for this user, so its count falls to 0 while the list
		// still has one row per day.
		assertEquals("Normal \n0", text(a, R.id.tv_normal));
		assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), count(list));
	}

	@Test
	public void glucoseAnalysisClosedWhileLoadingLeavesNoDialog() throws Exception {
		ProxySelector direct = ProxySelector.getDefault();
		// Port 0 takes any free port; connections are accepted into the backlog but get no reply,
		// so the load stays in progress.
		try (ServerSocket silent = new ServerSocket(0)) { // takes the request, never answers
			ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", silent.getLocalPort())));
			ActivityController<Analysis> screen = Robolectric.buildActivity(Analysis.class, new Intent(app, Analysis.class)).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Destroying the screen while it loads must dismiss the loading dialog.
			screen.pause().stop().destroy();
			assertFalse(loading.isShowing());
			// Closing the socket makes the hanging request fail so the background load finishes
			// inside the test.
			silent.close();
			waitUntil(() -> ShadowDialog.getLatestDialog() != loading); // the load has ended
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	private static Date date(Calendar month, int day) {
		// Cloned so the caller's calendar keeps its day.
		Calendar c = (Calendar) month.clone();
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}
}
