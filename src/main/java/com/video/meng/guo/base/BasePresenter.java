package com.video.meng.guo.base;

/**
 * 页面的 Presenter，由 BaseActivity.createPresenter() 创建
 */
public abstract class BasePresenter {
}
