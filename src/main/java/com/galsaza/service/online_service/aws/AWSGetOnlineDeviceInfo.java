/*
 * Sends a Signature Version 4 signed GET for one device path on a fixed host. On an HttpResult
 * response, it parses the message into an online-service item and passes it to
 * OnlineServiceInfoProcessor.sendOnline. getDeviceInfo builds the canonical request, the string to
 * sign and the Authorization header from a single UTC timestamp. getSignatureKey derives the key
 * by chained HMAC-SHA256 from the secret key in AwsCredentials, and the helpers supply hex
 * digests, HMACs and UTC date strings.
 */
package com.galsaza.service.online_service.aws;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.service.online_service.modle.OnlineResolvedServiceInfoItem;
import com.galsaza.service.online_service.util.OnlineServiceInfoProcessor;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AWSGetOnlineDeviceInfo {
    private static AWSGetOnlineDeviceInfo intance;

    private AWSGetOnlineDeviceInfo() {
    }

    /**
     * Exceptions propagate to sign, which catches them.
     */
    private byte[] HmacSHA256(String data, byte[] key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        String algorithm = "HmacSHA256";
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(data.getBytes("UTF8"));
    }

    /**
     * Returns the lowercase hex SHA-256 of the UTF-8 text, or an empty string if the digest
     * algorithm is unavailable.
     */
    private String SHA256(String strText) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        byte[] byteBuffer = new byte[0];
        try {
            byteBuffer = strText.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        messageDigest.update(byteBuffer);
        byte[] bytes = messageDigest.digest();
        return bytesToHexString(bytes);
    }

    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return "";
        }

        for (int i = 0; i < src.length; i++) {
            // Masking maps a signed byte into 0..255, and one-digit results get a leading zero:
            // byte -1 gives ff, byte 10 gives 0a.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Formats the UTC time as yyyyMMdd'T'HHmmss'Z' with each field zero-padded. Calendar.MONTH
     * counts from 0, hence the +1, so March gives 03.
     */
    private String getAMZDate() {
        Calendar calendar = getUTCCalendar();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        return "" + year
                + "" + (month < 10 ? "0" + month : month)
                + "" + (day < 10 ? "0" + day : day)
                + "T"
                + "" + (hour < 10 ? "0" + hour : hour)
                + "" + (minute < 10 ? "0" + minute : minute)
                + "" + (second < 10 ? "0" + second : second)
                + "Z";
    }

    /**
     * Only the yyyyMMdd date part, taken from a fresh UTC reading.
     */
    private String getDateStamp() {
        Calendar calendar = getUTCCalendar();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return "" + year
                + "" + (month < 10 ? "0" + month : month)
                + "" + (day < 10 ? "0" + day : day)
                + "";
    }

    private void getDeviceInfo(String deviceId, NoOpCallback callback) {
        String amzDate = getAMZDate();
        // The date stamp is cut from the same timestamp, so both refer to one instant even across
        // midnight.
        String dateStamp = amzDate.substring(0, 8);
        String canonicalUri = String.format("/zentalia_firmware_alive/alive/%s", deviceId);
        // A parameter with an empty value; the identical string is appended to the URL, so the
        // signed query and the sent query match.
        String canonicalQueryString = "pretty=";
        // Lowercase names in sorted order, each followed by a newline. That final newline plus the
        // separator below yields the blank line before the signed header list.
        String canonicalHeaders = String.format("host:%s\n" +
                "x-amz-date:%s\n", "search-device-index.example", amzDate);

        String signedHeaders = "host;x-amz-date";
        // Six newline-joined parts: method, path, query, headers, signed header names, and the
        // hash of the empty GET body.
        String canonicalRequest = String.format("%s\n" +
                        "%s\n" +
                        "%s\n" +
                        "%s\n" +
                        "%s\n" +
                        "%s",
                "GET",
                canonicalUri,
                canonicalQueryString,
                canonicalHeaders,
                signedHeaders,
                SHA256(""));
        String service = "es";
        // Date, region, service and terminator; the same scope string appears in the string to
        // sign and in the Credential field.
        String credentialScope = String.format("%s/%s/%s/aws4_request", dateStamp, "us-west-1", service);
        // Algorithm, timestamp, scope and the hex hash of the canonical request, joined by
        // newlines.
        String stringToSign = String.format("%s\n" +
                        "%s\n" +
                        "%s\n" +
                        "%s",
                "AWS4-HMAC-SHA256",
                amzDate,
                credentialScope,
                SHA256(canonicalRequest));

        // The key is derived with the same date stamp, region and service as the scope. The string
        // to sign is then HMAC'd with it and hex-encoded into the header.
        byte[] signingKey = getSignatureKey(AwsCredentials.getSecretKey(), dateStamp, "us-west-1", service);
        byte[] dataSign = sign(signingKey, stringToSign);
        String authorization_header = String.format("%s Credential=%s/%s, SignedHeaders=%s, Signature=%s",
                "AWS4-HMAC-SHA256",
                AwsCredentials.getAccessKey(),
                credentialScope,
                signedHeaders,
                bytesToHexString(dataSign));
        List<HttpClient.Header> headers = new ArrayList<>();
        // This value must equal the signed x-amz-date header; X-Amz-Target is sent but is not
        // among the signed headers.
        headers.add(new HttpClient.Header("X-Amz-Date", amzDate));
        headers.add(new HttpClient.Header("X-Amz-Target", "DynamoDB_20120810.CreateTable"));
        headers.add(new HttpClient.Header("Authorization", authorization_header));

        // Built from the same path and query that were signed.
        String requestURl = "https://search-device-index.example" + canonicalUri + "?" + canonicalQueryString;
        AppLog.e("AWS-TAG", "request URL -> " + requestURl);
        DefaultHttpClient.getInstance().getWithHeaders(headers, requestURl, callback);
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static AWSGetOnlineDeviceInfo getIntance() {
        if (intance == null) {
            intance = new AWSGetOnlineDeviceInfo();
        }
        return intance;
    }

    /**
     * Each step HMACs the next part using the previous result as key. If one step returns null,
     * every later sign also returns null through its key check, so the result is null.
     */
    private byte[] getSignatureKey(String key, String dateStamp, String regionName, String serviceName) {
        byte[] kDate = null, kRegion = null, kService = null, kSigning = null;
        try {
            kDate = sign(("AWS4" + key).getBytes("UTF-8"), dateStamp);
            kRegion = sign(kDate, regionName);
            kService = sign(kRegion, serviceName);
            kSigning = sign(kService, "aws4_request");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return kSigning;
    }

    /**
     * Subtracts the zone and daylight offsets from local time so the calendar's fields read as
     * UTC; for a zone at +8 hours, 8 hours are taken off.
     */
    private Calendar getUTCCalendar() {
        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));

        return calendar;
    }

    /**
     * A null or empty key yields null instead of an HMAC; any exception is printed and also yields
     * null.
     */
    private byte[] sign(byte[] key, String data) {
        if (key == null || key.length <= 0) {
            return null;
        }
        try {
            // The data is encoded and decoded again as UTF-8 before HmacSHA256 encodes it once
            // more.
            byte[] str = data.getBytes("UTF-8");
            return HmacSHA256(new String(str), key);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void sendAWSRequest() {
        // Uses a fixed device id. Failure only reaches the base callback, and success with an
        // HttpResult forwards the parsed item as online.
        getDeviceInfo("FF31F00808DA0453B3DB58B3", new NoOpCallback() {
            @Override
            public void onFailure(Exception exception) {
                super.onFailure(exception);
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (result != null && result instanceof HttpResult) {
                    HttpResult httpResult = (HttpResult) result;
                    OnlineResolvedServiceInfoItem item = OnlineServiceInfoProcessor.getInstance().parseAwsResult(httpResult.message);
                    AppLog.e("AWS-TAG", "AWS Search OnLine" + httpResult.message);
                    OnlineServiceInfoProcessor.getInstance().sendOnline(item);
                }
            }
        });
    }
}
