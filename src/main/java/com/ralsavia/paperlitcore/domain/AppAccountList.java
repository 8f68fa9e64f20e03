/*
 * Keeps one account per process, restoring it from the encrypted "Ralsavia" preferences when the
 * singleton is built and writing it back each time an account list is parsed. The constructor runs
 * load, which reads the stored value and passes it to saveFromJson. That method wraps the value as
 * a one-item {"items":[...]} list and hands it to parseAccountList. Parsing sets appAccount,
 * stores each account again in encrypted form and broadcasts "AppAccountList.updateAppAccount"
 * locally. resetToDefault pushes the empty default account through the same path, so listeners
 * also hear of resets.
 */
package com.ralsavia.paperlitcore.domain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.crypto.AesCipher;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.log.Logger;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton holding the current account. It is persisted encrypted in the "Ralsavia"
 * preferences.
 */
public class AppAccountList extends JsonDataObject {
    /**
     * The account from the last item parsed; it starts as an empty SsoUser until load replaces it.
     */
    private SsoUser appAccount;
    /**
     * The context passed to the constructor, so the caller that builds the singleton first decides
     * it; later getInstance arguments are ignored.
     */
    private Context context;
    private static volatile AppAccountList instance = null;
    /**
     * Default account with empty ids, which isAccountEmpty treats as empty.
     */
    private static String defaultAppAccount = "{\"appAccountId\":\"\",\"paperlitId\":\"\",\"type\":\"\"}";

    /**
     * Double-checked locking on the volatile field builds the instance once, even when first calls
     * run concurrently; the constructor already reads storage and saves it again.
     */
    public static AppAccountList getInstance(Context context) {
        if (instance == null) {
            synchronized (AppAccountList.class) {
                if (instance == null) {
                    instance = new AppAccountList(context, new SsoUser());
                }
            }
        }
        return instance;
    }

    public void notifyAccountUpdated() {
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("AppAccountList.updateAppAccount"));
    }

    /**
     * Items are applied in order and all share one preference key, so with several items the last
     * one becomes appAccount and is the one left in storage. On malformed JSON or a missing
     * "items" array the warning is logged and appAccount keeps its earlier value, but the
     * broadcast and super.setData still run.
     */
    public AppAccountList parseAccountList(String json) {
        try {
            JSONArray items = new JSONObject(json).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                SsoUser account = new SsoUser().parse(items.getJSONObject(i).toString());
                this.appAccount = account;
                saveAccount(account);
            }
        } catch (JSONException unused) {
            Logger.warn("Error parsing the App Account list");
        }
        notifyAccountUpdated();
        return (AppAccountList) super.setData(json);
    }

    public boolean resetToDefault() {
        return saveFromJson(defaultAppAccount);
    }

    private void saveAccount(SsoUser ssoUser) {
        // The helper named decrypt runs AesCipher.encryptForSession, so the preference receives
        // the encrypted form of the account's toString.
        storeEncrypted(decrypt(ssoUser.toString()));
    }

    private void storeEncrypted(String value) {
        // The value and the flag go in one edit, so they are applied together; apply writes to
        // disk asynchronously.
        SharedPreferences.Editor editor = this.context.getApplicationContext().getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit();
        editor.putString("AppAccountList.AppAccount", value);
        editor.putBoolean("AppAccountList.AppAccount.IsEncrypted", true);
        editor.apply();
    }

    private String decrypt(String value) {
        // ISO-8859-1 maps each byte to exactly one char, so encrypt can recover the same bytes
        // with getBytes(ISO_8859_1).
        return new String(AesCipher.encryptForSession(this.context, value), StandardCharsets.ISO_8859_1);
    }

    private AppAccountList(final Context context, SsoUser ssoUser) {
        this.context = context;
        this.appAccount = ssoUser;
        load();
    }

    private void load() {
        String storedAccount = readStoredAccount();
        if (storedAccount == null) {
            resetToDefault();
        } else {
            saveFromJson(storedAccount);
        }
    }

    /**
     * Invalid JSON leaves wrapper as {}, so parseAccountList logs its warning, keeps the current
     * account and still broadcasts. The return value reports only whether accountJson itself
     * parsed.
     */
    private boolean saveFromJson(String accountJson) {
        boolean parsed;
        JSONObject wrapper = new JSONObject();
        try {
            JSONObject account = new JSONObject(accountJson);
            JSONArray items = new JSONArray();
            items.put(account);
            wrapper.put("items", items);
            parsed = true;
        } catch (JSONException e) {
            e.printStackTrace();
            parsed = false;
        }
        parseAccountList(wrapper.toString());
        return parsed;
    }

    // An account stored unencrypted is re-saved encrypted and returned as is
    private synchronized String readStoredAccount() {
        String storedJson = readStoredAccountJson();
        if (storedJson == null) {
            return defaultAppAccount;
        }
        if (!isStoredEncrypted()) {
            storeEncrypted(new String(AesCipher.encryptForSession(this.context, storedJson), StandardCharsets.ISO_8859_1));
            return storedJson;
        }
        // The stored value is in encrypted form and is turned back into account JSON by the helper
        // named encrypt.
        return encrypt(storedJson);
    }

    private String readStoredAccountJson() {
        return this.context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).getString("AppAccountList.AppAccount", null);
    }

    private boolean isStoredEncrypted() {
        return this.context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).getBoolean("AppAccountList.AppAccount.IsEncrypted", false);
    }

    private String encrypt(String value) {
        // Reverses the ISO-8859-1 mapping used when storing, giving AesCipher the original cipher
        // bytes.
        return AesCipher.decryptForSession(this.context, value.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Override // com.ralsavia.reader.util.JsonDataObject
    public JsonDataObject setData(String json) {
        return parseAccountList(json);
    }

    public SsoUser getAppAccount() {
        return this.appAccount;
    }

    /**
     * An account with no ralsaviaId, as in the default, counts as empty.
     */
    public static boolean isAccountEmpty(AppAccountList appAccountList) {
        SsoUser appAccount = appAccountList.getAppAccount();
        return appAccount == null || StringUtils.isEmpty(appAccount.getRalsaviaId());
    }
}
