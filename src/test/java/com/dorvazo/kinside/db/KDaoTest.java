package com.dorvazo.kinside.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KDaoTest {

	@Test
	public void healthRowsAreAddedUpdatedViewedListedAndDeleted() {
		KHealthDAO dao = new KHealthDAO(RuntimeEnvironment.getApplication());
		Object[] row = new Object[16];
		for (int i = 0; i < row.length; i++)
			row[i] = i + 1;
		assertTrue(dao.addHealth(row));
		assertTrue(dao.addHealth(row));
		List<Map<String, String>> rows = dao.listHealthMaps(null);
		assertEquals(2, rows.size());
		String id = rows.get(0).get("id");

		assertTrue(dao.updateDfail(new Object[] { 99, id }));
		Map<String, String> viewed = dao.viewHealth(new String[] { id });
		assertEquals("1", viewed.get("dsend"));
		assertEquals("99", viewed.get("dfail"));
		assertEquals("16", viewed.get("ctimeend"));

		assertTrue(dao.deleteHealth(new Object[] { id }));
		assertTrue(dao.viewHealth(new String[] { id }).isEmpty());
		assertEquals(1, dao.listHealthMaps(null).size());
	}

	@Test
	public void networkRowsAreAddedUpdatedViewedListedAndDeleted() {
		KNetworkDAO dao = new KNetworkDAO(RuntimeEnvironment.getApplication());
		assertTrue(dao.addNetwork(new Object[] { "wifi", 3, "ok" }));
		List<Map<String, String>> rows = dao.listNetworkMaps(null);
		assertEquals(1, rows.size());
		String id = rows.get(0).get("id");

		assertTrue(dao.updateNetwork(new Object[] { 7, id }));
		Map<String, String> viewed = dao.viewNetwork(null);
		assertEquals("wifi", viewed.get("type"));
		assertEquals("7", viewed.get("count"));

		assertTrue(dao.deleteNetwork(new Object[] { id }));
		assertTrue(dao.listNetworkMaps(null).isEmpty());
	}

	@Test
	public void networkRowsAreCountedUpToFiveAndAboveFive() {
		KNetworkDAO dao = new KNetworkDAO(RuntimeEnvironment.getApplication());
		for (int count : new int[] { 1, 5, 3, 6, 9 })
			assertTrue(dao.addNetwork(new Object[] { "wifi", count, "ok" }));
		assertEquals("3", dao.countUpToFive(null));
		assertEquals("2", dao.countAboveFive(null));
	}
}
