package com.talmetra.utils;

public class StringUtils {

	public static String replaceAllBlackspace(String str) {
		// Both first arguments are regexes, so ".zip" matches any character followed by "zip".
		return str.replaceAll(" ", "%20").replaceAll(".zip", ".mp4");
	}
}
