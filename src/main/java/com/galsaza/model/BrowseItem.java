package com.galsaza.model;

public class BrowseItem {
}
