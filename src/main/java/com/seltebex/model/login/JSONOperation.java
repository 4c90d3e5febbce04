/*
 * Builds the JSON request body for registering a user from a RegisterDTO. The password is sent
 * twice, as both the password and its confirmation, and gender goes in as a nested object with
 * name and value. If any step throws, for example on a null gender or country pair, the error is
 * logged and the partly filled object is still returned.
 */
package com.seltebex.model.login;

import android.util.Log;

import org.json.JSONObject;

public class JSONOperation {
	
	
	public static JSONObject getJsonForRegisterUser(RegisterDTO dto){
		JSONObject mRequestObject = new JSONObject();
		ValuePair vp = new ValuePair();
		try{
			mRequestObject.put("user_firstname",dto.getFname());
			mRequestObject.put("user_lastname",dto.getLname());
			mRequestObject.put("user_email",dto.getEmail());
			mRequestObject.put("mobile",dto.getMobile());
			mRequestObject.put("user_password_confirm",dto.getPassword());
			mRequestObject.put("user_password",dto.getPassword());
			mRequestObject.put("height", dto.getHeight());
			mRequestObject.put("dob", dto.getDob());
			
			JSONObject gendObj = new JSONObject();
			vp=dto.getGender();
			gendObj.put("name", vp.getName());
			gendObj.put("value", vp.getValue());
			
			mRequestObject.put("user_gender",gendObj);
			
			// the country's name is sent as the city; the country itself stays empty
			vp=dto.getCountry();
			mRequestObject.put("user_country", "");
			mRequestObject.put("user_city",vp.getName());
			
		}catch (Exception e) {
			Log.e("","JSONException "+e.toString());
		}
		return mRequestObject;
}

}
