/*
 * Wraps an Android Dialog that has no system title around one inflated layout and keeps handles to
 * its title, message, button and content views. The style only picks the title bar colour, in the
 * constructor; the setters fill in the other parts afterwards. Button clicks and every other way
 * of closing reach the dismiss delegate through the dialog's own dismiss listener.
 */
package com.synerex.mdcdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The app's dialog: a title bar, a message or any view, and up to two buttons.
 * The style picks the title bar's colour: 1 information, 2 warning, 4 plain, 5 alert.
 * A button runs its listener, then closes the dialog unless setDismissAfterClick(false) was called.
 */
public class MDCDialog {

    public interface OnMDCDialogClickListener {
        void onClick(MDCDialog dialog, TextView button);
    }

    public interface OnMDCDialogDismissListener {
        void onDismiss(MDCDialog dialog);
    }

    /**
     * Indexed by style. The entry at 4 is white, the only one that gets dark title text.
     */
    private static final int[] HEADER_COLORS = {Color.rgb(0x1e, 0x88, 0xe5), Color.rgb(0x1e, 0x88, 0xe5),
            Color.rgb(0xf9, 0xa8, 0x25), Color.rgb(0x1e, 0x88, 0xe5), Color.WHITE, Color.rgb(0xe5, 0x39, 0x35)};

    private final Dialog dialog;
    private final TextView tvTitle, tvMessage, tvOk, tvCancel;
    private final FrameLayout rlContent;
    /**
     * Shared by both buttons and read at click time, so it can still be changed after the buttons
     * are set.
     */
    private boolean dismissAfterClick = true;
    private OnMDCDialogDismissListener dismissDelegate;

    public MDCDialog(Context context, int style) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = View.inflate(context, R.layout.mdc_dialog, null);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        tvMessage = (TextView) root.findViewById(R.id.tv_message);
        tvOk = (TextView) root.findViewById(R.id.tv_ok);
        tvCancel = (TextView) root.findViewById(R.id.tv_cancel);
        rlContent = (FrameLayout) root.findViewById(R.id.rl_content);
        // A style outside 0 to 5 falls back to the colour at index 0.
        int color = HEADER_COLORS[style >= 0 && style < HEADER_COLORS.length ? style : 0];
        tvTitle.setBackgroundColor(color);
        // Black text on the white bar, white text on every other colour.
        tvTitle.setTextColor(color == Color.WHITE ? Color.BLACK : Color.WHITE);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Fires for any dismissal: a button, dismiss(), or the dialog being cancelled.
                if (dismissDelegate != null) dismissDelegate.onDismiss(MDCDialog.this);
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
        // The message view is shown only once a message is set.
        tvMessage.setVisibility(View.VISIBLE);
    }

    public void setView(View view) {
        // A view can have only one parent, so it is detached from any earlier parent first.
        // Earlier content is then cleared, so only one custom view is shown.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        rlContent.removeAllViews();
        rlContent.addView(view);
    }

    public void setView(View view, int width, int height) {
        setView(view);
        // The size is set after the view is added and replaces whatever params it had.
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    public void setPositiveButton(String text, OnMDCDialogClickListener listener) {
        setButton(tvOk, text, listener);
    }

    public void setNegativeButton(String text, OnMDCDialogClickListener listener) {
        setButton(tvCancel, text, listener);
    }

    private void setButton(final TextView button, String text, final OnMDCDialogClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, so it can still use the dialog before it closes.
                if (listener != null) listener.onClick(MDCDialog.this, button);
                // A button with no listener always closes the dialog, even after
                // setDismissAfterClick(false).
                if (dismissAfterClick || listener == null) dismiss();
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setDismissAfterClick(boolean dismissAfterClick) {
        this.dismissAfterClick = dismissAfterClick;
    }

    public void setDismissDelegate(OnMDCDialogDismissListener delegate) {
        this.dismissDelegate = delegate;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when the dialog is not showing, so a listener's own dismiss followed by the
        // button's causes no second dismissal.
        if (dialog.isShowing()) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
