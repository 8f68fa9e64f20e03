/*
 * Builds lists of ToolbarCommand objects from the "toolbarCommands" and "bottomToolbarCommands"
 * arrays of a project configuration. The bottom list also adjusts two known commands against the
 * app configuration: the login and subscriptions commands get a localized title and are marked
 * disabled when their feature is off.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolbarConfiguration {

    public static List<ToolbarCommand> getToolbarCommands(JsonDataObject projectConfiguration) {
        List<ToolbarCommand> tempToolbarCommands = new ArrayList<>();
        // A missing array or a malformed entry ends the loop, returning only the commands built
        // before it, possibly none.
        try {
            JSONArray tempCommands = projectConfiguration.getDataAsJsonObject().getJSONArray("toolbarCommands");
            for (int i = 0; i < tempCommands.length(); i++) {
                JSONObject command = tempCommands.getJSONObject(i);
                String commandData = command.toString();
                tempToolbarCommands.add(new ToolbarCommand().setData(commandData));
            }
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
        }
        return tempToolbarCommands;
    }

    public static List<ToolbarCommand> getBottomToolbarCommands(Context context, SPConfiguration appConfiguration, JsonDataObject projectConfiguration) {
        List<ToolbarCommand> tempToolbarCommands = new ArrayList<>();
        try {
            JSONArray tempCommands = projectConfiguration.getDataAsJsonObject().getJSONArray("bottomToolbarCommands");
            for (int i = 0; i < tempCommands.length(); i++) {
                JSONObject command = tempCommands.getJSONObject(i);
                String commandData = command.toString();
                ToolbarCommand toolbarCommand = new ToolbarCommand().setData(commandData);
                if (toolbarCommand.getUrl().equalsIgnoreCase("ralsavia://opensso")) {
                    if (!appConfiguration.isAppAccountEnabled())
                        toolbarCommand.put("isEnabled", false);
                    // The title is replaced whether or not the command was disabled.
                    toolbarCommand.put("title", new ResourceLabels().getLoginLabel(context));
                } else if (toolbarCommand.getUrl().equalsIgnoreCase("ralsavia://opensubscriptions")) {
                    if (!appConfiguration.isInAppPurchaseEnabled())
                        toolbarCommand.put("isEnabled", false);
                    toolbarCommand.put("title", context.getString(R.string.sp_subscriptions));
                }
                tempToolbarCommands.add(toolbarCommand);
            }
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
        }
        return tempToolbarCommands;
    }

}
