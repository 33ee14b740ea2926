/*
 * Binds a support library to the host app's resources. On the first onCreate it looks each
 * resource up by name in the activity's resources and writes the id into the matching static field
 * of SupportLibR, then calls SupportLib.getInstance().initialize(act). getInstance hands out one
 * shared instance, so the initialized flag holds across activities and every later onCreate skips
 * the work. The other lifecycle callbacks come from SdkSimplePlugin.
 */
package com.lh.sdk.core.plugin.impl;

import android.app.Activity;

import com.dranovan.support.SupportLib;
import com.dranovan.support.SupportLibR;
import com.lh.sdk.core.plugin.SdkPlugin;
import com.lh.sdk.core.util.SdkResUtil;

public class CSLibPlugin extends SdkSimplePlugin {

  /**
   * This is set only after initialize returns, so an exception part way through leaves it false
   * and the next onCreate repeats the whole block.
   */
  private boolean initialized = false;

  /**
   * In the holder-class idiom, INSTANCE is created the first time getInstance touches this class,
   * and JVM class initialization makes that creation happen once.
   */
  private static final class SingletonHolder {
    private static final SdkPlugin INSTANCE = new CSLibPlugin();
  }

  public static SdkPlugin getInstance() {
    return SingletonHolder.INSTANCE;
  }

  @Override
  public void onCreate(Activity act) {
    if (!initialized) {
      // Each lookup is by string, so the drawables, view ids, layouts and app_name string below
      // must exist in the host app under exactly these names.
      SupportLibR.drawable.border_grey =
          SdkResUtil.getDrawableIdByName(act, "border_grey");
      SupportLibR.drawable.border_light =
          SdkResUtil.getDrawableIdByName(act, "border_light");
      SupportLibR.drawable.ic_launcher =
          SdkResUtil.getDrawableIdByName(act, "ic_launcher");

      SupportLibR.id.ad_banner_close =
          SdkResUtil.getIdByName(act, "ad_banner_close");
      SupportLibR.id.ad_banner_image =
          SdkResUtil.getIdByName(act, "ad_banner_image");
      SupportLibR.id.ad_popup_close_btn =
          SdkResUtil.getIdByName(act, "ad_popup_close_btn");
      SupportLibR.id.ad_popup_image =
          SdkResUtil.getIdByName(act, "ad_popup_image");
      SupportLibR.id.body = SdkResUtil.getIdByName(act, "body");
      SupportLibR.id.close = SdkResUtil.getIdByName(act, "close");
      SupportLibR.id.content = SdkResUtil.getIdByName(act, "content");
      SupportLibR.id.corner = SdkResUtil.getIdByName(act, "corner");
      SupportLibR.id.description = SdkResUtil.getIdByName(act, "description");
      SupportLibR.id.hide = SdkResUtil.getIdByName(act, "hide");
      SupportLibR.id.icon = SdkResUtil.getIdByName(act, "icon");
      SupportLibR.id.maximize = SdkResUtil.getIdByName(act, "maximize");
      SupportLibR.id.notify_close =
          SdkResUtil.getIdByName(act, "notify_close");
      SupportLibR.id.notify_message =
          SdkResUtil.getIdByName(act, "notify_message");
      SupportLibR.id.notify_title =
          SdkResUtil.getIdByName(act, "notify_title");
      SupportLibR.id.title = SdkResUtil.getIdByName(act, "title");
      SupportLibR.id.titlebar = SdkResUtil.getIdByName(act, "titlebar");
      SupportLibR.id.window_icon = SdkResUtil.getIdByName(act, "window_icon");

      SupportLibR.layout.standout_ad_banner =
          SdkResUtil.getLayoutIdByName(act, "standout_ad_banner");
      SupportLibR.layout.standout_ad_message =
          SdkResUtil.getLayoutIdByName(act, "standout_ad_message");
      SupportLibR.layout.standout_ad_popup =
          SdkResUtil.getLayoutIdByName(act, "standout_ad_popup");
      SupportLibR.layout.standout_drop_down_list_item =
          SdkResUtil.getLayoutIdByName(act,
              "standout_drop_down_list_item");
      SupportLibR.layout.standout_system_window_decorators =
          SdkResUtil.getLayoutIdByName(act,
              "standout_system_window_decorators");

      SupportLibR.string.app_name =
          SdkResUtil.getStringIdByName(act, "app_name");

      // This runs after every SupportLibR field above has been assigned, so the library starts
      // with the resolved ids already in place.
      SupportLib.getInstance().initialize(act);
      initialized = true;
    }
  }
}
