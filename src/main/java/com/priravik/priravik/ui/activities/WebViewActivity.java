package com.priravik.priravik.ui.activities;
public abstract class WebViewActivity extends BaseActivity { }
