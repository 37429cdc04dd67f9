/*
 * Empty class with no members.
 */
package com.zt.client.adapter;

public class MyCityAdapter  {
}
