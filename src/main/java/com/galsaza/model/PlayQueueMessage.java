package com.galsaza.model;

public class PlayQueueMessage {
}
