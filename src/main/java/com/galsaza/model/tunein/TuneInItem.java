package com.galsaza.model.tunein;

public class TuneInItem {
}
