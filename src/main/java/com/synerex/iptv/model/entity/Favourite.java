/*
 * Declares an empty entity class with no fields or methods.
 */
package com.synerex.iptv.model.entity;

public class Favourite {}
