/*
 * Empty class with no fields, constructors or methods.
 */
package com.melritix.wifi.bean;

public class ShareEvent {
}
