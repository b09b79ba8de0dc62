package com.calretix.MyGraph;

/**
 * Builds the item editor page that AddItem writes over the asset page. The result goes inside a
 * double-quoted JS string, so only single quotes are used and there are no line breaks.
 * AddItem calls addArrayItem for each item and then initList; the page answers through android.
 */
public class AddItemH {
	/**
	 * Everything here ends up inside a double-quoted JS string in a javascript: URL. So the page
	 * has no double quote, line break or backslash, and no text that reads as a percent escape
	 * such as %41.
	 */
	public static String getH(){
		String v = "" ;
		v += "<html><head>";
		v += "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";
		v += "<meta name='viewport' content='user-scalable=no, initial-scale=1.0, width=device-width'>";
		v += "<style>body{font-family:sans-serif;} td{padding:2px;} .sw{width:32px;height:28px;border:1px solid #888;}</style>";
		v += "</head><BODY>";
		v += "<table id='tableItem'><tr><th>Order</th><th>X</th><th>Y</th><th>Colour</th></tr></table>";
		v += "<div id='msg'></div>";
		v += "<button onclick='android.anCancel()'>Close</button>";
		v += "</BODY></html>";

		v += "<script>";
		// nextSeq starts at 1, so a graph with no items gets order 1 on its empty row.
		v += "var arrItem = new Array(); var colorRow = null; var nextSeq = 1;";
		// Items arrive one call each, in xSeq order; initList shows them.
		v += "function addArrayItem(id, seq, x, y, memo, color){ arrItem.push([id, seq, x, y, color]); }";
		v += "function addInput(oRow, val, size){";
		v += "\tvar el = document.createElement('input'); el.value = val; el.size = size;";
		v += "\toRow.insertCell(-1).appendChild(el); return el; }";
		v += "function addButton(oRow, text, id){";
		v += "\tvar el = document.createElement('button'); el.innerHTML = text; if(id) el.id = id;";
		v += "\toRow.insertCell(-1).appendChild(el); return el; }";
		// One row an item: order, x label, y value and a colour swatch, each editable.
		v += "function addRow(id, seq, x, y, color){";
		v += "\tvar oRow = document.getElementById('tableItem').insertRow(-1);";
		v += "\toRow.seq = addInput(oRow, seq, 2); oRow.x = addInput(oRow, x, 8); oRow.y = addInput(oRow, y, 6);";
		v += "\toRow.sw = oRow.insertCell(-1); oRow.sw.className = 'sw';";
		// colorRow records which row opened the picker, so the colour that setColor later receives
		// paints only that row.
		v += "\toRow.sw.onclick = function(){ colorRow = oRow; android.popColor(); };";
		v += "\toRow.color = color; oRow.sw.style.backgroundColor = color;";
		v += "\taddButton(oRow, 'Save').onclick = function(){ saveRow(oRow, id); };";
		// Only saved rows get Delete. Its id 'btn_' + id is how the Java side finds the row again
		// through addDel(document.all.btn_2).
		v += "\tif(id != '') addButton(oRow, 'Delete', 'btn_' + id).onclick = function(){ android.anDelItem(id); };";
		v += "\treturn oRow; }";
		// The last row is empty, for a new item: its order is the next number.
		v += "function initList(){";
		v += "\tfor(var i = 0; i < arrItem.length; i++){";
		v += "\t\taddRow(arrItem[i][0], arrItem[i][1], arrItem[i][2], arrItem[i][3], arrItem[i][4]);";
		// nextSeq ends one past the largest order. For example, orders 1 and 5 give 6, whatever
		// order the items arrive in.
		v += "\t\tnextSeq = Math.max(nextSeq, parseInt(arrItem[i][1]) + 1); }";
		v += "\taddRow('', nextSeq, '', '', '#FFCC66'); }";
		// A y that is not a plain number is refused, since the graph reads it with Double.valueOf.
		v += "function saveRow(oRow, id){";
		v += "\tvar x = oRow.x.value.trim(); var y = oRow.y.value.trim();";
		v += "\tif(x == ''){ android.anAlert('Enter the X label.'); return; }";
		// This accepts '7.25', '-3', '+4', '5.' and '.5'. It refuses '', '1e3', '1,5' and '.'.
		v += "\tif(!/^[-+]?([0-9]+[.]?[0-9]*|[.][0-9]+)$/.test(y)){ android.anAlert('Enter a number for Y.'); return; }";
		v += "\tandroid.anSaveItem(id, oRow.seq.value, x, y, oRow.color);";
		// A saved new item is not inserted again: its row clears for the next one.
		v += "\tif(id == ''){ document.getElementById('msg').innerHTML = 'Saved.';";
		v += "\t\tnextSeq = Math.max(nextSeq, parseInt(oRow.seq.value) + 1);";
		v += "\t\toRow.seq.value = nextSeq; oRow.x.value = ''; oRow.y.value = ''; } }";
		// A colour that arrives before any swatch was tapped is dropped.
		v += "function setColor(c){ if(colorRow == null) return; colorRow.color = c; colorRow.sw.style.backgroundColor = c; }";
		// Goes from the button to its cell, then to the row, and removes the row.
		v += "function addDel(el){ var oRow = el.parentNode.parentNode; oRow.parentNode.removeChild(oRow); }";
		v += "</script>";

		return v;
	}
}
