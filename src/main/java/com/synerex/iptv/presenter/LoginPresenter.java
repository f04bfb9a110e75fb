/*
 * Drives the email login screen: login builds a callback that shows a loading indicator when the
 * manager starts and, on finish, hides it and then either shows the error or reports success to
 * the attached activity. The activity must be attached first, because it is passed to the manager
 * as the calling context.
 */
package com.synerex.iptv.presenter;

import com.synerex.iptv.R;
import com.synerex.iptv.interfaces.Presenters;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.view.LoginActivity;

public class LoginPresenter implements Presenters<LoginActivity> {

    LoginActivity view;

    @Override
    public void attachView(LoginActivity view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public LoginActivity getView() {
        return view;
    }

    public void login(String email, String password) {
        LoginManager.LoginDelegate callBack = new LoginManager.LoginDelegate() {
            @Override
            public void begin() {
                if (view != null) {
                    view.showLoading(true, view.getString(R.string.logging_in));
                }
            }

            @Override
            public void finish(String error) {
                // A null error means success; the view null check skips all UI work when the
                // activity was detached before the server answered.
                if (getView() != null) {
                    getView().showLoading(false, null);
                    if (error != null) {
                        view.showError(error);
                    } else {
                        view.onResult();
                    }
                }

            }
        };
        LoginManager.instant().connectToServerToLogin(view, callBack,email, password, User.ACCOUNT_MDC);
    }

    @Override
    public void onStop() {

    }
}
