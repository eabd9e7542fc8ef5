package com.galsaza.model;

public class SupportSolutionsInfo {
}
