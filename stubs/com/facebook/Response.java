// Stand-in for Facebook SDK 3's com.facebook.Response (Facebook sign-in is a sign-in service, not rebuilt):
// the answer of a Request, whose graph object is null when the request failed.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final GraphObject graphObject;

    Response(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }
}
