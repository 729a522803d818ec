package com.xd.jiaoyin;

/**
 * NONE and NORMAL are distinct values, so a "not guiding" check must test both.
 */
public enum GuideMode
{
	NONE, //  不需要引导
	GUIDE, //  当前处于引导模式
	NORMAL; //  当前处于普通模式
}
