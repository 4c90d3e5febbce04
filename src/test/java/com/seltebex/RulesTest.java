/*
 * Checks the parsing, layout and storage rules behind the screens without contacting the portal.
 * It covers splitting meals and herbs and building the health-track JSON, matching favourite ids
 * in recipes, and the request and response shapes of the tools. It also covers how the calendar
 * adapters lay out a month and colour listed days, how the cookie store persists and expires
 * cookies across instances, the date helpers, and that the pie-chart library's resource ids agree
 * with the app's own table. Each check uses hand-written JSON or dates, so the expected values
 * follow directly from the inputs.
 */
package com.seltebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltebex.controller.deviceprogressreport.ActivityCalendarAdapter;
import com.seltebex.controller.deviceprogressreport.CalendarAdapter;
import com.seltebex.controller.deviceprogressreport.DeviationCalendarAdapter;
import com.seltebex.model.dayplan.DayPlanOperation;
import com.seltebex.model.dayplan.HealthDTO;
import com.seltebex.model.recipe.Recipe;
import com.seltebex.model.recipe.RecipeParser;
import com.seltebex.model.tools.ToolsParser;
import com.seltebex.utils.Utils;
import com.seltebex.utils.YWCookieStore;

import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on, without the portal. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * The Robolectric application context, used for the cookie store, the adapters and resource
	 * lookups.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void dayPlanOperationSplitsMealsTakesHerbsAndBuildsTheHealthTrack() throws Exception {
		DayPlanOperation op = new DayPlanOperation();
		// Seven meal strings, including empty pieces, the empty day 2, and leading and trailing
		// '+'.
		String meals = "\"meals\":{\"1\":\"a+b++c\",\"2\":\"\",\"3\":\"x\",\"4\":\"x\",\"5\":\"x\",\"6\":\"x\",\"7\":\"+y+\"}";
		List<List<String>> days = op.getMealList("{" + meals + ",\"herbs\":{\"1\":\"h1\",\"2\":\"\",\"3\":\"h3\",\"4\":\"\",\"5\":\"\",\"6\":\"\",\"7\":\"h7\"}}");
		assertEquals(7, days.size());
		// Empty pieces between, before or after '+' are dropped, so "a+b++c" gives three items and
		// "+y+" gives one.
		assertEquals(Arrays.asList("a", "b", "c"), days.get(0));
		assertEquals(Collections.emptyList(), days.get(1));
		assertEquals(Arrays.asList("y"), days.get(6));
		// Herbs are kept in day order, with empty strings included.
		assertEquals(Arrays.asList("h1", "", "h3", "", "", "", "h7"), op.herbList);

		// A null herb leaves herbList empty while the meals still parse.
		assertEquals(7, op.getMealList("{" + meals + ",\"herbs\":{\"1\":null,\"2\":\"h2\"}}").size());
		assertEquals(Collections.emptyList(), op.herbList);
		// A missing herbs object, or fewer than seven meals, yields no days at all.
		assertEquals(0, op.getMealList("{" + meals + "}").size());
		assertEquals(0, op.getMealList("{\"meals\":{\"1\":\"a\"},\"herbs\":{}}").size());

		HealthDTO dto = new HealthDTO();
		dto.setWeight("70.5");
		dto.setMood("3");
		dto.setBp("120/80");
		JSONObject track = op.getJsonForHealthTrack(dto);
		// dch_bp and dch_sugar come out empty even though bp was set, and dch_promise is absent
		// for this DTO.
		assertEquals("70.5 3  ", track.getString("dch_weight") + " " + track.getString("dch_mood") + " "
				+ track.getString("dch_bp") + " " + track.getString("dch_sugar"));
		assertFalse(track.has("dch_promise"));
	}

	@Test
	public void recipeParserMarksFavouritesByAWholeIdInTheCommaList() {
		String recipes = "\"recipes\":[{\"name\":\"Oats\\nUpma\",\"code\":\"R1\",\"Id\":\"3\"},"
				+ "{\"name\":\"Dosa\",\"code\":\"R2\",\"Id\":\"5\"},{\"name\":\"Dal\",\"code\":\"R3\",\"Id\":\"7\"}]";
		List<Recipe> list = new RecipeParser().getRecipeList("{" + recipes + ",\"favorites\":\"3,7\"}");
		// The newline inside the name is removed.
		assertEquals("OatsUpma R1 3", list.get(0).getName() + " " + list.get(0).getCode() + " " + list.get(0).getId());
		// "3,7" marks the first and third recipes.
		assertEquals("true false true", list.get(0).getFavorite() + " " + list.get(1).getFavorite() + " " + list.get(2).getFavorite());
		assertEquals("false", new RecipeParser().getRecipeList("{" + recipes + ",\"favorites\":\"\"}").get(0).getFavorite());
		// Leading and trailing commas still let 5 match.
		assertEquals("true", new RecipeParser().getRecipeList("{" + recipes + ",\"favorites\":\",5,\"}").get(1).getFavorite());
		for (String fav : new String[] {"5", "13,5,70"}) { // a lone id; ids that only end or start with 3 or 7
			list = new RecipeParser().getRecipeList("{" + recipes + ",\"favorites\":\"" + fav + "\"}");
			assertEquals(fav, "false true false", list.get(0).getFavorite() + " " + list.get(1).getFavorite() + " " + list.get(2).getFavorite());
		}
		// Without a favorites key, the parser returns no recipes.
		assertEquals(0, new RecipeParser().getRecipeList("{" + recipes + "}").size());
	}

	@Test
	public void toolsParserSendsHeightNestedAndReadsTheValueUnderItsKeyTwice() throws Exception {
		ToolsParser parser = new ToolsParser();
		// Without a gender, the height goes into a nested object with mtr and cm.
		assertEquals("{\"weight\":\"70\",\"height\":{\"mtr\":\"0\",\"cm\":\"175.26\"},\"metricHeight\":\"mtr\",\"metricWeight\":\"pound\"}",
				parser.getJsonTools("70", "0", "175.26", null, "pound").toString());
		JSONObject withGender = parser.getJsonTools("70", "1", "75.26", "Male", "kg");
		// With a gender, mtr and cm move to the top level beside it.
		assertEquals("1 75.26 Male", withGender.getString("mtr") + " " + withGender.getString("cm") + " " + withGender.getString("gender"));
		// getBmr reads the value under the key inside an object under that same key; a flat value
		// or an HTML page gives null.
		assertEquals("22.86", parser.getBmr("{\"bmi\":{\"bmi\":\"22.86\"}}", "bmi"));
		assertNull(parser.getBmr("{\"bmi\":\"22.86\"}", "bmi"));
		assertNull(parser.getBmr("<!DOCTYPE html><html></html>", "bmi"));
	}

	/**
	 * Finds the cell whose item equals the date and builds a fresh view for it, failing the test
	 * if the month has no such day.
	 */
	private View cell(CalendarAdapter adapter, String date) {
		for (int i = 0; i < adapter.getCount(); i++)
			if (date.equals(adapter.getItem(i)))
				return adapter.getView(i, null, new FrameLayout(app));
		throw new AssertionError("no cell for " + date);
	}

	/**
	 * The colour of a plain colour background, or TRANSPARENT for any other background.
	 */
	private static int colour(View v) {
		return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : Color.TRANSPARENT;
	}

	@Test
	public void calendarAdaptersLayOutTheMonthFromSundayAndMarkListedDays() {
		GregorianCalendar february = new GregorianCalendar(2024, Calendar.FEBRUARY, 20);
		CalendarAdapter mood = new CalendarAdapter(app, february);
		assertEquals(4 + 29, mood.getCount()); // 1 February 2024 is a Thursday
		// Blank cells are empty strings, and day cells hold yyyy-MM-dd dates.
		assertEquals("", mood.getItem(3));
		assertEquals("2024-02-01", mood.getItem(4));
		// A 30-day month that starts on a Sunday gets no leading blanks.
		assertEquals(30, new CalendarAdapter(app, new GregorianCalendar(2024, Calendar.SEPTEMBER, 9)).getCount());

		// Moods pair with the dates passed to setItems2 by position: "4" on the 10th shows
		// unselected_smile_3, while "9" on the 11th and the unlisted 12th show no mark.
		CalendarAdapter.mood = new ArrayList<String>(Arrays.asList("4", "9"));
		mood.setItems2(new ArrayList<String>(Arrays.asList("2024-02-10", "2024-02-11")));
		View tenth = cell(mood, "2024-02-10");
		assertEquals("10", ((TextView) tenth.findViewById(R.id.tvCalendarDay)).getText().toString());
		ImageView face = (ImageView) tenth.findViewById(R.id.ivCalendarMark);
		assertEquals(View.VISIBLE, face.getVisibility());
		assertEquals(R.drawable.unselected_smile_3, shadowOf(face.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, cell(mood, "2024-02-11").findViewById(R.id.ivCalendarMark).getVisibility());
		assertEquals(View.GONE, cell(mood, "2024-02-12").findViewById(R.id.ivCalendarMark).getVisibility());
		// mood is static, so it is emptied again to keep it from leaking into other tests.
		CalendarAdapter.mood = new ArrayList<String>();

		DeviationCalendarAdapter deviation = new DeviationCalendarAdapter(app, february);
		deviation.deviation = new ArrayList<String>(Arrays.asList("0", "1", "2"));
		deviation.setItems2(new ArrayList<String>(Arrays.asList("2024-02-01", "2024-02-02", "2024-02-03")));
		// Deviation "0" is green, "1" amber and "2" red, and an unlisted day stays transparent.
		assertEquals(Arrays.asList(Color.parseColor("#4da24d"), Color.parseColor("#f7bb4d"), Color.parseColor("#ff2424"), Color.TRANSPARENT),
				Arrays.asList(colour(cell(deviation, "2024-02-01")), colour(cell(deviation, "2024-02-02")),
						colour(cell(deviation, "2024-02-03")), colour(cell(deviation, "2024-02-04"))));

		ActivityCalendarAdapter activity = new ActivityCalendarAdapter(app, february);
		activity.setItems2(new ArrayList<String>(Arrays.asList("2024-02-29")));
		// The activity adapter paints listed days green and leaves the others transparent.
		assertEquals(Color.parseColor("#4da24d"), colour(cell(activity, "2024-02-29")));
		assertEquals(Color.TRANSPARENT, colour(cell(activity, "2024-02-28")));
	}

	@Test
	public void cookieStoreKeepsTheSessionAcrossInstancesAndHostsUntilItExpires() throws Exception {
		// Cookies are stored through the application, so every new instance sees them.
		YWCookieStore store = new YWCookieStore(app);
		HttpCookie session = new HttpCookie("ci_session", "abc");
		session.setPath("/");
		store.add(new URI("https://portal.dietapp.example/index.php/login/validateUser"), session);
		HttpCookie brief = new HttpCookie("brief", "x");
		brief.setMaxAge(1);
		store.add(new URI("https://portal.example/index.php/"), brief);
		List<HttpCookie> elsewhere = new YWCookieStore(app).get(new URI("https://api.example/index.php/customer/dashboard/Products"));
		// Both cookies come back for a third host, so the store does not match on domain.
		assertEquals(2, elsewhere.size());

		// A Set-Cookie with the same name replaces the session value, and the manager then sends
		// it to another host.
		CookieManager manager = new CookieManager(new YWCookieStore(app), CookiePolicy.ACCEPT_ALL);
		manager.put(new URI("https://portal.dietapp.example/index.php/login/validateUser"),
				Map.of("Set-Cookie", Arrays.asList("ci_session=xyz; Path=/")));
		Map<String, List<String>> sent = new CookieManager(new YWCookieStore(app), CookiePolicy.ACCEPT_ALL)
				.get(new URI("https://portal.mealplanner.example/index.php/customer/dashboard/getUserDetails"), Map.of());
		assertTrue(sent.toString(), sent.get("Cookie").toString().contains("ci_session=xyz"));

		// After more than one second, the cookie with max-age 1 has expired and only the session
		// remains.
		Thread.sleep(1100);
		assertEquals("[ci_session=xyz]", new YWCookieStore(app).getCookies().toString());
		HttpCookie ended = new HttpCookie("ci_session", "");
		ended.setMaxAge(0);
		// A cookie with max-age 0 removes the stored one of the same name.
		store.add(new URI("https://portal.dietapp.example/index.php/login/logout/data"), ended);
		assertEquals(0, new YWCookieStore(app).getCookies().size());
	}

	@Test
	public void utilsDateHelpersGiveTheFormsTheScreensMatchOn() {
		Utils u = new Utils();
		// Month bounds are built from month and year; a leap-year February ends on the 29th, and
		// December ends on the 31st.
		assertEquals("2024-02-01", u.getMonthStartDate(2, 2024));
		assertEquals("2024-02-29", u.getMonthEndDate(2, 2024));
		assertEquals("2023-12-31", u.getMonthEndDate(12, 2023));
		assertEquals("29", u.getDate(u.getMonthEndDate(2, 2024)));
		// getDate accepts padded and unpadded parts and returns the day without a leading zero;
		// text it cannot parse gives "".
		assertEquals("5 5", u.getDate("2024-3-5") + " " + u.getDate("2024-03-05"));
		assertEquals("Thursday", u.getDayByDate("2024-2-29"));
		assertEquals("", u.getDate("no date"));
		// Today's date in yyyy-MM-dd with the default locale.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Utils.getCurrentDate());
	}

	@Test
	public void pacpieResourceIdsArePinnedInTheAppsTable() throws Exception {
		// For each nested resource class of the pie-chart library, the app's class of the same
		// name must define every field with the same value, and arrays are compared element by
		// element.
		for (Class<?> lib : com.valmetra.pacpiechart.library.R.class.getClasses()) {
			Class<?> own = Class.forName("com.seltebex.R$" + lib.getSimpleName());
			for (Field f : lib.getFields()) {
				Object want = f.get(null);
				Object got = own.getField(f.getName()).get(null);
				if (want instanceof int[])
					assertArrayEquals(f.getName(), (int[]) want, (int[]) got);
				else
					assertEquals(f.getName(), want, got);
			}
		}
		// The library's ids must also resolve to the right entry names through the app's
		// resources.
		assertEquals("sliceAntiAlias", app.getResources().getResourceEntryName(com.valmetra.pacpiechart.library.R.attr.sliceAntiAlias));
		assertEquals("default_slice_color", app.getResources().getResourceEntryName(com.valmetra.pacpiechart.library.R.color.default_slice_color));
	}
}
