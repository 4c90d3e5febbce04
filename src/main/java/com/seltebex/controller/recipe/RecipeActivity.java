/*
 * Lists recipes from a local store and keeps that store in step with the portal. On creation it
 * shows the stored recipes through LoaderTask when any exist, and otherwise runs SyncTask to
 * download them. The favourites and search buttons reuse LoaderTask when the store has rows, and
 * fall back to MyAsyncTask, which asks the server directly, when it is empty. Each task replaces
 * the shared list field and attaches a new RecipeAdapter over it. A row click stores that Recipe
 * in the static recipe field and opens RecipeData.
 */
package com.seltebex.controller.recipe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.seltebex.R;
import com.seltebex.model.recipe.Ingredients;
import com.seltebex.model.recipe.Recipe;
import com.seltebex.model.recipe.RecipeParser;
import com.seltebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	/** Recipe details of the clicked recipe */
	public static Recipe 	recipe	= null;
	private ImageButton 	btnLogout		= null;
	private ImageButton 	btnFavorite		= null;
	private ImageButton 	btnFind			= null;
	private ImageButton 	btnSync			= null;
	private EditText  		edtSearch		= null;
	private ListView		listRecipe		= null;
	/**
	 * Replaced wholesale by each task; onItemClick indexes into it, so it has to match the adapter
	 * that was attached last.
	 */
	private ArrayList<Recipe>	list	= null;
	private RecipeAdapter	adapter			= null;
	
	/**
	 * Whether only favourites are listed; the favourites button toggles it and a search resets it.
	 */
	private boolean			favorites		= false;		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe);
		getWidgetId();
		
		favorites = false;
		
		// Recipe.getCount tells whether the local store holds anything yet; an empty store
		// triggers a full download.
		if(Recipe.getCount() > 0)
			load();
		else
			sync();
	}

	

	private void getWidgetId() {

		btnLogout = (ImageButton) findViewById(R.id.btnLogout);
		btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		btnFind = (ImageButton) findViewById(R.id.btnFind);
		btnSync = (ImageButton) findViewById(R.id.btnSync);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		listRecipe = (ListView) findViewById(R.id.listRecipe);

		btnLogout.setOnClickListener(this);
		btnFavorite.setOnClickListener(this);
		btnSync.setOnClickListener(this);
		btnFind.setOnClickListener(this);
		listRecipe.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnLogout:
			if(Utils.isInternetConnectionAvailable(this))
				new Utils.MyAsyncTask(this, "login/logout/data", true, true).execute(null,null,null);
			else
				Utils.showInternetDailog(this);
			break;
		case R.id.btnFavorite:
			// With favourites on, a non-empty store is filtered locally, and only an empty store
			// asks the server for the favourite list. Turning favourites off reloads using the
			// current search text.
			favorites = !favorites;
			
			if(favorites)
			{
				if(Recipe.getCount() > 0)
					load();
				else if(Utils.isInternetConnectionAvailable(this))
					new MyAsyncTask(this, "https://portal.wellness.example/index.php/customer/recipes/getRecipeList/favorite", null).execute(null,null,null);
				else
					Utils.showInternetDailog(this);
			}
			else
				load(); 
			break;
		case R.id.btnSync:
			if(Utils.isInternetConnectionAvailable(this))
				sync();
			else
				Utils.showInternetDailog(this);
			break;
		case R.id.btnFind:
			// A search clears the favourites filter. With stored rows it filters locally through
			// load; otherwise the query goes to the server as the JSON that RecipeParser builds.
			if(!edtSearch.getText().toString().equals("")) 
			{
				favorites = false;
				
				if(Recipe.getCount() > 0)
					load();
				else if(Utils.isInternetConnectionAvailable(this))
				{
					RecipeParser rec= new RecipeParser();
					JSONObject json = rec.getRecipeData(edtSearch.getText().toString(), this);
					new MyAsyncTask(this, "https://portal.wellness.example/index.php/customer/recipes/getRecipeList/data", json).execute(null,null,null);
				}
				else
					Utils.showInternetDailog(this);
			}
			else
			{
				// An empty query still reloads the store, and with an empty phrase that lists
				// every recipe.
				Utils.showDailog(RecipeActivity.this, "Enter Recipe Name");
				if(Recipe.getCount() > 0)
					load();
			}
			
			break;
		}
	}

	private void load() 
	{
		// The search text is read here on the main thread and handed to the task, which chooses
		// between favourites, all rows or a phrase search.
		String phrase = edtSearch.getText().toString();
		
		new LoaderTask(this, favorites, phrase).execute(null, null, null);
	}
	
	private void sync() 
	{
		new SyncTask(this).execute(null, null, null);
	}

	class MyAsyncTask extends AsyncTask<Void, Void, String> {
		RecipeParser rec= new RecipeParser();
		JSONObject json;
		String action;
		Context context;
		ProgressDialog pd;

		public MyAsyncTask(Context context, String action, JSONObject json) {
			this.action = action;
			this.context = context;
			this.json = json;

			pd = new ProgressDialog(context);
			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			String result;

			// Both branches call readFromJson; they differ only in whether the request JSON or
			// null is passed.
			if (this.json != null)
				result = Utils.readFromJson(json, action+Utils.getJsonData(context), context);
			else
				result = Utils.readFromJson(null, action+Utils.getJsonData(context), context);

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();

			if (result != null) 
			{
				// Replaces the shared list with the parsed server result. A null result shows
				// Unable to sync and keeps the old list.
				list = rec.getRecipeList(result);
				
				if(list.size()==0)
					Utils.showDailog(context, "No Recipe Found");
				adapter = new RecipeAdapter(context, list);
				listRecipe.setAdapter(adapter);
			} 
			else
				Utils.showDailog(context, "Unable to sync");
			
			super.onPostExecute(result);

		}

	}
	
	class LoaderTask extends AsyncTask<Void, Integer, Boolean> 
	{
		RecipeParser rec = new RecipeParser();
		boolean favs 	= false;
		String	phrase	= "";
		Context context;
		ProgressDialog pd;

		public LoaderTask(Context context, boolean favs, String phrase) 
		{
			this.context = context;
			this.favs = favs;
			this.phrase = phrase;
			pd = new ProgressDialog(context);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean ret = false;
			// The shared list is swapped for an empty one before querying, so the screen shows
			// only what this load finds.
			list = new ArrayList<Recipe>();
			
			Cursor cursor;
			if(favs)
				cursor = Recipe.loadFavs();
			else
			{
				if(phrase == null || phrase.length() == 0)
					cursor = Recipe.load();
				else
					cursor = Recipe.search(phrase);
			}
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					Recipe rec = new Recipe();
					// Rows that copy rejects are skipped; ret turns true only when at least one
					// row is kept.
					if(rec.copy(cursor))
					{
						list.add(rec);
						ret = true;
					}
				}
				cursor.close();
			}
			
			return ret;
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			pd.cancel();
			
			// the list was replaced, so the adapter is rebuilt even when nothing was found
			if (result != null)
			{	
				if(list.size()==0)
					Utils.showDailog(context, "No Recipe Found");
				adapter = new RecipeAdapter(context, list);
				listRecipe.setAdapter(adapter);
			} 
			super.onPostExecute(result);
		}
	}
	
	class SyncTask extends AsyncTask<Void, Integer, Boolean> 
	{
		RecipeParser rec = new RecipeParser();
		Context context;
		ProgressDialog pd;

		public SyncTask(Context context) 
		{
			this.context = context;
			pd = new ProgressDialog(context);
			pd.setMessage("Syncing...");
			pd.setCancelable(true);
			// Cancelling the dialog stops the task and falls back to what the local store already
			// holds. A cancelled AsyncTask skips onPostExecute, so this listener is what refreshes
			// the list in that case.
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					SyncTask.this.cancel(true);
					load();
				}
			});
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) 
		{
			// First fetches the recipe list, then makes one detail request per recipe and writes
			// each one into the local store.
			String action = "https://portal.wellness.example/index.php/customer/recipes/getRecipeList/data"+Utils.getJsonData(context);
			boolean ret = false;
			
			String result = Utils.readFromJson(null, action, context);

			if (result != null) 
			{
				list = rec.getRecipeList(result);
				
				RecipeParser rcpr = new RecipeParser();
				int size = list.size();
				for (int i = 0; i < size; i++)
				{
					Recipe rec = list.get(i);
					// Reports progress counting from 1, so for 12 recipes the dialog reads Syncing
					// recipe 1/12 through 12/12.
					publishProgress(i+1,size);
					JSONObject jsonRec = rcpr.getRecipeData(rec.getId(), rec.getCode());

					action = "https://portal.wellness.example/index.php/customer/recipes/getRecipe/data"+Utils.getJsonData(context);
					result = Utils.readFromJson(jsonRec, action, context);
					
					if(result!=null)
					{
						try 
						{
							JSONObject json = new JSONObject(result);
							JSONArray arr = json.getJSONArray("ingredients");
							JSONObject obj = json.getJSONObject("recipe_detail");
							
							rec.setCalorie(obj.getString("recipe_calories"));
							rec.setServing(obj.getString("recipe_servings"));
							rec.setStep(obj.getString("recipe_notes"));
							rec.setTime(obj.getString("recipe_cooking_duration"));
							rec.setStamp(obj.getString("recipe_date_modified"));
							
							// The recipe's stored ingredients are cleared before the received ones
							// are written.
							Ingredients.clearByRecipe(rec.getId());
						
							for (int j = 0; j < arr.length(); j++) 
							{
								obj = arr.getJSONObject(j);
								Ingredients inr = new Ingredients();
								inr.setRecipe(rec.getId());
								inr.setId(obj.getString("ingr_item_id"));
								inr.setItem(obj.getString("name"));
								inr.setQty(obj.getString("ingr_qty"));
								inr.setUnit(obj.getString("ingr_unit"));
	
								Ingredients ing = new Ingredients();
								
								boolean iret;
								
								// An ingredient already stored with the same id and recipe is
								// updated; otherwise it is inserted, and the insert counts as
								// success when it returns more than zero. The recipe itself
								// follows the same rule below.
								if(ing.getByIdRecipe(inr.getId(), inr.getRecipe()))
									iret = inr.update();
								else
									iret = inr.insert()>0;
								Log.i("Sync", "ingredient: "+inr.getId()+": "+iret);
							}
							
							Recipe rcc = new Recipe();
							boolean rret;
							
							if(rcc.getById(rec.getId()))
								rret = rec.update();
							else
								rret = rec.insert()>0;
							Log.i("Sync", "recipe: "+rec.getId()+": "+rret);
							// Cancellation is only checked after a recipe has been stored, so the
							// loop stops between recipes.
							if(isCancelled())
								break;
						}catch (JSONException e) {}
						// ret becomes true once any detail request returns a body, even if parsing
						// that body threw.
						ret = true;
					}
				}
			}
			return ret;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			super.onProgressUpdate(values);
			
			// Expects the pair published above: the current index, then the total.
			if(values.length >= 2)
			{
				int index = values[0];
				int size = values[1];
				
				pd.setMessage(String.format("Syncing recipe %d/%d", index, size));
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			pd.cancel();
			
			// Only a sync that got at least one detail response refreshes the list; otherwise the
			// list stays as it was.
			if (result != null && result)
			{	
				if(list.size()==0)
					Utils.showDailog(context, "No Recipe Found");
				adapter = new RecipeAdapter(context, list);
				listRecipe.setAdapter(adapter);
			} 
			super.onPostExecute(result);
		}
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
		// The static recipe field carries the chosen item to RecipeData. The new Recipe is
		// replaced on the next line by the list entry itself.
		recipe = new Recipe();
		recipe = list.get(position);
		
		Intent in = new Intent(this,RecipeData.class);
		startActivity(in);
		
		
	
	}
	
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// Returning false without calling super skips the default back-key handling in
			// onKeyDown.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				return false;
			}
			return super.onKeyDown(keyCode, event);

		}

}
