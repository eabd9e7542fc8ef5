// Stands in for smbj's DiskShare (com.hierynomus.smbj.share) as the app calls it by its minified
// name com.j.c.h.c_2; hands on to smbj (com.hierynomus:smbj). y(...) = openFile(...), whose
// d() = getInputStream(); v(path, pattern) = list(path, pattern).
package com.j.c.h;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.msfscc.fileinformation.m;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2CreateOptions;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskShare;

import java.io.Closeable;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class c_2 {

    private final DiskShare share;

    public c_2(DiskShare share) {
        this.share = share;
    }

    public OpenFile y(String path, Set<AccessMask> accessMask, Set<FileAttributes> attributes,
                      Set<SMB2ShareAccess> shareAccess, SMB2CreateDisposition createDisposition,
                      Set<SMB2CreateOptions> createOptions) {
        return new OpenFile(share.openFile(path, accessMask, attributes, shareAccess, createDisposition, createOptions));
    }

    /** The entries of a folder whose names match the pattern ("*" for all). */
    public List<m> v(String path, String searchPattern) {
        List<m> entries = new ArrayList<>();
        for (FileIdBothDirectoryInformation info : share.list(path, searchPattern)) {
            entries.add(new m(info));
        }
        return entries;
    }

    /** A file opened on the share. */
    public static final class OpenFile implements Closeable {
        private final com.hierynomus.smbj.share.File file;

        OpenFile(com.hierynomus.smbj.share.File file) {
            this.file = file;
        }

        public InputStream d() {
            return file.getInputStream();
        }

        @Override
        public void close() {
            file.close();
        }
    }
}
