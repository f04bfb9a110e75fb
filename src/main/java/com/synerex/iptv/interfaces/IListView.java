/*
 * Contract for a list screen: show items, show an empty state, show an error text, or reload.
 */
package com.synerex.iptv.interfaces;

public interface IListView {
    void displayListuser(Object o);
    void showNoData();
    void showError(String error);
    void reload();
}
