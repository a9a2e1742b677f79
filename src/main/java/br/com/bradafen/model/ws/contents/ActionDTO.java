/*
 * A configurable action of an item or screen, Serializable so it can travel in an Intent extra.
 * perform chooses an Intent from type and from the parameters or value, then starts it with
 * FLAG_ACTIVITY_NEW_TASK.
 */
package br.com.bradafen.model.ws.contents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.Serializable;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.ActionListActivity_;
import br.com.bradafen.gui.LoadFormActivity_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.WebViewScreen;
import br.com.bradafen.model.ws.Item;

/**
 * A configurable action of an item or screen (call, open a page, ...). getListener performs it.
 */
public class ActionDTO implements Serializable {

    public static boolean isInBackground;

    public String type;
    public ParameterDTO[] parameters;
    public Object details;
    public String name;
    public String value;
    public int order;
    public String icon;
    public int permissionLevel;
    public int publishLevel;

    public ActionDTO(String type, ParameterDTO[] parameters, Object details, String name, String value, int order,
                     String icon, int permissionLevel, int publishLevel) {
        this.type = type;
        this.parameters = parameters;
        this.details = details;
        this.name = name;
        this.value = value;
        this.order = order;
        this.icon = icon;
        this.permissionLevel = permissionLevel;
        this.publishLevel = publishLevel;
    }

    public ParameterDTO[] getParameters() {
        return parameters;
    }

    /**
     * Null when parameters is null or empty, so callers must check before reading a value.
     */
    public ParameterDTO getFirstParameter() {
        return parameters != null && parameters.length > 0 ? parameters[0] : null;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public int getPublishLevel() {
        return publishLevel;
    }

    public View.OnClickListener getListener(final Context context, final Item item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                perform(context);
            }
        };
    }

    /**
     * "call" dials the first parameter's value (or the action's value), or lists one call per parameter when there
     * are several; "url" opens the page in WebViewScreen; "form" opens the form of that id.
     */
    public void perform(Context context) {
        // Prefers the first parameter: parameters [{value "123"}] with value "456" dial "123";
        // with no parameters, value is used.
        String target = getFirstParameter() != null ? getFirstParameter().getValue() : value;
        Intent intent = null;
        // Checked before the single-call branch: two or more parameters hand this whole action to
        // ActionListActivity_, which is why it must be Serializable.
        if ("call".equals(type) && parameters != null && parameters.length > 1) {
            intent = new Intent(context, ActionListActivity_.class).putExtra("action", this);
        } else if ("call".equals(type)) {
            // ACTION_DIAL fills in the dialer without placing the call.
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + target));
        } else if ("url".equals(type)) {
            // Opposite order to target: value wins here, and the first parameter is used only when
            // value is null.
            intent = new Intent(context, WebViewScreen.class)
                    .putExtra("url", Utils.replaceActionParams(value != null ? value : target));
        } else if ("form".equals(type)) {
            // Started at once through its builder, so intent stays null and the block below is
            // skipped.
            new LoadFormActivity_.IntentBuilder_(context).formId(value).companyInfo(MainMenuActivity.companyInfo)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        }
        // Any other type leaves intent null, and the click does nothing.
        if (intent != null) {
            // Needed because context may not be an Activity, and starting an activity from a
            // non-Activity context without this flag fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
