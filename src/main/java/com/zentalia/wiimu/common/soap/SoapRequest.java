/*
 * Builds SOAP action requests for UPnP control URLs on top of HttpRequestBuilder. A caller creates
 * a request with create and supplies arguments through addArgument or setArguments. The overridden
 * getHeaders, getBody, getConverter and getClient then provide the HTTP parts. EnvelopeBuilder
 * turns the service type, action name and arguments into the XML envelope. Instances share one
 * static OkHttpClient and one XML converter unless they have their own, which lets cancelAll stop
 * all calls on that client at once.
 */
package com.zentalia.wiimu.common.soap;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.dlna.network.client.HttpClientFactory;
import com.zentalia.wiimu.common.network.converter.ResponseConverter;
import com.zentalia.wiimu.common.network.converter.XmlConverter;
import com.zentalia.wiimu.common.network.request.HttpRequestBuilder;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.Argument;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

public class SoapRequest extends HttpRequestBuilder<SoapRequest> {
    protected SoapRequest(String controlUrl, String serviceType, String action) {
        super(controlUrl, null);
        this.serviceType = serviceType;
        this.actionName = action;
        // The XML media type is set here so every request built through create carries it.
        this.setMediaType(XmlConverter.XML_MEDIA_TYPE);
    }

    @Override
    protected ResponseConverter getConverter() {
        if (converter == null) {
            converter = defaultHandler;
        }
        return converter;
    }


    @Override
    protected OkHttpClient getClient(){
        if (null == client){
            client = httpClient;
        }
        return client;
    }

    @Override
    public Headers getHeaders() {
        // Headers are added only when both the service type and the action name are set. Example:
        // service type urn:schemas-upnp-org:service:AVTransport:1 with action Play gives a
        // Soapaction value of "urn:schemas-upnp-org:service:AVTransport:1#Play", double quotes
        // included.
        if (isValid()) {
            addHeader("Content-type", "text/xml;charset=\"utf-8\"");
            addHeader("Soapaction", String.format("\"%s#%s\"", serviceType, actionName));       }
        return super.getHeaders();
    }

    @Override
    protected String getBody() {
        // An invalid request gets an empty body instead of an envelope with blank names.
        return isValid() ? new EnvelopeBuilder(serviceType, actionName, arguments).build() : "";
    }

    public boolean isValid() {
        return CommonUtils.isNotEmptyObject(serviceType)
                && CommonUtils.isNotEmptyObject(actionName);
    }

    /**
     * Arguments are matched by name: an argument whose name is already held overwrites that
     * entry's value in place and keeps its position. Null is ignored.
     */
    public SoapRequest addArgument(Argument arg) {
        if (arg != null) {
            if (arguments == null) {
                arguments = new ArrayList<>();
            }
            Argument argument = findArgument(arg.getName());
            if (argument == null) {
                arguments.add(arg);
            } else argument.setValue(arg.getValue());
        }
        return this;
    }

    public SoapRequest setArguments(List<Argument> args) {
        if (CommonUtils.isEmptyObject(args)) {
            return this;
        }
        // When no arguments are held yet, a copy of the caller's list is kept, so later adds
        // leave the caller's list alone. Otherwise each argument is merged by name.
        if (CommonUtils.isEmptyObject(arguments)) {
            arguments = new ArrayList<>(args);
        } else args.forEach(arg -> appendArgument(arg));

        return this;
    }

    /**
     * Returns the first argument whose name is exactly equal, or null when the name is empty or no
     * arguments are held.
     */
    private Argument findArgument(String name) {
        if (CommonUtils.isEmptyObject(name)
                || CommonUtils.isEmptyObject(arguments)) {
            return null;
        }
        return arguments.stream()
                .filter(arg -> name.equals(arg.getName()))
                .findFirst()
                .orElse(null);
    }

    private void appendArgument(Argument arg) {
        addArgument(arg);
    }

    static class EnvelopeBuilder {
        public EnvelopeBuilder(String serviceType, String actionName, List<Argument> arguments) {
            this.serviceType = serviceType;
            this.actionName = actionName;
            this.arguments = arguments;
        }

        /**
         * Only the value is escaped; the name goes into the tags as given. A null value becomes
         * the text null through String.valueOf.
         */
        private String formatArgument(Argument arg) {
            return ARGUMENT_TEMPLATE
                    .replace("${key}", arg.getName())
                    .replace("${value}", escapeXml(String.valueOf(arg.getValue())));
        }

        /**
         * Example: a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
         */
        private static String escapeXml(String text) {
            StringBuilder sb = new StringBuilder(text.length());
            for (char c : text.toCharArray()) {
                switch (c) {
                    case '&': sb.append("&amp;"); break;
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '"': sb.append("&quot;"); break;
                    case '\'': sb.append("&apos;"); break;
                    default: sb.append(c);
                }
            }
            return sb.toString();
        }

        private String formatArguments(List<Argument> arguments) {
            if (CommonUtils.isEmptyObject(arguments)) {
                return "";
            }
            StringBuffer buffer = new StringBuffer();
            arguments.forEach(arg -> appendFormatted(buffer, arg));
            return buffer.toString();
        }

        private void appendFormatted(StringBuffer buffer, Argument arg) {
            buffer.append(formatArgument(arg));
        }

        /**
         * Newlines are stripped after the parameters are inserted, so a newline inside an argument
         * value is removed too, while the indentation spaces remain. Example: action Play with
         * InstanceID=0 yields the u:Play element holding <InstanceID>0</InstanceID>, with only
         * spaces between the tags.
         */
        public String build() {
            final String parameters = formatArguments(arguments);
            return SOAP_TEMPLATE
                    .replace("${actionName}", actionName)
                    .replace("${serviceType}", serviceType)
                    .replace("${parameters}", parameters)
                    .replace("\n", "")
                    .trim();
        }

        private String serviceType;
        private String actionName;
        private List<Argument> arguments;

        private static final String ARGUMENT_TEMPLATE = "<${key}>${value}</${key}>\n";

        private static final String SOAP_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\n"
                + "<s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"\n"
                + "    xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
                + "    <s:Body>\n"
                + "        <u:${actionName}\n"
                + "            xmlns:u=\"${serviceType}\">\n"
                + "            ${parameters}\n"
                + "        </u:${actionName}>\n"
                + "    </s:Body>\n"
                + "</s:Envelope>";
    }

    private String serviceType;
    private String actionName;
    private List<Argument> arguments;

    public static SoapRequest create(String controlUrl, String serviceType, String action) {
        return new SoapRequest(controlUrl, serviceType, action);
    }

    /**
     * Used by each request that has no converter of its own.
     */
    private static ResponseConverter defaultHandler = XmlConverter.getDefault();

    /**
     * One client for all requests that set none of their own, so its dispatcher tracks every call
     * they make.
     */
    private static OkHttpClient httpClient = HttpClientFactory.newBuilder().build();
    /**
     * Cancels queued and running calls on the shared client only; calls made through any other
     * client are not affected.
     */
    public static void cancelAll(){
        httpClient.dispatcher().cancelAll();
    }
}
