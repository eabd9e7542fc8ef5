package com.galsaza.model.qingtingfm;

public class ProgramConverter {
}
