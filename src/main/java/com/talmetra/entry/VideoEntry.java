package com.talmetra.entry;

/**
 * One online video: its name and its download url (a .zip; the .mp4 beside it plays online).
 */
public class VideoEntry {
	public String name;
	public String url;

	/** The name, as the list shows it. */
	@Override
	public String toString() {
		return name;
	}
}
