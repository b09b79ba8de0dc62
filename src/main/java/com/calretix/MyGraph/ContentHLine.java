/*
 * Produces one string of CSS and inline JavaScript for a line chart that is built on the client
 * out of 1px-wide coloured divs. Calls to setYValue, setXValue and setArrColor fill three global
 * arrays by index. setGraph then scales the values to the panel height. It draws one segment
 * between each pair of neighbouring values and writes the finished markup into the element with id
 * divChart. The page must supply that element, and the arrays must be filled before setGraph runs.
 */
package com.calretix.MyGraph;

public class ContentHLine {

	public static String getH() {
		
		String h	= "" ;
		
		h += "<style type='text/css'> " ; 
		h += "html, body, div, span, p, a, font, img { " ; 
		h += "    margin:0; padding:0; border:0; " ; 
		h += "} " ; 
		h += "body { margin:0 auto; width:100%; padding-bottom:25px; font-size:9pt; font-family:굴림, Gulim, AppleGothic, sans-serif; } " ; 
		h += "img { border:0px; padding:0; margin:0; } " ; 
		h += "#divChart { padding:0; margin:0; } " ; 
		h += "#divChart { width:100%; margin:0 auto; } " ; 
		h += "#chartPannel {   background-position:left; } " ; 
		h += ".dot { position:relative; float:left; width:1px; height:1px; } " ; 
		h += "</style> " ; 
		h += "<script type='text/javascript'> " ; 

		// The starting extremes lie far outside any ordinary data, so the first value setMax sees
		// replaces both. They are never reset, so later setGraph calls keep the widest range seen
		// so far.
		h += "var max =-10000000000;" ;
		h += "var min = 10000000000;" ;
		h += "var main =200 ;" ;
		h += "function setMax(a)" ;
		h += "{" ; 
		h += "\tfor( i=0; i < a.length ; i++)" ;
		h += "\t{" ;
		h += "\t\tif(a[i] > max) max = a[i];" ;
		h += "\t\tif(a[i] < min) min = a[i];" ;
		h += "\t}" ;
		// If every value is equal, main would be 0 and the scale pannelH / main below would divide
		// by zero; 1 keeps the scale finite, so equal values are drawn as a flat line.
		h += "\tmain = max - min ;" ;
		h += "\tif(main == 0) main = 1 ;" ;
		h += "}" ;
		
		h += "var yValue = new Array(); " ;
		h += "var xValue = new Array(); " ;
		h += "var colorValue = new Array(); " ;
		h += "var os = ''; " ;

		// The drawable width is a fixed 450px, shared out evenly among the values.
		h += "var pannelWidth = 500 -50 ; " ;
		h += "var pannelH = 130; " ;

		// At load yValue is still empty, so these two values mean nothing yet. setGraph recomputes
		// both once the arrays are filled.
		h += "var cellWidth = Math.floor(pannelWidth/yValue.length); " ;
		h += "var firstPos = yValue[0]; " ;
		h += "var inline  = '';  " ;
		
		// Reads yValue, xValue and colorValue. It builds the whole chart as one HTML string in
		// inline and sets it once at the end.
		h += "function setGraph(){";
		// Common.bColor, yUnit and xUnit are escaped here, when the page is built, as in the bar
		// chart, so a quote or markup in them stays text.
		h += "var color='"+ContentH.htmlText(Common.bColor)+"';";
		h += "setMax(yValue);";
		h += "inline  = '';  " ;
		h += "firstPos = yValue[0]; " ;
		// Each value gets a column this many pixels wide, rounded down. For example, 5 values give
		// floor(450/5) = 90.
		h += "cellWidth = Math.floor(pannelWidth/yValue.length); " ;
		h += "inline += '<div style=text-align:right;float:left;width:20px;height:'+pannelH+'px;>"+ContentH.htmlText(Common.yUnit)+"</div>'; " ;
		h += "inline += '<div id=chartPannel style=\\\"float:left; width:95%; height:'+pannelH+'px; border-left:2px solid #b0b0b0; border-bottom:2px solid #b0b0b0\\\">'; ";
		// This zero-height row sits at the panel's bottom edge. The segments and labels after it
		// are lifted upward with negative top offsets.
		h += "inline += '<div style=position:relative;top:'+pannelH+'px;width:100%;height:1px; >'; " ;
		// With n values this draws n-1 segments, from value idx-1 to value idx. A single value
		// draws no line at all.
		h += "for( var idx=1; idx<yValue.length; idx++ ) " ;
		h += "{  " ;
		h += "\tfirstPosa = yValue[idx -1]; " ;
		h += "\tnextPosa = yValue[idx] ; " ;
		// A segment takes the colour stored at its right-hand index, so colorValue[0] is never
		// read.
		h += "\tcolor = colorValue[idx] ; " ;
		// Scales a value to a height. With min 0, max 100 and pannelH 130, main is 100, and a
		// value of 50 gives parseInt(50*1.3/2.5)+10 = 36.
		h += "    firstPos = parseInt( (yValue[idx-1] -min ) * (pannelH / main ) /2.5 ) +10; " ;
		h += "    nextPos  = parseInt( (yValue[idx]- min )* (pannelH / main ) /2.5 ) +10; " ;
		// Only the first segment also prints the leftmost value and its x label, because every
		// later segment labels just its right end.
		h += "\tif(idx==1)" ;
		h += "\t{" ;
		h += "\t\tinline += '<div style=position:relative;top:-'+(firstPos *2 + 30)+'px;left:0px;float:left;width:1px;z-index:5;>'+firstPosa+'</div>'; " ;
		h += "  inline += '<div style=z-index:5;position:relative;top:10px;left:0px;float:left;width:0px; ><div style=z-index:7;width:30px; >'+xValue[idx-1]+'"+ContentH.htmlText(Common.xUnit)+"</div></div>'; " ;
		h += "\t}" ;
		// factor is the drop in height per pixel column, which interpolates the line between the
		// two ends. From 36 to 46 over 90 columns it is -10/90.
		h += "    factor = (firstPos-nextPos) / (cellWidth); " ;
		h += "    inline += '<div style=position:relative;float:left;width:'+cellWidth+'px; height:95%; >'; " ;
		h += "  for( var jdx=0; jdx<cellWidth; jdx++ ) " ;
		h += "\t{ " ;
		// The height is doubled into pixels. jdx 0 gives floor(36*2) = 72, and the last column
		// ends near twice nextPos.
		h += "        pixelPos = Math.floor((firstPos-(jdx*factor))*2); " ;
		h += "\t\tinline += '<div style=float:left;width:1px;height:95%; >';      " ; 
		h += "\t\tinline += '<p class=dot  style=background:'+color+';z-index:-10;top:-'+pixelPos+'px;height:'+(pixelPos)+'px></p>';" ;
		h += "\t\tinline += '</div>'; " ;
		h += "\t} " ;
		h += "    inline += '</div>'; " ;
		h += "    inline += '<div style=position:relative;top:-'+pannelH+'px;float:left;width:1px;height:'+pannelH+'px;></div>'; " ;
		// pixelPos still holds the last column's height from the inner loop, so the value label
		// sits just above the segment's right end.
		h += "\tinline += '<div style=z-index:5;position:relative;top:-'+(pixelPos +20)+'px;left:-10px;float:left;width:1px; >'+nextPosa+'</div>'; " ;
		// The z-index grows with idx, so each later x label stacks above the ones before it.
		h += "  inline += '<div style=z-index:5;position:relative;top:10px;left:-10px;float:left;width:0px; ><div style=z-index:'+(8*(idx+1))+';width:30px; >'+xValue[idx]+'"+ContentH.htmlText(Common.xUnit)+"</div></div>'; " ;	
		h += "} " ;
		h += "inline += '</div>'; " ;
		h += "inline += '</div>'; " ;
		h += "document.getElementById('divChart').innerHTML=inline; " ;
		h += "} " ;
		
		// The three setters only store one value at an index. Indices should run 0..n-1 without
		// gaps, because setGraph walks yValue.length.
		h+="function setYValue(k,v)" ;
		h+="{" ;
		h+="\tyValue[k] = v;";
		h+="}" ;
		
		h+="function setXValue(k,v)" ;
		h+="{" ;
		h+="\txValue[k] = v;";
		h+="}" ;
		
		h+="function setArrColor(k,v)" ;
		h+="{" ;
		h+="\tcolorValue[k] = v;";
		h+="}" ;
		
		h += "</script> " ;
		
		return h;
	}

}
