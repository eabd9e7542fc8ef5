// Stands in for the AWS Android SDK's S3 module (aws-android-sdk-s3), which the registry doesn't
// serve: puts a file into a bucket with a PUT request signed by aws-android-sdk-core's Signature
// Version 4 signer (session credentials add their token), sent with OkHttp.
package com.amazonaws.services.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AmazonS3Client {

    private final AWSCredentials credentials;
    private final Region region;
    private final OkHttpClient httpClient = new OkHttpClient();

    public AmazonS3Client(AWSCredentials credentials, Region region) {
        this.credentials = credentials;
        this.region = region;
    }

    /** The bucket's virtual-hosted endpoint in the client's region. */
    URI endpoint(String bucketName) {
        return URI.create("https://" + bucketName + ".s3." + region.getName() + ".amazonaws.com");
    }

    /** Uploads the file as key in the bucket; returns the object's ETag. */
    public String putObject(String bucketName, String key, File file, ObjectMetadata metadata) {
        byte[] content;
        try {
            content = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AmazonClientException("Unable to read " + file, e);
        }
        DefaultRequest<Void> request = new DefaultRequest<>("Amazon S3");
        request.setHttpMethod(HttpMethodName.PUT);
        request.setEndpoint(endpoint(bucketName));
        request.setResourcePath("/" + key);
        request.addHeader("x-amz-content-sha256", sha256Hex(content));
        if (metadata != null) {
            for (Map.Entry<String, String> entry : metadata.getUserMetadata().entrySet()) {
                request.addHeader("x-amz-meta-" + entry.getKey(), entry.getValue());
            }
        }
        request.setContent(new ByteArrayInputStream(content));
        AWS4Signer signer = new AWS4Signer(false);
        signer.setServiceName("s3");
        signer.setRegionName(region.getName());
        signer.sign(request, credentials);

        HttpUrl url = HttpUrl.get(request.getEndpoint().toString()).newBuilder().addPathSegments(key).build();
        Request.Builder builder = new Request.Builder().url(url).put(RequestBody.create(null, content));
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // The request is sent once. The SDK's client retries failed requests under its retry
        // policy, and this one does not.
        try (Response response = httpClient.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                String body = response.body() == null ? "" : response.body().string();
                AmazonServiceException error = new AmazonServiceException(
                        "S3 refused the upload (" + response.code() + "): " + body);
                error.setStatusCode(response.code());
                error.setServiceName("Amazon S3");
                throw error;
            }
            return response.header("ETag");
        } catch (IOException e) {
            throw new AmazonClientException("Unable to upload " + key + ": " + e.getMessage(), e);
        }
    }

    private static String sha256Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
