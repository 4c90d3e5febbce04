/*
 * Maps rows of the recipe table to an object and back, in the same way as Ingredients. copy reads
 * a positioned cursor row into the string fields, and getValues builds ContentValues for insert
 * and update. The lookups fill this object from the first match and close their cursor. The static
 * queries return open cursors over all rows, the favorites, or a word search over name and steps,
 * and the caller closes them. status and lowerCal are held only in memory, because copy and
 * getValues do not touch them.
 */
package com.seltebex.model.recipe;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.seltebex.SelteBex;

public class Recipe {
	String id;
	String code;
	/**
	 * Holds the text "true" or "false" as set by RecipeParser. loadFavs selects only rows whose
	 * column is exactly 'true'.
	 */
	String favorite;
	String name;
	String step;
	String calorie;
	int status;
	String time;
	String serving;
	String stamp;
	/**
	 * Lower end of a calorie range. RecipeParser.getFinderList fills it, with calorie holding the
	 * upper end.
	 */
	String lowerCal;

	private static final String TAG = "Recipe";

	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_CODE = "code";
	public static final String KEY_FAVORITE = "favorite";
	public static final String KEY_STATUS = "status";
	public static final String KEY_STEP = "step";
	public static final String KEY_CALORIE = "calorie";
	public static final String KEY_TIME = "time";
	public static final String KEY_SERVING = "serving";
	public static final String KEY_STAMP = "stamp";

	public static final String DB_TABLE = "recipe"; // Database table

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getServing() {
		return serving;
	}

	public void setServing(String serving) {
		this.serving = serving;
	}

	public String getStamp() {
		return stamp;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	public String getLowerCal() {
		return lowerCal;
	}

	public void setLowerCal(String lowerCal) {
		this.lowerCal = lowerCal;
	}

	/**
	 * Reads whichever row the cursor is on. Any exception is logged and gives false, and fields
	 * read before the failure stay overwritten.
	 */
	public boolean copy(Cursor c) {
		try {
			this.id = c.getString(c.getColumnIndex(KEY_ID));
			this.name = c.getString(c.getColumnIndex(KEY_NAME));
			this.code = c.getString(c.getColumnIndex(KEY_CODE));
			this.favorite = c.getString(c.getColumnIndex(KEY_FAVORITE));
			this.step = c.getString(c.getColumnIndex(KEY_STEP));
			this.calorie = c.getString(c.getColumnIndex(KEY_CALORIE));
			this.time = c.getString(c.getColumnIndex(KEY_TIME));
			this.serving = c.getString(c.getColumnIndex(KEY_SERVING));
			this.stamp = c.getString(c.getColumnIndex(KEY_STAMP));
			return true;
		} catch (Exception e) {
			Log.i(TAG, "E: " + e.toString());
			return false;
		}
	}

	/**
	 * id is included, so insert writes this object's id. A null field is stored as SQL NULL.
	 */
	protected ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, this.id);
		values.put(KEY_NAME, this.name);
		values.put(KEY_CODE, this.code);
		values.put(KEY_FAVORITE, this.favorite);
		values.put(KEY_STEP, this.step);
		values.put(KEY_CALORIE, this.calorie);
		values.put(KEY_TIME, this.time);
		values.put(KEY_SERVING, this.serving);
		values.put(KEY_STAMP, this.stamp);
		return values;
	}

	/**
	 * Returns true only when a row with this id exists and copy succeeds. With several matches,
	 * the first one wins. Errors are logged and give false.
	 */
	public boolean getById(String iid) {
		boolean ret = false;
		Cursor mCursor = null;

		try {
			mCursor = SelteBex.appDb.query(true, DB_TABLE, null, KEY_ID + "= ?",
					new String[] { String.valueOf(iid) }, null, null, null, null);
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					if (copy(mCursor)) {
						ret = true;
					}
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "getById Exception: " + e.toString());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return ret;
	}

	/**
	 * Fills this object from the first recipe with the given code. Returns false when none matches
	 * or reading fails.
	 */
	public boolean getByCode(String rcp) {
		boolean ret = false;
		Cursor mCursor = null;

		try {
			mCursor = SelteBex.appDb.query(true, DB_TABLE, null, KEY_CODE + "= ?",
					new String[] { String.valueOf(rcp) }, null, null, null, null);
			if (mCursor != null) {
				if (mCursor.moveToFirst()) {
					if (copy(mCursor)) {
						ret = true;
					}
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "getByRecipe Exception: " + e.toString());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return ret;
	}

	public long insert() {
		Log.i(TAG, "Inserting into table " + DB_TABLE);
		return SelteBex.appDb.insert(DB_TABLE, null, getValues());
	}

	/**
	 * Matches on the id held in this object. Returns true when at least one row changed.
	 */
	public boolean update() {
		Log.i(TAG, "Updating table " + DB_TABLE + " on id = " + id);
		return SelteBex.appDb.update(DB_TABLE, getValues(), KEY_ID + "= ?",
				new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * Each space-separated word is matched against the name or the steps, and any single match
	 * selects the row. For example, "egg rice" gives four LIKE clauses joined by OR, with the
	 * arguments %egg%, %egg%, %rice%, %rice%; extra spaces make no empty word. A blank phrase
	 * keeps the where clause "1" and returns every row. A null phrase throws.
	 */
	public static Cursor search(String phrase) {
		String where = "1";
		String lquery = "";
		List<String> args = new ArrayList<String>();
		if (phrase.trim().length() > 0) {
			String slist[] = phrase.trim().split(" +");
			for (int i = 0; i < slist.length; i++) {
				String phr = slist[i];
				// The first word gets no leading OR. Each later word's pair of clauses is joined
				// to the earlier ones with OR.
				lquery += (lquery.length() > 0) ? " OR " : "";
				lquery += "( " + KEY_NAME + " LIKE ? )";
				// Each word is a bound argument rather than being spliced into the SQL. A % or _
				// typed inside a word still acts as a LIKE wildcard.
				args.add("%" + phr + "%");
				lquery += " OR ";
				lquery += "( " + KEY_STEP + " LIKE ? )";
				args.add("%" + phr + "%");
			}

			where = "(" + lquery + ")";
		}

		Log.i(TAG, "search table " + DB_TABLE);
		// For a blank phrase the argument array is empty, which matches the where clause "1" with
		// no placeholders.
		return SelteBex.appDb.query(DB_TABLE, null, where,
				args.toArray(new String[0]), null, null, null);
	}

	public static Cursor load() {
		Log.i(TAG, "Loading table " + DB_TABLE);
		// Returns every recipe in the order the database yields them. The caller must close the
		// cursor.
		return SelteBex.appDb.query(DB_TABLE, null, "1", null, null, null, null);
	}

	public static Cursor loadFavs() {
		Log.i(TAG, "Loading table " + DB_TABLE);
		// Compares against the text 'true', the same value RecipeParser writes for a favorite.
		return SelteBex.appDb.query(DB_TABLE, null, "favorite = 'true'", null,
				null, null, null);
	}

	public static boolean delete(long id) {
		Log.i(TAG, "Deleting from table " + DB_TABLE + " on id = " + id);
		// Returns true when at least one row was removed.
		return SelteBex.appDb.delete(DB_TABLE, Recipe.KEY_ID + "= '" + id + "'",
				null) > 0;
	}

	public static boolean clear() {
		Log.i(TAG, "Clearing table " + DB_TABLE);
		// Removes every row, and returns false when the table was already empty.
		return SelteBex.appDb.delete(DB_TABLE, null, null) > 0;
	}

	/**
	 * Counts by querying every row and reading the cursor's row count. Errors give 0.
	 */
	public static int getCount() {
		int count = 0;
		Cursor mCursor = null;
		try {
			mCursor = SelteBex.appDb.query(true, DB_TABLE, null, "1", null, null,
					null, null, null);
			if (mCursor != null) {
				count = mCursor.getCount();
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return count;
	}
}
