package com.galsaza.model.alexa;

public class AwsSigningInterceptor {
}
