/*
 * Holds a list of banners, a list of articles and a new-message flag string. The nested types
 * describe one item of each list; banner ids are ints while article ids are strings.
 */
package com.zt.client.response;

import java.util.List;

public class HomeResponse {
	public List<Banner> banners;
	public List<Article> articles;
	public String hasNewMsg;

	public static class Banner {
		public int id;
		public String bigImg;
	}

	public static class Article {
		public String id;
		public String title;
		public String content;
		public String smallImg;
		public String createTime;
	}
}
