/*
 * Reads a single sign-on user from JSON: the ralsaviaId that defines identity and login state,
 * profile fields, tracking and login ids, a session token and a per-device login expiry. Profile
 * getters return an empty string when no profile is present. The device expiry falls back to fixed
 * values when no usable entry is found. equals and hashCode both use only ralsaviaId.
 */
package com.ralsavia.paperlitcore.domain;

import android.content.Context;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.paperlitcore.settings.AppSettings;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * Models the object that represents the user in a SSOIntegration scenario
 */
public class SsoUser extends JsonDataObject {

  /**
   * JSON key holding the session token; getSessionToken returns an empty string when the key is
   * absent.
   */
  private final String sessionTokenKey = "SSOSessionToken";
  
  @Override
  public JsonDataObject setData(String jsonData) {
    return parse(jsonData);
  }

  /**
   * The parsing method
   * 
   * @param jsonData
   * @return this
   */
  public SsoUser parse(String jsonData) {
    return (SsoUser) super.setData(jsonData);
  }



  public String getRalsaviaId() {
    return getStringForKey("ralsaviaId");
  }



  /**
   * Read from the "loginExpiryDate" of this device's entry in {@code "devices"}
   * 
   * @return Expiry date for the login on this device
   */
  public String getDeviceLoginExpiry(Context context) {
    // Looks up the entry whose deviceId equals the id stored in AppSettings.
    String deviceId = AppSettings.getInstance().getDeviceId();
    
    return findDeviceExpiry(deviceId);
  }

  private String findDeviceExpiry(String deviceId) {
    // Fixed earliest default, returned when no device entry matches or when a JSONException ends
    // the scan.
    String lExpiry = "1970-01-01 00:00:00";

    try {
      JSONArray devices = getDevices();
      JSONObject device;
      Object expiry;

      for (int i = 0; i < devices.length(); i++) {
        device = (JSONObject) devices.get(i);

        // get throws when an entry lacks "deviceId", which ends the scan with the default; the id
        // must be a JSON string to equal deviceId.
        if (device.get("deviceId").equals(deviceId)) {
          expiry = device.get("loginExpiryDate");

          // A matching device with no expiry, or with a JSON null expiry, gets a fixed far-future
          // value instead.
          if (expiry != null && expiry != JSONObject.NULL) {
            lExpiry = (String) expiry;
          } else {
            lExpiry = "2030-01-01 00:00:00";
          }

          // The first matching entry decides the result.
          break;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return lExpiry;
  }

  private JSONArray getDevices() {
    // The devices array is read as text and parsed again; any failure yields an empty array, so
    // findDeviceExpiry returns its default.
    String devicesJ = getStringForKey("devices");

    JSONArray devices;

    try {
      devices = new JSONArray(devicesJ);
    } catch (Exception e) {
      e.printStackTrace();
      devices = new JSONArray();
    }

    return devices;
  }

  private JSONObject getProfile() {
    Object p = getObjectForKey("profile");
    JSONObject profile = null;

    // A JSON null prints as "null", so it counts as no profile.
    if ((p != null) && !StringUtils.areEqual("null", p.toString())) {
      profile = (JSONObject) p;
    }

    return profile;
  }

  public String getPicture() {
    JSONObject profile = getProfile();
    String picture = "";

    if (profile != null) {
      picture = profile.optString("picture");
    }

    return picture;
  }

  public String getName() {
    JSONObject profile = getProfile();
    String name = "";

    // optString gives an empty string for a missing key, and the text "null" is also turned into
    // an empty string.
    if ((profile != null) && !StringUtils.areEqual("null", profile.optString("name"))) {
      name = profile.optString("name");
    }

    return name;
  }

  public String getLoginUserTrackingId() {
    return getStringForKey("loginUserTrackingId");
  }

  public String getEmail() {
    JSONObject profile = getProfile();
    String email = "";

    if ((profile != null) && !StringUtils.areEqual("null", profile.optString("email"))) {
      email = profile.optString("email");
    }

    return email;
  }

  public String getType() {
    return getStringForKey("type");
  }

  public String getLoginUserId() {
    return getStringForKey("loginUserId");
  }

  public String getLastName() {
    JSONObject profile = getProfile();
    String lastName = "";

    if ((profile != null) && !StringUtils.areEqual("null", profile.optString("lastName"))) {
      lastName = profile.optString("lastName");
    }

    return lastName;
  }

  public String getSessionToken() {

    return hasKey(sessionTokenKey) ? getStringForKey(sessionTokenKey) : "";
  }

  @Override
  public boolean equals(Object obj) {

    if (obj == this) {
      return true;
    }

    if ((obj == null) || (obj.getClass() != this.getClass())) {
      return false;
    }

    // Safe to do now: guaranteed object is of same class
    SsoUser inUser = (SsoUser) obj;

    return StringUtils.areEqual(this.getRalsaviaId(), inUser.getRalsaviaId());
  }

  @Override
  public int hashCode() {

    // Objects.hashCode returns 0 for a null id, which matches equals since it compares the same
    // id.
    return Objects.hashCode(getRalsaviaId());
  }

  public boolean isLoggedIn(){
    // Logged in just when there is a non-empty ralsaviaId; this is also the key used for equality.
    return getRalsaviaId()!=null && !(StringUtils.isEmpty(getRalsaviaId()));
  }

}
