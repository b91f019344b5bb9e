/*
 * Empty event type that carries no data; AuthActivity closes itself whenever one arrives on its
 * event bus.
 */
package com.app.userinfo.auth.event;

public class WxAuthSuccessEvent {
}
