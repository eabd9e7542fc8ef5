package com.galsaza.model.changelog;

public class RootResultItem {
}
