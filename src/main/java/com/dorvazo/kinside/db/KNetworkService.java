package com.dorvazo.kinside.db;

import java.util.List;
import java.util.Map;

/**
 * Rows of the Knetwork table: a network type, a count and an info text.
 */
public interface KNetworkService {

	public boolean addNetwork(Object[] ntwk);

	public boolean deleteNetwork(Object[] ntwk);

	/**
	 * The array is {count, id}, with count first; only the count column changes.
	 */
	public boolean updateNetwork(Object[] ntwk);

	public Map<String, String> viewNetwork(String[] ntwk);

	public List<Map<String, String>> listNetworkMaps(String[] ntwk);

	public String countUpToFive(String[] ntwk);

	public String countAboveFive(String[] ntwk);
}
