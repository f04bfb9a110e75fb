// Stand-in for Facebook SDK 3's com.facebook.model.GraphObject (Facebook sign-in is a sign-in service, not rebuilt):
// a Graph API answer as JSON.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();
}
