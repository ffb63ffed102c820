/*
 * Helpers that read an InputStream into a String or copy it to a file, and close the stream when
 * they are done.
 */
package cm.nate.ilesson.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {
	public static String streamToString(InputStream in) throws IOException {
		StringBuffer sbf = new StringBuffer();
		// Decodes with the platform default charset. readLine drops line endings and lines are
		// joined with no separator, so "a\nb" becomes "ab".
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		while (true) {
			String tmp = br.readLine();
			if (tmp == null) {
				break;
			} else {
				sbf.append(tmp);
			}
		}
		br.close();
		return sbf.toString();
	}
	
	public static String readTextFile(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		try {
			// Copies raw bytes, so line breaks are kept, unlike streamToString; toString decodes
			// them with the default charset.
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
		} finally {
			inputStream.close();
		}
		return outputStream.toString();
	}

	public static void save(InputStream in, String path) throws IOException {
		// A null stream or path returns silently, and no file is created.
		if (in == null || path == null) {
			return;
		}

		// Opening the stream creates the file, or truncates it if it exists.
		FileOutputStream fos = new FileOutputStream(path);

		// 读取InputStream并将其写入OutputStream
		byte[] buffer = new byte[1024];
		try {
			while (true) {
				int length = in.read(buffer);
				if (length == -1)
					break;
				fos.write(buffer, 0, length);
			}
		} finally {
			// Both streams are closed even when a read or write fails, so the caller's stream is
			// always closed by this method.
			in.close();
			fos.close();
		}
	}
}
