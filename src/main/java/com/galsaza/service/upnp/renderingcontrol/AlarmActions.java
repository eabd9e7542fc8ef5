/*
 * Builds and reads the XML that carries alarms to and from the speaker's RenderingControl service.
 * Each public action fills an ordered input map with InstanceID 0 and hands it to
 * RenderingControlActions.run, which sends the request and reports once to the callback. Outgoing
 * alarms are written by toXml. Replies of the two read actions pass through withAlarms, which
 * swaps the raw AlarmContext text for the list that parse builds, with read setting one field per
 * closed child element. Trigger and Method travel as enum ordinals, so writing and reading rely on
 * the same enum order.
 */
package com.galsaza.service.upnp.renderingcontrol;

import android.text.TextUtils;
import android.util.Xml;

import com.galsaza.service.ActionCallbacks;
import com.galsaza.service.ServiceCallback;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The speaker's alarms, through its RenderingControl service: the list (GetAlarmList), one alarm
 * by name (GetAlarm) and saving one (SetAlarm). An alarm goes both ways as an Alarm element of an
 * AlarmList document; a reply's AlarmContext reaches the callback already read, as a
 * List&lt;AlarmInfo&gt; under "AlarmContext".
 */
public class AlarmActions extends ActionCallbacks {

    public static void getAlarmList(Device device, final ServiceCallback callback) {
        Map<String, Object> in = new LinkedHashMap<>();
        in.put("InstanceID", new org.teleal.cling.model.types.UnsignedIntegerFourBytes(0L));
        // The callback is wrapped so it receives the alarms already parsed rather than the raw
        // AlarmContext string.
        RenderingControlActions.run(device, "GetAlarmList", in, withAlarms(callback));
    }

    public static void getAlarm(Device device, String name, final ServiceCallback callback) {
        Map<String, Object> in = new LinkedHashMap<>();
        in.put("InstanceID", new org.teleal.cling.model.types.UnsignedIntegerFourBytes(0L));
        in.put("AlarmName", name);
        // The reply is read like GetAlarmList's, so a single alarm still arrives as a list under
        // AlarmContext.
        RenderingControlActions.run(device, "GetAlarm", in, withAlarms(callback));
    }

    public static void setAlarm(Device device, AlarmInfo alarm, ServiceCallback callback) {
        Map<String, Object> in = new LinkedHashMap<>();
        in.put("InstanceID", new org.teleal.cling.model.types.UnsignedIntegerFourBytes(0L));
        // SetAlarm takes the same AlarmList document the speaker sends, so the one alarm is
        // wrapped in a one-element list before toXml. The callback is not wrapped because this
        // reply carries no AlarmContext to read.
        List<AlarmInfo> one = new ArrayList<>();
        one.add(alarm);
        in.put("AlarmContext", toXml(one));
        RenderingControlActions.run(device, "SetAlarm", in, callback);
    }

    /** The callback, with the reply's AlarmContext read into a list of AlarmInfo first. */
    private static ServiceCallback withAlarms(final ServiceCallback callback) {
        return new ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                // Outputs are copied into a new map so the reply's own map is left as it was
                // before AlarmContext is replaced.
                Map<String, Object> result = new LinkedHashMap<>();
                if (map != null) {
                    result.putAll(map);
                }
                Object context = result.get("AlarmContext");
                // A reply without AlarmContext yields parse(""), an empty list, so the callback
                // always finds a List there.
                result.put("AlarmContext", parse(context == null ? "" : context.toString()));
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        };
    }

    static String toXml(List<AlarmInfo> alarms) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><AlarmList>");
        for (AlarmInfo a : alarms) {
            sb.append("<Alarm>");
            sb.append("<Name>").append(XmlEscape.b(XmlEscape.d(a.getName()))).append("</Name>");
            // Enable is written as 1 or 0, and read reads back only "1" as Enable.
            sb.append("<Enable>").append(a.getEnable() == AlarmInfo.AlarmEnable.Enable ? 1 : 0).append("</Enable>");
            // Written as the ordinal. For example, ordinal 2 is written as "2", and read maps it
            // back through values()[2].
            sb.append("<Trigger>").append(a.getTrigger().ordinal()).append("</Trigger>");
            sb.append("<Method>").append(a.getMethod().ordinal()).append("</Method>");
            sb.append("<Time>").append(XmlEscape.b(XmlEscape.d(a.getUTCTime()))).append("</Time>");
            sb.append("<DaysSpecial>").append(a.getDaysSpecial()).append("</DaysSpecial>");
            sb.append("<PlayTime>").append(XmlEscape.b(XmlEscape.d(a.getPlayTime()))).append("</PlayTime>");
            sb.append("<Volume>").append(a.getVolume()).append("</Volume>");
            sb.append("<Context>").append(XmlEscape.b(XmlEscape.d(a.getContext()))).append("</Context>");
            sb.append("<DeviceSource>").append(XmlEscape.b(XmlEscape.d(a.getDeviceSource()))).append("</DeviceSource>");
            sb.append("</Alarm>");
        }
        return sb.append("</AlarmList>").toString();
    }

    /** The alarms of an AlarmList document; what comes before a fault in it. */
    static List<AlarmInfo> parse(String xml) {
        // The list is created first so that every exit returns it, including empty input and a
        // parse fault.
        List<AlarmInfo> alarms = new ArrayList<>();
        if (TextUtils.isEmpty(xml)) {
            return alarms;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            AlarmInfo alarm = null;
            StringBuilder text = new StringBuilder();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("Alarm".equals(parser.getName())) {
                        alarm = new AlarmInfo();
                    }
                    // The text buffer is cleared at every start and end tag, so at an end tag it
                    // holds only the text directly before it. For a leaf element such as Name,
                    // that is its value.
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    // A closing Alarm adds the finished alarm. Child elements outside any Alarm
                    // element are skipped because alarm is null.
                    if ("Alarm".equals(name) && alarm != null) {
                        alarms.add(alarm);
                        alarm = null;
                    } else if (alarm != null) {
                        read(alarm, name, text.toString().trim());
                    }
                    text.setLength(0);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Alarms closed before the fault are already in the list and are still returned.
            e.printStackTrace();
        }
        return alarms;
    }

    private static void read(AlarmInfo alarm, String name, String value) {
        try {
            switch (name) {
                case "Name":
                    alarm.setName(value);
                    break;
                case "Enable":
                    alarm.setEnable("1".equals(value) ? AlarmInfo.AlarmEnable.Enable : AlarmInfo.AlarmEnable.Disable);
                    break;
                case "Trigger":
                    // A value that is not a number, or an index outside the enum, throws a
                    // RuntimeException. The catch below then leaves this field at the alarm's
                    // default.
                    alarm.setTrigger(AlarmInfo.AlarmTrigger.values()[Integer.parseInt(value)]);
                    break;
                case "Method":
                    alarm.setMethod(AlarmInfo.AlarmMethod.values()[Integer.parseInt(value)]);
                    break;
                case "Time":
                    alarm.setUTCTime(value);
                    break;
                case "DaysSpecial":
                    alarm.setDaysSpecial(Integer.parseInt(value));
                    break;
                case "PlayTime":
                    alarm.setPlayTime(value);
                    break;
                case "Volume":
                    alarm.setVolume(Integer.parseInt(value));
                    break;
                case "Context":
                    alarm.setContext(value);
                    break;
                case "DeviceSource":
                    alarm.setDeviceSource(value);
                    break;
                // Unknown element names are ignored, so extra fields in the speaker's reply do no
                // harm.
                default:
                    break;
            }
        } catch (RuntimeException e) {
            // a value the app does not know keeps the alarm's default
        }
    }
}
