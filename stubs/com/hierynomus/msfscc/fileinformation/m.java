// Stands in for smbj's FileIdBothDirectoryInformation as the app calls it by its minified name
// m; hands on to it (com.hierynomus:smbj). a() = getFileId(), b() = getFileName(),
// d() = getFileAttributes().
package com.hierynomus.msfscc.fileinformation;

public class m {

    private final FileIdBothDirectoryInformation info;

    public m(FileIdBothDirectoryInformation info) {
        this.info = info;
    }

    public long a() {
        return info.getFileId();
    }

    public String b() {
        return info.getFileName();
    }

    public String getFileName() {
        return info.getFileName();
    }

    public long d() {
        return info.getFileAttributes();
    }
}
