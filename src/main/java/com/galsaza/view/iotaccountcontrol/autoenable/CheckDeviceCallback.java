/*
 * Adapts a Kotlin one-argument callback to the congratulations fragment. It keeps the uuid and
 * device given at construction and, when invoked with the check result, passes all three to
 * handleDeviceCheck and returns null.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import com.galsaza.model.DeviceItem;

import kotlin.jvm.functions.Function1;

public final class CheckDeviceCallback implements Function1 {
   public final FragLinkAlexaSkillCongratulations congratulationsFrag;
   public final String uuid;
   public final DeviceItem deviceItem;

   public CheckDeviceCallback(FragLinkAlexaSkillCongratulations congratulationsFrag, String uuid,DeviceItem deviceItem) {
      this.congratulationsFrag = congratulationsFrag;
      this.uuid = uuid;
      this.deviceItem = deviceItem;
   }

   @Override
   public final Object invoke(Object result) {
      congratulationsFrag.handleDeviceCheck(uuid,deviceItem,(Boolean) result);
      return null;
   }
}
