package com.galsaza.action.rhapsody;

/**
 * The detail callback the Napster pages implement for one album or post, keyed by its id.
 */
public interface RhapsodyItemCallback<T, K> extends DetailCallback<T, K> {
}
