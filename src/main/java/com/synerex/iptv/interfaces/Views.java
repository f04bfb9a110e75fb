/*
 * View contract tied to a Presenters type: show an error, display a result, and return its
 * presenter.
 */
package com.synerex.iptv.interfaces;

public interface Views<T extends Presenters>{
    void showError(Object error);
    void displayResult(Object values);
    T getPresenter();
}
