package com.ellevia.asanmax.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical stack of sections declared as its children in the layout XML. A section is found by
 * its position: 0 is the first child, 1 the second and so on. The voucher screens use 1 for the
 * items section and 2 for the payment section, each with its own fold title (R.id.foldText).
 */
public class AccordionView extends LinearLayout {

    public AccordionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AccordionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The section at this position, or null when there is none.
     */
    public View getSectionContainerById(int id) {
        return getChildAt(id);
    }
}
