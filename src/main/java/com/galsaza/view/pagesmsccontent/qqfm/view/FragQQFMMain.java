package com.galsaza.view.pagesmsccontent.qqfm.view;

/**
 * QQ FM's first page: the top level of its categories (category "0"), titled "QQ FM". A category
 * opens its albums, an album its programmes (FragQQFMCategoryList and the pages after it).
 */
public class FragQQFMMain extends FragQQFMCategoryList {

    public FragQQFMMain() {
        setCategoryId("0");
        setCategoryName("QQ FM");
    }
}
