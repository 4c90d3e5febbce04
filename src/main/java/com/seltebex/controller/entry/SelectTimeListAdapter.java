/*
 * Shows seven fixed meal-time choices as rows of image and name in a RecyclerView, and reports a
 * tapped row back to the SelectTimePeriod activity that owns it. The constructor builds the list
 * once through getList, each bind reads a row by its position, and a click hands that row's item
 * to SelectTimePeriod.setSelection, which returns the item's name, image and time to the caller.
 */
package com.seltebex.controller.entry;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltebex.R;

import java.util.ArrayList;

public class SelectTimeListAdapter extends RecyclerView.Adapter<SelectTimeListAdapter.ViewHolder> {

  /**
   * Filled once by the constructor and never changed afterwards, so positions 0 to 6 always map to
   * the same entries.
   */
  private ArrayList<SelectTimePeriodItem> selectTimePeriodItems;
  /**
   * Must be a SelectTimePeriod instance, because the row click handler casts it to that class; any
   * other Context fails with a ClassCastException on the first tap.
   */
  private Context context;

  public SelectTimeListAdapter(Context context) {
    this.context = context;
    selectTimePeriodItems = getList();
  }


  /**
   * List order is display order, from Before Breakfast at position 0 to Random at position 6. The
   * time string is not shown in the row; it is only passed on when a row is picked.
   */
  private ArrayList<SelectTimePeriodItem> getList() {
    ArrayList<SelectTimePeriodItem> selectTimePeriodItems = new ArrayList<>();

    SelectTimePeriodItem i1 = new SelectTimePeriodItem();
    SelectTimePeriodItem i2 = new SelectTimePeriodItem();
    SelectTimePeriodItem i3 = new SelectTimePeriodItem();
    SelectTimePeriodItem i4 = new SelectTimePeriodItem();
    SelectTimePeriodItem i5 = new SelectTimePeriodItem();
    SelectTimePeriodItem i6 = new SelectTimePeriodItem();
    SelectTimePeriodItem i7 = new SelectTimePeriodItem();

    i1.setName("Before Breakfast");
    i1.setImage(R.mipmap.before_break);
    i1.setTime("10:30 AM");

    i2.setName("After Breakfast");
    i2.setImage(R.mipmap.after);
    i2.setTime("11:30 AM");

    i3.setName("Before Lunch");
    i3.setImage(R.mipmap.before_lunch);
    i3.setTime("12:30 PM");

    i4.setName("After Lunch");
    i4.setImage(R.mipmap.after_lunch);
    i4.setTime("01:30 PM");

    i5.setName("Before Dinner");
    i5.setImage(R.mipmap.before_dinner);
    i5.setTime("06:30 PM");

    i6.setName("After Dinner");
    i6.setImage(R.mipmap.after_dinner);
    i6.setTime("08:30 PM");

    i7.setName("Random");
    i7.setImage(R.mipmap.random);
    i7.setTime("08:30 PM");

    selectTimePeriodItems.add(i1);
    selectTimePeriodItems.add(i2);
    selectTimePeriodItems.add(i3);
    selectTimePeriodItems.add(i4);
    selectTimePeriodItems.add(i5);
    selectTimePeriodItems.add(i6);
    selectTimePeriodItems.add(i7);

    return selectTimePeriodItems;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflating against the parent with attachToRoot false gives the row its layout params and
    // leaves RecyclerView to attach the row itself.
    return new ViewHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    final SelectTimePeriodItem selectTimePeriodItem = selectTimePeriodItems.get(position);
    holder.text.setText(selectTimePeriodItem.getName());
    holder.image.setImageResource(selectTimePeriodItem.getImage());
    // A new listener is set on every bind, so a recycled row reports the item now at its position
    // rather than the one it showed before.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((SelectTimePeriod)context).setSelection(selectTimePeriodItem);
      }
    });
  }

  @Override
  public int getItemCount() {
    return selectTimePeriodItems == null ? 0 : selectTimePeriodItems.size();
  }


  public class ViewHolder extends RecyclerView.ViewHolder {


    private ImageView image;
    private TextView text;

    public ViewHolder(View itemView) {
      super(itemView);
      image = (ImageView)itemView.findViewById(R.id.image);
      text = (TextView)itemView.findViewById(R.id.text);
    }
  }
}
