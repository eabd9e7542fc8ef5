package com.galsaza.model;

public class CusDialogProgItem {
}
