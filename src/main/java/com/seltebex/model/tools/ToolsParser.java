/*
 * Packs body measurements into a JSON request object and reads one value back out of a JSON reply
 * keyed by user id. Build and parse errors are printed and swallowed.
 */
package com.seltebex.model.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class ToolsParser {

	public JSONObject getJsonTools(String weight, String metr, String cm,
			String gender, String metricHt) {
		JSONObject jsonObj = new JSONObject();
		JSONObject heightObj = new JSONObject();
		try {
			// height value should be stored
			heightObj.put("mtr", metr);
			heightObj.put("cm", cm);
			jsonObj.put("weight", weight);
			jsonObj.put("height", heightObj);
			jsonObj.put("metricHeight", "mtr");
			jsonObj.put("metricWeight", metricHt);
			// height and gender are also sent at top level when a gender is given
			if (gender != null) {
				jsonObj.put("mtr", metr);
				jsonObj.put("cm", cm);
				jsonObj.put("gender", gender);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	public String getBmr(String response, String user_id) {
		try {
			JSONObject jCustomer = new JSONObject(response);
			// The reply nests the value under the id twice. For user_id "42", {"42":{"42":"1500"}}
			// yields "1500", while a missing key or malformed text falls through to null.
			JSONObject jObject = jCustomer.getJSONObject(user_id);
			return jObject.getString(user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
