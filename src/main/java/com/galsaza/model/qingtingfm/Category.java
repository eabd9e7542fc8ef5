package com.galsaza.model.qingtingfm;

import com.galsaza.model.qingting.CategoryItem;

/** A QingTing FM category the user keeps among the favourites. */
public class Category extends CategoryItem {
}
