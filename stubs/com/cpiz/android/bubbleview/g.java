// Stands in for the "BubbleView" library (package com.cpiz.android.bubbleview), which no registry
// serves: RelativePos under its minified name g.
package com.cpiz.android.bubbleview;

public class g extends RelativePos {

    public g(int horizontalRelate, int verticalRelate) {
        super(horizontalRelate, verticalRelate);
    }
}
