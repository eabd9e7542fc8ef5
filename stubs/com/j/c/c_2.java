// Stands in for smbj's SMBClient (com.hierynomus.smbj) as the app calls it by its minified name
// com.j.c.c_2; hands on to smbj (com.hierynomus:smbj). a(host) = connect(host),
// then m(auth) = authenticate(auth), then b(shareName) = connectShare(shareName), which gives a
// com.j.c.h.c_2 for a disk share.
package com.j.c;

import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.Share;

import java.io.IOException;

public class c_2 {

    private final SMBClient client = new SMBClient();

    public Connection a(String hostname) throws IOException {
        return new Connection(client.connect(hostname));
    }

    /** A connection to one SMB server. */
    public static final class Connection {
        private final com.hierynomus.smbj.connection.Connection connection;

        Connection(com.hierynomus.smbj.connection.Connection connection) {
            this.connection = connection;
        }

        public Session m(AuthenticationContext authenticationContext) {
            return new Session(connection.authenticate(authenticationContext));
        }
    }

    /** A signed-in session on the server. */
    public static final class Session {
        private final com.hierynomus.smbj.session.Session session;

        Session(com.hierynomus.smbj.session.Session session) {
            this.session = session;
        }

        /** The share of that name: a com.j.c.h.c_2 for a disk share, else smbj's Share. */
        public Object b(String shareName) {
            Share share = session.connectShare(shareName);
            return share instanceof DiskShare ? new com.j.c.h.c_2((DiskShare) share) : share;
        }
    }
}
