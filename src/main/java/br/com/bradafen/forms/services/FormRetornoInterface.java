/*
 * Contract for sending a filled form together with an action, the activity, a presentation flag
 * and a linked form id.
 */
package br.com.bradafen.forms.services;

import android.app.Activity;

import br.com.bradafen.forms.ws.FormDinamicoDTO;

public interface FormRetornoInterface {

    void enviarForm(FormDinamicoDTO form, String action, Activity activity, boolean asPresentation, String linkedFormUdid);
}
