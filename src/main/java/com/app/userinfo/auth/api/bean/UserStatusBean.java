package com.app.userinfo.auth.api.bean;

import java.io.Serializable;

/**
 * 用户认证状态，作为 extra 传给 AuthActivity
 */
public class UserStatusBean implements Serializable {
}
