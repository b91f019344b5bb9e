package com.melritix.app.toolkit.base;

/**
 * 需要登录的Activity 模版
 */
public class INeedLoginActivity {
}
