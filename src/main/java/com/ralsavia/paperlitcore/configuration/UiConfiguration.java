/*
 * Holds UI settings: parsing stores the JSON and caches whether the powered-by logo and the
 * paywall are visible, each read from a sub-object's "hidden" flag. The menu type and home value
 * are read from the data on each call.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration data for the sidebar menu in the Home view
 */
public class UiConfiguration extends JsonDataObject {
    /**
     * Both flags default to true until parse runs.
     */
    private boolean showsPoweredByLogo = true;
    private boolean paywallEnabled = true;

    public enum MenuType {
        SIDEBAR(true),
        TABBAR(false);

        private boolean sidebar;

        MenuType(boolean sidebar) {
            this.sidebar = sidebar;
        }

        public boolean isSidebar() {
            return sidebar;
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public JsonDataObject setData(String data) {
        return this.parse(data);
    }

    public UiConfiguration parse(String data) {
        UiConfiguration tempMenuConfig = (UiConfiguration) super.setData(data);

        showsPoweredByLogo = readVisibility("poweredByLogo");
        paywallEnabled = readVisibility("paywall");

        readVisibility("poweredByLogo");

        return tempMenuConfig;
    }

    private boolean readVisibility(String button) {
        // Visible unless told otherwise: a missing key keeps true, {"hidden":true} gives false,
        // and a sub-object without a readable "hidden" flag keeps true after the JSONException.
        boolean isVisible = true;
        Object obj = getObjectForKey(button);
        if (obj != null) {
            JSONObject configuration = (JSONObject) obj;
            try {
                isVisible = !configuration.getBoolean("hidden");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isVisible;
    }

    boolean getShowsPoweredByLogo() {
        return showsPoweredByLogo;
    }

    boolean getPaywallEnabled() {
        return paywallEnabled;
    }

    public MenuType getMenuType() {
        String value = getStringForKey("menuType");
        if (StringUtils.isEmpty(value)) {
            return MenuType.SIDEBAR;
        }

        MenuType menuType;
        try {
            // Case-insensitive match, e.g. "tabbar" gives TABBAR; an unknown value such as "grid"
            // falls back to SIDEBAR, as an empty one does above.
            menuType = MenuType.valueOf(value.toUpperCase());
        } catch (IllegalArgumentException e) {
            menuType = MenuType.SIDEBAR;
        }

        return menuType;
    }

    public String getHome() {
        return getStringForKey("home");
    }

}
