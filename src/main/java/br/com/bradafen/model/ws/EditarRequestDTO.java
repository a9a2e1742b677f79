/*
 * Profile data filled through its setters and through the Phone, Address and Photos objects that
 * its getters hand out; those nested objects have no setters here, so they are filled in place.
 */
package br.com.bradafen.model.ws;

/**
 * The profile as sent to be saved; it starts with an address, a phone and one photo to fill.
 */
public class EditarRequestDTO {

    public String id;
    public String email;
    public String birthDate;
    public String name;
    public String surname;
    public String nameMother;
    public String documentType;
    public String documentNumber;
    public String sex;
    public String contentKey;
    public String profileId;
    /**
     * Created together with the object, so getPhone() and getAddress() never return null unless
     * the field is reassigned.
     */
    public Phone phone = new Phone();
    public Address address = new Address();
    /**
     * Holds one Photos from the start, so getPhotos()[0] can be filled without creating it;
     * getPhotos returns this same array, so changes to it go straight into the request.
     */
    public Photos[] photos = new Photos[]{new Photos()};

    public void setId(String id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setNameMother(String nameMother) {
        this.nameMother = nameMother;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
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
}
