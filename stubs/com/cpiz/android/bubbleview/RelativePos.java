// Stands in for the "BubbleView" library (package com.cpiz.android.bubbleview), which no registry
// serves: where a bubble goes relative to its anchor view. f(v) = setVerticalRelate(v).
package com.cpiz.android.bubbleview;

public class RelativePos {

    public static final int CENTER_HORIZONTAL = 0;
    public static final int TO_LEFT_OF = 1;
    public static final int TO_RIGHT_OF = 2;
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 4;

    public static final int CENTER_VERTICAL = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;

    private int horizontalRelate;
    private int verticalRelate;

    public RelativePos(int horizontalRelate, int verticalRelate) {
        this.horizontalRelate = horizontalRelate;
        this.verticalRelate = verticalRelate;
    }

    public int getHorizontalRelate() {
        return horizontalRelate;
    }

    public int getVerticalRelate() {
        return verticalRelate;
    }

    public RelativePos f(int verticalRelate) {
        this.verticalRelate = verticalRelate;
        return this;
    }
}
