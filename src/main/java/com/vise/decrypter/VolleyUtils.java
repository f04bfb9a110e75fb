/*
 * Holds one Volley request queue shared across the package and tags each request so cancelRequest
 * can drop them all at once. Creating the instance also installs a process-wide CookieManager as
 * the default CookieHandler.
 */
package com.vise.decrypter;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.net.CookieHandler;
import java.net.CookieManager;

public class VolleyUtils {

	private static VolleyUtils instant;
	private RequestQueue requestQueue;
	String tag = VolleyUtils.class.getName();

	public static VolleyUtils sharedInstant(){
		if(instant==null){
			instant = new VolleyUtils();
			CookieHandler.setDefault(new CookieManager());
		}
		return instant;
	}
	
	public void newRequestQueue(Context context){
		requestQueue = Volley.newRequestQueue(context);

	}
	
	/**
	 * requestQueue is null until newRequestQueue has been called.
	 */
	public void addRequest(Request req){
		req.setTag(tag);
		requestQueue.add(req);
	}
	
	
	public void cancelRequest(){
		if(requestQueue!=null){
			requestQueue.cancelAll(tag);
		}
	}


	public RequestQueue getRequestQueue() {
		return requestQueue;
	}
	
}
