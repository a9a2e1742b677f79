/*
 * Serializable form definition with its list of fields; each Campo carries a type, a label, a
 * required flag and its choice options.
 */
package br.com.bradafen.forms.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import br.com.bradafen.model.ws.contents.ActionDTO;

public class FormDinamicoDTO implements Serializable {

    public String id, companyId, title, description, primaryText, secondaryText;
    public boolean offline, readOnly;
    public List<Campo> fields = new ArrayList<>();
    public ActionDTO extraAction, alternateAction;

    public static class Campo implements Serializable {
        public String id, type, label;
        public boolean required;
        /**
         * Options default to an empty array, so fields without choices can be looped over without
         * a null check.
         */
        public String[] options = {};
    }
}
