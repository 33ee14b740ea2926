/*
 * Mutable role record with no constructor arguments, filled one field at a time through setters;
 * the strings start as null and role_rank starts as 0 until they are set.
 */
package com.dorvazo.kinside.platform.bean;

/**
 * The game role of a create, upgrade or enter-game event.
 */
public class KRoleInfo {

	private String server_ID;
	private String server_name;
	private String gameUser_ID;
	private String role_ID;
	private String role_name;
	private int role_rank;

	/**
	 * Only server_ID and role_rank can be read back; the other four fields have setters only.
	 */
	public String getServer_ID() {
		return server_ID;
	}

	public void setServer_ID(String server_ID) {
		this.server_ID = server_ID;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setGameUser_ID(String gameUser_ID) {
		this.gameUser_ID = gameUser_ID;
	}

	public void setRole_ID(String role_ID) {
		this.role_ID = role_ID;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public int getRole_rank() {
		return role_rank;
	}

	public void setRole_rank(int role_rank) {
		this.role_rank = role_rank;
	}
}
