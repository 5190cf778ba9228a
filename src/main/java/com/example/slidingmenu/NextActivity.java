/*
 * Declares an Activity with no behaviour of its own.
 */
package com.example.slidingmenu;

import android.app.Activity;

public class NextActivity extends Activity{
}
