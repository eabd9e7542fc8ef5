package com.zentalia.lpmsrecyclerview.factory;

/**
 * A ViewHolderCreator whose view type lookup is called viewTypeFor.
 */
public interface ViewHolderProvider extends ViewHolderCreator {
    int viewTypeFor(String layoutType);

    @Override
    default int getViewType(String layoutType) {
        return viewTypeFor(layoutType);
    }
}
