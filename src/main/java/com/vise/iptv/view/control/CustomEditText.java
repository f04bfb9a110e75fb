package com.vise.iptv.view.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.vise.iptv.utils.DisplayUtils;

import np.NPFog;

//generating custom EditText with "Clear Button" functionality
public class CustomEditText extends AppCompatAutoCompleteTextView {

    /**
     * Loaded during field initialization, before the constructor body runs. Their bounds are set
     * later in init.
     */
    private Drawable imgCloseButton = getResources().getDrawable(NPFog.d(2107594136));
    private Drawable imgSearchBtn = getResources().getDrawable(NPFog.d(2107593782));
    int width;
    int height;
    int heightIcon;
    boolean bShowSearchBtn;

    public CustomEditText(Context context, int width, int height, boolean bShowSearchBtn, int heightIcon) {
        super(context);
        this.width = width;
        this.height = height;
        this.heightIcon = heightIcon;
        this.bShowSearchBtn = bShowSearchBtn;
        // Sets a plain text input type with the no-suggestions flag.
        this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        init();

    }

    public void handleClearButton() {
        // getCompoundDrawables is ordered left, top, right, bottom. Empty text puts the search
        // icon (when enabled) on the left and clears the right slot. Any other text keeps the left slot and shows
        // the close button on the right.
        if (this.getText().toString().equals("")) {
            // show the search icon and remove the clear button
            this.setCompoundDrawables(bShowSearchBtn ? imgSearchBtn : null, this.getCompoundDrawables()[1],
                    null, this.getCompoundDrawables()[3]);
        } else {
            // add the clear button
            this.setCompoundDrawables(this.getCompoundDrawables()[0],
                    this.getCompoundDrawables()[1], imgCloseButton,
                    this.getCompoundDrawables()[3]);
        }
    }

    void init() {
        // setCompoundDrawables draws nothing without bounds, so both icons get square heightIcon
        // bounds first.
        imgCloseButton.setBounds(0, 0, heightIcon, heightIcon);
        imgSearchBtn.setBounds(0, 0, heightIcon, heightIcon);
        handleClearButton();
        this.setCompoundDrawablePadding(DisplayUtils.dpToPixels(5));
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CustomEditText et = CustomEditText.this;

                if (et.getCompoundDrawables()[2] == null) {
                    return false;
                }
                //only proceed if the action has been released
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // The hit zone starts height/2 left of the right padding. For example, width 400,
                // padding 10 and height 60 give x > 360. Returning false lets normal cursor and
                // focus handling still run.
                if (event.getX() > et.getWidth() - et.getPaddingRight()
                        - height / 2
                        && et.getCompoundDrawables()[2].equals(imgCloseButton)) {
                    et.setText("");
                    et.handleClearButton();
                }
                return false;
            }
        });
    }

    public void showSearchBtn() {
        bShowSearchBtn = true;
        handleClearButton();
    }
}
