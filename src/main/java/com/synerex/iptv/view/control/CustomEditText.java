/*
 * Autocomplete text field that shows a search icon on the left while empty and a close icon on the
 * right once it holds text. The icons change only when handleClearButton runs, which happens at
 * construction and after a clear. A touch listener turns a finger lift near the right edge into a
 * clear while the close icon is shown.
 */
package com.synerex.iptv.view.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

import com.synerex.iptv.R;
import com.synerex.iptv.utils.DisplayUtils;

public class CustomEditText extends AppCompatAutoCompleteTextView {
    private Drawable imgCloseButton = getResources().getDrawable(R.drawable.btn_close);
    private Drawable imgSearchBtn = getResources().getDrawable(R.drawable.ic_btn_search);
    boolean bShowSearchBtn = false;
    int width, height, heightIcon;

    public CustomEditText(Context context, int width, int height, boolean addSearchBtn, int sizeOfSearch) {
        super(context);
        this.width = width;
        this.height = height;
        // Side length in pixels for both icons.
        heightIcon= sizeOfSearch;
        bShowSearchBtn = addSearchBtn;
        this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        init();
    }

    public void showSearchBtn() {
        bShowSearchBtn = true;
    }

    void init() {
        // setCompoundDrawables uses each drawable's own bounds, so both icons are sized here to a
        // heightIcon square before use.
        imgCloseButton.setBounds(0, 0, heightIcon, heightIcon);
        imgSearchBtn.setBounds(0, 0, heightIcon, heightIcon);
        handleClearButton();
        this.setCompoundDrawablePadding(DisplayUtils.dpToPixels(5));
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final CustomEditText myEditText = CustomEditText.this;
                // Index 2 is the right drawable; with none shown there is nothing to tap.
                if (myEditText.getCompoundDrawables()[2] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // a tap on the close icon at the right edge clears the text
                if (event.getX() > myEditText.getWidth()
                        - myEditText.getPaddingRight() - height / 2) {
                    // The hit zone uses the constructor's height: with width 600, right padding 20
                    // and height 80, a lift past x 540 counts. This check compares with the same
                    // Drawable instance that handleClearButton sets.
                    if (myEditText.getCompoundDrawables()[2].equals(imgCloseButton)) {
                        myEditText.setText("");
                        handleClearButton();
                    }
                }
                // Always false, so normal touch handling such as cursor placement still runs.
                return false;
            }
        });
    }

    public void handleClearButton() {
        // When empty, the search icon goes left and the right slot is cleared. Otherwise the left
        // slot keeps what it has and the close icon fills the right; the top and bottom slots
        // always stay as they are.
        if (this.getText().toString().equals("")) {
            this.setCompoundDrawables(imgSearchBtn, this.getCompoundDrawables()[1],
                    null, this.getCompoundDrawables()[3]);
        } else {
            this.setCompoundDrawables(this.getCompoundDrawables()[0],
                    this.getCompoundDrawables()[1], imgCloseButton,
                    this.getCompoundDrawables()[3]);
        }
    }
}
