/*
 * Hosts the sign-up or sign-in form chosen by the registerType extra, with a presenter attached to
 * this activity that can drive the progress and error dialogs through showLoading and showError.
 * When onResult() is called, a success screen replaces the form in the same container. Toolbar
 * visibility follows which fragment sits in that container: the title is hidden while a form is
 * shown, and on success the title shows and the back arrow is gone.
 */
package com.vise.iptv.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.main.MainApplication;
import com.vise.iptv.manager.ActivityNavigation;
import com.vise.iptv.presenter.RegisterPresenter;
import com.vise.iptv.view.fragment.FragmentControl;
import com.vise.iptv.view.fragment.SignInFragment;
import com.vise.iptv.view.fragment.SignUpEmailFragment;
import com.vise.mdcdialog.MDCDialog;

import np.NPFog;

public class RegisterActivity extends AppCompatActivity{
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_toolbar_title)
    TextView tvTitle;
    @BindView(R.id.rootView)
    RelativeLayout rootView;

    /**
     * Created and attached in onCreate; other code reaches it through getPresenter().
     */
    RegisterPresenter presenter;
    /**
     * Assigned only on a fresh start; after recreation it stays null and the restored fragment in
     * the container is used instead.
     */
    Fragment fragment;
    String tag = RegisterActivity.class.getSimpleName();
    /**
     * Holds the progress dialog most recently opened by showLoading(true, ...), which
     * showLoading(false, ...) closes.
     */
    ProgressDialog dialog;

    public RegisterPresenter getPresenter(){
        return this.presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(NPFog.d(2107331878));
        ButterKnife.bind(this);
        presenter = new RegisterPresenter();
        presenter.attachView(this);
        // A missing extra gives 0, so sign-up is the default; 1 selects sign-in.
        int registerType = getIntent().getIntExtra("registerType", 0);
        // On recreation the fragment manager restores the previous fragment itself; replacing it
        // here would throw away a success screen that was already showing.
        if (savedInstanceState == null) {
            if (registerType == 0) {
                fragment = new SignUpEmailFragment();
                tvTitle.setText("Sign Up");
            }
            else if (registerType == 1) {
                fragment = new SignInFragment();
                tvTitle.setText("Sign In");
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rl_fragment_register, fragment).commit();
        }
        // The title stays hidden while the form is shown. onResult() makes it visible, and a
        // restored success screen keeps the toolbar state that onResult() gave it.
        if (getSupportFragmentManager().findFragmentById(R.id.rl_fragment_register) instanceof RegisterSuccessFragment) {
            ivBack.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        // The toolbar back arrow just finishes this activity.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
    }

    /**
     * The back arrow is hidden so the toolbar offers no exit. The transaction is not added to the
     * back stack, so the system back key does not return to the form.
     */
    public void onResult(){
        Fragment resFragment = new RegisterSuccessFragment();
        ivBack.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        rootView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_homepage));
        // commit() is asynchronous, so the success screen appears once the current message has
        // been handled.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_fragment_register, resFragment).commit();
    }

    /**
     * Puts errorMessage into the text view of message_dialog and shows it in an MDCDialog titled
     * Error with an OK button.
     */
    public void showError(String errorMessage){
        MDCDialog dialog = new MDCDialog(this, 5);
        dialog.setTitle("Error");
        View layout = View.inflate(getApplicationContext(), R.layout.message_dialog, null);
        ((TextView) layout.findViewById(NPFog.d(2107528777))).setText(errorMessage);
        dialog.setView(layout);
        dialog.setPositiveButton("OK", null);
        dialog.show();
    }

    /**
     * true opens a new progress dialog with msg; false dismisses the last one only if it exists
     * and is still showing, so hiding before any show, or twice, does nothing.
     */
    public void showLoading(boolean visible, String msg){
        if (visible){
            dialog = new ProgressDialog(this);
            dialog.setMessage(msg);
            dialog.show();
        }
        else{
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }
    }


    /**
     * btnNext opens the home screen when MainApplication reports no main activity yet; otherwise
     * it refreshes the account through FragmentControl and finishes the host. The first branch
     * does not finish the host here.
     */
    public static class RegisterSuccessFragment extends Fragment{
        @BindView(R.id.btn_next)
        Button btnNext;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View mainView = inflater.inflate(NPFog.d(2107331921), container, false);
            ButterKnife.bind(this, mainView);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MainApplication.mainActivityCreated)
                        ActivityNavigation.showHomeActivity(getActivity(), null);
                    else{
                        FragmentControl.instant().updateAccount();
                        getActivity().finish();
                    }
                }
            });
            return mainView;
        }

    }

    /**
     * The try-again button puts the toolbar back into its form state: back arrow visible, title
     * invisible.
     */
    public static class RegisterErrorFragment extends Fragment{
        @BindView(R.id.btn_try_again)
        Button btnTryAgain;
        /**
         * Set only by the two-argument constructor. A fragment recreated by the system uses the
         * empty constructor, so these start null and are taken from the host activity on the first
         * click.
         */
        View ivBack;
        View tvTitle;

        /**
         * Needed so the system can recreate the fragment; it leaves both toolbar views null.
         */
        public RegisterErrorFragment() {
        }

        public RegisterErrorFragment(View ivBack, View tvTitle) {
            this.ivBack = ivBack;
            this.tvTitle = tvTitle;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View mainView = inflater.inflate(NPFog.d(2107331928), container, false);
            ButterKnife.bind(this, mainView);
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Falls back to the host's views when none were passed in; if the host is not
                    // a RegisterActivity, both stay null and the click does nothing.
                    if (ivBack == null && getActivity() instanceof RegisterActivity) {
                        ivBack = ((RegisterActivity) getActivity()).ivBack;
                        tvTitle = ((RegisterActivity) getActivity()).tvTitle;
                    }
                    if (ivBack != null){
                        ivBack.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.INVISIBLE);
                    }
                }
            });
            return mainView;
        }
    }

}
