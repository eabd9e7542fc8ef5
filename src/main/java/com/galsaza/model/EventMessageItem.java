package com.galsaza.model;

public class EventMessageItem {
}
