/*
 * Stores cities and pollens for the app in a local SQLite file with four text-only tables: every
 * city, the cities chosen, every pollen and the pollens chosen. The outer class is the entry
 * point; its write methods pass straight to the inner helper, which inserts or deletes through one
 * database handle it keeps. Reads build a distinct query ordered by id and turn each row into a
 * City or Pollen list. The constructor must run before any write, because opening the database is
 * what gives the helper its handle.
 */
package com.norlelia.android.msd.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.norlelia.android.msd.persist.City;
import com.norlelia.android.msd.persist.Pollen;

import java.util.ArrayList;
import java.util.HashMap;

// Small local database of cities and pollens
public class DetaBase {
	public static final String CITY_TABLE = "CITY_TABLE";			// contains all the cities 
	public static final String POLLENS_TABLE = "POLLENS_TABLE";		// contains all the pollens
	public static final String SELECT_CITY_TABLE = "SELECT_CITY_TABLE"; // contains all the selected cities
	public static final String SELECTED_POLLENS_TABLE = "SELECTED_POLLENS_TABLE"; // contains all the selected pollens
	
	/**
	 * Column names used in three places: the CREATE TABLE strings, the ContentValues keys on
	 * insert and the projection map, so renaming one here changes all three together.
	 */
	public static final String id = "id";
	public static final String name_en = "name_en";
	public static final String name_fr = "name_fr";
	public static final String name_nl = "name_nl";
	public static final String yahoo_code = "yahoo_code";
	public static final String latitude = "latitude";
	public static final String longitude = "longitude";
	
	
    /**
     * File name passed to SQLiteOpenHelper; the database lives in the app's private database
     * folder under this name.
     */
    private static final String DATABASE_NAME = "MsdPollen.sqlite";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade for an existing file instead of
	 * onCreate, and onUpgrade below leaves the tables unchanged.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String TAG = "Database";

	/**
	 * Owns the connection; every write and close goes through it, and query asks it for a readable
	 * database on each call.
	 */
	private final OpenHelperClass OpenHelper;
	/**
	 * Built once when the class loads, before any instance exists, and shared by all queries.
	 */
	private static final HashMap<String, String> mColumnMap = buildColumnMap();


	public DetaBase( Context context ) {
		Log.d(TAG, "db builder");
		OpenHelper = new OpenHelperClass(context);
		// Forces the file to open now, which runs onCreate on first use and onOpen every time;
		// those callbacks set the helper's mDatabase, so the add, delete and clear methods depend
		// on this call having happened first.
		OpenHelper.getWritableDatabase();
	}
	
	/**
	 * Maps each column name to itself. SQLiteQueryBuilder only accepts requested columns that
	 * appear in this map, so asking for a column not listed here, for example "foo", makes the
	 * query throw instead of reaching SQLite.
	 */
	private static HashMap<String, String> buildColumnMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put( id, id );
		map.put( name_fr, name_fr );
		map.put( name_en, name_en );
		map.put( name_nl, name_nl );
		map.put( yahoo_code, yahoo_code );
		map.put( latitude, latitude );
		map.put( longitude, longitude );
		return map;
	}
	
	// Removes all the selected cities
	public void dropTables(){
		// Empties only the selected-city table; the table stays, and the full city list and both
		// pollen tables are untouched.
		OpenHelper.dropTables();
	}

	public void addCity(City city){
		OpenHelper.addCity(city);
	}

	public void addSelectCity(City city){
		OpenHelper.addSelectCity(city);
	}
	
	public void addPollen(Pollen pollen){
		OpenHelper.addPollen(pollen);
	}
	
	public void addSelectedPollen(Pollen pollen){
		OpenHelper.addSelectedPollen(pollen);
	}
	
	public void deleteSelectedCity(String city_id) {
		OpenHelper.deleteSelectedCity(city_id);
	}

	public void deleteSelectedPollen(String pollen_id) {
		OpenHelper.deleteSelectedPollen(pollen_id);
	}
	
	/**
	 * Returns the chosen cities as City objects, or an empty list when the table has no rows or
	 * the query throws. Because id is TEXT, the ORDER BY sorts as strings, so an id of "10" comes
	 * before "9".
	 */
	public ArrayList<City> getAllSelected(){
		ArrayList<City> citiesList = new ArrayList<City>();
		// name_en is not requested because the city tables have no such column; asking for it
		// would fail in SQLite.
		String col[] = {"id", "name_fr", "name_nl", "yahoo_code", "latitude", "longitude"};
		Cursor cursor = null;

		String tables = SELECT_CITY_TABLE;
		Log.d("Tables", tables);
		try{
			cursor = 
				query(
						null,		 	/* WHERE statement */
						null,		 	/* arguments for the WHERE statement */
						col,	 	/* list of column names you want */
						tables,			 /* this is the table that you are querying */
						"id",       		 /* SQL ORDER BY statement */
						null,	                 /* SQL LIMIT statement */
						null	         /* SQL GROUP BY statement */
						);
		}
		catch (Exception e){
			Log.d("Exception", e.toString());	
		}

		// query returns null both for an empty result and when it throws, so null here simply
		// yields an empty list.
		if(cursor != null){
			// The cursor from query already sits on the first row; moving there again is harmless
			// and makes the first read explicit before the loop reads the rest.
			cursor.moveToFirst();
			// get the column index for each data item
			int index_id = cursor.getColumnIndexOrThrow("id");
			int index_name_fr = cursor.getColumnIndexOrThrow("name_fr");
			int index_name_nl = cursor.getColumnIndexOrThrow("name_nl");
			int index_yahoo_code = cursor.getColumnIndexOrThrow("yahoo_code");
			int index_latitude = cursor.getColumnIndexOrThrow("latitude");
			int index_longitude = cursor.getColumnIndexOrThrow("longitude");

			citiesList.add(new City(
					cursor.getString(index_id),
					cursor.getString(index_name_fr),
					cursor.getString(index_name_nl),
					cursor.getString(index_yahoo_code),
					cursor.getString(index_latitude),
					cursor.getString(index_longitude)));

			// moveToNext returns false after the last row, so the loop adds rows 2..n after row 1
			// was added above; with one row the loop body never runs.
			while (cursor.moveToNext()) {
				index_id = cursor.getColumnIndexOrThrow("id");
				index_name_fr = cursor.getColumnIndexOrThrow("name_fr");
				index_name_nl = cursor.getColumnIndexOrThrow("name_nl");
				index_yahoo_code = cursor.getColumnIndexOrThrow("yahoo_code");
				index_latitude = cursor.getColumnIndexOrThrow("latitude");
				index_longitude = cursor.getColumnIndexOrThrow("longitude");

				citiesList.add(new City(
						cursor.getString(index_id),
						cursor.getString(index_name_fr),
						cursor.getString(index_name_nl),
						cursor.getString(index_yahoo_code),
						cursor.getString(index_latitude),
						cursor.getString(index_longitude)));
			}

			// Closed only on this path; query has already closed the cursor itself when it found
			// no rows.
			cursor.close();
		}
		else{
			Log.d("Db", "null");
		}
		return citiesList;
	}
	
	/**
	 * Same read as getAllSelected, but over the table of every city; duplicate identical rows
	 * collapse into one because the query is DISTINCT.
	 */
	public ArrayList<City> getAllCities(){
		ArrayList<City> citiesList = new ArrayList<City>();
		String col[] = {"id", "name_fr", "name_nl", "yahoo_code", "latitude", "longitude"};
		Cursor cursor = null;

		String tables = CITY_TABLE;
		Log.d("Tables", tables);
		try{
			cursor = 
				query(
						null,		 	/* WHERE statement */
						null,		 	/* arguments for the WHERE statement */
						col,	 	/* list of column names you want */
						tables,			 /* this is the table that you are querying */
						"id",       		 /* SQL ORDER BY statement */
						null,	                 /* SQL LIMIT statement */
						null	         /* SQL GROUP BY statement */
						);
		}
		catch (Exception e){
			Log.d("Exception", e.toString());	
		}

		if(cursor != null){
			cursor.moveToFirst();
			// get the column index for each data item
			int index_id = cursor.getColumnIndexOrThrow("id");
			int index_name_fr = cursor.getColumnIndexOrThrow("name_fr");
			int index_name_nl = cursor.getColumnIndexOrThrow("name_nl");
			int index_yahoo_code = cursor.getColumnIndexOrThrow("yahoo_code");
			int index_latitude = cursor.getColumnIndexOrThrow("latitude");
			int index_longitude = cursor.getColumnIndexOrThrow("longitude");

			citiesList.add(new City(
					cursor.getString(index_id),
					cursor.getString(index_name_fr),
					cursor.getString(index_name_nl),
					cursor.getString(index_yahoo_code),
					cursor.getString(index_latitude),
					cursor.getString(index_longitude)));

			while (cursor.moveToNext()) {
				index_id = cursor.getColumnIndexOrThrow("id");
				index_name_fr = cursor.getColumnIndexOrThrow("name_fr");
				index_name_nl = cursor.getColumnIndexOrThrow("name_nl");
				index_yahoo_code = cursor.getColumnIndexOrThrow("yahoo_code");
				index_latitude = cursor.getColumnIndexOrThrow("latitude");
				index_longitude = cursor.getColumnIndexOrThrow("longitude");

				citiesList.add(new City(
						cursor.getString(index_id),
						cursor.getString(index_name_fr),
						cursor.getString(index_name_nl),
						cursor.getString(index_yahoo_code),
						cursor.getString(index_latitude),
						cursor.getString(index_longitude)));
			}

			cursor.close();
		}
		else{
			Log.d("Db", "null");
		}
		return citiesList;
	}
	
	public void close() {
		OpenHelper.close();
	}
	

	/**
	 * Reads the full pollen table into Pollen objects in id string order, returning an empty list
	 * when there are no rows or the query fails.
	 */
	public ArrayList<Pollen> getAllPollens(){
		ArrayList<Pollen> pollensList = new ArrayList<Pollen>();

		// Pollen tables carry all three language names, unlike the city tables, which have no
		// name_en.
		String col[] = {"id", "name_fr", "name_en", "name_nl"};
		Cursor cursor = null;
		String tables = POLLENS_TABLE;
		Log.d("Tables", tables);
		try{
			cursor = 
				query(
						null,		 	/* WHERE statement */
						null,		 	/* arguments for the WHERE statement */
						col,		 	/* list of column names you want */
						tables,			 /* this is the table that you are querying */
						"id",       		 /* SQL ORDER BY statement */
						null,	                 /* SQL LIMIT statement */
						null	         /* SQL GROUP BY statement */
						);
		}
		catch (Exception e){
			Log.d("Exception", e.toString());	
		}

		if(cursor != null){
			cursor.moveToFirst();
			// get the column index for each data item
			int index_id = cursor.getColumnIndexOrThrow("id");
			int index_fr = cursor.getColumnIndexOrThrow("name_fr");
			int index_en = cursor.getColumnIndexOrThrow("name_en");
			int index_nl = cursor.getColumnIndexOrThrow("name_nl");
			pollensList.add(new Pollen(
					cursor.getString(index_id),
					cursor.getString(index_fr),
					cursor.getString(index_en),
					cursor.getString(index_nl)));

			while (cursor.moveToNext()) {
				index_id = cursor.getColumnIndexOrThrow("id");
				index_fr = cursor.getColumnIndexOrThrow("name_fr");
				index_en = cursor.getColumnIndexOrThrow("name_en");
				index_nl = cursor.getColumnIndexOrThrow("name_nl");
				pollensList.add(new Pollen(
						cursor.getString(index_id),
						cursor.getString(index_fr),
						cursor.getString(index_en),
						cursor.getString(index_nl)));
			}

			cursor.close();
		}
		else{
			Log.d("Db", "null");
		}

		return pollensList;
	}
	
	/**
	 * Same read as getAllPollens but over the chosen pollens; the table is named through the class
	 * here, which refers to the same constant.
	 */
	public ArrayList<Pollen> getSelectedPollens(){
		ArrayList<Pollen> pollensList = new ArrayList<Pollen>();

		String col[] = {"id", "name_fr", "name_en", "name_nl"};
		Cursor cursor = null;
		String tables = DetaBase.SELECTED_POLLENS_TABLE;
		Log.d("Tables", tables);
		try{
			cursor = 
				query(
						null,		 	/* WHERE statement */
						null,		 	/* arguments for the WHERE statement */
						col,		 	/* list of column names you want */
						tables,			 /* this is the table that you are querying */
						"id",       		 /* SQL ORDER BY statement */
						null,	                 /* SQL LIMIT statement */
						null	         /* SQL GROUP BY statement */
						);
		}
		catch (Exception e){
			Log.d("Exception", e.toString());	
		}

		if(cursor != null){
			cursor.moveToFirst();
			// get the column index for each data item
			int index_id = cursor.getColumnIndexOrThrow("id");
			int index_fr = cursor.getColumnIndexOrThrow("name_fr");
			int index_en = cursor.getColumnIndexOrThrow("name_en");
			int index_nl = cursor.getColumnIndexOrThrow("name_nl");
			pollensList.add(new Pollen(
					cursor.getString(index_id),
					cursor.getString(index_fr),
					cursor.getString(index_en),
					cursor.getString(index_nl)));

			while (cursor.moveToNext()) {
				index_id = cursor.getColumnIndexOrThrow("id");
				index_fr = cursor.getColumnIndexOrThrow("name_fr");
				index_en = cursor.getColumnIndexOrThrow("name_en");
				index_nl = cursor.getColumnIndexOrThrow("name_nl");
				pollensList.add(new Pollen(
						cursor.getString(index_id),
						cursor.getString(index_fr),
						cursor.getString(index_en),
						cursor.getString(index_nl)));
			}

			cursor.close();
		}
		else{
			Log.d("Db", "null");
		}

		return pollensList;
	}
	
	// Returns null when the query yields no rows
	private Cursor query(String selection, String[] selectionArgs, String[] columns,
			String tables, String sortOrder, String limit, String groupby) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables( tables );
		builder.setProjectionMap( mColumnMap );
		// DISTINCT makes rows equal in every requested column come back once, which hides repeated
		// inserts of the same item since the tables have no unique key.
		builder.setDistinct(true);
		try{
			// Every caller passes a null selection; the catch keeps logging from ever stopping the
			// query.
			Log.d("Selection", selection);
		}
		catch(Exception e){}
		
		try{
			// With null selectionArgs, as every caller passes, reading length throws and the empty
			// catch skips the logging.
			for(int i = 0; i < selectionArgs.length; i++) {
				Log.d("selectionArgs[" + i +"]", selectionArgs[i]);
			}
		}
		catch(Exception e){}
		
		// Arguments follow SQLiteQueryBuilder's order: columns, where, where-args, group-by,
		// having (none here), order-by, limit.
		Cursor cursor = builder.query(
				OpenHelper.getReadableDatabase(), 
				columns, 
				selection, 
				selectionArgs, 
				groupby, 
				null, 
				sortOrder,
				limit
				);

		if (cursor == null) {
			return null;
		} else if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;

	}
	
	/**
	 * Inner class so it can use the outer column and table constants. It creates the schema and
	 * performs every write.
	 */
	private class OpenHelperClass extends SQLiteOpenHelper{

		/**
		 * Set in onCreate and onOpen and then used by every insert, delete, clear and close; it
		 * stays null until the database has been opened once.
		 */
		private SQLiteDatabase mDatabase;
		/**
		 * No column is a key and every column is TEXT, so latitude and longitude are stored as
		 * strings and the same id can be inserted more than once.
		 */
		private static final String CITY_TABLE_CREATE =
				"CREATE TABLE " + CITY_TABLE + " (" +
						id + " TEXT, " +
						name_fr + " TEXT, " + 
						name_nl + " TEXT, " + 
						yahoo_code + " TEXT, " + 
						latitude + " TEXT, " + 
						longitude + " TEXT" + 
						");";

		private static final String SELECT_CITY_TABLE_CREATE =
				"CREATE TABLE " + SELECT_CITY_TABLE + " (" +
						id + " TEXT, " +
						name_fr + " TEXT, " + 
						name_nl + " TEXT, " + 
						yahoo_code + " TEXT, " + 
						latitude + " TEXT, " + 
						longitude + " TEXT" + 
						");";
		
		private static final String POLLENS_TABLE_CREATE =
				"CREATE TABLE " + POLLENS_TABLE + " (" +
						id + " TEXT, " + 
						name_fr + " TEXT, " + 
						name_en + " TEXT, " + 
						name_nl + " TEXT" + 
						");";

		private static final String SELECTED_POLLENS_TABLE_CREATE =
				"CREATE TABLE " + SELECTED_POLLENS_TABLE + " (" +
						id + " TEXT, " + 
						name_fr + " TEXT, " + 
						name_en + " TEXT, " + 
						name_nl + " TEXT" + 
						");";

		
		
		/**
		 * Inserts one row into the full city table inside its own transaction. The getter values
		 * are copied into ContentValues first; if a getter throws, the row is still inserted with
		 * the fields gathered so far.
		 */
		public void addCity(City city){
			
			mDatabase.beginTransaction();
			ContentValues initialValues = new ContentValues();
			try{

				initialValues.put(id, city.getId());
				initialValues.put(name_fr, city.getName_FR());
				initialValues.put(name_nl, city.getName_NL());
				initialValues.put(yahoo_code, city.getYahoo_code());
				initialValues.put(latitude, city.getLatitude());
				initialValues.put(longitude, city.getLongitude());
				

			}
			catch (Exception e){
				e.printStackTrace();

			}

			try{
				// SQLiteDatabase.insert reports SQL errors by returning -1 rather than throwing,
				// so this catch only sees other failures.
				mDatabase.insert(CITY_TABLE, null, initialValues);
			}
			catch(Exception e){
				Log.d("Exception", e.toString());
			}

			// The transaction is marked successful whatever happened above, so endTransaction
			// commits whatever the insert managed to write.
			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
		}

		/**
		 * Same steps as addCity, targeting the selected-city table.
		 */
		public void addSelectCity(City city){
			mDatabase.beginTransaction();
			ContentValues initialValues = new ContentValues();
			try{

				initialValues.put(id, city.getId());
				initialValues.put(name_fr, city.getName_FR());
				initialValues.put(name_nl, city.getName_NL());
				initialValues.put(yahoo_code, city.getYahoo_code());
				initialValues.put(latitude, city.getLatitude());
				initialValues.put(longitude, city.getLongitude());
				

			}
			catch (Exception e){
				e.printStackTrace();

			}

			try{
				mDatabase.insert(SELECT_CITY_TABLE, null, initialValues);
			}
			catch(Exception e){
				Log.d("Exception", e.toString());
			}

			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
		}
		
		/**
		 * Inserts one pollen with its three names into the full pollen table, under the same
		 * transaction and error handling as addCity.
		 */
		public void addPollen(Pollen pollen){
			
			mDatabase.beginTransaction();
			ContentValues initialValues = new ContentValues();
			try{

				initialValues.put(id, pollen.getId());
				initialValues.put(name_fr, pollen.getName_FR());
				initialValues.put(name_en, pollen.getName_EN());
				initialValues.put(name_nl, pollen.getName_NL());

			}
			catch (Exception e){
				e.printStackTrace();

			}

			try{
				mDatabase.insert(POLLENS_TABLE, null, initialValues);
			}
			catch(Exception e){
				Log.d("Exception", e.toString());
			}

			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
		}
		
		/**
		 * Same as addPollen but into the selected-pollen table.
		 */
		public void addSelectedPollen(Pollen pollen){
			
			mDatabase.beginTransaction();
			ContentValues initialValues = new ContentValues();
			try{

				initialValues.put(id, pollen.getId());
				initialValues.put(name_fr, pollen.getName_FR());
				initialValues.put(name_en, pollen.getName_EN());
				initialValues.put(name_nl, pollen.getName_NL());

			}
			catch (Exception e){
				e.printStackTrace();

			}

			try{
				mDatabase.insert(SELECTED_POLLENS_TABLE, null, initialValues);
			}
			catch(Exception e){
				Log.d("Exception", e.toString());
			}

			mDatabase.setTransactionSuccessful();
			mDatabase.endTransaction();
			
		}
		
		public void deleteSelectedCity(String city_id) {
			// The id is bound through the "?" placeholder, so its text is never read as SQL; every
			// row with that id is removed, including repeats.
			mDatabase.delete(SELECT_CITY_TABLE, "id=?", new String[]{city_id});
		}

		public void deleteSelectedPollen(String pollen_id) {
			// Same as deleteSelectedCity but for the selected-pollen table; an id that matches
			// nothing deletes zero rows without error.
			mDatabase.delete(SELECTED_POLLENS_TABLE, "id=?", new String[]{pollen_id});
		}

		OpenHelperClass(Context context){
			// A null cursor factory means the default cursors are used.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			mDatabase = db;
			Log.d("DB", "onCreate");
			db.execSQL(CITY_TABLE_CREATE);
			db.execSQL(SELECT_CITY_TABLE_CREATE);
			db.execSQL(POLLENS_TABLE_CREATE);
			db.execSQL(SELECTED_POLLENS_TABLE_CREATE);
			
		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			mDatabase = db;
			Log.d("DB", "onOpen");
		}
		
		private void clean(SQLiteDatabase db){
			db.execSQL("DROP TABLE IF EXISTS " + CITY_TABLE );
			db.execSQL(CITY_TABLE_CREATE);
			db.execSQL(SELECT_CITY_TABLE_CREATE);
			db.execSQL(POLLENS_TABLE_CREATE);
			db.execSQL(SELECTED_POLLENS_TABLE_CREATE);
		}
		
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		public void dropTables(){
			// DELETE without WHERE removes every row but keeps the table and its columns.
			mDatabase.execSQL("DELETE FROM " + DetaBase.SELECT_CITY_TABLE);
		}
		@Override
		public void close() {
			mDatabase.close();
		}

	}
}
