/*
 * Adds to the base fragment a public doSort hook whose body does nothing.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

public class FragQobuzSortBase extends FragQobuzBase {
	public void doSort() {

	}
}
