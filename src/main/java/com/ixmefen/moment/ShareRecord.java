/*
 * Serializable record of one shared item: action type, name, image, text, link and timestamp.
 */
package com.ixmefen.moment;

import java.io.Serializable;

public class ShareRecord implements Serializable
{
	private static final long serialVersionUID = 6729914944194690163L;
	public ContactActionType item;
	public String name;
	public String imageUrl;
	public String text;
	public String url;
	public long timestamp;
}
