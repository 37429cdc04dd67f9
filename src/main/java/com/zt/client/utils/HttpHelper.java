/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as a string. get and
 * the simple post overloads go through getText, which builds the connection in getConnection and
 * reads it in getResponseText. The map-based post sends a multipart/form-data upload through
 * doPostFile when any files are given; otherwise it URL-encodes the params into a form body.
 * Multipart uploads share the static multipartBoundary, which openPostFileConnection sets.
 * addFormFields, addFileParts and doPostFile then write that boundary, so they must run after
 * openPostFileConnection within the same upload.
 */
package com.zt.client.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public class HttpHelper {

	/**
	 * Boundary characters are drawn from this set: letters, digits, dash and underscore.
	 */
	private static char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();
	private final static String LINE_FEED = "\r\n";
	private final static String CHARSET_ENCODING = "UTF-8";
	/**
	 * Overwritten by each call to openPostFileConnection; it holds the boundary of the most recent
	 * upload.
	 */
	private static String multipartBoundary;

	public static String get(String url) throws Exception {
		return getText(url, "GET", null, null);
	}

	/**
	 * The param string goes out unchanged as the form-encoded body, so the caller must encode it
	 * first.
	 */
	public static String post(String url, String param) throws Exception {
		return getText(url, "POST", param, null);
	}

	public static String post(String url, Map<String, String> paramsMap)
			throws Exception {
		return post(url, null, paramsMap, null);
	}

	public static String post(String url, Map<String, String> headersMap,
			Map<String, String> paramsMap) throws Exception {
		return post(url, headersMap, paramsMap, null);
	}

	/**
	 * A non-empty file map switches to multipart. A null or empty one sends the params as a
	 * URL-encoded body, and sends no body when paramsMap is null.
	 */
	public static String post(String url, Map<String, String> headersMap,
			Map<String, String> paramsMap, Map<String, File> filesMap)
			throws Exception {
		String postRet = null;
		if ((filesMap != null) && (filesMap.size() > 0)) {
			postRet = doPostFile(url, headersMap, paramsMap, filesMap);
		} else {
			String parametersText = getParametersText(paramsMap);
			postRet = getText(url, "POST", parametersText, headersMap);
		}

		return postRet;
	}

	/**
	 * Joins the entries as name=value with & between them, in the map's iteration order. Only the
	 * values are URL-encoded, so {q: "a b"} gives q=a+b. A null map returns null and an empty map
	 * returns the empty string.
	 */
	public static String getParametersText(Map<String, String> paramsMap)
			throws UnsupportedEncodingException {
		if (paramsMap == null)
			return null;

		StringBuffer sbParameters = new StringBuffer();
		Iterator<String> theIterator = paramsMap.keySet().iterator();
		while (theIterator.hasNext()) {
			String parameterName = theIterator.next();
			String value = paramsMap.get(parameterName);
			if (sbParameters.length() > 0) {
				sbParameters.append("&");
			}
			sbParameters.append(parameterName + "="
					+ URLEncoder.encode(value, "UTF-8"));
		}

		return sbParameters.toString();
	}

	public static String getText(String url, String method, String params,
			Map<String, String> headers) throws Exception {
		HttpURLConnection connection = getConnection(url, method, params,
				headers);
		return getResponseText(connection);
	}

	/**
	 * Finds the first charset token, case-insensitively and with or without quotes. For example,
	 * text/html; charset=UTF-8 gives UTF-8. Null, empty or unmatched input returns null.
	 */
	private static String detectCharset(String input) {
		Pattern thePattern = Pattern.compile("charset=\"?([\\w\\d-]+)\"?;?",
				Pattern.CASE_INSENSITIVE);

		if ((input == null) || (input.equals(""))) {
			return null;
		}
		Matcher theMatcher = thePattern.matcher(input);
		if (theMatcher.find()) {
			return theMatcher.group(1);
		}
		return null;
	}

	/**
	 * The default headers are set first, so a caller header with the same name replaces them. A
	 * Content-Encoding entry also chooses the stream the body is compressed through.
	 */
	static HttpURLConnection getConnection(String url, String method,
			String params, Map<String, String> headers) throws Exception {
		HttpURLConnection theHttpURLConnection = (HttpURLConnection) new URL(
				url).openConnection();
		theHttpURLConnection.setRequestMethod(method);
		theHttpURLConnection.setRequestProperty("Accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
		theHttpURLConnection.setRequestProperty("Connection", "keep-alive");
		theHttpURLConnection.setRequestProperty(
				"User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.117 Safari/537.36");
		theHttpURLConnection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");

		String ContentEncoding = null;

		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {

				if (entry.getKey()
						.equalsIgnoreCase("Content-Encoding")) {
					ContentEncoding = entry.getValue();
				}
				theHttpURLConnection.setRequestProperty(entry.getKey(),
						entry.getValue());
			}

		}

		if (method == "POST") {
			theHttpURLConnection.setDoOutput(true);
			theHttpURLConnection.setDoInput(true);

			// A null or empty params string sends no body; get passes null, so it never writes
			// one.
			if ((params != null) && (!(params.equals("")))) {
				OutputStream output = theHttpURLConnection.getOutputStream();

				if (ContentEncoding != null) {
					// gzip is checked first, so a value naming both gzip and deflate is compressed
					// with gzip. Closing the wrapper finishes the compressed data and closes the
					// connection's output.
					if (ContentEncoding.indexOf("gzip") >= 0) {
						output = new GZIPOutputStream(output);
					} else {
						if (ContentEncoding.indexOf("deflate") >= 0) {
							output = new DeflaterOutputStream(output);
						}
					}
				}

				// getBytes without an argument encodes with the platform's default charset.
				output.write(params.getBytes());
				output.close();
			}
		}
		// If writing the body already opened the connection, this call does nothing; for a request
		// without a body, it opens the connection here.
		theHttpURLConnection.connect();

		return theHttpURLConnection;
	}

	/**
	 * Generates a fresh boundary and stores it before the Content-Type header that names it.
	 * Caching is off for uploads.
	 */
	private static HttpURLConnection openPostFileConnection(String url)
			throws IOException {
		URL theUrl = new URL(url);

		HttpURLConnection connection = (HttpURLConnection) theUrl
				.openConnection();

		connection.setDoInput(true);

		connection.setUseCaches(false);
		connection.setDoOutput(true);

		connection.setRequestMethod("POST");

		multipartBoundary = generateMultipartBoundary();
		connection.setRequestProperty("Connection", "keep-alive");

		connection.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + multipartBoundary);

		connection.setRequestProperty("User-Agent", "Android Client Agent");

		return connection;
	}

	/**
	 * Headers are added before getOutputStream, because request properties can no longer be set
	 * once the connection is open. The form fields go out first, then the file parts, then the
	 * closing delimiter, and then the reply is read. The connection is disconnected on both
	 * success and failure.
	 */
	private static String doPostFile(String url,
			Map<String, String> headersMap, Map<String, String> paramsMap,
			Map<String, File> filesMap) throws Exception {
		HttpURLConnection connection = null;
		DataOutputStream theDataOutputStream = null;
		try {
			connection = openPostFileConnection(url);
			addHeaders(connection, headersMap);

			theDataOutputStream = new DataOutputStream(
					connection.getOutputStream());

			addFormFields(theDataOutputStream, paramsMap);
			addFileParts(theDataOutputStream, filesMap);

			theDataOutputStream.writeBytes(LINE_FEED);
			// The two dashes after the boundary mark the end of the multipart body.
			theDataOutputStream.writeBytes("--" + multipartBoundary + "--");
			theDataOutputStream.writeBytes(LINE_FEED);

			theDataOutputStream.close();

			return getResponseText(connection);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (theDataOutputStream != null)
				try {
					theDataOutputStream.close();
				} catch (Exception theException) {
				}
		}
	}

	/**
	 * nextInt(9) yields 0 to 8, so the random part is 12 to 20 characters long; with 15
	 * characters, for example, the result is "===Boundary" followed by those 15.
	 */
	private static String generateMultipartBoundary() {
		Random rand = new Random();
		char[] chars = new char[rand.nextInt(9) + 12];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)];
		}
		return "===Boundary" + new String(chars);
	}

	private static void addHeaders(HttpURLConnection connection,
			Map<String, String> headersMap) throws IOException {
		if ((headersMap == null) || (headersMap.isEmpty())) {
			return;
		}

		for (Map.Entry<String, String> entry : headersMap.entrySet()) {
			connection.setRequestProperty(entry.getKey(),
					entry.getValue());
		}
	}

	/**
	 * Each field becomes one part: a delimiter line, a Content-Disposition line with the name, a
	 * blank line, the value and a CRLF. The header lines go through writeBytes, which writes the
	 * low byte of each char, while the value is encoded as UTF-8.
	 */
	private static void addFormFields(DataOutputStream oStream,
			Map<String, String> paramsMap) throws IOException {
		if ((paramsMap == null) || (paramsMap.isEmpty())) {
			return;
		}
		for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
			oStream.writeBytes("--" + multipartBoundary);
			oStream.writeBytes(LINE_FEED);
			oStream.writeBytes("Content-Disposition: form-data; name=\""
					+ entry.getKey() + "\"");
			oStream.writeBytes(LINE_FEED);
			oStream.writeBytes(LINE_FEED);
			oStream.write(entry.getValue()
					.getBytes(CHARSET_ENCODING));

			oStream.writeBytes(LINE_FEED);
		}
	}

	/**
	 * Each file gets its own part, named by its map key, with filename set to the file's name. The
	 * header is encoded as UTF-8 and Content-Type is guessed from the file-name extension. The
	 * file content is copied in 4096-byte chunks, and a read failure is caught here, so it never
	 * reaches the caller; the input stream is closed either way.
	 */
	private static void addFileParts(DataOutputStream theDataOutputStream,
			Map<String, File> fileMap) throws IOException {
		if ((fileMap == null) || (fileMap.isEmpty())) {
			return;
		}

		for (Map.Entry<String, File> fileEntry : fileMap.entrySet()) {
			String fileName = fileEntry.getValue().getName();

			theDataOutputStream.writeBytes("--" + multipartBoundary);
			theDataOutputStream.writeBytes(LINE_FEED);
			theDataOutputStream
					.write(("Content-Disposition: form-data; name=\""
							+ fileEntry.getKey() + "\"; filename=\""
							+ fileName + "\"").getBytes(CHARSET_ENCODING));

			theDataOutputStream.writeBytes(LINE_FEED);
			theDataOutputStream.writeBytes("Content-Type: "
					+ URLConnection.guessContentTypeFromName(fileName));
			theDataOutputStream.writeBytes(LINE_FEED);
			theDataOutputStream.writeBytes(LINE_FEED);

			InputStream iStream = null;
			try {
				iStream = new FileInputStream(fileEntry.getValue());

				byte[] buffer = new byte[4096];
				int bytesRead = -1;
				while ((bytesRead = iStream.read(buffer)) != -1) {
					theDataOutputStream.write(buffer, 0, bytesRead);
				}

				iStream.close();

				theDataOutputStream.writeBytes(LINE_FEED);
				theDataOutputStream.flush();
			} catch (IOException e) {
				if (iStream != null)
					try {
						iStream.close();
					} catch (Exception theException) {
					}
			} finally {
				if (iStream != null)
					try {
						iStream.close();
					} catch (Exception theException) {
					}
			}
		}
	}

	/**
	 * Any status other than 200 throws an IOException carrying the code, so 201 or 204 fail as
	 * well. The charset comes from the Content-Type header. If the header has none, it comes from
	 * a charset= in the body, so a body containing charset="ISO-8859-1" is decoded as ISO-8859-1;
	 * otherwise utf-8 is used.
	 */
	private static String getResponseText(HttpURLConnection connection)
			throws IOException {
		int status = connection.getResponseCode();

		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException(String.format("服务器返回状态非正常响应状态:%s", status));
		}

		String charset = connection.getHeaderField("Content-Type");
		charset = detectCharset(charset);

		InputStream theInputStream = connection.getInputStream();

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (true) {
			int count = theInputStream.read(buffer, 0, buffer.length);
			// read returns -1 at end of stream; a zero count also ends the loop.
			if (count <= 0) {
				break;
			}
			output.write(buffer, 0, count);
		}

		if ((charset == null) || (charset.equals(""))) {
			// The body is decoded with the default charset only to search it for a charset
			// declaration.
			charset = detectCharset(output.toString());
			if ((charset == null) || (charset.equals(""))) {
				charset = "utf-8";
			}
		}

		String result = output.toString(charset.toLowerCase());

		output.close();
		theInputStream.close();
		return result;
	}
}
