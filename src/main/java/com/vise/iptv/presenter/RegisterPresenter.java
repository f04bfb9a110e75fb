/*
 * Runs login and sign-up requests for RegisterActivity through the shared LoginManager. Both calls
 * build a delegate that shows a loading message when the request begins. When the request
 * finishes, the delegate first checks that a view is still attached. It then hides the indicator
 * and shows either the error message or the success result.
 */
package com.vise.iptv.presenter;

import com.vise.iptv.interfaces.Presenters;
import com.vise.iptv.manager.LoginManager;
import com.vise.iptv.view.RegisterActivity;

public class RegisterPresenter implements Presenters<RegisterActivity> {

    RegisterActivity view;

    @Override
    public void attachView(RegisterActivity view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public RegisterActivity getView() {
        return view;
    }

    /**
     * Follows the same flow as LoginPresenter.login but with a fixed loading text. A null message
     * from the manager means success.
     */
    public void login(String userName, String password) {
        LoginManager.LoginDelegate loginDelegate = new LoginManager.LoginDelegate() {
            @Override
            public void begin() {
                if (view != null) {
                    view.showLoading(true, "Loging in...");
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
        LoginManager.instant().connectToServerToLogin(view, loginDelegate, userName, password, 0);
    }

    @Override
    public void onStop() {

    }

    /**
     * Passes name, email and password to connectToServerToSignUp. Its delegate behaves exactly
     * like the one in login, including the loading text.
     */
    public void signUp(String name, String email, String password) {
        LoginManager.LoginDelegate loginDelegate = new LoginManager.LoginDelegate() {
            @Override
            public void begin() {
                if (view != null) {
                    view.showLoading(true, "Loging in...");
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
        LoginManager.instant().connectToServerToSignUp(view, loginDelegate, name, email, password, 0);
    }
}
