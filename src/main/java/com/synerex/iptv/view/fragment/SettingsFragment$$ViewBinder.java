/*
 * ButterKnife view binder for SettingsFragment: bind finds the scroll view and upgrade button in
 * the inflated view and assigns them to the fragment's fields, and unbind sets both back to null.
 */
package com.synerex.iptv.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.synerex.iptv.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Both lookups are required, so bind fails, naming the field, if the layout lacks either
        // id.
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.btnUpgrade, "field 'btnUpgrade'");
        target.btnUpgrade = finder.castView(view, R.id.btnUpgrade, "field 'btnUpgrade'");
    }

    @Override public void unbind(T target) {
        target.scrollView = null;
        target.btnUpgrade = null;
    }
}
