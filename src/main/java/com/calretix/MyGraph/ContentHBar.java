/*
 * Supplies the addList script for bar graphs, which handlerGraph calls once per item. Each call
 * inserts a cell at index i into rowChart1: an upper part invper percent tall showing the value, a
 * lower part per percent tall in the item's colour, then the label.
 */
package com.calretix.MyGraph;

public class ContentHBar {
	public static String getH(){
		String v = "" ;
		
		v += "<script> ";
		v += "function addList(i, xVal, iColor, yVal , per , invper)";
		v += "{"; 
		v += "    tableChart1.style.display =''; ";
		v += "  oRow = document.getElementById('rowChart1');  ";
		v += "\tvar oCell0 = oRow.insertCell(i); ";
		v += " oCell0.width ='2%' ;";
		v += "\tstr ='';";
		v += "\tstr+='<TABLE height=100% width=100%>';";
		v += "\tstr+='<TR align=center>';";
		// The units pass through htmlText when the script is built, so they hold no quote that
		// could end these single-quoted strings.
		v += "\tstr+='<TD height='+invper+'% valign=bottom >'+yVal+'"+ ContentH.htmlText(Common.yUnit) +"</TD>';";
		v += "\tstr+='</TR>';";
		v += "\tstr+='<TR>';";
		v += "\tstr+='<TD height='+per+'% bgcolor='+iColor+'></TD>';";
		v += "\tstr+='</TR>';";
		v += "\tstr+='</TABLE>';";
		v += "\tstr+=xVal+ '"+ ContentH.htmlText(Common.xUnit) +"';";
		v += " oCell0.innerHTML  =str ;";

		v += "}";
		v += "</script> ";
		
		return v;
	}
}
