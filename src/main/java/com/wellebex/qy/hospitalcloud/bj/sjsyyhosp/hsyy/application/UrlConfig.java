/*
 * Builds request URLs from the Ioc settings. getApiUrl returns a path setting unchanged.
 * getRequestUrl takes the "url_" + code template, fills its {name} placeholders from a JSON
 * object, and puts the server host and hospital id in front.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application;

import android.content.Context;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.utilsplus.CloudUtils;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Request urls from the settings (assets/config.properties). */
public class UrlConfig {
    /**
     * Matches "{word}", where word is letters, digits or underscore; group 1 is the parameter
     * name.
     */
    private static final Pattern PARAM = Pattern.compile("\\{(\\w+)\\}");

    /** The path of a web api, setting "api_" + name (e.g. "web/patient"). */
    public static String getApiUrl(Context context, String name) {
        return Ioc.getIoc().getConfigValue("api_" + name);
    }

    /**
     * The url of a numbered request: server + "/" + hospital_id + "/" + setting "url_" + code, each {k}
     * of it replaced by params' k ("" when missing).
     */
    public static String getRequestUrl(Context context, int code, JSONObject params) {
        Ioc ioc = Ioc.getIoc();
        String template = ioc.getConfigValue("url_" + code);
        // A missing setting throws instead of producing a partial URL.
        if (template == null) {
            throw new IllegalArgumentException("no setting url_" + code);
        }
        Matcher m = PARAM.matcher(template);
        StringBuffer path = new StringBuffer();
        while (m.find()) {
            // For example, template "reg/{docId}/list" with params {"docId":"7"} gives
            // "reg/7/list"; a missing key or null params gives "reg//list".
            String value = params == null ? "" : params.optString(m.group(1));
            // quoteReplacement makes "$" or "\" in a value literal, not a group reference.
            m.appendReplacement(path, Matcher.quoteReplacement(value));
        }
        // Adds the text after the last placeholder, or the whole template when it has none.
        m.appendTail(path);
        return CloudUtils.getServerHost(ioc.getConfigValue("server_ip"), ioc.getConfigValue("server_port"))
                + "/" + ioc.getConfigValue("hospital_id") + "/" + path;
    }
}
