// Stands in for the "PullToRefreshLayout" library (package com.pulltolist.pulltorefresh), which no
// registry serves: the content view tells the layout when a pull may start.
package com.pulltolist.pulltorefresh.pullableview;

public interface Pullable {
    /** The content is scrolled to its top, so a downward pull refreshes. */
    boolean canPullDown();

    /** The content is scrolled to its end, so an upward pull loads more. */
    boolean canPullUp();
}
