/*
 * A plain data holder for one locale, filled through setters and read through getters or the
 * public fields. Several fields, such as colorBase, authType and useTermsButtonColor, have only a
 * setter and are read straight from the field. It implements Serializable, and termsOfUse is a
 * Serializable TermsOfUseDTO as well.
 */
package br.com.bradafen.model;

import java.io.Serializable;

import br.com.bradafen.model.ws.contents.ActionDTO;

/**
 * The company (locale) the user is in: its colours, authentication and terms of use.
 */
public class CompanyInfo implements Serializable {

    public String id;
    public String name;
    public String color;
    public String colorBase;
    public String colorBaseFont;
    public String colorBaseTextDefault;
    public String authType;
    public String authPath;
    /**
     * Holds an ActionDTO, the same type as AppInfoDTO's register and recovery actions.
     */
    public ActionDTO authAction;
    /**
     * Spelled with a lower-case c, as is its setter, setAuthconfiguration.
     */
    public String authconfiguration;
    /**
     * Read through getEnableOffline, not an is-prefixed getter.
     */
    public boolean enableOffline;
    /**
     * Starts true, so an instance whose flag is never set reports true from isAcceptTermsOfUse. It
     * becomes false only through setAcceptTermsOfUse(false) or a direct write to the public field.
     */
    public boolean acceptTermsOfUse = true;
    /**
     * Null until set, so callers reading its version or alertLevel must check it first.
     */
    public TermsOfUseDTO termsOfUse;
    public String useTermsButtonColor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorBase(String colorBase) {
        this.colorBase = colorBase;
    }

    public String getColorBaseFont() {
        return colorBaseFont;
    }

    public void setColorBaseFont(String colorBaseFont) {
        this.colorBaseFont = colorBaseFont;
    }

    public void setColorBaseTextDefault(String colorBaseTextDefault) {
        this.colorBaseTextDefault = colorBaseTextDefault;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setAuthPath(String authPath) {
        this.authPath = authPath;
    }

    public void setAuthAction(ActionDTO authAction) {
        this.authAction = authAction;
    }

    public void setAuthconfiguration(String authconfiguration) {
        this.authconfiguration = authconfiguration;
    }

    public boolean getEnableOffline() {
        return enableOffline;
    }

    public void setEnableOffline(boolean enableOffline) {
        this.enableOffline = enableOffline;
    }

    public boolean isAcceptTermsOfUse() {
        return acceptTermsOfUse;
    }

    public void setAcceptTermsOfUse(boolean acceptTermsOfUse) {
        this.acceptTermsOfUse = acceptTermsOfUse;
    }

    public TermsOfUseDTO getTermsOfUse() {
        return termsOfUse;
    }

    public void setTermsOfUse(TermsOfUseDTO termsOfUse) {
        this.termsOfUse = termsOfUse;
    }

    public void setUseTermsButtonColor(String useTermsButtonColor) {
        this.useTermsButtonColor = useTermsButtonColor;
    }
}
