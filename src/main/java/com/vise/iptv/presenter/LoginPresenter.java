/*
 * Runs an email and password login for LoginActivity through the shared LoginManager and reports
 * progress and outcome to the attached view. Each call creates a delegate. The delegate shows a
 * loading indicator with a string resource when the request begins. When the request finishes, it
 * hides the indicator and shows either the error message or the success result.
 */
package com.vise.iptv.presenter;

import com.vise.iptv.interfaces.Presenters;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.view.LoginActivity;

import np.NPFog;

public class LoginPresenter implements Presenters<LoginActivity> {

    LoginActivity view;

    @Override
    public void attachView(LoginActivity view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public LoginActivity getView() {
        return view;
    }

    /**
     * Needs an attached view, because the view is passed to the manager. finish treats a null
     * message as success and a non-null one as the error to show.
     */
    public void login(String email, String password) {
        LoginManager.LoginDelegate loginDelegate = new LoginManager.LoginDelegate() {
            @Override
            public void begin() {
                if (view != null) {
                    view.showLoading(true, view.getString(NPFog.d(2105955767)));
                }
            }

            @Override
            public void finish(String message) {
                if (getView() != null) {
                    getView().showLoading(false, null);
                    if (message != null) {
                        view.showError(message);
                    } else {
                        view.onResult();
                    }
                }
            }
        };

        LoginManager.instant().connectToServerToLogin(view, loginDelegate, email, password, 0);
    }

    @Override
    public void onStop() {

    }

}
