// Stands in for com.blankj.utilcode.util.FileIOUtils as the app calls it by its minified name i;
// hands on to utilcodex (com.blankj:utilcodex).
package com.blankj.utilcode.util;

public final class i {

    private i() {
    }

    /** FileIOUtils.readFile2String(path): the file's text, or null when it can't be read. */
    public static String d(String path) {
        return FileIOUtils.readFile2String(path);
    }
}
