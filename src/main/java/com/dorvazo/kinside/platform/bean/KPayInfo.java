/*
 * Holds the values the game gives for one purchase, as passed in; only product_ID and
 * custom_define have getters, so the other seven fields are set in the constructor and not read in
 * this class.
 */
package com.dorvazo.kinside.platform.bean;

/**
 * What the game asks to pay for, as Kinside4cpp.pay hands it on.
 */
public class KPayInfo {

	private String server_ID;
	private String gameUser_ID;
	private String role_ID;
	private String product_name;
	/**
	 * The price is a double, while the count and the rate are ints; the constructor checks
	 * nothing, so zero or negative values are kept as given.
	 */
	private double product_price;
	private int product_count;
	private String custom_define;
	private String product_ID;
	private int change_rate;

	public KPayInfo(String server_ID, String gameUser_ID, String role_ID, String product_name, double product_price,
			int product_count, String custom_define, String product_ID, int change_rate) {
		this.server_ID = server_ID;
		this.gameUser_ID = gameUser_ID;
		this.role_ID = role_ID;
		this.product_name = product_name;
		this.product_price = product_price;
		this.product_count = product_count;
		this.custom_define = custom_define;
		this.product_ID = product_ID;
		this.change_rate = change_rate;
	}

	public String getProduct_ID() {
		return product_ID;
	}

	public String getCustom_define() {
		return custom_define;
	}
}
