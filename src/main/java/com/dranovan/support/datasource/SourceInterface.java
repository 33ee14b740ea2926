package com.dranovan.support.datasource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * SourceInterface 
 */
public interface SourceInterface {
	
	/**
	 * get id
	 * @return
	 */
	public long getId();
	
	/**
	 * get name
	 * @return
	 */
	public String getName();
	
	/**
	 * get uri with scheme
	 * @return
	 */
	public String getUri();
	
	/**
	 * get cache uri with scheme
	 * @return
	 */
	public String getCacheUri();
	
	/**
	 * get description
	 * @return
	 */
	public String getDescription();
	
	/**
	 * get stream
	 * @return
	 * @throws IOException
	 */
	public InputStream getStream() throws IOException;
	
	/**
	 * get stream size
	 * @return
	 */
	public long getStreamSize();
	
	/**
	 * get thumbnails uri
	 * @return uri
	 */
	public String getThumbnailsUri();
	
	enum SourceScheme{
		
		HTTP("http"),
		HTTPS("https"),
		FILE("file"),
		CONTENT("content"),
		ASSETS("assets"),
		RAW("raw"),
		DRAWABLE("drawable"),
		/**
		 * UNKNOWN comes last and is never matched in the loop, because its prefix "://" is not a
		 * real scheme.
		 */
		UNKNOWN("");
		
		private String scheme;
		private String uriPrefix;

		SourceScheme(String scheme) {
			this.scheme = scheme;
			this.uriPrefix = this.scheme + "://";
		}

		public static SourceScheme ofUri(String uri) {
			if (uri != null) {
				for (SourceScheme s : values()) {
					if (s.belongsTo(uri)) {
						return s;
					}
				}
			}
			return UNKNOWN;
		}

		private boolean belongsTo(String uri) {
			return uri == null ? false : uri.toLowerCase(Locale.US).startsWith(uriPrefix);
		}

		public String wrap(String path) {
			return belongsTo(path) ? path : uriPrefix + path;
		}

		public String crop(String uri) {
			if (!belongsTo(uri)) {
				return uri;
			}
			return uri.substring(uriPrefix.length());
		}

	}
}
