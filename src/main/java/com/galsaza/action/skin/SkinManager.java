package com.galsaza.action.skin;

/**
 * The type of WAApplication's skinManager slot. The skin itself (its colours, images and texts)
 * is read through com.skin.SkinUtils, and a change of skin reaches the pages as a
 * SkinChangeEvent; no caller asks this class for more.
 */
public class SkinManager {
}
