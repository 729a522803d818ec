package com.ixmefen.moment;

/*
 * 登录完成后，跳转到主界面还是引导界面
 */
public enum HomeTarget {
    ToNone,     // 不跳转，如果有targetClass，就跳转到该页面
    ToGuide,    // 引导页面
    ToHome,     // 主界面
}
