/*
 * Minimal presenter that only keeps a reference to the attached test activity and clears it on
 * detachView; onStop does nothing.
 */
package com.synerex.iptv.presenter;

import com.synerex.iptv.interfaces.Presenters;
import com.synerex.iptv.view.TestActivity;

public class TestPresenter implements Presenters<TestActivity> {
    TestActivity view;

    @Override
    public void attachView(TestActivity view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view=null;
    }

    @Override
    public TestActivity getView() {
        return view;
    }

    @Override
    public void onStop() {

    }
}
