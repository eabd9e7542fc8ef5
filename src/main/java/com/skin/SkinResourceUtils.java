package com.skin;

/** SkinUtils under the name the play control screen uses. */
public class SkinResourceUtils extends SkinUtils {
}
