/*
 * Builds a GroupAdapter of item_carousel cards with span -1.
 */
package app.adapters;

import android.content.Context;

import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;

/** Template "g": a horizontal strip of cards. */
public class TemplateGAdapter extends GroupAdapter {

    public TemplateGAdapter(String template, ArrayList<Group> groupList, Context context, int headerLayoutId,
                            ItemClickListener actionListener, ItemClickListener clickListener, ItemClickListener favoriteListener,
                            String filter, CompanyInfo companyInfo, PageContentDTO pageContent) {
        // Span -1 selects HORIZONTAL orientation with one row, so header rows and cards follow
        // each other sideways.
        super(groupList, headerLayoutId, R.layout.item_carousel, -1, actionListener, clickListener, favoriteListener, filter);
    }
}
