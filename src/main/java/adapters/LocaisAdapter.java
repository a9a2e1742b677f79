/*
 * Binds the user's locale list into rows from item_local. One select listener and one settings
 * listener are shared by every row, so a listener can tell rows apart only by the Integer position
 * stored in the clicked view's tag, which it has to resolve against this same locales list.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.model.ws.ListagemLocaisUsuarioResponseDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

/**
 * Rows of the locales panel: the name (tap selects the locale) and a settings icon; both carry the row position as tag.
 */
public class LocaisAdapter extends RecyclerView.Adapter<LocaisAdapter.Holder> {

    public final ArrayList<ListagemLocaisUsuarioResponseDTO> locales;
    public final View.OnClickListener onSelect, onSettings;
    public final Activity activity;

    public LocaisAdapter(ArrayList<ListagemLocaisUsuarioResponseDTO> locales, View.OnClickListener onSelect, Activity activity,
                         View.OnClickListener onSettings) {
        this.locales = locales;
        this.onSelect = onSelect;
        this.activity = activity;
        this.onSettings = onSettings;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_local, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ListagemLocaisUsuarioResponseDTO locale = locales.get(position);
        holder.name.setText(locale.getName());
        // The color is applied only when present and is not reset otherwise, so a recycled row
        // whose locale has a null color keeps the color of the locale it showed before.
        if (locale.getColor() != null) holder.name.setTextColor(Utils.parseColor(locale.getColor()));
        // Tags are rewritten on every bind, so a recycled view carries the position it currently
        // shows.
        holder.name.setTag(position);
        holder.settings.setTag(position);
        holder.name.setOnClickListener(onSelect);
        holder.settings.setOnClickListener(onSettings);
    }

    @Override
    public int getItemCount() {
        return locales.size();
    }

    /**
     * Looks up the name and settings views once per inflated row, so binds only set text, tags and
     * listeners.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        public final TextView name, settings;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.local_name);
            settings = view.findViewById(R.id.local_config);
        }
    }
}
