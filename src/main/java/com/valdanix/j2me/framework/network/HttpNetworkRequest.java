/*
 * Network request that runs HttpNetworkService.serveObject on an AsyncTask and hands any non-null
 * result to its listener on the UI thread. Each submitted request is stored in a static map
 * against its task under a shared lock, so cancelRequests can cancel every pending task.
 * finalizeRequest removes the entry on completion or cancellation. A request is built from either
 * a raw URL or a JsonWebServiceInfo.
 */
package com.valdanix.j2me.framework.network;

import android.os.AsyncTask;
import android.util.Log;

import com.valdanix.j2me.framework.core.IRequest;
import com.valdanix.j2me.framework.core.IService;

import java.util.Collection;
import java.util.HashMap;

/**
 * Network Request based on the HTTP protocol.
 */
public class HttpNetworkRequest implements INetworkRequest {
	private static HashMap<IRequest, HttpNetworkTask> networktTasks = new HashMap<IRequest, HttpNetworkTask>();
	private static Object lock = new Object();

	public JsonWebServiceInfo info;
	private INetworkListener listener;
	private String url;

	/**
	 * URL network request
	 * @param url url to send network data request.
	 * @param listener call back function of network response
	 */
	public HttpNetworkRequest(String url, INetworkListener listener) {
		this.url = url;
		this.listener = listener;
	}
	/**
	 * Json data object network request
	 * @param info json data object to in network data.
	 * @param listener call back function of network response
	 */
	public HttpNetworkRequest(JsonWebServiceInfo info, INetworkListener listener) {
		this.info = info;
		this.listener = listener;
	}
	public INetworkListener getNetworkListener() {
		return listener;
	}

	public String getURL() {
		return url;
	}

	
	public IService getService() {
		return HttpNetworkService.getHttpNetworkService();
	}
	public void submitRequest() {

		synchronized(lock){
			if(networktTasks!=null){
				HttpNetworkTask networkTask = new HttpNetworkTask();
				// Registered before execute, so the entry exists before any completion callback
				// can remove it.
				networktTasks.put(this, networkTask);
				networkTask.execute(this);
			}
		}
	}

	private class HttpNetworkTask extends AsyncTask<HttpNetworkRequest, Void, Object> {
		private HttpNetworkRequest httpRequest;

		@Override
		protected Object doInBackground(HttpNetworkRequest... params) {
			httpRequest = params[0];
			// serveObject returns bytes, an Exception, or null; it also returns null after
			// reporting a non-200 status to the listener itself.
			return ((HttpNetworkService) httpRequest.getService()).serveObject(httpRequest);
		}

		@Override
		protected void onCancelled() {
			if(httpRequest == null){
				Log.e("HttpNetworkTask", "The httpRequest is null when and cannot finalize the requests.");
			}else{
				httpRequest.finalizeRequest();
			}
		}

		@Override
		protected void onPostExecute(final Object result) {
			httpRequest.finalizeRequest();
			// Null results are not forwarded. An Exception result is forwarded just like bytes, so
			// listeners must check the type.
			if (result !=null) {
				httpRequest.getNetworkListener().handleNetworkResult(result);
			}
		}
	}

	private void finalizeRequest() {
		synchronized(lock){
			if(networktTasks.containsKey(this)){
				networktTasks.remove(this);
			}
		}
	}
	
	public static void cancelRequests() {
		try{
			synchronized(lock){
				Collection<HttpNetworkTask> tasks = networktTasks.values();
				for(HttpNetworkTask task:tasks){
					// Passing true allows the running background thread to be interrupted;
					// onCancelled then removes the map entry.
					task.cancel(true);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
