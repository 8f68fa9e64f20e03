/*
 * Fills {placeholder} templates in URLs and other strings with values from ApplicationState, the
 * current user, today's date and the SSO account. Every static helper delegates to the single
 * ParamsReplacer. replace optionally decodes the string, then replaceTemplates runs four passes in
 * a fixed order: app values through paramMappings, user id and email, date, then session token and
 * login user id. Each pass substitutes through replaceKey, which keeps a placeholder whenever its
 * value is null or empty.
 */
package com.ralsavia.reader.util;

import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.SsoUser;
import com.ralsavia.reader.ActivityHelper;
import com.ralsavia.reader.ApplicationState;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.UserInfo;
import com.ralsavia.reader.util.log.Logger;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class ParamsReplacerHelper {

    /**
     * The only instance, since the nested class's constructor is private.
     */
    public static final ParamsReplacer paramsReplacer = new ParamsReplacer();
    private static final HashMap<String, String> paramMappings;

    static {
        // Keys are placeholder names as written inside braces; values are the ApplicationState
        // keys read for them. lang, time_zone and connection_type read the same state keys as
        // language, timeZone and connectionType.
        paramMappings = MapsKt.hashMapOf(
            TuplesKt.to("projectId", "projectId"),
            TuplesKt.to("ralsaviaId", "ralsaviaId"),
            TuplesKt.to("uniqueIdentifier", "uniqueIdentifier"),
            TuplesKt.to("deviceId", "deviceId"),
            TuplesKt.to("deviceIds", "deviceIds"),
            TuplesKt.to("name", "name"),
            TuplesKt.to("systemName", "systemName"),
            TuplesKt.to("systemVersion", "systemVersion"),
            TuplesKt.to("model", "model"),
            TuplesKt.to("deviceType", "deviceType"),
            TuplesKt.to("drm", "drm"),
            TuplesKt.to("fingerprint", "fingerprint"),
            TuplesKt.to("manufacturer", "manufacturer"),
            TuplesKt.to("screenWidth", "screenWidth"),
            TuplesKt.to("screenHeight", "screenHeight"),
            TuplesKt.to("timestamp", "timestamp"),
            TuplesKt.to("bundleId", "bundleId"),
            TuplesKt.to("bundleVersion", "bundleVersion"),
            TuplesKt.to("bundleCode", "bundleCode"),
            TuplesKt.to("projectId", "projectId"),
            TuplesKt.to("hash", "hash"),
            TuplesKt.to("lang", "language"),
            TuplesKt.to("time_zone", "timeZone"),
            TuplesKt.to("connection_type", "connectionType"),
            TuplesKt.to("language", "language"),
            TuplesKt.to("timeZone", "timeZone"),
            TuplesKt.to("connectionType", "connectionType"),
            TuplesKt.to("publicationId", "publicationId"),
            TuplesKt.to("issueId", "issueId"),
            TuplesKt.to("pageId", "pageId"),
            TuplesKt.to("issueName", "issueName"),
            TuplesKt.to("aspectRatio", "aspectRatio"),
            TuplesKt.to("email", "email"),
            TuplesKt.to("folioVersion", "folioVersion"),
            TuplesKt.to("screenDpi", "screenDpi"),
            TuplesKt.to("screenScale", "screenScale"),
            TuplesKt.to("deviceClass", "deviceClass"),
            TuplesKt.to("target", "target")
        );
    }

    /**
     * Returns the shared map itself, so a caller that changes it changes what replaceAppValues
     * substitutes.
     */
    public static final HashMap getParamMappings() {
        return paramMappings;
    }

    public static final String replaceParams(String url) {
        return paramsReplacer.replace(url);
    }

    /**
     * Same path as replaceParams(String): decode, then replace every known placeholder.
     */
    public static final String replaceDefaultParams(String url) {
        return paramsReplacer.replace(url);
    }

    /**
     * The parameter is replaced as literal text, so it must include its braces.
     */
    public static final String replaceParams(String url, String parameter, String value, boolean encode) {
        return paramsReplacer.replaceKey(url, parameter, value, encode);
    }

    public static final class ParamsReplacer {

        private ParamsReplacer() {
        }

        public final String replaceKey(String url, String key, String value, boolean encode) {
            // A null url gives an empty string; a null or empty value returns url unchanged,
            // placeholder included. Every occurrence is replaced: replaceKey("e={userEmail}",
            // "{userEmail}", "a b@c", true) gives e=a+b%40c.
            if ((url != null) && (value != null) && (value.length() > 0)) {
                String newValue = encode ? this.urlEncode(value) : value;
                return url.replace(key, newValue);
            } else if (url == null) {
                return "";
            }

            return url;
        }

        private final String urlEncode(String string) {
            try {
                string = URLEncoder.encode(string, "UTF-8");
                return string;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return string;
            }

        }

        /**
         * Check if params can be replaced and replace them using the application state, user and account
         * data.
         *
         * @param url Url address with params(placeholders) that needs to be replaced.
         * @return New url if it can be replaced, if not same url is returned.
         */
        public final String replace(final String url) {
            return replace(url, true);
        }


        /**
         * Replaces all known templates/placeholders in format fe. {userId} with user email, id etc ( url members )
         *
         * @param url    url with template strings
         * @param decode whether the url is URL-decoded before replacing
         * @return the string with the known placeholders replaced
         */
        public final String replace(final String url, boolean decode) {
            String string = url;
            try {
                // The check runs before decoding, so a string whose only braces are
                // percent-encoded is returned as is.
                if ((string != null) && string.contains("{")) {
                    if (decode) {
                        // Decoding also turns + into a space before substitution; a malformed %
                        // escape makes URLDecoder throw IllegalArgumentException, which this catch
                        // does not handle.
                        string = URLDecoder.decode(string, "utf-8");
                    }
                    return replaceTemplates(string);
                }
                Logger.debug("ParamsReplacer.replace(): - unchanged: " + string);
                return string;
            } catch (UnsupportedEncodingException exception) {
                // rethrow raises the original checked exception unwrapped; the throw here only
                // satisfies the compiler.
                throw rethrow(exception);
            }
        }

        private String replaceTemplates(String replacedString) {
            // Logging happens only when no user or session placeholder is present, so those values
            // never reach the before/after log.
            boolean debug = lacksUserPlaceholders(replacedString);

            if (debug) {
                Logger.debug("ParamsReplacer.replace(): - before: " + replacedString);
            }

            try {
                // Decided once, on the string before any substitution, and it selects whether
                // values are URL-encoded.
                boolean isUrl = isUrl(replacedString);

                replacedString = replaceAppValues(replacedString, isUrl);
                replacedString = replaceUserValues(replacedString);
                replacedString = replaceDateValue(replacedString, isUrl);
                replacedString = replaceAccountValues(replacedString, isUrl);

                if (debug) {
                    Logger.debug("ParamsReplacer.replace(): - after: " + replacedString);
                }
            } catch (Exception e) {
                if (debug) {
                    Logger.error("ParamsReplacer.replace(): - Error replacing parameters for string: " + replacedString + " " + e);
                }
            }
            return replacedString;
        }

        private final String replaceAppValues(String replacedString, boolean isUrl) {
            ApplicationState appState = ApplicationState.getInstance();
            JSONObject appValues = appState.getValues();
            Iterator iterator = ParamsReplacerHelper.getParamMappings().keySet().iterator();

            while (iterator.hasNext()) {
                String replaceableKey = (String) iterator.next();
                // Matches the bare name, so name also matches inside issueName; only the braced
                // {name} is then replaced.
                if (replacedString.contains(replaceableKey)) {
                    String replaceableKeyValue = ApplicationState.getValue(appValues, (String) ParamsReplacerHelper.getParamMappings().get(replaceableKey));
                    replacedString = this.replaceKey(replacedString, "{" + replaceableKey + "}", replaceableKeyValue, isUrl);
                }
            }

            return replacedString;
        }

        private final String replaceUserValues(String string) {
            ReaderApplication app = ActivityHelper.getApplication();
            UserInfo userInfo = app.getUserInfo();
            // Without user info, {userId} and {userEmail} stay in the string; when present they
            // are always URL-encoded, even outside URLs.
            if (userInfo != null) {
                String userId = userInfo.getUserId();
                String email = userInfo.getEmail();
                string = this.replaceKey(string, "{userId}", userId, true);
                string = this.replaceKey(string, "{userEmail}", email, true);
            }

            return string;
        }

        private final String replaceDateValue(String string, boolean isUrl) {
            // Year, month and day as eight digits, in the default time zone.
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            return this.replaceKey(string, "{date}", date, isUrl);
        }

        private final String replaceAccountValues(String string, boolean isUrl) {
            ReaderApplication app = ActivityHelper.getApplication();
            AppAccountList appAccountList = AppAccountList.getInstance(app.getApplicationContext());
            SsoUser appAccount = appAccountList.getAppAccount();
            String sessionTokenValue = appAccount.getSessionToken();
            String userIdValue = appAccount.getLoginUserId();
            string = this.replaceKey(string, "{SSOSessionToken}", sessionTokenValue, isUrl);
            string = this.replaceKey(string, "{loginUserId}", userIdValue, isUrl);
            return string;
        }

        /**
         * A substring test anywhere in the string, so a URL nested inside a parameter also counts.
         */
        private final boolean isUrl(String string) {
            return string.contains("http://") || string.contains("https://");
        }

        private final boolean lacksUserPlaceholders(String string) {
            return !string.contains("{SSOSessionToken}")
                && !string.contains("{loginUserId}")
                && !string.contains("{userId}")
                && !string.contains("{userEmail}");
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call site, and the erased cast lets the
            // checked exception through unchanged.
            throw (T) thrown;
        }
    }
}
