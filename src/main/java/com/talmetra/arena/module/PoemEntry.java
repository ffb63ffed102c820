package com.talmetra.arena.module;

/** Today's poem as PoemServlet gives it: the poem and its author. */
public class PoemEntry {
	private PoemBody mPoemBody;
	private PoemAuthor mPoemAuthor;

	public PoemBody getmPoemBody() {
		return mPoemBody;
	}

	public PoemAuthor getmPoemAuthor() {
		return mPoemAuthor;
	}

	public static class PoemBody {
		/** the poem as html */
		private String content;
		private String notes;
		private String translation;
		private String comment;

		public String getContent() {
			return content;
		}

		public String getNotes() {
			return notes;
		}

		public String getTranslation() {
			return translation;
		}

		public String getComment() {
			return comment;
		}
	}

	public static class PoemAuthor {
		private String resume;

		public String getResume() {
			return resume;
		}
	}
}
