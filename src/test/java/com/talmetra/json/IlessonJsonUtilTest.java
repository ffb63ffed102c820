/*
 * Checks how IlessonJsonUtil parses update entries and compares a remote list with the list kept
 * in an ACache. parseUpateEntry returns null for an empty array and for text that is not JSON.
 * saveUpateEntry and readLocalUpdateEntryList round-trip a list through the cache. In the
 * hasnewVideoUpdate cases, the entry with update_id 6 is the one whose time is compared; a list
 * without it on either side counts as not new.
 */
package com.talmetra.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talmetra.cache.ACache;
import com.talmetra.entry.UpdateEntry;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IlessonJsonUtilTest {
	static final String OLD = "[{\"update_id\":1,\"update_datetime\":\"2014-01-01\"},"
			+ "{\"update_id\":6,\"update_info\":\"在线视频\",\"update_datetime\":\"2014-02-01 \"}]";
	/**
	 * NEW both drops the trailing space and changes the date, so it still differs from OLD after
	 * trimming.
	 */
	static final String NEW = OLD.replace("2014-02-01 ", "2014-03-02");

	@Test
	public void parsesAndSavesUpdateEntries() {
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		List<UpdateEntry> list = IlessonJsonUtil.parseUpateEntry(cache, OLD);
		assertEquals(2, list.size());
		assertEquals(6, list.get(1).updateId);
		assertEquals("在线视频", list.get(1).updateInfo);
		// The parsed time keeps its trailing space; trimming happens only when hasnewVideoUpdate
		// compares times.
		assertEquals("2014-02-01 ", list.get(1).updateTime);
		assertNull(IlessonJsonUtil.parseUpateEntry(cache, "[]"));
		assertNull(IlessonJsonUtil.parseUpateEntry(cache, "no json"));

		IlessonJsonUtil.saveUpateEntry(cache, NEW);
		assertEquals("2014-03-02", IlessonJsonUtil.readLocalUpdateEntryList(ACache.get(RuntimeEnvironment.getApplication()))
				.get(1).updateTime);
	}

	@Test
	public void hasNewVideoUpdateBranches() {
		ACache cache = ACache.get(RuntimeEnvironment.getApplication());
		List<UpdateEntry> old = IlessonJsonUtil.parseUpateEntry(cache, OLD);
		// nothing kept yet: new, and the remote list is kept
		assertTrue(IlessonJsonUtil.hasnewVideoUpdate(cache, old, OLD));
		assertEquals(2, IlessonJsonUtil.readLocalUpdateEntryList(cache).size());
		// same time (trimmed): not new
		assertFalse(IlessonJsonUtil.hasnewVideoUpdate(cache, IlessonJsonUtil.parseUpateEntry(cache, OLD.replace("01 ", "01")), OLD));
		// another time: new, and the kept list is left as it was
		assertTrue(IlessonJsonUtil.hasnewVideoUpdate(cache, IlessonJsonUtil.parseUpateEntry(cache, NEW), NEW));
		// When a newer remote list is reported, the kept list is not replaced by it, so the old
		// time is still read back.
		assertEquals("2014-02-01 ", IlessonJsonUtil.readLocalUpdateEntryList(cache).get(1).updateTime);
		// no video entry on one side: not new
		assertFalse(IlessonJsonUtil.hasnewVideoUpdate(cache, IlessonJsonUtil.parseUpateEntry(cache, "[{\"update_id\":1}]"), OLD));
	}
}
