package com.galsaza.model.menubar;

public class MenuBarState {
}
