/*
 * Opens image input streams from the network, files, content providers, assets, drawable resources
 * and raw resources. Each opener records a size in one static map, keyed by the uri it was given,
 * and getStreamSize reads that map back later. Each opener returns null and records nothing when
 * its uri or context is null; the network and file openers also do so for an empty uri, and the
 * file opener when the file does not exist. Only the network opener checks a status, failing on
 * 400 and above.
 */
package com.dranovan.support.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.dranovan.support.datasource.SourceInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public class StreamUtils{

	/**
	 * 32 * 1024 = 32768 bytes, used as the buffer size for both the network and file streams.
	 */
	public static final int BUFFER_SIZE = 32 * 1024;
	/**
	 * The map is shared by every caller. For a POST, the key has the pair list's toString
	 * appended, so looking up the bare url does not find that entry.
	 */
	private static Map<String, Long> streamsizes=new HashMap<String, Long>();
	
	public static long getStreamSize(String uri){
		// Returns -1 for an empty uri and for a uri never loaded, which has no entry.
		return TextUtils.isEmpty(uri)||!streamsizes.containsKey(uri)?-1:streamsizes.get(uri);
	}
	
	/**
	 * A non-null pairs list selects a POST with the pairs as a UTF-8 form body; null selects a
	 * GET. An empty url returns null without any request.
	 */
	public static InputStream getStreamFromNetwork(String imageUrl, List<NameValuePair> pairs) throws IOException{

		InputStream imageStream=null;
		if(!TextUtils.isEmpty(imageUrl)){
			HttpClient httpclient = ConnectUtils.createHttpClient();
			HttpResponse httpResponse;
			HttpEntity ent;
			if(pairs!=null){
		        HttpPost httppost = new HttpPost(imageUrl);
		        httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		        httpResponse = httpclient.execute(httppost);	
			}else{
		        HttpGet get=new HttpGet(imageUrl);
		        httpResponse=httpclient.execute(get);			
			}
			ent = httpResponse.getEntity();		
			// An error status such as 404 or 500 is a failure, not content.
			if(httpResponse.getStatusLine().getStatusCode()>=400){
				throw new IOException("HTTP "+httpResponse.getStatusLine().getStatusCode()+" for "+imageUrl);
			}
	        // getContentLength is negative when the server gives no length, so the stored size can
	        // be negative. For example, url "img" with pairs [a=1] is stored under "img[a=1]".
	        streamsizes.put(imageUrl + (pairs == null ? "" : pairs.toString()), ent.getContentLength());
			// The caller owns this stream and must close it.
			imageStream = new BufferedInputStream(ent.getContent(), BUFFER_SIZE);
		}
		
		return imageStream;
	}

	public static InputStream getStreamFromFile(String imageUri) throws IOException{
		InputStream imageStream=null;
		if(!TextUtils.isEmpty(imageUri)){
			String filePath = SourceInterface.SourceScheme.FILE.crop(imageUri);
			File imageFile =new File(filePath);
			// A missing file gives null rather than an exception.
			if(imageFile.exists())
			{
				streamsizes.put(imageUri, imageFile.length());
				imageStream =new BufferedInputStream( new FileInputStream(imageFile), BUFFER_SIZE);
			}
		}
		
		return imageStream;
	}

	public static InputStream getStreamFromContent(Context context, String resUri) throws FileNotFoundException, IOException {
		InputStream imageStream=null;
		if(context!=null&&resUri!=null)
		{
			ContentResolver res = context.getContentResolver();
			Uri uri = Uri.parse(resUri);
			imageStream=res.openInputStream(uri);
			// available() counts only the bytes readable without blocking, so the recorded size
			// can be smaller than the whole content.
			streamsizes.put(resUri, (long) imageStream.available());
		}
		
		return imageStream;
	}

	public static InputStream getStreamFromAssets(Context context, String resUri) throws IOException {
		InputStream imageStream=null;
		if(context!=null&&resUri!=null)
		{
			String filePath = SourceInterface.SourceScheme.ASSETS.crop(resUri);
			// AssetManager.open throws IOException if no asset exists at this path.
			imageStream=context.getAssets().open(filePath);	
			streamsizes.put(resUri, (long) imageStream.available());
		}

		return imageStream;
	}

	public static InputStream getStreamFromDrawable(Context context, String resUri) {
		InputStream imageStream=null;
		if(context!=null&&resUri!=null)
		{	
			String drawableIdString = SourceInterface.SourceScheme.DRAWABLE.crop(resUri);
			// This throws NumberFormatException if the cropped text is not a decimal integer.
			int drawableId=Integer.parseInt(drawableIdString);
			// The cast throws for a drawable that is not a bitmap, such as a vector or shape.
			BitmapDrawable drawable=(BitmapDrawable) context.getResources().getDrawable(drawableId);
			Bitmap bitmap = drawable.getBitmap();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The bitmap is re-encoded as PNG, which is lossless, so the quality argument has no
			// effect. The bytes are therefore the PNG encoding, not the resource's original file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, stream);
			// Unlike the other openers, this size is exact, because all the bytes are already in
			// memory.
			streamsizes.put(resUri, (long) stream.size());
			imageStream = new ByteArrayInputStream(stream.toByteArray());
		}

		return imageStream;
	}

	public static InputStream getStreamFromRaw(Context context, String resUri) throws IOException {
		InputStream imageStream=null;
		if(context!=null&&resUri!=null)
		{	
			String rawIdString = SourceInterface.SourceScheme.RAW.crop(resUri);
			int rawId=Integer.parseInt(rawIdString);
			// openRawResource throws Resources.NotFoundException for an id that does not exist.
			imageStream=context.getResources().openRawResource(rawId);
			streamsizes.put(resUri, (long) imageStream.available());
		}

		return imageStream;
	}
	
}
