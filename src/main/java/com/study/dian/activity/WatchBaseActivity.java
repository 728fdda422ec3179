package com.study.dian.activity;

/**
 * The watch screens share BaseActivity's flow: header views looked up before initView and then initData run.
 */
public abstract class WatchBaseActivity extends BaseActivity {
}
