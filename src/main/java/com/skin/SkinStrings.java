package com.skin;

/** SkinUtils' texts under the name some screens use. */
public class SkinStrings extends SkinUtils {
}
