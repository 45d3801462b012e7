/*
 * Holds one public static string key that any class can read.
 */
package com.velnoren.domiappdriver.util;

public class ServiceConstants {

    public static String NEW_SERVICE_KEY ="KEY_NEW_SERVICE";
}
