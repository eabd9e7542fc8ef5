package com.zentalia.lpmsrecyclerview.factory;

/**
 * The name some pages give ViewHolderCreator: the view type of each layout name and the holder
 * of each view type.
 */
public interface ViewHolderFactory extends ViewHolderCreator {
}
