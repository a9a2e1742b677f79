/*
 * Audio form field. bind adds a three-row option list tagged kind 0. onOptionItemClick maps row 0
 * to the system sound recorder, row 1 to a chooser for any audio content, and any other row to
 * clearing the value.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import br.com.bradafen.model.CompanyInfo;

public class AudioFormViewV2 extends FormView {

    public AudioFormViewV2(Context context, CompanyInfo companyInfo, boolean enabled) {
        super(context, companyInfo, enabled);
    }

    @Override
    public void bind() {
        super.bind();
        options(0, "Gravar áudio", "Escolher áudio", "Remover");
    }

    public static void onOptionItemClick(AudioFormViewV2 view, AdapterView<?> parent, View item, int position, long id) {
        // Both picker intents go through the hosting FormDinamicoActivity, whose result sets the
        // value to the returned URI.
        if (position == 0) view.pick(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION));
        else if (position == 1) view.pick(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"));
        else view.setValue("");
    }
}
