/*
 * Holds app-wide labels, the password recovery and register actions, the terms of use URL and the
 * web socket URL, each read through its getter or public field.
 */
package br.com.bradafen.model;

import br.com.bradafen.model.ws.contents.ActionDTO;

import io.realm.annotations.PrimaryKey;

/**
 * App-wide configuration, stored under a fixed id.
 */
public class AppInfoDTO {

    /**
     * The key that AppInfoRealm.getAppInfoById matches against.
     */
    @PrimaryKey
    public String id;
    public String labelAddApp;
    public String labelChooseApps;
    public ActionDTO recoveryPassword;
    public ActionDTO register;
    public String urlUseTerm;
    public String webSocketUrl;

    public String getLabelAddApp() {
        return labelAddApp;
    }

    public String getLabelChooseApps() {
        return labelChooseApps;
    }

    public ActionDTO getRecoveryPassword() {
        return recoveryPassword;
    }

    public ActionDTO getRegister() {
        return register;
    }

    public String getUrlUseTerm() {
        return urlUseTerm;
    }

    public String getWebSocketUrl() {
        return webSocketUrl;
    }
}
