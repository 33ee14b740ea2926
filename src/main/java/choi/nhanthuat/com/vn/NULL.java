/*
 * Adapter for a platform with no login, payment or reporting: every account, payment, report and
 * lifecycle hook is empty, the UID, user name and session getters return empty strings, and the
 * version is an empty string. init() tells the game handler straight away that SDK setup has
 * finished. Only exitApp() does real work. It uses the Kinside exit page when one exists;
 * otherwise it shows a confirmation dialog that closes the game activity 200 ms after the player
 * confirms.
 */
package choi.nhanthuat.com.vn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.DorvaZo.sdk.bean.DorvaZoCommonBean;
import com.DorvaZo.sdk.bean.DorvaZoCustomMethodBean;
import com.DorvaZo.sdk.bean.DorvaZoPayInfoBean;
import com.DorvaZo.sdk.bean.DorvaZoRoleInfoBean;
import com.DorvaZo.sdk.bean.DorvaZoServerInfoBean;
import com.DorvaZo.sdk.platform.impl.DorvaZoSDK;
import com.DorvaZo.sdk.utils.DorvaZoLog;
import com.DorvaZo.sdk.utils.DorvaZoLog.Tag;
import com.MobiMirages.sdk.baseactivity.DorvaZoBaseGameActivity;
import com.dorvazo.kinside.Kinside;
import com.dorvazo.kinside.callback.KExitCallback;

public class NULL extends DorvaZoSDK {

    public NULL(Activity activity, Handler gameHandler) {
        super(activity, gameHandler);
    }

    @Override
    public void init() {
        //初始化完成
        getGameHandler().sendEmptyMessage(DorvaZoBaseGameActivity.SDK_INIT_FINISHED);
    }

    @Override
    public String getPlatformVersion() {
        return "";
    }

    @Override
    public String getPlatformFlag(String gameFlag) {
        // The flag is a fixed value; the gameFlag argument is ignored.
        return "MZW:ANDROID";
    }

    @Override
    public void OtherPlatformLogin(DorvaZoCommonBean commonInfo) {

    }

    @Override
    public void OtherPlatformLogout(DorvaZoCommonBean commonInfo) {

    }

    @Override
    public String OtherPlatformGetUID(DorvaZoCommonBean commonInfo) {
        // With no account system, the UID, user name and session ID all come back as empty strings
        // rather than null.
        return "";
    }

    @Override
    public String OtherPlatformGetUserName(DorvaZoCommonBean commonInfo) {
        return "";
    }

    @Override
    public String OtherPlatformSessionID(DorvaZoCommonBean commonInfo) {
        return "";
    }

    @Override
    public void OtherPlatformPay(DorvaZoPayInfoBean payinfo) {

    }

    @Override
    public void exitApp() {
        if (Kinside.getInstance().hasExitPage()) {
            // The listener is registered before exitPage() is called, so the page's exit and forum
            // callbacks reach this object.
            Kinside.getInstance().setKExitListener(new KExitCallback() {

                @Override
                public void exit() {
                    getGameActivity().finish();
                }

                @Override
                public void enterBBS() {
                    // Forum entry is not supported; choosing it only logs an error and the game
                    // keeps running.
                    DorvaZoLog.e(Tag.THIRDSDK, "enterBBS no realize");
                }

            });
            Kinside.getInstance().exitPage();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getGameActivity());
            // The exit message string is shown with a question mark appended.
            dialog.setMessage(getGameActivity().getString(R.string.mirage_exit_msg) + "?");
            dialog.setTitle(getGameActivity().getString(R.string.mirage_exit_title));
            // The dialog is not cancelable, so the back key or a tap outside cannot dismiss it;
            // the player must press one of the two buttons.
            dialog.setCancelable(false);
            dialog.setPositiveButton(getGameActivity().getString(R.string.mirage_exit_true), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // The finish is posted to the game handler to run 200 ms after the dialog is
                    // dismissed, not called straight from the click.
                    getGameHandler().postDelayed(
                            new Runnable() {

                                @Override
                                public void run() {
                                    // If the activity has already begun finishing during the 200
                                    // ms wait, finish() is not requested a second time.
                                    if (!getGameActivity().isFinishing()) {
                                        getGameActivity().finish();
                                    }
                                }
                            }, 200);
                }
            });
            dialog.setNegativeButton(getGameActivity().getString(R.string.mirage_exit_false), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            dialog.create().show();
        }

    }

    @Override
    public void OtherPlatformPersonalCenter(DorvaZoCommonBean commonInfo) {
    }

    @Override
    public void OtherPlatformPostSrever(DorvaZoServerInfoBean severInfo) {

    }

    @Override
    public void OtherPlatformPostCreateRole(DorvaZoRoleInfoBean roleInfo) {

    }

    @Override
    public void OtherPlatformPostLoginRole(DorvaZoRoleInfoBean roleInfo) {

    }

    @Override
    public void OtherPlatformPostEnterApp(DorvaZoCommonBean commonInfo) {

    }

    @Override
    public void OtherPlatformFeedBack(DorvaZoCommonBean commonInfo) {

    }

    @Override
    public void OtherPlatformBBS(DorvaZoCommonBean commonInfo) {

    }

    @Override
    public void OtherPlatformExpandNative(
            DorvaZoCustomMethodBean customMethodInfo) {

    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onGameActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onGameActivityNewIntent(Intent intent) {
    }

}
