/*
 * Loads a bitmap for an ImageView from a URL, using a fresh copy from FileService's external cache
 * when one exists and otherwise downloading it. The constructor shows a placeholder.
 * doInBackground either posts the cached bitmap to the view itself and cancels the task, or calls
 * downloadBitmap over HTTP. onPostExecute then writes a downloaded bitmap back to the cache under
 * the name derived from the URL and places it on the view, as background or foreground depending
 * on fillBackground.
 */
package com.mobile.zreader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap>

{

    /**
     * Set from the first execute argument in doInBackground and read again in onPostExecute to
     * name the cache file, so both steps use the same key.
     */
    private String url;

    /**
     * Held weakly so a pending download does not keep a discarded view alive; each use fetches the
     * view again and skips the update if it was collected.
     */
    private final WeakReference<ImageView> imgViewRef;

    private final static String TAG = "BitmapDownloaderTask";

    /**
     * When true the bitmap becomes the view's background drawable, otherwise its image content.
     */
    private boolean fillBackground = false;

    public BitmapDownloaderTask(ImageView imageView, Drawable placeholder, boolean fillBackground)

    {

        imgViewRef = new WeakReference<ImageView>(imageView);

        imageView.setBackgroundColor(0xfffbfbfb);

        imageView.setScaleType(ImageView.ScaleType.CENTER);

        imageView.setBackgroundDrawable(placeholder);

        this.fillBackground = fillBackground;

    }

    @Override

    protected Bitmap doInBackground(String... params)

    {

        url = params[0];

        try

        {

            // Any exception while checking or reading the cache is swallowed below, and the code
            // falls through to a network download.
            String filename = FileService.getFileNameFromUrl(url);

            if (FileService.hasCache(filename))

            {

                // This branch runs on the worker thread: the ImageView is touched on the UI thread.
                final Bitmap bitmap = FileService.readBitmap(filename);

                if (imgViewRef != null)

                {

                    final ImageView imageView = imgViewRef.get();

                    if (imageView != null)

                    {

                        imageView.post(new Runnable()

                        {

                            public void run()

                            {

                                if (fillBackground)

                                {

                                    imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));

                                } else

                                {

                                    imageView.setImageBitmap(bitmap);

                                }

                            }

                        });

                    }

                }

                // Cancelling makes AsyncTask skip onPostExecute, so the bitmap posted above is not
                // overwritten by the null returned here and is not written back to the cache.
                this.cancel(true);

                return null;

            }

        } catch (Exception e)

        {

        }

        return downloadBitmap(url);

    }

    /**

     * Once the image is downloaded, associates it to the imageView

     */

    @Override

    protected void onPostExecute(Bitmap bitmap)

    {

        Log.i("onPostExecute", "Load Bitmap Done!");

        if (isCancelled())

        {

            return;

        }

        if (bitmap != null)

        {

            // The compress and file write run in onPostExecute, on the main thread; PNG is
            // lossless, so the quality argument 100 does not change it. Rewriting the file resets
            // the modification time that hasCache checks.
            String filename = FileService.getFileNameFromUrl(url);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            FileService.saveCache(filename, baos.toByteArray());

        }

        if (imgViewRef != null)

        {

            ImageView imageView = imgViewRef.get();

            if (imageView != null)

            {

                if (fillBackground)

                {

                    // With fillBackground the image replaces the placeholder background; otherwise
                    // it is set as the foreground and the placeholder stays behind it. A failed
                    // download keeps the placeholder.
                    if (bitmap != null)

                        imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));

                } else

                {

                    imageView.setImageBitmap(bitmap);

                }

            }

        }

    }

    // Download an icon or something

    private Bitmap downloadBitmap(String url)

    {

        // A null or empty URL returns null without opening a client, which onPostExecute treats as
        // a failed download.
        if (url == null || url.contentEquals(""))

            return null;

        // The client is closed in the outer finally on every path, including the early return for
        // a non-200 status.
        final AndroidHttpClient client = AndroidHttpClient

                .newInstance("Android");

        try

        {

            final HttpGet getRequest = new HttpGet(url);

            HttpResponse response = client.execute(getRequest);

            final int statusCode = response.getStatusLine().getStatusCode();

            // Only status 200 is decoded; any other code is logged and yields null.
            if (HttpStatus.SC_OK != statusCode)

            {

                Log.e(TAG, "download " + url + " failt! ErrorCode : "

                        + statusCode);

                return null;

            }

            final HttpEntity entity = response.getEntity();

            if (entity != null)

            {

                InputStream inputStream = null;

                try

                {

                    inputStream = entity.getContent();

                    // decodeStream may return null for data it cannot decode; the caller then
                    // keeps the placeholder.
                    return BitmapFactory.decodeStream(inputStream);

                } finally

                {

                    if (inputStream != null)

                    {

                        inputStream.close();

                    }

                    // consumeContent releases whatever the decoder left unread before the client
                    // is closed.
                    entity.consumeContent();

                }

            }

        } catch (Exception e)

        {

            // Network and parse errors are printed and fall through to the final null.
            e.printStackTrace();

        } finally

        {

            if (client != null)

            {

                client.close();

            }

        }

        return null;

    }

}
