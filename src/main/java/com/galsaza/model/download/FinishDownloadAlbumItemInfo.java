package com.galsaza.model.download;

public class FinishDownloadAlbumItemInfo {
}
