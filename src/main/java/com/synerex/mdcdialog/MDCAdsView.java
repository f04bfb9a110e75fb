/*
 * Builds a full-screen dialog that shows one ad. The constructor inflates the layout and hides
 * every part. Each setter or image getter reveals the part it fills, so only supplied content
 * appears. show(item) fills title, message, icon and banner, wires a positive button that opens
 * the item's link and a Later button, caps the content width in landscape, and calls show(), which
 * creates a new Dialog around rootView. Either button, or a tap on a root view with id
 * rl_container, calls dismiss, which releases the dialog.
 */
package com.synerex.mdcdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class MDCAdsView implements View.OnClickListener {
    private Activity activity = null;
    private View rootView = null;
    Dialog dialog;

    private ImageView ivBanner, ivIcon;
    private TextView tvTitle, tvDes, tvOk, tvCancel;

    public MDCAdsView(Activity activity) {
        this.activity = activity;

        // Inflated with the application context and no parent. show() attaches it to a dialog
        // later.
        rootView = View.inflate(activity.getApplicationContext(), R.layout.mdc_product, null);

        ivBanner = (ImageView) rootView.findViewById(R.id.iv_banner);
        ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvDes = (TextView) rootView.findViewById(R.id.tv_des);
        tvOk = (TextView) rootView.findViewById(R.id.tv_ok);
        tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);

        // Everything starts empty and GONE so that parts no setter fills stay out of the dialog.
        ivBanner.setImageDrawable(null);
        ivIcon.setImageDrawable(null);
        tvTitle.setText("");
        tvDes.setText("");

        ivBanner.setVisibility(View.GONE);
        ivIcon.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        tvDes.setVisibility(View.GONE);
        tvOk.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);

        // The root listener acts only if the root's id is rl_container, in which case a tap on the
        // root closes the dialog.
        rootView.setOnClickListener(this);
    }

    /**
     * Visibility is set as a side effect, so the banner appears as soon as it is requested, even
     * before an image loads. getIcon works the same way.
     */
    public ImageView getBanner() {
        ivBanner.setVisibility(View.VISIBLE);
        return ivBanner;
    }

    public ImageView getIcon() {
        ivIcon.setVisibility(View.VISIBLE);
        return ivIcon;
    }

    public View getRootView() {
        return rootView;
    }

    public void setTitle(String title) {
        // A null title leaves the title hidden. setDes follows the same rule.
        if (title != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    public void setDes(String des) {
        if (des != null) {
            tvDes.setVisibility(View.VISIBLE);
            tvDes.setText(des);
        }
    }

    /**
     * The delegate runs before dismiss, and a null delegate just dismisses. Calling again replaces
     * the previous listener.
     */
    public void setNegativeButton(String btn, final MDCProductDelegate delegate) {
        if (btn != null) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(btn);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClick(MDCAdsView.this, tvCancel);
                    }
                    dismiss();
                }
            });
        }
    }

    public void setPositiveButton(String btn, final MDCProductDelegate delegate) {
        if (btn != null) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(btn);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onClick(MDCAdsView.this, tvOk);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * A null item shows nothing and creates no dialog.
     */
    public void show(final MDCAdsItem item) {
        if (item == null) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        setTitle(item.getTitle());
        setDes(item.getMessage());

        // The icon and banner are revealed only when a URL is present, because the getters make
        // the views visible.
        if (item.getIconUrl() != null) {
            ImageUtils.getInstant().loadImage(activity, item.getIconUrl(), getIcon(), ImageUtils.TYPE_NETWORK);
        }
        if (item.getBannerUrl() != null) {
            ImageUtils.getInstant().loadImage(activity, item.getBannerUrl(), getBanner(), ImageUtils.TYPE_NETWORK);
        }
        // A null button text from the item leaves the positive button hidden, so the ad can only
        // be closed with Later.
        setPositiveButton(item.getTextButton(), new MDCProductDelegate() {
            @Override
            public void onClick(MDCAdsView view, TextView button) {
                openWeb(activity, item.getLink());
            }
        });
        setNegativeButton("Later", null);

        // In landscape the content width is capped at the screen height. For example, 1920 by 1080
        // sets the width to 1080.
        if (width > height) {
            rootView.findViewById(R.id.ll_content).getLayoutParams().width = height;
        }
        show();
    }

    /**
     * Each call builds a new Dialog. rootView is removed from any earlier parent first, because a
     * view can belong to only one parent, and setContentView would fail otherwise.
     */
    public void show() {
        dialog = new Dialog(activity, R.style.MDCAds);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fullscreen flag hides the status bar, and a MATCH_PARENT layout makes the window
        // fill the screen.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        dialog.setContentView(rootView);
        dialog.show();
    }

    /**
     * A null link does nothing. Any exception from startActivity, such as no app handling the URI,
     * is swallowed, so the button still dismisses the dialog.
     */
    private void openWeb(Activity activity, String link) {
        if (link == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is released only when it is showing, and a later show() builds a new one.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_container) {
            dismiss();
        }
    }

    /**
     * Button callback that receives the ad view and the clicked button. The view dismisses itself
     * after the callback returns.
     */
    public interface MDCProductDelegate {
        void onClick(MDCAdsView view, TextView button);
    }
}
