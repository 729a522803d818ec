/*
 * Mutable path held in a StringBuffer, with segment appending and moving to or reading the parent.
 */
package com.ixmefen.utility;

import android.text.TextUtils;

import java.io.File;

public class FilePath {

	private StringBuffer path_;

	public FilePath() {
		path_ = new StringBuffer();
	}

	public FilePath(String absPath) {
		path_ = new StringBuffer(absPath);
	}

	public void append(String name) {
		// Joins with one separator at the seam: "/a/" plus "/b" and "/a" plus "b" both give
		// "/a/b"; a null or empty name is ignored.
		if (false == TextUtils.isEmpty(name)) {
			if (File.separatorChar == path_.charAt(path_.length() - 1)) {
				if (File.separatorChar == name.charAt(0)) {
					path_.append(name.substring(1));
				} else {
					path_.append(name);
				}
			} else {
				if (File.separatorChar == name.charAt(0)) {
					path_.append(name);
				} else {
					path_.append(File.separatorChar);
					path_.append(name);
				}
			}
		}
	}

	public void backToParent() {
		// "/a/b" becomes "/a" and "/a" becomes ""; without a separator the path stays unchanged,
		// and getParentPath then returns null.
		int last = path_.lastIndexOf(File.separator);
		if (-1 != last) {
			path_.delete(last, path_.length());
		}
	}

	public String getParentPath() {
		int last = path_.lastIndexOf(File.separator);
		if (-1 != last) {
			return path_.substring(0, last);
		}
		return null;
	}

	public String getPath() {
		return path_.toString();
	}
}
