/*
 * Holds one in-app purchase product, filled by Gson from JSON whose keys are the @SerializedName
 * values, such as product_id or price_vnd. The getters and setters only read and write these
 * fields. When a key is absent from the JSON, Gson leaves its field at the Java default of 0, 0.0
 * or null.
 */
package com.lh.sdk.core.data;

import com.google.gson.annotations.SerializedName;

public class SdkRechargeIAPItem {
  @SerializedName("id")
  int id;

  @SerializedName("product_id")
  String productId;

  @SerializedName("product_name")
  String productName;

  @SerializedName("price_usa")
  float priceUsa;

  @SerializedName("price_vnd")
  float priceVnd;

  /**
   * Unlike the two float prices, price_gg is held as a whole number.
   */
  @SerializedName("price_gg")
  int priceGg;

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getProductName() {
    return productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public float getPriceUsa() {
    return priceUsa;
  }

  public void setPriceUsa(float priceUsa) {
    this.priceUsa = priceUsa;
  }

  public float getPriceVnd() {
    return priceVnd;
  }

  public void setPriceVnd(float priceVnd) {
    this.priceVnd = priceVnd;
  }

  public int getPriceGg() {
    return priceGg;
  }

  public void setPriceGg(int priceGg) {
    this.priceGg = priceGg;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }
}
