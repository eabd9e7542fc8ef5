/*
 * Adds AWS Signature Version 4 headers to each outgoing OkHttp request, then passes the signed
 * copy on. intercept fetches credentials from the provider on every call, stamps the time and
 * hashes the body. It then builds a canonical request from the method, canonicalPath,
 * canonicalQuery, the signed headers and that hash. It hashes that into the string to sign,
 * derives a per-day key through a chain of hmac calls and writes the signature into the
 * Authorization header. The static helpers share no state; only the service and region given at
 * construction enter every scope.
 */
package com.galsaza.model.alexa;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AWSSessionCredentials;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Signs each request with AWS Signature Version 4 for a service and region (the Alexa set-up
 * calls go to API Gateway, "execute-api"), with the credentials the provider hands out.
 */
public class AwsSigningInterceptor implements Interceptor {

    private static final String ALGORITHM = "AWS4-HMAC-SHA256";

    private final AWSCredentialsProvider credentialsProvider;
    private final String service;
    private final String region;

    public AwsSigningInterceptor(AWSCredentialsProvider credentialsProvider, String service, String region) {
        this.credentialsProvider = credentialsProvider;
        this.service = service;
        this.region = region;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AWSCredentials credentials = credentialsProvider.getCredentials();

        // SigV4 wants UTC in basic form, yyyyMMdd'T'HHmmss'Z'; dateStamp is its first eight
        // characters, the day that scopes the key.
        SimpleDateFormat stampFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        stampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String amzDate = stampFormat.format(new Date());
        String dateStamp = amzDate.substring(0, 8);

        // The body is copied into a buffer only to hash it; a request with no body hashes zero
        // bytes.
        byte[] body = new byte[0];
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readByteArray();
        }
        String payloadHash = hex(sha256(body));

        HttpUrl url = request.url();
        // The host header carries the port only when it is not the scheme's default: https on 443
        // gives the bare host, on 8443 the host plus ":8443".
        String host = url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host() : url.host() + ":" + url.port();
        Request.Builder signed = request.newBuilder()
                .header("host", host)
                .header("x-amz-date", amzDate);
        // Temporary credentials carry a session token, which must be sent and also signed.
        String sessionToken = credentials instanceof AWSSessionCredentials
                ? ((AWSSessionCredentials) credentials).getSessionToken() : null;
        if (sessionToken != null) {
            signed.header("x-amz-security-token", sessionToken);
        }

        // These names must match the canonical headers below, lower-case and in sorted order.
        String signedHeaders = sessionToken != null ? "host;x-amz-date;x-amz-security-token" : "host;x-amz-date";
        StringBuilder canonicalHeaders = new StringBuilder()
                .append("host:").append(host).append('\n')
                .append("x-amz-date:").append(amzDate).append('\n');
        if (sessionToken != null) {
            canonicalHeaders.append("x-amz-security-token:").append(sessionToken).append('\n');
        }

        // canonicalHeaders already ends in a newline, so the extra one leaves the blank line the
        // format expects.
        String canonicalRequest = request.method() + '\n'
                + canonicalPath(url) + '\n'
                + canonicalQuery(url) + '\n'
                + canonicalHeaders + '\n'
                + signedHeaders + '\n'
                + payloadHash;

        String scope = dateStamp + "/" + region + "/" + service + "/aws4_request";
        String stringToSign = ALGORITHM + '\n' + amzDate + '\n' + scope + '\n'
                + hex(sha256(canonicalRequest.getBytes(StandardCharsets.UTF_8)));

        // The secret is never sent; it seeds the HMAC chain of day, region, service and
        // aws4_request, whose last key signs stringToSign.
        byte[] key = hmac(("AWS4" + credentials.getAWSSecretKey()).getBytes(StandardCharsets.UTF_8), dateStamp);
        key = hmac(key, region);
        key = hmac(key, service);
        key = hmac(key, "aws4_request");
        String signature = hex(hmac(key, stringToSign));

        signed.header("Authorization", ALGORITHM + " Credential=" + credentials.getAWSAccessKeyId() + "/" + scope
                + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature);
        return chain.proceed(signed.build());
    }

    private static String canonicalPath(HttpUrl url) {
        StringBuilder path = new StringBuilder();
        for (String segment : url.encodedPathSegments()) {
            path.append('/').append(segment);
        }
        // A url with no path text yields "/".
        return path.length() == 0 ? "/" : path.toString();
    }

    private static String canonicalQuery(HttpUrl url) {
        List<String> pairs = new ArrayList<>();
        for (int i = 0; i < url.querySize(); i++) {
            String value = url.queryParameterValue(i);
            pairs.add(encode(url.queryParameterName(i)) + "=" + encode(value == null ? "" : value));
        }
        // Sorting whole encoded pairs orders by name, then by value for repeated names: ?b=2&a=1
        // becomes a=1&b=2, and a parameter without a value becomes name=.
        Collections.sort(pairs);
        StringBuilder query = new StringBuilder();
        for (String pair : pairs) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(pair);
        }
        return query.toString();
    }

    /** RFC 3986 encoding, as SigV4 wants it. */
    private static String encode(String s) {
        StringBuilder out = new StringBuilder();
        // Works byte by byte on UTF-8, so a space becomes %20 and each byte of a non-ASCII
        // character gets its own %XX.
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '~') {
                out.append(c);
            } else {
                out.append('%').append(String.format(Locale.US, "%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    private static byte[] sha256(byte[] data) throws IOException {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static byte[] hmac(byte[] key, String data) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two lower-case hex digits per byte, as the signature format needs.
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
