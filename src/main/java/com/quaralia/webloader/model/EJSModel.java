/*
 * Holds the page settings of the web container as public mutable fields with defaults: portrait
 * orientation, navigation bar, back button, load progress and automatic loading hide on, and
 * search bar, both back listeners and hrefEnable off. copy() makes an independent instance field
 * by field.
 */
package com.quaralia.webloader.model;

/**
 * 网页容器的页面配置，由WebloaderAction.getEJSModel从intent中读出
 */
public class EJSModel {

    public String pageUrl;

    public String pageTitle;

    public String customAPIPath;

    public String nbRightText;

    public String nbRightImage;

    /**
     * "1"竖屏，"0"横屏，其它不限
     */
    public String orientation = "1";

    public boolean showNavigation = true;

    public boolean showBackButton = true;

    public boolean showSearchBar = false;

    public boolean showLoadProgress = true;

    public boolean autoHideLoading = true;

    public boolean isListenerNBBack = false;

    public boolean isListenerSysBack = false;

    /**
     * 为false时，页面加载完成后的http链接在本页面内打开
     */
    public boolean hrefEnable = false;

    /**
     * Assigns each field one by one into a new instance. A field added to the class but not here
     * comes back with its declared default in the copy. Changing the copy never changes the
     * source.
     */
    public EJSModel copy() {
        EJSModel model = new EJSModel();
        model.pageUrl = pageUrl;
        model.pageTitle = pageTitle;
        model.customAPIPath = customAPIPath;
        model.nbRightText = nbRightText;
        model.nbRightImage = nbRightImage;
        model.orientation = orientation;
        model.showNavigation = showNavigation;
        model.showBackButton = showBackButton;
        model.showSearchBar = showSearchBar;
        model.showLoadProgress = showLoadProgress;
        model.autoHideLoading = autoHideLoading;
        model.isListenerNBBack = isListenerNBBack;
        model.isListenerSysBack = isListenerSysBack;
        model.hrefEnable = hrefEnable;
        return model;
    }
}
