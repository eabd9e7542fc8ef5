/*
 * Sends the app's cloud requests through RxHttp: update checks for the app and device firmware,
 * listing and removing beta projects, remote device settings, device log upload, device state
 * queries and support-ticket calls. Each method builds a body from device data or caller input. It
 * then picks either an absolute URL or a relative path resolved against the OTA domain, and
 * returns a cold Observable, so nothing is sent until a caller subscribes. The update checks
 * encrypt the JSON body with CryptoHelper and decrypt the response in map. The other calls send
 * plain bodies and return plain text or a parsed model. addCommonHeaders adds shared headers to a
 * request param that it is given.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import com.blankj.utilcode.util.GsonUtils
import com.zentalia.statisticslibrary.utils.ToolUtils
import com.skin.SkinUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.action.log.CloudFreshDesk
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.utils.cloudRequest.model.ImageBean
import com.galsaza.utils.device.IPUtils
import com.galsaza.utils.uuid.DeviceManagerUtil
import config.FeatureFlags
import io.reactivex.Observable
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.wireme.mediaserver.MediaServerInfo
import rxhttp.wrapper.param.AbstractParam
import rxhttp.wrapper.param.RxHttp
import java.net.URLEncoder

/**
 * Holds no state except the lazily built OkHttpClient; every request method builds its own RxHttp
 * call.
 */
class ApiRequest {
    /**
     * Built on the first getOkHttpClient call and reused afterwards; Kotlin's default lazy mode
     * synchronizes that first build, so concurrent callers get the same client.
     */
    private val okHttpClientLazy: Lazy<OkHttpClient> = lazy {
        OkHttpClient.Builder().build()
    }

    fun getOkHttpClient(): OkHttpClient = okHttpClientLazy.value


    //检查app版本升级
    fun checkAppVersion(): Observable<String> {
        val appName =  SkinUtils.getString("app_name")
        // Values go into the template without JSON escaping, so they must not contain quotes or
        // backslashes if the body is to stay valid JSON.
        val js = """{
            "appId":"${BaseHeader.getAppId()}",
            "platform":"android",
            "appPlatformName":"${appName}",
            "macAddr":"${MediaServerInfo.getMacAddress()}"
            }""".trimIndent()

        // Only newlines are removed and the leading spaces stay, which JSON allows between tokens;
        // this one-line form is what gets logged and encrypted.
        val formatJson = js.replace(Regex("\n"), "")
        AppLogger.logI("OTA", "checkAppVersion body=$formatJson")
        // "checkAppVersion" is a relative path, so setDomainToOtaIfAbsent puts the OTA domain in
        // front of it; the body sent is the encrypted string, not the plain JSON.
        return RxHttp
            .postJson("checkAppVersion")
            .setBody(CryptoHelper.encrypt(formatJson))
            .setDomainToOtaIfAbsent()
            .asString()
            .map {
                // Subscribers receive the decrypted JSON string; if decrypt throws, the stream
                // ends with an error that doOnError logs and still passes on.
                CryptoHelper.decrypt(it)
            }
            .doOnError {
                AppLogger.logI("OTA", "checkAppOTA:error=$it")
            }
    }

    //获取beta列表
    fun getBetaList(deviceItem: DeviceItem): Observable<String> {
        val uid = DeviceManagerUtil.getInstance().formatUuid(deviceItem.uuid)
        // FeatureFlags.v4 chooses between the test and production API bases; the same flag picks
        // the hosts in checkFirmwareVersion and removeBetaProject.
        val baseUrl = if (FeatureFlags.v4)
            "https://cloud-api-test.vendor.example/dev" else "https://cloud-api.vendor.example/prod"
        return RxHttp
            .postJson("${baseUrl}/ota/betaList")
            .setBody(
                JSONObject().apply {
                    // A JSONException here is only printed, and the request is still sent with
                    // whatever keys were added before it.
                    try {
                        put("uuid", uid)
                        put("mcuName", deviceItem.project)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }.toString()
            )
            .asString()
            .map {
                it
            }
    }

    //检查设备固件版本升级
    fun checkFirmwareVersion(deviceItem: DeviceItem): Observable<String> {
        val devStatus = deviceItem.devStatus
        val project = deviceItem.project
        val macAddr = devStatus.mac
        val version = devStatus.firmware
        val deviceUid = devStatus.uuid
        // imgList names every image the server should check: the images that buildImageBeans picks
        // for this project, followed by the MCU image when one is reported.
        val imgList= ArrayList<ImageBean>()

        imgList.addAll(buildImageBeans(deviceItem,version));

        // The MCU entry is added only when mcu_ver is non-null and non-empty, so devices without
        // an MCU version send only the buildImageBeans entries.
        devStatus.mcu_ver?.let {
            if (it.isNotEmpty()) {
                imgList.add(
                    ImageBean(mcuName = "mcu", fwVersion = devStatus.mcu_ver)
                )

            }
        }
        // fwUid is the first 8 characters of deviceUid, so deviceUid needs at least 8 characters
        // or substring throws StringIndexOutOfBoundsException before any request exists. The body
        // is a one-element array, unlike the single object sent by checkAppVersion.
        val js = """
            [{
                "mcuName": "${project}",
                "fwUid": "${deviceUid.substring(0, 8)}",
                "version": "1.0",
                "language": "en",
                "fwVersion": "${version}",
                "deviceUid": "${deviceUid}",
                "macAddr": "${macAddr}",
                "isBackup": 0,
                "imgList": ${GsonUtils.toJson(imgList)}
            }]
        """.trimIndent()
        val formatJs = js.replace(Regex("\n"), "")
        // Unlike checkOldFirmwareVersion, this call uses an absolute host chosen by
        // FeatureFlags.v4 instead of the OTA domain, and it also sends a fixed "version": "1.0"
        // field.
        val host =
            if (FeatureFlags.v4)
                "https://cloud-ota-test.vendor.example/" else "https://ota-app.vendor.example/"

        AppLogger.logI("OTA", "checkAppVersion:body=$formatJs")
        return RxHttp
            .postJson("${host}checkFwVersion")
            .setBody(CryptoHelper.encrypt(formatJs))
            .asString()
            .map {
                CryptoHelper.decrypt(it)
            }
    }

    //检查设备固件版本升级，带旧固件版本号请求参数
    fun checkOldFirmwareVersion(deviceItem: DeviceItem, oldVersion: String): Observable<String> {
        val devStatus = deviceItem.devStatus
        val project = deviceItem.project
        val macAddr = devStatus.mac
        val version = oldVersion
        val deviceUid = devStatus.uuid
        val imgList: ArrayList<ImageBean> = ArrayList<ImageBean>()

        // With an empty oldVersion no project images are added, so imgList holds at most the MCU
        // entry and fwVersion is sent as an empty string.
        if (version.isNotEmpty()) {
            imgList.addAll(buildImageBeans(deviceItem, oldVersion));
        }

        devStatus.mcu_ver?.let {
            if (it.isNotEmpty()) {
                imgList.add(
                    ImageBean(mcuName = "mcu", fwVersion = devStatus.mcu_ver)
                )

            }
        }

        val js = """
            [{
                "mcuName": "${project}",
                "fwUid": "${deviceUid.substring(0, 8)}",
                "fwVersion": "${version}",
                "language": "en",
                "deviceUid": "${deviceUid}",
                "macAddr": "${macAddr}",
                "isBackup": 0,
                "imgList": ${GsonUtils.toJson(imgList)}
            }]
        """.trimIndent()
        val formatJs = js.replace(Regex("\n"), "")
        // The relative path resolves against the OTA domain, the same as checkAppVersion, while
        // checkFirmwareVersion picks its own host.
        return RxHttp
            .postJson("checkFwVersion")
            .setBody(CryptoHelper.encrypt(formatJs))
            .setDomainToOtaIfAbsent()
            .asString()
            .map {
                CryptoHelper.decrypt(it)
            }
    }

    //设置设备云端配置参数
    fun configureDeviceParams(deviceUid: String, cmd: String, value: Any): Observable<String> {
        // Example body for cmd "volume" and value 30:
        // {"appId":"…","deviceUid":"…","params":{"settingList":[{"cmd":"volume","value":30}]}}.
        // value is put as given, so numbers, booleans and strings keep their JSON types.
        return RxHttp
            .postJson("https://cloud-api.vendor.example/prod/notifydevice/configparams")
            .setBody(
                JSONObject().apply {
                    // If a put throws, for example on a non-finite Double value, the exception is
                    // only printed and the body goes out without params, because params is added
                    // last.
                    try {
                        // appId is read from stored config under "UUID_KEY", not from
                        // BaseHeader.getAppId() as in checkAppVersion.
                        put("appId", ToolUtils.ReadConfigStringData(WAApplication.instance, "UUID_KEY", ""))
                        put("deviceUid", deviceUid)
                        val params = JSONObject().apply {
                            put("settingList", JSONArray().apply {
                                put(JSONObject().apply {
                                    put("cmd", cmd)
                                    put("value", value)

                                })
                            })
                        }
                        put("params", params)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }.toString()
            )
            .asString()
            .map {
                it
            }
    }


    //freshdesk 提 case
    fun postFreshdeskTicket(body: String): Observable<CloudFreshDesk> {
        // The caller supplies the whole JSON body as a string, and asClass parses the response
        // into the ticket model; a response that is not JSON ends the stream with an error.
        return RxHttp
            .postJson("https://support.vendor.example/apiv1/freshdesk/product/tickets")
            .setBody(
                body
            )
            .asClass(CloudFreshDesk::class.java)
            .map {
                it
            }
    }

    //案例回复
    fun addTicketNote(body: String, ticketId: String): Observable<CloudFreshDesk> {
        // ticketId goes into the path as given, so it must already be URL-safe.
        return RxHttp
            .postJson("https://support.vendor.example/apiv1/freshdesk/product/tickets/${ticketId}/notes")
            .setBody(
                body
            )
            .asClass(CloudFreshDesk::class.java)
            .map {
                it
            }
    }

    //更新 case
    fun updateTicket(body: Map<String, Any>, ticketId: String): Observable<CloudFreshDesk> {
        // Unlike the other calls, the body comes from a map: addAll adds each entry as a JSON
        // field, so {"status": 4} is sent as that object.
        return RxHttp
            .putJson("https://support.vendor.example/apiv1/freshdesk/product/tickets/${ticketId}")
            .addAll(
                body
            )
            .asClass(CloudFreshDesk::class.java)
            .map {
                it
            }
    }

    //查询设备状态
    fun queryDeviceState(uuid: String): Observable<String> {
        // The UUID is normalized with formatUuid first, and this body is sent without CryptoHelper
        // encryption.
        val uid = DeviceManagerUtil.getInstance().formatUuid(uuid)
        val js = """{"deviceUid": "${uid}"}""".trimIndent()

        val formatJs = js.replace(Regex("\n"), "")

        return RxHttp
            .postJson("https://cloud-api-us.vendor.example/v1/rest/api/queryDeviceState")
            .setBody(formatJs)
            .asString()
            .map {
                it
            }
    }

    //获取所有case
    fun getFreshdeskTickets(email: String): Observable<CloudFreshDesk> {
        return RxHttp
            .get("https://support.vendor.example/apiv1/freshdesk/product/tickets?email=${URLEncoder.encode(email, "UTF-8")}")
            .asClass(CloudFreshDesk::class.java)
            .map {
                it
            }
    }

    //查询 ticket 的回复列表
    fun getTicketConversations(ticketId: String): Observable<CloudFreshDesk> {
        return RxHttp
            .get("https://support.vendor.example/apiv1/freshdesk/product/tickets/${ticketId}/conversations")
            .asClass(CloudFreshDesk::class.java)
            .map {
                it
            }
    }

    //上报日志
    fun uploadDeviceLog(deviceUid: String, action: String): Observable<String> {
        // Sends the stored appId, the action and the device UUID as one flat object, unlike the
        // nested params of configureDeviceParams.
        return RxHttp
            .postJson("https://cloud-api.vendor.example/prod/notifydevice/uploadlog")
            .setBody(
                JSONObject().apply {
                    try {
                        put("appId", ToolUtils.ReadConfigStringData(WAApplication.instance, "UUID_KEY", ""))
                        put("action", action)
                        put("deviceUid", deviceUid)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }.toString()
            )
            .asString()
            .map {
                it
            }
    }

    //移除 beta
    fun removeBetaProject(deviceItem: DeviceItem, projectGroupId: String): Observable<String> {
        // As in getBetaList, the UUID comes from deviceItem.uuid, not devStatus.uuid as in the
        // firmware checks.
        val uid = DeviceManagerUtil.getInstance().formatUuid(deviceItem.uuid)

        val baseUrl = if (FeatureFlags.v4)
            "https://cloud-api-test.vendor.example/dev" else  "https://cloud-api.vendor.example/prod"
        return RxHttp
            .postJson("${baseUrl}/ota/removeBeta")
            .setBody(
                JSONObject().apply {
                    try {
                        put("uuid", uid)
                        put("projectGroupId", projectGroupId)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }.toString()
            )
            .asString()
            .map {
                it
            }
    }

    /**
     * 扩展请求公共参数
     */
    fun addCommonHeaders(param: AbstractParam<*>): AbstractParam<*> {

        // Requests whose host is a bare IP address come back unchanged, without common headers;
        // every other host gets each header from BaseHeader.buildHeaders(), and the same param is
        // returned for chaining.
        if (IPUtils.isIpAddress(param.httpUrl.host)) {
            return param;
        }

        val headers: Map<String, String> = BaseHeader.buildHeaders() as MutableMap<String, String>;

        headers.forEach {
            param.addHeader(it.key, it.value)
        }

        return param;
    }

    /**
     * Example: when isWiiMNotMiniDevice and isWiiMAMPProject are both true, the list has four
     * entries, gc4a_zip, all_in_one_secure, WiiM_AMP and moduleMulti, all with the same version.
     * Any project that fails the first check gets only moduleMulti, and a null project is passed
     * to the checks as null.
     */
    private fun buildImageBeans(project: DeviceItem?, version: String): ArrayList<ImageBean> {
        val list=ArrayList<ImageBean>()
        if (DeviceProperty.isWiiMNotMiniDevice(project?.project)) {
            list.add(
                ImageBean(mcuName = "gc4a_zip", fwVersion = version)
            )
            list.add(
                ImageBean(mcuName = "all_in_one_secure", fwVersion = version)
            )

            // The two inner checks are exclusive branches, so if both would match only the first
            // adds its image; if neither matches, the list keeps only its two shared images and
            // has no moduleMulti.
            if (DeviceProperty.isWiiMAMPProject(project?.project)) {
                list.add(
                    ImageBean(mcuName = "WiiM_AMP", fwVersion = version)
                )

                list.add(
                    ImageBean(mcuName = "moduleMulti", fwVersion = version)
                )
            } else if(DeviceProperty.isWiiMCIAMP(project?.project)) {
                list.add(
                    ImageBean(mcuName = "WiiM_CI_AMP", fwVersion = version)
                )
                list.add(
                    ImageBean(mcuName = "moduleMulti", fwVersion = version)
                )

            }
        }else{
            list.add(
                ImageBean(mcuName = "moduleMulti", fwVersion = version)
            )
        }
        return list;
    }

    /**
     * The companion forwards three of the calls; every other method must be reached through
     * instance.
     */
    companion object {
        /** The one instance: Java and Kotlin callers make their requests through it. */
        @JvmField
        val instance = ApiRequest()

        // Java calls these on ApiRequest.Companion, Kotlin on ApiRequest itself.
        fun checkAppVersion(): Observable<String> = instance.checkAppVersion()
        fun checkFirmwareVersion(deviceItem: DeviceItem): Observable<String> = instance.checkFirmwareVersion(deviceItem)
        fun configureDeviceParams(deviceUid: String, cmd: String, value: Any): Observable<String> =
            instance.configureDeviceParams(deviceUid, cmd, value)
    }
}
