/*
 * Phone number of a user profile in three text parts, country code, area code and number, filled
 * through setters that only assign.
 */
package br.com.bradafen.model.ws;

public class Phone {

    public String countryCode;
    public String areaCode;
    public String phoneNumber;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
