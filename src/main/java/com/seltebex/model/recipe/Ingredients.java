/*
 * Maps rows of the ingredients table to an object and back. copy fills the fields from a cursor
 * row, and getValues turns them into ContentValues for insert and update. The lookups run a query,
 * copy its first row and always close their cursor. The static loaders return open cursors that
 * the caller must close, while the static delete and count helpers work on the whole table or on
 * one recipe.
 */
package com.seltebex.model.recipe;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.seltebex.SelteBex;

/**
 * One row of the "ingredients" table. Every column is held as a String, and all reads and writes
 * go through SelteBex.appDb.
 */
public class Ingredients {
	
	/**
	 * Column values are kept as text, and update matches rows on id.
	 */
	String id;
	String item;
	String qty;
	String unit;
	String recipe;
	
	
	private static final String TAG = "Ingredients";

	public static final String KEY_ID = "id";
	public static final String KEY_RECIPE = "recipe";
	/**
	 * The item field is stored in the column called name.
	 */
	public static final String KEY_ITEM = "name";
	public static final String KEY_QUANTITY = "quantity";
	public static final String KEY_UNIT = "unit";
  

	public static final String DB_TABLE = "ingredients"; // Database table

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getRecipe() {
		return recipe;
	}

	public void setRecipe(String recipe) {
		this.recipe = recipe;
	}
	
	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}
	
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Reads whichever row the cursor is on, so the caller must position it first. Any exception
	 * while reading is logged and gives false, and fields read before the failure stay
	 * overwritten.
	 */
	public boolean copy(Cursor c) {
		try{
			this.id= c.getString(c.getColumnIndex(KEY_ID));
			this.recipe = c.getString(c.getColumnIndex(KEY_RECIPE));
			this.item = c.getString(c.getColumnIndex(KEY_ITEM));
			this.qty = c.getString(c.getColumnIndex(KEY_QUANTITY));
			this.unit = c.getString(c.getColumnIndex(KEY_UNIT));
			return true;
		}catch(Exception e){
			Log.i(TAG,"E: "+e.toString());
			return false;
		}
	}
	
	/**
	 * id is included, so insert writes the id set on this object. A null field is stored as SQL
	 * NULL.
	 */
	protected ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, this.id);
		values.put(KEY_ITEM, this.item);
		values.put(KEY_RECIPE, this.recipe);
		values.put(KEY_QUANTITY, this.qty);
		values.put(KEY_UNIT, this.unit);
		return values;
	}

	/**
	 * Returns true only when a row with this id exists and copy succeeds. If several rows match,
	 * only the first fills this object. Query errors are logged and give false.
	 */
	public boolean getById(String iid) {
		boolean ret = false;
		Cursor mCursor = null;

		try {
			mCursor = SelteBex.appDb.query(true, DB_TABLE, null, KEY_ID
					+ "= ?", new String[] { String.valueOf(iid) }, null, null, null, null);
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
	 * Same as getById, but the row must match both id and recipe, so an id that belongs to another
	 * recipe gives false.
	 */
	public boolean getByIdRecipe(String iid, String rcp) {
		boolean ret = false;
		Cursor mCursor = null;

		try {
			mCursor = SelteBex.appDb.query(true, DB_TABLE, null, KEY_ID
					+ " = ? AND "+KEY_RECIPE+" = ?",
					new String[] { String.valueOf(iid), String.valueOf(rcp) }, null, null, null, null);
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
	 * Fills this object from the first matching ingredient only. loadByRecipe returns all of them
	 * as a cursor.
	 */
	public boolean getByRecipe(String rcp) {
		boolean ret = false;
		Cursor mCursor = null;

		try {
			mCursor = SelteBex.appDb.query(true, DB_TABLE, null, KEY_RECIPE
					+ "= ?", new String[] { String.valueOf(rcp) }, null, null, null, null);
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
		Log.i(TAG,"Inserting into table " + DB_TABLE);
		return SelteBex.appDb.insert(DB_TABLE, null, getValues());
	}
	
	/**
	 * Matches on the id held in this object, so setId or a lookup must run first. Returns true
	 * when at least one row changed.
	 */
	public boolean update() {
		Log.i(TAG,"Updating table " + DB_TABLE	+ " on id = " + id);
		return SelteBex.appDb.update(DB_TABLE, getValues(), KEY_ID+ "= ?", new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * The where clause "1" matches every row. The caller must close the returned cursor.
	 */
	public static Cursor load() {
		Log.i(TAG, "Loading table " + DB_TABLE);
		return SelteBex.appDb.query(DB_TABLE, null,"1", null, null, null,
				"_id DESC");
	}
	
	/**
	 * Returns the ingredients of one recipe in ascending id order, as an open cursor.
	 */
	public static Cursor loadByRecipe(String rcp) {
		Log.i(TAG, "Loading table " + DB_TABLE);
		return SelteBex.appDb.query(DB_TABLE, null,KEY_RECIPE + "= ?", new String[] { String.valueOf(rcp) }, null, null,
				KEY_ID+ " ASC");
	}
	
	

	/**
	 * Returns true when at least one row was removed.
	 */
	public static boolean delete(long id) {
		Log.i(TAG,"Deleting from table " + DB_TABLE	+ " on _id = " + id);
		return SelteBex.appDb.delete(DB_TABLE, KEY_ID+ "= '" + id + "'" , null) > 0;
	}

	/**
	 * Removes every row, and returns false when the table was already empty.
	 */
	public static boolean clear() {
		Log.i(TAG,"Clearing table " + DB_TABLE);
		return SelteBex.appDb.delete(DB_TABLE, null, null) > 0;
	}
	
	public static boolean clearByRecipe(String rcp) {
		Log.i(TAG,"Clearing table " + DB_TABLE);
		return SelteBex.appDb.delete(DB_TABLE, KEY_RECIPE+ "= ?", new String[] { String.valueOf(rcp) }) > 0;
	}
	
	/**
	 * Counts by querying every row and reading the cursor's row count. An error is logged and
	 * gives 0.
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
	
	/**
	 * Same count, limited to one recipe's rows. For example, a recipe with three ingredients gives
	 * 3, and an unknown recipe gives 0.
	 */
	public static int getCountByRecipe(String rcp) {
		int count = 0;
		Cursor mCursor = null;
		try {
			mCursor = SelteBex.appDb.query(true, DB_TABLE, null, KEY_RECIPE+ "= ?", new String[] { String.valueOf(rcp) }, null,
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
