/*
 * Holds typed references to the views of the frag_audio_setting layout, so callers can reach each
 * widget as a field instead of searching the view tree every time. Control runs one way: either
 * inflate overload turns the layout resource into a view tree, then bind walks that tree once,
 * looks up each required id in a fixed order and casts every hit to its declared widget type. Only
 * when all of those lookups return non-null does bind call the private constructor, which copies
 * the found views into final fields. A missing id stops the walk at that point and raises a
 * NullPointerException naming the id, so no partly filled binding is ever returned. The header
 * area is not stored as a raw view but wrapped in its own ItemNavigationBarMuzo2Binding.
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vifa.home.R;

/**
 * Implements ViewBinding so generic code can ask for the root without knowing this concrete
 * layout. The class is final and its constructor private, so the static inflate and bind factories
 * below are the only way to get an instance, and every instance has passed bind's checks.
 */
public final class FragAudioSettingBinding implements ViewBinding {
    /**
     * Kept private and typed as ScrollView. bind casts the view it was given to this type, so the
     * top element of the layout resource has to be a ScrollView for binding to succeed; callers
     * see it only through getRoot.
     */
    private final ScrollView rootView;
    /**
     * Every public field below is final and set once in the constructor, so a binding always
     * points at the same views. Holding the binding also keeps every referenced view reachable for
     * as long as the binding itself is reachable. coaxRateBit is the very first id bind searches
     * for, so when it is absent the error names it before any other view.
     */
    public final TextView coaxRateBit;
    /**
     * ivDownVolumeBalance and ivUpVolumeBalance are ImageViews found under iv_down_volume_balance
     * and iv_up_volume_balance. This class attaches no click handling or images to them; any
     * behaviour comes from the code holding the binding.
     */
    public final ImageView ivDownVolumeBalance;
    public final ImageView ivUpVolumeBalance;
    /**
     * llFadeFeature, llFixedOutput and llVolumeBalance are LinearLayout containers, so a caller
     * can change the visibility of a whole group through one field instead of touching each child
     * field.
     */
    public final LinearLayout llFadeFeature;
    public final LinearLayout llFixedOutput;
    public final LinearLayout llVolumeBalance;
    /**
     * Filled from R.id.onOff. The constructor receives it as onOffSwitch, so the parameter name
     * and the field name differ while holding the same Switch.
     */
    public final Switch onOff;
    /**
     * Filled from R.id.onOff_mono and passed to the constructor as onOffMonoSwitch.
     */
    public final Switch onOffMono;
    /**
     * spdifRateBit is looked up right after the two on/off switches, whereas coaxRateBit is the
     * first lookup of all; both are plain TextViews with no text set by this class.
     */
    public final TextView spdifRateBit;
    /**
     * swCrossfadeSwitch and swFixedOutputSwitch are the remaining Switch fields; together with
     * onOff and onOffMono they make up the four Switch widgets this binding requires.
     */
    public final Switch swCrossfadeSwitch;
    public final Switch swFixedOutputSwitch;
    public final TextView tvBalanceDes;
    public final TextView tvCrossfadeDescription;
    public final TextView tvCrossfadeLabel;
    public final TextView tvDesc1;
    public final TextView tvDesc2;
    public final TextView tvDescMono;
    public final TextView tvFixedOutputDescription;
    public final TextView tvFixedOutputLabel;
    public final TextView tvLab1;
    public final TextView tvLabMono;
    /**
     * tvLevelDefault, tvLevelMax and tvLevelMin are plain TextViews. Nothing in this class links
     * them to vseekVolumeBalance, so any agreement between the shown levels and the SeekBar's
     * range has to be kept by the caller.
     */
    public final TextView tvLevelDefault;
    public final TextView tvLevelMax;
    public final TextView tvLevelMin;
    /**
     * tvMore1 to tvMore6 line up by number with vmore1 to vmore6, vtxt1 to vtxt6 and vlayout1 to
     * vlayout6 only through their names; the binding keeps every one of them as an independent
     * field with no grouping or indexing.
     */
    public final TextView tvMore1;
    public final TextView tvMore2;
    public final TextView tvMore3;
    public final TextView tvMore4;
    public final TextView tvMore5;
    public final TextView tvMore6;
    /**
     * tvMoreAudioChannel closes the tv_more series; the same audio channel suffix recurs for
     * vlayoutAudioChannel, vmoreAudioChannel and vtxtAudioChannel, each of which is also required.
     */
    public final TextView tvMoreAudioChannel;
    public final TextView tvVolumeBalanceLab;
    public final TextView tvVolumeBalanceReset;
    public final TextView tvVolumeBalanceValue;
    /**
     * vgroup1 is a LinearLayout looked up just before the header, and vlayout a LinearLayout
     * looked up just after it.
     */
    public final LinearLayout vgroup1;
    /**
     * Unlike the other fields this holds a nested binding rather than a view: bind passes the view
     * found under R.id.vheader to ItemNavigationBarMuzo2Binding.bind and stores whatever object
     * that call returns.
     */
    public final ItemNavigationBarMuzo2Binding vheader;
    public final LinearLayout vlayout;
    /**
     * vlayout1 to vlayout6 and vlayoutAudioChannel are RelativeLayouts, while vlayout above and
     * vlayoutMono below are LinearLayouts. The ids share a prefix but not a type, so each field,
     * constructor parameter and cast has to follow its own element in the layout.
     */
    public final RelativeLayout vlayout1;
    public final RelativeLayout vlayout2;
    public final RelativeLayout vlayout3;
    public final RelativeLayout vlayout4;
    public final RelativeLayout vlayout5;
    public final RelativeLayout vlayout6;
    public final RelativeLayout vlayoutAudioChannel;
    public final LinearLayout vlayoutMono;
    /**
     * vmore1 to vmore6 and vmoreAudioChannel are ImageViews that parallel the tv_more TextView
     * series above.
     */
    public final ImageView vmore1;
    public final ImageView vmore2;
    public final ImageView vmore3;
    public final ImageView vmore4;
    public final ImageView vmore5;
    public final ImageView vmore6;
    public final ImageView vmoreAudioChannel;
    /**
     * The only SeekBar in the binding. It is stored exactly as found, with no range, progress or
     * listener set here, so it starts with whatever the layout resource declares.
     */
    public final SeekBar vseekVolumeBalance;
    /**
     * vtips and vtips5 are the only tip images in this binding; both are required like every other
     * field.
     */
    public final ImageView vtips;
    public final ImageView vtips5;
    /**
     * vtxt1 to vtxt6 and vtxtAudioChannel are TextViews and are the last views bind searches for.
     */
    public final TextView vtxt1;
    public final TextView vtxt2;
    public final TextView vtxt3;
    public final TextView vtxt4;
    public final TextView vtxt5;
    public final TextView vtxt6;
    public final TextView vtxtAudioChannel;

    /**
     * Private so only bind can build an instance, which means every view argument has already
     * passed a null check; vheader is whatever ItemNavigationBarMuzo2Binding.bind returned. The
     * parameter order must match the argument order of the call inside bind exactly. Because many
     * neighbours share a type, swapping two TextView or RelativeLayout arguments would still
     * compile but would tie views to the wrong fields.
     */
    private FragAudioSettingBinding(ScrollView rootView, TextView coaxRateBit, ImageView ivDownVolumeBalance, ImageView ivUpVolumeBalance, LinearLayout llFadeFeature, LinearLayout llFixedOutput, LinearLayout llVolumeBalance, Switch onOffSwitch, Switch onOffMonoSwitch, TextView spdifRateBit, Switch swCrossfadeSwitch, Switch swFixedOutputSwitch, TextView tvBalanceDes, TextView tvCrossfadeDescription, TextView tvCrossfadeLabel, TextView tvDesc1, TextView tvDesc2, TextView tvDescMono, TextView tvFixedOutputDescription, TextView tvFixedOutputLabel, TextView tvLab1, TextView tvLabMono, TextView tvLevelDefault, TextView tvLevelMax, TextView tvLevelMin, TextView tvMore1, TextView tvMore2, TextView tvMore3, TextView tvMore4, TextView tvMore5, TextView tvMore6, TextView tvMoreAudioChannel, TextView tvVolumeBalanceLab, TextView tvVolumeBalanceReset, TextView tvVolumeBalanceValue, LinearLayout vgroup1, ItemNavigationBarMuzo2Binding vheader, LinearLayout vlayout, RelativeLayout vlayout1, RelativeLayout vlayout2, RelativeLayout vlayout3, RelativeLayout vlayout4, RelativeLayout vlayout5, RelativeLayout vlayout6, RelativeLayout vlayoutAudioChannel, LinearLayout vlayoutMono, ImageView vmore1, ImageView vmore2, ImageView vmore3, ImageView vmore4, ImageView vmore5, ImageView vmore6, ImageView vmoreAudioChannel, SeekBar vseekVolumeBalance, ImageView vtips, ImageView vtips5, TextView vtxt1, TextView vtxt2, TextView vtxt3, TextView vtxt4, TextView vtxt5, TextView vtxt6, TextView vtxtAudioChannel) {
        // Each assignment is a plain reference copy. No view is configured, listened to or checked
        // in the constructor; all checking happened in bind before this ran.
        this.rootView = rootView;
        this.coaxRateBit = coaxRateBit;
        this.ivDownVolumeBalance = ivDownVolumeBalance;
        this.ivUpVolumeBalance = ivUpVolumeBalance;
        this.llFadeFeature = llFadeFeature;
        this.llFixedOutput = llFixedOutput;
        this.llVolumeBalance = llVolumeBalance;
        // The field onOff takes the parameter named onOffSwitch. The two names are linked only
        // through this assignment and the argument position in bind, so renaming one side has to
        // keep this line in step.
        this.onOff = onOffSwitch;
        // Same renaming as the line above: parameter onOffMonoSwitch becomes the field onOffMono.
        this.onOffMono = onOffMonoSwitch;
        this.spdifRateBit = spdifRateBit;
        this.swCrossfadeSwitch = swCrossfadeSwitch;
        this.swFixedOutputSwitch = swFixedOutputSwitch;
        this.tvBalanceDes = tvBalanceDes;
        this.tvCrossfadeDescription = tvCrossfadeDescription;
        this.tvCrossfadeLabel = tvCrossfadeLabel;
        this.tvDesc1 = tvDesc1;
        this.tvDesc2 = tvDesc2;
        this.tvDescMono = tvDescMono;
        this.tvFixedOutputDescription = tvFixedOutputDescription;
        this.tvFixedOutputLabel = tvFixedOutputLabel;
        this.tvLab1 = tvLab1;
        this.tvLabMono = tvLabMono;
        this.tvLevelDefault = tvLevelDefault;
        this.tvLevelMax = tvLevelMax;
        this.tvLevelMin = tvLevelMin;
        this.tvMore1 = tvMore1;
        this.tvMore2 = tvMore2;
        this.tvMore3 = tvMore3;
        this.tvMore4 = tvMore4;
        this.tvMore5 = tvMore5;
        this.tvMore6 = tvMore6;
        this.tvMoreAudioChannel = tvMoreAudioChannel;
        this.tvVolumeBalanceLab = tvVolumeBalanceLab;
        this.tvVolumeBalanceReset = tvVolumeBalanceReset;
        this.tvVolumeBalanceValue = tvVolumeBalanceValue;
        this.vgroup1 = vgroup1;
        // The header is reached through this nested binding object; this class keeps no raw View
        // for R.id.vheader.
        this.vheader = vheader;
        this.vlayout = vlayout;
        this.vlayout1 = vlayout1;
        this.vlayout2 = vlayout2;
        this.vlayout3 = vlayout3;
        this.vlayout4 = vlayout4;
        this.vlayout5 = vlayout5;
        this.vlayout6 = vlayout6;
        this.vlayoutAudioChannel = vlayoutAudioChannel;
        this.vlayoutMono = vlayoutMono;
        this.vmore1 = vmore1;
        this.vmore2 = vmore2;
        this.vmore3 = vmore3;
        this.vmore4 = vmore4;
        this.vmore5 = vmore5;
        this.vmore6 = vmore6;
        this.vmoreAudioChannel = vmoreAudioChannel;
        // The SeekBar goes straight into its field without being touched, the same as every other
        // view.
        this.vseekVolumeBalance = vseekVolumeBalance;
        this.vtips = vtips;
        this.vtips5 = vtips5;
        this.vtxt1 = vtxt1;
        this.vtxt2 = vtxt2;
        this.vtxt3 = vtxt3;
        this.vtxt4 = vtxt4;
        this.vtxt5 = vtxt5;
        this.vtxt6 = vtxt6;
        // vtxtAudioChannel is the last parameter and the last lookup in bind, so both lists end on
        // the same view.
        this.vtxtAudioChannel = vtxtAudioChannel;
    }

    /**
     * Returns the ScrollView given to bind, narrowing the View return type of ViewBinding.getRoot
     * so callers get the concrete type without a cast. Every other field refers to this view or a
     * view inside it, because bind searched only this tree.
     */
    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Shortcut for the three-argument inflate with no parent and no attaching. With a null parent
     * the inflater has no container from which to build layout params, so the returned root
     * carries none until something adds it to a parent.
     */
    public static FragAudioSettingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because the true branch calls
     * parent.addView and would throw a NullPointerException there before any binding is made.
     */
    public static FragAudioSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, even when the caller asked for it. That keeps
        // the return value the inflated root instead of the parent, which is the view bind has to
        // search from; parent is still passed so the inflater can build the root's layout params
        // from it.
        View root = inflater.inflate(R.layout.frag_audio_setting, parent, false);
        if (attachToParent) {
            // Attaching is done by hand here, before bind runs. If a required view then turns out
            // to be missing, the root is already inside parent when the exception is thrown.
            parent.addView(root);
        }
        // Inflation only creates the views; bind then looks them all up and can still throw if the
        // layout resource lacks any required id.
        return bind(root);
    }

    /**
     * Works on any view tree, not only one made by inflate, so an already inflated hierarchy can
     * be wrapped too. Every lookup goes through rootView.findViewById, which checks the view
     * itself and its descendants and returns null when nothing has that id. Each cast assumes the
     * id marks a view of the declared class; a view of another type under that id fails with
     * ClassCastException at its cast, not with the missing-view exception at the end.
     */
    public static FragAudioSettingBinding bind(View rootView) {
        // i always holds the id of the lookup in progress. It is set just before each
        // findViewById, so when a null result falls out of the nested ifs to the throw at the end,
        // i names the first id that was missing. Example: if coaxRateBit is found but
        // iv_down_volume_balance is not, i is R.id.iv_down_volume_balance and no later lookup
        // runs.
        int i = R.id.coaxRateBit;
        TextView coaxRateBit = (TextView) rootView.findViewById(R.id.coaxRateBit);
        // Each if guards the rest of the chain: later views are only searched for once every
        // earlier one was found, so how much work a failing bind does depends on how early the
        // missing id sits in this order.
        if (coaxRateBit != null) {
            i = R.id.iv_down_volume_balance;
            ImageView ivDownVolumeBalance = (ImageView) rootView.findViewById(R.id.iv_down_volume_balance);
            if (ivDownVolumeBalance != null) {
                i = R.id.iv_up_volume_balance;
                // Order matters for reporting: when several ids are missing, only the earliest in
                // this sequence is named, and correcting it may expose the next missing one on the
                // following run.
                ImageView ivUpVolumeBalance = (ImageView) rootView.findViewById(R.id.iv_up_volume_balance);
                if (ivUpVolumeBalance != null) {
                    i = R.id.ll_fade_feature;
                    // This cast and the other LinearLayout casts constrain the layout resource as
                    // much as the ids do; changing one of these containers to another class in the
                    // layout needs the field, the constructor parameter and this cast changed
                    // together.
                    LinearLayout llFadeFeature = (LinearLayout) rootView.findViewById(R.id.ll_fade_feature);
                    if (llFadeFeature != null) {
                        i = R.id.ll_fixed_output;
                        LinearLayout llFixedOutput = (LinearLayout) rootView.findViewById(R.id.ll_fixed_output);
                        if (llFixedOutput != null) {
                            i = R.id.ll_volume_balance;
                            LinearLayout llVolumeBalance = (LinearLayout) rootView.findViewById(R.id.ll_volume_balance);
                            if (llVolumeBalance != null) {
                                i = R.id.onOff;
                                // The first Switch lookup. Its local is named onOffSwitch and
                                // reaches the field onOff through the constructor.
                                Switch onOffSwitch = (Switch) rootView.findViewById(R.id.onOff);
                                if (onOffSwitch != null) {
                                    i = R.id.onOff_mono;
                                    // Found under R.id.onOff_mono, which mixes an underscore into
                                    // the camel-case id; the local onOffMonoSwitch becomes the
                                    // field onOffMono.
                                    Switch onOffMonoSwitch = (Switch) rootView.findViewById(R.id.onOff_mono);
                                    if (onOffMonoSwitch != null) {
                                        i = R.id.spdifRateBit;
                                        TextView spdifRateBit = (TextView) rootView.findViewById(R.id.spdifRateBit);
                                        if (spdifRateBit != null) {
                                            i = R.id.sw_crossfade_switch;
                                            Switch swCrossfadeSwitch = (Switch) rootView.findViewById(R.id.sw_crossfade_switch);
                                            if (swCrossfadeSwitch != null) {
                                                i = R.id.sw_fixed_output_switch;
                                                // The crossfade and fixed output switches come after
                                                // the two rate text views; that order has no effect
                                                // on the result, only on which id is reported first
                                                // when views are missing.
                                                Switch swFixedOutputSwitch = (Switch) rootView.findViewById(R.id.sw_fixed_output_switch);
                                                if (swFixedOutputSwitch != null) {
                                                    i = R.id.tv_balance_des;
                                                    // The long run of TextView lookups that follows
                                                    // repeats one pattern. A new required view needs its
                                                    // own step of setting i, calling findViewById and
                                                    // checking for null inserted into the chain, a
                                                    // matching closing brace, and a new constructor
                                                    // parameter and field in the same position.
                                                    TextView tvBalanceDes = (TextView) rootView.findViewById(R.id.tv_balance_des);
                                                    if (tvBalanceDes != null) {
                                                        i = R.id.tv_crossfade_description;
                                                        TextView tvCrossfadeDescription = (TextView) rootView.findViewById(R.id.tv_crossfade_description);
                                                        if (tvCrossfadeDescription != null) {
                                                            i = R.id.tv_crossfade_label;
                                                            TextView tvCrossfadeLabel = (TextView) rootView.findViewById(R.id.tv_crossfade_label);
                                                            if (tvCrossfadeLabel != null) {
                                                                i = R.id.tv_desc1;
                                                                TextView tvDesc1 = (TextView) rootView.findViewById(R.id.tv_desc1);
                                                                if (tvDesc1 != null) {
                                                                    i = R.id.tv_desc2;
                                                                    TextView tvDesc2 = (TextView) rootView.findViewById(R.id.tv_desc2);
                                                                    if (tvDesc2 != null) {
                                                                        i = R.id.tv_desc_mono;
                                                                        TextView tvDescMono = (TextView) rootView.findViewById(R.id.tv_desc_mono);
                                                                        if (tvDescMono != null) {
                                                                            i = R.id.tv_fixed_output_description;
                                                                            TextView tvFixedOutputDescription = (TextView) rootView.findViewById(R.id.tv_fixed_output_description);
                                                                            if (tvFixedOutputDescription != null) {
                                                                                i = R.id.tv_fixed_output_label;
                                                                                TextView tvFixedOutputLabel = (TextView) rootView.findViewById(R.id.tv_fixed_output_label);
                                                                                if (tvFixedOutputLabel != null) {
                                                                                    i = R.id.tv_lab1;
                                                                                    TextView tvLab1 = (TextView) rootView.findViewById(R.id.tv_lab1);
                                                                                    if (tvLab1 != null) {
                                                                                        i = R.id.tv_lab_mono;
                                                                                        TextView tvLabMono = (TextView) rootView.findViewById(R.id.tv_lab_mono);
                                                                                        if (tvLabMono != null) {
                                                                                            i = R.id.tv_level_default;
                                                                                            TextView tvLevelDefault = (TextView) rootView.findViewById(R.id.tv_level_default);
                                                                                            // The three level TextViews are searched default,
                                                                                            // max, min, which is not the order of their field
                                                                                            // declarations; only the lookup order here decides
                                                                                            // which one is reported when several are missing.
                                                                                            if (tvLevelDefault != null) {
                                                                                                i = R.id.tv_level_max;
                                                                                                TextView tvLevelMax = (TextView) rootView.findViewById(R.id.tv_level_max);
                                                                                                if (tvLevelMax != null) {
                                                                                                    i = R.id.tv_level_min;
                                                                                                    TextView tvLevelMin = (TextView) rootView.findViewById(R.id.tv_level_min);
                                                                                                    if (tvLevelMin != null) {
                                                                                                        i = R.id.tv_more1;
                                                                                                        // tv_more1 through tv_more6 are searched in numeric
                                                                                                        // order, followed by tv_more_audio_channel. The same
                                                                                                        // numbering recurs below for vlayout, vmore and
                                                                                                        // vtxt, and each series is searched as its own block
                                                                                                        // rather than number by number across series.
                                                                                                        TextView tvMore1 = (TextView) rootView.findViewById(R.id.tv_more1);
                                                                                                        if (tvMore1 != null) {
                                                                                                            i = R.id.tv_more2;
                                                                                                            TextView tvMore2 = (TextView) rootView.findViewById(R.id.tv_more2);
                                                                                                            if (tvMore2 != null) {
                                                                                                                i = R.id.tv_more3;
                                                                                                                TextView tvMore3 = (TextView) rootView.findViewById(R.id.tv_more3);
                                                                                                                if (tvMore3 != null) {
                                                                                                                    i = R.id.tv_more4;
                                                                                                                    TextView tvMore4 = (TextView) rootView.findViewById(R.id.tv_more4);
                                                                                                                    if (tvMore4 != null) {
                                                                                                                        i = R.id.tv_more5;
                                                                                                                        TextView tvMore5 = (TextView) rootView.findViewById(R.id.tv_more5);
                                                                                                                        if (tvMore5 != null) {
                                                                                                                            i = R.id.tv_more6;
                                                                                                                            TextView tvMore6 = (TextView) rootView.findViewById(R.id.tv_more6);
                                                                                                                            if (tvMore6 != null) {
                                                                                                                                i = R.id.tv_more_audio_channel;
                                                                                                                                TextView tvMoreAudioChannel = (TextView) rootView.findViewById(R.id.tv_more_audio_channel);
                                                                                                                                if (tvMoreAudioChannel != null) {
                                                                                                                                    i = R.id.tv_volume_balance_lab;
                                                                                                                                    TextView tvVolumeBalanceLab = (TextView) rootView.findViewById(R.id.tv_volume_balance_lab);
                                                                                                                                    if (tvVolumeBalanceLab != null) {
                                                                                                                                        i = R.id.tv_volume_balance_reset;
                                                                                                                                        TextView tvVolumeBalanceReset = (TextView) rootView.findViewById(R.id.tv_volume_balance_reset);
                                                                                                                                        if (tvVolumeBalanceReset != null) {
                                                                                                                                            i = R.id.tv_volume_balance_value;
                                                                                                                                            TextView tvVolumeBalanceValue = (TextView) rootView.findViewById(R.id.tv_volume_balance_value);
                                                                                                                                            // tv_volume_balance_value is the last TextView
                                                                                                                                            // before the containers and header; from here the
                                                                                                                                            // chain moves on to layouts, images and the SeekBar.
                                                                                                                                            if (tvVolumeBalanceValue != null) {
                                                                                                                                                i = R.id.vgroup1;
                                                                                                                                                LinearLayout vgroup1 = (LinearLayout) rootView.findViewById(R.id.vgroup1);
                                                                                                                                                if (vgroup1 != null) {
                                                                                                                                                    i = R.id.vheader;
                                                                                                                                                    // The header is fetched as a plain View without a
                                                                                                                                                    // cast, because the field stores a binding built
                                                                                                                                                    // from it, not the view itself; only a null result
                                                                                                                                                    // here leads to the missing-view exception.
                                                                                                                                                    View findViewById = rootView.findViewById(R.id.vheader);
                                                                                                                                                    if (findViewById != null) {
                                                                                                                                                        // ItemNavigationBarMuzo2Binding.bind runs while i
                                                                                                                                                        // still holds R.id.vheader. Nothing in this method
                                                                                                                                                        // catches exceptions, so anything that call throws
                                                                                                                                                        // propagates out unchanged, and no view after this
                                                                                                                                                        // point is searched.
                                                                                                                                                        ItemNavigationBarMuzo2Binding vheader = ItemNavigationBarMuzo2Binding.bind(findViewById);
                                                                                                                                                        // i moves on only after the nested binding has been
                                                                                                                                                        // built, so a later missing view is reported under
                                                                                                                                                        // its own id and never under vheader.
                                                                                                                                                        i = R.id.vlayout;
                                                                                                                                                        LinearLayout vlayout = (LinearLayout) rootView.findViewById(R.id.vlayout);
                                                                                                                                                        if (vlayout != null) {
                                                                                                                                                            i = R.id.vlayout1;
                                                                                                                                                            // This and the next five lookups cast to
                                                                                                                                                            // RelativeLayout, while vlayout just above and
                                                                                                                                                            // vlayout_mono after them cast to LinearLayout.
                                                                                                                                                            RelativeLayout vlayout1 = (RelativeLayout) rootView.findViewById(R.id.vlayout1);
                                                                                                                                                            if (vlayout1 != null) {
                                                                                                                                                                i = R.id.vlayout2;
                                                                                                                                                                RelativeLayout vlayout2 = (RelativeLayout) rootView.findViewById(R.id.vlayout2);
                                                                                                                                                                if (vlayout2 != null) {
                                                                                                                                                                    i = R.id.vlayout3;
                                                                                                                                                                    RelativeLayout vlayout3 = (RelativeLayout) rootView.findViewById(R.id.vlayout3);
                                                                                                                                                                    if (vlayout3 != null) {
                                                                                                                                                                        i = R.id.vlayout4;
                                                                                                                                                                        RelativeLayout vlayout4 = (RelativeLayout) rootView.findViewById(R.id.vlayout4);
                                                                                                                                                                        if (vlayout4 != null) {
                                                                                                                                                                            i = R.id.vlayout5;
                                                                                                                                                                            RelativeLayout vlayout5 = (RelativeLayout) rootView.findViewById(R.id.vlayout5);
                                                                                                                                                                            if (vlayout5 != null) {
                                                                                                                                                                                i = R.id.vlayout6;
                                                                                                                                                                                RelativeLayout vlayout6 = (RelativeLayout) rootView.findViewById(R.id.vlayout6);
                                                                                                                                                                                if (vlayout6 != null) {
                                                                                                                                                                                    i = R.id.vlayout_audio_channel;
                                                                                                                                                                                    RelativeLayout vlayoutAudioChannel = (RelativeLayout) rootView.findViewById(R.id.vlayout_audio_channel);
                                                                                                                                                                                    if (vlayoutAudioChannel != null) {
                                                                                                                                                                                        i = R.id.vlayout_mono;
                                                                                                                                                                                        // vlayout_mono is the last container lookup; it is a
                                                                                                                                                                                        // LinearLayout despite following the RelativeLayout
                                                                                                                                                                                        // series.
                                                                                                                                                                                        LinearLayout vlayoutMono = (LinearLayout) rootView.findViewById(R.id.vlayout_mono);
                                                                                                                                                                                        if (vlayoutMono != null) {
                                                                                                                                                                                            i = R.id.vmore1;
                                                                                                                                                                                            // vmore1 to vmore6 and vmore_audio_channel are
                                                                                                                                                                                            // ImageView lookups that mirror the tv_more TextView
                                                                                                                                                                                            // series searched earlier.
                                                                                                                                                                                            ImageView vmore1 = (ImageView) rootView.findViewById(R.id.vmore1);
                                                                                                                                                                                            if (vmore1 != null) {
                                                                                                                                                                                                i = R.id.vmore2;
                                                                                                                                                                                                ImageView vmore2 = (ImageView) rootView.findViewById(R.id.vmore2);
                                                                                                                                                                                                if (vmore2 != null) {
                                                                                                                                                                                                    i = R.id.vmore3;
                                                                                                                                                                                                    ImageView vmore3 = (ImageView) rootView.findViewById(R.id.vmore3);
                                                                                                                                                                                                    if (vmore3 != null) {
                                                                                                                                                                                                        i = R.id.vmore4;
                                                                                                                                                                                                        ImageView vmore4 = (ImageView) rootView.findViewById(R.id.vmore4);
                                                                                                                                                                                                        if (vmore4 != null) {
                                                                                                                                                                                                            i = R.id.vmore5;
                                                                                                                                                                                                            ImageView vmore5 = (ImageView) rootView.findViewById(R.id.vmore5);
                                                                                                                                                                                                            if (vmore5 != null) {
                                                                                                                                                                                                                i = R.id.vmore6;
                                                                                                                                                                                                                ImageView vmore6 = (ImageView) rootView.findViewById(R.id.vmore6);
                                                                                                                                                                                                                if (vmore6 != null) {
                                                                                                                                                                                                                    i = R.id.vmore_audio_channel;
                                                                                                                                                                                                                    ImageView vmoreAudioChannel = (ImageView) rootView.findViewById(R.id.vmore_audio_channel);
                                                                                                                                                                                                                    if (vmoreAudioChannel != null) {
                                                                                                                                                                                                                        i = R.id.vseek_volume_balance;
                                                                                                                                                                                                                        // Cast to SeekBar; a different widget class under
                                                                                                                                                                                                                        // this id would fail the cast rather than the null
                                                                                                                                                                                                                        // check.
                                                                                                                                                                                                                        SeekBar vseekVolumeBalance = (SeekBar) rootView.findViewById(R.id.vseek_volume_balance);
                                                                                                                                                                                                                        if (vseekVolumeBalance != null) {
                                                                                                                                                                                                                            i = R.id.vtips;
                                                                                                                                                                                                                            // vtips and vtips5 are the last ImageView lookups;
                                                                                                                                                                                                                            // in this sequence only these two tip images are
                                                                                                                                                                                                                            // searched for.
                                                                                                                                                                                                                            ImageView vtips = (ImageView) rootView.findViewById(R.id.vtips);
                                                                                                                                                                                                                            if (vtips != null) {
                                                                                                                                                                                                                                i = R.id.vtips5;
                                                                                                                                                                                                                                ImageView vtips5 = (ImageView) rootView.findViewById(R.id.vtips5);
                                                                                                                                                                                                                                if (vtips5 != null) {
                                                                                                                                                                                                                                    i = R.id.vtxt1;
                                                                                                                                                                                                                                    // vtxt1 to vtxt6 and vtxt_audio_channel close the
                                                                                                                                                                                                                                    // chain, so vtxt_audio_channel is reported as
                                                                                                                                                                                                                                    // missing only when every other required view was
                                                                                                                                                                                                                                    // present.
                                                                                                                                                                                                                                    TextView vtxt1 = (TextView) rootView.findViewById(R.id.vtxt1);
                                                                                                                                                                                                                                    if (vtxt1 != null) {
                                                                                                                                                                                                                                        i = R.id.vtxt2;
                                                                                                                                                                                                                                        TextView vtxt2 = (TextView) rootView.findViewById(R.id.vtxt2);
                                                                                                                                                                                                                                        if (vtxt2 != null) {
                                                                                                                                                                                                                                            i = R.id.vtxt3;
                                                                                                                                                                                                                                            TextView vtxt3 = (TextView) rootView.findViewById(R.id.vtxt3);
                                                                                                                                                                                                                                            if (vtxt3 != null) {
                                                                                                                                                                                                                                                i = R.id.vtxt4;
                                                                                                                                                                                                                                                TextView vtxt4 = (TextView) rootView.findViewById(R.id.vtxt4);
                                                                                                                                                                                                                                                if (vtxt4 != null) {
                                                                                                                                                                                                                                                    i = R.id.vtxt5;
                                                                                                                                                                                                                                                    TextView vtxt5 = (TextView) rootView.findViewById(R.id.vtxt5);
                                                                                                                                                                                                                                                    if (vtxt5 != null) {
                                                                                                                                                                                                                                                        i = R.id.vtxt6;
                                                                                                                                                                                                                                                        TextView vtxt6 = (TextView) rootView.findViewById(R.id.vtxt6);
                                                                                                                                                                                                                                                        if (vtxt6 != null) {
                                                                                                                                                                                                                                                            i = R.id.vtxt_audio_channel;
                                                                                                                                                                                                                                                            TextView vtxtAudioChannel = (TextView) rootView.findViewById(R.id.vtxt_audio_channel);
                                                                                                                                                                                                                                                            if (vtxtAudioChannel != null) {
                                                                                                                                                                                                                                                                // Reached only when every lookup above returned
                                                                                                                                                                                                                                                                // non-null. The root itself is cast to ScrollView
                                                                                                                                                                                                                                                                // only here, after all child lookups, so a root of
                                                                                                                                                                                                                                                                // another class is detected last and fails with
                                                                                                                                                                                                                                                                // ClassCastException instead of the missing-view
                                                                                                                                                                                                                                                                // message. The arguments follow the constructor's
                                                                                                                                                                                                                                                                // parameter order one to one.
                                                                                                                                                                                                                                                                return new FragAudioSettingBinding((ScrollView) rootView, coaxRateBit, ivDownVolumeBalance, ivUpVolumeBalance, llFadeFeature, llFixedOutput, llVolumeBalance, onOffSwitch, onOffMonoSwitch, spdifRateBit, swCrossfadeSwitch, swFixedOutputSwitch, tvBalanceDes, tvCrossfadeDescription, tvCrossfadeLabel, tvDesc1, tvDesc2, tvDescMono, tvFixedOutputDescription, tvFixedOutputLabel, tvLab1, tvLabMono, tvLevelDefault, tvLevelMax, tvLevelMin, tvMore1, tvMore2, tvMore3, tvMore4, tvMore5, tvMore6, tvMoreAudioChannel, tvVolumeBalanceLab, tvVolumeBalanceReset, tvVolumeBalanceValue, vgroup1, vheader, vlayout, vlayout1, vlayout2, vlayout3, vlayout4, vlayout5, vlayout6, vlayoutAudioChannel, vlayoutMono, vmore1, vmore2, vmore3, vmore4, vmore5, vmore6, vmoreAudioChannel, vseekVolumeBalance, vtips, vtips5, vtxt1, vtxt2, vtxt3, vtxt4, vtxt5, vtxt6, vtxtAudioChannel);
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
            }
        }
        // Every null branch above falls through to this single throw. getResourceName turns the
        // numeric id in i into its full resource name, so the message names the package, type and
        // entry of the first missing view rather than a bare number. The exception type is
        // NullPointerException even though no null was dereferenced, so a caller that wants to
        // handle a failed bind has to catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
