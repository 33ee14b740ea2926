/*
 * Describes one data item by uri and metadata, opens it as a progress-reporting stream, and can
 * copy it into a local cache file. getStream prefers the cache uri and picks a StreamUtils reader
 * by scheme. caching, run directly or as a Runnable, rereads the source, writes it to the cache
 * file and then points cacheUri at that file. Progress from both paths reaches the listener.
 */
package com.dranovan.support.datasource;

import com.dranovan.support.SupportLib;
import com.dranovan.support.stream.ProgressInputStream;
import com.dranovan.support.stream.ProgressInputStream.OnProgressListener;
import com.dranovan.support.utils.DiskCacheUtils;
import com.dranovan.support.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Data Source Implement 
 */
public class DataSource implements ProgressInputStream.OnProgressListener, Runnable, SourceInterface {

	// uri
	private String uri;
	// cache uri
	private String cacheUri;
	
	// id
	private long id;
	// stream size
	private long size;
	
	// name
	private String name;
	// description
	private String description;
	//thumbnails uri
	private String thumbnailsUri;
	
	// progress listener
	private OnProgressListener mProgressListener;
	
	public DataSource(){
		
	}
	
	/**
	 * DataSource 
	 * @param ds
	 * @param listener
	 */
	public DataSource(SourceInterface ds, OnProgressListener listener) {
		// A null source leaves all copied fields at their defaults: id 0 and strings null.
		if (ds != null) {
			this.id = ds.getId();
			this.name = ds.getName();
			this.uri = ds.getUri();
			this.cacheUri = ds.getCacheUri();
			this.description = ds.getDescription();
			this.thumbnailsUri = ds.getThumbnailsUri();
		}
		this.mProgressListener = listener;
	}
	
	/**
	 * DataSource 
	 * @param ds
	 */
	public DataSource(SourceInterface ds) {
		this(ds, null);
	}
	
	/**
	 *	set a progress listener
	 * @param listener
	 */
	public void setOnProgressListener(OnProgressListener listener) {
		this.mProgressListener = listener;
	}
	
	@Override
	public long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUri() {
		return uri;
	}

	@Override
	public String getCacheUri() {
		return cacheUri;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public InputStream getStream() throws IOException {
		ProgressInputStream progressStream = null;
		InputStream is = null;
		String url = getUri();
		// A set cache uri wins, so after a successful caching, later reads come from the local
		// file.
		if (getCacheUri() != null) {
			url = getCacheUri();
		}
		switch (SourceScheme.ofUri(url)) {
			case HTTPS:
			case HTTP:
				is = StreamUtils.getStreamFromNetwork(url, null);
				break;
			case FILE:
				is = StreamUtils.getStreamFromFile(url);
				break;
			case CONTENT:
				is = StreamUtils.getStreamFromContent(SupportLib.SupportLibHelper.getContext(), url);
				break;
			case ASSETS:
				is = StreamUtils.getStreamFromAssets(SupportLib.SupportLibHelper.getContext(), url);
				break;
			case RAW:
				is = StreamUtils.getStreamFromRaw(SupportLib.SupportLibHelper.getContext(), url);
				break;
			case DRAWABLE:
				is = StreamUtils.getStreamFromDrawable(SupportLib.SupportLibHelper.getContext(), url);
				break;
			// UNKNOWN leaves is null, and the method then returns null rather than throwing.
			default:
				break;
		}
		if (is != null) {
			// size is updated only when a stream opened; otherwise getStreamSize keeps the last
			// value.
			this.size = StreamUtils.getStreamSize(url);
			// This object is both the listener and the progress source, so its onProgress relays
			// to mProgressListener.
			progressStream = new ProgressInputStream(is, size, this, this);
		}
		return progressStream;
	}

	@Override
	public long getStreamSize() {
		return size;
	}

	@Override
	public String getThumbnailsUri() {
		return thumbnailsUri;
	}

	@Override
	public void onProgress(int percent, Object source) {
		if (mProgressListener != null) mProgressListener.onProgress(percent, source);
	}

	@Override
	public void run() {
		caching();
	}
	
	/**
	 * synchronized, so two runs on the same instance do not write the cache file at once or
	 * interleave the cacheUri changes.
	 */
	protected synchronized void caching() {
		InputStream is = null;
		FileOutputStream fos = null;
		String cacheUri = getCacheUri();
		try {
			File cacheFile = cacheUri != null ? new File(SourceScheme.FILE.crop(cacheUri)) : DiskCacheUtils
				.getFromCache(getUri());
			// Cleared so getStream reads the source uri, not the cache file about to be rewritten.
			this.setCacheUri(null);
			is = getStream();
			fos = new FileOutputStream(cacheFile);
			// progress: 1 = started, 100 = finished, -1 = failed
			onProgress(1, this);
			int length = 0;
			byte[] buffer = new byte[StreamUtils.BUFFER_SIZE];
			// read returns -1 at the end of the stream, which ends the copy.
			while ((length = is.read(buffer)) > 0) {
				fos.write(buffer, 0, length);
			}
			onProgress(100, this);
			this.setCacheUri(SourceScheme.FILE.wrap(cacheFile.getAbsolutePath()));
		} catch (Exception e) {
			// Any failure, including a null stream from an unknown scheme, reports -1 and keeps the
			// cache uri it had.
			this.setCacheUri(cacheUri);
			onProgress(-1, this);
			e.printStackTrace();
		} finally {
			try {
				// Close errors are swallowed so they cannot replace the progress already reported.
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (Exception ex) {}
		}
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setCacheUri(String cacheUri){
		this.cacheUri = cacheUri;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setThumbnailsUri(String thumbnailsUri) {
		this.thumbnailsUri = thumbnailsUri;
	}
	
}
