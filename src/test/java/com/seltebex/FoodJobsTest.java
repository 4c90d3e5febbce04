/*
 * Drives the recipe, food-finder and health-tools screens end to end through the shared AppTest
 * helpers, and checks what they show against answers read back from the portal. Each test starts a
 * screen, types and clicks, lets pending work settle, and then reads list rows or text views. The
 * recipe test also checks the local recipe store, and checks that the details still load once that
 * store is cleared. The tools test walks the BMI and BMR forms in metric units and in feet, inches
 * and pounds.
 */
package com.seltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.seltebex.controller.finder.FinderActivity;
import com.seltebex.controller.recipe.RecipeActivity;
import com.seltebex.controller.recipe.RecipeData;
import com.seltebex.controller.tools.ToolsActivity;
import com.seltebex.model.recipe.Recipe;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Recipes, food finder, tools. */
public class FoodJobsTest extends AppTest {

	/**
	 * Base path of the recipe endpoints; the list and favourite queries append their action to it.
	 */
	private static final String RECIPES = "https://portal.wellness.example/index.php/customer/recipes/";

	/**
	 * Collects the first text of each row, which on the recipe list is the name, so that a search
	 * result can be compared as one string such as "[Ragi Dosa]".
	 */
	private static List<String> names(View list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < count(list); i++)
			out.add(texts(row(list, i)).get(0));
		return out;
	}

	@Test
	public void recipesSyncSearchFavouriteAndShowDetails() throws Exception {
		// The expected count is the full portal list, so the screen must show every recipe and
		// also hold each one in the local store.
		JSONArray all = new JSONObject(call(RECIPES + "getRecipeList/data", null)).getJSONArray("recipes");
		RecipeActivity r = start(RecipeActivity.class);
		settle();
		ListView list = (ListView) r.findViewById(R.id.listRecipe);
		assertEquals(all.length(), count(list));
		assertEquals(all.length(), Recipe.getCount());

		type(r, R.id.edtSearch, "dosa");
		click(r, R.id.btnFind);
		settle();
		assertEquals("[Ragi Dosa]", names(list).toString());

		View star = row(list, 0).findViewById(R.id.imgStar);
		star.performClick();
		settle();
		assertEquals(R.drawable.blue_star, shadowOf(star.getBackground()).getCreatedFromResId());
		type(r, R.id.edtSearch, "a"); // every recipe, Ragi Dosa now a favourite
		click(r, R.id.btnFind);
		settle();
		// Asks the adapter for the Ragi Dosa row while handing it row 0's view to reuse, as a
		// scrolling list does, so the click below lands on a recycled view.
		View recycled = list.getAdapter().getView(names(list).indexOf("Ragi Dosa"), row(list, 0), list);
		recycled.findViewById(R.id.imgStar).performClick(); // the earlier row's star handler must be gone
		settle();
		// If the recycled view had kept the first row's handler, the first recipe would have
		// become a favourite; it must still read "false".
		Recipe first = new Recipe();
		assertTrue(first.getById(all.getJSONObject(0).getString("Id")));
		assertEquals("false", first.getFavorite());
		type(r, R.id.edtSearch, "");
		// With an empty search, the favourite filter must list only Ragi Dosa, and the portal's
		// favourite list must agree.
		click(r, R.id.btnFavorite);
		settle();
		assertEquals("[Ragi Dosa]", names(list).toString());
		JSONArray favourites = new JSONObject(call(RECIPES + "getRecipeList/favorite", null)).getJSONArray("recipes");
		assertEquals("Ragi Dosa", favourites.getJSONObject(0).getString("name"));

		// Opening the row leads to the details screen, which must show the name, at least one
		// ingredient view and some step text.
		list.performItemClick(row(list, 0), 0, 0);
		RecipeData details = follow(RecipeData.class);
		settle();
		assertEquals("Ragi Dosa", text(details, R.id.txtTop));
		int ingredients = ((ViewGroup) details.findViewById(R.id.layoutIngredient)).getChildCount();
		assertTrue(ingredients > 0);
		assertTrue(text(details, R.id.txtSteps).length() > 0);

		Recipe.clear(); // not stored any more: the details come from the portal
		// With the local store empty, the ingredient count and calories must match the stored copy
		// read above.
		RecipeData online = start(RecipeData.class);
		settle();
		assertEquals(ingredients, ((ViewGroup) online.findViewById(R.id.layoutIngredient)).getChildCount());
		assertEquals(text(details, R.id.txtCalories), text(online, R.id.txtCalories));
	}

	/**
	 * Fills in the name and the lower and upper calorie bounds, then searches. Returns each row's
	 * texts joined by " | ", for example "Brown rice (1 cup cooked) | 210 - 220 Cal".
	 */
	private List<String> find(FinderActivity f, String name, String lower, String higher) {
		type(f, R.id.edtSearch, name);
		type(f, R.id.edtLower, lower);
		type(f, R.id.edtHigher, higher);
		click(f, R.id.btnSearch);
		settle();
		View list = f.findViewById(R.id.listFinder);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < count(list); i++)
			rows.add(String.join(" | ", texts(row(list, i))));
		return rows;
	}

	@Test
	public void finderSearchesByNameRangeAndBoth() {
		FinderActivity f = start(FinderActivity.class);
		// A name alone must match both rice entries, in this order.
		assertEquals("[Brown rice (1 cup cooked) | 210 - 220 Cal, White rice (1 cup cooked) | 200 - 240 Cal]",
				find(f, "rice", "", "").toString());
		for (String food : find(f, "", "300", ""))
			assertTrue(food, Integer.parseInt(food.replaceAll(".* - (\\d+) Cal", "$1")) >= 300);
		// The name narrows the list to brown rice, and its range of 210 to 220 is not excluded by
		// the upper bound of 215.
		assertEquals("[Brown rice (1 cup cooked) | 210 - 220 Cal]", find(f, "brown rice", "", "215").toString());
		assertEquals("[]", find(f, "pizza", "", "").toString());
		assertEquals("No Food Calories Found", dialogText());
	}

	@Test
	public void toolsWorkOutBmiAndBmrOnThePortal() {
		// Opened with the "value" extra set to "tools".
		ToolsActivity t = start(ToolsActivity.class, new Intent(app, ToolsActivity.class).putExtra("value", "tools"));
		click(t, R.id.btnCalculateBmi);
		// An empty form is rejected before any request is made.
		assertEquals("Fill all Fields", dialogText());
		type(t, R.id.edtWeight, "70");
		type(t, R.id.edtCmBMI, "9"); // one character, no feet and inches: no height yet
		click(t, R.id.btnCalculateBmi);
		assertEquals("Fill all Fields", dialogText());
		// 70 kg over 1.75 m squared is 70 / 3.0625 = 22.857, which is shown rounded to 22.86.
		type(t, R.id.edtCmBMI, "175");
		click(t, R.id.btnCalculateBmi);
		settle();
		assertEquals("Your BMI is 22.86.\nYou are Normal Weight.", text(t, R.id.txtyourBmi));

		click(t, R.id.txtBmr);
		// 5 ft 9 in is 69 in, or 175.26 cm, the height used in the expected BMR.
		type(t, R.id.edtMeter1, "5");
		type(t, R.id.edtCm1, "9");
		type(t, R.id.edtAge, "30");
		type(t, R.id.edtWeight1, "70");
		click(t, R.id.btnCalculateBmr);
		settle();
		// the stand-in's Mifflin-St Jeor: 70 kg, 175.26 cm, male, age from the registered dob
		long age = ChronoUnit.YEARS.between(LocalDate.of(1990, 5, 17), LocalDate.now());
		// 10·70 + 6.25·175.26 + 5 = 1800.375, less five per year of age, then rounded.
		String bmr = "Your BMR is " + Math.round(10 * 70 + 6.25 * 175.26 - 5 * age + 5);
		assertEquals(bmr, text(t, R.id.txtyourBmr));

		click(t, R.id.txtBmi);
		// Clearing the centimetre field makes the BMI form use feet and inches, and the pound
		// radio switches the weight unit.
		type(t, R.id.edtCmBMI, "");
		type(t, R.id.edtMeter, "5");
		type(t, R.id.edtCm, "9");
		((RadioButton) t.findViewById(R.id.radPound)).setChecked(true);
		type(t, R.id.edtWeight, "154");
		click(t, R.id.btnCalculateBmi);
		settle();
		// 154 lb is about 69.85 kg, and 69.85 / 1.7526² ≈ 22.74.
		assertEquals("Your BMI is 22.74.\nYou are Normal Weight.", text(t, R.id.txtyourBmi));

		click(t, R.id.txtBmr); // its own radio still says kg
		click(t, R.id.btnCalculateBmr);
		settle();
		// The BMR is unchanged, so the pound choice on the BMI tab did not leak into the BMR's
		// weight unit.
		assertEquals(bmr, text(t, R.id.txtyourBmr));
	}
}
