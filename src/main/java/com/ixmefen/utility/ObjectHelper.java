/*
 * Static helpers that list an object's interfaces and that store and read data in files.
 * saveToFile opens the file and hands the stream to a Writer: ImageWriter for compressed bitmaps
 * or ObjectWriter for Java serialization. loadFromFile reads back one serialized object. Both file
 * methods report failure by returning false or null and print the stack trace instead of throwing
 * I/O errors.
 */
package com.ixmefen.utility;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import junit.framework.Assert;

public class ObjectHelper {
	/**
	 * Walks the class and each superclass, collecting the interfaces each one declares directly;
	 * interfaces that those interfaces extend are not added. The set removes duplicates, so an
	 * interface named on both a class and its superclass appears once, and the array order follows
	 * the HashSet. Returns null for a null object.
	 */
	public static Class[] getObjectInterfaces(Object obj) {
		if (obj == null)
			return null;

		Set<Class> classSet = new HashSet<Class>();
		Class objClass = obj.getClass();

		while (objClass != null) {
			classSet.addAll(Arrays.asList(objClass.getInterfaces()));
			objClass = objClass.getSuperclass();
		}
		
		return classSet.toArray(new Class[classSet.size()]);
	}
	
	/**
	 * Returns the first object serialized in the file, or null for an empty path or when opening,
	 * reading or resolving the class fails.
	 */
	public static Object loadFromFile(String filePath) {
		Object result = null;
		
		if (!TextUtils.isEmpty(filePath)) {
			FileInputStream fis = null;      
			ObjectInputStream ois = null;
			
			try {
				fis = new FileInputStream(filePath);
				ois = new ObjectInputStream(fis);
				Object obj = ois.readObject();
				ois.close();
				result = obj;
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// ignored, null is returned
			}
			finally {
				// The finally block closes whichever streams were opened on every path, including
				// a failure after only fis was created.
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/**
	 * writer must be non-null or the JUnit assertion throws. Returns true only when the file opens
	 * and both write and flush finish without IOException; any other exception from the writer
	 * propagates after the stream is closed.
	 */
	public static boolean saveToFile(String filePath, Writer writer) {
		boolean result = false;
		Assert.assertNotNull(writer);
		
		if (!TextUtils.isEmpty(filePath)) {
			FileOutputStream fos = null;
			
			try {
				// FileOutputStream creates the file or truncates an existing one before writer
				// runs.
				fos = new FileOutputStream(filePath);
				writer.write(fos);
				fos.flush();
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	public interface Writer {
		public void write(OutputStream out) throws IOException; 
	}

	public static class ImageWriter implements Writer {
		
		private Bitmap bmp_;
		private Bitmap.CompressFormat format_;
		private int quality_ = 0;
		
		public ImageWriter(Bitmap bmp,Bitmap.CompressFormat format,int quality){
			Assert.assertNotNull(bmp);
			bmp_ = bmp;
			format_ = format;
			quality_ = quality;
		}

		/**
		 * quality is the Bitmap.compress hint from 0 to 100, which lossless formats such as PNG
		 * ignore.
		 */
		@Override
		public void write(OutputStream out) {
			bmp_.compress(format_, quality_, out);
		}

	}

	public static class ObjectWriter implements Writer {
		
		private Object object_;
		
		public ObjectWriter(Object obj) {
			Assert.assertNotNull(obj);
			object_ = obj;
		}

		/**
		 * Closing the ObjectOutputStream in finally also closes the stream passed in, so the
		 * caller gets that stream back already closed.
		 */
		@Override
		public void write(OutputStream out) throws IOException {
			ObjectOutputStream oos = null;
			
			try {
				oos = new ObjectOutputStream(out);
				oos.writeObject(object_);
				oos.flush();
			}
			finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
}
