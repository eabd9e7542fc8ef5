// Stands in for the Cling UPnP support library's reading of a Browse reply into a BrowseResult
// (org.teleal.cling.support.model.builder.BrowseResultBuilder; a() builds it).
package org.teleal.cling.support.model.builder;

import java.util.Map;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.support.model.BrowseResult;

public class BrowseResultBuilder {

    private final ActionInvocation invocation;

    public BrowseResultBuilder(ActionInvocation invocation) {
        this.invocation = invocation;
    }

    public BrowseResult a() {
        Map<String, Object> out = invocation.i();
        return new BrowseResult(out.get("Result") == null ? "" : out.get("Result").toString(),
                number(out.get("NumberReturned")), number(out.get("TotalMatches")), number(out.get("UpdateID")));
    }

    private static long number(Object value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
