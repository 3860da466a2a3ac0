/*
 * Sends HTTP requests and turns replies into ApiResponse objects or raw strings. get, post and
 * postString go through executeMethod, which opens a new client per call and yields null unless
 * the status is 200. getResponseAsString then reads the body, and stringToJason picks out the
 * result and, on success, the data and info fields. uploadFile uses its own HttpURLConnection to
 * post one multipart file part. The Context serves only the connectivity check in get and
 * uploadFile.
 */
package com.zenbetra.banner;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * HTTP Request 的Adapter
 *
 */
public class HttpAdapter {
	private Context context;
	
	private static final String TAG = "HttpAdapter";
	
	public HttpAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * HttpGetPost
	 * @param method Get/Post
	 * @return 响应，状态码不是200时为null
	 */
	private HttpResponse executeMethod(HttpRequestBase method) {
		// A new client per call shares nothing with earlier requests. If execute throws, response
		// stays null; on 200 the Set-Cookie headers are parsed before the response is returned.
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = null;
		try {
			response = client.execute(method);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK)
				return null;
			this.saveCookies(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	private String getResponseAsString(HttpResponse httpResponse){
		if(httpResponse == null)
			return null;
		
		String responseString = null;
		// Every line gets a trailing "\n", so a non-empty body always ends in a newline. The
		// reader uses the platform default charset, and a read error leaves the result null.
		try{
			InputStream is = httpResponse.getEntity().getContent();
			InputStreamReader isr = new InputStreamReader(is);
	        BufferedReader br  = new BufferedReader(isr);
	        StringBuilder sb = new StringBuilder();
	        String read;
	        while ((read = br.readLine()) != null)
	            sb.append(read + "\n");
	        is.close();
	        responseString = sb.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return responseString;
	}
	
	/**
	 * Cookie写入处理
	 * @param response Http Response
	 */
	private void saveCookies(HttpResponse response){
		Header[] cookies = response.getHeaders("Set-Cookie");
		if(cookies == null)
			return;
		
		ArrayList<Cookie> cookieList = new ArrayList<Cookie>();
		for (int i = 0; i < cookies.length; i++) {
			 // Keeps the text before the first ';' and splits it on '='. For example, "sid=a=b;
			 // Path=/" gives name "sid" and value "a", and a header without '=' gives an empty
			 // value.
			 String cookieStr = cookies[i].getValue().split(";")[0];
			 String [] cookieSet = cookieStr.split("=");
			 String cookieName = cookieSet[0].trim();
			 String cookieValue = "";
			 if(cookieSet.length > 1)
				 cookieValue = cookieSet[1].trim();
			 Cookie cookie = new Cookie();
			 cookie.name = cookieName;
			 cookie.value = cookieValue;
			 cookieList.add(cookie);
		}
	}
	
	private ApiResponse stringToJason(String json){
		try {
			// getString throws on a missing key and the catch returns null, so a reply without
			// result, or a success reply lacking data, info1 or info2, yields null. Other result
			// words fill only Result: {"result":"fail"} leaves data, info1 and info2 empty.
			JSONObject jsonObj = new JSONObject(json);
			ApiResponse apiReponse = new ApiResponse();

			apiReponse.Result = jsonObj.getString(ApiConstants.ACTION_PROPERTY_RESULT);
			if(apiReponse.Result == null)
				return null;
			if(apiReponse.Result.equals(ApiConstants.SERVER_RESPONSE_SUCCESS)){
				apiReponse.data = jsonObj.getString(ApiConstants.ACTION_PROPERTY_DATA);
				apiReponse.info1 = jsonObj.getString(ApiConstants.ACTION_PROPERTY_INFO1);
				apiReponse.info2 = jsonObj.getString(ApiConstants.ACTION_PROPERTY_INFO2);
			}
			return apiReponse;
		} catch (Exception e) {
			e.printStackTrace();
		 	return null;
		}
	}

	public ApiResponse get(String url){
		// With no connection, returns null before sending. A non-200 status, an unreadable body or
		// an unparsable reply also ends in null.
		if(!NetworkUtils.isNetworkConnected(context))
			return null;
		HttpGet get = new HttpGet(url);
		HttpResponse response = executeMethod(get); 
		return stringToJason(getResponseAsString(response));
	}
	
	public ApiResponse post(String url,Map<String, String> params){
		// params is read before the try, so a null map throws to the caller. The second setEntity
		// replaces the first, so the form body is UTF-8 encoded; any failure returns null.
		List<NameValuePair> param = new ArrayList<NameValuePair>(params.size());
		for (String name : params.keySet()) {
			param.add(new BasicNameValuePair(name, params.get(name)));
		}
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(param));
			post.setEntity(new UrlEncodedFormEntity(param,
					HTTP.UTF_8));
			HttpResponse response = executeMethod(post);
			return stringToJason(getResponseAsString(response));

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String postString(String url,Map<String, String> params){
		List<NameValuePair> param = new ArrayList<NameValuePair>(params.size());
		for (String name : params.keySet()) {
			param.add(new BasicNameValuePair(name, params.get(name)));
		}
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(param));
			post.setEntity(new UrlEncodedFormEntity(param,
					HTTP.UTF_8));
			HttpResponse response = executeMethod(post);
			// Unlike post, this returns the raw body: empty for a non-200 status or an exception,
			// and null if the body cannot be read.
			return response == null ? "" : getResponseAsString(response);

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Sends one file as a multipart/form-data POST with 10-second timeouts and returns the reply
	 * text. No connectivity, a non-200 status or any exception gives null, and an opened
	 * connection is disconnected in finally.
	 */
	public String uploadFile(String sourceFilePath, String newAddress,String fileName) {
		if(!NetworkUtils.isNetworkConnected(context))
			return null;
		
		String end = "\r\n";
		String BOUNDARY = UUID.randomUUID().toString();
		HttpURLConnection httpConn = null;
		try {
			URL url = new URL(newAddress);
			httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setReadTimeout(10 * 1000);//设置读取超时时间
			httpConn.setConnectTimeout(10 * 1000);
			httpConn.setDoInput(true);//允许输入流
			httpConn.setDoOutput(true);//允许输出流
			httpConn.setUseCaches(false);//不允许使用缓存
			httpConn.setRequestMethod("POST");//请求方式
			httpConn.setRequestProperty("Charset", "utf-8");//设置编码
			httpConn.setRequestProperty("connection", "keep-alive");
			httpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
			File file = new File(sourceFilePath);
			if (file != null) {
				/**
				 * 当文件不为空 把文件包装并将形成一个request请求发送出去
				 */
				DataOutputStream outStream = new DataOutputStream(httpConn.getOutputStream());
				StringBuffer sb = new StringBuffer();
				sb.append("--").append(BOUNDARY).append(end);
				/**
				 * 这里重点注意：name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
				 * filename是文件的名字，包含后缀名的 比如:abc.png
				 */
				sb.append("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + URLEncoder.encode(fileName + file.getName()) + "\"" + end);
				sb.append("Content-Type: application/octet-stream; charset=utf-8" + end);
				sb.append(end);
				outStream.write(sb.toString().getBytes());
				InputStream is = new FileInputStream(file);
				try {
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
				} finally {
					is.close();
				}
				// A CRLF ends the file bytes, and the boundary with a trailing "--" closes the
				// whole body.
				outStream.write(end.getBytes());
				byte[] end_data = ("--" + BOUNDARY + "--" + end).getBytes();
				outStream.write(end_data);
				outStream.flush(); 
				outStream.close();
				// getResponseCode waits for the reply. Only a 200 body is read, char by char as
				// UTF-8; other codes fall through to null.
				int res = httpConn.getResponseCode();
				if (res == HttpStatus.SC_OK) {
					InputStream input = httpConn.getInputStream();
					InputStreamReader reader = new InputStreamReader(input, "UTF-8");
					StringBuffer sb1 = new StringBuffer();
					int ss;
					while ((ss = reader.read()) != -1) {
						sb1.append((char) ss);
					}
					reader.close();
					//返回值
					return sb1.toString();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		} finally {
			if (httpConn != null)
				httpConn.disconnect();
		}
		return null;
	}
	
}
