package com.galsaza.model.messages;

public class ErrorMessages {
}
