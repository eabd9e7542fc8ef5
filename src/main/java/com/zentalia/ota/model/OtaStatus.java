/*
 * Holds one snapshot of an update as reported by the device, plus the percentages and remaining
 * time that the presenter computes. fromJson fills the status code, the progress and the
 * file-count and byte-size counters from a JSON reply, taking each key only when it is present.
 * The download, update and reboot percentages and remainTime are set afterwards through setters.
 * isFailed and isRebootComplete read the stored status and reboot percentage.
 */
package com.zentalia.ota.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaStatus {
    public int resultCode = 0;
    /**
     * The default is 8, so a reply without a "status" key carries status 8, which
     * OtaUpdatePresenter.handleStatus treats as the completion case.
     */
    private int status = 8;
    private int progress = 0;
    private int downloadPercent = 0;
    private int updatePercent = 0;
    private int rebootPercent = 0;
    private boolean updateStarted = false;
    /**
     * Stays -1 until a remaining time is computed; completeUpdate sets it to 0.
     */
    public long remainTime = -1;

    public int fileCount = 0;
    public int downloadedFileCount = 0;
    public int writtenFileCount = 0;
    public int totalSize = 0;
    public int downloadSize = 0;
    public int writtenSize = 0;
    public int currentFileSize = 0;
    public int currentDownloadSize = 0;
    public int currentWrittenSize = 0;

    /**
     * Missing keys keep their field defaults. Malformed text, or a present key whose value cannot
     * be read as an int, throws JSONException, and the whole call then returns null.
     */
    public static OtaStatus fromJson(String json) {
        OtaStatus status = new OtaStatus();
        try {
            JSONObject obj = new JSONObject(json);

            if (obj.has("status")) {
                status.setStatus(obj.getInt("status"));
            }
            if (obj.has("count")) {
                status.fileCount = obj.getInt("count");
            }
            if (obj.has("dcount")) {
                status.downloadedFileCount = obj.getInt("dcount");
            }
            if (obj.has("wcount")) {
                status.writtenFileCount = obj.getInt("wcount");
            }
            if (obj.has("tsize")) {
                status.totalSize = obj.getInt("tsize");
            }
            if (obj.has("dsize")) {
                status.downloadSize = obj.getInt("dsize");
            }
            if (obj.has("wsize")) {
                status.writtenSize = obj.getInt("wsize");
            }
            if (obj.has("csize")) {
                status.currentFileSize = obj.getInt("csize");
            }
            if (obj.has("cdsize")) {
                status.currentDownloadSize = obj.getInt("cdsize");
            }
            if (obj.has("cwsize")) {
                status.currentWrittenSize = obj.getInt("cwsize");
            }
            if (obj.has("progress")) {
                status.progress = obj.getInt("progress");
            }
            return status;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Callers must handle null; the presenter falls back to its previous snapshot.
        return null;
    }

    public OtaStatus() {
    }

    public OtaStatus(int status, int progress) {
        this.status = status;
        this.progress = progress;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public int getProgress() {
        return progress;
    }

    public int getRebootPercent() {
        return rebootPercent;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public int getStatus() {
        return status;
    }

    public int getUpdatePercent() {
        return updatePercent;
    }

    public boolean isFailed() {
        // Only codes 2, 5 and 9 count here, the same three codes that the presenter reports as
        // failures.
        return status == 2 || status == 5 || status == 9;
    }

    public boolean isUpdateStarted() {
        return updateStarted;
    }

    public boolean isRebootComplete() {
        // Requires exactly 100, which completeUpdate sets on success.
        return rebootPercent == 100;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public void setRebootPercent(int rebootPercent) {
        this.rebootPercent = rebootPercent;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateStarted(boolean isStarted) {
        this.updateStarted = isStarted;
    }

    public void setUpdatePercent(int percent) {
        this.updatePercent = percent;
    }

    @Override
    public String toString() {
        // Leaves out resultCode, remainTime and the counters.
        return "OTAStatus{" +
                "status=" + status +
                ", progress=" + progress +
                ", downloadPercent=" + downloadPercent +
                ", updatePercent=" + updatePercent +
                ", rebootPercent=" + rebootPercent +
                '}';
    }
}
