/*
 * A plain holder for one category entry: a numeric id, a name and two cover urls.
 */
package com.galsaza.model.ximalaya_new;

/** A Ximalaya category. */
public class XmlyNewCategoriesListItem extends XmlyNewBaseItem {
    public int id = 0;
    public String category_name = "";
    public String cover_url_small = "";
    public String cover_url_large = "";
}
