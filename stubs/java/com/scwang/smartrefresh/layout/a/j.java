// Stand-in for the pull-to-refresh library's refresh-layout interface (obfuscated name as the
// callers write it).
package com.scwang.smartrefresh.layout.a;

public interface j {

    /** Ends the running refresh after the given delay in milliseconds. */
    j h(int delayed);
}
