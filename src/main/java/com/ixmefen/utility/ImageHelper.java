/*
 * Static bitmap helpers with no shared state. There are center-square crops and circular clips,
 * decoders that retry at coarser sample sizes after OutOfMemoryError, and a copy into a fresh
 * mutable bitmap through a memory-mapped temporary file. Further helpers write images and videos
 * into the Camera folder under the app's media path and register them with MediaStore, and one
 * reads a contact's photo through two ContactsContract queries. Methods that need a Context take
 * it from the AppComponents singleton, except getContactAvatar, which is passed one.
 */
package com.ixmefen.utility;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.ixmefen.app2.AppComponents;
import com.xd.jiaoyin.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import junit.framework.Assert;

public class ImageHelper{
	
	/**
	 * Crops the centered square of side min(width, height) and scales it to targetSize, but never
	 * upward. When the short side is at most targetSize the output uses the short side. For
	 * 400x300 with target 200, src becomes (50, 0, 350, 300), drawn into 200x200. For 400x100 with
	 * target 200, the output side becomes 100 and src is (150, 0, 250, 100).
	 */
	public static Bitmap cutSquareBitmap(Bitmap bm, int targetSize) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		
		Rect src, dst;
		Bitmap squareBitmap = null;
		
		if (width > height) {
			if (width > targetSize) {
				if (height <= targetSize)
					targetSize = height;
				src = new Rect(0, 0, width, height);
				src.left += (width - height) / 2;
				src.right = src.left + height;
				// RGB_565 drops any alpha channel from the source.
				squareBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.RGB_565);
				dst = new Rect(0, 0, targetSize, targetSize);
				Canvas canvas = new Canvas(squareBitmap);
				Paint paint = new Paint();
				canvas.drawBitmap(bm, src, dst, paint);
				return squareBitmap;
			}
		} else {
			// Square inputs land in this branch and are cropped with zero offset.
			if (height > targetSize) {
				if (width <= targetSize)
					targetSize = width;
				src = new Rect(0, 0, width, height);
				src.top += (height - width) / 2;
				src.bottom = src.top + width;
				squareBitmap = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.RGB_565);
				dst = new Rect(0, 0, targetSize, targetSize);
				Canvas canvas = new Canvas(squareBitmap);
				Paint paint = new Paint();
				canvas.drawBitmap(bm, src, dst, paint);
				return squareBitmap;
			}
		} 
		
		// Reached when the long side is at most targetSize, e.g. 150x100 with target 200; the
		// input object itself is returned, not a copy.
		return bm;
	}

	/**
	 * Tries a full-size decode first. After an OutOfMemoryError it retries with inSampleSize 2, 3,
	 * 4 and so on. The loop ends only when a decode returns, whether with a bitmap or null.
	 */
	public static Bitmap decodeFile(String filePathName) {
		// use BitmapFactory.Options to scale down the image before loading it
		// into memory
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// Two bytes per pixel: a 4000x3000 image needs 24,000,000 bytes instead of 48,000,000 with
		// ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			return BitmapFactory.decodeFile(filePathName, options);
		} catch (OutOfMemoryError e) {
			int scale = 2;
			// The decoder rounds a sample size down to a power of two, so 3 decodes like 2 and
			// each step does not always shrink the result.
			options.inSampleSize = scale;
			while (true) {
				try {
					return BitmapFactory.decodeFile(filePathName, options);
				} catch (OutOfMemoryError ex) {
					scale++;
					options.inSampleSize = scale;
				}
			}
		}
	}
	
	/**
	 * Same retry loop as decodeFile, but it starts at a quarter of each dimension and climbs from
	 * there.
	 */
	public static Bitmap decodeFileForPostMomentPhotoPreview(String filePathName) {
		// use BitmapFactory.Options to scale down the image before loading it
		// into memory
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// start at a quarter of the size to prevent out of memory

		int scale = 4;
		options.inSampleSize = scale;
		while (true) {
			try {
				return BitmapFactory.decodeFile(filePathName, options);
			} catch (OutOfMemoryError ex) {
				scale++;
				options.inSampleSize = scale;
			}
		}
	}
	
	/**
	 * Retries at sample sizes 2, 3 and 4 after an OutOfMemoryError. If the size-4 attempt also
	 * fails, scale reaches 5 and the method returns the still-null bitmap. That gives at most four
	 * decode attempts in all.
	 */
	public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
		// use BitmapFactory.Options to scale down the image before loading it
		// into memory
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
		} catch (OutOfMemoryError e) {
			int scale = 2;
			options.inSampleSize = scale;
			while (true) {
				try {
					bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
					return bitmap;
				} catch (OutOfMemoryError ex) {
					scale++;
					if (scale >= 5) {
						return bitmap;
					}
					options.inSampleSize = scale;
				}
			}
		}

		return bitmap;
	}

	/**
	 * create a new Bitmap copy that can be modified with alpha and color
	 * filters. (Bitmaps created from device resources are immutable)
	 * 
	 */
	public static Bitmap createMutableBitmap(Bitmap source) {
		// Bytes per pixel for the mapped buffer: 2 for RGB_565, 4 for ARGB_8888; any other config
		// leaves it at 0.
		Bitmap.Config config = source.getConfig();
		int oneBlockPixelSize = 0;
		if (config == Bitmap.Config.RGB_565) {
			oneBlockPixelSize = 2;
		} else if (config == Bitmap.Config.ARGB_8888) {
			oneBlockPixelSize = 4;
		}
		Bitmap imageWrapper = null;
		FileChannel channel = null;
		RandomAccessFile file = null;
		
		File tempFile =  null;
		try {
			String fileName = String.valueOf(System.currentTimeMillis());

			// Temporary file in the app's data directory, named from the current time in
			// milliseconds.
			tempFile = new File ("/data/data/" + AppComponents.getInstance().getContext().getPackageName() + "/" + fileName + ".txt");
			
			tempFile.getParentFile().mkdirs();
			file = new RandomAccessFile(tempFile,"rw");
			int width = source.getWidth();
			int height = source.getHeight();
			channel = file.getChannel();
			// Buffer size is bytes per pixel times pixel count; a 100x50 ARGB_8888 bitmap maps
			// 20000 bytes.
			MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, oneBlockPixelSize * (width * height));
			source.copyPixelsToBuffer(buffer);
			// The source is recycled here, before the copy is built, so callers must not use it
			// after this call, even when null is returned later.
			source.recycle();
			// Bitmap.createBitmap with a size and config gives a mutable bitmap, which is the
			// point of the round trip.
			imageWrapper = Bitmap.createBitmap(width, height, config);
			// copyPixelsToBuffer advanced the position, so it is rewound before reading the pixels
			// back.
			buffer.position(0);
			imageWrapper.copyPixelsFromBuffer(buffer);
		} catch (OutOfMemoryError  error) {
			error.printStackTrace();
			return null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes the channel and file, then deletes the temporary file, on success and on
			// every caught error.
			try {
				if (channel != null && channel.isOpen()) {
					channel.close();
				}
				if (file != null) {
					file.close();
				}
				if (tempFile != null) {
					tempFile.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return imageWrapper;
	}

	/**
	 * clip a Bitmap Image to circular form
	 * 
	 * @param bitmap
	 *            : the bitmap image
	 * @return a bitmap in circular form
	 */
	public static Bitmap clipCircle(Bitmap bitmap) {
		// Throws junit's AssertionFailedError for a null bitmap.
		Assert.assertNotNull(bitmap);
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();
		// The output is a square of side min(width, height), in ARGB_8888 so the corners can be
		// transparent.
		int newWidth = Math.min(originalWidth, originalHeight);
		Bitmap newBitmap = Bitmap.createBitmap(newWidth, newWidth, Bitmap.Config.ARGB_8888);
		
		// alternative method to build path
		Path path = new Path();
		path.addCircle(newWidth / 2F, newWidth / 2F, newWidth / 2F, Path.Direction.CCW);
		
		Canvas canvas = new Canvas(newBitmap);
		
		// Centered square of the source; for 300x200 it is (50, 0, 250, 200).
		Rect src = new Rect((originalWidth - newWidth) / 2, (originalHeight - newWidth) / 2, (originalWidth - newWidth) / 2 + newWidth, (originalHeight - newWidth) / 2 + newWidth);
		RectF dst = new RectF(0, 0, newWidth, newWidth);
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		canvas.drawARGB(0 , 0 , 0 , 0 );
		paint.setColor( 0xff424242 );
		
		Path frame = new Path();
		final float radius = newWidth / 2F;
		// Every corner radius is half the side, so the rounded rectangle is a full circle filled
		// with opaque grey.
		frame.addRoundRect(new RectF(dst),
			new float[] { radius, radius, radius, radius, radius, radius, radius, radius },
			Path.Direction.CCW);
		canvas.drawPath(frame, paint);
		
		// SRC_IN keeps source pixels only where the circle was painted, so everything outside it
		// stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		
		return newBitmap;
	}
	
	/**
	 * Writes the bitmap as a JPEG into the Camera folder under the media path, then adds a
	 * MediaStore row for it. Returns false only when writing the file throws.
	 */
	public static boolean saveBitmapToDCIM(Bitmap bmp) {  
 
		boolean result = false;
        Long dateTaken;
        String randomFileName;
      
			dateTaken = System.currentTimeMillis();
			// File names take the form of the app name, a hyphen and the current time in
			// milliseconds.
			randomFileName = AppComponents.getInstance().getContext().getString(R.string.app_name) + "-" + Long.toString(dateTaken);  
 
    		// create the camera folder if it does not exist
			String pictureFolder = AppComponents.getInstance().getExternalStorage().getMediaPath() + "/Camera/";
			File pictureFolderDir = new File(pictureFolder);
			if(!pictureFolderDir.exists()) {
				pictureFolderDir.mkdir();
			}		
			String filePath = AppComponents.getInstance().getExternalStorage().getMediaPath() + "/" + "Camera/"+  randomFileName + ".jpg";
			try {
				FileOutputStream fileStream = new FileOutputStream(filePath);
				// Quality 100 is the highest JPEG quality.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileStream);
				fileStream.close();
				result = true;
				
			} catch (Exception e) {
				e.printStackTrace();
				// On a write failure this returns before any MediaStore row is inserted.
				return result;
			}
        	ContentValues values = new ContentValues(7);  
        	values.put(MediaStore.Images.Media.TITLE, randomFileName); 
        	values.put(MediaStore.Images.Media.DISPLAY_NAME, randomFileName + ".jpg");  
        	values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);  
        	values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");  
        	values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);  
            values.put(MediaStore.Images.Media.DATA, filePath);  
            // This stores the file size in bytes.
            values.put(MediaStore.Images.Media.SIZE, new File(filePath).length());

			ContentResolver contentResolver = AppComponents.getInstance().getContext().getContentResolver();
			// Registers the new file in MediaStore.
			contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);	
	    	return true;  
    }

	/**
	 * Copies an existing picture into the Camera folder under a fresh JPEG name. A MediaStore row,
	 * with the size of the copied file, is inserted only when FileHelper.copyFile reports success.
	 * The return value mirrors that result.
	 */
	public static boolean savePictureFileToDCIM(String path){
		boolean result = false;
		Long dateTaken;
		String randomFileName;
		dateTaken = System.currentTimeMillis();
		randomFileName = AppComponents.getInstance().getContext().getString(R.string.app_name) + "-" + Long.toString(dateTaken);

		String filePath = AppComponents.getInstance().getExternalStorage().getMediaPath() + "/" + "Camera/"+  randomFileName + ".jpg";
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// With inJustDecodeBounds only the dimensions are read and no bitmap is allocated.
		BitmapFactory.decodeFile(path, options);
		File desFile = new File(path);
		boolean copyFileResult = FileHelper.copyFile(desFile, filePath );
		if(copyFileResult){
			long imagesize = new File(filePath).length();
			result = true;
			ContentValues values = new ContentValues(7);
			values.put(MediaStore.Images.Media.TITLE, randomFileName);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, randomFileName + ".jpg");
			values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			values.put(MediaStore.Images.Media.DATA, filePath);
			values.put(MediaStore.Images.Media.SIZE, imagesize);
			ContentResolver contentResolver = AppComponents.getInstance().getContext().getContentResolver();
			contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return result;
	}
	
	/**
	 * Same flow as savePictureFileToDCIM for a video: the copy gets a .mp4 name and the MediaStore
	 * row carries six values without a size.
	 */
	public static boolean saveVideoFileToDCIM(String path){
		boolean result = false;
		Long dateTaken;
		String randomFileName;
		dateTaken = System.currentTimeMillis();
		randomFileName = AppComponents.getInstance().getContext().getString(R.string.app_name) + "-" + Long.toString(dateTaken);

		String filePath = AppComponents.getInstance().getExternalStorage().getMediaPath() + "/" + "Camera/"+  randomFileName + ".mp4";

		File desFile = new File(path);
		boolean copyFileResult = FileHelper.copyFile(desFile, filePath );
		if(copyFileResult){
			result = true;
			ContentValues values = new ContentValues(6);
			values.put(MediaStore.Video.VideoColumns.TITLE, randomFileName);
			values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, randomFileName + ".mp4");
			values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dateTaken);
			values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
			values.put(MediaStore.Video.VideoColumns.ORIENTATION, 0);
			values.put(MediaStore.Video.VideoColumns.DATA, filePath);

			ContentResolver contentResolver = AppComponents.getInstance().getContext().getContentResolver();
			contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		}
		return result;
	}

	/**
	 * Makes two lookups: it reads the contact row's PHOTO_ID, then reads the photo blob from the
	 * data row with that id and decodes it with default options. Returns null when the first
	 * cursor is null, the data query has no row, or the blob is null.
	 */
	public static Bitmap getContactAvatar(Context context,String id) {
		Bitmap ret = null;
		IxmeFenLog.i("TAG","getContactAvatar --- come in !!!");
		String where = null;
		Cursor cursor = null;
		//id是传进来的人id
		String[] projection = new String[] {
			ContactsContract.Contacts.PHOTO_ID
		};

		where = ContactsContract.Contacts._ID + " = ?";

		cursor = context.getContentResolver().query(
			ContactsContract.Contacts.CONTENT_URI,projection,
			where,
			new String[] { String.valueOf(id) },
			null
		);

		if (cursor == null) {
			IxmeFenLog.i("TAG", "photo is null ");
		} else {
			String photoId = null;
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// When the contact has no row, photoId stays null; String.valueOf then passes the
				// text "null" as the argument, the data query finds no matching row, and null is
				// returned.
				photoId = cursor.getString(0);
			}

			cursor.close();

			projection = new String[] {
				ContactsContract.CommonDataKinds.Photo.PHOTO
			};
			where = ContactsContract.Data._ID + " = ?";
			cursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,projection,
				where,
				new String[] { String.valueOf(photoId) },
				null
			);

			cursor.moveToFirst();

			if (cursor.getCount() < 0 || cursor.getCount() == 0) {
				cursor.close();

				IxmeFenLog.i("TAG", " photo is null !!!");

			} else {
				byte[] photoData = cursor.getBlob(0);

				cursor.close();

				if( photoData == null) {
					IxmeFenLog.i("TAG", " photo is null !!!");
				} else {
					IxmeFenLog.i("TAG", " photo is not null !!!");
					// Decoded at full size, without the RGB_565 or retry handling used above.
					ret = BitmapFactory.decodeByteArray(photoData,0,photoData.length);
				}
			}
		}

		return ret;

	}
}
