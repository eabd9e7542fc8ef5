package com.skin;

/** Skin drawable ids by key. */
public class SkinResIds extends SkinResources {
}
