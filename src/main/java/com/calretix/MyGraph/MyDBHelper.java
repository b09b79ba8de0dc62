/*
 * Opens the app's SQLite database and creates three tables. MyGraphConfig is a key/data store,
 * MyGraphList holds one row per graph, and MyGraphItem holds the data points, with a pid column.
 * getKeyData and putKeyData read and write single settings in MyGraphConfig, such as the agreement
 * flag and the ad tap counter. Each caller opens the database it passes in and closes it
 * afterwards.
 */
package com.calretix.MyGraph;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {  

	 
	public static String dbNm 	= "eonMyGraph.db"; 
	/**
	 * Raising this version makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	public static int dbVer		= 1;
	public static String PageNm 	= "MyGraph";
	
	public static String tbNmList	= "MyGraphList"  ; 
	public static String tbNmConfig	= "MyGraphConfig"  ; 
	public static String tbNmItem	= "MyGraphItem"  ; 
	
	 
	 
	 
	 
	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 
		// key is not declared unique, so nothing in the schema stops two rows from sharing a key.
		String $sql0  = "CREATE TABLE " 
				+ " IF NOT EXISTS " 
				+ MyDBHelper.tbNmConfig 
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,  "
				+ "key TEXT, "
				+ "data TEXT  " 
				+ ");";
		db.execSQL($sql0 );
		
		 
		// gType and regDt here are read by the main list. gType 3 selects one content screen, and
		// any other value selects the other.
		String $sql	  = "CREATE TABLE " 
				+ " IF NOT EXISTS " 
				+ tbNmList 
				+ "  (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				
				+ "gTitle varchar(255),"
				+ "gType  INTEGER(2),"
				+ "xDataType INTEGER(2),"
				+ "xTitle varchar(255),"
				+ "yTitle varchar(255),"
				+ "xUnit varchar(255),"
				+ "yUnit varchar(255),"
				+ "gColor varchar(255),"
				+ "bColor varchar(255),"
				
				+ "f1 varchar(300),"
				+ "f2 varchar(300),"		
				+ "f3 varchar(300),"
				+ "f4 varchar(300),"
				+ "f5 varchar(300),"
				+ "f6 varchar(300),"
				+ "f7 varchar(300),"
				+ "f8 varchar(300),"
				+ "f9 varchar(300),"
				+ "delYn char(1),"		+ "regDt date,"		+ "upDt date, "
				+ "cont text"  
				
				+ ");";
		db.execSQL($sql ); 
	 
		// Each row is one point: an x label with its order in xSeq, a numeric y value and its own
		// colour.
		String $sql3  = "CREATE TABLE " 
				+ " IF NOT EXISTS " 
				+ tbNmItem 
				+ "  (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
				
				+ "pid  INTEGER,"
				+ "xSeq INTEGER ,"
				+ "xVal  varchar(255),"
				+ "yVal  REAL,"
				+ "comment varchar(255),"
				+ "iColor varchar(255),"
				 
				
				+ "f1 varchar(300),"
				+ "f2 varchar(300),"		
				+ "f3 varchar(300),"
				+ "f4 varchar(300),"
				+ "f5 varchar(300),"
				+ "f6 varchar(300),"
				+ "f7 varchar(300),"
				+ "f8 varchar(300),"
				+ "f9 varchar(300),"
				+ "delYn char(1),"		+ "regDt date,"		+ "upDt date, "
				+ "cont text"  
				 
				
				+ ");";
		db.execSQL($sql3 );
		
		  
		
	}

	/**
	 * Rerunning onCreate only adds tables that are missing, because of IF NOT EXISTS. Tables that
	 * already exist keep their columns and data unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		 this.onCreate ( db );
	}
	
	
	

	
	
	
	/**
	 * Always inserts, even if the key already exists. Each single quote becomes a backtick, so the
	 * stored text can differ from what was passed in.
	 */
	public void insertData(SQLiteDatabase $db , String key, String data  ) {
		$db.execSQL( "insert into MyGraphConfig (key ,data) values  ( '"+ key.replaceAll("'", "`") +"' , '"+ data.replaceAll("'", "`") +"' );" );		 
	}

 

	
	
	/**
	 * Looks up the key first, then inserts if there is no row or updates every row with that key.
	 * data must not be null, because replaceAll is called on it.
	 */
	public void putKeyData(SQLiteDatabase $db, String key, String data) {
		Cursor c = $db.rawQuery( "SELECT data FROM MyGraphConfig WHERE key=?", new String[] { String.valueOf(key) } );
		if( c.getCount() == 0 ){
			$db.execSQL( "insert into MyGraphConfig (key ,data) values  ( '"+ key.replaceAll("'", "`") +"' , '"+ data.replaceAll("'", "`") +"' );" );		
		} else {
			$db.execSQL( "update MyGraphConfig set data = '"+  data.replaceAll("'", "`") +"'  where key ='"+ key.replaceAll("'", "`") +"'  ");
		}
		c.close(); 
	}
	
	
	/**
	 * Returns the first matching row's data, or null when no row has the key. Callers such as
	 * showInterstitial treat null as unset.
	 */
	public String getKeyData(SQLiteDatabase $db , String key) {
		Cursor c	= $db.rawQuery( "SELECT data FROM MyGraphConfig WHERE key=?", new String[] { String.valueOf(key) } );
		String data		= null;
		if( c.getCount()==0){   c.close(); return null;	}
		c.moveToNext();
		data	= c.getString( 0 );
		 
		c.close();
		return data ;
	}
	
 
 
 
}
