// Stands in for jcifs.UniAddress as the app calls it by its minified name d.b_2; hands on to
// jcifs (jcifs:jcifs). d(host) = UniAddress.getByName(host).
package d;

import java.net.UnknownHostException;

import jcifs.UniAddress;

public final class b_2 {

    private b_2() {
    }

    public static UniAddress d(String hostname) throws UnknownHostException {
        return UniAddress.getByName(hostname);
    }
}
