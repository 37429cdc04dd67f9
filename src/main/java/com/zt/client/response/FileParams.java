/*
 * Pairs a name string with a File object.
 */
package com.zt.client.response;

import java.io.File;

public class FileParams {
	public String name;
	public File file;
}
