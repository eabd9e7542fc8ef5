package com.zentalia.linkplaytuneinsdk.bean;

public class TuneInGenreSearchResult {
}
