/*
 * Lets the user set an alarm duration in seconds or choose no limit, and reports each change to an
 * optional DurationListener, with -1 meaning no limit. The caller sets the duration before the
 * view is built; initView shows it as text and sets noLimit, which is true unless the duration is
 * positive. updateTheme colors the switch and header and passes noLimit to setNoLimit, which
 * checks the switch, dims or enables the duration row and notifies the listener. Switch toggles go
 * through setNoLimit, and tapping the enabled row opens a DurationDialog whose choice updates the
 * field, the listener and the text.
 */
package com.galsaza.view.alarm;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.dlg.DurationDialog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

public class FragAlarmDuration extends FragTabAlarmBase {
    private final String tag = "FragAlarmDuration";
    private View rootView;
    private Button backButton;
    private Button moreButton;
    private TextView titleView;
    /**
     * Length in seconds as passed to formatDuration; zero or a negative value is shown as no
     * limit.
     */
    private int duration;
    private Switch enableSwitch;
    private ImageView arrowView;
    private TextView durationText;
    private DurationDialog durationDialog;
    private TextView subtitleView;
    private TextView labelView;
    private DurationListener durationListener;
    private RelativeLayout headerLayout;
    private RelativeLayout durationLayout;
    /**
     * Starts true and is set only in initView from the duration; updateTheme passes it to
     * setNoLimit.
     */
    boolean noLimit = true;

    public void setDurationListener(DurationListener durationListener) {
        this.durationListener = durationListener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_alarm_duration;
    }

    @Override
    public void initUtils() {
        ViewUtils.applyTopPadding(contentView, true);
        updateTheme();
    }

    @Override
    public void initView() {
        rootView = contentView.findViewById(R.id.vlayout);

        headerLayout = (RelativeLayout)contentView.findViewById(R.id.vheader);

        backButton = (Button)headerLayout.findViewById(R.id.vback);
        moreButton = (Button)headerLayout.findViewById(R.id.vmore);
        titleView = (TextView)headerLayout.findViewById(R.id.vtitle);

        initPageView(contentView);

        enableSwitch = (Switch)contentView.findViewById(R.id.onOff);
        arrowView = (ImageView)contentView.findViewById(R.id.vprev);
        durationText = (TextView)contentView.findViewById(R.id.duration_text);
        subtitleView = (TextView)contentView.findViewById(R.id.vtxt1);
        labelView = (TextView)contentView.findViewById(R.id.vtxt2);
        durationLayout = (RelativeLayout)contentView.findViewById(R.id.vlayout2);

        if (titleView != null) {
            titleView.setText(SkinUtils.getString("alarm_Duration"));
        }
        if (subtitleView != null) {
            subtitleView.setText(SkinUtils.getString("alarm_No_limit"));
        }
        if (labelView != null) {
            labelView.setText(SkinUtils.getString("alarm_Duration"));
        }

        // Only a positive duration counts as limited; 0 and negatives both show the no-limit text.
        if (duration > 0) {
            if (durationText != null) {
                durationText.setText(formatDuration(duration));
            }
            noLimit = false;
        } else {
            if (durationText != null) {
                durationText.setText(SkinUtils.getString("alarm_No_limit"));
            }
            noLimit = true;
        }
    }

    @Override
    public void bindSlots() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentUtils.popTop(getActivity());
                }
            });
        }

        if (enableSwitch != null) {
            enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // setNoLimit checks the switch again with the same value; CompoundButton calls
                    // its listener only when the state changes, so this does not recurse.
                    setNoLimit(isChecked);
                }
            });
        }

        if (durationLayout != null) {
            durationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on every tap, starting at the current duration.
                    durationDialog = new DurationDialog(getActivity(), duration);

                    durationDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    durationDialog.setOnDurationSelectListener(new DurationDialog.OnDurationSelectListener() {
                        @Override
                        public void onDurationSelected(int duration) {
                            FragAlarmDuration.this.duration = duration;
                            if (durationListener != null) {
                                durationListener.onDurationChanged(duration);
                            }
                            // While the row is enabled the switch is off, so checking it here
                            // fires its listener, which calls setNoLimit(true) and reports -1
                            // after the raw value was reported above.
                            if (duration > 0) {
                                durationText.setText(formatDuration(duration));
                            } else {
                                durationText.setText(SkinUtils.getString("alarm_No_limit"));
                                enableSwitch.setChecked(true);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * true reports -1, dims the label, text and arrow to 30 percent alpha and disables the row so
     * the dialog cannot open. false first turns a non-positive duration into 2700, reports it, and
     * restores full color and the row.
     */
    private void setNoLimit(boolean noLimit) {
        final ImageView imageView = arrowView;
        final Drawable d;

        if (enableSwitch != null) {
            enableSwitch.setChecked(noLimit);
        }
        if (noLimit) {
            if (durationListener != null) {
                durationListener.onDurationChanged(-1);
            }
            if (labelView != null) {
                labelView.setTextColor(SkinUtils.withAlpha(0.3f, ThemeColors.emphasisTextColor));
            }
            if (durationText != null) {
                durationText.setText(SkinUtils.getString("alarm_No_limit"));
                durationText.setTextColor(SkinUtils.withAlpha(0.3f, ThemeColors.emphasisTextColor));
            }
            if (durationLayout != null) {
                durationLayout.setEnabled(false);
            }
            d = SkinUtils.getTintedDrawable("devicemanage_deviceinfo_001_an", SkinUtils.withAlpha(0.3f, ThemeColors.emphasisTextColor));
            if (imageView != null) {
                imageView.setImageDrawable(d);
            }
        } else {
            if (duration <= 0) {
                // should be in seconds 45*60 = 2700 secs
                duration = 45 * 60;
            }
            if (durationListener != null) {
                durationListener.onDurationChanged(duration);
            }
            if (labelView != null) {
                labelView.setTextColor(ThemeColors.emphasisTextColor);
            }
            if (durationText != null) {
                durationText.setText(SkinUtils.getString(formatDuration(duration)));
                durationText.setTextColor(ThemeColors.emphasisTextColor);
            }
            if (durationLayout != null) {
                durationLayout.setEnabled(true);
            }
            d = SkinUtils.getTintedDrawable("devicemanage_deviceinfo_001_an", ThemeColors.emphasisTextColor);
            if (imageView != null) {
                imageView.setImageDrawable(d);
            }
        }
    }

    /**
     * Any leftover seconds are dropped. Examples: 2700 gives hours 0 and minutes 45, so only "45"
     * plus the plural minutes text; 3900 gives "1" with the singular hour text and "5" with the
     * plural minutes text. Zero minutes use the singular minute text because only counts above 1
     * use the plural.
     */
    private String formatDuration(long durationInSeconds) {
        if(durationInSeconds <= 0) {
            return SkinUtils.getString("alarm_No_limit");
        }
        long hours = durationInSeconds / (60 * 60);
        long minutes = (durationInSeconds % (60 * 60)) / 60;
        String minsString = SkinUtils.getString("NewPlayView_min");
        if (minutes > 1) {
            minsString = SkinUtils.getString("NewPlayView_mins");
        }
        String hoursString = SkinUtils.getString("NewPlayView_hour");
        if (hours > 1) {
            hoursString = SkinUtils.getString("NewPlayView_hours");
        }

        if(hours <= 0) {
            return minutes + " " + minsString;
        } else {
            return hours + " " + hoursString + " " + minutes + " " + minsString;
        }
    }

    /**
     * The switch track is tinted between the secondary text color and the accent color and set
     * only when tinting returns a drawable. It then passes the noLimit field to setNoLimit, which
     * also notifies the listener.
     */
    private void updateTheme() {
        int accent = ThemeColors.accentColor;
        if(enableSwitch != null) {
            enableSwitch.setBackground(null);
            enableSwitch.setThumbResource(R.drawable.global_switch_thumb);
            Drawable track = SkinUtils.getDrawableByName(WAApplication.instance, 0, "global_switch_track");
            Drawable trackTinted = SkinUtils.tintDrawable(track, SkinUtils.createTintFilter(ThemeColors.secondaryTextColor, accent));
            if (trackTinted != null) {
                enableSwitch.setTrackDrawable(trackTinted);
            }
        }
        if(subtitleView != null) {
            subtitleView.setTextColor(ThemeColors.emphasisTextColor);
        }
        setNoLimit(noLimit);
        // add the following if there's header content
        if(headerLayout != null) {
            headerLayout.setBackgroundColor(ThemeColors.listItemColor);
        }
        // add the following if there's title
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.navigationColor);
        }
        // add the following if there's back button and more button
        ColorStateList tint = SkinUtils.createColorStateList(ThemeColors.sectionColor, ThemeColors.secondaryTextColor);
        if (backButton != null && moreButton != null) {
            backButton.setTextColor(tint);
            moreButton.setTextColor(tint);
        }
    }

    /**
     * Gets the new length in seconds, or -1 when no limit is chosen.
     */
    public interface DurationListener {
        void onDurationChanged(int duration);
    }
}
