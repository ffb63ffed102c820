package com.talmetra.entry;

/**
 * One entry of the update list: which part (updateId) changed, and when.
 */
public class UpdateEntry {
	public int updateId;
	public String updateInfo;
	public String updateItem;
	public String updateTime;
	public String updateBak;
}
