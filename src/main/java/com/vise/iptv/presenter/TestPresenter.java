/*
 * Only holds a TestActivity reference between attachView and detachView and returns it from
 * getView; onStop does nothing.
 */
package com.vise.iptv.presenter;

import com.vise.iptv.interfaces.Presenters;
import com.vise.iptv.view.TestActivity;

public class TestPresenter implements Presenters<TestActivity> {

    TestActivity view;

    @Override
    public void attachView(TestActivity view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public TestActivity getView() {
        return view;
    }

    @Override
    public void onStop() {

    }

}
