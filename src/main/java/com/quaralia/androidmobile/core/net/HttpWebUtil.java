/*
 * Sends HTTP requests and returns their bodies as text, bytes or an upload reply. GET requests go
 * through getResponse, which the two getGetResponse helpers call with mode 1 for a raw stream or
 * mode 2 for a string. In stream mode the connection is left open so the byte helper can read the
 * body before closing the stream. Uploads either send a single file as a multipart entity through
 * the commons HttpClient, or build a multipart body by hand over HttpURLConnection, with text
 * fields first and then files. Failures are printed and turned into null, an empty string or the
 * CONNECT_TIME_OUT marker rather than thrown.
 */
package com.quaralia.androidmobile.core.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpWebUtil {
	/**
	 * Returned by both upload methods in place of a body when the server answers with a status
	 * other than 200, and by uploadByHttpClient also when the request itself fails.
	 */
	public static final String CONNECT_TIME_OUT = "time connected out";
	/**
	 * Mode 2 makes getResponse read the body as a string. A null result from a failed request
	 * becomes an empty string, so callers see the same value for a failure and for an empty body.
	 */
	public static String getGetResponseAsString(String urlPath){
		Object result = getResponse(urlPath,2);
		if (result == null) {
			return "";
		}
		return result.toString();
	}
	/**
	 * Mode 1 returns the live response stream, which is copied into memory 4 KB at a time and then
	 * closed. Returns null when the request failed; if a read fails partway, the stack trace is
	 * printed and null is returned because toByteArray is never reached.
	 */
	public static byte[] getGetResponseAsByte(String urlPath){
		Object result = getResponse(urlPath,1);
		if (result == null) {
			return null;
		}
        InputStream inStream = (InputStream) result;
        byte[] endBuffer = null;
        byte[] buffer = new byte[1024 * 4];
        ByteArrayOutputStream bos = null;
        try {
			bos = new ByteArrayOutputStream();
			int ch;
			while ((ch = inStream.read(buffer)) != -1) {
			    bos.write(buffer, 0, ch);
			}
			endBuffer = bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
            if(inStream != null){
               try {
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            }
            if(bos != null){
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
		}

		return endBuffer;
	}


	/**
	 * byteString selects the result: 1 returns the body stream, and any other value returns the
	 * body as a string. A non-200 status is only logged, so an error page body is still returned.
	 * Both exception paths end with a null result.
	 */
	public static Object getResponse(String url,int byteString) {
		String result = null;

		GetMethod getMethod = new GetMethod(url);
		// Installs the commons HttpClient default retry handler for failed requests.
		getMethod.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler());
		// UTF-8 is used to decode the body to a string when the response names no charset.
		getMethod.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
		getMethod.setRequestHeader("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		try {
			HttpClient httpClient = new HttpClient();
			int statusCode = httpClient.executeMethod(getMethod);
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("Method failed: " + getMethod.getStatusLine());
			}
			// In this mode the finally block skips releaseConnection, because releasing would cut
			// off the stream the caller still has to read.
			if (byteString == 1) {
				return getMethod.getResponseBodyAsStream();
			}
			result = getMethod.getResponseBodyAsString();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (byteString != 1) {
				getMethod.releaseConnection();
			}
		}
		return result;
	}
	/**
	 * Android使用HttpClient上传文件
	 * @param actionUrl
	 * @param file
	 * @return
	 */
	public static String uploadByHttpClient(String actionUrl,File file) {
		// Starts as the marker, so every failure path, including a non-200 status, returns
		// CONNECT_TIME_OUT; only a failed body read after a 200 sets it to null.
		String Res = CONNECT_TIME_OUT;
		PostMethod postMethod = new PostMethod(actionUrl);
		try {
			// The part name is the URL-encoded file name, so "a b.txt" is sent as "a+b.txt".
			FilePart filePart = new FilePart(URLEncoder.encode(file.getName(), "utf-8"), file);
			filePart.setCharSet("utf-8");
			Part[] parts = {filePart};
			postMethod.setRequestEntity(new MultipartRequestEntity(parts, postMethod.getParams()));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			System.out.println(" ===================file not found exception:  " + e);
		}
		HttpClient client = new HttpClient();
		client.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "utf-8");
		try {
			// 发送请求
			int status = client.executeMethod(postMethod);
			if (status == HttpStatus.SC_OK) {
				try {
					Res = postMethod.getResponseBodyAsString();
				} catch (IOException e) {
					e.printStackTrace();
					Res = null;
				}
			}

		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Released on every outcome, since by this point the body has already been read fully
			// into Res.
			postMethod.releaseConnection();
		}
		return Res;
	}

	/**
	 * 上传Post
	 *
	 * @param urlPath
	 * @param formData
	 *            文字请求参数
	 * @param fileData
	 *            文件参数
	 * @return
	 */
	public static String post(String urlPath, Map<String, String> formData, Map<String, File> fileData) {
		// Stays empty if any IOException occurs, because the catch block does nothing.
		String result = "";
		try {
			// A random UUID as the boundary makes it very unlikely that the delimiter appears
			// inside a field value or file bytes.
			String boundary = UUID.randomUUID().toString();
			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			StringBuilder textSb = new StringBuilder();
			// Each text field becomes its own part: boundary line, headers, blank line, raw value,
			// then CRLF.
			Iterator<Entry<String, String>> entry_it = formData.entrySet().iterator();
			while (entry_it.hasNext()) {
				Entry<String, String> entry = entry_it.next();
				textSb.append("--");
				textSb.append(boundary);
				textSb.append("\r\n");
				textSb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "\r\n");
				textSb.append("Content-Type: text/plain; charset=" + "UTF-8" + "\r\n");
				textSb.append("Content-Transfer-Encoding: 8bit" + "\r\n");
				textSb.append("\r\n");
				textSb.append(entry.getValue());
				textSb.append("\r\n");
			}
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			outStream.write(textSb.toString().getBytes());
			if (fileData != null) {
				// 发送文件数据
				Iterator<Entry<String, File>> file_it = fileData.entrySet().iterator();
				while (file_it.hasNext()) {
					Entry<String, File> file = file_it.next();
					StringBuilder fileSb = new StringBuilder();
					fileSb.append("--");
					fileSb.append(boundary);
					fileSb.append("\r\n");
					// Every file part uses the field name "file"; the map key supplies the
					// URL-encoded filename and the File value supplies the bytes.
					fileSb.append("Content-Disposition: form-data; name=\"file\"; " + "filename=\""
							+ URLEncoder.encode(file.getKey(), "utf-8") + "\"" + "\r\n");
					fileSb.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + "\r\n");
					fileSb.append("\r\n");
					outStream.write(fileSb.toString().getBytes());

					InputStream is = new FileInputStream(file.getValue());
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
					is.close();
					// CRLF ends the file bytes before the next boundary line.
					outStream.write("\r\n".getBytes());
				}
			}
			// The closing "--boundary--" delimiter must follow all parts and be written before the
			// response code is requested, since that call completes the request.
			byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
			outStream.write(end_data);
			outStream.flush();

			// Only status 200 is read as a body; every other code returns CONNECT_TIME_OUT.
			int cah = conn.getResponseCode();
			if (cah == 200) {
				InputStream is = conn.getInputStream();
				int ch = 0;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[256];
				while ((ch = is.read(buffer)) >= 0) {
					baos.write(buffer, 0, ch);
				}
				byte[] bt = baos.toByteArray();
				baos.flush();
				baos.close();
				is.close();
				// Decoded with the platform default charset.
				result = new String(bt);
			} else {
				result = CONNECT_TIME_OUT;
			}
			outStream.close();
			conn.disconnect();
		} catch (IOException e) {
		}

		return result;
	}
}
