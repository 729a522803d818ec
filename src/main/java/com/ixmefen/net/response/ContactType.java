/*
 * Maps each contact channel to a fixed integer code; FeedEvent.readFrom scans values() and picks
 * the constant whose code equals the value it read.
 */
package com.ixmefen.net.response;

public enum ContactType {
	/** 移动电话 */
	MOBILE_CONTACT(0),
    /** 电邮 */
    EMAIL_CONTACT(1),
    /** 新浪微博 */
    SINA_CONTACT(2),
    /** 腾讯微博 */
    TENCENT_CONTACT(3),
    /** 开心网 */
    KAIXIN_CONTACT(4),
    /** 人人网 */
    RENREN_CONTACT(5);
	
	private int code;
    
    private ContactType(int code) {
    	this.code = code;
    }
    
    public int getCode() {
    	return this.code;
    }
}
