package com.elneren.shixipc.activity;

import com.elneren.shixipc.BaseActivity;

public class AddCameraActivity extends BaseActivity {}
