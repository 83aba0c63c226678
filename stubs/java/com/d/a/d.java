// Stand-in for a colour picker dialog library (unavailable; kept under the shortened names the code imports).
package com.d.a;

/** Told each colour the user touches. */
public interface d {
    void a(int color);
}
