/*
 * Declares the operations on the Khealth table that DBOpenHelper creates: adding, deleting and
 * updating rows, reading one row as a string-keyed map or several as a list of maps, and one
 * update per counter column.
 */
package com.dorvazo.kinside.db;

import java.util.List;
import java.util.Map;

/**
 * Rows of the Khealth table: send, fail, wait and lost counts by kind, and a time span.
 */
public interface KHealthService {

	public boolean addHealth(Object[] hlth);

	public boolean deleteHealth(Object[] hlth);

	public boolean updateHealth(Object[] hlth);

	/**
	 * Each updateX method is named after one Khealth column, from dsend to ctimeend; the order and
	 * meaning of the array's items are left to the implementing class.
	 */
	public boolean updateDsend(Object[] hlth);

	public Map<String, String> viewHealth(String[] hlth);

	public List<Map<String, String>> listHealthMaps(String[] hlth);

	public boolean updateDfail(Object[] hlth);

	public boolean updateGsend(Object[] hlth);

	public boolean updateGfail(Object[] hlth);

	public boolean updateAsend(Object[] hlth);

	public boolean updateAfail(Object[] hlth);

	public boolean updateAwait(Object[] hlth);

	public boolean updateAlost(Object[] hlth);

	public boolean updateCsend(Object[] hlth);

	public boolean updateCfail(Object[] hlth);

	public boolean updateNsend(Object[] hlth);

	public boolean updateNfail(Object[] hlth);

	public boolean updateNwait(Object[] hlth);

	public boolean updateNlost(Object[] hlth);

	public boolean updateCtimestart(Object[] hlth);

	public boolean updateCtimeend(Object[] hlth);
}
