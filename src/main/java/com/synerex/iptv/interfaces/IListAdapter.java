/*
 * Click and long-click callbacks that pass a request code, the item data and its position; only
 * the long-click callback returns a boolean.
 */
package com.synerex.iptv.interfaces;

public interface IListAdapter {
    interface setOnItemClickListener{
        void onListItemClick(int requestCode, Object data, int position);
    }

    interface setOnItemLongClickListener{
        boolean onListItemLongClick(int requestCode, Object data, int position);
    }
}
