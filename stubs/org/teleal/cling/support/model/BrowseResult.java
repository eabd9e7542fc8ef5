// Stands in for org.teleal.cling.support.model.BrowseResult of the Cling UPnP support library
// (minified members: a() the update id, b() the number returned, c() the DIDL result, d() the
// total matches).
package org.teleal.cling.support.model;

public class BrowseResult {

    private final String result;

    private final long count;

    private final long totalMatches;

    private final long containerUpdateId;

    public BrowseResult(String result, long count, long totalMatches, long containerUpdateId) {
        this.result = result;
        this.count = count;
        this.totalMatches = totalMatches;
        this.containerUpdateId = containerUpdateId;
    }

    public long a() {
        return containerUpdateId;
    }

    public long b() {
        return count;
    }

    public String c() {
        return result;
    }

    public long d() {
        return totalMatches;
    }
}
