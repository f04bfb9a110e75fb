/*
 * View contract paired with a Presenters type: exposes its presenter, shows errors and displays
 * results.
 */
package com.vise.iptv.interfaces;

public interface Views<T extends Presenters> {
    T getPresenter();
    void showError(Object param);
    void displayResult(Object data);
}
