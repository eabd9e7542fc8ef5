package com.zentalia.linkplayamazonmusicsdk.model;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;

import org.json.JSONObject;

/**
 * An Amazon Music browse answer, ready for lookups. The answer keeps each kind of object in its
 * own table ("navigationNodeDescriptions", "itemDescriptions", "trackDefinitions", ...), keyed
 * by id; objects point at each other with "#id" references, and "result" references the object
 * that was asked for. A label given to the constructor (a search section, or a node described
 * inside an earlier answer) is looked up instead of "result".
 */
public class AmazonNavigationNodes {
    private static final String TAG = "LPMSAmazonMusic";

    private JSONObject root;
    private final String label;

    public AmazonNavigationNodes(String json, String label) {
        this.label = label;
        try {
            root = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            LogUtils.error(TAG, "AmazonNavigationNodes parse error = " + e.getMessage());
            root = new JSONObject();
        }
    }

    /** The reference of the object that was asked for ("#id"). */
    public String getResult() {
        return root.optString("result", "");
    }

    private String startReference() {
        return TextUtils.isEmpty(label) ? getResult() : label;
    }

    public NavigationNodeDescriptionItem getNavigationNodeDescriptionItem() {
        return lookup("navigationNodeDescriptions", startReference(), NavigationNodeDescriptionItem.class);
    }

    public TrackContainerChunkDescriptionItem getTrackContainerChunkDescriptionItem() {
        return lookup("trackContainerChunkDescriptions", startReference(), TrackContainerChunkDescriptionItem.class);
    }

    public NavigationNodeSummarieItem getNavigationNodeSummarieItem(String reference) {
        return lookup("navigationNodeSummaries", reference, NavigationNodeSummarieItem.class);
    }

    public ItemDescriptionItem getItemDescription(String reference) {
        return lookup("itemDescriptions", reference, ItemDescriptionItem.class);
    }

    public PlayableItem getPlayableItem(String reference) {
        return lookup("playables", reference, PlayableItem.class);
    }

    public TrackInstancesItem getTrackInstances(String reference) {
        return lookup("trackInstances", reference, TrackInstancesItem.class);
    }

    public TrackDefintionInfo getTrackDefinitionItem(String reference) {
        return lookup("trackDefinitions", reference, TrackDefintionInfo.class);
    }

    /**
     * The error report of that reference. With no reference, the answer's first error report
     * (an answer that only refuses carries just that), or null.
     */
    public ErrorReportData getGeneralErrorReportItem(String reference) {
        if (TextUtils.isEmpty(reference)) {
            JSONObject reports = root.optJSONObject("generalErrorReports");
            if (reports == null || reports.length() == 0) {
                return null;
            }
            JSONObject first = reports.optJSONObject(reports.keys().next());
            return first == null ? null : JsonUtils.fromJson(first.toString(), ErrorReportData.class);
        }
        return lookup("generalErrorReports", reference, ErrorReportData.class);
    }

    private <T> T lookup(String table, String reference, Class<T> clazz) {
        if (TextUtils.isEmpty(reference)) {
            return null;
        }
        String id = reference.startsWith("#") ? reference.substring(1) : reference;
        int hash = id.indexOf('#');
        if (hash >= 0) {
            id = id.substring(hash + 1);
        }
        JSONObject objects = root.optJSONObject(table);
        if (objects == null) {
            return null;
        }
        JSONObject object = objects.optJSONObject(id);
        return object == null ? null : JsonUtils.fromJson(object.toString(), clazz);
    }
}
