package com.ixmefen.moment;

import com.ixmefen.app.Activity;
import com.ixmefen.utility.JYVersionInfo;

/**
 * 新版本检查结果保存至主线程
 */
class VersionUpdateRunnable implements Runnable {
	
	/** 持有人 */
	final VersionChecker owner;
	
	/** 版本信息 */
	final JYVersionInfo versionInfo;

	/**
	 * 构造方法
	 * @param owner			版本检查器
	 * @param versionInfo	新版本信息
	 */
	VersionUpdateRunnable(VersionChecker owner, JYVersionInfo versionInfo) {
		// 存储引用
		this.owner = owner;
		
		// 存储新版本信息
		this.versionInfo = versionInfo;
	}
	
	/**
	 * Runs on the main thread through the handler post in VersionChecker.FeedBack.
	 */
	@Override
	public void run() {
		// 通知检查完毕
		owner.endUpdate();
		
		// 保存新版本信息
		Activity.versionInfo = versionInfo;
	}
}
