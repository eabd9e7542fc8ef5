/*
 * Receives a play-more action's boolean result or its failure.
 */
package com.galsaza.view.pagesmsccenter.playmore;

public interface PlayMoreCallback {

      void onResult(boolean success);
      void onError();
}
