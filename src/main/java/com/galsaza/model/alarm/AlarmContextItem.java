package com.galsaza.model.alarm;

public class AlarmContextItem {
}
