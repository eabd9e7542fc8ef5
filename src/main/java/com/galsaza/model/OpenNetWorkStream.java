package com.galsaza.model;

public class OpenNetWorkStream {
}
