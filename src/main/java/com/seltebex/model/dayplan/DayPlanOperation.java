/*
 * Converts day-plan data between JSON and Java values. One method turns a HealthDTO into a flat
 * JSON object for health tracking. The other splits a JSON meal plan into seven per-slot lists and
 * fills the shared herbList as a side effect. Each call replaces herbList, so callers must call
 * getMealList before reading it.
 */
package com.seltebex.model.dayplan;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class DayPlanOperation {
	
	/**
	 * Null until the first getMealList call. After that it holds the herbs read by the latest
	 * call, which may be an empty list.
	 */
	public ArrayList<String> herbList = null;
	
	/**
	 * Copies the DTO's getters under fixed keys, but always sends bp and sugar as empty strings
	 * rather than the DTO's values. Android's JSONObject.put removes a key whose value is null, so
	 * a null getter leaves that key out instead of failing.
	 */
	public JSONObject getJsonForHealthTrack(HealthDTO healthDTO){
		JSONObject jsonObj = new JSONObject();
	    
	    try {
			jsonObj.put("dch_bp", "");
			jsonObj.put("dch_date_recording", healthDTO.getDate());
			jsonObj.put("dcd_deviation", healthDTO.getDeviation());
			jsonObj.put("dch_deviation", healthDTO.getDeviationImage());
			jsonObj.put("dcf_fitness_brief", healthDTO.getFitness());
			jsonObj.put("dch_health_diary", healthDTO.getHealth());
			jsonObj.put("dch_mood", healthDTO.getMood());
			jsonObj.put("dch_phyactivity", healthDTO.getPhyactivity());
			jsonObj.put("dch_promise", healthDTO.getPromise());
			jsonObj.put("dch_selfrating", healthDTO.getSelfrating());
			jsonObj.put("dch_sugar", "");
			jsonObj.put("dch_weight", healthDTO.getWeight());
			jsonObj.put("body_fat", healthDTO.getFat());
			jsonObj.put("hydration", healthDTO.getHydration());
			jsonObj.put("bone_weight", healthDTO.getBonedensity());
			jsonObj.put("muscle_mass", healthDTO.getMuscle_mass());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj;
	}
	
	/**
	 * Reads the meals keys "1" to "7", each a '+'-separated string, into one list per key. For
	 * example "Oats+Tea" becomes [Oats, Tea], and an empty string gives an empty list because
	 * StringTokenizer skips empty tokens.
	 */
	public List<List<String>> getMealList(String jsonText){
		List<List<String>> mealList = new ArrayList<List<String>>(7);

		herbList = new ArrayList<String>();

		String str = jsonText;

		try
		{
			JSONObject json = new JSONObject(str);

			JSONObject recipe = json.getJSONObject("meals");
			JSONObject herb = json.getJSONObject("herbs");
			ArrayList<String> list1 = new ArrayList<String>();
			ArrayList<String> list2 = new ArrayList<String>();
			ArrayList<String> list3 = new ArrayList<String>();
			ArrayList<String> list4 = new ArrayList<String>();
			ArrayList<String> list5 = new ArrayList<String>();
			ArrayList<String> list6 = new ArrayList<String>();
			ArrayList<String> list7 = new ArrayList<String>();


			String tmpStr = recipe.getString("1");
			StringTokenizer st1 = new StringTokenizer(tmpStr, "+");
			while(st1.hasMoreTokens())
			{
				list1.add(st1.nextToken());
			}
			tmpStr = recipe.getString("2");
			StringTokenizer st2 = new StringTokenizer(tmpStr, "+");
			while(st2.hasMoreTokens())
			{
				list2.add(st2.nextToken());
			}
			tmpStr = recipe.getString("3");
			StringTokenizer st3 = new StringTokenizer(tmpStr, "+");
			while(st3.hasMoreTokens())
			{
				list3.add(st3.nextToken());
			}
			tmpStr = recipe.getString("4");
			StringTokenizer st4 = new StringTokenizer(tmpStr, "+");
			while(st4.hasMoreTokens())
			{
				list4.add(st4.nextToken());
			}
			tmpStr = recipe.getString("5");
			StringTokenizer st5 = new StringTokenizer(tmpStr, "+");
			while(st5.hasMoreTokens())
			{
				list5.add(st5.nextToken());
			}
			tmpStr = recipe.getString("6");
			StringTokenizer st6 = new StringTokenizer(tmpStr, "+");
			while(st6.hasMoreTokens())
			{
				list6.add(st6.nextToken());
			}
			tmpStr = recipe.getString("7");
			StringTokenizer st7 = new StringTokenizer(tmpStr, "+");
			while(st7.hasMoreTokens())
			{
				list7.add(st7.nextToken());
			}
			// getString returns the text "null" for a JSON null, so this check skips all seven
			// herbs when the first one is null.
			if(!herb.getString("1").equals("null"))
			{
				herbList.add(herb.getString("1"));
				herbList.add(herb.getString("2"));
				herbList.add(herb.getString("3"));
				herbList.add(herb.getString("4"));
				herbList.add(herb.getString("5"));
				herbList.add(herb.getString("6"));
				herbList.add(herb.getString("7"));
			}

			// The seven lists are added only after every key has parsed. Any JSONException, caught
			// silently below, therefore leaves mealList empty, though herbList may already hold
			// some entries.
			mealList.add(list1);
			mealList.add(list2);
			mealList.add(list3);
			mealList.add(list4);
			mealList.add(list5);
			mealList.add(list6);
			mealList.add(list7);
		}
		catch (JSONException e) {
		}
		
		return mealList;
	}
	
	

}
