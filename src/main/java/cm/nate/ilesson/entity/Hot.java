package cm.nate.ilesson.entity;

import java.io.Serializable;

/**
 * One dictation item: {"detail":{"content_en":..,"content_zh":..,"voice_en":..,"voice_zh":..}},
 * the voices being file names (without .mp3) under the book's voice folder.
 */
public class Hot implements Serializable {

	private static final long serialVersionUID = 1L;

	private Detail detail;

	public Detail getDetail() {
		return detail;
	}

	public static class Detail implements Serializable {

		private static final long serialVersionUID = 1L;

		private String content_en;
		private String content_zh;
		private String voice_en;
		private String voice_zh;

		public String getContent_en() {
			return content_en;
		}

		public String getContent_zh() {
			return content_zh;
		}

		public String getVoice_en() {
			return voice_en;
		}

		public String getVoice_zh() {
			return voice_zh;
		}
	}
}
