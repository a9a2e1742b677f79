/*
 * Builds the home page in code as a scroll view over one vertical list of text rows, filled from
 * the menu of the first locale the activity holds. Groups take precedence over sections: each
 * group adds a title row and then its item rows, and only a page without groups falls back to
 * sections, walked recursively. Every row goes through row(), which appends to the shared list
 * field, so sections(), items() and row() work only after onCreateView has created that list. A
 * tapped item runs its default action's listener, or shows a toast when it has no actions.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

/**
 * Home page as a menu: the group titles and items of the current locale (its sections where it has no groups); a tap
 * runs the item's default action.
 */
public class MenuFragment extends Fragment {

    public LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast means this fragment must be hosted by MainMenuActivity. Only the locale at
        // index 0 is read, and an empty locale list leaves both menu and page null.
        MainMenuActivity activity = (MainMenuActivity) getActivity();
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        ListagemResponseGenericDTO menu = activity.menuLocales.isEmpty() ? null : activity.menuLocales.get(0).getMenu();
        PageContentDTO page = menu == null ? null : menu.getPageContent();
        if (page != null && page.getGroupList() != null && page.getGroupList().length > 0) {
            for (Group group : page.getGroupList()) {
                row(group.getTitle(), 18);
                items(group.getItemsList());
            }
        } else if (page != null && page.getSectionList() != null) {
            sections(page.getSectionList());
        }
        // Checked after both branches, so a missing page, or a page with neither groups nor
        // sections, ends with this single placeholder row.
        if (list.getChildCount() == 0) row(getString(R.string.msg_nenhum_conteudo), 16);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        return scroll;
    }

    /**
     * A page without groups: each section's title, its items, then its sub-sections.
     */
    public void sections(Section[] sections) {
        for (Section section : sections) {
            row(section.title, 18);
            items(section.itemsList);
            sections(section.getSections());
        }
    }

    public void items(Item[] items) {
        for (final Item item : items) {
            row(item.title, 16).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getActions() == null || item.getActions().isEmpty()) {
                        Toast.makeText(getActivity(), R.string.action_default_notfound, Toast.LENGTH_SHORT).show();
                    } else {
                        // A null default means the first action; for example, actionDefault 2 runs
                        // getActions().get(2).
                        int index = item.getActionDefault() == null ? 0 : item.getActionDefault();
                        item.getActions().get(index).getDTO().getListener(getActivity(), item).onClick(view);
                    }
                }
            });
        }
    }

    public TextViewPlus row(String text, int size) {
        TextViewPlus row = new TextViewPlus(getActivity());
        row.setText(text);
        row.setTextSize(size);
        row.setPadding(32, 24, 32, 24);
        list.addView(row);
        return row;
    }
}
