package com.xd.jiaoyin;

/**
 * The Updating states hold while an animation runs. HomeMenuAnimationListener settles them.
 */
enum HomeMenuState {
	// 菜单打开, 关闭, 正在打开动画, 正在关闭动画
	Menu_Open, Menu_Close, Menu_Open_Updating, Menu_Close_Updating;
}
