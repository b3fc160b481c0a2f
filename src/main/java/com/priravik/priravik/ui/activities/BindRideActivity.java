package com.priravik.priravik.ui.activities;
public abstract class BindRideActivity extends BaseActivity { }
