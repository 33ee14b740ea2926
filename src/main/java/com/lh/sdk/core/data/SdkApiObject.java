package com.lh.sdk.core.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * An answer of the SDK's server api: a code (0 is success), a message and the data, which may be
 * any JSON value.
 */
public class SdkApiObject {

	@SerializedName("code")
	int code;

	@SerializedName("message")
	String message;

	@SerializedName("data")
	JsonElement data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The data as text: a JSON string or number as its plain value, an object or array as its JSON,
	 * null when there is none.
	 */
	public String getData() {
		if (data == null || data.isJsonNull()) {
			return null;
		}
		// Example: "data":123 gives "123", and "data":{"a":1} gives {"a":1}.
		return data.isJsonPrimitive() ? data.getAsString() : data.toString();
	}

	/**
	 * The data parsed by Gson into the given class, e.g. an array of items.
	 */
	public <T> T getData(Class<T> cls) {
		// Null data gives null. A shape that does not match cls throws a JsonSyntaxException.
		return new Gson().fromJson(data, cls);
	}
}
