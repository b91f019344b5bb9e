// Plain stand-in for the Huawei Mobile Services API client (HMS is not here and this code never connects it):
// only the type the connect callbacks name.
package com.huawei.hms.api;

/**
 * Empty here, unlike the HMS class, which has methods such as connect and disconnect.
 */
public abstract class HuaweiApiClient {
}
