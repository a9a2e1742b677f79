/*
 * One profile photo, given by a name, a link or base64 text; profile DTOs hold these in an array
 * whose first entry starts empty.
 */
package br.com.bradafen.model.ws;

public class Photos {

    public String name;
    public String link;
    public String base64;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }
}
