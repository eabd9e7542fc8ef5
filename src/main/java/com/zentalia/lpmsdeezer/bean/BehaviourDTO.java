package com.zentalia.lpmsdeezer.bean;

/**
 * The "behaviour" object Deezer sends with a list or item. Nothing in the app reads its fields,
 * so none are kept; it is there so the answer parses into DeezerResult and LPDeezerPlayItem.
 */
public class BehaviourDTO {
}
