/*
 * Builds the home page from the page content of the first locale held by the host
 * MainMenuActivity, adding each GroupView_ to the group container and to groupViews. An optional
 * warning text is shown above the groups. An optional default action runs only on a fresh
 * creation, not when the fragment is restored from saved state.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.group.GroupView_;

import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home page: one group view per group of the active locale's page (or, with no groups, one for its sections); a locale with a
 * default action runs it when the page is first created.
 */
public class GroupFragment extends Fragment {

    public CompanyInfo companyInfo;
    public String menuId;
    public String appCompanyIdPush;
    public final List<GroupView_> groupViews = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are required; a fragment created without them fails here.
        Bundle args = getArguments();
        companyInfo = (CompanyInfo) args.getSerializable("companyInfo");
        menuId = args.getString("menuId");
        appCompanyIdPush = args.getString("appCompanyIdPush");
        Object warning = args.getSerializable("warning");
        ActionDTO actionDefault = (ActionDTO) args.getSerializable("actionDefault");

        View root = inflater.inflate(R.layout.fragment_group, container, false);
        // Shown only when the warning is a non-empty String; any other value leaves the text
        // hidden.
        if (warning instanceof String && !((String) warning).isEmpty()) {
            TextView warningText = root.findViewById(R.id.warningText);
            warningText.setText((String) warning);
            warningText.setVisibility(View.VISIBLE);
        }
        LinearLayout groups = root.findViewById(R.id.groupContainer);
        // The host must be a MainMenuActivity, or this cast fails.
        MainMenuActivity activity = (MainMenuActivity) requireActivity();
        // Null when no locale is loaded or the first one has no menu; the container then stays
        // empty.
        PageContentDTO page = activity.menuLocales.isEmpty() || activity.menuLocales.get(0).getMenu() == null ? null
                : activity.menuLocales.get(0).getMenu().getPageContent();
        // Cleared so a recreated view does not keep views from the previous one.
        groupViews.clear();
        // Groups win over sections: a page with both shows only its groups.
        if (page != null && page.getGroupList() != null && page.getGroupList().length > 0) {
            for (Group group : page.getGroupList()) {
                groups.addView(addGroup(group, null, page));
            }
        } else if (page != null && page.getSectionList() != null) {
            groups.addView(addGroup(null, Arrays.asList(page.getSectionList()), page));
        }
        // savedInstanceState is null only on first creation, so a restore after rotation does not
        // run the action again.
        if (actionDefault != null && savedInstanceState == null) {
            actionDefault.getListener(requireContext(), null).onClick(root);
        }
        return root;
    }

    /**
     * The group alone in the view's list, titled above, favourites kept per menu.
     */
    public GroupView_ addGroup(Group group, List<Section> sections, PageContentDTO page) {
        GroupView_ view = GroupView_.build(requireContext(), group, false, companyInfo, sections, true, null, menuId,
                page, null);
        view.groupList = new ArrayList<>();
        if (group != null) {
            view.groupList.add(group);
            view.setupAdapter(true);
            view.updateHeader(group, false);
            view.loadFavorites();
        } else {
            // A section page gets an adapter without the header and favourites that a group view
            // sets up.
            view.setupAdapter(false);
        }
        // Both paths record the view in groupViews.
        groupViews.add(view);
        return view;
    }
}
