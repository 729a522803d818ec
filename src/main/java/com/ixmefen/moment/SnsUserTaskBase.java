/*
 * Base for background SNS tasks that report to an SnsInfoCache: it keeps the cache and the
 * platform and exposes a token status that starts as NONE.
 */
package com.ixmefen.moment;

/**
 * 基类, 定义其它通知观察者对象的回调接口
 * 基本的成员变量查询
 *
 */
public abstract class SnsUserTaskBase extends ProgressTaskListener{
	final SnsInfoCache manager;
	//当查询Token结果为过期时, 设为相应状态
	public SnsTokenStatus status = SnsTokenStatus.NONE;
	private final SnsPlatform platform_;
	
	public SnsUserTaskBase(SnsInfoCache manager, SnsPlatform platform) {
		super(manager);
		this.manager = manager;
		this.platform_ = platform;
	}
	
	public SnsPlatform getPlatform(){
		return platform_;
	}
}
