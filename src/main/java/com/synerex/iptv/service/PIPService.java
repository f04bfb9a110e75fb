/*
 * Shows a shared video view in a floating overlay window that the user can drag, pinch to resize
 * and tap to reveal controls, and hands playback back to PlaybackActivity on request. Each start
 * command removes any previous overlay and inflates a fresh layout that wraps the static surface
 * view (allAboutLayout). It then adds that layout to WindowManager and wires up touch handling
 * (moveView). Pinch gestures go through ScaleListener to invalidate, which uses
 * calculateCoordinate to resize the window about its centre at 16:9. Local broadcasts arrive
 * through mMessageReceiver and leave as end_of_pip or stop_stream, and each teardown path detaches
 * surface from overlay_container first.
 */
package com.synerex.iptv.service;

import android.annotation.SuppressLint;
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
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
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

import com.synerex.iptv.R;
import com.synerex.iptv.view.PlaybackActivity;

public class PIPService extends Service implements View.OnClickListener {
    /**
     * Action mMessageReceiver listens for; on it the surface is detached and end_of_pip is
     * broadcast, but the overlay window itself stays.
     */
    public static final String end_service = "end_service";
    private WindowManager mWindowManager;
    private RelativeLayout mView;
    /**
     * Video view that allAboutLayout attaches into overlay_container; teardown paths remove it
     * from that container, and onDestroy sets it to null, so a later start finds null and
     * allAboutLayout calls stopSelf.
     */
    public static View surface;

    private Context mContext;
    /**
     * mScaleFactor is the scale already applied to the window and mNewScaleFactor the one asked
     * for by the current pinch; once onScale runs both stay within 1 to 2, where 1 is the base
     * size from onCreate.
     */
    private double mScaleFactor = 1, mNewScaleFactor = 2;
    ScaleGestureDetector mScaleDetector;
    /**
     * Base overlay size in pixels, set once in onCreate; leftMargin is 0, so adding it never
     * widens the window.
     */
    int leftMargin, width, height;
    WindowManager.LayoutParams mWindowsParams;
    String tag = PIPService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Handles the end-of-service and play-new-channel broadcasts.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(end_service)) {
                    // Only the surface is detached here; the window remains until onStartCommand
                    // or onDestroy removes it.
                    RelativeLayout rl_contain = (RelativeLayout) mView.findViewById(R.id.overlay_container);
                    rl_contain.removeView(surface);
                    Intent newIntent = new Intent("end_of_pip");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(newIntent);
                } else if (action.equals("play_new_channel")) {
                    showFullscreen();
                }
            }
        }
    };

    /**
     * Diagonal of the base window in pixels; calculateCoordinate multiplies it by the pinch factor
     * and derives a new 16:9 size from the result.
     */
    double cropLine = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // The width is half the shorter screen side, so the window has the same size in either
        // orientation; e.g. a 1080x1920 screen gives width 540 and height (int) 303.75 = 303.
        if (metrics.widthPixels < metrics.heightPixels) {
            width = (int) (metrics.widthPixels * 0.5f);
            height = (int) (width * 9f / 16f);
        } else {
            width = (int) (metrics.heightPixels * 0.5f);
            height = (int) (width * 9f / 16f);
        }

        leftMargin = 0;
        width += leftMargin;
        // For 540x303 this is sqrt(291600 + 91809) ≈ 619.2.
        cropLine = Math.sqrt(width * width + height * height);
        Log.i(tag, "cropLine=" + cropLine);
        Log.i(tag, "width=" + width + " height=" + height);

        // One receiver is registered for both actions, so the single unregisterReceiver call in
        // onDestroy removes it for both.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(end_service));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("play_new_channel"));

        mScaleDetector = new ScaleGestureDetector(mContext, new ScaleListener());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must be fetched before moveView, which adds the overlay through it.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // A repeat start replaces the overlay: the surface is detached so it can join the newly
        // inflated layout, then the old window is removed.
        if (mView != null) {
            RelativeLayout rl_contain = (RelativeLayout) mView.findViewById(R.id.overlay_container);
            rl_contain.removeView(surface);
            mWindowManager.removeView(mView);
        }
        allAboutLayout(intent);
        moveView();

        // On Android O and later, an extra start=1 promotes the service to foreground and stop=1
        // ends it; both are read after the overlay was rebuilt, and only this branch returns
        // START_STICKY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent != null) {
            int start = intent.getIntExtra("start", 0);
            if (start == 1) {
                Notification notification = buildForegroundNotification();
                startForeground(12345, notification);
            }
            int stop = intent.getIntExtra("stop", 0);
            if (stop == 1) {
                stopForeground(true);
                stopSelf();
            }
            return Service.START_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private Notification buildForegroundNotification() {
        NotificationCompat.Builder b = new NotificationCompat.Builder(this);

        b.setOngoing(false)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Playing")
                .setSmallIcon(R.mipmap.ic_launcher);

        return (b.build());
    }

    @Override
    public void onDestroy() {
        // Same detach-then-remove order as onStartCommand.
        if (mView != null) {
            RelativeLayout rl_contain = (RelativeLayout) mView.findViewById(R.id.overlay_container);
            rl_contain.removeView(surface);
            mWindowManager.removeView(mView);
        }
        surface = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


    /**
     * @return Content[0] = x,
     * Content[1] = y,
     * Content[2] = width
     * Content[3] = height
     */
    private double[] calculateCoordinate() {
        double[] mContent = new double[4];

        double x1 = mWindowsParams.x;
        double y1 = mWindowsParams.y;
        double w1 = mWindowsParams.width;
        double h1 = mWindowsParams.height;
        // (x2, y2) is the window centre; since gravity is BOTTOM|RIGHT, x and y count from the
        // right and bottom edges, and subtracting half the new size below keeps that centre fixed.
        double x2 = x1 + w1 / 2;
        double y2 = y1 + h1 / 2;
        double newCropLine;
        newCropLine = cropLine * mNewScaleFactor;

        Log.i(tag, "newCropLine=" + newCropLine);

        // Solves diagonal² = w² + (9w/16)² = w²·337/256 for w, so the result stays 16:9; e.g.
        // cropLine ≈ 619.2 at factor 2 gives newCropLine ≈ 1238.4, w3 ≈ 1079.4 and h3 ≈ 607.1.
        double w3 = Math.sqrt((newCropLine * newCropLine * 256) / 337);
        double h3 = w3 * 9 / 16;
        mContent[2] = w3;
        mContent[3] = h3;
        mContent[0] = x2 - mContent[2] / 2;
        mContent[1] = y2 - mContent[3] / 2;

        return mContent;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // getScaleFactor is the change since the previous scale event, so multiplying by the
            // stored factor accumulates the pinch; the clamp keeps it between the base size and
            // twice it.
            mNewScaleFactor = detector.getScaleFactor() * mScaleFactor;
            if (mNewScaleFactor > 2) {
                mNewScaleFactor = 2;
            } else if (mNewScaleFactor < 1) {
                mNewScaleFactor = 1;
            }
            Log.i("Scale", "mNewScaleFactor=" + mNewScaleFactor);
            invalidate();
            // Stored only after invalidate, which compares the two factors to skip a relayout when
            // clamping left the scale unchanged.
            mScaleFactor = mNewScaleFactor;
            return true;
        }
    }

    private void invalidate() {
        if(mNewScaleFactor == mScaleFactor){
            return;
        }

        int x1 = mWindowsParams.x;
        int y1 = mWindowsParams.y;
        int w1 = mWindowsParams.width;
        int h1 = mWindowsParams.height;
        double[] content = calculateCoordinate();

        int newX = (int) content[0];
        int newY = (int) content[1];
        int newWidth = (int) content[2];
        int newHeight = (int) content[3];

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

    private void moveView() {
        mContext.getResources().getDisplayMetrics();
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them as ACTION_OUTSIDE.
        mWindowsParams = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_PHONE
                , WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        // With BOTTOM|RIGHT gravity, y = 100 lifts the window 100 px above the bottom edge.
        mWindowsParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mWindowsParams.y = 100;
        mWindowManager.addView(mView, mWindowsParams);


        mView.setOnTouchListener(new View.OnTouchListener() {

            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            // Taken when the listener is created, so single-finger events in the first 300 ms
            // after the overlay appears are ignored.
            long startTime = System.currentTimeMillis();

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = true;
                int count = event.getPointerCount();
                // Two or more pointers feed only the scale detector; the drag and focus handling
                // below runs for single-pointer events.
                if (count > 1) {
                    ret = mScaleDetector.onTouchEvent(event);
                } else {
                    long time = System.currentTimeMillis() - startTime;
                    if (time <= 300) {
                        return false;
                    }

                    // Switches the window's focusability depending on whether the touch lies
                    // inside the overlay; each helper updates flags only when the state changes.
                    boolean isClickedInsideCommentView = isViewInBounds(mView,
                            (int) event.getRawX(), (int) event.getRawY());
                    if (isClickedInsideCommentView) {
                        editTextReceiveFocus();
                    } else {
                        editTextDontReceiveFocus();
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            initialX = mWindowsParams.x;
                            initialY = mWindowsParams.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();
                            // Returning false passes the DOWN to the view's own handling; the
                            // click listener makes mView clickable, so that handling keeps the
                            // gesture, later events still arrive, and a tap can reach onClick.
                            ret = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            //this code is helping the widget to move around the screen with fingers
                            Log.i(tag, "perform movement");
                            // Deltas are subtracted because x and y count from the right and
                            // bottom edges: dragging 50 px right and 20 px down from x=0, y=100
                            // gives x=-50, y=80.
                            mWindowsParams.x = initialX - (int) (event.getRawX() - initialTouchX);
                            mWindowsParams.y = initialY - (int) (event.getRawY() - initialTouchY);
                            mWindowManager.updateViewLayout(mView, mWindowsParams);
                            break;
                        default:
                            ret = false;
                            break;
                    }
                }
                return ret;
            }
        });
    }

    private boolean isViewInBounds(View view, int x, int y) {
        // getDrawingRect is in view-local coordinates, so it is shifted by the on-screen location
        // before being compared with raw event coordinates.
        Rect outRect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    /**
     * Starts true to match moveView's flags, which leave out FLAG_NOT_FOCUSABLE.
     */
    private boolean wasInFocus = true;

    private void editTextReceiveFocus() {
        if (!wasInFocus) {
            // Assigns the whole flags value, restoring the pair moveView sets.
            mWindowsParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mWindowManager.updateViewLayout(mView, mWindowsParams);
            wasInFocus = true;
        }
    }

    private void editTextDontReceiveFocus() {
        if (wasInFocus) {
            // FLAG_NOT_FOCUSABLE stops the overlay taking key input; this also replaces every
            // other flag.
            mWindowsParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            mWindowManager.updateViewLayout(mView, mWindowsParams);
            wasInFocus = false;
        }
    }

    private void allAboutLayout(Intent intent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        // A new layout is inflated on each start; onStartCommand has already removed the previous
        // one from the window.
        mView = (RelativeLayout) inflater.inflate(R.layout.ovelay_window, null);
        if (surface != null) {
            // With the surface neither clickable nor focusable, taps on it go to the overlay's own
            // listeners.
            surface.setClickable(false);
            surface.setFocusable(false);
            RelativeLayout.LayoutParams paramsSurface = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout rl_contain = mView.findViewById(R.id.overlay_container);
            rl_contain.addView(surface, paramsSurface);
        } else {
            stopSelf();
        }

        mView.findViewById(R.id.iv_full_screen).setOnClickListener(this);
        mView.findViewById(R.id.iv_close).setOnClickListener(this);
        // The root's click listener also makes it clickable, which the touch listener in moveView
        // relies on.
        mView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_full_screen) {
            showFullscreen();
        } else if (id == R.id.iv_close) {
            Intent newIntent = new Intent("stop_stream");
            LocalBroadcastManager.getInstance(this).sendBroadcast(newIntent);
        } else if (id == R.id.rl_container) {
            if (mView.findViewById(R.id.ll_control).getVisibility() == View.VISIBLE) {
                mView.findViewById(R.id.ll_control).setVisibility(View.INVISIBLE);
                handler.removeCallbacks(runHideControl);
            } else {
                mView.findViewById(R.id.ll_control).setVisibility(View.VISIBLE);
                handler.postDelayed(runHideControl, 3000L);
                mWindowManager.updateViewLayout(mView, mWindowsParams);
            }
        }
    }

    /**
     * Created on the thread that builds the service, so runHideControl runs on the same thread as
     * the other view code.
     */
    Handler handler = new Handler();
    Runnable runHideControl = new Runnable() {
        @Override
        public void run() {
            // The hide fires after a delay, so the view is checked first.
            if (mView != null) {
                mView.findViewById(R.id.ll_control).setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Reached from the full-screen button and the play_new_channel broadcast; the overlay window
     * remains until the service restarts or is destroyed.
     */
    public void showFullscreen() {
        RelativeLayout rl_contain = (RelativeLayout) mView.findViewById(R.id.overlay_container);
        rl_contain.removeView(surface);
        Intent newIntent = new Intent("end_of_pip");
        LocalBroadcastManager.getInstance(PIPService.this).sendBroadcast(newIntent);
        Intent intent = new Intent(PIPService.this, PlaybackActivity.class);
        // NEW_TASK is required to start an activity from a Service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
