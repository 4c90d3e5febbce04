/*
 * SQLiteOpenHelper for the database named and versioned by the SelteBex constants. Android calls
 * onCreate when the database file is first created, and onUpgrade when DATABASE_VERSION is higher
 * than the stored version. onUpgrade drops all three tables and rebuilds them, so stored rows are
 * lost on upgrade. Every column is TEXT except the health id.
 */
package com.seltebex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seltebex.SelteBex;
import com.seltebex.model.dayplan.HealthDTO;
import com.seltebex.model.recipe.Ingredients;
import com.seltebex.model.recipe.Recipe;

/**
 * Opens the app's database and creates its three tables: health, recipe and ingredients. The
 * columns are the models' KEY_ constants; only health has its own row id (_id).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, SelteBex.DATABASE_NAME, null, SelteBex.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column names come from HealthDTO's constants, so renaming one changes the schema
		// only for new installs or after a version bump.
		db.execSQL("CREATE TABLE " + HealthDTO.DB_TABLE + " ("
				+ HealthDTO.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ HealthDTO.KEY_DEVIATION + " TEXT, "
				+ HealthDTO.KEY_DEVIATION_IMAGE + " TEXT, "
				+ HealthDTO.KEY_FITNESS + " TEXT, "
				+ HealthDTO.KEY_BP + " TEXT, "
				+ HealthDTO.KEY_SUGAR + " TEXT, "
				+ HealthDTO.KEY_HEALTH + " TEXT, "
				+ HealthDTO.KEY_WEIGHT + " TEXT, "
				+ HealthDTO.KEY_MOOD + " TEXT, "
				+ HealthDTO.KEY_PHYACTIVITY + " TEXT, "
				+ HealthDTO.KEY_PROMISE + " TEXT, "
				+ HealthDTO.KEY_DATE + " TEXT, "
				+ HealthDTO.KEY_SELFRATING + " TEXT, "
				+ HealthDTO.KEY_GOAL + " TEXT, "
				+ HealthDTO.KEY_FAT + " TEXT, "
				+ HealthDTO.KEY_HYDRATION + " TEXT, "
				+ HealthDTO.KEY_BONE_DENSITY + " TEXT, "
				+ HealthDTO.KEY_MUSCALE_MASS + " TEXT)");

		// KEY_ID is plain TEXT with no primary key or unique constraint, so duplicate ids can be
		// stored.
		db.execSQL("CREATE TABLE " + Recipe.DB_TABLE + " ("
				+ Recipe.KEY_ID + " TEXT, "
				+ Recipe.KEY_NAME + " TEXT, "
				+ Recipe.KEY_CODE + " TEXT, "
				+ Recipe.KEY_FAVORITE + " TEXT, "
				+ Recipe.KEY_STATUS + " TEXT, "
				+ Recipe.KEY_STEP + " TEXT, "
				+ Recipe.KEY_CALORIE + " TEXT, "
				+ Recipe.KEY_TIME + " TEXT, "
				+ Recipe.KEY_SERVING + " TEXT, "
				+ Recipe.KEY_STAMP + " TEXT)");

		// No constraint or key is declared here, so rows are kept exactly as inserted.
		db.execSQL("CREATE TABLE " + Ingredients.DB_TABLE + " ("
				+ Ingredients.KEY_ID + " TEXT, "
				+ Ingredients.KEY_RECIPE + " TEXT, "
				+ Ingredients.KEY_ITEM + " TEXT, "
				+ Ingredients.KEY_QUANTITY + " TEXT, "
				+ Ingredients.KEY_UNIT + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + HealthDTO.DB_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + Recipe.DB_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + Ingredients.DB_TABLE);
		// Recreates the tables empty with the current schema.
		onCreate(db);
	}
}
