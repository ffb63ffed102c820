/*
 * Builds and reads HTML for the reading page. buildHtml wraps a body with the selection scripts
 * and a changeColor function, and addATag wraps each piece of text in an anchor whose numeric id
 * changeColor later looks up. The other helpers mark a middle character, format a speed label,
 * compute a percent and read a stream into text.
 */
package com.talmetra.reader.client.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class HtmlUtils {

    /**
     * Asset URL of the content page.
     */
    public static String FILEPATH = "file:///android_asset/"
	    + "content.html";

    public static String buildHtml(String body) {
	// changeColor(id) resets element id-1 to whiteStyle and gives element id redStyle, then passes
	// its text to prompt(). Stepping through text therefore needs the anchor ids from addATag to
	// run consecutively.
	return "<html><head>"
		+ "<script type='text/javascript' src='jquery.js'></script>"
		+ "<script type='text/javascript' src='rangy-core.js'></script>"
		+ "<script type='text/javascript' src='rangy-serializer.js'></script>"
		+ "<script type='text/javascript' src='android.selection.js'></script>"
		+ "<style type='text/css'>"
		+ ".redStyle{background:#03d96d;display:inline;} "
		+ "</style> "
		+ "<style type='text/css'>"
		+ ".whiteStyle{background:white;display:inline;} "
		+ "</style> "
		+ "<script type='text/javascript'>"
		+ " function changeColor(id) { "
		+ "  var blackArea=document.getElementById(id-1);  if(null!=blackArea){  "
		+ "blackArea.innerHTML=\"<span style='color:black'>\"+ blackArea.innerText+\"</span>\" ; "
		+ "blackArea.className = \"whiteStyle\";  }"
		+ " var readArea=document.getElementById(id);  "
		+ "if(null!=readArea){  "
		+ "readArea.innerHTML=\"<span style='color:black'>\"+ readArea.innerText+\"</span>\";  "
		+ "readArea.className = \"redStyle\";  prompt( readArea.innerText );  }  }  "
		+ "</script></head><body>" + body + "</body>";
    }

    // 给一段文本加上 <a id="..."></a> 标签
    public static String addATag(String text, int id) {
	StringBuilder result = new StringBuilder();
	// Text that opens with "<p>" but does not close it keeps the tag outside the anchor, e.g.
	// "<p>Hi" with id 3 gives "<p>  <a id=\"3\" >Hi</a>  ". Text holding both tags is wrapped
	// whole.
	if (text.startsWith("<p>") && !text.endsWith("</p>")) {
	    result.append("<p> ").append(
		    addATag(text.substring(3, text.length()), id));
	} else {
	    result.append(" <a id=\"" + id + "\" >" + text + "</a>  ");
	}

	return result.toString();
    }

    public static String readWord(String text) {
	// Puts the value in red, followed by a words-per-minute unit.
	return "<font color=\"red\">" + text + "</font>" + "词" + "/分钟";
    }

    public static String redText(String text) {
	if (text != null) {
	    char[] chars = text.toCharArray();
	    int len = chars.length;
	    // Integer halving picks the character to colour: "abcd" marks "c" and "abc" marks "b". An
	    // empty string loops zero times and returns "".
	    int middle = len / 2;
	    StringBuilder result = new StringBuilder();
	    for (int i = 0; i < len; i++) {
		if (i == middle) {
		    result.append("<font color=\"red\">" + String.valueOf(chars[i])
			    + "</font>");
		} else {
		    result.append(String.valueOf(chars[i]));
		}
	    }
	    return result.toString();
	}
	return "";
    }

    public static int getPercent(int x, int total) {
	// Truncates toward zero, e.g. 1 of 3 gives 33. With total 0, the division gives NaN for x 0,
	// which casts to 0, or Infinity for a positive x, which casts to Integer.MAX_VALUE.
	return (int) (x * 1.0 / (total * 1.0) * 100);
    }

    public static String getString(InputStream inputStream) {
	InputStreamReader inputStreamReader = null;
	try {
	    inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
	} catch (UnsupportedEncodingException e1) {
	    e1.printStackTrace();
	}
	BufferedReader reader = new BufferedReader(inputStreamReader);
	StringBuffer sb = new StringBuffer("");
	String line;
	try {
	    while ((line = reader.readLine()) != null) {
		// Each line gets "\n" appended, so the result always ends in a newline when the stream is
		// not empty.
		sb.append(line);
		sb.append("\n");
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return sb.toString();
    }

}
