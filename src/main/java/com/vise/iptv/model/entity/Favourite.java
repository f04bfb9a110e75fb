/*
 * Declares an empty type with no fields or methods.
 */
package com.vise.iptv.model.entity;

public class Favourite {
}
