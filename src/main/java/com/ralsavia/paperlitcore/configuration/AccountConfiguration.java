/*
 * Wraps an account JSON object: parsing copies each entry of its "forms" array into a map of
 * LoginConfig objects keyed by their type, and the getters read URLs and the "enabledTypes" list
 * straight from the parsed data. Both setData and parse lead to the same parsing, so callers may
 * use either, but the form lookups only see forms once one of them has run.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountConfiguration extends JsonDataObject {

    /**
     * Keyed by LoginConfig.getType(); a later form of the same type replaces an earlier one, and
     * entries from an earlier parse stay unless replaced.
     */
    private Map<String, LoginConfig> registrationForms;

    @SuppressWarnings({"rawtypes"})
    public AccountConfiguration() {
        registrationForms = new HashMap<>();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public JsonDataObject setData(String data) {
        return this.parse(data);
    }

    public AccountConfiguration parse(String data) {
        // The cast requires the inherited setData to return an AccountConfiguration; forms are
        // read only after the data has been stored.
        AccountConfiguration tempAccountConfiguration = (AccountConfiguration) super.setData(data);

        Object formsData = getObjectForKey("forms");
        // A missing key, an empty value or a value that isn't a JSON array leaves the map
        // unchanged.
        if (formsData != null && !StringUtils.isEmpty(formsData.toString())) {
            if (formsData instanceof JSONArray) {
                JSONArray forms = (JSONArray) formsData;
                for (int i = 0; i < forms.length(); i++) {
                    try {
                        JSONObject form = forms.getJSONObject(i);
                        LoginConfig loginConfig = new LoginConfig().setData(form.toString());
                        registrationForms.put(loginConfig.getType(), loginConfig);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return tempAccountConfiguration;
    }

    public String getSyncUrl() {
        return getStringForKey("syncUrl");
    }

    public String getLoginUrl() {
        return getStringForKey("loginUrl");
    }

    public String getLogoutUrl() {
        return getStringForKey("logoutUrl");
    }

    public String getFormValue(String type) {
        LoginConfig formData = getForm(type);
        if (formData != null) {
            return formData.getLogoutDescription();
        }
        return "";
    }

    public String getTransactionsUrl() {
        return getStringForKey("transactionsUrl");
    }

    /**
     * Rebuilt from the data on every call; an absent or non-array value gives an empty list.
     */
    public List<String> getEnabledTypes() {
        List<String> enabledTypes = new ArrayList<>();
        Object types = getObjectForKey("enabledTypes");
        if (types != null && !StringUtils.isEmpty(types.toString())) {
            if (types instanceof JSONArray) {
                JSONArray enabled = (JSONArray) types;
                for (int i = 0; i < enabled.length(); i++) {
                    try {
                        enabledTypes.add(enabled.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return enabledTypes;
    }

    public LoginConfig getForm(String type) {
        return registrationForms.get(type);
    }

    @Override
    public boolean isEnabled() {
        // True once at least one enabled type can be read, e.g. ["email"] gives true, while [] or
        // a missing key gives false.
        return getEnabledTypes().size() > 0;
    }

}
