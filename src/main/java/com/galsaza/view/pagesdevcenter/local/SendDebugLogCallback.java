package com.galsaza.view.pagesdevcenter.local;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Singleton callback. It casts its argument to List, passes it to
 * SendDebugLogFragment.onFilesSelected, and returns null.
 */
public final class SendDebugLogCallback implements Function1 {

   public static final SendDebugLogCallback INSTANCE = new SendDebugLogCallback();

   private SendDebugLogCallback() {

   }

   @Override
   public final Object invoke(Object files) {
      SendDebugLogFragment.onFilesSelected((List)files);
      return null;
   }
}
