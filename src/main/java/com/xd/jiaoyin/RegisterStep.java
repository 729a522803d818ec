package com.xd.jiaoyin;

// 用户当前的注册进度
enum RegisterStep {
	/**
	 * Steps are declared in registration order, from None to Completion.
	 */
	None, // 未注册任何账号
	Step_First, // 已注册第一个账号
	Step_Second, // 已注册第二个账号
	Completion; // 注册完毕，且关注了所有推荐用户
}
