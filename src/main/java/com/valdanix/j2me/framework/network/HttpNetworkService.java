/*
 * Performs the HTTP exchange for HttpNetworkRequest. serveObject picks GET, PUT or POST from the
 * request's JsonWebServiceInfo and defaults the content type to JSON. It returns the response
 * bytes on status 200, or an Exception describing a network failure, or null after it has reported
 * a non-200 error straight to the request's listener. The IService serve entry point throws, so
 * requests are handled only through serveObject. doGet and doPost are standalone helpers that
 * return the body as text, or null on any exception. Each call creates its own client and shuts
 * its connection manager down before returning.
 */
package com.valdanix.j2me.framework.network;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.core.IRequest;
import com.valdanix.j2me.framework.core.IService;

import java.net.SocketException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * the basic network service to handle HTTP protocol
 * 
 */
public class HttpNetworkService implements IService {
	private static HttpNetworkService httpNetworkService;

	public static HttpNetworkService getHttpNetworkService() {
		if (httpNetworkService == null) {
			httpNetworkService = new HttpNetworkService();
		}
		return httpNetworkService;
	}

	private final static String CONTENT_TYPE = "Content-Type";

	/*
	 * adds the given headers to the message, defaulting the content type to JSON
	 */
	private void populateHeader(HttpMessage message, Hashtable header) {
		// The JSON default is added only when the caller gave no Content-Type, so that value is
		// not doubled. The header table must be non-null.
		if(header.get(CONTENT_TYPE) == null) {
			message.addHeader(CONTENT_TYPE, "application/json");
		}
		
		if(!header.isEmpty()) {
			Enumeration e = header.keys();
			while(e.hasMoreElements()){
				String key = (String)e.nextElement();
				String value = (String)header.get(key);
				// If adding one header fails, the failure is logged and the remaining headers are
				// still added.
				try {
					if(MMCApplication.getInstance().isDebugMode) {
						System.out.println(("set key :" + key + " value:"+ value));
					}
					message.addHeader(key, value);
				} catch(Exception x ) {
					x.printStackTrace();
				}
			}
		}
	}

	public boolean serve(IRequest request) {
		// Always throws; callers use serveObject instead.
		throw new RuntimeException("Unsupported method");
	}

	/**
	 * Process this request.
	 * 
	 * @param request
	 */

	public Object serveObject(IRequest request) {
		if (!(request instanceof HttpNetworkRequest)) {
			return null;
		}

		
		HttpNetworkRequest httpRequest = (HttpNetworkRequest) request;
		JsonWebServiceInfo info = httpRequest.info;
		// An explicit URL takes priority; the info's serviceURL is used only when the request was
		// built without one.
		String serviceUrl = httpRequest.getURL();
		if (serviceUrl == null) {
			serviceUrl = info.serviceURL;
		}
		String postData = null;

		if (info != null) {
			postData = info.getJsonString();
		}

		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpResponse response;
			if(MMCApplication.getInstance().isDebugMode) {
				System.out.println("serviceUrl " + serviceUrl + " payload:" + postData);
			}
			// GET is used only when httpMethod is exactly "GET" (case-sensitive), and a GET
			// carries no body.
			if (info != null && (info.httpMethod!=null && info.httpMethod.equals("GET"))) {
				HttpGet req = new HttpGet();
				populateHeader(req, httpRequest.info.header);
				req.setURI(new URI(serviceUrl));
				response = httpclient.execute(req);
			} else {
				HttpEntityEnclosingRequestBase entityRequest ;
				// Anything other than "GET" or "PUT" becomes a POST, including a null httpMethod
				// or a request with no info at all.
				if(info != null && info.httpMethod!=null && info.httpMethod.equals("PUT")){
					entityRequest = new HttpPut(serviceUrl);
				}else{
					entityRequest = new HttpPost(serviceUrl);
				}
				if (info != null) {
					populateHeader(entityRequest, httpRequest.info.header);
				}
				if (postData==null){
					// send an empty body when there is no post data
					postData = "";
				};
				// The body is encoded as UTF-8 whatever the Content-Type header says.
				StringEntity payload = new StringEntity(postData, "UTF-8");
				entityRequest.setEntity(payload);
				response = httpclient.execute(entityRequest);

			}
			int responseCode = response.getStatusLine().getStatusCode();

			// Any status other than 200, including other 2xx codes, is handled as an error.
			if (responseCode != 200) {
				String errorStr = null;
				try {
					errorStr = EntityUtils.toString(response.getEntity());
					if(MMCApplication.getInstance().isDebugMode) {
						System.out.println( "response code: " + responseCode + "  errorStr: " + errorStr);
					}
					// The error body is read as a JSON object whose "Message" field becomes the
					// exception text. If reading or parsing fails, the raw body, possibly null, is
					// used instead.
					JSONObject jsObj = new JSONObject(errorStr);
					String errorMsg = jsObj.getString("Message");
					httpRequest.getNetworkListener().handleNetworkResult(new Exception(errorMsg));
				} catch (Exception e) {
					httpRequest.getNetworkListener().handleNetworkResult(new Exception(errorStr));
					e.printStackTrace();
				}
				httpclient.getConnectionManager().shutdown();
				// The listener was already called here on the background thread, so null makes
				// HttpNetworkRequest forward nothing more.
				return null;
			}

			// Raw bytes are returned, and decoding is left to the listener.
			byte[] resultStr = EntityUtils.toByteArray(response.getEntity());
			if(MMCApplication.getInstance().isDebugMode) {
				System.out.println(" Response Code: " + responseCode + " response" + new String(resultStr));
			}
			httpclient.getConnectionManager().shutdown();
			return resultStr;

		} catch (UnknownHostException ue) {
			httpclient.getConnectionManager().shutdown();
			// Failures are returned rather than thrown, so HttpNetworkRequest passes them to the
			// listener as ordinary results.
			return new Exception("Cannot reach " + ue.getMessage() + ", please check your network connection.");
		} catch(SocketException se) {
			httpclient.getConnectionManager().shutdown();
			return new Exception(se.getMessage() + ", please check your network connection.");
		} catch (Exception e) {
			httpclient.getConnectionManager().shutdown();
			return e;
		}

	}

	
	/**
	 * Returns the body whatever the status code, or null on any exception; the finally block shuts
	 * the client down on every path.
	 */
	public static String doGet(String url, Map<String,String> headers) {

		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(url);
			if(headers!=null && !headers.isEmpty()){
				Iterator<Entry<String, String>> headerSet = headers.entrySet().iterator();
				while (headerSet.hasNext()) {
					Entry<String, String> header = headerSet.next();
					request.setHeader(header.getKey(),header.getValue());
				}
			}
			HttpResponse response = httpclient.execute(request);
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			return null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Works like doGet but sends the form entity as a POST body. setHeader replaces any earlier
	 * value with the same name.
	 */
	public static String doPost(String url, UrlEncodedFormEntity payload, Map<String,String> headers) {

		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(url);
			if(headers!=null && !headers.isEmpty()){
				Iterator<Entry<String, String>> headerSet = headers.entrySet().iterator();
				while (headerSet.hasNext()) {
					Entry<String, String> header = headerSet.next();
					request.setHeader(header.getKey(),header.getValue());
				}
			}
			request.setEntity(payload);
			HttpResponse response = httpclient.execute(request);

			return EntityUtils.toString(response.getEntity());

		} catch (Exception e) {
			System.out.println(" got exception i do Post: " + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
