package com.galsaza.model;

public class GetNetWorkItems {
}
