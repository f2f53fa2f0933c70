/*
 * Declares an Activity subclass that adds no fields or methods.
 */
package com.ellevia.asanmax;

import android.app.Activity;

public class ExportActivity extends Activity
{

}
