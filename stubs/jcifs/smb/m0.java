// Stands in for jcifs.smb.SmbSession as the app calls it by its minified name m0; hands on to
// jcifs (jcifs:jcifs). d(address, auth) = SmbSession.logon(address, auth): checks the name and
// password on that server, throwing SmbException when they are refused.
package jcifs.smb;

import jcifs.UniAddress;

public final class m0 {

    private m0() {
    }

    public static void d(UniAddress address, NtlmPasswordAuthentication auth) throws SmbException {
        SmbSession.logon(address, auth);
    }
}
