/*
 * Pairs an int result code with a MIME type string, both set by its constructor.
 */
package com.ixmefen.app2;

class MimeTypeResult
{
	MimeTypeResult( int rc, String mt )
	{
		this.rc = rc;
		mimeType = mt;
	}
	int rc; 
	String mimeType;
}
