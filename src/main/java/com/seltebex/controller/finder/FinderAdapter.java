/*
 * Adapts a list of Recipe objects for a list view. Each row is inflated from finder_list only when
 * there is no view to reuse, and a ViewHolder kept in the row's tag caches its two TextViews, so
 * getView looks them up only on inflation.
 */
package com.seltebex.controller.finder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.recipe.Recipe;

import java.util.ArrayList;

/**
 * Food finder rows: the food's name and its calorie range, lower to higher.
 */
public class FinderAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the count and rows follow the list's current contents whenever the
	 * view asks.
	 */
	ArrayList<Recipe> list;
	Context context;
	LayoutInflater inflater;

	public FinderAdapter(Context context, ArrayList<Recipe> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		ViewHolder holder;
		if (row == null) {
			row = inflater.inflate(R.layout.finder_list, parent, false);
			holder = new ViewHolder();
			holder.txtFoodName = (TextView) row.findViewById(R.id.txtFoodName);
			holder.txtFoodCalorie = (TextView) row.findViewById(R.id.txtFoodCalorie);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		Recipe rec = list.get(position);
		holder.txtFoodName.setText(rec.getName());
		// For example, a lower calorie value of 120 and a calorie value of 250 show as "120 - 250
		// Cal".
		holder.txtFoodCalorie.setText(rec.getLowerCal() + " - " + rec.getCalorie() + " Cal");
		return row;
	}

	class ViewHolder {
		TextView txtFoodName, txtFoodCalorie;
	}
}
