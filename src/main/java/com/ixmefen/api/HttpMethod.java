/*
 * Request kind a NetworkTask reports through its getType method.
 */
package com.ixmefen.api;

public enum HttpMethod
{
	POST, GET, DOWNLOAD, UPLOAD
}
