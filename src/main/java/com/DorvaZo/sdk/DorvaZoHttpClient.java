package com.DorvaZo.sdk;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The engine's HTTP requests: each runs as a DorvaZoHttpCon under the engine's object id. While
 * the id is held here the request passes its size and data to the engine; once the engine drops
 * it, the rest of the answer is dropped too.
 */
public class DorvaZoHttpClient {

    /**
     * Request threads read this set while the engine adds and removes ids, hence the synchronized
     * set. An id is held only once, so one remove drops it for every request under it.
     */
    private final Set<Integer> mObjects = Collections.synchronizedSet(new HashSet<Integer>());

    /** Starts a request; method "post" (any case) posts content, anything else is a GET. */
    public void request(int object, String url, String method, String header, byte[] content) {
        // Added before the request is built, so the id is held from the request's first report.
        mObjects.add(object);
        new DorvaZoHttpCon(this, object, url, method, header, content);
    }

    public void remove(int object) {
        mObjects.remove(object);
    }

    public boolean isContain(int object) {
        return mObjects.contains(object);
    }
}
