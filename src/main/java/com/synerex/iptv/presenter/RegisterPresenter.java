/*
 * Backs the registration screen with two server actions, login and signUp, each passing the
 * attached activity and an ACCOUNT_MDC account type to the shared login manager. Both build the
 * same callback shape: begin shows a fixed loading text, and finish hides it and then shows the
 * error, or calls onResult when the error is null. signUp also sends the nickname. The view null
 * checks let late server replies arrive after detachView without touching a closed screen.
 */
package com.synerex.iptv.presenter;

import com.synerex.iptv.interfaces.Presenters;
import com.synerex.iptv.manager.LoginManager;
import com.synerex.iptv.model.entity.User;
import com.synerex.iptv.view.RegisterActivity;

public class RegisterPresenter implements Presenters<RegisterActivity> {
    RegisterActivity view;

    @Override
    public void attachView(RegisterActivity view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public RegisterActivity getView() {
        return view;
    }

    @Override
    public void onStop() {

    }

    public void login(String email, String password) {
        LoginManager.LoginDelegate callBack = new LoginManager.LoginDelegate() {
            @Override
            public void begin() {
                if (view != null) {
                    view.showLoading(true, "Loging in...");
                }
            }

            @Override
            public void finish(String error) {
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

    /**
     * Reports through the same showError and onResult calls as login, so the activity cannot tell
     * from the callback which action finished.
     */
    public void signUp(String nickname, String email, String password) {
        com.synerex.iptv.manager.LoginManager.LoginDelegate callBack = new com.synerex.iptv.manager.LoginManager.LoginDelegate() {
            @Override
            public void begin() {
                if (view != null) {
                    view.showLoading(true, "Loging in...");
                }
            }

            @Override
            public void finish(String error) {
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
        LoginManager.instant().connectToServerToSignUp(view, callBack, nickname, email, password, User.ACCOUNT_MDC);
    }

}
