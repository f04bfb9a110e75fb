/*
 * Splash panel that inflates its layout into itself, binds its views with ButterKnife, and
 * forwards taps on the Facebook, email, sign-in and without-account controls to one listener of
 * its own interface. The check row flips a checkbox and stores the inverse under preference key
 * 105, the key SettingsLayout's login screen item uses. animateLayout attaches a fade-in to the
 * sign-in block and a slide-up to the app block. setOnClickListener must be called before any tap,
 * since onClick forwards unconditionally.
 */
package com.synerex.iptv.view.layout;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.synerex.iptv.R;
import com.synerex.iptv.main.MainApplication;
import com.synerex.iptv.utils.Tools;

public class SplashLayout extends RelativeLayout implements View.OnClickListener {
    private static final int ALPHA_DURATION = 200;

    @Bind(R.id.layout_app)
    LinearLayout layout_app;
    @Bind(R.id.layout_signin)
    LinearLayout layout_signin;

    @Bind(R.id.btn_fb)
    Button btnFacebook;
    @Bind(R.id.btn_email)
    Button btnEmail;
    @Bind(R.id.btn_sign_in)
    Button btnSignIn;
    @Bind(R.id.tv_without_account)
    TextView tvWithoutAccount;
    @Bind(R.id.chk_show)
    CheckBox checkBox;
    @Bind(R.id.layout_check)
    LinearLayout layoutCheck;
    private static final int TRANSLATE_DURATION = 200;
    private OnClickListener listener;

    /**
     * Takes the nested OnClickListener below, which hides View.OnClickListener inside this class.
     * This method therefore overloads View.setOnClickListener rather than replacing it, which is
     * why View.OnClickListener is spelled out in full elsewhere.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        public void onClick(View view);
    }

    public SplashLayout(Context context) {
        super(context, null, 0);
        initView(context);
    }

    public SplashLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);

    }

    public SplashLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflation must come before ButterKnife.bind, since binding finds the fields among the
     * inflated children.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_splash, this);
        ButterKnife.bind(this);
        btnEmail.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        // LinkMovementMethod lets links inside the text respond to taps, in addition to the
        // whole-view click listener.
        tvWithoutAccount.setMovementMethod(LinkMovementMethod.getInstance());
        tvWithoutAccount.setOnClickListener(this);
        layoutCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setChecked(!checkBox.isChecked());
                // The stored value is the inverse of the new checked state, so ticking the box
                // saves false.
                Tools.setSharedPreferences(MainApplication.getInstant(), "105", !checkBox.isChecked());
            }
        });
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }

    /**
     * Both animations take 200 ms: the fade uses ALPHA_DURATION and the slide uses
     * TRANSLATE_DURATION.
     */
    public void animateLayout(){
        layout_signin.setAnimation(createAlphaInAnimation());
        layout_app.setAnimation(createTranslationInAnimation());
    }


    private Animation createAlphaInAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(ALPHA_DURATION);

        return alphaAnimation;
    }

    private Animation createTranslationInAnimation() {
        // Moves from one full own height below its place (a Y delta of 1.0 relative to itself) up
        // to 0, with no horizontal movement.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(TRANSLATE_DURATION);
        return translateAnimation;
    }
}
