/*
 * Holds typed references to the child views of the frag_audio_output layout, whose root is a
 * ScrollView. An instance comes either from inflate, which inflates the layout, optionally adds it
 * to a parent and then hands it to bind, or from bind on a view that is already inflated. bind
 * looks up every child by id in a fixed order and passes them to the private constructor, so an
 * instance only exists when all 29 lookups succeeded and every public field is non-null. The
 * included vheader view is wrapped in its own ItemNavigationBarMuzo2Binding rather than stored as
 * a plain View. getRoot hands the ScrollView to whatever displays the layout.
 */
package com.galsaza.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;
import com.galsaza.view.pagesdevcenter.airplay.view.AirplayOutputItemView;
import com.galsaza.view.pagesdevcenter.audioinput.digitalfilter.ui.view.AudioInputCommonItemView;

public final class FragAudioOutputBinding implements ViewBinding {
   /**
    * Private, and reachable only through getRoot; it is the same object that was passed to bind,
    * narrowed to ScrollView there.
    */
   private final ScrollView rootView;

   /**
    * Same view type as dlnaUpnpContainer; the two are told apart only by their ids in the layout.
    */
   public final AirplayOutputItemView airplayContainer;

   public final RelativeLayout auxoutLayout;

   public final RelativeLayout bluetoothLayout;

   public final RelativeLayout coaxLayout;

   public final AudioInputCommonItemView digitalFilterType;

   public final AirplayOutputItemView dlnaUpnpContainer;

   /**
    * Each ImageView here is stored as found; this class sets no image or visibility on it, so any
    * selection state is up to the caller.
    */
   public final ImageView ivChooseAuxout;

   public final ImageView ivChooseBluetooth;

   public final ImageView ivChooseCoax;

   public final ImageView ivChoosePhoneJack;

   public final ImageView ivChooseSpdif;

   public final TextView layout4Tv4;

   public final TextView layout5Tv5;

   public final LinearLayout llSpdifdelay;

   public final RelativeLayout phoneJackLayout;

   /**
    * Held as a plain SeekBar; this class sets no range, progress or listener on it.
    */
   public final SeekBar sbSpdifDelay;

   public final RelativeLayout spdifLayout;

   public final TextView tv1;

   public final TextView tv2;

   public final TextView tv3;

   public final TextView tvDelayValue;

   public final TextView tvLab;

   public final TextView tvSeekMax;

   public final TextView tvSeekMin;

   public final TextView tvTips;

   /**
    * Holds a nested binding instead of the included view itself, so the header's own children are
    * reached through this field rather than through the fields of this class.
    */
   public final ItemNavigationBarMuzo2Binding vheader;

   public final TextView vtips;

   public final TextView vtv4;

   public final TextView vtv5;

   /**
    * Private, so bind is the only way in; it does no null checks of its own because bind has
    * already checked every argument before calling it.
    */
   private FragAudioOutputBinding(ScrollView rootView, AirplayOutputItemView airplayContainer, RelativeLayout auxoutLayout, RelativeLayout bluetoothLayout, RelativeLayout coaxLayout, AudioInputCommonItemView digitalFilterType, AirplayOutputItemView dlnaUpnpContainer, ImageView ivChooseAuxout, ImageView ivChooseBluetooth, ImageView ivChooseCoax, ImageView ivChoosePhoneJack, ImageView ivChooseSpdif, TextView layout4Tv4, TextView layout5Tv5, LinearLayout llSpdifdelay, RelativeLayout phoneJackLayout, SeekBar sbSpdifDelay, RelativeLayout spdifLayout, TextView tv1, TextView tv2, TextView tv3, TextView tvDelayValue, TextView tvLab, TextView tvSeekMax, TextView tvSeekMin, TextView tvTips, ItemNavigationBarMuzo2Binding vheader, TextView vtips, TextView vtv4, TextView vtv5) {
      this.rootView = rootView;
      this.airplayContainer = airplayContainer;
      this.auxoutLayout = auxoutLayout;
      this.bluetoothLayout = bluetoothLayout;
      this.coaxLayout = coaxLayout;
      this.digitalFilterType = digitalFilterType;
      this.dlnaUpnpContainer = dlnaUpnpContainer;
      this.ivChooseAuxout = ivChooseAuxout;
      this.ivChooseBluetooth = ivChooseBluetooth;
      this.ivChooseCoax = ivChooseCoax;
      this.ivChoosePhoneJack = ivChoosePhoneJack;
      this.ivChooseSpdif = ivChooseSpdif;
      this.layout4Tv4 = layout4Tv4;
      this.layout5Tv5 = layout5Tv5;
      this.llSpdifdelay = llSpdifdelay;
      this.phoneJackLayout = phoneJackLayout;
      this.sbSpdifDelay = sbSpdifDelay;
      this.spdifLayout = spdifLayout;
      this.tv1 = tv1;
      this.tv2 = tv2;
      this.tv3 = tv3;
      this.tvDelayValue = tvDelayValue;
      this.tvLab = tvLab;
      this.tvSeekMax = tvSeekMax;
      this.tvSeekMin = tvSeekMin;
      this.tvTips = tvTips;
      this.vheader = vheader;
      this.vtips = vtips;
      this.vtv4 = vtv4;
      this.vtv5 = vtv5;
   }

   /**
    * Requires rootView to be the root of this layout, or at least a ScrollView that contains every
    * listed id, because findViewById searches rootView and its descendants. If any id is absent,
    * the lookups stop at that id and a NullPointerException is thrown; if all are found but
    * rootView is not a ScrollView, the cast in the return fails with a ClassCastException instead.
    */
   public static FragAudioOutputBinding bind(View rootView) {
      // Looks up every required child view; the first missing one is reported by its resource name.
      int id;
      // Every failed null check drops out of the nested ifs to the end of this labelled block and
      // reaches the throw below, with id still holding the identifier whose lookup returned null.
      missingId: {
         // id is assigned before each lookup so that it always names the view being searched for;
         // for example, if auxout_layout is missing, id is left at R.id.auxout_layout when the
         // check after that lookup fails, and that name is the one reported.
         id = R.id.airplayContainer;
         // Lookups run in this fixed order and stop at the first failure, so when several views
         // are missing only the earliest one in this sequence appears in the message.
         AirplayOutputItemView airplayContainer = rootView.findViewById(R.id.airplayContainer);
         if (airplayContainer != null) {
            id = R.id.auxout_layout;
            RelativeLayout auxoutLayout = rootView.findViewById(R.id.auxout_layout);
            if (auxoutLayout != null) {
               id = R.id.bluetooth_layout;
               RelativeLayout bluetoothLayout = rootView.findViewById(R.id.bluetooth_layout);
               if (bluetoothLayout != null) {
                  id = R.id.coax_layout;
                  RelativeLayout coaxLayout = rootView.findViewById(R.id.coax_layout);
                  if (coaxLayout != null) {
                     id = R.id.digitalFilterType;
                     AudioInputCommonItemView digitalFilterType = rootView.findViewById(R.id.digitalFilterType);
                     if (digitalFilterType != null) {
                        id = R.id.dlnaUpnpContainer;
                        AirplayOutputItemView dlnaUpnpContainer = rootView.findViewById(R.id.dlnaUpnpContainer);
                        if (dlnaUpnpContainer != null) {
                           id = R.id.iv_choose_auxout;
                           ImageView ivChooseAuxout = rootView.findViewById(R.id.iv_choose_auxout);
                           if (ivChooseAuxout != null) {
                              id = R.id.iv_choose_bluetooth;
                              ImageView ivChooseBluetooth = rootView.findViewById(R.id.iv_choose_bluetooth);
                              if (ivChooseBluetooth != null) {
                                 id = R.id.iv_choose_coax;
                                 ImageView ivChooseCoax = rootView.findViewById(R.id.iv_choose_coax);
                                 if (ivChooseCoax != null) {
                                    id = R.id.iv_choose_phone_jack;
                                    ImageView ivChoosePhoneJack = rootView.findViewById(R.id.iv_choose_phone_jack);
                                    if (ivChoosePhoneJack != null) {
                                       id = R.id.iv_choose_spdif;
                                       ImageView ivChooseSpdif = rootView.findViewById(R.id.iv_choose_spdif);
                                       if (ivChooseSpdif != null) {
                                          id = R.id.layout4_tv4;
                                          TextView layout4Tv4 = rootView.findViewById(R.id.layout4_tv4);
                                          if (layout4Tv4 != null) {
                                             id = R.id.layout5_tv5;
                                             TextView layout5Tv5 = rootView.findViewById(R.id.layout5_tv5);
                                             if (layout5Tv5 != null) {
                                                id = R.id.ll_spdifdelay;
                                                LinearLayout llSpdifdelay = rootView.findViewById(R.id.ll_spdifdelay);
                                                if (llSpdifdelay != null) {
                                                   id = R.id.phone_jack_layout;
                                                   RelativeLayout phoneJackLayout = rootView.findViewById(R.id.phone_jack_layout);
                                                   if (phoneJackLayout != null) {
                                                      id = R.id.sb_spdif_delay;
                                                      SeekBar sbSpdifDelay = rootView.findViewById(R.id.sb_spdif_delay);
                                                      if (sbSpdifDelay != null) {
                                                         id = R.id.spdif_layout;
                                                         RelativeLayout spdifLayout = rootView.findViewById(R.id.spdif_layout);
                                                         if (spdifLayout != null) {
                                                            id = R.id.tv1;
                                                            TextView tv1 = rootView.findViewById(R.id.tv1);
                                                            if (tv1 != null) {
                                                               id = R.id.tv2;
                                                               TextView tv2 = rootView.findViewById(R.id.tv2);
                                                               if (tv2 != null) {
                                                                  id = R.id.tv3;
                                                                  TextView tv3 = rootView.findViewById(R.id.tv3);
                                                                  if (tv3 != null) {
                                                                     id = R.id.tv_delay_value;
                                                                     TextView tvDelayValue = rootView.findViewById(R.id.tv_delay_value);
                                                                     if (tvDelayValue != null) {
                                                                        id = R.id.tv_lab;
                                                                        TextView tvLab = rootView.findViewById(R.id.tv_lab);
                                                                        if (tvLab != null) {
                                                                           id = R.id.tv_seek_max;
                                                                           TextView tvSeekMax = rootView.findViewById(R.id.tv_seek_max);
                                                                           if (tvSeekMax != null) {
                                                                              id = R.id.tv_seek_min;
                                                                              TextView tvSeekMin = rootView.findViewById(R.id.tv_seek_min);
                                                                              if (tvSeekMin != null) {
                                                                                 id = R.id.tv_tips;
                                                                                 TextView tvTips = rootView.findViewById(R.id.tv_tips);
                                                                                 if (tvTips != null) {
                                                                                    id = R.id.vheader;
                                                                                    // Fetched as a plain View because it is an included
                                                                                    // layout; its children are resolved by the nested
                                                                                    // binding on the next line rather than by this
                                                                                    // method.
                                                                                    View vheader = rootView.findViewById(R.id.vheader);
                                                                                    if (vheader != null) {
                                                                                       // This nested bind runs before vtips, vtv4 and vtv5
                                                                                       // are checked, so it is done even if one of those
                                                                                       // later lookups fails and this method then throws.
                                                                                       ItemNavigationBarMuzo2Binding binding_vheader = ItemNavigationBarMuzo2Binding.bind(vheader);
                                                                                       id = R.id.vtips;
                                                                                       TextView vtips = rootView.findViewById(R.id.vtips);
                                                                                       if (vtips != null) {
                                                                                          id = R.id.vtv4;
                                                                                          TextView vtv4 = rootView.findViewById(R.id.vtv4);
                                                                                          if (vtv4 != null) {
                                                                                             id = R.id.vtv5;
                                                                                             TextView vtv5 = rootView.findViewById(R.id.vtv5);
                                                                                             if (vtv5 != null) {
                                                                                                // Reached only when all 29 lookups returned
                                                                                                // non-null; the cast to ScrollView comes last, after
                                                                                                // every child has been found.
                                                                                                return new FragAudioOutputBinding((ScrollView) rootView, airplayContainer, auxoutLayout, bluetoothLayout, coaxLayout, digitalFilterType, dlnaUpnpContainer, ivChooseAuxout, ivChooseBluetooth, ivChooseCoax, ivChoosePhoneJack, ivChooseSpdif, layout4Tv4, layout5Tv5, llSpdifdelay, phoneJackLayout, sbSpdifDelay, spdifLayout, tv1, tv2, tv3, tvDelayValue, tvLab, tvSeekMax, tvSeekMin, tvTips, binding_vheader, vtips, vtv4, vtv5);
                                                                                             }
                                                                                          }
                                                                                       }
                                                                                    }
                                                                                 }
                                                                              }
                                                                           }
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // getResourceName returns the id's full name in the package:type/entry form, so the message
      // names the missing view instead of printing a bare integer.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
   }

   /**
    * With no parent, the root's layout parameters from the XML are not resolved against a
    * container and the view is left unattached; the caller must add getRoot to a hierarchy itself.
    */
   public static FragAudioOutputBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * When attachToParent is true, parent must be non-null, or the addView call throws a
    * NullPointerException; when it is false, parent may be null and is used only by LayoutInflater
    * to build layout parameters.
    */
   public static FragAudioOutputBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
      // attachToRoot is passed as false even when attaching is wanted, so that LayoutInflater
      // returns the layout's own root rather than the parent; bind depends on that, since it casts
      // its argument to ScrollView.
      View root = inflater.inflate(R.layout.frag_audio_output, parent, false);
      if (attachToParent) {
         // Attaches the root explicitly; doing so before bind makes no difference to the lookups,
         // which search only inside root.
         parent.addView(root);
      }
      // Any missing child makes inflate throw from bind; after attachToParent was true the view
      // has by then already been added to parent.
      return bind(root);
   }

   @Override
   public ScrollView getRoot() {
      return rootView;
   }
}
