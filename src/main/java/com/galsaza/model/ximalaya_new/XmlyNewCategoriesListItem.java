package com.galsaza.model.ximalaya_new;

public class XmlyNewCategoriesListItem {
}
