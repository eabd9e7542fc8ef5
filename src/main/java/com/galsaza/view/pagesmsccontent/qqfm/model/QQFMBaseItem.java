package com.galsaza.view.pagesmsccontent.qqfm.model;

/**
 * One entry of a QQ FM list: a category, an album or a show. Each list answer reads its own
 * kind from the API's JSON.
 */
public abstract class QQFMBaseItem {
}
