package com.quaralia.mobileoa.actys;

import com.quaralia.webloader.EJSBaseActivity;

/**
 * 移动办公页面的基础Activity：导航条按主题预设，标题取页面跳转传入的viewtitle，
 * 进度框与网络告警页沿用EJSBaseActivity。
 */
public class MOABaseActivity extends EJSBaseActivity {

}
