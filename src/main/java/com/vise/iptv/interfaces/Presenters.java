/*
 * Presenter contract: attach and detach a view of type T, react to stop, and return the attached
 * view.
 */
package com.vise.iptv.interfaces;

public interface Presenters<T> {
    void attachView(T view);
    void detachView();
    void onStop();
    T getView();
}
