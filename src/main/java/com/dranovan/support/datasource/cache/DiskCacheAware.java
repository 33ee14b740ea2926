/*
 * Contract for a disk cache keyed by URL that stores data and hands back files.
 */
package com.dranovan.support.datasource.cache;

import java.io.File;

public interface DiskCacheAware {

    void clear();

    boolean put(String url, Object data);

    File get(String url);

}
