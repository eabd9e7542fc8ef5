package com.galsaza.action.skin;

/**
 * The skin in use, as WAApplication holds it (field skinManager). The skin's strings, colours,
 * drawables and fonts are looked up through com.skin.SkinUtils and its siblings; no screen reads
 * anything from this holder.
 */
public class SkinManager {
}
