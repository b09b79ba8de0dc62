package com.calretix.MyGraph;

/**
 * Builds the script for the strip chart, which adds one table row per item to the tableChart2
 * table.
 */
public class ContentHStrip {

	public static String getH() {
		
		String h	= "" ;
		
		h += "<script> " ; 
		h+="function addList(i, xVal, iColor, yVal , per , invper)" ;
		h+="{" ;
		h+=" tableChart2.style.display =''; " ;
		h +="  tableId = document.getElementById('tableChart2'); " ;
		// i is the row index passed to insertRow; it must lie between 0 and the current row count,
		// or insertRow throws.
		h +="var oRow = tableId.insertRow(i); " ;
		h+="var oCell0 = oRow.insertCell(0); " ;
		h+=" oCell0.style.backgroundColor  = iColor ;" ;
		// The row height is the item's share of the total as a percentage.
		h+=" oCell0.height  =per +'%' ;" ;
		h+=" oCell0.width  ='50%' ;" ;
		h+=" oCell0.align  ='center' ;" ;
		h+=" oCell0.innerText  =xVal + '"+jsText(Common.xUnit)+"'  ;" ;
		h +="var oCell1 = oRow.insertCell(1); " ;
		h+=" oCell1.innerText  = ' '+ yVal + '"+jsText(Common.yUnit)+"' + ' ('+per+'%)' ;" ;
		h+="}" ;
		h += "</script> " ;
		
		return h;
	}

	/**
	 * Content2's escape for a JS string. The script passes through the document.write string
	 * first, so each escape is written with two backslashes, of which that string keeps one.
	 */
	private static String jsText(String s) {
		return Content2.jsText(s).replace("\\", "\\\\");
	}

}
