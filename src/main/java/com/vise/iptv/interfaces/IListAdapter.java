/*
 * Click and long-click callbacks for list items, each given the row position, the item and an
 * index; long-click returns a boolean.
 */
package com.vise.iptv.interfaces;

public interface IListAdapter {
    interface setOnItemClickListener {
        void onListItemClick(int position, Object item, int index);
    }

    interface setOnItemLongClickListener {
        boolean onListItemLongClick(int position, Object item, int index);
    }
}
