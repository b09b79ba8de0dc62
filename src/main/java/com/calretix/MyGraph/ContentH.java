/*
 * Builds the HTML that Content2 writes into its WebView once a.html has loaded, from the graph
 * settings in Common. getH emits padding, then a page skeleton with the title, axis captions, an
 * empty divChart and two hidden tables. Next comes the chart script for gType 1, 2 or 3 from
 * ContentHBar, ContentHLine or ContentHStrip, and last a call to window.android.chsel() so
 * Content2 fills in the data. htmlText escapes each stored text before it enters the markup.
 */
package com.calretix.MyGraph;

public class ContentH {
	public static String getH(){
		String v = "" ;
		// leading padding placed before the generated page
		StringBuilder sb = new StringBuilder();
		// The loop repeats the same two runs of spaces 1000 times, so the padding length never
		// depends on the graph.
		for( int t =0 ; t<1000 ; t++ ){
			 sb.append("                                            ");
			 sb.append("                                            ");
		}
		// Only the type 2 page gets a doctype.
		if(Common.gType == 2 )
			v += "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Strict//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd'> ";
		v += "<html xmlns='http://www.w3.org/1999/xhtml' lang='ko' xml:lang='ko'> ";
		v += "    \t   \t\t   \t\t<head>";
		v += "    \t   \t\t   \t\t<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";
		v += "    \t   \t\t   \t\t<meta name='viewport' content='user-scalable=no, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>";
		v += "    \t   \t\t   \t\t<meta name='apple-mobile-web-app-capable' content='yes'>";
		v += "    \t   \t\t   \t\t<meta name='apple-mobile-web-app-status-bar-style' content='black'>";
		v += "    \t   \t\t   \t\t<link rel='stylesheet' type='text/css' href='css.css' />";
		v += "    \t   \t\t   \t\t<title></title>";
		v += "    \t   \t\t   \t\t </head>";
		v += "    \t   \t\t   \t\t";
		v += "    \t   \t\t   \t\t<BODY   topmargin=0 bgcolor="+ htmlText(Common.bColor) +">";
		v += " \t  \t\t<div width=98% align=center ><b><font size=3>"+htmlText(Common.gTitle)+"</font></b>";
		
		// Axis captions appear only for types other than 3, and only when both titles are
		// non-empty.
		if( Common.gType != 3  )
		if( !Common.xTitle.equals("") && !Common.yTitle.equals("") ){
			v += " (X :"+htmlText(Common.xTitle) +" , Y:"+htmlText(Common.yTitle)+")  " ;
		}
		v += " </div>";
		v += "<br>";

		v += "<div id='divChart'></div> ";
		v += "<TABLE id=tableChart1 style=display:none border=0 height=65% valign=bottom><TR id=rowChart1 align=center></TR></TABLE>";
		v += "<TABLE id=tableChart2 bordercolor="+htmlText(Common.bColor)+" cellspacing=0 cellpadding=0 style=display:none;height:80%;width:100%;  valign=center border=1></TABLE>";
		v += "    \t   \t\t   \t\t</div>";
		v += "    \t   \t\t   \t\t </BODY>";
		v += "    \t</html>";
	
		// The chart script follows the closing html tag; a gType outside 1 to 3 gets no chart
		// script, though the chsel call is still appended.
		if( Common.gType == 1)
			v += ContentHBar.getH();
		if( Common.gType == 2)
			v += ContentHLine.getH();
		if( Common.gType == 3)
			v += ContentHStrip.getH();
		v += "    \t<script>window.android.chsel();</script>";
		
		
	
	
		return sb +   v;
	}

	/**
	 * Keeps letters, digits and '#' (for colour values such as #ff0000). Every other code point
	 * becomes a numeric reference, for example a space becomes &#32;. A null input becomes "null".
	 */
	static String htmlText(String s) {
		String v = String.valueOf(s);
		StringBuilder b = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); ) {
			int cp = v.codePointAt(i);
			if (Character.isLetterOrDigit(cp) || cp == '#') {
				b.appendCodePoint(cp);
			} else {
				b.append("&#").append(cp).append(';');
			}
			// Stepping by charCount keeps a supplementary character as one reference, for example
			// U+1F600 becomes &#128512;.
			i += Character.charCount(cp);
		}
		return b.toString();
	}
}
