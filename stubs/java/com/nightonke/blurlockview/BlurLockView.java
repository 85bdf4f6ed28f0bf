/*
 * A PIN pad drawn with plain views and no blur, unlike the library, whose lock view blurs what
 * lies behind it; each digit press goes to onDigit, which reports the input so far and, at four
 * digits, clears the pad and reports a match or a miss.
 */
package com.nightonke.blurlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the BlurLockView library (com.nightonke.blurlockview), which is not served here.
 * A 4-digit PIN pad built in code: a title, a row of dots for what was typed, digit buttons 0-9
 * (each showing its digit), a left and a right button (the right one clears the input).
 */
public class BlurLockView extends LinearLayout {

    /**
     * Fixed here, so input is judged after four digits whatever password setCorrectPassword was
     * given; a longer or shorter correct password is always reported through b.
     */
    private static final int LENGTH = 4;

    /** Password input listener: a(input) correct, b(input) incorrect, c(input) each input. */
    public interface a {
        void a(String password);

        void b(String password);

        void c(String input);
    }

    /** Left button listener. */
    public interface b {
        void b();
    }

    private a passwordListener;
    private b leftButtonListener;
    private com.nightonke.blurlockview.b type = com.nightonke.blurlockview.b.NUMBER;
    private String correctPassword;
    private String input = "";
    private TextView title;
    private TextView dots;
    private Button leftButton;
    private Button rightButton;

    public BlurLockView(Context context) {
        this(context, null);
    }

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        addView(title);
        dots = new TextView(context);
        dots.setGravity(Gravity.CENTER);
        dots.setTextColor(Color.WHITE);
        dots.setTextSize(28);
        addView(dots);
        LinearLayout row = null;
        for (int i = 1; i <= 9; i++) {
            if (row == null || row.getChildCount() == 3) {
                row = newRow();
            }
            row.addView(newDigitButton(String.valueOf(i)));
        }
        row = newRow();
        leftButton = new Button(context);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftButtonListener != null) {
                    leftButtonListener.b();
                }
            }
        });
        row.addView(leftButton);
        row.addView(newDigitButton("0"));
        rightButton = new Button(context);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
            }
        });
        row.addView(rightButton);
        clearInput();
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        addView(row);
        return row;
    }

    private Button newDigitButton(final String digit) {
        Button button = new Button(getContext());
        button.setText(digit);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDigit(digit);
            }
        });
        return button;
    }

    private void onDigit(String digit) {
        input += digit;
        showDots();
        if (passwordListener != null) {
            passwordListener.c(input);
        }
        if (input.length() < LENGTH) {
            return;
        }
        String typed = input;
        clearInput();
        if (passwordListener != null) {
            if (typed.equals(correctPassword)) {
                passwordListener.a(typed);
            } else {
                passwordListener.b(typed);
            }
        }
    }

    private void clearInput() {
        input = "";
        showDots();
    }

    private void showDots() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            text.append(i < input.length() ? '\u25CF' : '\u25CB');
        }
        dots.setText(text);
    }

    public void setOnPasswordInputListener(a listener) {
        passwordListener = listener;
    }

    public void setOnLeftButtonClickListener(b listener) {
        leftButtonListener = listener;
    }

    /** Sets the pad type and clears the input. */
    public void a(com.nightonke.blurlockview.b type, boolean animate) {
        this.type = type;
        clearInput();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setCorrectPassword(String password) {
        correctPassword = password;
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
        clearInput();
    }

    /** An empty text hides the left button; its cell stays, so the pad keeps its grid. */
    public void setLeftButton(String text) {
        leftButton.setText(text);
        leftButton.setVisibility(text.isEmpty() ? INVISIBLE : VISIBLE);
    }
}
