/*
 * Runs the sign-up or sign-in flow in one fragment slot and can switch it to a success screen.
 * onCreate binds the views, attaches a RegisterPresenter to this activity, and on a fresh start
 * picks the form from the registerType extra. getPresenter exposes the presenter, and showLoading,
 * showError and onResult are public so other code can drive the screen. Toolbar visibility follows
 * the fragment in the slot: forms hide the title, and the success screen hides the back icon. Two
 * nested fragments provide the error and success screens.
 */
package com.synerex.iptv.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.manager.ActivityNavigation;
import com.synerex.iptv.presenter.RegisterPresenter;
import com.synerex.iptv.view.fragment.FragmentControl;
import com.synerex.iptv.view.fragment.SignInFragment;
import com.synerex.iptv.view.fragment.SignUpEmailFragment;
import com.synerex.mdcdialog.MDCDialog;

public class RegisterActivity extends AppCompatActivity {
    @Bind(R.id.iv_back)
    ImageView ivBack;

    @Bind(R.id.tv_toolbar_title)
    TextView tvTitle;

    @Bind(R.id.rootView)
    RelativeLayout rootView;
    /**
     * Form fragment chosen on a fresh start; after a restore it stays null, because the fragment
     * manager re-adds the previous fragment itself.
     */
    Fragment fragment;
    RegisterPresenter presenter;
    String tag = RegisterActivity.class.getSimpleName();
    /**
     * Last progress dialog opened by showLoading, kept so that a later call with isLoading false
     * can dismiss it.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        // The presenter gets this activity as its view before any fragment is added, so a fragment
        // calling getPresenter receives an attached presenter.
        presenter = new RegisterPresenter();
        presenter.attachView(this);
        // A missing extra defaults to 0, which selects the sign-up form; 1 selects sign-in.
        int registerType = getIntent().getIntExtra("registerType", 0);

        // Only on a fresh start: after recreation the manager restores the fragment that was in
        // the slot, and replacing it here would reset the flow to the form.
        if (savedInstanceState == null) {
            if (registerType == 0) {
                fragment = new SignUpEmailFragment();
                tvTitle.setText("Sign Up");
            } else if (registerType == 1) {
                fragment = new SignInFragment();
                tvTitle.setText("Sign In");
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment_register, fragment).commit();
        }
        // The title text is set but kept hidden until onResult makes it visible; a restored
        // success screen keeps the toolbar state that onResult gave it.
        if (getSupportFragmentManager().findFragmentById(R.id.rl_fragment_register) instanceof RegisterSuccessFragment) {
            ivBack.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        // The back icon closes the activity directly, without going through onResult.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * With isLoading true, opens a new progress dialog showing message. With false, dismisses the
     * last dialog opened if it is still showing, so a false call before any true call does
     * nothing.
     */
    public void showLoading(boolean isLoading, String message) {
        if (isLoading) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(message);
            dialog.show();
        } else {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }

    /**
     * Shows message in a dialog titled Error, built from the message_dialog layout; the OK button
     * has no listener attached, so it only closes the dialog.
     */
    public void showError(String message) {
        MDCDialog dialog = new MDCDialog(this, 5);
        dialog.setTitle("Error");
        View view = View.inflate(getApplicationContext(), R.layout.message_dialog, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        dialog.setView(view);
        dialog.setPositiveButton("OK", null);
        dialog.show();
    }

    /**
     * Switches to the success screen. It hides the back icon so the user goes on through the next
     * button, shows the title and swaps in the home background before replacing the form.
     */
    public void onResult() {
        RegisterSuccessFragment fragmentSuccess = new RegisterSuccessFragment();

        ivBack.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        rootView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_homepage));
        // Not added to the back stack, so system back closes the activity instead of showing the
        // form under the success toolbar.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.rl_fragment_register, fragmentSuccess).commit();
    }

    public RegisterPresenter getPresenter() {
        return presenter;
    }

    /**
     * Error screen whose try-again button restores the form's toolbar state: back icon visible,
     * title hidden. It receives the toolbar views through its constructor, or, when built with the
     * empty constructor, takes them from the hosting RegisterActivity on the first click.
     */
    public static class RegisterErrorFragment extends Fragment {
        @Bind(R.id.btn_try_again)
        Button btnTryAgain;
        View ivBack, tvTitle;

        /**
         * Used when the system recreates the fragment; the toolbar views are then fetched in the
         * click handler.
         */
        public RegisterErrorFragment() {
        }

        public RegisterErrorFragment(View ivBack, View tvTitle) {
            this.ivBack = ivBack;
            this.tvTitle = tvTitle;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_error, container, false);
            ButterKnife.bind(this, view);
            btnTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetched on click because a recreated fragment no longer has the
                    // constructor's views; the instanceof check is also false when the fragment
                    // has no activity.
                    if (ivBack == null && getActivity() instanceof RegisterActivity) {
                        ivBack = ((RegisterActivity) getActivity()).ivBack;
                        tvTitle = ((RegisterActivity) getActivity()).tvTitle;
                    }
                    if (ivBack != null) {
                        ivBack.setVisibility(View.VISIBLE);
                        tvTitle.setVisibility(View.INVISIBLE);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Success screen whose next button opens the home activity when MainApplication reports that
     * no main activity has been created yet. Otherwise it refreshes the account through
     * FragmentControl and closes this activity.
     */
    public static class RegisterSuccessFragment extends Fragment {
        @Bind(R.id.btn_next)
        Button btnNext;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_sucess, container, false);
            ButterKnife.bind(this, view);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MainApplication.mainActivityCreated) {
                        ActivityNavigation.showHomeActivity(getActivity(), null);
                    } else {
                        FragmentControl.instant().updateAccount();
                        getActivity().finish();
                    }
                }
            });
            return view;
        }
    }
}
