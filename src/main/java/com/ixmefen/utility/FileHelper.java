/*
 * File utilities for copying through a temporary file and for deleting a directory tree
 * recursively.
 */
package com.ixmefen.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.Assert;

public class FileHelper {

	public static final int BUFFER_SIZE = 1024;

	/**
	 * to copy one file to another one
	 * 
	 * @param file
	 *            File
	 * @param fileName
	 *            String
	 * @return boolean
	 */
	public static boolean copyFile(File file, String fileName) {
		boolean flag = false;
		FileInputStream in = null;
		FileOutputStream out = null;
		int readNum;
		byte[] buffer = new byte[BUFFER_SIZE];
		// Data goes to fileName plus ".tmp" and is renamed onto fileName only after a complete
		// copy, so failures leave fileName untouched.
		String tempFileName = fileName + ".tmp";

		try {
			out = new FileOutputStream(tempFileName);
			in = new FileInputStream(file);
			// Example: 2500 bytes read as 1024, 1024 and 452 bring left to exactly 0 and allow the
			// rename; a file that shrinks ends with left above 0, one that grows may go below 0,
			// and both return false.
			int left = (int) file.length();
			while (left > 0
					&& (readNum = in.read(buffer)) != -1) {
				out.write(buffer, 0, readNum);
				left -= readNum;
			}
			if (left == 0) {
				flag = (new File(tempFileName)).renameTo(new File(fileName));
			} else {
				flag = false;
			}
		} catch (FileNotFoundException e) {
			flag = false;
		} catch (IOException e) {
			flag = false;
		} finally {
			try {
				if (null != out) {
					out.close();
				}
				if (null != in) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		return flag;
	}

	/**
	 * delete a dir include delete all the files on it.
	 */
	public static boolean deleteDir(File dir) {
		// Returns true whenever dir existed as a directory, even if some deletions failed, and
		// false for a missing path or a plain file.
		boolean ret = false;
		Assert.assertNotNull(dir);
		if (dir.exists() && dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (int i = 0; i < children.length; ++i) {
				File file = children[i];
				if (file.isDirectory()) {
					deleteDir(file);
				} else {
					file.delete();
				}
			}
			dir.delete();
			ret = true;
		}
		return ret;
	}
}
