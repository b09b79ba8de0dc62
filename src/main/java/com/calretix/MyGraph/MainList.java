/*
 * The app's start screen lists saved graphs, newest first, from the MyGraphList table. Before the
 * list or any ads load, onCreate sends the user to Alert0 and finishes if storage permission is
 * missing or the stored agreePermissions flag is not "Y". Tapping a row only records its position
 * and passes control to MainListAd.showInterstitial. That call later invokes goContent, which
 * opens Content or Content2 depending on the row's gType. The static mThis, mDBHelper and cursor
 * are shared with MainListAd and across the list reloads run by initJs.
 */
package com.calretix.MyGraph;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

public class MainList extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * Set in onCreate. MainListAd reaches the activity and its views through this field, so it
	 * must be assigned before MainListAd.initAd runs.
	 */
	static MainList mThis;
	static MyDBHelper mDBHelper;
    
	/**
	 * The cursor behind the list. goContent reads rows from it by position, so it must match what
	 * the list shows.
	 */
	static Cursor cursor;
	static SimpleCursorAdapter adapter;

Button btn1, btn2	; 
ImageView btnMenu, btnAdd;
ListView list  ;
    
static final int DIALOG_ID_APPS = 99;
	   
	 
 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_list);
		mThis = MainList.this;

	
		
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null,  MyDBHelper.dbVer );
		
        
		btnMenu = (ImageView)findViewById( R.id.apps );
		btnMenu.setOnClickListener( this );
        
		btnAdd = (ImageView)findViewById( R.id.add );
		btnAdd.setOnClickListener( this );
		
					
		 // The agreement flag is read before the permission check. Either gate can end onCreate
		 // early.
		 SQLiteDatabase $db = mDBHelper.getWritableDatabase() ;
			String agreePermissions	 = mDBHelper.getKeyData( $db ,  "agreePermissions"   )	 ;
			
			
			 
			 // From API 23 on, storage permission is checked at run time. Without it the user is
			 // sent to Alert0, and return skips initJs and the ad setup.
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				 if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			         Intent $intent	= new Intent( mThis, Alert0.class );
			 		$intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);		
			 		startActivity( $intent  );
			 		mThis.finish(); 
			 		return;
			 	}
			}
			
			 
			
        // Only the exact string "Y" lets the screen load. A null, empty or any other value sends
        // the user to Alert0 the same way.
        if( agreePermissions !=null && agreePermissions.equals("Y") ){}else{
     		
    			Intent $intent	= new Intent( mThis, Alert0.class );
    			$intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			startActivity( $intent  );
    			mThis.finish(); 
    			return;

        }
			
			
		
		initJs();		
		
		
		// Ads start last, after the gates, so a screen that finishes early never starts them.
		MainListAd.initAd();
	}

	
	
	
	
	
    @Override
    public void onDestroy() {
    	MainListAd.AdDestroy() ;
        // initJs closes each cursor that it replaces; only the current one is left to close here.
        if( cursor !=null){cursor.close();}
        if( adapter !=null)				{	adapter.getCursor().close(); }
            super.onDestroy();}

    @Override
    public void onPause() {
    	MainListAd.AdmobPause()  ;
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MainListAd.AdmobResume() ;
    }


      
    
     
	/**
	 * Requeries the list and installs a new adapter. It runs from both onCreate and every focus
	 * gain, so the list picks up graphs added or changed on other screens.
	 */
	public void initJs() 
	{  
		 
		SQLiteDatabase $db	= mDBHelper.getWritableDatabase();
		if( cursor !=null){cursor.close();}
		// The order by _id desc puts the newest graph at position 0. The column order fixes the
		// indexes goContent reads: 0 is _id and 3 is gType.
		cursor=$db.rawQuery( 
                "SELECT _id , gTitle , regDt , gType FROM MyGraphList order by _id desc  " , null
                );
		
   	 // SimpleCursorAdapter needs the _id column in the query. gTitle fills the first text line and
   	 // regDt the second.
   	 adapter = new SimpleCursorAdapter( mThis,
                android.R.layout.simple_list_item_2,
                cursor,
                new String[] { "gTitle" , "regDt" },
                new int[] {android.R.id.text1, android.R.id.text2 }, 
                0
                );
    

         ListView listView =
                  (ListView) mThis.findViewById(R.id.listView1);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(mThis); 
            $db.close();
	 
	}
	
 
	/**
	 * Focus returns after another activity or a dialog closes, so the list reloads each time the
	 * user comes back.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)	{		 
		if( hasFocus ){ 
			initJs() ;
		}
		super.onWindowFocusChanged( hasFocus ); 
		 
	}
 

	
	/**
	 * Holds the tapped row between the click and goContent, which may run only after an
	 * interstitial has been shown and closed.
	 */
	public int gPos	= 0 ;
	@Override
	public void onItemClick(AdapterView< ?> parent, View view, int position, long id) 
	{
		gPos	= position ;
		
		
		
		MainListAd.showInterstitial();
		
	}

	
	/**
	 * Moves the shared cursor to the saved position and opens that graph by its _id. The cursor
	 * must still be open and unchanged since the click.
	 */
	public void goContent() 
	{
		cursor.moveToPosition( gPos  );
		int pId = cursor.getInt(0)	; 
		int gType	= cursor.getInt(3)	;  
		// gType 3 opens Content. Every other gType, including an unknown one, opens Content2.
		if( gType ==3 ){
			Intent $intent	= new Intent( mThis, Content.class );	$intent.putExtra("pID", pId	);
			startActivity( $intent   ); 
			}else{
			Intent $intent	= new Intent( mThis, Content2.class );	$intent.putExtra("pID", pId	);  
			startActivity( $intent   ); 
			 }
		
	}
	
	
	@Override
	public void onClick(View v) { 
		switch ( v.getId() ) { 
		
		case R.id.apps : 
				createDialog( DIALOG_ID_APPS ).show();	
			break;
			
 		case R.id.add : 
			// The cursor is closed before AddGraph opens. The next focus gain calls initJs, which
			// builds a fresh one.
			if( cursor !=null){cursor.close();}
			// The list lets go of the closed cursor, so a redraw before the new screen covers it
			// reads nothing from it.
			((ListView) findViewById(R.id.listView1)).setAdapter(null);
			Intent $intent2	= new Intent();
			$intent2.setClass(mThis, AddGraph.class);
			startActivity($intent2);
			break;
 			
		default:
			break; 
		}
	}
	
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch ( item.getItemId() ) {
 			  case R.id.menu_settings3	: 
				  
				  Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:CALRETIX"));
			    	startActivity(browserIntent2);  
			    	break; 
		}
		return super.onOptionsItemSelected(item);
	}
	 
 	 
  
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu resource.
		return true;
		
	}
	
		/**
		 * Only DIALOG_ID_APPS gets a title, message and buttons. Any other id returns an empty
		 * dialog.
		 */
		protected Dialog createDialog(int id) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainList.this);
			 
		      if ( id == DIALOG_ID_APPS ) {
					
		        builder.setTitle("Notice");
		        builder.setMessage("Google Play : Developer's Apps"); 
		        // The positive slot carries the "Cancel" label and just dismisses the dialog.
		        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.cancel();
		            }
		        });

		        // The negative slot carries the "OK" label and opens the store search for the
		        // publisher's apps.
		        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	Intent browserIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:CALRETIX"));
		    	    	startActivity(browserIntent2);  
		            }
		        });

		        	          
					return builder.create();    }
		      
		      
		      return builder.create();
	}      
	
	
}
