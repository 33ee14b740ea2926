/*
 * Sends one HTTP GET or POST per instance and streams the response body into native code. The
 * constructor starts the request on a new worker thread. Progress goes to the GL view's
 * httpMessage under the integer id mObject, in this order: status, then one message per data
 * chunk, then either finished or error. The body length and each chunk reach the native methods
 * only while mClient still reports that id. All instances share one lazily created
 * AndroidHttpClient, and each one holds its lock around execute(), so only one request is sent at
 * a time while bodies are read in parallel.
 */
package com.DorvaZo.sdk;

import android.net.http.AndroidHttpClient;
import android.os.SystemClock;

import com.DorvaZo.sdk.exception.ChildThreadExceptionHandler;
import com.DorvaZo.sdk.exception.OnCatchExceptionListener;
import com.DorvaZo.sdk.utils.DorvaZoLog;
import com.DorvaZo.sdk.utils.DorvaZoLog.Tag;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class DorvaZoHttpCon {
    /**
     * Shared by every instance; getClient() creates it on first use and nothing here replaces it.
     */
    private static AndroidHttpClient httpclient = null;
    private String urlStr = null;
    private String methodStr = null;
    private String mHeader = null;
    private byte[] mContent = null;
    /**
     * Body length passed to native code; 0 when the server gave no length.
     */
    private int size = 0;
    /**
     * Running total of body bytes; reset before each read loop and compared with size at the end.
     */
    private int readed = 0;
    long lastTime = 0;
    private Thread mThread;
    private int mObject;
    private Timer timer;
    private TimerTask task;
    private DorvaZoHttpClient mClient;
    /**
     * Read buffer of 30720 bytes, so no chunk passed to native code is longer than that.
     */
    private static final int BUF_SIZE = (1024 * 30);

    /**
     * If the client no longer holds this id, the length is dropped, but the worker thread still
     * reads the body and sends its messages.
     */
    private void httpSetSize(int object, int size) {
        if (mClient.isContain(object)) {
            HttpSetSizeJni(object, size);
        }
    }

    /**
     * Same guard as httpSetSize. buf is reused for every chunk, so only its first size bytes
     * belong to this call.
     */
    private void httpGetData(int object, byte[] buf, int size) {
        if (mClient.isContain(object)) {
            HttpGetDataJni(object, buf, size);
        }
    }

    public native void HttpSetSizeJni(int object, int size);

    public native void HttpGetDataJni(int object, byte[] buf, int size);

    /**
     * The request starts as soon as the object is built. Any method other than a case-insensitive
     * "post", such as "PUT", is sent as a GET.
     */
    public DorvaZoHttpCon(DorvaZoHttpClient client, int object, String url, String method, String header, byte[] content) {
        this.urlStr = url;
        this.methodStr = method;
        this.mHeader = header;
        this.mContent = content;
        this.mObject = object;
        this.mClient = client;
        if (methodStr.equalsIgnoreCase("post")) {
            post(url);
        } else {
            get(url);
        }
    }

    /**
     * Synchronized so that two threads cannot both create the shared client. Redirects, including
     * circular ones, are followed automatically.
     */
    private static synchronized AndroidHttpClient getClient() {
        if (httpclient == null) {
            httpclient = AndroidHttpClient.newInstance("Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.62 Safari/537.36");
            HttpParams params = httpclient.getParams();
            params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, true);
            params.setBooleanParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
            DorvaZoLog.d(Tag.HTTP, "new httpClient");
        }
        return httpclient;
    }

    /**
     * Returns null when HttpPost rejects the URL, for example one with illegal characters. post()
     * then reports error 2 without starting a thread.
     */
    private HttpPost getHttpPost(String url) {
        HttpPost httpRequest = null;
        try {
            httpRequest = new HttpPost(url);
        } catch (Exception e) {
            e.printStackTrace();
            DorvaZoLog.d(Tag.HTTP, "httpget java.lang.IllegalArgumentException: Illegal character");
            return null;
        }
        HttpParams p = new BasicHttpParams();
        // Connect and socket-read timeouts are both 10000 ms. A stalled read therefore ends as an
        // IOException in the read loop, which reports error 2.
        HttpConnectionParams.setConnectionTimeout(p, 10000);
        HttpConnectionParams.setSoTimeout(p, 10000);
        httpRequest.setParams(p);
        return httpRequest;
    }

    /**
     * Same as getHttpPost, but builds a GET request.
     */
    private HttpGet getHttpGet(String url) {
        HttpGet httpRequest = null;
        try {
            httpRequest = new HttpGet(url);
        } catch (Exception e) {
            e.printStackTrace();
            DorvaZoLog.d(Tag.HTTP, "httpget java.lang.IllegalArgumentException: Illegal character");
            return null;
        }
        HttpParams p = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(p, 10000);
        HttpConnectionParams.setSoTimeout(p, 10000);
        httpRequest.setParams(p);
        return httpRequest;
    }

    // what: 0 = response status received, 1 = finished, 2 = error, 3 = data chunk received
    private void sendMessage(int what, int status) {
        // status is meaningful only for code 0; every other code passes 0.
        DorvaZoGlobal.ms_c_GLView.httpMessage(mObject, what, status);
    }

    public void post(String url) {
        // Everything before the thread starts runs on the constructor's thread, including the
        // error 2 sent when the URL is rejected.
        DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + " : Http post url: " + urlStr);
        final HttpPost httpRequest = getHttpPost(url);
        if (httpRequest == null) {
            sendMessage(2, 0);
        } else {
            new Thread() {
                public void run() {
                    // The worker thread is named after the URL.
                    setName(url);
                    // Registers a listener that sends error 2 whenever the exception handler
                    // reports a throwable for this thread.
                    ChildThreadExceptionHandler.getInstance().setOnCatchExceptionListener(this, new OnCatchExceptionListener() {

                        @Override
                        public void onCatchException(Throwable e) {
                            sendMessage(2, 0);
                        }
                    });
                    if (mHeader != null) {
                        // Header lines are separated by CRLF, and each line is split at its first
                        // ':'. The text after it becomes the value, with no trimming; a line
                        // without a colon is skipped. For "Range:bytes=0-" the name is "Range" and
                        // the value is "bytes=0-".
                        String line[] = mHeader.split("\r\n");
                        for (int i = 0; i < line.length; i++) {
                            String values[] = line[i].split(":", 2);
                            if (values.length < 2) {
                                continue;
                            }
                            String key = values[0];
                            String value = values[1];
                            httpRequest.setHeader(key, value);
                        }
                    }
                    // The body is sent as raw bytes; a content type is set only if the header
                    // string supplies one.
                    if (mContent != null) {
                        ByteArrayEntity data = new ByteArrayEntity(mContent);
                        DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + " mContent.length:" + mContent.length);
                        httpRequest.setEntity(data);
                    }
                    httpRequest.getAllHeaders();
                    HttpResponse httpResponse;
                    try {
                        // Only execute() runs under the shared client's lock; the response body is
                        // read after the lock is released.
                        synchronized (getClient()) {
                            httpResponse = getClient().execute(httpRequest);
                        }
                    } catch (ClientProtocolException e) {
                        sendMessage(2, 0);
                        e.printStackTrace();
                        DorvaZoLog.e(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": httpclient.execute(httpRequest) ClientProtocolException : " + e.getCause());
                        return;
                    } catch (IOException e) {
                        sendMessage(2, 0);
                        DorvaZoLog.e(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": httpclient.execute(httpRequest) IOException : " + e.getCause());
                        return;
                    }
                    int status = httpResponse.getStatusLine().getStatusCode();
                    DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ":post status : " + status);
                    // The status goes out before any body data, even for codes such as 404. Their
                    // bodies are still streamed and can end with the finished message.
                    sendMessage(0, status);
                    InputStream input = null;
                    HttpEntity entity = httpResponse.getEntity();
                    // A response without a body, such as a 204 or 304, is read as an empty one.
                    if (entity == null) {
                        entity = new ByteArrayEntity(new byte[0]);
                    }
                    try {
                        input = entity.getContent();
                    } catch (IllegalStateException e) {
                        sendMessage(2, 0);
                        e.printStackTrace();
                        DorvaZoLog.e(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": httpResponse.getEntity() IllegalStateException : " + e.getCause());
                        return;
                    } catch (IOException e) {
                        sendMessage(2, 0);
                        DorvaZoLog.e(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": httpResponse.getEntity() IOException : " + e.getCause());
                        return;
                    }
                    // getContentLength() returns -1 when the length is unknown, as with a chunked
                    // response, so it is clamped to 0 before being passed to native code.
                    size = (int) entity.getContentLength();
                    DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ":post size : " + size);
                    if (size < 0) {
                        size = 0;
                    }
                    httpSetSize(mObject, size);
                    byte[] buf = new byte[BUF_SIZE];
                    int readedSize = 0;
                    readed = 0;
                    try {
                        // Each chunk is passed to native code and then announced with code 3, with
                        // a 1 ms sleep between chunks.
                        while ((readedSize = input.read(buf)) != -1) {
                            readed += readedSize;
                            httpGetData(mObject, buf, readedSize);
                            sendMessage(3, 0);
                            DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": readedSize:" + readed);
                            SystemClock.sleep(1);
                        }
                    } catch (IOException e) {
                        sendMessage(2, 0);
                        DorvaZoLog.e(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": input.read(buf) IOException : " + e.getCause());
                        return;
                    }
                    try {
                        input.close();
                    } catch (IOException e) {
                        sendMessage(2, 0);
                        DorvaZoLog.e(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": input.close() IOException : " + e.getCause());
                        return;
                    }
                    // The request fails only if fewer bytes arrived than were announced. With size
                    // 1000 and 600 bytes read, it ends in error 2. With size 0 (unknown), any
                    // count, even 0, ends as finished.
                    if (readed < size && size > 0) {
                        DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ":Http Size Error !!");
                        sendMessage(2, 0);
                    } else {
                        sendMessage(1, 0);
                        DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ":Http post complite !!");
                    }
                    // Runs only after the finished or size-error message; the earlier error
                    // returns skip it.
                    System.gc();
                }
            }.start();
        }
    }

    /**
     * Same flow as post(), except no body is attached, so mContent is not used.
     */
    public void get(String url) {
        DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + " : Http get url: " + urlStr);
        final HttpGet httpRequest = getHttpGet(url);
        if (httpRequest == null) {
            sendMessage(2, 0);
        } else {
            new Thread() {
                public void run() {
                    setName(url);
                    ChildThreadExceptionHandler.getInstance().setOnCatchExceptionListener(this, new OnCatchExceptionListener() {

                        @Override
                        public void onCatchException(Throwable e) {
                            sendMessage(2, 0);
                        }
                    });
                    // Header lines are parsed exactly as in post(): a CRLF split, the first colon
                    // separates name from value, and lines with no colon are skipped.
                    if (mHeader != null) {
                        String line[] = mHeader.split("\r\n");
                        for (int i = 0; i < line.length; i++) {
                            String values[] = line[i].split(":", 2);
                            if (values.length < 2) {
                                continue;
                            }
                            String key = values[0];
                            String value = values[1];
                            httpRequest.setHeader(key, value);
                        }
                    }
                    httpRequest.getAllHeaders();
                    HttpResponse httpResponse;
                    try {
                        // Same serialization on the shared client as in post().
                        synchronized (getClient()) {
                            httpResponse = getClient().execute(httpRequest);
                        }
                    } catch (ClientProtocolException e) {
                        sendMessage(2, 0);
                        e.printStackTrace();
                        DorvaZoLog.e(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": httpclient.execute(httpRequest) ClientProtocolException : " + e.getCause());
                        return;
                    } catch (IOException e) {
                        sendMessage(2, 0);
                        DorvaZoLog.e(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": httpclient.execute(httpRequest) IOException");
                        return;
                    }
                    int status = httpResponse.getStatusLine().getStatusCode();
                    DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ":get status : " + status);
                    // As in post(), the status is reported before the body is read, whatever the
                    // code.
                    sendMessage(0, status);
                    InputStream input = null;
                    HttpEntity entity = httpResponse.getEntity();
                    // A response without a body, such as a 204 or 304, is read as an empty one.
                    if (entity == null) {
                        entity = new ByteArrayEntity(new byte[0]);
                    }
                    try {
                        input = entity.getContent();
                    } catch (IllegalStateException e) {
                        sendMessage(2, 0);
                        e.printStackTrace();
                        DorvaZoLog.e(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": httpResponse.getEntity() IllegalStateException : " + e.getCause());
                        return;
                    } catch (IOException e) {
                        sendMessage(2, 0);
                        DorvaZoLog.e(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": httpResponse.getEntity() IOException : " + e.getCause());
                        return;
                    }
                    // An unknown length (-1) becomes 0 here too, so the final size check cannot
                    // fail.
                    size = (int) entity.getContentLength();
                    DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ":get size : " + size);
                    if (size < 0) {
                        size = 0;
                    }
                    httpSetSize(mObject, size);
                    byte[] buf = new byte[BUF_SIZE];
                    int readedSize = 0;
                    readed = 0;
                    try {
                        // Same chunk loop as post(): native data first, then code 3 for each chunk
                        // of up to 30720 bytes.
                        while ((readedSize = input.read(buf)) != -1) {
                            readed += readedSize;
                            httpGetData(mObject, buf, readedSize);
                            sendMessage(3, 0);
                            DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": readedSize33:" + readed);
                            SystemClock.sleep(1);
                        }
                    } catch (IOException e) {
                        sendMessage(2, 0);
                        DorvaZoLog.e(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": input.read(buf) IOException : " + e.getCause());
                        return;
                    }
                    try {
                        input.close();
                    } catch (IOException e) {
                        sendMessage(2, 0);
                        DorvaZoLog.e(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": input.close() IOException : " + e.getCause());
                        return;
                    }
                    // Same completion rule as post(): error 2 only when a known size was not
                    // reached, otherwise finished.
                    if (readed < size && size > 0) {
                        DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": Http Size Error !!");
                        sendMessage(2, 0);
                    } else {
                        sendMessage(1, 0);
                        DorvaZoLog.d(Tag.HTTP, "\u7ebf\u7a0b:" + mObject + ": Http get complite !!");
                    }
                    System.gc();
                }
            }.start();
        }
    }

}
