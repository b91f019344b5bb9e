/*
 * Empty event type with no fields; its class alone carries the meaning.
 */
package com.melritix.wifi.module.event;

public class VersionCheckEvent {
}
