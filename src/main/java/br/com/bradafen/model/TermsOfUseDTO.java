package br.com.bradafen.model;

import java.io.Serializable;

/**
 * Terms of use of a locale (or of the app when appCompanyId is empty).
 */
public class TermsOfUseDTO implements Serializable {

    public String appCompanyId;
    public String version;
    public String alertLevel;
    public String url;

    public String getVersion() {
        return version;
    }

    public String getAlertLevel() {
        return alertLevel;
    }
}
