// Stand-in for a colour picker dialog library (unavailable; kept under the shortened names the code imports).
package com.d.a;

/** The picker; only its wheel kinds are named by the code. */
public class c_2 {
    /** Wheel kinds; this stand-in draws the same swatch grid for each. */
    public enum a {
        FLOWER
    }
}
