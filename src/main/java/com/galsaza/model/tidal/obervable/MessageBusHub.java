package com.galsaza.model.tidal.obervable;

public class MessageBusHub {
}
