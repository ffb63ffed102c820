/*
 * File helpers for the reader. getLocalDir names an "ilesson" folder on external storage, and
 * writeJsonData2Local saves a string there. The other methods read a file or an asset into one
 * string or test for a regex match. Failures are printed rather than thrown.
 */
package com.talmetra.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {


	public static String getLocalDir() {
		return Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ilesson/";

	}

	/**
	 * A missing file or a read error gives "". Lines are joined with no separator and the result
	 * is trimmed, so "a\nb" reads as "ab".
	 */
	public static String getFileToString(File f) {
		if (!f.exists())
			return "";
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(f));
			StringBuffer sb = new StringBuffer();
			while (true) {
				String temp = br.readLine();
				if (temp == null)
					break;
				sb.append(temp);
			}
			return sb.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public void setFilePath(String filepath) {
		// createNewFile makes no parent folders, and its false result for an existing file is
		// ignored.
		File saveFile = new File(filepath);
		try {
			saveFile.createNewFile();// 创建文件。
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将服务器返回的json的内容写入到本地
	 * 
	 * @param jsonData
	 * @param fileName
	 */
	public void writeJsonData2Local(String jsonData, String fileName) {
		String dir = getLocalDir();
		// The folder is not created here, so a missing folder makes FileWriter throw, and the
		// error is only printed.
		File f = new File(dir, fileName);
		BufferedReader reader;
		BufferedWriter writer = null;
		try {
			reader = new BufferedReader(new StringReader(jsonData));
			writer = new BufferedWriter(new FileWriter(
					f.getAbsolutePath()));
			// Copies the string in chunks of 1024 chars.
			char[] buffer = new char[1024];
			int len = 0;
			while (true) {
				len = reader.read(buffer);
				if (len == -1) {
					// This close runs on the normal path. The finally block closes again to cover
					// errors, and a second close of a closed BufferedWriter has no effect.
					writer.flush();
					writer.close();
					reader.close();
					break;
				}
				writer.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getJson(Context mContext, String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		// The asset is read in the platform default charset and closed by try-with-resources.
		// Lines are joined without newlines.
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(
				mContext.getAssets().open(fileName)))) {
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return stringBuilder.toString();
	}

	/**
	 * 判断 dist 中是否有与正则 input 匹配的内容
	 * 
	 * @param dist
	 * @param input
	 * @return boolean
	 * **/
	public static boolean match(String dist, String input) {
		// input is compiled as a regex on every call, and a bad pattern throws
		// PatternSyntaxException. find() matches anywhere, e.g. match("abc123", "\\d+") is true.
		Pattern p = Pattern.compile(input);
		Matcher m = p.matcher(dist);
		return m.find();
	}

}
