/*
 * Fixed numbers for reading speed, where each progress step stands for RATE words per minute.
 */
package com.talmetra.reader.client.tools;

public class ReaderConstant {
	/** 一分钟的毫秒数 */
	public static final int PERMINUTE = 60 * 1000;
	/** 进度条每格对应的每分钟词数 */
	public static final int RATE = 10;
	/** 默认进度：30 * RATE = 300 词/分钟 */
	public static final int DEFAULT_SPEED_PROGRESS = 30;
}
