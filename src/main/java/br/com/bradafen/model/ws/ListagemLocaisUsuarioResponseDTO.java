/*
 * One locale of the user as Gson reads it from the server or from the JSON that LocaisUsuarioRealm
 * stores: name, logos, colours, authentication, flags, menu, terms of use and actions. The getters
 * and setters only read or assign fields, and AppStyle holds the locale's colours as text.
 */
package br.com.bradafen.model.ws;

import java.util.List;

import br.com.bradafen.model.TermsOfUseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;

/**
 * A locale (app company) of the user: style, menu, terms of use and authentication.
 */
public class ListagemLocaisUsuarioResponseDTO {

    public String id, name, logoPrimary, logoSecondary, color, authType, authPath, warnings;
    /**
     * Primitive flags become false, and publishLevel 0, when the JSON leaves them out.
     */
    public boolean companyOwner, enable, associated, enablePushNotification, enableOffline;
    public int publishLevel;
    public ActionDTO authAction;
    /**
     * Null when the JSON has no appStyle; getLocaleBasicInformation reads appStyle.colorBase from
     * it.
     */
    public AppStyle appStyle;
    /**
     * Its page content is what GroupFragment turns into group views, taken from the first locale
     * in MainMenuActivity.menuLocales.
     */
    public ListagemResponseGenericDTO menu;
    public TermsOfUseDTO termsOfUse;
    public List<ActionDTO> actions;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLogoPrimary() { return logoPrimary; }
    public String getLogoSecondary() { return logoSecondary; }
    public void setLogoSecondary(String logoSecondary) { this.logoSecondary = logoSecondary; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getAuthType() { return authType; }
    public void setAuthType(String authType) { this.authType = authType; }
    public String getAuthPath() { return authPath; }
    public ActionDTO getAuthAction() { return authAction; }
    public String getWarnings() { return warnings; }
    public boolean isCompanyOwner() { return companyOwner; }
    public void setCompanyOwner(boolean companyOwner) { this.companyOwner = companyOwner; }
    public boolean isEnable() { return enable; }
    public boolean isAssociated() { return associated; }
    public boolean isEnablePushNotification() { return enablePushNotification; }
    public boolean getEnableOffline() { return enableOffline; }
    public int getPublishLevel() { return publishLevel; }
    public AppStyle getAppStyle() { return appStyle; }
    public ListagemResponseGenericDTO getMenu() { return menu; }
    public void setMenu(ListagemResponseGenericDTO menu) { this.menu = menu; }
    public TermsOfUseDTO getTermsOfUse() { return termsOfUse; }
    public List<ActionDTO> getActions() { return actions; }

    /**
     * Static nested class, so Gson can build it without an enclosing
     * ListagemLocaisUsuarioResponseDTO.
     */
    public static class AppStyle {

        /**
         * Colours are kept as the strings received; nothing here parses or checks them.
         */
        public String colorBase, colorBaseFont, colorBaseTextDefault, useTermsButtonColor, authconfiguration;

        public String getColorBase() { return colorBase; }
        public String getColorBaseFont() { return colorBaseFont; }
        public String getColorBaseTextDefault() { return colorBaseTextDefault; }
        public String getUseTermsButtonColor() { return useTermsButtonColor; }
        public String getAuthconfiguration() { return authconfiguration; }
    }
}
