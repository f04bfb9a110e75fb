/*
 * Builds a full-screen ad dialog from the mdc_product layout. Every part starts hidden and empty,
 * and each setter reveals its view only for a non-null value. show(MDCAdsItem) fills the title,
 * message, images and buttons from an item, sizes the content, then calls show(), which wraps the
 * root view in a new Dialog. Each button runs its delegate and then dismisses.
 */
package com.vise.mdcdialog;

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

import com.dialog.R;

public class MDCAdsView implements View.OnClickListener {

  /**
   * Callback for the two buttons; it receives this view and the label that was tapped.
   */
  public interface MDCProductDelegate {
    public abstract void onClick(MDCAdsView product, TextView v);
  }

  private Activity activity;
  Dialog dialog;
  private TextView tvTitle;
  private TextView tvDes;
  private ImageView ivIcon;
  private ImageView ivBanner;
  private TextView tvOk;
  private TextView tvCancel;
  private View rootView;

  public MDCAdsView(Activity activity) {
    this.activity = activity;
    rootView = View.inflate(activity.getApplicationContext(),  R.layout.mdc_product, null);

    ivBanner = (ImageView) rootView.findViewById(R.id.iv_banner);
    ivIcon  = (ImageView) rootView.findViewById(R.id.iv_icon);
    tvTitle  = (TextView) rootView.findViewById(R.id.tv_title);
    tvDes  = (TextView) rootView.findViewById(R.id.tv_des);
    tvOk = (TextView) rootView.findViewById(R.id.tv_ok);
    tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);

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

    // Taps on the root reach onClick, which dismisses only when the tapped view's id is
    // rl_container.
    rootView.setOnClickListener(this);
  }

  /**
   * Ignores a null link and swallows any exception from startActivity, such as when no app can
   * open the URL.
   */
  private void openWeb(Activity activity, String url) {
    if (url == null)
      return;

    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

    try {
      activity.startActivity(intent);
    } catch(Exception e) { }
  }

  /**
   * Does nothing unless a dialog is showing; the reference is dropped only after dismissing it.
   */
  public void dismiss() {
    if (dialog != null) {
      if (dialog.isShowing()) {
        dialog.dismiss();
        dialog = null;
      }
    }
  }

  /**
   * Fetching the banner or icon also makes it visible, so callers loading an image need no extra
   * step.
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

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.rl_container) {
      dismiss();
    }
  }

  public void setDes(String des) {
    if (des == null)
      return;

    tvDes.setVisibility(View.VISIBLE);
    tvDes.setText(des);
  }

  public void setNegativeButton(String negativeButton, final MDCProductDelegate delegate) {
    if (negativeButton == null)
      return;

    tvCancel.setVisibility(View.VISIBLE);
    tvCancel.setText(negativeButton);
    tvCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A null delegate is allowed; the dialog is still dismissed.
        if (delegate != null)
          delegate.onClick(MDCAdsView.this, tvCancel);

        dismiss();
      }
    });
  }

  public void setPositiveButton(String positiveButton, final MDCProductDelegate delegate) {
    if (positiveButton == null)
      return;

    tvOk.setVisibility(View.VISIBLE);
    tvOk.setText(positiveButton);
    tvOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (delegate != null)
          delegate.onClick(MDCAdsView.this, tvOk);

        dismiss();
      }
    });
  }

  public void setTitle(String title) {
    if (title == null)
      return;

    tvTitle.setVisibility(View.VISIBLE);
    tvTitle.setText(title);
  }

  /**
   * Creates a new Dialog on every call and does not dismiss an earlier one.
   */
  public void show() {
    dialog = new Dialog(activity, R.style.MDCAds);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    // A view can have only one parent, so the root is detached from an earlier dialog first;
    // otherwise a second show would throw.
    if (rootView.getParent() instanceof ViewGroup) {
      ((ViewGroup) rootView.getParent()).removeView(rootView);
    }
    dialog.setContentView(rootView);
    dialog.show();
  }

    public void show(final MDCAdsItem item) {
     if(item == null) {
        return;
     }

    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int width = metrics.heightPixels;
    int height = metrics.widthPixels;

    this.setTitle(item.getTitle());
    this.setDes(item.getMessage());

    // Images load from the network; a missing URL leaves that image hidden.
    if(item.getIconUrl() != null) {
      ImageUtils.getInstant().loadImage(activity, item.getIconUrl(), getIcon(), 1);
    }
    if(item.getBannerUrl() != null)
      ImageUtils.getInstant().loadImage(activity, item.getBannerUrl(), getBanner(), 1);

    // The positive button opens the item's link and then dismisses.
    this.setPositiveButton(item.getTextButton(), new MDCProductDelegate() {
      @Override
      public void onClick(MDCAdsView product, TextView v) {
        openWeb(activity, item.getLink());
      }
    });
    // The negative button has the fixed text "Later" and no delegate, so it only dismisses.
    this.setNegativeButton("Later", null);
    // The check is true when the screen is wider than it is tall. It then caps the content width
    // at the screen height, for example 1080 pixels on a 1920 by 1080 screen.
    if (height > width) {
        rootView.findViewById(R.id.ll_content).getLayoutParams().width = width;
    }
    show();
  }

}
