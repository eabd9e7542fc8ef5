package com.galsaza.model.qobuz.observable;

public class DataItem {
}
