/*
 * Contract for sharing a title, content text and link through Facebook.
 */
package com.dravano.engine.ext.facebook;

public interface FacebookInterface {
	public void DorvaZoGBShare(String title, String content, String link);
}
