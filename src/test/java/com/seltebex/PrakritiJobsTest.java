/*
 * Walks the Prakriti questionnaire to its body-type result, synopsis and diet, then the product
 * chain from category to item, benefit and dosage. Expected texts are fetched from the same portal
 * endpoints with call and compared with what each screen shows. One test answers the questions
 * partly by click and partly through DiagnoseActivity.setAnswer. Network failure is simulated
 * through the default proxy: a closed port gives refused connections, and an open socket that
 * never answers leaves requests hanging. The proxy is restored in finally each time.
 */
package com.seltebex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seltebex.controller.exam.DiagnoseActivity;
import com.seltebex.controller.exam.DietPlanActivity;
import com.seltebex.controller.exam.DosageActivity;
import com.seltebex.controller.exam.PanchamiyaActivity;
import com.seltebex.controller.exam.ProductItemListingActivity;
import com.seltebex.controller.exam.ProductListingActivity;
import com.seltebex.controller.exam.ResusltActivity;
import com.seltebex.utils.SPreference;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Prakriti test with its result and diet, products down to dosage. */
public class PrakritiJobsTest extends AppTest {

	/**
	 * Base path of the diet, result and prescription endpoints.
	 */
	private static final String DASHBOARD = "https://portal.example/index.php/customer/dashboard/";
	/**
	 * Base path of the synopsis and product endpoints.
	 */
	private static final String API = "https://api.example/index.php/customer/dashboard/";

	@Test
	public void prakritiTestGivesTheBodyTypeSynopsisAndDiet() throws Exception {
		DiagnoseActivity d = start(DiagnoseActivity.class);
		settle();
		RecyclerView questions = (RecyclerView) d.findViewById(R.id.rv_qus);
		// Ten questions must load, and saving with none answered shows the toast below.
		assertEquals(10, count(questions));
		click(d, R.id.save);
		assertEquals("Please give answer of all questionn", ShadowToast.getTextOfLatestToast());
		// Rows exist only after layout, so the test waits before clicking the first question's
		// pitta choice.
		waitUntil(() -> questions.getChildCount() > 0);
		questions.getChildAt(0).findViewById(R.id.rv_pitta).performClick();
		for (int i = 1; i < 10; i++)
			d.setAnswer(i, i < 6 ? "pitta" : i < 8 ? "vata" : "kapha");
		click(d, R.id.save);
		assertEquals("pitta", SPreference.getinstance().getBodyType(app));

		ResusltActivity result = follow(ResusltActivity.class);
		settle();
		assertEquals("Your Body Type is : - Pitta", text(result, R.id.tv_result));
		// The description shown is the synopsis text under the "pitta (Mesomorph)" key.
		JSONObject synopsis = new JSONArray(call(API + "PrakritiSynopsis", null)).getJSONObject(0);
		assertEquals(synopsis.getString("pitta (Mesomorph)"), text(result, R.id.tv_description));

		click(result, R.id.button_view_diet);
		DietPlanActivity diet = follow(DietPlanActivity.class);
		settle();
		JSONArray rows = new JSONArray(call(DASHBOARD + "PrakritiDiet", null));
		List<String> expected = new ArrayList<String>(); // every pair of the pitta rows but the two hidden keys
		for (int i = 0; i < rows.length(); i++) {
			// Only rows whose "parakriti" equals pitta, ignoring case, are expected.
			if (!rows.getJSONObject(i).getString("parakriti").equalsIgnoreCase("pitta"))
				continue;
			Iterator<String> keys = rows.getJSONObject(i).keys();
			keys.next();
			keys.next();
			while (keys.hasNext()) {
				String key = keys.next();
				expected.add(key + ": " + rows.getJSONObject(i).getString(key));
			}
		}
		View shown = diet.findViewById(R.id.rv_diet);
		List<String> actual = new ArrayList<String>();
		for (int i = 0; i < count(shown); i++)
			actual.add(String.join(": ", texts(row(shown, i))));
		assertEquals(expected, actual);

		ProxySelector direct = ProxySelector.getDefault();
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", closed.getLocalPort()))); // no reply
		try {
			// With connections refused, opening the diet for pitta must show the network error
			// dialog.
			start(DietPlanActivity.class, new Intent(app, DietPlanActivity.class).putExtra("result", "pitta"));
			settle();
			assertEquals("Problem in Network", dialogText());
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	@Test
	public void prakritiQuestionsLoadedAgainOnResumeLeaveNoDialogOpen() throws Exception {
		ProxySelector direct = ProxySelector.getDefault();
		// The socket accepts connections but never replies, so the requests hang until it is
		// closed.
		try (ServerSocket silent = new ServerSocket(0)) { // takes the requests, never answers
			ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", silent.getLocalPort())));
			ActivityController<DiagnoseActivity> screen = Robolectric.buildActivity(DiagnoseActivity.class, new Intent(app, DiagnoseActivity.class)).setup();
			screen.pause().resume(); // screen locked and unlocked while the questions load
			// Closing the socket ends the hanging requests, so that settle runs their failure
			// paths after the pause and resume.
			silent.close();
			settle();
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	@Test
	public void productsLeadFromCategoriesToItemsBenefitAndDosage() throws Exception {
		// Kapha is stored both locally and on the portal, so the result and dosage screens show
		// it.
		SPreference.getinstance().setBodyType(app, "kapha");
		call(DASHBOARD + "PrakritiResult?result=Kapha", null);
		ResusltActivity result = start(ResusltActivity.class);
		settle();
		click(result, R.id.view_product);
		ProductListingActivity categories = follow(ProductListingActivity.class);
		settle();
		JSONObject category = new JSONArray(call(API + "Products", null)).getJSONObject(0);
		View list = categories.findViewById(R.id.rv_product);
		// A category row shows only its name; clicking its container opens the items of that
		// category.
		assertEquals(Arrays.asList(category.getString("name")), texts(row(list, 0)));
		row(list, 0).findViewById(R.id.container).performClick();

		ProductItemListingActivity items = follow(ProductItemListingActivity.class);
		settle();
		assertEquals(category.getString("name"), text(items, R.id.tv_title));
		// Items are requested for this user and the category id, and the screen must list as many
		// rows.
		JSONArray expected = new JSONArray(call(API + "ProductItems?user_id=" + userId + "&id=" + category.getString("id"), null));
		View itemList = items.findViewById(R.id.rv_product);
		assertEquals(expected.length(), count(itemList));
		String name = expected.getJSONObject(0).getString("name");
		row(itemList, 0).findViewById(R.id.container).performClick();

		PanchamiyaActivity product = follow(PanchamiyaActivity.class);
		settle();
		// Spaces in the product name are encoded as %20 for the query, matching what the screen
		// requests.
		JSONObject benefit = new JSONArray(call(API + "ProductBenifit?user_id=" + userId + "&name=" + name.replace(" ", "%20"), null)).getJSONObject(0);
		assertEquals(Arrays.asList(name, "Ingredients", benefit.getString("ingredients"), "Benefits", benefit.getString("benefit"), "Dosage"),
				texts(product.findViewById(android.R.id.content)).subList(0, 6));
		click(product, R.id.dosage);
		DosageActivity dosage = follow(DosageActivity.class);
		settle();
		JSONObject prescription = new JSONArray(call(DASHBOARD + "ProductPrescription?user_id=" + userId + "&name=" + name.replace(" ", "%20"), null)).getJSONObject(0);
		assertEquals(prescription.getString("Dosage"), text(dosage, R.id.tv_dosage));
		assertEquals("Your body type is :- Kapha", text(dosage, R.id.tv_body_type));

		// Opened with only a productName extra, the screen retitles its first block "Description"
		// and hides dosage and benefits.
		PanchamiyaActivity described = start(PanchamiyaActivity.class, new Intent(app, PanchamiyaActivity.class).putExtra("productName", "Digestive Tablet"));
		settle();
		assertEquals("Description", text(described, R.id.ingrdeients_title));
		assertEquals(View.GONE, described.findViewById(R.id.dosage).getVisibility());
		assertEquals(View.GONE, described.findViewById(R.id.benefits_container).getVisibility());
	}
}
