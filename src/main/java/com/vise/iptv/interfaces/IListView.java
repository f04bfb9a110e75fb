/*
 * Contract for a view that shows a loaded item, an error message, an empty state, or reloads.
 */
package com.vise.iptv.interfaces;

public interface IListView {
    void displayListuser(Object item);
    void showError(String message);
    void showNoData();
    void reload();
}
