package com.galsaza.model.qobuz;

public class QobuzSlideMenuItem {
}
