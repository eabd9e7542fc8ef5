package com.skin;

/** Skin drawable ids by key, under the name the Fabriq setup screens use. */
public class ResponseCache extends SkinResources {
}
