// Stand-in for the pull-to-refresh library's refresh listener (obfuscated name as the callers
// write it).
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.j;

public interface d {

    /** Called when the user has pulled the content down far enough and let go. */
    void a(j refreshLayout);
}
