/*
 * Wraps one static Volley RequestQueue and offers GET and POST, each in an async form and a sync
 * form. initNetwork must run first, otherwise every request throws from addQueue. The async forms
 * pass the response body to an IResultCallback. The sync forms block on a RequestFuture and return
 * the body, or null on error or interrupt.
 */
package com.melraria.android.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * NetworkHelper
 *
 *       为网络请求做方法封装, 提供异步请求和同步请求
 */
public class NetworkHelper {

	/**
	 * Shared by all requests and replaced on every initNetwork call.
	 */
	private static RequestQueue queue = null; 

	private static void addQueue(Request<?> request) {

		if (queue == null) {
			throw new RuntimeException("NetworkHelper is not init!!");
		}

		queue.add(request);
	}

    /**
     * get 请求， 通过 IResultCallback 回调方法, 异步方法
     *
     * @param url
     * @param callback
     */
	public static void httpGet(String url, final IResultCallback callback) {

		// The error listener is null, so when a request fails the callback is never called and the
		// caller gets no signal.
		StringRequest r = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						callback.call(response);
					}

				}, null);

		addQueue(r);
	}

    /**
     * get 请求， 同步方法，返回请求结果
     *
     * @param url
     */
	public static String httpGetSync(String url) {

	    // The future is both the success and the error listener. get() waits with no timeout, and
	    // Volley delivers results on the main thread, so calling this from the main thread blocks
	    // forever.
	    RequestFuture<String> future = RequestFuture.newFuture();
	    StringRequest r = new StringRequest(url, future, future);

        addQueue(r);

        String s = null;
        try {
            s = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that get() cleared, then returns null.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // Wraps the Volley error; the method returns null.
            e.printStackTrace();
        }

        return s;
	}

    /**
     * http post 请求, 通过callback 回调方法，异步方法
     *
     * @param url
     * @param params
     * @param callback
     */
	public static void httpPost(String url, final Map<String, String> params, final IResultCallback callback) {

		StringRequest r = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				callback.call(response);
			}

		}, null) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley form-encodes this map as the POST body. The caller's map is used at send
				// time, so later changes to it show up in the request.
				return params;
			}

		};

		addQueue(r);

	}


    /**
     * http post 请求，同步方法，返回请求到的结果
     *
     * @param url
     * @param params
     */
    public static String httpPostSync(String url, final Map<String, String> params) {

        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest r = new StringRequest(Request.Method.POST, url, future, future) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

        };

        addQueue(r);
        String s= null;
        try {
            s = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return s;
    }


    public static void initNetwork(Context context) {

        // Creates and starts a new queue bound to the given context.
        queue = Volley.newRequestQueue(context);

    }
}
