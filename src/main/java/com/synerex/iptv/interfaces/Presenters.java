/*
 * Presenter contract: attach a view of type T, read it back, detach it, and a stop hook.
 */
package com.synerex.iptv.interfaces;

public interface Presenters<T>{
    void attachView(T view);
    void detachView();
    T getView();
    void onStop();
}
