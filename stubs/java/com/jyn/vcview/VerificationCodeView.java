/*
 * Builds a fixed row of LENGTH one-digit number boxes and ignores any size or style in attrs. Each
 * edit runs changed, which moves the focus to the next box when one is filled, joins the text of
 * all boxes and reports it, then also calls onComplete once every box holds a digit.
 */
package com.jyn.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Replacement for VerificationCodeView (not served): a row of one-digit boxes; typing fills them in turn,
 * and once all are filled the listener gets the code. The length is that of the backend's SMS codes.
 */
public class VerificationCodeView extends LinearLayout {
    public static final int LENGTH = 4;
    private final EditText[] boxes = new EditText[LENGTH];
    private OnCodeFinishListener listener;

    public interface OnCodeFinishListener {
        void onTextChange(android.view.View view, String content);

        void onComplete(android.view.View view, String content);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            final int index = i;
            boxes[i] = new EditText(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            boxes[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            boxes[i].addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    changed(index, s.length() > 0);
                }
            });
            addView(boxes[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    /** Clears every box and puts the cursor back in the first. */
    public void setEmpty() {
        for (int i = LENGTH - 1; i >= 0; i--) {
            boxes[i].setText("");
        }
        boxes[0].requestFocus();
    }

    private void changed(int index, boolean filled) {
        if (filled && index + 1 < LENGTH) {
            boxes[index + 1].requestFocus();
        }
        StringBuilder code = new StringBuilder();
        for (EditText box : boxes) {
            code.append(box.getText());
        }
        if (listener != null) {
            listener.onTextChange(this, code.toString());
            if (filled && code.length() == LENGTH) {
                listener.onComplete(this, code.toString());
            }
        }
    }
}
