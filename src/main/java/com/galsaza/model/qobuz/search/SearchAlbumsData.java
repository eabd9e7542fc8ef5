package com.galsaza.model.qobuz.search;

public class SearchAlbumsData {
}
