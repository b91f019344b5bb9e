/*
 * Empty class with no fields or methods; only its type identifies it.
 */
package com.app.userinfo.auth.event;

public class ToUnAttentEvent {
}
