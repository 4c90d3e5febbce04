/*
 * Converts server JSON into Recipe lists and builds JSON request bodies for recipe calls. The
 * recipe list and the food finder list read different arrays, "recipes" and "foods", with
 * different field names into the same Recipe type. On any JSON error they log and return the items
 * parsed before it. The two request builders produce either a text search body or a single-recipe
 * body keyed by id and code.
 */
package com.seltebex.model.recipe;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeParser {
	/**
	 * Expects a "recipes" array and a "favorites" string. A recipe is a favorite when its id is one
	 * of the comma-separated ids. For example, "3,7", ",3,7," and "3" all hold id 3; "13" does
	 * not.
	 */
	public ArrayList<Recipe> getRecipeList(String result) {
		ArrayList<Recipe> l = new ArrayList<Recipe>();
		JSONObject jObject;
		JSONArray jArray;
		Recipe rec;

		try {
			jObject = new JSONObject(result);
			jArray = jObject.getJSONArray("recipes");
			String fav = jObject.getString("favorites");
			for (int i = 0; i < jArray.length(); i++) {
				jObject = jArray.getJSONObject(i);
				rec = new Recipe();
				// Newlines are removed from names, so a name split across lines comes out joined
				// with nothing between the parts.
				rec.setName(jObject.getString("name").replace("\n", ""));
				rec.setCode(jObject.getString("code"));
				rec.setId(jObject.getString("Id"));
				// Wrapping both sides in commas makes the match exact, so id 3 is not found inside
				// "13" or "30".
				if (("," + fav + ",").contains("," + rec.getId() + ",")) {
					rec.setFavorite("true");
				} else {
					rec.setFavorite("false");
				}
				l.add(rec);
			}
		} catch (JSONException e) {
			Log.e("", "Exception");
		}

		return l;
	}

	public JSONObject getRecipeData(String query, Context context) {
		JSONObject mRequestObject = new JSONObject();
		context.getSharedPreferences("user", Context.MODE_PRIVATE);
		try {
			mRequestObject.put("search_recipe", query);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mRequestObject;
	}

	public JSONObject getRecipeData(String id, String code) {
		JSONObject mRequestObject = new JSONObject();
		try {
			// The single-recipe request sends the id under "Id", the same capitalisation the
			// recipe list reads.
			mRequestObject.put("Id", id);
			mRequestObject.put("recipe_code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mRequestObject;
	}

	public ArrayList<Recipe> getFinderList(String result) {
		ArrayList<Recipe> l = new ArrayList<Recipe>();
		JSONObject jObject;
		JSONArray jArray;
		Recipe rec;

		try {
			jObject = new JSONObject(result);
			jArray = jObject.getJSONArray("foods");
			for (int i = 0; i < jArray.length(); i++) {
				jObject = jArray.getJSONObject(i);
				rec = new Recipe();
				rec.setId(jObject.getString("dtfc_id"));
				rec.setName(jObject.getString("dtfc_name").replace("\n", ""));
				// The upper end of the calorie range goes into calorie and the lower end into
				// lowerCal. These items carry no code, steps or favorite flag.
				rec.setCalorie(jObject.getString("dtfc_range_calorie_higher"));
				rec.setLowerCal(jObject.getString("dtfc_range_calorie_lower"));

				l.add(rec);
			}
		} catch (JSONException e) {
			Log.e("", "Exception");
		}

		return l;
	}
}
