package com.zentalia.lpmsdeezer.bean;

/**
 * The "www" object Deezer sends with an item (its web page). Nothing in the app reads its fields,
 * so none are kept; it is there so the answer parses into DeezerResult.
 */
public class WwwDTO {
}
