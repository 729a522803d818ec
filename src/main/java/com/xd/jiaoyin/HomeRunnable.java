/*
 * Runnable that scrolls the given HomeActivity to the top when run.
 */
package com.xd.jiaoyin;

/**
 * 滚动内容到顶部的任务
 * 
 * 
 */
class HomeRunnable implements Runnable {

	final HomeActivity homeActivity;

	HomeRunnable(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public void run() {
		homeActivity.scrollToTop();
	}

}
