/*
 * Starts activities through AppTest's helpers and checks what three screens show or store: BMI
 * wording on the tools screen and the scale result screen, height conversion and form checks on
 * sign-up, and the body type the questionnaire saves through SPreference. Stored preferences carry
 * over between steps, so each check sets or clears what it reads first.
 */
package com.seltebex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.seltebex.controller.deviceprogress.DisplayProgress;
import com.seltebex.controller.exam.DiagnoseActivity;
import com.seltebex.controller.login.SignupActivity;
import com.seltebex.controller.tools.ToolsActivity;
import com.seltebex.utils.SPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Rules of screens: BMI bands, sign-up height and checks, the Prakriti dominant type. */
public class ScreenRulesTest extends AppTest {

	@Test
	public void bmiBandsOfToolsAndOfTheScaleResult() {
		ToolsActivity t = start(ToolsActivity.class, new Intent(app, ToolsActivity.class).putExtra("value", "tools"));
		type(t, R.id.edtCmBMI, "200"); // 4 square metres: BMI = weight / 4
		// Rows are weight, expected BMI and band. Each weight lands exactly on a band's lower
		// edge, e.g. 74 / 4 = 18.5 gives Normal Weight, so these edges belong to the higher band.
		String[][] bands = {{"56", "14.0", "Severely Underweight"}, {"60", "15.0", "Underweight"}, {"74", "18.5", "Normal Weight"},
				{"100", "25.0", "Pre Obese"}, {"120", "30.0", "Obese"}, {"160", "40.0", "Severely Obese"}};
		for (String[] band : bands) {
			type(t, R.id.edtWeight, band[0]);
			click(t, R.id.btnCalculateBmi);
			settle();
			assertEquals("Your BMI is " + band[1] + ".\nYou are " + band[2] + ".", text(t, R.id.txtyourBmi));
		}

		// The result screen takes the height from stored preferences rather than from the intent,
		// so it is stored before any start.
		SPreference.getinstance().setHeight(app, "175");
		// Rows are weight, then the four band cells. The matching cell shows the BMI cut to two
		// decimals, not rounded: 50 / 1.75² = 16.326 shows 16.32. The other cells show their range
		// text.
		String[][] scale = {{"50", "16.32", "18.4 - 25", "25 - 30", "> 30"}, {"70", "< 18.4", "22.85", "25 - 30", "> 30"},
				{"85", "< 18.4", "18.4 - 25", "27.75", "> 30"}, {"110", "< 18.4", "18.4 - 25", "25 - 30", "35.91"}};
		for (String[] row : scale) {
			Intent reading = new Intent(app, DisplayProgress.class).putExtra("weight", row[0]).putExtra("boneDensity", "3.1");
			DisplayProgress d = start(DisplayProgress.class, reading);
			assertEquals(Arrays.asList(row).subList(1, 5), Arrays.asList(text(d, R.id.tv_BMI1), text(d, R.id.tv_BMI2),
					text(d, R.id.tv_BMI3), text(d, R.id.tv_BMI4)));
		}
	}

	/**
	 * setSelection alone does not report the change at once, so the listener is called directly
	 * and the screen reacts before the next step.
	 */
	static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}

	@Test
	public void signupConvertsHeightBetweenUnitsAndChecksTheForm() {
		SignupActivity s = start(SignupActivity.class);
		Spinner feet = (Spinner) s.findViewById(R.id.spn_Feet);
		Spinner inch = (Spinner) s.findViewById(R.id.spn_Inch);
		select(feet, 5);
		select(inch, 11); // "5": 5 ft 5 in is 65 in, 165.1 cm
		((RadioButton) s.findViewById(R.id.radCM)).setChecked(true);
		// The 165.1 cm from feet and inches is shown as whole centimetres.
		assertEquals("165", text(s, R.id.edtHeight));
		type(s, R.id.edtHeight, "170");
		((RadioButton) s.findViewById(R.id.radFeet)).setChecked(true);
		assertEquals("5 7", feet.getSelectedItem() + " " + inch.getSelectedItem()); // 5.58 ft: first entry above 6.96 in

		// Each submit's dialog text is collected and compared once at the end, so a failure shows
		// every message together.
		List<String> messages = new ArrayList<String>();
		click(s, R.id.btnSubmit);
		messages.add(dialogText());
		// The email has no @, so the second submit fails on the email check.
		String[] form = {"Ravi", "Kumar", "ravi.example", "password1", "password1", "9123456780"};
		int[] ids = {R.id.edtFirstname, R.id.edtLastname, R.id.edtEmail, R.id.edtPassword, R.id.edtConfirmPass, R.id.edtMobile};
		for (int i = 0; i < ids.length; i++)
			type(s, ids[i], form[i]);
		click(s, R.id.btnSubmit);
		messages.add(dialogText());
		type(s, R.id.edtEmail, "ravi@test.example");
		// Mismatched passwords. The expected text after "|" is empty, so the screen clears both
		// password fields.
		type(s, R.id.edtConfirmPass, "password2");
		click(s, R.id.btnSubmit);
		messages.add(dialogText() + "|" + text(s, R.id.edtPassword) + text(s, R.id.edtConfirmPass));
		type(s, R.id.edtPassword, "password1");
		type(s, R.id.edtConfirmPass, "password1");
		// Nine digits, one short of the ten required.
		type(s, R.id.edtMobile, "912345678");
		click(s, R.id.btnSubmit);
		messages.add(dialogText());
		// Every field is now valid and only the terms box is unchecked.
		type(s, R.id.edtMobile, "9123456780");
		click(s, R.id.btnSubmit);
		messages.add(dialogText());
		((CheckBox) s.findViewById(R.id.checkBox)).setChecked(true);
		((RadioButton) s.findViewById(R.id.radCM)).setChecked(true);
		// With terms accepted, a 9 cm height still brings back the required-fields message.
		type(s, R.id.edtHeight, "9");
		click(s, R.id.btnSubmit);
		messages.add(dialogText());
		assertEquals(Arrays.asList("Please Fill Required Fields", "Please Enter valid email", "Please Enter Correct Password|",
				"Please Enter 10 digit mobile number", "Please accept terms & conditions.", "Please Fill Required Fields"), messages);
	}

	@Test
	public void prakritiDominantTypeBreaksTiesTowardsKaphaExceptVataPitta() {
		DiagnoseActivity d = start(DiagnoseActivity.class);
		settle();
		// counts of vata, pitta, kapha answers and the type they give
		Object[][] cases = {{5, 3, 2, "vata"}, {2, 5, 3, "pitta"}, {3, 2, 5, "kapha"}, {4, 4, 2, "pitta"},
				{4, 2, 4, "kapha"}, {2, 4, 4, "kapha"}};
		for (Object[] c : cases) {
			int v = (Integer) c[0], p = (Integer) c[1];
			// Answers are laid out in runs. For {4,4,2}, questions 0-3 are vata, 4-7 pitta and 8-9
			// kapha.
			for (int i = 0; i < 10; i++)
				d.setAnswer(i, i < v ? "vata" : i < v + p ? "pitta" : "kapha");
			click(d, R.id.save);
			settle();
			assertEquals(Arrays.toString(c), c[3], SPreference.getinstance().getBodyType(app));
		}
		// The stored type is cleared so that the last check shows the incomplete save wrote
		// nothing, rather than the kapha left by the final case.
		SPreference.getinstance().setBodyType(app, "");
		// One unanswered question is enough to block the save and raise the toast.
		d.setAnswer(9, null);
		click(d, R.id.save);
		assertEquals("Please give answer of all questionn", ShadowToast.getTextOfLatestToast());
		assertEquals("", SPreference.getinstance().getBodyType(app));
	}
}
