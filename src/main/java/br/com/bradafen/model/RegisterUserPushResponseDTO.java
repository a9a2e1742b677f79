/*
 * Carries one registrationId string, readable through the public field or its getter.
 */
package br.com.bradafen.model;

public class RegisterUserPushResponseDTO {

    public String registrationId;

    public String getRegistrationId() {
        return registrationId;
    }
}
