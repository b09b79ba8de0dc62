/*
 * Lets the user create or edit one row of the MyGraphList table: a graph's title, type, axis
 * titles and units, and its two colors. onCreate reads the "pID" extra. A value of -1 starts a new
 * graph; any other value fills the form from the row with that _id and decides which layouts show.
 * onClick serves every button, radio button and color button, and save inserts or updates the row
 * before end() finishes the screen and asks open list and content screens to reload through
 * initJs. The color buttons set colorFlag and open the Color activity, and the static setColor
 * later copies the static gColor into the matching color field and button.
 */
package com.calretix.MyGraph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

public class AddGraph extends Activity implements  AdapterView.OnItemClickListener, View.OnClickListener {

	
	/**
	 * Set to the current instance in onCreate, so static code elsewhere can reach the live screen.
	 */
	static AddGraph mThis;
	
	/**
	 * Static so that the static setColor can repaint them; they refer to the views of the most
	 * recently created instance.
	 */
	static Button  buttonGraphColor  , buttonBackgroundColor; 	
	
	MyDBHelper mDBHelper ;
	int pID;
	
	
	
	/**
	 * Colors persist across instances because they are static; a new graph starts with the last
	 * colors chosen or edited, not these defaults, unless the process restarted.
	 */
	static String graphColor = "#FFCC66" , bgColor = "#FFFFFF" ;
	
	/**
	 * Tells setColor which color gColor replaces: 1 means the graph color, any other value means
	 * the background. Each color button sets it before opening Color.
	 */
	static int colorFlag = 1; 
	
	/**
	 * Hex color string that setColor copies into graphColor or bgColor, chosen by colorFlag.
	 */
	static String gColor;
	
	static final int DIALOG_ID_1 = 0;
	static final int DIALOG_ID_2 = 1;
	 
	RadioButton  radioBar, radioLine, radioStrip;
	EditText eXTitle,eXUnit, eYTitle , eYUnit, egTitle , eStripUnit;
	
	ImageButton imageButtonSave, imageButtonDel, imageButtonCancle;
	
	LinearLayout LinearLayoutType, LinearLayoutBar0,LinearLayoutBar1, LinearLayoutBar2, LinearLayoutStrip;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_graph);
		
		mThis = this ;

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		
		LinearLayoutType = ( LinearLayout ) findViewById(R.id.LinearLayoutType);
		LinearLayoutBar0 = ( LinearLayout ) findViewById(R.id.linearLayoutBar0);
		LinearLayoutBar1 = ( LinearLayout ) findViewById(R.id.linearLayoutBar1);
		LinearLayoutBar2 = ( LinearLayout ) findViewById(R.id.linearLayoutBar2);
		LinearLayoutStrip= ( LinearLayout ) findViewById(R.id.linearLayoutStrip);
		
		imageButtonCancle= ( ImageButton ) findViewById(R.id.imageButtonCancle);
		imageButtonCancle.setOnClickListener(this);
		imageButtonDel = ( ImageButton ) findViewById(R.id.imageButtonDel);
		imageButtonDel.setOnClickListener(this);
		imageButtonSave = ( ImageButton ) findViewById(R.id.imageButtonSave);
		imageButtonSave.setOnClickListener(this);
		
		buttonGraphColor	= (Button) findViewById(R.id.buttonGraphColor);
		buttonGraphColor.setOnClickListener( this);
		buttonBackgroundColor	= (Button) findViewById(R.id.buttonBackgroundColor);
		buttonBackgroundColor.setOnClickListener( this);
			
		egTitle = (EditText) findViewById(R.id.egTitle);
		eXTitle = (EditText) findViewById(R.id.eXTitle);
		eXUnit = (EditText) findViewById(R.id.eXUnit);
		eYTitle = (EditText) findViewById(R.id.eYTitle);
		eYUnit = (EditText) findViewById(R.id.eYUnit);
		eStripUnit = (EditText) findViewById(R.id.eStripUnit);
		
		radioBar = (RadioButton) findViewById(R.id.radioBar);
		radioBar.setOnClickListener(this);
		radioLine = (RadioButton) findViewById(R.id.radioLine);
		radioLine.setOnClickListener(this);
		radioStrip = (RadioButton) findViewById(R.id.radioStrip);
		radioStrip.setOnClickListener(this);
		radioBar.setChecked(true);

		// -1 is the default when the extra is absent, and the rest of the class treats it as "new
		// graph": the delete button and the strip unit row are hidden, and save inserts.
		pID =  getIntent().getIntExtra("pID", -1);
		
		if ( pID == -1 )
		{
			imageButtonDel.setVisibility(View.GONE);		
			LinearLayoutStrip.setVisibility(View.GONE);			
		}
		else
		{
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// Only the first matching row is read; if none matches, the form keeps its empty
			// fields and the current static colors.
			Cursor c = db.rawQuery("SELECT  *  FROM MyGraphList WHERE _id='" + pID + "'", null);
			if (c.moveToNext()) {
				
				egTitle.setText(c.getString( c.getColumnIndex( "gTitle" )));
				eXTitle.setText(c.getString( c.getColumnIndex( "xTitle" )));
				eXUnit.setText(c.getString( c.getColumnIndex( "xUnit" )));
				eYTitle.setText(c.getString( c.getColumnIndex( "yTitle" )));
				eYUnit.setText(c.getString( c.getColumnIndex( "yUnit" )));
				// Strip graphs store their unit in the same yUnit column, so both unit fields
				// start from it, and onClick picks which of the two to save.
				eStripUnit.setText(c.getString( c.getColumnIndex( "yUnit" )));
				graphColor = c.getString( c.getColumnIndex( "gColor" ));
				bgColor = c.getString( c.getColumnIndex( "bColor" ));
				buttonGraphColor.setBackgroundColor( Common.converToDecimalFromHex(graphColor) );
				buttonBackgroundColor.setBackgroundColor( Common.converToDecimalFromHex(bgColor) );
				
				// gType 1 is bar, 2 is line and 3 is strip. Any other value leaves radioBar
				// checked from above, with the bar and strip layouts all visible.
				if ( c.getInt( c.getColumnIndex( "gType" ))==1 )
				{
					radioBar.setChecked( true);	
					LinearLayoutStrip.setVisibility(View.GONE);			
				}
				else if ( c.getInt( c.getColumnIndex( "gType" ))==2 )
				{
					radioLine.setChecked( true);
					
					LinearLayoutStrip.setVisibility(View.GONE);		
					
				}
				else if ( c.getInt( c.getColumnIndex( "gType" ))==3 )
				{
					radioStrip.setChecked( true);
					
					LinearLayoutBar0.setVisibility(View.GONE);	
					LinearLayoutBar1.setVisibility(View.GONE);	
					LinearLayoutBar2.setVisibility(View.GONE);	
					
				}
			}
			c.close();
			db.close();		
		}
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	@Override
	public void onItemClick(AdapterView<?> a, View v, int pos, long arg3) {
		

		 
	}

	@Override
	public void onClick(View v) {
		// The database is opened for every click, including radio and color clicks; the save
		// branch closes it itself, and the other branches close it after the switch.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		
		// Common.gType is recomputed from the radio buttons on every click, so save always uses
		// the current choice. For example, with strip checked it becomes 3 and the unit is taken
		// from eStripUnit instead of eYUnit. Single quotes become backticks because the text is
		// placed between quotes in the SQL.
		if ( radioBar.isChecked() ) Common.gType = 1;
		String symbol= eYUnit.getText().toString().replaceAll("'", "`");
		
		if ( radioLine.isChecked() ) Common.gType = 2;
		if ( radioStrip.isChecked() ) 
		{
			Common.gType = 3;
			symbol = eStripUnit.getText().toString().replaceAll("'", "`");	
		}
		
		// Radio and color buttons share this listener, so the switch also handles layout toggling
		// and color picking, not just the image buttons.
		switch ( v.getId() ) {
		
		  case R.id.imageButtonCancle :
				finish();
			break;
		  
		  case R.id.imageButtonDel :
			  createDialog(2).show();
			break;
			
		  case R.id.imageButtonSave :
			 
				 
			  // With pID -1 a new row is inserted and stamped with regDt. Otherwise the existing
			  // row is overwritten and stamped with upDt.
			  if ( pID == -1)
		        {
				  db.execSQL( "insert into  MyGraphList  "
			        		+ " (gTitle ,gType,xTitle,yTitle,xUnit, yUnit,  gColor ,bColor ,regDt ) " 
			            	+ " values "
			            	+ " (  '" + egTitle.getText().toString().replaceAll("'", "`") +  "' , "+ Common.gType + ","
			            	 + "'" + eXTitle.getText().toString().replaceAll("'", "`") + "',"
			            	 + "'" + eYTitle.getText().toString().replaceAll("'", "`") + "',"  
			            	 + "'" + eXUnit.getText().toString().replaceAll("'", "`") + "',"
			            	 + "'" + symbol    +"',"
			            	 + " '" + graphColor + "', '" + bgColor+   "', datetime('now','localtime')"
			            	+ ")  ;" ) ;
		
		        }
			  else
			  {
						db.execSQL(" update  MyGraphList "
								+ " set  gTitle ='" + egTitle.getText().toString().replaceAll("'", "`") + "',"
								+ " gType = " + Common.gType + " ,"

								+ " xTitle ='" + eXTitle.getText().toString().replaceAll("'", "`")  +"',"
								+ " yTitle= '" + eYTitle.getText().toString().replaceAll("'", "`")  +"',"
								+ " xUnit = '" + eXUnit.getText().toString().replaceAll("'", "`")  +"',"
								+ " yUnit ='" + symbol  +"',"

								+ " gColor ='" + graphColor + "',"
								+ " bColor = '" + bgColor + "',"
								+ " upDt =  datetime('now','localtime')  "
								+ " where _id =" + pID + ";");
			  }
		
	
		// Closed before end(), so the write is done before other screens reload. The isOpen check
		// after the switch then skips a second close.
		db.close();
		
		 
		
		end() ;
		break;
				
		  
		  case R.id.buttonGraphColor :
				// Color is started without waiting for a result. The flag is how setColor later
				// knows which button the chosen color belongs to.
				colorFlag = 1 ;
				startActivity(new Intent(this,  Color.class)  );   
				break;		  
		  case R.id.buttonBackgroundColor :
			  colorFlag = 2 ;
				startActivity(new Intent(this,  Color.class)  );   
				break;
		  
		  

			// Bar and line share the same axis fields, so both show the three bar layouts and hide
			// the strip unit row; strip does the reverse.
			case R.id.radioBar:
				LinearLayoutBar0.setVisibility(View.VISIBLE);	
				LinearLayoutBar1.setVisibility(View.VISIBLE);	
				LinearLayoutBar2.setVisibility(View.VISIBLE);
				
				LinearLayoutStrip.setVisibility(View.GONE);			
				
			break;
			case R.id.radioLine:
				LinearLayoutBar0.setVisibility(View.VISIBLE);	
				LinearLayoutBar1.setVisibility(View.VISIBLE);	
				LinearLayoutBar2.setVisibility(View.VISIBLE);
				
				LinearLayoutStrip.setVisibility(View.GONE);			
			break;
			case R.id.radioStrip:
				LinearLayoutBar0.setVisibility(View.GONE);	
				LinearLayoutBar1.setVisibility(View.GONE);	
				LinearLayoutBar2.setVisibility(View.GONE);
				
				LinearLayoutStrip.setVisibility(View.VISIBLE);		
			break;
			
		}
		if ( db.isOpen() ) db.close();
	}
	
	
	
	

	/**
	 * Only id 2 gets a title, a message and buttons; any other id yields an empty dialog. OK
	 * deletes the MyGraphList row for pID and then runs end2, while Cancel just dismisses.
	 */
	protected Dialog createDialog(int dialogId) {

		AlertDialog.Builder ad = new AlertDialog.Builder(this);

		if (dialogId == 2) {
			ad.setTitle("Notice");
			ad.setMessage(getResources().getString(R.string.s1));
			ad.setPositiveButton(getResources().getString(R.string.bOk),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SQLiteDatabase db = mDBHelper.getWritableDatabase();
							db.execSQL("delete from MyGraphList Where  _id ="
									+ pID + ";");
							db.close();
							end2();
						}
					});

			ad.setNegativeButton(getResources().getString(R.string.bCancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

		}
		return ad.create();

	}
	
	 
	/**
	 * Finishes first, then has each screen that currently holds a static mThis rebuild its content
	 * through initJs, so the saved change shows up when the user returns.
	 */
	public void end(){
		finish();
			if ( MainList.mThis!= null ) MainList.mThis.initJs();
			if ( Content.mThis!= null ) Content.mThis.initJs();
			if ( Content2.mThis!= null ) Content2.mThis.initJs();
	 }
	public void end2(){
		finish();
			if ( MainList.mThis!= null ) MainList.mThis.initJs();
			if ( Content.mThis!= null ) Content.mThis.initJs();
			if ( Content2.mThis!= null ) Content2.mThis.initJs();
	 }

	
	/**
	 * Static so that it can be called without an instance. It reads gColor, so the caller must set
	 * gColor first, and it paints the buttons of the latest instance.
	 */
	public static void setColor(){
		if ( colorFlag==1 )
		{
			graphColor = gColor;
			buttonGraphColor.setBackgroundColor(
				     Common.converToDecimalFromHex(gColor) );
		}
		else
		{
			bgColor  = gColor;
			buttonBackgroundColor.setBackgroundColor(
				     Common.converToDecimalFromHex(gColor) );
		}
		
	}

	 
}
