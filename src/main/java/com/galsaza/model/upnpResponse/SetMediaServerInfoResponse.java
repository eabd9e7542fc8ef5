package com.galsaza.model.upnpResponse;

public class SetMediaServerInfoResponse {
}
