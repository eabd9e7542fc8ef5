package com.lpms.recycler.config

/** How a page's track rows look: showIndex puts the row's number before the title. */
class ViewConfig(val showIndex: Boolean = false)
