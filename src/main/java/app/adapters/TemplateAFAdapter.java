/*
 * Builds a GroupAdapter of item_carousel cards with span -1, a one-row horizontal grid by default.
 */
package app.adapters;

import android.content.Context;

import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;

/** Template "a-f": a horizontal carousel of cards (no filter). */
public class TemplateAFAdapter extends GroupAdapter {

    public TemplateAFAdapter(int headerLayoutId, Context context, ItemClickListener actionListener,
                             ItemClickListener clickListener, ItemClickListener favoriteListener, CompanyInfo companyInfo,
                             PageContentDTO pageContent, String template, ArrayList<Group> groupList) {
        // The filter is fixed to an empty string, so every item is kept, including items with a
        // null title; the constructor takes its arguments in a different order from the other
        // templates.
        super(groupList, headerLayoutId, R.layout.item_carousel, -1, actionListener, clickListener, favoriteListener, "");
    }
}
