package com.galsaza.model;

public class MenuSlidePLMItem {
}
