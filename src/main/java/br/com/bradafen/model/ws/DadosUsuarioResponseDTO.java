/*
 * Gson fills this from a profile reply or from the JSON stored in ProfileUsuarioRealm; the getters
 * and setters only read or assign fields.
 */
package br.com.bradafen.model.ws;

/**
 * The user's profile as the server sends it (and as it is stored, as JSON).
 */
public class DadosUsuarioResponseDTO {

    public String userId;
    public String profileId;
    public String contentKey;
    public String name;
    public String surname;
    public String email;
    public String sex;
    public String birthDate;
    public String nameMother;
    public String documentType;
    public String documentNumber;
    /**
     * These start as empty objects, so JSON without phone, address or photos still leaves them
     * non-null when Gson builds this through its no-argument constructor; an explicit null in the
     * JSON does replace them.
     */
    public Phone phone = new Phone();
    public Address address = new Address();
    /**
     * One empty entry, so photos[0] exists until setPhotos replaces the array.
     */
    public Photos[] photos = new Photos[]{new Photos()};

    public String getUserId() {
        return userId;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getContentKey() {
        return contentKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNameMother() {
        return nameMother;
    }

    public String getDocumentType() {
        return documentType;
    }

    public Phone getPhone() {
        return phone;
    }

    public Address getAddress() {
        return address;
    }

    public Photos[] getPhotos() {
        return photos;
    }

    public void setPhotos(Photos[] photos) {
        this.photos = photos;
    }
}
