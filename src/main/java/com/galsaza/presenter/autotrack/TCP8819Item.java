package com.galsaza.presenter.autotrack;

/**
 * Outcome of the TCP check on a device's port 8819: connected (1) or not (0), how long the
 * transfer took (ms), how many bytes came and the speed (bytes per second).
 */
public class TCP8819Item {

    private int connected;
    private int duration;
    private int size;
    private float speed;

    public int getConnected() { return connected; }
    public void setConnected(int connected) { this.connected = connected; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setSpeed(int speed) { this.speed = speed; }
}
