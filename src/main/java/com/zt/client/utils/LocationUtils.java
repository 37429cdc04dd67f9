/*
 * Declares a public class with no fields, methods or state.
 */
package com.zt.client.utils;

public class LocationUtils {
}
