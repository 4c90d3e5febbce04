package com.seltebex.utils;

/**
 * This is the Interface to store URL and String constants; all the
 * URLs are read from it
 */

public interface IUtils {
	// Logon velue in boolean
	boolean LOG_ON = false;

	/**
	 * The endpoint constants below carry no host, so they only resolve once joined to this base.
	 * Interface fields are implicitly static final, so these strings are compile-time constants
	 * copied into every class that uses them; after an edit, those classes must be recompiled as
	 * well.
	 */
	String MAIN_URL = "https://portal.dietapp.example/index.php/";

	// Api to get the user login detail
	String LOGIN = "login/validateUser";

	// ForGot password URL
	String FORGOT_PASSWORD = "login/passwordResetForm/data";

	// LogOut API
	String LOGOUT = "login/logout/data";

	// Get user details
	String USER_DETAIL_1 = "customer/dashboard/getUserDetails";

	// Get Items pending for user Activation
	String ITEMS_PENDING_2 = "customer/signup/itemsPendingForUserActivation";

	// To submit the Goal data
	String GOAL_3 = "customer/signup/goal/data";

	// HealthTrek url 4 control
	String HEALTH_TRACK_4 = "customer/dashboard/loadUserHealthTrack";

	// get Weight history 5 controll
	String WEIGHT_HISTORY_5 = "customer/healthtrack/getWeightHistory/data";

	// Health Dairy 6 controller url
	String HEALTH_DAIRY_6 = "customer/diary/getHealthDiary";

	// Get Fitness Brief 7 controller url
	String FITNESS_BRIEF_7 = "customer/diary/getFitnessBrief";

	// Deviation Url 8
	String DEVIATION_URL_8 = "customer/diary/getDeviation";

	// Meal Plan url 9
	String MEAL_PLAN_9 = "customer/dashboard/getMealForDay/";
	
	// Get Notification url
		String GET_Notification= "customer/dashboard/getMessage";
		
	// Get Profile url
				String GET_PROFILE= "customer/dashboard/getUserPersonalInfo";			
						
			// Update Profile url
	String UPDATE_PROFILE="customer/dashboard/updateUserPersonalInfo";

	// Health track records of the previous month
	String GET_HealthTrack30Days = "customer/dashboard/getPreviousMonthHealthTrackRecords";
	// Get Diet plan
		String GET_DIET_PLAN = "customer/dashboard/getDietPlane";
	
	// Deviation Porgress control
	String DEVIATION_PROGRESS = "customer/healthtrack/getDeviationHistory/counts";

	// For Healt track bmi url
	String BMI_CALCULATE = "customer/tools/getBmi/data";

	// Health track control
	String PROGRESS_URL = "customer/dashboard/getUserHealthTrackRecords";

	// Food Finder Control

	String NAME_FINDER = "dietician/foodcalorie/list_all/name/";

	/**
	 * Like NAME_FINDER, this path ends in a slash, so the value that follows must be appended
	 * directly, with no separator added.
	 */
	String MIX_FINDER = "dietician/foodcalorie/list_all/mix/";

	/**
	 * The trailing slash means the range value goes straight after it. Dropping the slash would
	 * merge the value into the last path segment.
	 */
	String RANGE_CALORIE = "dietician/foodcalorie/list_all/range/";

	// Get basal metabolic rate
	String BMR_CALCULATE = "customer/tools/getBmr/data";

	// Save health track URL
	String SAVE_HEALTH = "customer/dashboard/saveUserHealthTrack";

	// Check user Login status
	String CHECK_LOGIN = "customer/dashboard/getUserLoggedIn";

	// Get Patient Details
	String GET_PATIENT_DEAILS="customer/dashboard/getPatientDetails";
	
	// Sign up url
	String SIGNUP = "customer/signup/register";

	// get country
	String COUNTRY = "customer/signup/getLocations/list/countries";

	// get city list
	String CITY = "customer/signup/getCities";

	
	// Find recipe url
	String FIND_RECIPE = "customer/recipes/getRecipeList/data";

	// Favorite recipes url
	String FAVORITE = "customer/recipes/getRecipeList/favorite";

	// Recipe detail url
	String RECIPE_DETAIL = "customer/recipes/getRecipe/data";

	// Mark fav /unfav url
	String MARK_FAV_RECIPE = "customer/recipes/markFavorite/data";
	// Get tip
	String GET_TIP = "customer/dashboard/getTip";
	
	// Preference Name
	String PREFERENCE_LOGIN = "LOGIN";

	// GOAL DATA
	String GOAL_DATA = "customer/signup/goal/data";
	
	//Update Device Info Url
			 String UPDATE_DEVICE_TOKEN="customer/dashboard/getDeviceid";
			 
			 /**
			  * Holds only the base URL with no endpoint path, and follows MAIN_URL whenever that
			  * constant changes.
			  */
			 String UpdateDevice = MAIN_URL;
}
