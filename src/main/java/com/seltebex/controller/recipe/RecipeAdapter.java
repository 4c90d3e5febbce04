/*
 * Binds recipes to rows that show a name and a star, and lets the user mark a recipe as a
 * favourite. Tapping an empty star first flags the recipe in the local store when it is found
 * there. When online, it then sends the id to the portal through MyAsyncTask, which turns the
 * tapped star blue once a response arrives.
 */
package com.seltebex.controller.recipe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.recipe.Recipe;
import com.seltebex.model.recipe.RecipeParser;
import com.seltebex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipeAdapter extends BaseAdapter{

	ArrayList<Recipe> list;
	Context context;
	LayoutInflater inflater;
	
	public RecipeAdapter(Context context,ArrayList<Recipe> list)
	{
		this.list=list;
		this.context=context;
		this.inflater=LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() 
	{
		return list.size();
	}

	/**
	 * getItem and getItemId return placeholders; callers use their own list by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) 
	{
		final ViewHolder holder;
		
		if(row==null)
		{
			row=inflater.inflate(R.layout.recipe_list, null);
			holder = new ViewHolder();
			
			holder.txtRecipe=(TextView) row.findViewById(R.id.txtRecipe);
			holder.imgStar=(ImageView) row.findViewById(R.id.imgStar);
			
			row.setTag(holder);
		}
		else
			holder=(ViewHolder) row.getTag();
			
		holder.txtRecipe.setText(list.get(position).getName());
		// The favourite flag is the string "true". Any other value shows the empty star with a
		// click handler; a favourite's star has none, so a recycled row keeps no earlier one.
		if(list.get(position).getFavorite().equals("true"))
		{
			holder.imgStar.setBackgroundResource(R.drawable.blue_star);
			holder.imgStar.setOnClickListener(null);
		}
		else
		{
			holder.imgStar.setBackgroundResource(R.drawable.star);
			// A new listener is set on each bind, so it captures the position this possibly
			// recycled row shows now.
			holder.imgStar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					
					String id = list.get(position).getId();
					Recipe rec = new Recipe();
					// The local flag is set before the server call and does not depend on it, so
					// it is kept even when offline.
					if(rec.getById(id))
					{
						rec.setFavorite("true");
						rec.update();
					}
					
					if(Utils.isInternetConnectionAvailable(context))
					{
					// The request body carries the recipe id and the value true.
					JSONObject json = new JSONObject();
					try {
						json.put("Id", id);
						json.put("value", true);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					new MyAsyncTask(context, "https://portal.wellness.example/index.php/customer/recipes/markFavorite/data", json,v).execute(null,null,null);
					}
					else
						Utils.showInternetDailog(context);
				}
			});
		}
		
		return row;
	}
	
	class ViewHolder
	{
		TextView txtRecipe;
		ImageView imgStar;
	}
	
	class MyAsyncTask extends AsyncTask<Void, Void, String> 
	{
		RecipeParser rec= new RecipeParser();
		JSONObject json;
		String action;
		Context context;
		ProgressDialog pd;
		View v;

		public MyAsyncTask(Context context, String action, JSONObject json,View v) 
		{
			this.action = action;
			this.context = context;
			this.json	= json;
			this.v		= v;
			
			pd = new ProgressDialog(context);
			pd.setMessage("Please Wait");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			String result = null;

			// Without a JSON body no request is made and the result stays null.
			if (this.json != null)
				result = Utils.readFromJson(json, action+Utils.getJsonData(context), context);
			

			return result;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			pd.cancel();

			// Only a non-null response turns the tapped star blue; the click listener stays as it
			// is until the row is bound again.
			if (result != null)
				v.setBackgroundResource(R.drawable.blue_star);
			
			super.onPostExecute(result);

		}

	}
	
}
