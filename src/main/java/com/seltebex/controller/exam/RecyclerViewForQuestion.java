/*
 * Shows numbered questionnaire rows, each with one question and three radio options whose texts
 * come from the model's vata, pitta and kapha strings. When a button is checked, its index in the
 * group picks the answer. Index 0 writes "vata" straight onto the question's model, and indices 1
 * and 2 pass "pitta" or "kapha" to the host DiagnoseActivity's setAnswer with the row's adapter
 * position.
 */
package com.seltebex.controller.exam;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seltebex.R;

import java.util.ArrayList;

public class RecyclerViewForQuestion extends RecyclerView.Adapter<RecyclerViewForQuestion.ItemViewHolder> {
    ArrayList<QuestionModel> questionModels;
    Activity activity;

    public RecyclerViewForQuestion(ArrayList<QuestionModel> questionModels, Activity activity) {
        this.questionModels = questionModels;
        this.activity = activity;

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_row, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Numbering is one-based: position 0 shows as "1. " followed by the question text.
        holder.question.setText(String.valueOf(position + 1) + ". " + questionModels.get(position).getQuestions());
        holder.vita.setText(questionModels.get(position).getVata());
        holder.pitta.setText(questionModels.get(position).getPitta());
        holder.kapha.setText(questionModels.get(position).getKapha());
        // A new listener is set on each bind and captures the bound position for the model lookup.
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                QuestionModel questionModel = questionModels.get(position);
                // The index of the checked button in the group picks the answer
                int radioBtnID = group.getCheckedRadioButtonId();
                View radioB = group.findViewById(radioBtnID);
                int position1 = group.indexOfChild(radioB);
                // The three branches rely on the buttons being the group's first three children in
                // vata, pitta, kapha order.
                if (position1 == 0) {
                    questionModel.setAnswer("vata");

                } else if (position1 == 1) {
                    ((DiagnoseActivity) activity).setAnswer(holder.getAdapterPosition(), "pitta");
                } else if (position1 == 2) {
                    ((DiagnoseActivity) activity).setAnswer(holder.getAdapterPosition(), "kapha");

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return questionModels.size();
    }

    /**
     * Holds the question text, the radio group and its three buttons for one row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        protected TextView question;
        RadioButton vita, pitta, kapha;
        RadioGroup radioGroup;

        public ItemViewHolder(View itemView) {
            super(itemView);
            question = (TextView) itemView.findViewById(R.id.tv_question);
            radioGroup = (RadioGroup) itemView.findViewById(R.id.radio_group);
            vita = (RadioButton) itemView.findViewById(R.id.rv_vata);
            pitta = (RadioButton) itemView.findViewById(R.id.rv_pitta);
            kapha = (RadioButton) itemView.findViewById(R.id.rv_kapha);

        }
    }
}
