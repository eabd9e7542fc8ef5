package com.galsaza.service;

import com.galsaza.model.DeviceItem;

/**
 * The current speaker's play queue for the play-from-a-service tests: what CreateQueue would
 * receive (the queue xml, the queue appended to, the name played and the index).
 */
public class SpeakerQueue extends DlnaServiceProvider {
    public String queue;
    public String appended;
    public String name;
    public int index = -1;

    public SpeakerQueue() {
        super(new DeviceItem());
    }

    @Override
    public void createQueue(String queueName, String appendQueueName, String playQueueName, int playIdx) {
        queue = queueName;
        appended = appendQueueName;
        name = playQueueName;
        index = playIdx;
    }
}
