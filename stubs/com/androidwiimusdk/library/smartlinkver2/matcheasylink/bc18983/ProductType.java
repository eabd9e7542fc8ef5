// Part of the smart link SDK stand-in (see SmartLinkManager): the product family being set up.
package com.androidwiimusdk.library.smartlinkver2.matcheasylink.bc18983;

public enum ProductType {
    MAINMUZO,
    ALIBABA
}
