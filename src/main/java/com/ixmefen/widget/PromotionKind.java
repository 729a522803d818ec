/*
 * Enumerates four promotion kinds; they carry no fields or behaviour of their own.
 */
package com.ixmefen.widget;

public enum PromotionKind  {
	ANNOUNCEMENT,
	ACTIVITY,
	GUIDE,
	WEIXIN_SHARE
}
