// Stand-in for com.synerex.volley, a modified Volley whose listeners are handed the request's tag. Not served:
// this small replacement hands the work on to the served com.android.volley 1.2.1.
package com.synerex.volley.toolbox;

public class HurlStack extends com.android.volley.toolbox.HurlStack {
}
