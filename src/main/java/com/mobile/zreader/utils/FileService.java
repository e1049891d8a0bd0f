/*
 * Static helpers for two stores: the app's private files and assets through a Context, and a cache
 * of byte files in directories under basePath on external storage. Cache methods take an optional
 * subdirectory, where null or empty means basePath plus /cache. getPath builds that full path and
 * also creates the directory when storage is mounted. Cache file names come from
 * getFileNameFromUrl, and hasCache treats files past a fixed age as absent. Most readers catch all
 * exceptions and return null instead of throwing.
 */
package com.mobile.zreader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileService

{

	/**
	 * Relative to the external storage root, which getPath and getCachePath prepend.
	 */
	static String basePath = "/avatar";

	/**
	 * Chunk size for each read loop here; readAssetsBytes starts its output buffer at ten chunks.
	 */
	public static int BUFFERSIZE = 8 * 1024;

	public static String getFileNameFromUrl(String url)

	{

		// A null URL maps to the empty name, which hasCache, readBitmap and saveCache reject, so
		// it never names a file.
		if (url == null)

			return "";

		return MD5.get(url);

	}

	public static String readAssets(Context context, String resname)

	{

		String sret = null;

		if (resname == null || resname.contentEquals(""))

			return null;

		try

		{

			// The reader uses the platform default charset; on failure sret is still null, so null
			// is returned.
			InputStreamReader input = new InputStreamReader(context

					.getResources().getAssets().open(resname));

			char[] b = new char[BUFFERSIZE];

			CharArrayWriter caw = new CharArrayWriter();

			int n = 0;

			while ((n = input.read(b)) > 0)

			{

				caw.write(b, 0, n);

			}

			input.close();

			sret = caw.toString();

			caw.close();

			return sret;

		} catch (Exception e)

		{

		}

		return sret;

	}

	public static byte[] readAssetsBytes(Context context, String resname)

	{

		try

		{

			InputStream input = context.getResources().getAssets()

					.open(resname);

			byte[] b = new byte[BUFFERSIZE];

			ByteArrayOutputStream bos = new ByteArrayOutputStream(

					BUFFERSIZE * 10);

			int n = 0;

			while ((n = input.read(b)) > 0)

			{

				bos.write(b, 0, n);

			}

			input.close();

			bos.close();

			return bos.toByteArray();

		} catch (Exception e)

		{

		}

		return null;

	}

	public static void savePrivateFile(Context context, String picname,

			String text)

	{

		savePrivateFile(context, picname, text.getBytes());

	}

	public static void savePrivateFile(Context context, String picname,

			byte[] b)

	{

		FileOutputStream fos = null;

		try

		{

			// MODE_PRIVATE replaces any existing file of the same name in the app's private
			// directory.
			fos = context.openFileOutput(picname,

					Context.MODE_PRIVATE);

			fos.write(b);

			fos.close();

		} catch (Exception e)

		{

			// A failed write still closes the stream.
			if (fos != null)

			{

				try

				{

					fos.close();

				} catch (IOException e1)

				{

				}

			}

		}

	}

	public static String readPrivateString(Context context, String picname)

	{

		byte[] b = readPrivateBytes(context, picname);

		if (b != null)

		{

			// Decodes with the platform default charset, matching getBytes() in savePrivateFile.
			return new String(b);

		}

		return null;

	}

	public static byte[] readPrivateBytes(Context context, String picname)

	{

		try

		{

			FileInputStream fis = context.openFileInput(picname);

			byte[] b = new byte[BUFFERSIZE];

			ByteArrayOutputStream bos = new ByteArrayOutputStream(BUFFERSIZE);

			int n = 0;

			while ((n = fis.read(b)) > 0)

			{

				bos.write(b, 0, n);

			}

			fis.close();

			bos.close();

			return bos.toByteArray();

		} catch (Exception e)

		{

		}

		return null;

	}

	public static void saveCache(String path, String filename, byte[] b)

	{

		if (filename == null || filename.contentEquals("") || b == null)

			return;

		// getPath also creates the directory, so a new subdirectory exists before the file is
		// opened.
		String cache = getPath(path);

		FileOutputStream fos = null;

		try

		{

			File file = new File(cache, filename);

			fos = new FileOutputStream(file);

			fos.write(b);

		} catch (Exception e)

		{

			e.printStackTrace();

		} finally

		{

			if (fos != null)

			{

				try

				{

					fos.close();

				} catch (IOException e)

				{

					e.printStackTrace();

				}

			}

		}

	}

	public static String saveCaches(String filename, byte[] b)

	{

		if (filename == null || filename.contentEquals("") || b == null)

			return null;

		String cache = getPath(null);

		FileOutputStream fos = null;

		try

		{

			File file = new File(cache, filename);

			fos = new FileOutputStream(file);

			fos.write(b);

		} catch (Exception e)

		{

			e.printStackTrace();

			// A failed write returns no path.
			return null;

		} finally

		{

			if (fos != null)

			{

				try

				{

					fos.close();

				} catch (IOException e)

				{

					e.printStackTrace();

				}

			}

		}

		// Success returns the full path, for example the storage root plus /avatar/cache/ plus the
		// name for the default directory.
		return cache + "/" + filename;

	}

	public static String getPath(String path)

	{

		String cache;

		if (path == null || path.contentEquals(""))

			cache = basePath + "/cache";

		else

			cache = basePath + "/" + path;

		createSDCardDir(cache);

		// Example: path "covers" gives "/avatar/covers", which is created on the card, and the
		// result is the storage root followed by it, with no trailing slash.
		return Environment.getExternalStorageDirectory() + cache;

	}

	public static String getCachePath()

	{

		// Same default directory as getPath(null) but with a trailing slash, and it does not
		// create the directory.
		return Environment.getExternalStorageDirectory() + basePath

				+ "/cache/";

	}

	public static void saveCache(String filename, byte[] b)

	{

		saveCache(null, filename, b);

	}

	public static boolean hasCache(String path, String filename)

	{

		boolean ishas = false;

		if (filename == null || filename.contentEquals(""))

			return ishas;

		String cache = getPath(path);

		File file = new File(cache, filename);

		if (file.exists())

		{

			// Age since the last write, in milliseconds; a file counts as cached only while this
			// is below 43400000, so older files are downloaded again and overwritten by saveCache.
			long l = System.currentTimeMillis() - file.lastModified();

			ishas = l < 43400000L;

		}

		return ishas;

	}

	public static boolean hasCache(String filename)

	{

		return hasCache(null, filename);

	}

	public static Bitmap readBitmap(String path, String filename)

	{

		if (filename == null || filename.contentEquals(""))

		{

			return null;

		}

		filename = getPath(path) + "/" + filename;

		// decodeFile returns null for a missing or undecodable file, so no existence check is
		// needed.
		return BitmapFactory.decodeFile(filename);

	}

	public static Bitmap readBitmap(String filename)

	{

		return readBitmap(null, filename);

	}

	public static byte[] readCache(String path, String filename)

	{

		byte[] bs = null;

		String cache = getPath(path);

		FileInputStream fis = null;

		try

		{

			// A null filename makes this constructor throw, which the catch turns into a printed
			// trace and a null result.
			File file = new File(cache, filename);

			if (!file.exists())

				return bs;

			byte[] b = new byte[BUFFERSIZE];

			fis = new FileInputStream(file);

			ByteArrayOutputStream bos = new ByteArrayOutputStream(BUFFERSIZE);

			int n = 0;

			while ((n = fis.read(b)) > 0)

			{

				bos.write(b, 0, n);

			}

			fis.close();

			bos.close();

			bs = bos.toByteArray();

		} catch (Exception e)

		{

			e.printStackTrace();

		} finally

		{

			if (fis != null)

			{

				try

				{

					fis.close();

				} catch (IOException e)

				{

					e.printStackTrace();

				}

			}

		}

		return bs;

	}

	public static byte[] readCache(String filename)

	{

		return readCache(null, filename);

	}

	/**

	 * 在SD卡上创建目录

	 */

	public static void createSDCardDir(String path)

	{

		// Nothing is created unless external storage is mounted; mkdirs also creates missing
		// parents such as basePath.
		if (Environment.MEDIA_MOUNTED.equals(Environment

				.getExternalStorageState()))

		{

			File sdcardDir = Environment.getExternalStorageDirectory();

			String name = sdcardDir.getPath() + path;

			File dir = new File(name);

			if (!dir.exists())

			{

				dir.mkdirs();

			}

		}

	}

}
