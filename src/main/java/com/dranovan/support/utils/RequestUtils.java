/*
 * Central HTTP helper built on Volley, with one lazily created request queue and one image loader.
 * Both use a single OkHttp-backed Apache client stack made when the class loads. The request
 * methods wrap the caller's listeners so null is allowed, build a Volley request (string, JSON
 * object, JSON array, Gson-mapped or image) and pass it to add. add drops the request when no
 * queue exists. The queue needs the library's global context, and until that context is set,
 * requests are silently discarded.
 */
package com.dranovan.support.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dranovan.support.SupportLib;
import com.dranovan.volley.toolbox.GsonRequest;
import com.telneren.volley.toolbox.BitmapLruCache;
import com.telneren.volley.toolbox.FadeInImageListener;
import com.squareup.okhttp.apache.OkApacheClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestUtils
{
    private static RequestQueue mRequestQueue = null;
    private static ImageLoader mImageLoader = null;
    /**
     * The queue uses this one client and stack for every request, and the getters below return
     * them.
     */
    private static HttpClient mHttpClient = new OkApacheClient();
    private static HttpStack mHttpStack = new HttpClientStack(mHttpClient);
    
    /**
     * Get Request Queue
     */
    public static synchronized RequestQueue getRequestQueue()
    {
        // The queue is created once, under the class lock. If the context is still null nothing is
        // stored, so a later call tries again.
        if (mRequestQueue == null)
        {
            Context mContext = SupportLib.SupportLibHelper.getContext();
            
            if (mContext != null)
                mRequestQueue = Volley.newRequestQueue(mContext, mHttpStack);
        }
        
        return mRequestQueue;
    }
    
    /**
     * Get Image Loader
     */
    public static synchronized ImageLoader getImageLoader()
    {
        if (mImageLoader == null)
        {
            Context mContext = SupportLib.SupportLibHelper.getContext();
            // The 10 MB default is used only when there is no context.
            int cacheSize = 10 * 1024 * 1024;
            
            if (mContext != null)
            {
                ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                int memClass = am.getMemoryClass();
                // One eighth of the app's memory class, in bytes. A memory class of 64 gives
                // 1024*1024*64/8 = 8,388,608 bytes.
                cacheSize = 1024 * 1024 * memClass / 8;
            }
            
            // Built once, so the cache size chosen here stays for the loader's whole lifetime.
            mImageLoader = new ImageLoader(getRequestQueue(), new BitmapLruCache(cacheSize));
        }
        
        return mImageLoader;
    }
    
    public static HttpClient getHttpClient()
    {
        return mHttpClient;
    }
    
    public static HttpStack getHttpStack()
    {
        return mHttpStack;
    }
    
    /**
     * Create a new ErrorListener wrapper
     */
    public static ErrorListener getErrorListener(final ErrorListener l)
    {
        // With a null listener, errors are ignored, so callers can make requests without an error
        // callback.
        return (new ErrorListener()
        {
            
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (l != null)
                    l.onErrorResponse(error);
            }
        }
        );
    }
    
    public static ErrorListener getErrorListener()
    {
        return getErrorListener(null);
    }
    
    /**
     * Create a new Listener wrapper
     */
    public static <T> Listener<T> getResponseListener(final Listener<T> l)
    {
        // As with getErrorListener, a null listener means the response is simply dropped.
        return (new Listener<T>()
        {
            @Override
            public void onResponse(T response)
            {
                if (l != null)
                    l.onResponse(response);
            }
        }
        );
    }
    
    public static <T> Listener<T> getResponseListener()
    {
        return getResponseListener(null);
    }
    
    /**
     * Add this request to Request Queue
     */
    public static void add(Request<?> req, boolean shouldCache)
    {
        RequestQueue queue = getRequestQueue();
        
        // A null request, or a missing queue before the context exists, drops the request
        // silently. setShouldCache returns the request itself, so the flag is set before queueing.
        if (req != null && queue != null)
            queue.add(req.setShouldCache(shouldCache));
    }
    
    /**
     * Add this request to Request Queue
     */
    public static void add(Request<?> req)
    {
        // Response caching is on by default.
        add(req, true);
    }
    
    /**
     * Start image request
     */
    public static ImageContainer requestImage(String url, final ImageListener listener)
    {
        ImageContainer response = null;
        ImageLoader imageLoader = getImageLoader();
        
        // An empty URL or a missing loader returns null, and the listener is never called.
        if (!TextUtils.isEmpty(url) && imageLoader != null)
            response = imageLoader.get(url, new ImageListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    if (listener != null)
                        listener.onErrorResponse(error);
                }
                
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate)
                {
                    if (listener != null)
                        listener.onResponse(response, isImmediate);
                }
            }
            );
        
        return response;
    }
    
    /**
     * Start image request
     */
    public static void requestImage(String url, View imageView, int defImageResourceId, int errorImageResourceId)
    {
        // The view and the placeholder and error resource ids go to FadeInImageListener; the
        // two-argument overload passes 0 for both ids.
        requestImage(url, new FadeInImageListener(imageView, defImageResourceId, errorImageResourceId));
    }
    
    public static void requestImage(String url, View imageView)
    {
        requestImage(url, imageView, 0, 0);
    }
    
    /**
     * Start gson request
     */
    public static <T> void requestGson(String url, Class<T> clazz, Listener<T> listener, ErrorListener errorListener)
    {
        // The cast selects the body overload, and the null body is passed to GsonRequest as it is.
        requestGson(url, (String) null, clazz, listener, errorListener);
    }
    
    /**
     * Start gson request
     */
    public static <T> void requestGson(String url, String body, Class<T> clazz, Listener<T> listener, ErrorListener errorListener)
    {
        GsonRequest<T> req = new GsonRequest<T>(url, clazz, body, getResponseListener(listener), getErrorListener(errorListener));
        add(req);
    }
    
    public static <T> void requestGson(String url, Map<String, String> params, Class<T> clazz, Listener<T> listener, ErrorListener errorListener){
        // Nothing is queued when url or clazz is null. The map and name-value forms each pass
        // their parameters to GsonRequest's matching constructor.
        if(url!=null && clazz!=null){
            GsonRequest<T> req = new GsonRequest<T>(url, clazz, params, getResponseListener(listener), getErrorListener(errorListener));
            add(req);
        }
    }
    
    public static <T> void requestGson(String url, List<NameValuePair> params, Class<T> clazz, Listener<T> listener, ErrorListener errorListener){
        if(url!=null && clazz!=null){
            GsonRequest<T> req = new GsonRequest<T>(url, clazz, params, getResponseListener(listener), getErrorListener(errorListener));
            add(req);
        }
    }
    
    /**
     * Start Json Object request
     */
    public static void requestJsonObject(String url, String body, Listener<JSONObject> listener, ErrorListener errorListener)
    {
        if (url != null)
        {
            try
            {
                // Uses GET when body is null, and otherwise POST with the body as the JSON
                // payload. An exception while building the request is swallowed, and nothing is
                // queued.
                JsonObjectRequest req = new JsonObjectRequest(body==null?Method.GET:Method.POST, url, body, getResponseListener(listener), getErrorListener(errorListener));
                add(req);
            }
            catch (Exception e)
            {
                
            }
        }
    }
    
    /**
     * Start JsonArray request
     */
    public static void requestJsonArray(String url, String body, Listener<JSONArray> listener, ErrorListener errorListener)
    {
        if (url != null)
        {
            JsonArrayRequest req = new JsonArrayRequest(body==null?Method.GET:Method.POST, url, body, getResponseListener(listener), getErrorListener(errorListener));
            add(req);
        }
    }
    
    /**
     * Start String Request; POST when params are given, GET otherwise
     */
    public static void requestString(String url, final Map<String, String> params, Listener<String> listener, ErrorListener errorListener)
    {
        if(url!=null){
            // params chooses the method: null gives GET, and anything else gives POST. For POST,
            // getParams supplies the form fields, which Volley encodes into the body.
            StringRequest req = new StringRequest(params==null?Method.GET:Method.POST, url, getResponseListener(listener), getErrorListener(errorListener))
            {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError
                {
                    return params;
                }
            };
            
            add(req);
        }
    }
    
    public static void requestString(String url, String params, Listener<String> listener, ErrorListener errorListener)
    {
        // getMap turns a JSON object string into the parameter map. A null or unparsable string
        // gives null, and so a GET.
        requestString(url, getMap(params), listener, errorListener);
    }
    
    public static void requestString(String url, Listener<String> listener, ErrorListener errorListener)
    {
        // With no parameters this is always a GET.
        requestString(url, (String) null, listener, errorListener);
    }
    
    /**
     * Converts a flat JSON object string to a string map, reading each value with getString. For
     * example, {"page":2,"q":"x"} gives page="2" and q="x". A null or malformed string fails
     * inside the try, and the method returns null.
     */
    public static Map<String, String> getMap(String string)
    {
        Map<String, String> map = null;
        
        try
        {
            JSONObject jparams = new JSONObject(string);
            Iterator<String> iter = jparams.keys();
            map = new HashMap<String, String>();
            
            while (iter.hasNext())
            {
                String key = iter.next();
                String value = jparams.getString(key);
                map.put(key, value);
            }
            
            Log.d("createMap", "result: " + map.toString());
        }
        catch (Exception e)
        {
            map = null;
        }
        
        return map;
    }
}
