/*
 * Keeps a shared playback view, held in the static surface field, inside a small floating overlay
 * window that can be dragged, pinched and tapped. onStartCommand gets the window manager, rebuilds
 * the overlay through allAboutLayout and adds it through moveView; allAboutLayout expects surface
 * to be non-null and calls stopSelf when it is not. One-finger drags move the window, two-finger
 * pinches go through ScaleListener and invalidate to resize it around its centre, and taps on the
 * overlay show or hide a controls view. Leaving the overlay, by the expand control or a
 * "play_new_channel" broadcast, detaches surface, broadcasts "end_of_pip" and starts
 * PlaybackActivity; "end_service" detaches and broadcasts without starting it.
 */
package com.vise.iptv.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iptvplayer.android.R;
import com.vise.iptv.view.PlaybackActivity;

import np.NPFog;

public class PIPService extends Service implements View.OnClickListener {
    String tag = PIPService.class.getName();
    private Context mContext;
    private RelativeLayout mView;
    private WindowManager mWindowManager;
    ScaleGestureDetector mScaleDetector;
    /**
     * mScaleFactor is the size accepted so far, as a multiple of the base size from onCreate;
     * ScaleListener keeps it between 1.0 and 2.0, and mNewScaleFactor holds the value being
     * applied during one scale event.
     */
    private double mScaleFactor = 1.0f;
    private double mNewScaleFactor = 2.0f;
    WindowManager.LayoutParams mWindowsParams;
    public static final String end_service = "end_service";
    /**
     * Registered in onCreate for both "end_service" and "play_new_channel" and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // Detaches surface from the same container allAboutLayout put it in and tells
                // listeners the overlay is done; the overlay window itself is only removed in
                // onDestroy.
                if (action.equals("end_service")) {
                    RelativeLayout tv = mView.findViewById(NPFog.d(2107529030));
                    tv.removeView(surface);
                    Intent myIntent = new Intent("end_of_pip");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(myIntent);
                } else if (action.equals("play_new_channel")) {
                    showFullscreen();
                }
            }
        }
    };
    /**
     * width and height are the overlay's base size from onCreate, and cropLine is that base
     * diagonal, which calculateCoordinate scales.
     */
    int leftMargin;
    int height;
    int width;
    /**
     * This class only reads surface or sets it to null; a non-null value has to be in place before
     * onStartCommand runs.
     */
    public static View surface;
    double cropLine = 0;
    /**
     * Records which flag set editTextReceiveFocus or editTextDontReceiveFocus applied last, so the
     * window layout is updated only when it changes.
     */
    private boolean wasInFocus = true;

    /**
     * Inflates a new overlay on every start and moves surface into it; surface is removed from any
     * current parent first, because a view with a parent cannot be added to another ViewGroup.
     */
    private void allAboutLayout(Intent intent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = (RelativeLayout) inflater.inflate(NPFog.d(2107332039), null);
        if (surface != null) {
            // Turning off click and focus on the video view lets taps and drags reach the
            // overlay's own click and touch listeners.
            surface.setClickable(false);
            surface.setFocusable(false);
            // MATCH_PARENT makes the video follow the container as pinching resizes the window.
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout fl = mView.findViewById(NPFog.d(2107529030));
            if (surface.getParent() instanceof ViewGroup) {
                ((ViewGroup) surface.getParent()).removeView(surface);
            }
            fl.addView(surface, lp1);
        } else {
            stopSelf();
        }

        mView.findViewById(NPFog.d(2107528316)).setOnClickListener(this);
        mView.findViewById(NPFog.d(2107528318)).setOnClickListener(this);
        mView.setOnClickListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View v) {
        // A tap on the overlay shows or hides the controls view; showing schedules runHideControl
        // for 3000 ms later, and hiding cancels that pending hide.
        switch (v.getId()) {
            case R.id.iv_full_screen:
                showFullscreen();
                break;
            case R.id.iv_close:
                Intent intent = new Intent("stop_stream");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            case R.id.rl_container:
                if (mView.findViewById(NPFog.d(2107528359)).getVisibility() == View.VISIBLE) {
                    mView.findViewById(NPFog.d(2107528359)).setVisibility(View.INVISIBLE);
                    handler.removeCallbacks(runHideControl);
                } else {
                    mView.findViewById(NPFog.d(2107528359)).setVisibility(View.VISIBLE);
                    handler.postDelayed(runHideControl, 3000);
                    mWindowManager.updateViewLayout(mView, mWindowsParams);
                }
                break;
        }
    }

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the service, the
     * main thread, where runHideControl may touch views.
     */
    Handler handler = new Handler();
    Runnable runHideControl = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                mView.findViewById(NPFog.d(2107528359)).setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        // The base size is half the shorter screen side at 16:9; for 1080x1920 that gives width
        // 540, height 303 (303.75 truncated) and cropLine about 619.2.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (metrics.widthPixels < metrics.heightPixels) {
            width = (int) (metrics.widthPixels * 0.5f);
            height = (int) (width * 9f / 16f);
        } else {
            width = (int) (metrics.heightPixels * 0.5f);
            height = (int) (width * 9f / 16f);
        }
        leftMargin = 0;

        width = width;

        cropLine = Math.sqrt(width * width + height * height);
        Log.i(tag, "cropLine=" + cropLine);

        Log.i(tag, "width=" + width + " height=" + height);

        // Both registrations use one receiver, and the single unregisterReceiver in onDestroy
        // removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("end_service"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("play_new_channel"));
        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());

    }

    @Override
    public void onDestroy() {
        // surface is detached before the window is removed so the shared view no longer has the
        // overlay as its parent, and then the static reference is cleared.
        if (mView != null) {
            RelativeLayout tv = mView.findViewById(NPFog.d(2107529030));
            tv.removeView(surface);
            mWindowManager.removeView(mView);
        }
        surface = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * The window is placed with BOTTOM|RIGHT gravity, so x and y are offsets from the right and
     * bottom edges; y=100 starts it 100 px above the bottom.
     */
    private void moveView() {
        mContext.getResources().getDisplayMetrics();
        mWindowsParams = new WindowManager.LayoutParams(
                width,
                height,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        mWindowsParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mWindowsParams.y = 100;

        mWindowManager.addView(mView, mWindowsParams);

        mView.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            // startTime is set once when the listener is made, so single-finger touches are
            // ignored only during the first 300 ms after the window is added.
            long startTime = System.currentTimeMillis();


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // Events with two or more pointers go only to the scale detector, so the window is
                // not dragged while pinching.
                if (event.getPointerCount() > 1) {
                    result = mScaleDetector.onTouchEvent(event);
                } else {
                    if ((System.currentTimeMillis() - startTime) <= 300) {
                        return false;
                    }
                    // The touch point is tested against the overlay's screen bounds to choose
                    // between the focusable and not-focusable flag sets.
                    if (isViewInBounds(mView, (int) event.getRawX(), (int) event.getRawY())) {
                        editTextReceiveFocus();
                    } else {
                        editTextDontReceiveFocus();
                    }
                    switch (event.getAction()) {
                        // Returning false lets the view's own touch handling continue, so a tap
                        // still reaches onClick.
                        case MotionEvent.ACTION_DOWN:
                            initialX = mWindowsParams.x;
                            initialY = mWindowsParams.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            return false;
                        case MotionEvent.ACTION_UP:
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            Log.i(tag, "perform movement");
                            // Offsets run from the right and bottom edges, so finger movement is
                            // subtracted; with initialX 200, a 50 px drag to the right gives
                            // x=150, moving the window 50 px closer to the right edge.
                            mWindowsParams.x = initialX - (int) (event.getRawX() - initialTouchX);
                            mWindowsParams.y = initialY - (int) (event.getRawY() - initialTouchY);

                            mWindowManager.updateViewLayout(mView, mWindowsParams);
                            result = true;
                    }
                }

                return result;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (mView != null) {
            mWindowManager.removeView(mView);
        }
        allAboutLayout(intent);
        moveView();
        // Oreo and newer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null) {
            if (intent.getIntExtra("start", 0) == 1) {
                Notification notif = buildForegroundNotification();
                startForeground(12345, notif);
            }
            if (intent.getIntExtra("stop", 0) == 1) {
                stopForeground(true);
                stopSelf();
            }
            return START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Supplies the notification that startForeground needs in onStartCommand.
     */
    private Notification buildForegroundNotification() {
        NotificationCompat.Builder b = new NotificationCompat.Builder(this);

        b.setOngoing(false)
                .setContentTitle(getString(NPFog.d(2105955642)))
                .setContentText("Playing")
                .setSmallIcon(R.mipmap.ic_launcher);
        return (b.build());
    }

    /**
     * Multiplies the detector's factor for this event into the accepted scale and clamps the
     * result to 1.0 to 2.0; for example, 1.5 times 1.5 gives 2.25, which is clamped to 2.0.
     * invalidate must run before mScaleFactor is updated, because it compares the two values.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mNewScaleFactor = detector.getScaleFactor() * mScaleFactor;
            if (mNewScaleFactor > 2.0) {
                mNewScaleFactor = 2.0;
            } else if (mNewScaleFactor < 1.0) {
                mNewScaleFactor = 1.0;
            }
            Log.i("Scale", "mNewScaleFactor=" + mNewScaleFactor);

            invalidate();

            mScaleFactor = mNewScaleFactor;

            return true;
        }
    }

    /**
     * Returns early when clamping left the scale unchanged, for example when the window is already
     * at 2.0 and the fingers keep spreading.
     */
    private void invalidate() {
        if (mNewScaleFactor == mScaleFactor) {
            return;
        }

        double oldX = mWindowsParams.x;
        double oldY = mWindowsParams.y;
        double oldWidth = mWindowsParams.width;
        double oldHeight = mWindowsParams.height;

        double[] coord = calculateCoordinate();

        int newX = (int) coord[0];
        int newY = (int) coord[1];
        int newWidth = (int) coord[2];
        int newHeight = (int) coord[3];
        Log.i("Scale", "newX=" + newX);
        Log.i("Scale", "newY=" + newY);
        Log.i("Scale", "newWidth=" + newWidth);
        Log.i("Scale", "newHeight=" + newHeight);
        mWindowsParams.x = newX;
        mWindowsParams.y = newY;
        mWindowsParams.width = newWidth;
        mWindowsParams.height = newHeight;
        mWindowManager.updateViewLayout(mView, mWindowsParams);

    }

    /**
     * Solves w² + (9w/16)² = L² for the 16:9 width, giving w = sqrt(L²·256/337). Doubling the
     * 619.2 diagonal to 1238.4 gives about 1079 by 607. x and y are then shifted so the centre
     * stays in place: with x=150 and width 540 the centre is 420, so a width of 1079 gives x of
     * about -120.
     */
    private double[] calculateCoordinate() {
        double[] ret = new double[4];
        double oldX = mWindowsParams.x;
        double oldY = mWindowsParams.y;
        double oldWidth = mWindowsParams.width;
        double oldHeight = mWindowsParams.height;
        double oldLine = cropLine;
        double newLine = oldLine * mNewScaleFactor;

        Log.i(tag, "newCropLine=" + newLine);

        double newWidth = Math.sqrt((newLine * newLine * 256) / (256+81));
        double newHeight = newWidth * 9 / 16;
        ret[2] = newWidth;
        ret[3] = newHeight;

        double newCenterX = oldX + oldWidth / 2;
        double newCenterY = oldY + oldHeight / 2;
        ret[0] = newCenterX - newWidth / 2;
        ret[1] = newCenterY - newHeight / 2;
        return ret;

    }

    /**
     * A touch inside the overlay restores the flag set used when the window was created, which
     * lets the window take focus.
     */
    private void editTextReceiveFocus() {
        if (!wasInFocus) {
            mWindowsParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mWindowManager.updateViewLayout(mView, mWindowsParams);
            wasInFocus = true;
        }
    }

    /**
     * A touch outside the overlay makes the window not focusable, so key input goes to the windows
     * beneath it.
     */
    private void editTextDontReceiveFocus() {
        if (wasInFocus) {
            mWindowsParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mWindowManager.updateViewLayout(mView, mWindowsParams);
            wasInFocus = false;
        }
    }

    /**
     * getDrawingRect is in the view's own coordinates, so it is shifted by the view's position on
     * screen before being compared with raw screen coordinates.
     */
    private boolean isViewInBounds(View view, int x, int y) {
        Rect outRect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    /**
     * Called from the expand control and the "play_new_channel" broadcast. FLAG_ACTIVITY_NEW_TASK
     * is needed because the activity is started from a Service context rather than an Activity.
     */
    public void showFullscreen() {
        RelativeLayout tv = mView.findViewById(NPFog.d(2107529030));
        tv.removeView(surface);
        Intent myIntent = new Intent("end_of_pip");
        LocalBroadcastManager.getInstance(this).sendBroadcast(myIntent);
        Intent intent_activity = new Intent(PIPService.this, PlaybackActivity.class);
        intent_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent_activity);
    }
}
