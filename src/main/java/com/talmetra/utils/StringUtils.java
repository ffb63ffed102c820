package com.talmetra.utils;

public class StringUtils {

	public static String replaceAllBlackspace(String str) {
		// ".zip" is replaced as plain text, not as a regex, so only a dot followed by "zip" matches.
		return str.replaceAll(" ", "%20").replace(".zip", ".mp4");
	}
}
