/*
 * Inflates the splash layout into this RelativeLayout and binds its views through ButterKnife.
 * Taps on the email, Facebook, sign-in and no-account views are forwarded to a single
 * SplashLayout.OnClickListener. The check row is handled locally: it flips the box and saves the
 * preference "105". animateLayout fades in the sign-in block and slides the app block up into
 * place.
 */
package com.vise.iptv.view.layout;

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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iptvplayer.android.R;
import com.vise.iptv.main.MainApplication;
import com.vise.iptv.utils.Tools;

import np.NPFog;

public class SplashLayout extends RelativeLayout implements View.OnClickListener {
    private static final int ALPHA_DURATION = NPFog.d(43472327);
    private static final int TRANSLATE_DURATION = NPFog.d(43472327);
    @BindView(R.id.layout_signin)
    LinearLayout layout_signin;
    @BindView(R.id.layout_app)
    LinearLayout layout_app;
    @BindView(R.id.btn_fb)
    Button btnFacebook;
    @BindView(R.id.btn_email)
    Button 		btnEmail;
    @BindView(R.id.btn_sign_in)
    Button 		btnSignIn;
    @BindView(R.id.tv_without_account)
    TextView 	tvWithoutAccount;
    @BindView(R.id.chk_show)
    CheckBox 	checkBox;
    @BindView(R.id.layout_check)
    LinearLayout layoutCheck;

    private SplashLayout.OnClickListener listener;

    public SplashLayout(Context context) {
        super(context, null, 0);
        initView(context);
    }

    public SplashLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    public SplashLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Fades from fully transparent to opaque over 200 ms.
     */
    private Animation createAlphaInAnimation() {
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(200);
        return anim;
    }

    /**
     * Slides from one full own height below the view's position up to its laid-out place over 200
     * ms.
     */
    private Animation createTranslationInAnimation() {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        anim.setDuration(200);
        return anim;
    }

    private void initView(Context context) {
        // Inflation must come first, because ButterKnife.bind looks the bound ids up among the
        // views this call adds.
        LayoutInflater.from(context).inflate(R.layout.layout_splash, this);

        ButterKnife.bind(this);

        btnEmail.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnSignIn.setOnClickListener(this);
        tvWithoutAccount.setMovementMethod(LinkMovementMethod.getInstance());
        tvWithoutAccount.setOnClickListener(this);
        // The whole row toggles the box. The stored value is the opposite of the new check state:
        // ticking an unticked box saves false under "105", and unticking it saves true.
        layoutCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                checkBox.setChecked(!checkBox.isChecked());
                Tools.setSharedPreferences(MainApplication.getInstant(), "105", !checkBox.isChecked());
            }
        });
    }

    /**
     * setAnimation only attaches the animations; they play when the views are next drawn.
     */
    public void animateLayout() {
        layout_signin.setAnimation(createAlphaInAnimation());
        layout_app.setAnimation(createTranslationInAnimation());
    }

    /**
     * Receives the four clicks wired in initView and passes the tapped view on, so the listener
     * must be set before then.
     */
    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }

    /**
     * This is an overload, not an override: it takes a SplashLayout.OnClickListener, so passing a
     * plain View.OnClickListener reaches View's own method instead.
     */
    public void setOnClickListener(SplashLayout.OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick(View v);
    }
}
