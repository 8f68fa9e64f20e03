/*
 * Describes a login screen from JSON: texts, register, forgot-password and login URLs, a logout
 * description, and the list of input fields. Each getter reads one key through the constants
 * below. getFields turns the fields array into LoginField objects, each wrapping one field's own
 * JSON.
 */
package com.ralsavia.paperlitcore.configuration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

public class LoginConfig extends JsonDataObject<LoginConfig> {

  public final String NODE_TYPE = "type";
  public final String NODE_TITLE = "title";
  public final String NODE_DESCRIPTION = "description";
  private final String NODE_DESCRIPTION_LOGOUT = "descriptionLogout";
  private final String NODE_REGISTER_URL = "registerUrl";
  private final String NODE_REGISTER_TEXT = "registerText";
  private final String NODE_FORGOT_PASSWORD_URL = "forgotPasswordUrl";
  private final String NODE_FORGOT_PASSWORD_TEXT = "forgotPasswordText";
  private final String NODE_LOGIN_URL = "loginUrl";
  private final String NODE_FIELDS = "fields";

  /**
   * An inner, non-static class, so instances are created through a LoginConfig. Its own NODE_TYPE
   * shadows the outer one with the same key.
   */
  public class LoginField extends JsonDataObject<LoginField> {
    private final String NODE_NAME = "name";
    private final String NODE_LABEL = "label";
    private final String NODE_PLACEHOLDER = "placeholder";
    private final String NODE_TYPE = "type";

    public String getName() {
      return getStringForKey(NODE_NAME);
    }

    public String getLabel() {
      return getStringForKey(NODE_LABEL);
    }

    public String getPlaceholder() {
      return getStringForKey(NODE_PLACEHOLDER);
    }

    public String getType() {
      return getStringForKey(NODE_TYPE);
    }
  }

  public LoginConfig() {}

  public String getType() {
    return getStringForKey(NODE_TYPE);
  }

  public String getTitle() {
    return getStringForKey(NODE_TITLE);
  }

  public String getDescription() {
    return getStringForKey(NODE_DESCRIPTION);
  }

  public String getRegisterUrl() {
    return getStringForKey(NODE_REGISTER_URL);
  }

  /**
   * True only when StringUtils.isEmpty rejects the stored register text; hasForgotPasswordText
   * follows the same rule.
   */
  public boolean hasRegisterText() {
    return !StringUtils.isEmpty(getStringForKey(NODE_REGISTER_TEXT));
  }

  public String getRegisterText() {
    return getStringForKey(NODE_REGISTER_TEXT);
  }

  public boolean hasForgotPasswordText() {
    return !StringUtils.isEmpty(getStringForKey(NODE_FORGOT_PASSWORD_TEXT));
  }

  public String getForgotPasswordText() {
    return getStringForKey(NODE_FORGOT_PASSWORD_TEXT);
  }

  public String getForgotPasswordUrl() {
    return getStringForKey(NODE_FORGOT_PASSWORD_URL);
  }

  public String getLoginUrl() {
    return getStringForKey(NODE_LOGIN_URL);
  }

  public String getLogoutDescription() {
    return getStringForKey(NODE_DESCRIPTION_LOGOUT);
  }

  public List<LoginField> getFields() {
    List<LoginField> itemsList = new ArrayList<>();

    Object fieldsObject = getObjectForKey(NODE_FIELDS);
    // The value must be present, have a non-empty string form and be a JSONArray; otherwise an
    // empty list is returned.
    if (fieldsObject != null
        && !StringUtils.isEmpty(fieldsObject.toString())
        && (fieldsObject instanceof JSONArray)) {
      JSONArray items = (JSONArray) fieldsObject;
      for (int i = 0; i < items.length(); i++) {
        try {
          // Each element is copied into a new JSONObject, and its text is handed to a LoginField.
          // An element that is not an object throws JSONException, which is printed, and that
          // element is skipped.
          JSONObject item = new JSONObject(items.getJSONObject(i).toString());
          itemsList.add(new LoginField().setData(item.toString()));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    return itemsList;
  }
}
