/*
 * Fetches matching rules over HTTP, decodes them and caches them by their match string so callers
 * can pick a rule for a link. getParserRuleFromServer sends an async Volley GET, and its listener
 * Base64-decodes the body and hands it to loadConfig, which fills mapRules. getRule then scans
 * mapRules, so it returns null for every link until that response has arrived and parsed.
 */
package com.synerex.decrypter;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Decrypter2 {

    private static Decrypter2 decrypter;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static Decrypter2 getInstant(){
        if (decrypter==null){
            decrypter = new Decrypter2();
        }
        return decrypter;
    }

    String tag = Decrypter2.class.getSimpleName();

    /**
     * Keyed by each rule's "Match" string; a later rule with the same Match replaces the earlier
     * one.
     */
    HashMap<String, JSONObject> mapRules = new HashMap<>();

    public void  getParserRuleFromServer(Context context, String appId){
        final VolleyUtils volleyUtils = VolleyUtils.sharedInstant();
        // Each call builds a new request queue in the shared VolleyUtils, replacing the previous
        // one.
        volleyUtils.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.GET, "https://edge.rules-host.example/livemedia/tool/get_rules.php?Platform=Android&AppId="+appId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // the rules come back as Base64-encoded JSON
                    byte[] base64 = Base64.decode(response, Base64.DEFAULT);
                    response = new String(base64, "UTF-8");

                    loadConfig(response);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "Failed to get ParserRules:" + error.getLocalizedMessage());
            }
        });

        volleyUtils.addRequest(request);
    }

    private void loadConfig(String response) {
        if (response==null){
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            // Expects a top-level object with a "Rules" array whose elements each carry a "Match"
            // string; a JSONException partway through leaves the rules before it in the map.
            JSONArray jsonArray = jsonObject.getJSONArray("Rules");
            int len = jsonArray.length();
            for (int i = 0; i<len;i++){
                jsonObject = jsonArray.getJSONObject(i);
                mapRules.put(jsonObject.getString("Match") , jsonObject);

                Log.i(tag ,"found one rule:"+jsonObject.getString("Match"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Rule getRule(Activity activity, String something){

        for (String key: mapRules.keySet()){
            if (something.toLowerCase().contains(key)){
                try {
                    Rule rule = new Rule(mapRules.get(key));
                    rule.setActivity(activity);
                    return rule;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
