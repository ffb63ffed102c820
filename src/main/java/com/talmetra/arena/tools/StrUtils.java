package com.talmetra.arena.tools;

public class StrUtils {
	/** Turns half-width characters into full-width ones, so Chinese text lines up. */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > ' ' && c[i] < '\u007f') {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
