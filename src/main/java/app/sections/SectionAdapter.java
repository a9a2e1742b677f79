/*
 * Flattens a tree of Section objects into rows once, in the constructor: depth-first, each section
 * followed by its items and then its sub-sections. Type 0 rows are section titles in
 * item_header_padrao and type 1 rows are items bound through ItemViewHolder in item_unidades; a
 * vertical LinearLayoutManager is installed on attach.
 */
package app.sections;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ItemViewHolder;

import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.ws.Item;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the sections of a page: a title row per section, then its items, then its sub-sections.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<Object> rows = new ArrayList<>();

    public SectionAdapter(List<Section> sections, CompanyInfo companyInfo, String template) {
        add(sections);
    }

    private void add(List<Section> sections) {
        for (Section section : sections) {
            rows.add(section);
            // itemsList and getSections() must be non-null; e.g. section A with items a1, a2 and
            // child B holding b1 gives A, a1, a2, B, b1.
            rows.addAll(Arrays.asList(section.itemsList));
            add(Arrays.asList(section.getSections()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Any layout manager already on the view is replaced, unlike GroupAdapter, which keeps an
        // existing one.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Section ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == 0 ? new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_header_padrao, parent, false)) {}
                : new ItemViewHolder(inflater.inflate(R.layout.item_unidades, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // Items bind with favorites off, so the star is hidden and these rows get no click
        // listeners.
        if (row instanceof Section) {
            ((TextView) holder.itemView.findViewById(R.id.header_title)).setText(((Section) row).title);
        } else {
            ((ItemViewHolder) holder).bind((Item) row, false);
        }
    }
}
