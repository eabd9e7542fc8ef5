/*
 * Builds and sends the requests to the IoT account service. Each public call assembles a JSON body
 * or a query string, and the private post and get helpers add BASE_URL and the headers from
 * authHeaders, which read the stored access token at send time. Sign-in and token refresh wrap the
 * caller's callback in rememberSession, so storeSession writes the ids and the expiry into
 * IOTLocalPreference before the caller sees the reply. Many public methods are other names that
 * forward to one implementation. enableSkills turns the JSON reply into a numeric code for its
 * ResultCallback. The single instance is created lazily and reached through getInstance or
 * accountService.
 */
package com.galsaza.action.iotaccountcontrol

import com.galsaza.utils.http.DefaultHttpClient
import com.galsaza.utils.http.HttpClient
import com.galsaza.utils.http.HttpResult
import com.galsaza.view.iotaccountcontrol.autoenable.ResultCallback
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Requests to the IoT cloud account service: sign-up, sign-in, password recovery, token refresh,
 * the Alexa skill linking and the account's cloud devices. Every call answers through the given
 * HttpClient.ResultCallback with the HttpResult whose message is the JSON reply
 * ({"code": "0", "message": ..., "result": {...}}); the callers parse it. The sign-in and
 * refresh replies also store the ids they carry in IOTLocalPreference.
 */
class IotAccountManager private constructor() {

    /** The way into the manager used by callers that go through [accountService]. */
    class AccountService {
        /**
         * Each accessor returns the same lazily created instance, so callers that go through
         * accountService and callers that use getInstance share one manager.
         */
        fun get(): IotAccountManager = getInstance()
        fun getService(): IotAccountManager = getInstance()
        fun getInstance(): IotAccountManager = Companion.getInstance()
        fun getApi(): IotAccountManager = getInstance()
    }

    companion object {
        /** The cloud host (a setting, so that tests point it at a local fake). */
        @JvmField
        var BASE_URL = "https://cloud-api.vendor.example/prod/iot"

        /**
         * A single AccountService kept as a field, for callers that reach the manager through it
         * rather than through getInstance.
         */
        @JvmField
        val accountService = AccountService()

        /**
         * Created on first access by the lazy delegate, which synchronizes that first creation by
         * default, so every getInstance call returns the same object.
         */
        private val sInstance: IotAccountManager by lazy { IotAccountManager() }

        @JvmStatic
        fun getInstance(): IotAccountManager = sInstance

        /**
         * Null becomes an empty query value, and characters such as '&' or '=' are percent-encoded
         * so that a value like "a&b" cannot split the query. URLEncoder uses form encoding, so "a
         * b" becomes "a+b".
         */
        private fun encode(value: String?): String = URLEncoder.encode(value ?: "", "UTF-8")
    }

    /**
     * Looked up on every request rather than cached, so each call uses whatever
     * DefaultHttpClient.getInstance returns at that moment.
     */
    private val http: HttpClient get() = DefaultHttpClient.getInstance()

    /**
     * Built fresh for each request, so a token stored after sign-in is used on the next call. When
     * the stored token is empty, as it is before any token has been stored, the Authorization
     * header is left out.
     */
    private fun authHeaders(): List<HttpClient.Header> {
        val headers = ArrayList<HttpClient.Header>()
        headers.add(HttpClient.Header("Content-Type", "application/json"))
        val token = IOTLocalPreference.getAccessToken()
        if (token.isNotEmpty()) {
            headers.add(HttpClient.Header("Authorization", "Bearer $token"))
        }
        return headers
    }

    /**
     * The path is appended directly to BASE_URL, so it must start with "/": "/user/login" gives
     * BASE_URL + "/user/login". The body is serialized at send time.
     */
    private fun post(path: String, body: JSONObject, callback: HttpClient.ResultCallback<*>?) {
        http.postJson(BASE_URL + path, callback, authHeaders(), body.toString())
    }

    /**
     * The query string arrives already built, because the callers pass each value through encode.
     */
    private fun get(path: String, callback: HttpClient.ResultCallback<*>?) {
        http.getWithHeaders(authHeaders(), BASE_URL + path, callback)
    }

    /**
     * Passes the reply on, after storing the user id, client id, app id and expiry time that a
     * successful sign-in or refresh reply carries.
     */
    private fun rememberSession(callback: HttpClient.ResultCallback<*>?): HttpClient.ResultCallback<Any?> {
        // The session is stored before the caller is told, so a caller that reads
        // IOTLocalPreference inside onSuccess already sees the new ids. A result that is not an
        // HttpResult is passed on and nothing is stored.
        return object : HttpClient.ResultCallback<Any?>() {
            override fun onSuccess(t: Any?) {
                (t as? HttpResult)?.let { storeSession(it.message) }
                // The caller's callback may have any type argument, and the unchecked cast lets
                // the raw result be handed to it unchanged.
                @Suppress("UNCHECKED_CAST")
                (callback as HttpClient.ResultCallback<Any?>?)?.onSuccess(t)
            }

            /**
             * Errors pass straight through, and nothing stored is changed on failure.
             */
            override fun onError(e: Exception?) {
                callback?.onError(e)
            }
        }
    }

    /**
     * Writes only the ids and the expiry. No token is written here: the access and refresh tokens
     * reach IOTLocalPreference only through their own setters.
     */
    private fun storeSession(json: String?) {
        try {
            // A null reply returns before parsing. Text that is not JSON throws, and the catch
            // below swallows it.
            val root = JSONObject(json ?: return)
            // Only a reply whose code reads as "0" is stored. optString turns a numeric 0 into
            // "0", so both forms count.
            if (root.optString("code") != "0") return
            val result = root.optJSONObject("result") ?: return
            // Each id is read under its camelCase key, with the snake_case key as fallback. An id
            // missing under both gives "", and the stored value is then left as it was rather than
            // cleared.
            result.optString("clientId", result.optString("client_id")).takeIf { it.isNotEmpty() }
                ?.let { IOTLocalPreference.setClientId(it) }
            result.optString("appId", result.optString("app_id")).takeIf { it.isNotEmpty() }
                ?.let { IOTLocalPreference.setAppId(it) }
            result.optString("uid", result.optString("userId")).takeIf { it.isNotEmpty() }
                ?.let { IOTLocalPreference.setUserId(it) }
            // expiresIn is in seconds, and the stored value is an absolute time: a reply with 3600
            // stores now + 3,600,000 ms. A zero, negative or missing value keeps the previous
            // expiry.
            val expiresIn = result.optLong("expiresIn", result.optLong("expires_in", 0L))
            if (expiresIn > 0) {
                IOTLocalPreference.setExpiresAt(System.currentTimeMillis() + expiresIn * 1000)
            }
        } catch (e: Exception) {
            // Not JSON: the caller sees the same reply and reports it.
        }
    }

    // ---- account ----

    fun signIn(username: String?, password: String?, callback: HttpClient.ResultCallback<*>?) {
        // Like every post, this request carries any access token already stored.
        val body = JSONObject().put("username", username).put("password", password)
        post("/user/login", body, rememberSession(callback))
    }

    fun iotSignInAccount(username: String?, password: String?, callback: HttpClient.ResultCallback<*>?) =
        signIn(username, password, callback)

    /** The secret is the confirmation token the sign-up page got for this account. */
    fun signUp(username: String?, password: String?, secret: String?, callback: HttpClient.ResultCallback<*>?) {
        // The reply is not passed through rememberSession, so a successful sign-up stores nothing
        // on the phone.
        val body = JSONObject().put("username", username).put("password", password).put("secret", secret)
        post("/user/signup", body, callback)
    }

    /**
     * The client id is passed in rather than read here; IOTLocalPreference.getClientId holds the
     * one that an earlier sign-in reply stored. The ids and expiry in the refresh reply are stored
     * the same way as a sign-in's.
     */
    fun refreshToken(refreshToken: String?, clientId: String?, callback: HttpClient.ResultCallback<*>?) {
        val body = JSONObject().put("refreshToken", refreshToken).put("clientId", clientId)
        post("/user/token/refresh", body, rememberSession(callback))
    }

    /**
     * A GET with the username encoded into the query. The three methods below forward here
     * unchanged.
     */
    fun lookUpMemberWithUsername(username: String?, callback: HttpClient.ResultCallback<*>?) {
        get("/user/lookup?username=" + encode(username), callback)
    }

    fun iotLookUpMemberWithUsername(username: String?, callback: HttpClient.ResultCallback<*>?) =
        lookUpMemberWithUsername(username, callback)

    fun lookupAccount(account: String?, callback: HttpClient.ResultCallback<*>?) =
        lookUpMemberWithUsername(account, callback)

    fun iotLookupEmail(email: String?, callback: HttpClient.ResultCallback<*>?) =
        lookUpMemberWithUsername(email, callback)

    fun resendConfirmationCode(username: String?, callback: HttpClient.ResultCallback<*>?) {
        post("/user/code/resend", JSONObject().put("username", username), callback)
    }

    fun iotResendConfirmationCode(username: String?, callback: HttpClient.ResultCallback<*>?) =
        resendConfirmationCode(username, callback)

    fun confirmVerifyCode(username: String?, code: String?, callback: HttpClient.ResultCallback<*>?) {
        post("/user/code/confirm", JSONObject().put("username", username).put("code", code), callback)
    }

    /** Sends the account a verification code for setting a new password. */
    fun forgetPassword(username: String?, callback: HttpClient.ResultCallback<*>?) {
        post("/user/password/forget", JSONObject().put("username", username), callback)
    }

    fun iotForgetPassword(username: String?, callback: HttpClient.ResultCallback<*>?) =
        forgetPassword(username, callback)

    fun iotForgetPasswordAccount(username: String?, callback: HttpClient.ResultCallback<*>?) =
        forgetPassword(username, callback)

    fun requestForgetPassword(username: String?, callback: HttpClient.ResultCallback<*>?) =
        forgetPassword(username, callback)

    /**
     * The code is the one the service sent after forgetPassword. It goes in one body together with
     * the new password.
     */
    fun resetPassword(username: String?, password: String?, code: String?, callback: HttpClient.ResultCallback<*>?) {
        val body = JSONObject().put("username", username).put("password", password).put("code", code)
        post("/user/password/reset", body, callback)
    }

    fun iotLogout(callback: HttpClient.ResultCallback<*>?) {
        // Sends the refresh token as stored at call time. This call clears nothing stored on the
        // phone.
        post("/user/logout", JSONObject().put("refreshToken", IOTLocalPreference.getRefreshToken()), callback)
    }

    // ---- Alexa skill ----

    fun iotEnableVerifiedCode(callback: HttpClient.ResultCallback<*>?) {
        // The username comes from IOTLocalPreference rather than from a parameter, so it is empty
        // when none has been stored.
        post("/skill/verifiedcode", JSONObject().put("username", IOTLocalPreference.getUsername()), callback)
    }

    fun requestAuthCode(account: String?, callback: HttpClient.ResultCallback<*>?) {
        post("/skill/authcode", JSONObject().put("username", account), callback)
    }

    /**
     * Links the skill with the Amazon token and the account's auth code; the callback gets the
     * reply's numeric code (0 on success) and its message, or -1 and the error.
     */
    fun enableSkills(amazonToken: String?, authCode: String?, skillId: String?, stage: String?, profile: Any?, callback: ResultCallback?) {
        // JSONObject.put with a null value removes the key, so a null token, code, id, stage or
        // profile is left out of the body rather than sent as null. The profile is sent as its
        // toString text.
        val body = JSONObject()
            .put("amazonAccessToken", amazonToken)
            .put("authCode", authCode)
            .put("skillId", skillId)
            .put("stage", stage)
            .put("profile", profile?.toString())
        post("/skill/enable", body, object : HttpClient.ResultCallback<Any?>() {
            override fun onSuccess(t: Any?) {
                val message = (t as? HttpResult)?.message ?: ""
                // The reply's "code" is read as text and parsed: "0" gives 0, and a missing code
                // gives -1. A non-numeric code such as "E12" gives -1 through toIntOrNull, and a
                // reply that is not JSON gives -1 through the catch. The raw message is passed on
                // in every case.
                val code = try {
                    JSONObject(message).optString("code", "-1").toIntOrNull() ?: -1
                } catch (e: Exception) {
                    -1
                }
                callback?.onResult(code, message)
            }

            override fun onError(e: Exception?) {
                // Transport failures use the same -1, so the callback tells them apart from
                // service errors only by the message.
                callback?.onResult(-1, e?.message ?: "")
            }
        })
    }

    fun getPidByAppId(appId: String?, callback: HttpClient.ResultCallback<*>?) {
        get("/skill/project?appId=" + encode(appId), callback)
    }

    fun getPidByAppid(appId: String?, callback: HttpClient.ResultCallback<*>?) = getPidByAppId(appId, callback)

    fun getSkillsByProject(projectId: String?, callback: HttpClient.ResultCallback<*>?) {
        get("/skill/list?projectId=" + encode(projectId), callback)
    }

    fun getSkillByProject(projectId: String?, callback: HttpClient.ResultCallback<*>?) =
        getSkillsByProject(projectId, callback)

    fun lookupMemberUid(appId: String?, callback: HttpClient.ResultCallback<*>?) {
        get("/user/uid?appId=" + encode(appId), callback)
    }

    /**
     * The two values are encoded separately and joined with '&': memberUid "u 1" and skillId "s"
     * give "?memberUid=u+1&skillId=s".
     */
    fun getSkillState(memberUid: String?, skillId: String?, callback: HttpClient.ResultCallback<*>?) {
        get("/skill/state?memberUid=" + encode(memberUid) + "&skillId=" + encode(skillId), callback)
    }

    // ---- cloud devices ----

    /** Tells the cloud to discover the account's devices again, after one was added or renamed. */
    fun reportDiscovery(account: String?, callback: HttpClient.ResultCallback<*>?) {
        post("/device/discover", JSONObject().put("username", account), callback)
    }

    fun reportIotDiscover(token: String?, callback: HttpClient.ResultCallback<*>?) {
        // Uses the same endpoint as reportDiscovery, but the username comes from
        // IOTLocalPreference, and the body also carries the access token next to the Authorization
        // header that authHeaders adds.
        val body = JSONObject().put("username", IOTLocalPreference.getUsername()).put("accessToken", token)
        post("/device/discover", body, callback)
    }

    /**
     * The companion is used only to read its access token at call time.
     */
    fun reportDiscover(preference: IOTLocalPreference.Companion, callback: HttpClient.ResultCallback<*>?) =
        reportIotDiscover(preference.getAccessToken(), callback)

    fun getDeviceList(callback: HttpClient.ResultCallback<*>?) {
        get("/device/list", callback)
    }

    fun fetchDeviceList(callback: HttpClient.ResultCallback<*>?) = getDeviceList(callback)

    fun deleteCloudDevice(deviceUid: String?, activationCode: String?, callback: HttpClient.ResultCallback<*>?) {
        // Both values go in the body; a null activation code is dropped from the JSON by put.
        post("/device/delete", JSONObject().put("deviceUid", deviceUid).put("activationCode", activationCode), callback)
    }

    fun getCloudToken(callback: HttpClient.ResultCallback<*>?) {
        get("/device/token", callback)
    }
}
