/*
 * Builds a file response from a local path, which getPath returns unchanged.
 */
package com.ixmefen.net.response;

public class LocalImagePath extends DecryptedFileResponse {
	private String path;
	
	public LocalImagePath(String path) {
		super(path);
		this.path = path;
	}
	
	public String getPath() {
		return this.path;
	}
}
