/*
 * Lets the user type a four-character PIN for the selected device, encrypts it and sends it
 * through DeviceSettingAction.setPresetName, then closes. onCreate loads the layout, themes the
 * views and then wires the listeners. The confirm button starts disabled and is enabled only while
 * the field holds exactly four characters. On submit the PIN text is Base64-encoded, encrypted
 * with BleLinkCrypto keyed by the first 16 characters of the device uuid, and Base64-encoded
 * again. A reply carrying a token stores it in DeviceSettings under the full uuid and sets the
 * device's checkAccessPin; an error finishes the activity too.
 */
package com.galsaza.view.pagesmsccontent

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.EncodeUtils
import com.skin.SkinUtils
import com.styleables.ViewIdConstants
import com.ui.status.StatusBarTint
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import com.galsaza.utils.DeviceSettings
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.easylink.ble_link.utils.BleLinkCrypto
import config.ThemeColors
import org.json.JSONObject

class EnterPINActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_pin)
        StatusBarTint.apply(this, 40)
        // Both applyTheme and setupListeners look up views in the layout set above, so
        // setContentView must run before either of them.
        applyTheme()
        setupListeners()
    }

    private fun applyTheme() {
        val tvTitle: TextView = findViewById(ViewIdConstants.title)
        tvTitle.setTextColor(ThemeColors.sectionColor)
        // Builds a two-state background from the progress and border colors; if SkinUtils returns
        // null, the button keeps the background from the layout.
        val confirmBtnContrast = SkinUtils.createStateDrawable("btn_background", ThemeColors.progressColor, "btn_background", ThemeColors.borderColor)
        confirmBtnContrast?.let {
            val button: TextView = findViewById(ViewIdConstants.button)
            button.background = it
        }
        val button2: TextView = findViewById(ViewIdConstants.button)
        button2.setTextColor(ThemeColors.titleColor)
        val et: EditText = findViewById(ViewIdConstants.edit_pin)
        et.setTextColor(ThemeColors.cardBackgroundColor)
        et.setHintTextColor(ThemeColors.hintTextColor)
    }


    private fun setupListeners() {
        val et: EditText = findViewById(ViewIdConstants.edit_pin)
        val button: TextView = findViewById(ViewIdConstants.button)
        // Starts disabled, and the watcher below turns it on only at length four: "123" leaves it
        // off, "1234" turns it on, and "12345" or an empty field turns it off again.
        button.isEnabled = false
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The PIN must have exactly four characters.
                val button: TextView = findViewById(ViewIdConstants.button)
                button.isEnabled = (s?.length ?: 0) == 4
            }
        })

        button.setOnClickListener {
            submitPin()
        }
    }

    /**
     * Returns without doing anything when no device is selected or its uuid is null or shorter
     * than 16 characters, because substring(0, 16) needs at least 16; a 12-character uuid returns
     * before the button is disabled.
     */
    fun submitPin() {
        val deviceSettings: DeviceSettings = DeviceSettings.instance
        val device: DeviceItem? =  deviceSettings.getSelectedDevice()
        device?.let {
            if ((it.devStatus?.uuid ?: "").length < 16) {
                return
            }
            val button: TextView = findViewById(ViewIdConstants.button)
            // Disabled before the request is sent, so further taps cannot send it again while it
            // is pending.
            button.isEnabled =false
            // The first 16 characters of the device uuid serve as the key.
            val pin = encryptPin((it.devStatus?.uuid ?: "").substring(0, 16))
            // The full uuid, not the 16-character key, is the id under which the token is saved.
            val deviceId = it.devStatus?.uuid ?: ""
            DeviceSettingAction.setPresetName(it, pin, object : NoOpCallback() {
                override fun onSuccess(result: Any?) {
                    // A null result returns early; only a non-null result is cast to HttpResult
                    // and logged.
                    if (result == null) {
                        return
                    }
                    val message = (result as HttpResult).message
                    AppLogger.instance.log("Device", "setAccessPIN:onSuccess:result=$message")
                    try {
                        // The reply message is parsed as JSON; a parse failure or a missing
                        // "token" leaves the saved token and checkAccessPin unchanged, and the
                        // finally block still closes the activity.
                        val json = JSONObject(message)
                        if (json.has("token")) {
                            val token = json.getString("token")
                            deviceSettings.saveToken(deviceId, token)
                            device.checkAccessPin = true
                        }
                    }catch (ignore:Exception ){

                    }finally {
                        finish()
                    }
                }
                override fun onError(error: Exception) {
                    AppLogger.instance.log("Device", "setAccessPIN:onFailure:e=$error")
                    finish()
                }
            })
        }
    }

    /**
     * The argument is used only as the encryption key; the PIN itself is read from the edit field,
     * so an entry of "1234" is Base64-encoded, encrypted, and the bytes of the result are
     * Base64-encoded once more.
     */
    private fun encryptPin(pin: String): String {
        val input = findViewById<EditText>(ViewIdConstants.edit_pin)
        val number = input.text.toString()

        val tag = BleLinkCrypto.encrypt(EncodeUtils.base64Encode2String(number.toByteArray()), "", pin, "")
        return EncodeUtils.base64Encode2String(tag.toByteArray())
    }

}
