package com.galsaza.model.rightfrag_obervable;

public class MessageObservable {
}
