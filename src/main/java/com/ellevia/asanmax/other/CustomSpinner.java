/*
 * Spinner that adds only the Serializable marker and keeps the two-argument constructor that
 * layout inflation calls.
 */
package com.ellevia.asanmax.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.io.Serializable;

public class CustomSpinner extends Spinner implements Serializable{
    public CustomSpinner(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
    }
}
