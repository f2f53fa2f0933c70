package com.ellevia.asanmax.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A clickable row made of an arrow image followed by the children declared in the layout XML
 * (typically the label). Its state is "open" (true) or "folded" (false): the arrow points up
 * when open and down when folded, and the view and its children are marked activated when open.
 * Every click flips the state, so it follows the section that the click listener shows or hides.
 */
public class ToggleImageLabeledButton extends LinearLayout {

    private ImageView arrow;
    private boolean state;

    public ToggleImageLabeledButton(Context context) {
        super(context);
        init(context);
    }

    public ToggleImageLabeledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        arrow = new ImageView(context);
        addView(arrow, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setState(false);
    }

    public void setState(boolean state) {
        this.state = state;
        arrow.setImageResource(state ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        setActivated(state);
    }

    @Override
    public boolean performClick() {
        setState(!state);
        return super.performClick();
    }
}
