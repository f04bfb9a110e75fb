/*
 * Binds CastPlayerActivity's views and clicks. The constructor assigns four view fields and
 * attaches debounced click listeners: tv_status calls onCast and iv_back calls onBack. The two
 * clickable views are kept so unbind can detach their listeners after nulling the fields. unbind
 * may run only once per binding.
 */
package com.vise.iptv.view;

import android.view.View;
import android.widget.TextView;

import androidx.mediarouter.app.MediaRouteButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iptvplayer.android.R;

public class CastPlayerActivity_ViewBinding implements Unbinder {
  private CastPlayerActivity target;

  /**
   * Kept only so unbind can remove the listener. iv_back has no matching field on the activity, so
   * it is tracked here too.
   */
  private View tvStatusView;

  private View ivBackView;

  public CastPlayerActivity_ViewBinding(CastPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CastPlayerActivity_ViewBinding(final CastPlayerActivity target, View source) {
    this.target = target;

    View view;
    target.mediaRouteButton = Utils.findRequiredViewAsType(source, R.id.mrb_cast, "field 'mediaRouteButton'", MediaRouteButton.class);
    // The view is looked up once and then cast, so the same instance serves as the tvStatus field
    // and carries the onCast listener.
    view = Utils.findRequiredView(source, R.id.tv_status, "field 'tvStatus' and method 'onCast'");
    target.tvStatus = Utils.castView(view, R.id.tv_status, "field 'tvStatus'", TextView.class);
    tvStatusView = view;
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a fast double tap calls onCast only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCast();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPlayerState = Utils.findRequiredViewAsType(source, R.id.tv_player_state, "field 'tvPlayerState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    CastPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaRouteButton = null;
    target.tvStatus = null;
    target.tvName = null;
    target.tvPlayerState = null;

    // Removing the listeners drops their references to the activity once the bindings are cleared.
    tvStatusView.setOnClickListener(null);
    tvStatusView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
