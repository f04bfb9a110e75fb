/*
 * Comparators for lists of Channel objects, which are cast from Object. One orders names ascending
 * and the other orders last-update strings descending, both ignoring case.
 */
package com.vise.iptv.utils;

import com.vise.iptv.model.entity.Channel;

import java.util.Comparator;

public class SortObject{
	
	public static class SortByName implements Comparator{
		
		// Ascending by channel name, ignoring case
		public int compare(Object a, Object b){
			String s1 = ((Channel)a).getName();
			String s2 = ((Channel)b).getName();
			
			return s1.compareToIgnoreCase(s2);
		}
	}
	
	public static class SortByLastOnline implements Comparator{
		
		// Descending by last update, ignoring case
		public int compare(Object a, Object b){
			// A null last-update value or a non-Channel argument throws during sorting.
			String s1 = ((Channel)a).getLastUpdate();
			String s2 = ((Channel)b).getLastUpdate();
			
			return s2.compareToIgnoreCase(s1);
		}
	}
	
	
}
