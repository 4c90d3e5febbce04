/*
 * An adapter that draws one row per GlucometerModel from single_row_calender: date, day, time and
 * reading, plus insulin, exercise and medication columns. Backgrounds alternate by position
 * parity. A numeric reading is then coloured low, normal or high, using a tighter normal range
 * when the time marks before breakfast. When a reading is present, the three columns show right or
 * wrong icons. When it is "" or "-", they show dashes instead. Holders are recycled, so each bind
 * resets every view it touches.
 */
package com.seltebex.controller.calender;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltebex.R;
import com.seltebex.model.newentry.GlucometerModel;

import java.util.ArrayList;

public class RecyclerAdapterCalender extends RecyclerView.Adapter<RecyclerAdapterCalender.CartItemViewHolder> {

    int itemLayout;
    Activity activity;
    /**
     * Read directly by getItemCount and onBindViewHolder, so changes made by the caller appear
     * only after the RecyclerView is notified.
     */
    ArrayList<GlucometerModel> glucometerModelArrayList;

    public RecyclerAdapterCalender(Activity activity,ArrayList<GlucometerModel> glucometerModelArrayList, int itemlayou) {

        this.activity=activity;
        this.glucometerModelArrayList = glucometerModelArrayList;
        this.itemLayout= itemlayou;
    }
    @Override
    public CartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cartItemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.single_row_calender, parent, false);
        return new CartItemViewHolder(cartItemView);
    }

    @Override
    public void onBindViewHolder( CartItemViewHolder holder, final int position) {

        // Even positions (0, 2, 4) get row_odd_color and odd ones get row_even_color. Every cell
        // is set on each bind so a recycled row does not keep its previous row's shading.
        if (position % 2 == 0)
        {
            holder.txt_date.setBackgroundResource(R.color.row_odd_color);
            holder.txt_day.setBackgroundResource(R.color.row_odd_color);
            holder.txt_date.setBackgroundResource(R.color.row_odd_color);
            holder.txt_reading.setBackgroundResource(R.color.row_odd_color);
            holder.txt_insulin.setBackgroundResource(R.color.row_odd_color);
            holder.txt_tim.setBackgroundResource(R.color.row_odd_color);
            holder.txt_exerciise.setBackgroundResource(R.color.row_odd_color);
            holder.txt_med.setBackgroundResource(R.color.row_odd_color);
            holder.iv_insulin.setBackgroundResource(R.color.row_odd_color);
            holder.iv_exerciise.setBackgroundResource(R.color.row_odd_color);
            holder.iv_med.setBackgroundResource(R.color.row_odd_color);


        } else
        {
            holder.txt_date.setBackgroundResource(R.color.row_even_color);
            holder.txt_day.setBackgroundResource(R.color.row_even_color);
            holder.txt_date.setBackgroundResource(R.color.row_even_color);
            holder.txt_reading.setBackgroundResource(R.color.row_even_color);
            holder.txt_insulin.setBackgroundResource(R.color.row_even_color);
            holder.txt_tim.setBackgroundResource(R.color.row_even_color);
            holder.txt_exerciise.setBackgroundResource(R.color.row_even_color);
            holder.txt_med.setBackgroundResource(R.color.row_even_color);
            holder.iv_insulin.setBackgroundResource(R.color.row_even_color);
            holder.iv_exerciise.setBackgroundResource(R.color.row_even_color);
            holder.iv_med.setBackgroundResource(R.color.row_even_color);
        }




        // Fetched after the parity backgrounds, so the reading colour set below overrides the
        // parity colour on txt_reading.
        final GlucometerModel glucometerModel = glucometerModelArrayList.get(position);
        // Set visible on every bind, so the body shows whatever state a recycled holder was in.
        holder.ll_body.setVisibility(View.VISIBLE);

            holder.txt_date.setText(glucometerModel.getDate());
            holder.txt_day.setText(glucometerModel.getDay());
            holder.txt_reading.setText(glucometerModel.getReading());
            holder.txt_tim.setText(glucometerModel.getTime());
            Log.d("Insulin",String.valueOf(glucometerModel.getInsulin()));
            Log.d("InsulinEx",String.valueOf(glucometerModel.getExercise()));

        // getReading must not return null, or this equals call throws.
        if (!glucometerModel.getReading().equals("")){

            holder.iv_insulin.setVisibility(View.VISIBLE);
            holder.iv_exerciise.setVisibility(View.VISIBLE);
            holder.iv_med.setVisibility(View.VISIBLE);
            holder.txt_insulin.setVisibility(View.GONE);
            holder.txt_med.setVisibility(View.GONE);
            holder.txt_exerciise.setVisibility(View.GONE);

            // Any value other than "-" must be a plain integer string, because parseInt throws on
            // text such as "5.5".
            if (!glucometerModel.getReading().equals("-")){
                int reading=Integer.parseInt(glucometerModel.getReading());
                // Before-breakfast readings have a lower upper bound for the normal range
                if (glucometerModel.getTime().contains("beforebreakfast")||glucometerModel.getTime().contains("Before Breakfast")){
                    // Below 70 is low at any time of day. Before breakfast, 95 is normal and 120
                    // is high.
                    if (reading<70){
                        holder.txt_reading.setBackgroundResource(R.color.low);
                    }
                    else if (reading>=70 && reading<=100){
                        holder.txt_reading.setBackgroundResource(R.color.normal);
                    }
                    else {
                        holder.txt_reading.setBackgroundResource(R.color.high);
                    }
                    
                }
                else{
                    // At other times the normal band reaches 140, so 120 is normal here and 150 is
                    // high.
                    if (reading<70){
                        holder.txt_reading.setBackgroundResource(R.color.low);
                    }
                    else if  (reading>=70 && reading<=140){
                        holder.txt_reading.setBackgroundResource(R.color.normal);
                    }
                    else {
                        holder.txt_reading.setBackgroundResource(R.color.high);
                    }
                    
                }
            }
            
            
            

            // Defaults all three icons to the wrong image. A code other than 1 or 2, for example
            // 0, then shows wrong instead of a recycled row's right icon.
            holder.iv_insulin.setImageResource(R.drawable.wrong);
            holder.iv_insulin.setVisibility(View.VISIBLE);
            holder.iv_exerciise.setVisibility(View.VISIBLE);
            holder.iv_exerciise.setImageResource(R.drawable.wrong);
            holder.iv_med.setImageResource(R.drawable.wrong);
            holder.iv_med.setVisibility(View.VISIBLE);
            // 1 shows the right icon and 2 shows the wrong icon. The text and colour are set too,
            // but the text view is hidden, so only the icon is visible.
            if (glucometerModel.getInsulin()==1){
                holder.txt_insulin.setText("Yes");
                holder.txt_insulin.setBackgroundResource(R.color.high);
                holder.iv_insulin.setVisibility(View.VISIBLE);
                holder.iv_insulin.setImageResource(R.drawable.right);
                holder.txt_insulin.setVisibility(View.GONE);
            }
            else if (glucometerModel.getInsulin()==2){
                holder.txt_insulin.setText("No");
                holder.txt_insulin.setBackgroundResource(R.color.normal);
                holder.iv_insulin.setVisibility(View.VISIBLE);
                holder.iv_insulin.setImageResource(R.drawable.wrong);
                holder.txt_insulin.setVisibility(View.GONE);

            }
            
            // Exercise uses the same codes: 1 shows right and 2 shows wrong.
            if (glucometerModel.getExercise()==1){
                holder.txt_exerciise.setText("Yes");
                holder.txt_exerciise.setBackgroundResource(R.color.high);
                holder.iv_exerciise.setVisibility(View.VISIBLE);
                holder.iv_exerciise.setImageResource(R.drawable.right);
                holder.txt_exerciise.setVisibility(View.GONE);
            }
            else if (glucometerModel.getExercise()==2){
                holder.txt_exerciise.setText("No");
                holder.txt_exerciise.setBackgroundResource(R.color.normal);
                holder.iv_exerciise.setVisibility(View.VISIBLE);
                holder.iv_exerciise.setImageResource(R.drawable.wrong);
                holder.txt_exerciise.setVisibility(View.GONE);

            }
            // Medication uses the same 1 and 2 codes as insulin and exercise.
            if (glucometerModel.getMedical()==1){
                holder.txt_med.setText("Yes");
                holder.txt_med.setBackgroundResource(R.color.high);
                holder.iv_med.setImageResource(R.drawable.right);
                holder.iv_med.setVisibility(View.VISIBLE);
                holder.txt_med.setVisibility(View.GONE);
            }
            else if (glucometerModel.getMedical()==2){
                holder.txt_med.setText("No");
                holder.txt_med.setBackgroundResource(R.color.normal);
                holder.iv_med.setImageResource(R.drawable.wrong);
                holder.iv_med.setVisibility(View.VISIBLE);
                holder.txt_med.setVisibility(View.GONE);
            }
            
        }
        else{

            // Reached only for an empty reading: dashes replace the icons.
            holder.txt_insulin.setText("-");
            holder.txt_med.setText("-");
            holder.txt_exerciise.setText("-");


            holder.iv_insulin.setVisibility(View.GONE);
            holder.iv_exerciise.setVisibility(View.GONE);
            holder.iv_med.setVisibility(View.GONE);
            holder.txt_insulin.setVisibility(View.VISIBLE);
            holder.txt_med.setVisibility(View.VISIBLE);
            holder.txt_exerciise.setVisibility(View.VISIBLE);
        }
        // This check also covers "-". A reading of "-" skipped the colouring but set icons in the
        // branch above, and it still ends with dashes and hidden icons. For "" it repeats the else
        // branch.
        if (glucometerModel.getReading().equals("")||glucometerModel.getReading().equals("-")){
            holder.txt_insulin.setText("-");
            holder.txt_med.setText("-");
            holder.txt_exerciise.setText("-");
            holder.iv_insulin.setVisibility(View.GONE);
            holder.iv_exerciise.setVisibility(View.GONE);
            holder.iv_med.setVisibility(View.GONE);
            holder.txt_insulin.setVisibility(View.VISIBLE);
            holder.txt_med.setVisibility(View.VISIBLE);
            holder.txt_exerciise.setVisibility(View.VISIBLE);
            
        }


    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return glucometerModelArrayList.size();
    }

    public class CartItemViewHolder extends RecyclerView.ViewHolder {
        TextView txt_date,txt_day,txt_reading,txt_insulin,txt_exerciise,txt_tim,txt_med;
        ImageView  iv_insulin,iv_exerciise,iv_med;
        LinearLayout ll_header,ll_body;
        public CartItemViewHolder(final View v) {
            super(v);
            ll_body=(LinearLayout)v.findViewById(R.id.ll_body);
            txt_date = (TextView) v.findViewById(R.id.text_date);

            txt_day =(TextView)v.findViewById(R.id.text_day);
            txt_reading=(TextView)v.findViewById(R.id.text_reading);
            txt_tim=(TextView)v.findViewById(R.id.tv_time);
            txt_insulin=(TextView)v.findViewById(R.id.tv_insulin);
            txt_exerciise=(TextView)v.findViewById(R.id.tv_exercise);
            txt_med=(TextView)v.findViewById(R.id.tv_med);

            iv_insulin=(ImageView)v.findViewById(R.id.iv_insulin);
            iv_exerciise=(ImageView)v.findViewById(R.id.iv_exercise);
           iv_med=(ImageView)v.findViewById(R.id.iv_med);
           
          

            // Returning true consumes the long press, so no other long-click handling runs. The
            // handler only prints the row's current layout position.
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int p = getLayoutPosition();
                    System.out.println("LongClick: "+p);
                    return true;
                }
            });
        }
    }

}
