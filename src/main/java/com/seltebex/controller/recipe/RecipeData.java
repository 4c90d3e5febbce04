/*
 * Shows one recipe's details. It starts from the recipe held in RecipeActivity's static field and
 * first loads the full record and its ingredient rows from local storage on a background task.
 * Only when that yields no ingredients does it post a request to the portal and parse the JSON
 * reply. Both paths finish on the UI thread by copying calorie, serving, steps and time into the
 * text views and adding one row per ingredient to the ingredient container. The fields recipe and
 * listIng are shared by the activity and both inner tasks: a task replaces or fills them, and the
 * activity reads them once that task finishes.
 */
package com.seltebex.controller.recipe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.recipe.Ingredients;
import com.seltebex.model.recipe.Recipe;
import com.seltebex.model.recipe.RecipeParser;
import com.seltebex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeData extends Activity 
{
	private Recipe recipe = null;
	private List<Ingredients> listIng = null;

	private TextView txtTop = null;
	private TextView txtSteps = null;
	private TextView txtCalorie = null;
	private TextView txtTime = null;
	private TextView txtServing = null;
	private LinearLayout layoutIngred=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe_data);

		// The static field must already hold a recipe when this activity starts, because
		// setWidgetText reads its name straight away.
		recipe = RecipeActivity.recipe;
		// Starts empty so that LoaderTask.onPostExecute can test its size even when the local
		// lookup finds no recipe and leaves the list untouched.
		listIng = new ArrayList<Ingredients>();
		
		// Views are looked up before setWidgetText, which writes into them.
		getWidgetId();
		setWidgetText();
	}

	private void getWidgetId()
	{
		txtTop = (TextView) findViewById(R.id.txtTop);
		txtCalorie = (TextView) findViewById(R.id.txtCalories);
		txtServing = (TextView) findViewById(R.id.txtServing);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtSteps = (TextView) findViewById(R.id.txtSteps);
		layoutIngred =  (LinearLayout) findViewById((R.id.layoutIngredient));
	}

	private void setWidgetText()
	{
		txtTop.setText(recipe.getName());
		loadLocal();
	}

	private void loadLocal()
	{
		// The local load always runs first, and LoaderTask's onPostExecute decides whether
		// loadOnline follows.
		new LoaderTask(this).execute(null,null,null);
	}

	private void loadOnline()
	{
		// Without a connection only a dialog is shown, and the detail views keep their layout
		// text.
		if(Utils.isInternetConnectionAvailable(this))
		{
			RecipeParser rec = new RecipeParser();
			// The request body is built from the recipe's id and code.
			JSONObject json = rec.getRecipeData(recipe.getId(),recipe.getCode());
			new MyAsyncTask(this,"https://portal.app.example/index.php/customer/recipes/getRecipe/data",json).execute(null,null,null);
		}
		else
			Utils.showInternetDailog(this);
	}

	private void setWidgets()
	{
		// Copies fields already on recipe; both callers run it only after a task has filled
		// recipe.
		txtCalorie.setText(recipe.getCalorie());
		txtServing.setText(recipe.getServing());
		txtSteps.setText(recipe.getStep());
		txtTime.setText(recipe.getTime());
	}

	private void createDynamicIngrediantLayout()
	{
		// Each Ingredients entry becomes one RelativeLayout row appended to layoutIngred; this
		// loop adds rows and never removes earlier ones.
		for(int i=0;i<listIng.size();i++)
		{
			RelativeLayout layout = new RelativeLayout(this);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
					(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lp);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
			        (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The quantity text is pinned to the row's right edge.
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			TextView txtQty = new TextView(this);
			txtQty.setPadding(0, 10, 30, 0);
			txtQty.setGravity(Gravity.CENTER_VERTICAL);
			// Quantity and unit are joined by a space, so qty "2" and unit "cups" show "2 cups".
			txtQty.setText(listIng.get(i).getQty()+" "+listIng.get(i).getUnit());
			layout.addView(txtQty,params);
			
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams
			        (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.LEFT_OF, 123);
			params2.setMargins(0, 0, 20, 0);
			
			TextView txtItem = new TextView(this);
			txtItem.setPadding(15, 10, 30, 5);
			txtItem.setGravity(Gravity.CENTER_VERTICAL);
			txtItem.setText(listIng.get(i).getItem());
			layout.addView(txtItem,params2);
			layout.setBackgroundResource(R.drawable.breakfast_menu_drop_down_bar);
			layoutIngred.addView(layout);
		}
	}

	/**
	 * Posts json to the action address off the UI thread, then parses the reply into recipe and
	 * listIng and renders them. Its constructor shows a non-cancelable progress dialog, so it has
	 * to be built on the UI thread.
	 */
	class MyAsyncTask extends AsyncTask<Void,Void,String>
	{
		ProgressDialog pd;
		JSONObject json;
		Context context;
		String action;
		RecipeParser rec=new RecipeParser();

		public MyAsyncTask(Context context,String action,JSONObject json) 
		{
			this.action = action;
			this.context = context;
			this.json = json;
			pd = new ProgressDialog(context);
			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params)
		{
			// The action URL and Utils.getJsonData(context) are joined into one address.
			String result = Utils.readFromJson(json, action+Utils.getJsonData(context), context);
			return result;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			pd.cancel();
			// A null reply only closes the dialog and leaves the screen as it was.
			if(result!=null)
			{
				parseData(result);
				setWidgets();
				createDynamicIngrediantLayout();
				
				// The dialog also appears when parsing stopped before any ingredient was added.
				if(listIng.size()==0)
					Utils.showDailog(context, "No Ingredients Found");
			}
			super.onPostExecute(result);
		}

		/**
		 * Expects an object holding an "ingredients" array and a "recipe_detail" object. A
		 * JSONException stops parsing at the first missing key and is swallowed, so recipe fields
		 * and ingredients set before that point are kept.
		 */
		private void parseData(String result)
		{
			try 
			{
				JSONObject json = new JSONObject(result);
				JSONArray arr = json.getJSONArray("ingredients");
				JSONObject obj = json.getJSONObject("recipe_detail");
				
				recipe.setCalorie(obj.getString("recipe_calories"));
				recipe.setServing(obj.getString("recipe_servings"));
				recipe.setStep(obj.getString("recipe_notes"));
				recipe.setTime(obj.getString("recipe_cooking_duration"));
				
				for(int i=0;i<arr.length();i++)
				{
					// obj is reused for each array element once the detail fields have been read.
					obj = arr.getJSONObject(i);
					Ingredients inr = new Ingredients();
					inr.setItem(obj.getString("name"));
					inr.setQty(obj.getString("ingr_qty"));
					inr.setUnit(obj.getString("ingr_unit"));
					listIng.add(inr);
				}
			} catch (JSONException e) {

			}
		}
	}

	class LoaderTask extends AsyncTask<Void,Integer,Boolean>
	{

		ProgressDialog pd;
		Context context;
		RecipeParser rec=new RecipeParser();

		public LoaderTask(Context context)
		{
			this.context = context;
			pd = new ProgressDialog(context);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... value)
		{
			boolean ret = false;
			Recipe rc = new Recipe();
			// recipe is replaced and listIng reset only when the local record loads. Otherwise
			// both keep their earlier values, which leaves listIng empty.
			if(rc.getById(recipe.getId()))
			{
				recipe = rc;
				listIng = new ArrayList<Ingredients>();
				// The count is checked first so that a cursor is opened only when rows exist.
				if(Ingredients.getCountByRecipe(recipe.getId())>0)
				{
					Cursor cursor = Ingredients.loadByRecipe(recipe.getId());
					if(cursor!=null)
					{
						while(cursor.moveToNext())
						{
							Ingredients inr = new Ingredients();
							// Rows that copy reports as failed are skipped.
							if(inr.copy(cursor))
								listIng.add(inr);
						}
						cursor.close();
					}
				}
			}
			
			// ret is never set to true, so onPostExecute branches on listIng's size and not on
			// this flag.
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			pd.cancel();

			// Any local ingredient ends the load here; an empty list sends the request online.
			if(listIng.size()>0)
			{
				setWidgets();
				createDynamicIngrediantLayout();
			}
			else
				loadOnline();
			super.onPostExecute(result);
		}
	}
}
