// Stand-in for a colour picker dialog library (unavailable; kept under the shortened names the code imports).
package com.d.a;

/** Told each colour the user selects. */
public interface e {
    void a(int color);
}
