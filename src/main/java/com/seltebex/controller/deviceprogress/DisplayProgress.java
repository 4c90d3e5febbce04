/*
 * Shows one body-composition reading passed in through Intent extras: weight, time, date, muscle
 * mass, bone, hydration and fat go into text views with their units, and gotoBMI combines the
 * passed weight with the height stored in SPreference to highlight one of four BMI band views. The
 * dashboard button and the back key both open MainActivity. Each onStart asks for the manifest
 * permissions and ignores the answer.
 */
package com.seltebex.controller.deviceprogress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.seltebex.R;
import com.seltebex.controller.main.MainActivity;
import com.seltebex.utils.SPreference;

public class DisplayProgress extends Activity {

    String currentDate, currentTime, weight, fat, hydration, boneDensity, muscaleMass;
    TextView tv_Weight, tv_Time, tv_Date, tv_MuscaleMassValue, tv_BoneWeightValue, tv_HydrationValue, tv_BodyFatValue, tv_BMI1, tv_BMI2, tv_BMI3, tv_BMI4;
    Button btn_BackToDashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diaplay_progress);

        // All values are read as strings, and getExtras returns null when the Intent has no
        // extras, so the starting Intent must carry a bundle.
        currentDate = this.getIntent().getExtras().getString("currentDate");
        currentTime = this.getIntent().getExtras().getString("currentTime");
        weight = this.getIntent().getExtras().getString("weight");
        fat = this.getIntent().getExtras().getString("fat");
        hydration = this.getIntent().getExtras().getString("hydration");
        boneDensity = this.getIntent().getExtras().getString("boneDensity");
        muscaleMass = this.getIntent().getExtras().getString("muscaleMass");

        tv_Weight = (TextView) this.findViewById(R.id.tv_Weight);
        tv_Time = (TextView) this.findViewById(R.id.tv_Time);
        tv_Date = (TextView) this.findViewById(R.id.tv_Date);
        tv_MuscaleMassValue = (TextView) this.findViewById(R.id.tv_MuscaleMassValue);
        tv_BoneWeightValue = (TextView) this.findViewById(R.id.tv_BoneWeightValue);
        tv_HydrationValue = (TextView) this.findViewById(R.id.tv_HydrationValue);
        tv_BodyFatValue = (TextView) this.findViewById(R.id.tv_BodyFatValue);
        btn_BackToDashboard = (Button) this.findViewById(R.id.btn_BackToDashboard);
        tv_BMI1 = (TextView) this.findViewById(R.id.tv_BMI1);
        tv_BMI2 = (TextView) this.findViewById(R.id.tv_BMI2);
        tv_BMI3 = (TextView) this.findViewById(R.id.tv_BMI3);
        tv_BMI4 = (TextView) this.findViewById(R.id.tv_BMI4);

        // gotoBMI runs only after the BMI views are looked up, because it writes to one of them,
        // and it needs weight, which is read above.
        gotoBMI();

        tv_Weight.setText(weight + " kg");
        tv_Time.setText(currentTime);
        tv_Date.setText(currentDate);
        tv_MuscaleMassValue.setText(muscaleMass + "%");
        // Only bone density is parsed and rounded, so it must be a numeric string: 12.345 shows as
        // "12.3%". The other values are shown exactly as they were passed.
        tv_BoneWeightValue.setText(String.format("%.1f", Double.parseDouble(boneDensity)) + "%");
        tv_HydrationValue.setText(hydration + "%");
        tv_BodyFatValue.setText(fat + "%");

        btn_BackToDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity is started without finishing this activity, so this screen stays
                // beneath it.
                Intent i = new Intent(DisplayProgress.this, MainActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity, and the start that follows makes
        // back always land on a new MainActivity.
        super.onBackPressed();
        startActivity(new Intent(DisplayProgress.this, MainActivity.class));
        finish();
    }

    /**
     * An empty stored height means it is unset, so only a toast is shown and no BMI view changes.
     * Otherwise height, taken as centimetres, becomes inches and weight, taken as kilograms,
     * becomes pounds, and lb × 703 / in² is applied. For example, 70 kg and 175 cm give 154.32 ×
     * 703 / 68.90² ≈ 22.86, which falls in the second test, so tv_BMI2 gets the highlight and the
     * text "22.86".
     */
    public void gotoBMI() {
        double bmi = 0;

        if (SPreference.getinstance().getHeight(this).equalsIgnoreCase("")) {

            Toast.makeText(this, "To get other parameter please add height in profile.", Toast.LENGTH_SHORT).show();

        } else {

            double height = (Double.parseDouble(SPreference.getinstance().getHeight(this))) * 0.393701;

            bmi = ((Double.parseDouble(weight) * 2.20462) * 703) / (height * height);


            // The first branch that matches wins, so a value such as 25.05 takes the second band
            // because that test comes before the third.
            if (bmi < 18.4) {
                tv_BMI1.setBackground(getResources().getDrawable(R.drawable.bmi_bg));
                tv_BMI1.setText("" + String.format("%.2f", bmi));

            } else if (bmi >= 18.4 && bmi < 25.1) {
                tv_BMI2.setBackground(getResources().getDrawable(R.drawable.bmi_bg));
                tv_BMI2.setText("" + String.format("%.2f", bmi));

            } else if (bmi > 25 && bmi <= 30) {
                tv_BMI3.setBackground(getResources().getDrawable(R.drawable.bmi_bg));
                tv_BMI3.setText("" + String.format("%.2f", bmi));

            } else if (bmi > 30) {
                tv_BMI4.setBackground(getResources().getDrawable(R.drawable.bmi_bg));
                tv_BMI4.setText("" + String.format("%.2f", bmi));

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start. Both callbacks are empty, so a grant or a denial changes
        // nothing on this screen.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {

            }
        });
    }

    public void onS() {
        super.onPause();
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {

            }
        });


    }

}
