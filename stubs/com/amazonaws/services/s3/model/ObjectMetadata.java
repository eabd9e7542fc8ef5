// Stands in for the AWS Android SDK's S3 module (aws-android-sdk-s3), which the registry doesn't
// serve: the metadata stored with an uploaded object; the user entries go out as x-amz-meta-*.
package com.amazonaws.services.s3.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ObjectMetadata {

    private Map<String, String> userMetadata = new HashMap<>();

    public void setUserMetadata(Map<String, String> userMetadata) {
        this.userMetadata = userMetadata == null ? new HashMap<>() : new HashMap<>(userMetadata);
    }

    public Map<String, String> getUserMetadata() {
        return Collections.unmodifiableMap(userMetadata);
    }
}
