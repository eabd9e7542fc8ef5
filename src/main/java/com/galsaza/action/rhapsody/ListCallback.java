package com.galsaza.action.rhapsody;

/**
 * The list callback of RhapsodyApi; it is a RhapsodyCallback, so the same object can be handed on
 * to the stream API (NapsterApi).
 */
public interface ListCallback<T> extends RhapsodyCallback<T> {
}
