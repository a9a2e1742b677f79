/*
 * Postal address of a user profile, nested in DadosUsuarioResponseDTO and EditarRequestDTO; its
 * setters only assign the fields.
 */
package br.com.bradafen.model.ws;

public class Address {

    public String zipCode;
    public String addressLine1;
    public String addressLine2;
    /**
     * Text like every field here, so a house number such as "12A" or a zip code with leading zeros
     * is kept as typed.
     */
    public String number;
    public String district;
    public String city;
    public String state;

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }
}
