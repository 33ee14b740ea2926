/*
 * Shows notices in three ways. Show and close commands go to the notification service with a type
 * (banner, popup, message) and a Bundle; system notifications are posted directly; toasts go
 * through the library helper. Messages built from a title and text are turned into a JSON string
 * under the bundle key "senddata". A system notification is described by JSON giving title,
 * message, an optional image URL and the tap target; when an image is given it is fetched first.
 * Every system notification shares one id.
 */
package com.dranovan.support.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dranovan.support.R;
import com.dranovan.support.SupportLib;
import com.dranovan.support.service.StandOutNotificationService;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NotifyUtils
{
    /**
     * These are the JSON keys read by createActivityIntent and showNotification: title, message,
     * image URL, link, a package name under action, and an object of extras.
     */
    public static final String KEY_TITLE        = "title";
    public static final String KEY_MESSAGE      = "message";
    public static final String KEY_LINK         = "link";
    public static final String KEY_ACTION       = "action";
    public static final String KEY_IMAGE        = "image";
    public static final String KEY_CLOSE_ICON   = "closeimage";
    public static final String KEY_TYPE         = "type";
    public static final String TYPE_BANNER      = "banner";
    public static final String TYPE_UPDATE      = "update";
    public static final String TYPE_NOTIF       = "notification";
    public static final String TYPE_POPUP       = "popup";
    public static final String KEY_POSITION     = "position";
    public static final String KEY_EXTRA_DATA   = "extradata";
    
    /**
     * Posting with the same id updates the existing notification, so at most one notification
     * posted through this class shows at a time.
     */
    final public static int NOTIFICATION_ID     = 911;
    
    /**
     * The service gets the banner type, the show command and the caller's bundle unchanged; the
     * close methods below send the close command with no bundle.
     */
    public static void showBanner(Bundle data){
        StandOutNotificationService.sendData(StandOutNotificationService.TYPE_BANNER, StandOutNotificationService.SHOW_NOTIF, data);
    }
    
    public static void showPopup(Bundle data){
        StandOutNotificationService.sendData(StandOutNotificationService.TYPE_POPUP, StandOutNotificationService.SHOW_NOTIF, data);
    }
    
    public static void closeBanner(){
        StandOutNotificationService.sendData(StandOutNotificationService.TYPE_BANNER, StandOutNotificationService.CLOSE_NOTIF, null);
    }
    
    public static void closePopup(){
        StandOutNotificationService.sendData(StandOutNotificationService.TYPE_POPUP, StandOutNotificationService.CLOSE_NOTIF, null);
    }
    
    public static void closeMessage(){
        StandOutNotificationService.sendData(StandOutNotificationService.TYPE_MESSAGE, StandOutNotificationService.CLOSE_NOTIF, null);
    }
    
    /**
     * Returns null if building fails. The small icon comes from the library's resources, the large
     * icon may be null, and auto-cancel removes the notification when it is tapped.
     */
    public static Notification createNotification(Context context, String title, String message, Bitmap image, PendingIntent pendingIntent){
        Notification notification = null;
        
        try {
            notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(image)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .getNotification();
        } catch (Exception e) {}
        
        return notification;
    }
    
    /**
     * Builds the intent started when the notification is tapped, from a JSON string. A non-empty
     * action is treated as a package name, and that package's launch intent is used if it is
     * installed and has one. If it isn't, the app's store page opens: through the market scheme
     * when AppsUtils reports a store app, otherwise on the web. An empty action opens the link
     * with a view intent. Any exception, such as malformed JSON, gives null.
     */
    public static Intent createActivityIntent(Context context, String data){
        Intent intent = null;
        
        try {
            JSONObject jObj = new JSONObject(data);
            String action = JsonUtils.get(jObj, KEY_ACTION, null);
            Log.d("Action", "action = "+action);
            if(!TextUtils.isEmpty(action)){
                // Scans all installed applications for an exact package-name match.
                // getLaunchIntentForPackage can still return null, for example for a package with
                // no launcher activity, and that leads to the store fallback below.
                List<ApplicationInfo> appsInfo = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                for(ApplicationInfo info : appsInfo){
                    if(info.packageName.equals(action)){
                        intent = context.getPackageManager().getLaunchIntentForPackage(action);
                        break;
                    }
                }
            }else{
                action = "android.intent.action.VIEW";
                // A missing link gives an empty URI rather than an error.
                intent = new Intent(action, Uri.parse(JsonUtils.get(jObj, KEY_LINK, "")));
            }

            // App not installed: open its store page instead
            if(intent == null){
                // The store page id is the action string exactly as given.
                if(AppsUtils.hasMarketInstalled(context)){
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id="+action));
                }else{
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id="+action));
                }
            }
            
            JSONObject jObjExtra = JsonUtils.getJSONObject(jObj, KEY_EXTRA_DATA);
            if(jObjExtra!=null){
                // Each extra is added through putExtra(String, String), so receivers read every
                // value as a string. Entries for which JsonUtils.get returns null are skipped.
                Iterator<String> iterKeys = jObjExtra.keys();
                while(iterKeys.hasNext()){
                    String key = iterKeys.next();
                    String value = JsonUtils.get(jObjExtra, key, null);
                    
                    if(value!=null){
                        intent.putExtra(key, value);
                    }
                }
            }
            
            // This flag is required because the intent is started from outside an activity,
            // through the notification's PendingIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) { 
            e.printStackTrace();
            intent = null;
        }
        
        
        return intent;
    }
    
    public static void showMessage(Bundle data){
        StandOutNotificationService.sendData(StandOutNotificationService.TYPE_MESSAGE, StandOutNotificationService.SHOW_NOTIF, data);
    }
    
    /**
     * Wraps title and message in a JSON string under "senddata" and sends it with the show
     * command. A JSON error is swallowed and nothing is shown.
     */
    public static void showMessage(String title, String message){
        try{
            JSONObject jobj = new JSONObject();
            jobj.put(KEY_TITLE, title);
            jobj.put(KEY_MESSAGE, message);
            
            Bundle bundle = new Bundle();
            bundle.putString("senddata", jobj.toString());
            
            showMessage(bundle);
        }catch(Exception e){}
    }
    
    /**
     * Posts a system notification described by the JSON in jInfo. With an image URL, posting
     * happens in the image request's callbacks: with the bitmap on success, or without a large
     * icon on error. Without a URL it posts at once. Malformed JSON is printed and nothing is
     * posted.
     */
    public static void showNotification(final String jInfo){
        try {
            final JSONObject jobj = new JSONObject(jInfo);
            String url = JsonUtils.get(jobj, NotifyUtils.KEY_IMAGE, null);
            if(url!=null){
                RequestUtils.requestImage(url, new ImageLoader.ImageListener() {
                    
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Context context = SupportLib.SupportLibHelper.getContext();
                        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        
                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                        // replaces its extras with those of the newest intent. FLAG_IMMUTABLE
                        // keeps the intent from being changed when it is sent.
                        mNotificationManager.notify(NotifyUtils.NOTIFICATION_ID, NotifyUtils.createNotification(context, 
                                JsonUtils.get(jobj, NotifyUtils.KEY_TITLE, ""), JsonUtils.get(jobj, NotifyUtils.KEY_MESSAGE, ""), 
                                response.getBitmap(), PendingIntent.getActivity( 
                                        context, 0, 
                                        NotifyUtils.createActivityIntent(context, jInfo), 
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
                    }
                    
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If the image fails, the notification is still posted, only without a
                        // large icon.
                        Context context = SupportLib.SupportLibHelper.getContext();
                        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        
                        mNotificationManager.notify(NotifyUtils.NOTIFICATION_ID, NotifyUtils.createNotification(context, 
                                JsonUtils.get(jobj, NotifyUtils.KEY_TITLE, ""), JsonUtils.get(jobj, NotifyUtils.KEY_MESSAGE, ""), null, PendingIntent.getActivity( 
                                        context, 0, 
                                        NotifyUtils.createActivityIntent(context, jInfo), 
                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
                    }
                });
            }else{
                // In this branch, a missing helper context throws inside the try, so the exception
                // is printed and nothing is posted.
                Context context = SupportLib.SupportLibHelper.getContext();
                final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                
                mNotificationManager.notify(NotifyUtils.NOTIFICATION_ID, NotifyUtils.createNotification(context, 
                        JsonUtils.get(jobj, NotifyUtils.KEY_TITLE, ""), JsonUtils.get(jobj, NotifyUtils.KEY_MESSAGE, ""), null, PendingIntent.getActivity( 
                                context, 0, 
                                NotifyUtils.createActivityIntent(context, jInfo), 
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showNotificationMessage(Bundle data){
        // Sends the same kind of bundle as showMessage, but with the hide command instead of show.
        StandOutNotificationService.sendData(StandOutNotificationService.TYPE_MESSAGE, StandOutNotificationService.HIDE_NOTIF, data);
    }
    
    public static void showNotificationMessage(String title, String message){
        try{
            JSONObject jobj = new JSONObject();
            jobj.put(KEY_TITLE, title);
            jobj.put(KEY_MESSAGE, message);
            
            Bundle bundle = new Bundle();
            bundle.putString("senddata", jobj.toString());
            
            showNotificationMessage(bundle);
        }catch(Exception e){}
    }
    
    /**
     * Show Toast Message
     */
    public static void showToast(String message){
        // Toasts are passed to the library helper, either as text or as a string resource id.
        SupportLib.SupportLibHelper.showToast(message);
    }
    
    public static void showToast(int messageId){
        SupportLib.SupportLibHelper.showToast(messageId);
    }
}
