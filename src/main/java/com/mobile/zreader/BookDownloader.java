/*
 * Downloads the file named by mUrl over HTTP GET into a directory on external storage and reports
 * the saved path to a CompleteListener. loadInBackground escapes only the last path segment, picks
 * the directory from mFileName or a default, streams the body to disk and returns the full path,
 * or null on any exception. deliverResult then hands that value to the listener set through
 * setCompleteListener, if one is set.
 */
package com.mobile.zreader;

import android.content.Context;
import android.text.TextUtils;

import com.mobile.zreader.utils.FileCache;
import com.mobile.zreader.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class BookDownloader extends DataAsyncTaskLoader {
	
	private CompleteListener mListener;
	
	public BookDownloader(Context context) {
		super(context);

	}

	@Override
	public String loadInBackground() {
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		String savePath = null;
		try {
			if (mUrl != null && !TextUtils.isEmpty(mUrl)) {
				// Only the part after the last slash is URL-encoded, so a name such as my book.txt
				// becomes my+book.txt while the directories before it are sent unchanged.
				String fileName = mUrl.substring(mUrl.lastIndexOf("/") + 1);
				String url = mUrl.substring(0, mUrl.lastIndexOf("/") + 1)
						+ URLEncoder.encode(fileName, "utf-8");
				URL bookUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) bookUrl
						.openConnection();
				conn.setRequestMethod("GET");
				conn.connect();
				bis = new BufferedInputStream(conn.getInputStream());
				File saveFileDir;
					
				// With mFileName set, it names the target directory; otherwise /zreader/novel is
				// used, and the same choice is made again below to build savePath.
				if(mFileName != null && !TextUtils.isEmpty(mFileName)){
					saveFileDir = new File(FileCache.getSDPath(mFileName));
					
				}else{
					saveFileDir = new File(FileCache.getSDPath("/zreader/novel"));
				}
				
				if (!saveFileDir.exists()) {
					saveFileDir.mkdirs();
					saveFileDir.setWritable(true);
					saveFileDir.setReadable(true);
				}
				if(mFileName != null && !TextUtils.isEmpty(mFileName)){
					savePath = FileCache.getSDPath(mFileName)
							+ "/" + fileName;
				}else{
					savePath = FileCache.getSDPath("/zreader/novel")
							+ "/" + fileName;
				}
				
				File saveFile = new File(savePath);
				if (!saveFile.exists()) {
					saveFile.createNewFile();
					saveFile.setWritable(true);
					saveFile.setReadable(true);
				}
				Logger.logInfo("zReader", "--------loadInBackground---storePath: "+savePath);
				
				Logger.logInfo("zReader", "--------loadInBackground---saveFile: "+saveFile.toString());
				
				fos = new FileOutputStream(saveFile);
				byte[] buff = new byte[2048];
				int len = -1;
				// Copies in 2048-byte chunks until read returns -1 at the end of the stream.
				while ((len = bis.read(buff)) != -1) {
					fos.write(buff, 0, len);
					fos.flush();
				}
				// Logs the first five bytes of the buffer as the last read left it.
				Logger.logInfo("zReader", "--"+buff[0]+"--"+buff[1]+"--"+buff[2]+"--"+buff[3]+"--"+buff[4]);
			}
		} catch (Exception e) {
			// A null result tells the listener the download failed.
			savePath = null;
			e.printStackTrace();
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return savePath;
	}

	@Override
	public void deliverResult(String storePath) {
		
		Logger.logInfo("zReader", "-----------deliverResult----storePath: "+storePath);
		if(mListener != null){
			mListener.onCompleted(storePath);
		}
	}

	public void setCompleteListener(CompleteListener l){
		mListener = l;
	}
	
	public interface CompleteListener{
		
		public void onCompleted(String storePath);
	}
}
