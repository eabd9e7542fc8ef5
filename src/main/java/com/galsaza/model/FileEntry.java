/*
 * Mutable record of a file or song's label, size and path, all starting unset.
 */
package com.galsaza.model;

public class FileEntry {
    /**
     * 歌曲或文件名称
     */
    public String label = null;

    /**
     * 大小
     */
    public long size = 0l;

    /**
     * 路径
     */
    public String path = null;
}
