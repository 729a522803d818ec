/*
 * Writes bitmaps and objects to files on external storage, and reads and deletes them there, under
 * either a cache root or a data root. Each save wraps its payload in a Writer, resolves the path
 * through writeToCache or writeToData, and hands it to writeFile. Loads go through loadObject.
 * Every path is the external storage root, a fixed root segment, the CacheType subdirectory and
 * the caller's name, and building a path creates its directories as a side effect.
 */
package com.ixmefen.app2;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import com.ixmefen.utility.FilePath;
import com.ixmefen.utility.ObjectHelper;
import com.ixmefen.utility.ObjectHelper.ImageWriter;
import com.ixmefen.utility.ObjectHelper.ObjectWriter;
import com.ixmefen.utility.ObjectHelper.Writer;
import com.ixmefen.utility.IxmeFenLog;

import java.io.File;

import junit.framework.Assert;

public class FileCache
{
  public static String LOG_TAG = "file_cache";

  /**
   * Returns the written file's full path, or null when storage is not writable or
   * ObjectHelper.saveToFile fails; the other three save methods keep the same contract.
   */
  public static String saveImageToCache(CacheType type, String name, Bitmap bitmap, CompressFormat format, int quality)
  {
    final Writer writer = new ImageWriter(bitmap, format, quality);
    return writeToCache(type, name, writer);
  }

  public static String saveImageToData(CacheType type, String name, Bitmap bitmap, CompressFormat format, int quality)
  {
    final Writer writer = new ImageWriter(bitmap, format, quality);
    return writeToData(type, name, writer);
  }

  public static String saveObjectToCache(CacheType type, String name, Object object)
  {
    final Writer writer = new ObjectWriter(object);
    return writeToCache(type, name, writer);
  }

  public static String saveObjectToData(CacheType type, String name, Object object)
  {
    final Writer writer = new ObjectWriter(object);
    return writeToData(type, name, writer);
  }
  
  /**
   * Returns File.delete's result, so false when the file is absent or cannot be removed; storage
   * state is not checked first.
   */
  public static boolean deleteFromCache(CacheType type, String name)
  {
    Assert.assertNotNull(type);
    Assert.assertNotNull(name);
    
    final String filename = getCachePath(type, name);
    final File file = new File(filename);
    return file.delete();
  }
  
  public static boolean deleteFromData(CacheType type, String name)
  {
    Assert.assertNotNull(type);
    Assert.assertNotNull(name);
    
    final String filename = getDataPath(type, name);
    final File file = new File(filename);
    return file.delete();
  }
  
  /**
   * Returns whatever ObjectHelper.loadFromFile yields, or null when storage is not available;
   * callers cast the result themselves.
   */
  public static Object loadFromCache(CacheType type, String name)
  {
    Assert.assertNotNull(type);
    Assert.assertNotNull(name);

    final String filename = getCachePath(type, name);
    return loadObject(filename);
  }

  public static Object loadFromData(CacheType type, String name)
  {
    Assert.assertNotNull(type);
    Assert.assertNotNull(name);

    final String filename = getDataPath(type, name);
    return loadObject(filename);
  }

  /**
   * Public so callers can get a file location without writing, but it still creates the category
   * directory if missing.
   */
  public static String getCachePath(CacheType type, String name)
  {
    return buildPath("jiaoyin/cache/", type, name);
  }

  public static String getDataPath(CacheType type, String name)
  {
    return buildPath("jiaoyin/data/", type, name);
  }

  private static String writeToCache(CacheType type, String name, Writer writer)
  {
    Assert.assertNotNull(type);
    Assert.assertNotNull(name);
    
    return writeFile(getCachePath(type, name), writer);
  }

  private static String writeToData(CacheType type, String name, Writer writer)
  {
    Assert.assertNotNull(type);
    Assert.assertNotNull(name);
    
    return writeFile(getDataPath(type, name), writer);
  }

  private static String buildPath(String rootPath, CacheType type, String name)
  {
    final FilePath path = new FilePath(AppComponents.getInstance().getExternalStorage().getRoot());
    path.append(rootPath);
    path.append(type.getPath());
    // The directory made here is the path before the name is appended, so the name itself is never
    // created as a directory.
    final File file = new File(path.getPath());
    if (!file.exists())
    {
      file.mkdirs();
    }
    path.append(name);
    return path.getPath();
  }

  private static String writeFile(String name, Writer writer)
  {
    // Writes require isWritable, while loadObject checks isAvaliable instead.
    if (!AppComponents.getInstance().getExternalStorage().isWritable())
    {
      IxmeFenLog.w(LOG_TAG, "external storage is not writable!");
      return null;
    }

    if (!ObjectHelper.saveToFile(name, writer))
    {
      return null;
    }

    return name;
  }

  private static Object loadObject(String filename)
  {
    if (!AppComponents.getInstance().getExternalStorage().isAvaliable())
    {
      IxmeFenLog.w(LOG_TAG, "external storage is not avaliable!");
      return null;
    }

    return ObjectHelper.loadFromFile(filename);
  }
}
