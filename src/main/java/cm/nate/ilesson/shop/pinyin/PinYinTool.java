package cm.nate.ilesson.shop.pinyin;

import java.io.UnsupportedEncodingException;

/**
 * Initials of names: a Latin letter as it is, a Chinese character by where its GB2312 code falls
 * among the first characters of each pinyin initial.
 */
public class PinYinTool {

	public static final String[] pinyin = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/** GB2312 codes where each initial begins (level-1 characters are sorted by pinyin). */
	private static final int[] codes = { 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
			48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
			52980, 53689, 54481, 55290 };
	private static final char[] initials = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

	/**
	 * The index in pinyin of the name's initial, or -1 when its first character has none.
	 */
	public static int getFirstChar(String name) {
		if (name == null || name.length() == 0) {
			return -1;
		}
		char c = Character.toUpperCase(name.charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length < 2) {
				return -1;
			}
			int code = (b[0] & 0xff) * 256 + (b[1] & 0xff);
			for (int i = 0; i < initials.length; i++) {
				if (code >= codes[i] && code < codes[i + 1]) {
					return initials[i] - 'A';
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
