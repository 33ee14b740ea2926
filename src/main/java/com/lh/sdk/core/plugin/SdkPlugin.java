/*
 * Lifecycle callbacks an activity passes to a plugin, each with that activity; onActivityResult
 * adds the request code, result code and Intent.
 */
package com.lh.sdk.core.plugin;

import android.app.Activity;
import android.content.Intent;

public interface SdkPlugin {
  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  void onCreate(Activity activity);

  void onStart(Activity activity);

  void onStop(Activity activity);

  void onDestroy(Activity activity);

  void onPause(Activity activity);

  void onResume(Activity activity);
}
