package com.galsaza.view.pagesdevcenter.local;

import com.galsaza.action.log.FeedbackSender;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Singleton callback. It casts its argument to List (the devices FeedbackUtil found), collects
 * their logs without a callback, as SendDebugLogFragment.collectLogs does with its own lambda,
 * and returns null.
 */
public final class SendDebugLogCallback implements Function1 {

   public static final SendDebugLogCallback INSTANCE = new SendDebugLogCallback();

   private SendDebugLogCallback() {

   }

   @Override
   public final Object invoke(Object files) {
      FeedbackSender.getInstance().collectLogs((List)files, null);
      return null;
   }
}
