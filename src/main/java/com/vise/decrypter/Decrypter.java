/*
 * Keeps one shared table of rule definitions keyed by their "Match" text and looks rules up by
 * link. getParserRuleFromServer creates the Volley queue, fetches a Base64 body, decodes it to
 * JSON and loads each entry of "Rules". getRule then builds a fresh Rule for a key contained in
 * the link.
 */
package com.vise.decrypter;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Decrypter {
	String tag= "Decrypter";
	/**
	 * Lazily created single instance; every caller shares its mapRules.
	 */
	private static Decrypter decrypter;
	HashMap<String, JSONObject> mapRules = new HashMap<String, JSONObject>();

	public static Decrypter getInstant(){
		if(decrypter==null){
			decrypter = new Decrypter();
		}
		return decrypter;
	}
	
	/**
	 * A later entry with the same Match replaces an earlier one, and a parse error part way
	 * through keeps the entries loaded before it.
	 */
	private void loadConfig(String json){
		if(json==null){
			return;
		}

		try {
			JSONObject jrules = new JSONObject(json);
			JSONArray array = jrules.getJSONArray("Rules");
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject item = array.getJSONObject(i);
				mapRules.put(item.getString("Match"), item);
			}
		} catch (JSONException e) {
			Log.e(tag, "Failed to parse ParserRules", e);
		}

	}
	
	/**
	 * Creates the queue that every later request needs, so this must run before any Action
	 * connects. The host comes from the "iptv.server" system property when it is set.
	 */
	public void getParserRuleFromServer(Context context, String appId){
		VolleyUtils.sharedInstant().newRequestQueue(context);
		// Response body is Base64-encoded JSON
		StringRequest request = new StringRequest(StringRequest.Method.GET, System.getProperty("iptv.server", "https://rules-host.example") + "/livemedia/tool/get_rules.php?Platform=Android&AppId="+appId, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				byte[] decode;
				try {
					decode = Base64.decode(response, Base64.DEFAULT);
					String res = new String(decode, "UTF-8");
					loadConfig(res);
				} catch (Exception e) {
					Log.e(tag, "Failed to decode ParserRules", e);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(tag, "Failed to get ParserRules:" + error.getLocalizedMessage());
			}
		});

		VolleyUtils.sharedInstant().addRequest(request);
	}
	
	/**
	 * Keys are tested as given against the lower-cased link, so a key with capitals never matches.
	 * Keys are tried in HashMap order, a definition that fails to build is skipped, and null is
	 * returned when nothing matches.
	 */
	public Rule getRule(Activity actvity,String link){
		Rule rule=null;
		Iterator<String> it = mapRules.keySet().iterator();
		while (it.hasNext()) {
			String match = it.next();
			if (link.toLowerCase().contains(match)) {
				try {
					rule = new Rule(mapRules.get(match));
					rule.setActivity(actvity);
					return rule;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
		return rule;
	}
	

}
