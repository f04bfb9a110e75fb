/*
 * Lists four HTTP request verbs as a package-private enum.
 */
package com.vise.iptv.utils;

enum HTTPMethod {
  GET, PUT, DELETE, POST
}
