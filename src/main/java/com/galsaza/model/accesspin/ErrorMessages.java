package com.galsaza.model.accesspin;

public class ErrorMessages {
}
