// Stand-in for Facebook SDK 3's com.facebook.model.GraphUser (Facebook sign-in is a sign-in service, not rebuilt):
// the "me" answer of a session.
package com.facebook.model;

public interface GraphUser extends GraphObject {
}
