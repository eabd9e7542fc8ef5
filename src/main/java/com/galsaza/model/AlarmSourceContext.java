package com.galsaza.model;

public class AlarmSourceContext {
}
