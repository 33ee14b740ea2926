package com.dranovan.support.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that reports, as a percent of the expected size, how much has been read.
 */
public class ProgressInputStream extends FilterInputStream {

	/**
	 * Told the percent read so far and the source the stream belongs to.
	 */
	public interface OnProgressListener {
		void onProgress(int percent, Object source);
	}

	private final long size;
	private final OnProgressListener listener;
	private final Object source;
	private long read;
	/**
	 * This starts at -1 so the first report, even one of 0 percent, always differs and is sent.
	 */
	private int lastPercent = -1;

	/**
	 * @param size expected number of bytes; 0 or less reports nothing
	 */
	public ProgressInputStream(InputStream in, long size, OnProgressListener listener, Object source) {
		super(in);
		this.size = size;
		this.listener = listener;
		this.source = source;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b >= 0) {
			advance(1);
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int n = super.read(buffer, offset, count);
		if (n > 0) {
			advance(n);
		}
		return n;
	}

	@Override
	public long skip(long count) throws IOException {
		// Skipped bytes count as read, so progress still reaches 100 after a skip.
		long n = super.skip(count);
		if (n > 0) {
			advance(n);
		}
		return n;
	}

	private void advance(long count) {
		read += count;
		if (listener == null || size <= 0) {
			return;
		}
		// For example, size 1000 after 250 bytes gives 25; reading past size stays at 100.
		int percent = (int) Math.min(100, read * 100 / size);
		// Only changes are reported, so there are at most 101 calls however small the reads.
		if (percent != lastPercent) {
			lastPercent = percent;
			listener.onProgress(percent, source);
		}
	}
}
