package com.galsaza.model.qobuz.newrelease;

public class QobuzNewReleasesItem {
}
