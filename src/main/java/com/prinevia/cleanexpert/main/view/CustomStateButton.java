/*
 * A FrameLayout that inflates an image button with a text label and switches both between two
 * looks by an int state. The constructor reads the labels, icons and starting state from the
 * StateButton styleable, applies them through setState, and hands clicks to a
 * StateButtonClickListener. The state field and stateListener are package-visible, so that
 * listener can reach them.
 */
package com.prinevia.cleanexpert.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.d.resources.CircledPickerStyleables;
import com.prinevia.cleanexpert.R;

public class CustomStateButton extends FrameLayout {

    private ImageButton backgroundButton;
    private TextView stateText;
    private Drawable firstIcon;
    private Drawable secondIcon;
    int state;
    StateChangeListener stateListener;
    private String firstLabel;
    private String secondLabel;

    public int getState() {
        return this.state;
    }

    public void setOnStateChangeListener(StateChangeListener l) {
        this.stateListener = l;
    }

    /**
     * Only -1 (first icon and label) and 0 (second icon and label) change the views; any other
     * value is stored but leaves the icon and text as they were.
     */
    public void setState(int state) {
        this.state = state;
        switch (this.state) {
            case -1:
                this.backgroundButton.setImageDrawable(this.firstIcon);
                this.stateText.setText(this.firstLabel);
                break;
            case 0:
                this.backgroundButton.setImageDrawable(this.secondIcon);
                this.stateText.setText(this.secondLabel);
                break;
            default:
                break;
        }
    }

    public CustomStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_state_btn, this);
        this.backgroundButton = (ImageButton) findViewById(R.id.state_btn_bkg);
        this.stateText = (TextView) findViewById(R.id.state_btn_text);
        TypedArray a = context.obtainStyledAttributes(attrs, CircledPickerStyleables.StateButton);
        this.firstLabel = a.getString(CircledPickerStyleables.StateButton_textEnable);
        this.secondLabel = a.getString(CircledPickerStyleables.StateButton_textDisable);
        // Without a state attribute the button starts in state -1.
        this.state = a.getInt(CircledPickerStyleables.StateButton_state, -1);
        this.firstIcon = a.getDrawable(CircledPickerStyleables.StateButton_imgEnable);
        this.secondIcon = a.getDrawable(CircledPickerStyleables.StateButton_imgDisable);
        // Every attribute is read before recycle, because the TypedArray can't be used once it is
        // released.
        a.recycle();
        setState(this.state);
        this.backgroundButton.setOnClickListener(new StateButtonClickListener(this));
    }
}
