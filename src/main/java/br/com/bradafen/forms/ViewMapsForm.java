/*
 * Location field whose text holds either a typed address or "latitude,longitude" from the last
 * known GPS fix. Copies built by addRepeatView share this field's campo, are bound, hide their own
 * repeat frame and stack in llRepeatContainer. getValue joins this field's text with each copy's
 * value using ";". init wires the remove button, which drops every copy at once and hides itself
 * again.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

// Location field: an address, or the device's position taken with the pin image; repeatable
public class ViewMapsForm extends FormView {

    public TextView tvDescricaoForm;
    public TextViewPlus tvIcon, tvpAdd, tvpLocal, btnRemoveChildren;
    public EditTextPlus tvpLocation;
    public View viewLinha;
    public ImageView imgAss, map;
    public LinearLayout llContainer, llContainerLocation, llRepeatContainer;
    public RelativeLayout rlRevision, rlMap, rlToRepeat;
    public FrameLayout flRepeat;
    public RepeatButtonView btnRepeat;

    public ViewMapsForm(Context context, CompanyInfo companyInfo, boolean enabled) {
        super(context, companyInfo, enabled);
    }

    public void init() {
        tvpLocation.setEnabled(enabled);
        btnRemoveChildren.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                llRepeatContainer.removeAllViews();
                btnRemoveChildren.setVisibility(GONE);
            }
        });
    }

    @Override
    public void bind() {
        tvDescricaoForm.setText(campo.label + (campo.required ? " *" : ""));
        tvError.setText("Campo obrigatório");
    }

    public void clearField() {
        tvpLocation.setText("");
    }

    public void addSignature() {
        try {
            // getLastKnownLocation throws a SecurityException without location permission and may
            // return null; both cases end in the RuntimeException catch, the null one through the
            // NullPointerException from getLatitude.
            Location location = ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            tvpLocation.setText(location.getLatitude() + "," + location.getLongitude());
        } catch (RuntimeException e) {
            util.showToast("Localização indisponível", false);
        }
    }

    public void addRepeatView() {
        // A copy takes this field's campo before bind, since bind reads the label and required
        // flag from it.
        ViewMapsForm repeat = ViewMapsForm_.build(getContext(), companyInfo, enabled);
        repeat.campo = campo;
        repeat.bind();
        repeat.flRepeat.setVisibility(GONE);
        llRepeatContainer.addView(repeat);
        btnRemoveChildren.setVisibility(VISIBLE);
    }

    @Override
    public String getValue() {
        String value = tvpLocation.getText().toString();
        // Values are joined with ";" in container order; e.g. text "a" with copies holding "b" and
        // "c" gives "a;b;c", and an empty copy still adds a ";".
        for (int i = 0; i < llRepeatContainer.getChildCount(); i++) value += ";" + ((ViewMapsForm) llRepeatContainer.getChildAt(i)).getValue();
        return value;
    }
}
