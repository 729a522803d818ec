/*
 * Size levels that loaders pass to getSize, getBorderWidth and their requests.
 */
package com.ixmefen.moment;

public enum ImageSize
{
	GRAY,
	TINY,
	SMALL,
	LARGE,
	ORIGINAL
}
