// Stand-in for a colour picker dialog library (unavailable; kept under the shortened names the code imports).
package com.d.a.a;

import android.content.DialogInterface;

/** The positive button's listener: the chosen colour and the colours the picker offered. */
public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
