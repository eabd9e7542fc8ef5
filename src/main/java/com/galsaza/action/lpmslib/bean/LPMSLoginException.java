/*
 * Gson model of a login error body nested as exception, then exceptionInfo, then subErrorCode.
 * isLoginError both answers whether a positive sub-code is present and shows a toast chosen by
 * that code, so every call that returns true also shows a message. The nested DTOs only carry the
 * parsed values; only subErrorCode drives any behaviour here.
 */
package com.galsaza.action.lpmslib.bean;

import com.google.gson.annotations.SerializedName;
import com.lib.app.AppContext;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.skin.SkinUtils;

public class LPMSLoginException {
    @SerializedName("exception")
    private ExceptionDTO exception;

    public ExceptionDTO getException() {
        return exception;
    }

    /**
     * 账号是否错误，true=错误
     */
    public boolean isLoginError() {
        // True needs all three levels present and subErrorCode above 0. A missing subErrorCode
        // stays 0, so it gives false with no toast. The outer class may read the nested private
        // fields directly because Java permits that inside one top-level class.
        if (exception != null
                && exception.exceptionInfo != null
                && exception.exceptionInfo.subErrorCode > 0) {
            // 4001 shows a network message, 4002 wrong credentials and 4004 a country restriction.
            // Any other positive code, for example 4003, shows the generic login-failed text.
            // Every one of these still returns true, including the network case.
            if(exception.exceptionInfo.subErrorCode == 4001) {
                CryptoUtils.showToast(AppContext.context, SkinUtils.getString("NewContent_Network_error__Please_try_again_when_you_have_a_stronger_connection_"));
            } else if (exception.exceptionInfo.subErrorCode == 4002) {
                CryptoUtils.showToast(AppContext.context, SkinUtils.getString("NewContent_Username_or_password_is_incorrect"));
            }else if (exception.exceptionInfo.subErrorCode == 4004) {
                CryptoUtils.showToast(AppContext.context, SkinUtils.getString("pandora_Pandora_is_not_available_in_your_country__Set_up_a_control_proxy_"));
            } else {
                CryptoUtils.showToast(AppContext.context, SkinUtils.getString("pandora_Login_failed"));
            }

            return true;
        } else {
            return false;
        }
    }

    public void setException(ExceptionDTO exception) {
        this.exception = exception;
    }

    /**
     * errorCode, exceptionType and source are parsed and exposed through getters but are not
     * consulted by isLoginError.
     */
    public static class ExceptionDTO {

        @SerializedName("errorCode")
        private int errorCode;
        @SerializedName("exceptionInfo")
        private ExceptionInfoDTO exceptionInfo;
        @SerializedName("exceptionType")
        private String exceptionType;
        @SerializedName("source")
        private String source;

        public int getErrorCode() {
            return errorCode;
        }

        public ExceptionInfoDTO getExceptionInfo() {
            return exceptionInfo;
        }

        public String getExceptionType() {
            return exceptionType;
        }

        public String getSource() {
            return source;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setExceptionInfo(ExceptionInfoDTO exceptionInfo) {
            this.exceptionInfo = exceptionInfo;
        }

        public void setExceptionType(String exceptionType) {
            this.exceptionType = exceptionType;
        }

        public void setSource(String source) {
            this.source = source;
        }

        /**
         * Both fields keep Java defaults when the JSON lacks them: null for errorDescription and 0
         * for subErrorCode.
         */
        public static class ExceptionInfoDTO {

            @SerializedName("errorDescription")
            private String errorDescription;
            @SerializedName("subErrorCode")
            private int subErrorCode;

            public String getErrorDescription() {
                return errorDescription;
            }

            public int getSubErrorCode() {
                return subErrorCode;
            }

            public void setErrorDescription(String errorDescription) {
                this.errorDescription = errorDescription;
            }

            public void setSubErrorCode(int subErrorCode) {
                this.subErrorCode = subErrorCode;
            }
        }
    }
}
