// Stands in for the "SwipeMenuListView" library (package com.swipemenulistview, baoyongzhang),
// which no registry serves: one button of a row's swipe menu. g = setBackground, k = setWidth,
// i = setTitleColor, j = setTitleSize (sp).
package com.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    final Context context;
    Drawable background;
    int width;
    String title;
    int titleColor;
    int titleSize;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void g(Drawable background) {
        this.background = background;
    }

    public void k(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void i(int color) {
        this.titleColor = color;
    }

    public void j(int size) {
        this.titleSize = size;
    }
}
