/*
 * Copies an ActionDTO's fields one by one into a storable object and back. getDTO passes null as
 * the third constructor argument, so that value is not kept across a round trip. Realm creates
 * instances through the no-argument constructor.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;

import io.realm.RealmObject;

/**
 * Stored form of an ActionDTO (an element of Item.actions); the fields mirror the DTO's.
 */
public class ActionRealm extends RealmObject {

    public String type;
    /**
     * Holds the DTO's array itself, not a copy.
     */
    public ParameterDTO[] parameters;
    public String name;
    public String value;
    public int order;
    public String icon;
    public int permissionLevel;
    public int publishLevel;

    public ActionRealm() {
    }

    /**
     * dto must be non-null; a null dto throws NullPointerException at the first field read.
     */
    public ActionRealm(ActionDTO dto) {
        type = dto.type;
        parameters = dto.parameters;
        name = dto.name;
        value = dto.value;
        order = dto.order;
        icon = dto.icon;
        permissionLevel = dto.permissionLevel;
        publishLevel = dto.publishLevel;
    }

    public ActionDTO getDTO() {
        return new ActionDTO(type, parameters, null, name, value, order, icon, permissionLevel, publishLevel);
    }
}
