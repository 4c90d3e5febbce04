/*
 * Maps one row of the SQLite health table to a plain object and back. It also offers static and
 * instance helpers that read and change that table through the shared SelteBex.appDb handle. The
 * KEY_ constants are the column names used by copy, getValues and the queries. A typical flow
 * loads a row with getByDate, which fills the fields through copy, edits them with setters, and
 * writes back with update, which matches on the id that copy read. insert instead lets the
 * database assign the id. The list methods build a fresh object per row and substitute "0" for
 * blank measurement values.
 */
package com.seltebex.model.dayplan;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.seltebex.SelteBex;

import java.util.ArrayList;

public class HealthDTO {
	private static final String TAG = "HealthDTO";
	/**
	 * Table name used by every method here except gotoDeleteAllRecord, which names the table in
	 * its SQL text.
	 */
	public static final String DB_TABLE = "health";

	public static final String KEY_ID = "_id";
	public static final String KEY_DEVIATION = "deviation";
	public static final String KEY_DEVIATION_IMAGE = "deviationImage";
	public static final String KEY_FITNESS = "fitness";

	public static final String KEY_BP = "bp";
	public static final String KEY_SUGAR = "sugar";
	public static final String KEY_HEALTH = "health";
	public static final String KEY_WEIGHT = "weight";
	public static final String KEY_MOOD = "mood";
	public static final String KEY_PHYACTIVITY = "phyactivity";
	public static final String KEY_PROMISE = "promise";
	public static final String KEY_DATE = "date";
	public static final String KEY_SELFRATING = "selfrating";
	public static final String KEY_GOAL = "goal";
	public static final String KEY_FAT = "fat";
	public static final String KEY_HYDRATION="hydration";
	public static final String KEY_BONE_DENSITY="bonedensity";
	public static final String KEY_MUSCALE_MASS="muscle_mass";
	
	/**
	 * Primary key, read from _id by copy and the list methods. getValues never writes it, so it
	 * only chooses the row in update.
	 */
	long id;
	String deviation;
	String deviationImage;
	String fitness;
	String bp;
	String sugar;
	String health;
	String weight;
	String mood;
	String phyactivity;
	String promise;
	String selfrating;
	String goal;
	String fat;
	String hydration;
	String bonedensity;
	String muscle_mass;
	String recordedDate;
	String date;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDeviation() {
		return deviation;
	}

	public void setDeviation(String deviation) {
		this.deviation = deviation;
	}

	public String getFitness() {
		return fitness;
	}

	public void setFitness(String fitness) {
		this.fitness = fitness;
	}

	public String getBp() {
		return bp;
	}

	public void setBp(String bp) {
		this.bp = bp;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHealth() {
		return health;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public String getSugar() {
		return sugar;
	}

	public void setSugar(String sugar) {
		this.sugar = sugar;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getDeviationImage() {
		return deviationImage;
	}

	public void setDeviationImage(String deviationImage) {
		this.deviationImage = deviationImage;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getPhyactivity() {
		return phyactivity;
	}

	public void setPhyactivity(String phyactivity) {
		this.phyactivity = phyactivity;
	}

	public String getPromise() {
		return promise;
	}

	public void setPromise(String promise) {
		this.promise = promise;
	}

	public String getSelfrating() {
		return selfrating;
	}

	public void setSelfrating(String selfrating) {
		this.selfrating = selfrating;
	}

	public String getGoal() {
		return goal;
	}

	public void setGoal(String goal) {
		this.goal = goal;
	}

	public String getFat() {
		return fat;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}
	
	
	public String getHydration() {
		return hydration;
	}

	public void setHydration(String hydration) {
		this.hydration = hydration;
	}

	public String getBonedensity() {
		return bonedensity;
	}

	public void setBonedensity(String bonedensity) {
		this.bonedensity = bonedensity;
	}

	public String getMuscle_mass() {
		return muscle_mass;
	}

	public void setMuscle_mass(String muscle_mass) {
		this.muscle_mass = muscle_mass;
	}

	/**
	 * Reads the cursor's current row into the fields and returns true; the cursor must already be
	 * positioned on a row. Any exception raised while reading is logged and yields false, and
	 * fields assigned before the failure keep their new values.
	 */
	public boolean copy(Cursor c) {
		try {
			this.id = c.getLong(c.getColumnIndex(KEY_ID));
			this.deviation = c.getString(c.getColumnIndex(KEY_DEVIATION));
			this.deviationImage = c.getString(c.getColumnIndex(KEY_DEVIATION_IMAGE));
			this.fitness = c.getString(c.getColumnIndex(KEY_FITNESS));
			this.bp = c.getString(c.getColumnIndex(KEY_BP));
			this.sugar = c.getString(c.getColumnIndex(KEY_SUGAR));
			this.health = c.getString(c.getColumnIndex(KEY_HEALTH));
			this.weight = c.getString(c.getColumnIndex(KEY_WEIGHT));
			this.mood = c.getString(c.getColumnIndex(KEY_MOOD));
			this.phyactivity = c.getString(c.getColumnIndex(KEY_PHYACTIVITY));
			this.promise = c.getString(c.getColumnIndex(KEY_PROMISE));
			this.selfrating = c.getString(c.getColumnIndex(KEY_SELFRATING));
			this.goal = c.getString(c.getColumnIndex(KEY_GOAL));
			this.date = c.getString(c.getColumnIndex(KEY_DATE));
			this.fat = c.getString(c.getColumnIndex(KEY_FAT));
			this.hydration = c.getString(c.getColumnIndex(KEY_HYDRATION));
			this.bonedensity = c.getString(c.getColumnIndex(KEY_BONE_DENSITY));
			this.muscle_mass = c.getString(c.getColumnIndex(KEY_MUSCALE_MASS));
			return true;
		} catch (Exception e) {
			Log.i(TAG, "E: " + e.toString());
		}
		return false;
	}

	/**
	 * Builds the column values for insert and update from every field except id and recordedDate.
	 * As a result, insert lets the database assign _id and update never changes it. Null fields
	 * are stored as NULL.
	 */
	protected ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put(KEY_DEVIATION, this.deviation);
		values.put(KEY_DEVIATION_IMAGE, this.deviationImage);
		values.put(KEY_FITNESS, this.fitness);
		values.put(KEY_BP, this.bp);
		values.put(KEY_SUGAR, this.sugar);
		values.put(KEY_HEALTH, this.health);
		values.put(KEY_WEIGHT, this.weight);
		values.put(KEY_MOOD, this.mood);
		values.put(KEY_PHYACTIVITY, this.phyactivity);
		values.put(KEY_PROMISE, this.promise);
		values.put(KEY_SELFRATING, this.selfrating);
		values.put(KEY_GOAL, this.goal);
		values.put(KEY_DATE, this.date);
		values.put(KEY_FAT, this.fat);
		values.put(KEY_HYDRATION,this.hydration);
		values.put(KEY_BONE_DENSITY, this.bonedensity);
		values.put(KEY_MUSCALE_MASS, this.muscle_mass);
		return values;
	}

	/**
	 * Loads the first row whose date equals the argument into this object via copy; if several
	 * rows match, only the first is kept. Returns true only when a row exists and copy succeeds,
	 * and a query failure is logged and gives false. The finally block closes the cursor on every
	 * path.
	 */
	public boolean getByDate(String date) {
		Cursor mCursor = null;
		boolean ret = false;
		try {
			// String.valueOf turns a null date into the text "null", so it matches only a row that
			// stores that text.
			mCursor = SelteBex.appDb.query(true, DB_TABLE, null, KEY_DATE + "= ?", new String[] { String.valueOf(date) }, null, null, null, null);
			if (mCursor != null && mCursor.moveToFirst()
					&& copy(mCursor))
				ret = true;
		} catch (Exception e) {
			Log.i(TAG, "getByDate Exception: " + e.toString());
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return ret;
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails. The id field is not updated,
	 * so call setId with the result before calling update.
	 */
	public long insert() {
		Log.i(TAG, "Inserting into table " + DB_TABLE);
		long id = SelteBex.appDb.insert(DB_TABLE, null, this.getValues());
		return id;
	}

	public boolean update() {
		Log.i(TAG, "Updating table " + DB_TABLE + " on id = " + this.id);
		// Matches the row on this.id, so the object must hold the id of an existing row, as set by
		// copy or setId. Returns true when at least one row changed.
		return SelteBex.appDb.update(DB_TABLE, this.getValues(), KEY_ID + "= '" + this.id + "'", null) > 0;
	}

	public static Cursor load() {
		Log.i(TAG, "Loading table " + DB_TABLE);
		// Returns an open cursor over every row, since the condition "1" is always true in SQLite;
		// the caller must close it.
		return SelteBex.appDb.query(DB_TABLE, null, "1", null, null, null, null);
	}

	public static boolean delete(long id) {
		Log.i(TAG, "Deleting from table " + DB_TABLE + " on id = " + id);
		// Returns false when no row has that id.
		return SelteBex.appDb.delete(DB_TABLE, KEY_ID + "= '" + id + "'", null) > 0;
	}

	public static boolean clear() {
		Log.i(TAG, "Clearing table " + DB_TABLE);
		// Returns false on an already empty table, since nothing was deleted.
		return SelteBex.appDb.delete(DB_TABLE, null, null) > 0;
	}

	public static int getCount() {
		Cursor mCursor = null;
		int ret = 0;
		try {
			// Counts the rows of a distinct query over all columns. Returns 0 when the query
			// throws, and closes the cursor in every case.
			mCursor = SelteBex.appDb.query(true, DB_TABLE, null, "1", null, null, null, null, null);
			if (mCursor != null)
				ret = mCursor.getCount();
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
		return ret;
	}
	
	// Records without a weight are left out
	public ArrayList<HealthDTO> getDataList(){
		Cursor mCursor = SelteBex.appDb.query(true, DB_TABLE, null, null, null, null, null, null, null);
		
		ArrayList<HealthDTO> array = new ArrayList<HealthDTO>();
		
		 // moveToNext from the cursor's starting position before the first row visits every row in
		 // turn, including the first.
		 while(mCursor.moveToNext()){
			 HealthDTO healthDTO=new HealthDTO();
			 healthDTO.setId(mCursor.getLong(mCursor.getColumnIndex(KEY_ID)));
			 Log.d("user_id",String.valueOf(mCursor.getColumnIndex(KEY_ID)));
			 healthDTO.setDeviation(mCursor.getString(mCursor.getColumnIndex(KEY_DEVIATION)));
			 healthDTO.setDeviationImage(mCursor.getString(mCursor.getColumnIndex(KEY_DEVIATION_IMAGE)));
			 healthDTO.setFitness(mCursor.getString(mCursor.getColumnIndex(KEY_FITNESS)));
			 healthDTO.setBp(mCursor.getString(mCursor.getColumnIndex(KEY_BP)));
			 healthDTO.setSugar(mCursor.getString(mCursor.getColumnIndex(KEY_SUGAR)));
			 healthDTO.setHealth(mCursor.getString(mCursor.getColumnIndex(KEY_HEALTH)));
			 // A weight that is null, empty or the text "null" in any letter case becomes "0". The
			 // same rule is applied below to fat, hydration, bone density and muscle mass.
			 if(mCursor.getString(mCursor.getColumnIndex(KEY_WEIGHT))!=null && !mCursor.getString(mCursor.getColumnIndex(KEY_WEIGHT)).equalsIgnoreCase("") && !mCursor.getString(mCursor.getColumnIndex(KEY_WEIGHT)).equalsIgnoreCase("null")){
				 healthDTO.setWeight(mCursor.getString(mCursor.getColumnIndex(KEY_WEIGHT)));
			 } else{
				 healthDTO.setWeight("0");
			 }
			 healthDTO.setMood(mCursor.getString(mCursor.getColumnIndex(KEY_MOOD)));
			 healthDTO.setPhyactivity(mCursor.getString(mCursor.getColumnIndex(KEY_PHYACTIVITY)));
			 healthDTO.setPromise(mCursor.getString(mCursor.getColumnIndex(KEY_PROMISE)));
			 healthDTO.setSelfrating(mCursor.getString(mCursor.getColumnIndex(KEY_SELFRATING)));
			 healthDTO.setGoal(mCursor.getString(mCursor.getColumnIndex(KEY_GOAL)));
			 healthDTO.setDate(mCursor.getString(mCursor.getColumnIndex(KEY_DATE)));
			 if(mCursor.getString(mCursor.getColumnIndex(KEY_FAT))!=null && !mCursor.getString(mCursor.getColumnIndex(KEY_FAT)).equalsIgnoreCase("") && !mCursor.getString(mCursor.getColumnIndex(KEY_FAT)).equalsIgnoreCase("null")){
				healthDTO.setFat(mCursor.getString(mCursor.getColumnIndex(KEY_FAT)));
			 } else{
				 healthDTO.setFat("0");
			 }
			 if(mCursor.getString(mCursor.getColumnIndex(KEY_HYDRATION))!=null && !mCursor.getString(mCursor.getColumnIndex(KEY_HYDRATION)).equalsIgnoreCase("") && !mCursor.getString(mCursor.getColumnIndex(KEY_HYDRATION)).equalsIgnoreCase("null")){
				healthDTO.setHydration(mCursor.getString(mCursor.getColumnIndex(KEY_HYDRATION)));
			 } else{
				 healthDTO.setHydration("0");
			 }
			 if(mCursor.getString(mCursor.getColumnIndex(KEY_BONE_DENSITY))!=null && !mCursor.getString(mCursor.getColumnIndex(KEY_BONE_DENSITY)).equalsIgnoreCase("") && !mCursor.getString(mCursor.getColumnIndex(KEY_BONE_DENSITY)).equalsIgnoreCase("null")){
				healthDTO.setBonedensity(mCursor.getString(mCursor.getColumnIndex(KEY_BONE_DENSITY)));
			 } else{
				 healthDTO.setBonedensity("0");
			 }
			 if(mCursor.getString(mCursor.getColumnIndex(KEY_MUSCALE_MASS))!=null && !mCursor.getString(mCursor.getColumnIndex(KEY_MUSCALE_MASS)).equalsIgnoreCase("") && !mCursor.getString(mCursor.getColumnIndex(KEY_MUSCALE_MASS)).equalsIgnoreCase("null")){
				healthDTO.setMuscle_mass(mCursor.getString(mCursor.getColumnIndex(KEY_MUSCALE_MASS)));
			 } else{
				 healthDTO.setMuscle_mass("0");
			 }
			 // For example, a stored weight of "" becomes "0" and the row is dropped, while "72"
			 // keeps it. A stored "0" is dropped as well.
			 if(!healthDTO.getWeight().equalsIgnoreCase("0")){
				 array.add(healthDTO);
			 }
		 }
		mCursor.close();
		return array;
	}
	/**
	 * Works like getDataList but fills only id, weight and date, and keeps every row, with blank
	 * weights set to "0". Callers must handle those zero entries.
	 */
	public ArrayList<HealthDTO> getDataListAll(){
		Cursor mCursor = SelteBex.appDb.query(true, DB_TABLE, null, null, null, null, null, null, null);
		
		ArrayList<HealthDTO> array = new ArrayList<HealthDTO>();
		
		 while(mCursor.moveToNext()){
			 HealthDTO healthDTO=new HealthDTO();
			 healthDTO.setId(mCursor.getLong(mCursor.getColumnIndex(KEY_ID)));
			
			 if(mCursor.getString(mCursor.getColumnIndex(KEY_WEIGHT))!=null && !mCursor.getString(mCursor.getColumnIndex(KEY_WEIGHT)).equalsIgnoreCase("") && !mCursor.getString(mCursor.getColumnIndex(KEY_WEIGHT)).equalsIgnoreCase("null")){
				 healthDTO.setWeight(mCursor.getString(mCursor.getColumnIndex(KEY_WEIGHT)));
			 } else{
				 healthDTO.setWeight("0");
			 }
			
			 healthDTO.setDate(mCursor.getString(mCursor.getColumnIndex(KEY_DATE)));
			 array.add(healthDTO);
		 }
		mCursor.close();
		return array;
	}
	public void gotoDeleteAllRecord(){
		// Removes every row without reporting a count, unlike clear, which returns whether any row
		// was deleted.
		SelteBex.appDb.execSQL("delete from health");
	}
}
