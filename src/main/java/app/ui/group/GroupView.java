/*
 * Shows one content group, or a list of sections, in a RecyclerView and wires item taps, default
 * actions and favorite toggles into whichever adapter the group's template selects. The
 * constructor builds the three listeners around this same view, stores the page data and registers
 * a Realm change listener. setupAdapter then picks the layout manager and adapter from the
 * lower-cased template, attaches it and runs any app-wide pending action once. replaceItems and
 * appendItems change the items held in groupList and rebuild the adapter, and loadFavorites reads
 * stored favorites from Realm and marks the matching items in the adapter.
 */
package app.ui.group;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapters.CarouselAAdapter;
import app.adapters.CarouselBAdapter;
import app.adapters.CarouselCAdapter;
import app.adapters.CarouselDAdapter;
import app.adapters.CarouselDFullAdapter;
import app.adapters.GroupAdapter;
import app.adapters.MenuAAdapter;
import app.adapters.MenuBAdapter;
import app.adapters.MenuCAdapter;
import app.adapters.MenuLAdapter;
import app.adapters.TemplateAAdapter;
import app.adapters.TemplateAFAdapter;
import app.adapters.TemplateCAdapter;
import app.adapters.TemplateEAdapter;
import app.adapters.TemplateGAdapter;
import app.adapters.UnitsAdapter;
import app.config.GroupConfig;
import app.sections.GroupHost;
import app.sections.SectionAdapter;
import app.util.IndexedRunnable;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.ScrollingLinearLayoutManager;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.utils.Utils_;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.model.ws.contents.HistoryItem;
import br.com.bradafen.widgets.TextViewPlus;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.fragment_conteudo_group)
public class GroupView extends LinearLayout implements GroupHost {

    /**
     * Group adapter built by setupAdapter. Each call replaces it, and loadFavorites walks its
     * items to mark favorites.
     */
    public GroupAdapter adapter;
    /**
     * Used instead of adapter when setupAdapter is called with false and sections is set.
     */
    public SectionAdapter sectionAdapter;
    /**
     * Groups shown by the adapters. replaceItems edits the first group and appendItems the last,
     * so it must not be empty before those calls.
     */
    public ArrayList<Group> groupList;
    public RealmUpdateListener realmListener;
    public boolean ready = true;
    /**
     * Realm that realmListener watches and FavoriteToggleListener writes to. It stays null until
     * registerRealmListener has run.
     */
    public Realm realm;
    public Group group;
    public CompanyInfo companyInfo;
    public List<Section> sections;
    /**
     * Static, so one config is shared by every GroupView.
     */
    public static GroupConfig config;
    public List<HistoryItem> history;
    /**
     * Favorites found by loadFavorites, which replaces this with a fresh query result.
     */
    public RealmResults<Item> items;
    /**
     * Created only for the carousel-a template, to post scrollRunnable.
     */
    public Handler handler;
    public IndexedRunnable scrollRunnable;
    public GroupAdapter.GroupListener listener;
    public ActionClickListener actionListener;
    public ClickListener clickListener;
    public FavoriteToggleListener favoriteListener;
    @Bean
    public Utils_ utils;
    @ViewById
    public RecyclerView recyclerView;
    @ViewById
    public RelativeLayout headerContainer;
    @ViewById
    public TextViewPlus titleText;
    @ViewById
    public TextViewPlus subtitleText;
    @ViewById
    public LinearLayout headerLayout;
    /**
     * Object type stamped on new favorites and used to query them. loadFavorites falls back to
     * ContentState.objectType when this is null.
     */
    public String objectType;
    public PageContentDTO pageContent;
    /**
     * Passed unchanged to every adapter that takes a filter.
     */
    public String filter = "";
    public int currentPosition = 0;
    /**
     * Boxed, but set from a primitive in the constructor, so unboxing it in setupAdapter,
     * updateHeader and updateHeight does not meet null unless the field is reassigned.
     */
    public Boolean hasHeader;

    /**
     * sections is a raw List and is stored as List<Section> unchecked. When favoritesEnabled is false,
     * favorite clicks are not wired into most adapters.
     */
    public GroupView(Context context, Group group, boolean hasHeader, CompanyInfo companyInfo, List sections,
                     boolean favoritesEnabled,
                     RealmResults<Item> items, String objectType, PageContentDTO pageContent,
                     GroupAdapter.GroupListener groupListener) {
        super(context);
        // Because it casts this, the constructor only works for a GroupView_ instance, and the
        // listeners are built around that type.
        GroupView_ view = (GroupView_) this;
        actionListener = new ActionClickListener(view);
        clickListener = new ClickListener(view);
        favoriteListener = new FavoriteToggleListener(view);
        // The runnable gets this view. setupAdapter posts it only for the carousel-a template.
        scrollRunnable = new IndexedRunnable(this, 9);
        realmListener = new RealmUpdateListener(view);
        this.group = group;
        this.hasHeader = hasHeader;
        this.companyInfo = companyInfo;
        this.sections = sections;
        history = null;
        this.favoritesEnabled = favoritesEnabled;
        this.items = items;
        this.objectType = objectType;
        this.pageContent = pageContent;
        listener = groupListener;
        // Comes after realmListener is created, since this registers that same instance.
        registerRealmListener();
    }

    /**
     * Decides whether adapters receive favoriteListener or null. createListAdapter is the one
     * factory that passes the listener regardless.
     */
    public boolean favoritesEnabled;

    @UiThread
    public void applyAdapter() {
        recyclerView.setAdapter(adapter);
    }

    @UiThread
    public void requestHeaderLayout() {
        headerContainer.requestLayout();
    }

    @UiThread
    public void registerRealmListener() {
        realm = FrameworkApp.getRealm(getContext());
        // From here on realmListener is told of Realm changes, including the favorite writes
        // committed by FavoriteToggleListener.
        realm.addChangeListener(realmListener);
    }


    /**
     * With group true, rebuilds the group adapter from the template. With false and non-null
     * sections, it shows a SectionAdapter instead, and with false and null sections only the
     * pending action step runs. Any exception while building is printed, and the pending action
     * step still runs afterwards.
     */
    public final void setupAdapter(boolean group) {
        try {
            if (group) {
                // The same header layout id goes to every adapter below, and -1 is used when
                // hasHeader is false.
                int layoutResourceId = -1;

                if ((hasHeader)) {
                    layoutResourceId = R.layout.item_header_padrao;
                } else {
                    layoutResourceId = -1;
                }

                // Matching uses the lower-cased template, so "Menu-B" selects the menu-b case. An
                // unknown template gets the same default adapter as "a". Templates that set no
                // layout manager here keep the one recyclerView already has.
                switch (this.group.getTemplate().toLowerCase()) {
                    case "a":
                        adapter = this.createDefaultAdapter(layoutResourceId);
                        break;
                    case "b":
                        adapter = this.createUnitsAdapter(layoutResourceId, R.layout.item_unidades);
                        break;
                    case "c":
                        adapter = this.createGridAdapter(layoutResourceId);
                        break;
                    case "d":
                        adapter = this.createUnitsAdapter(layoutResourceId, R.layout.item_template_d);
                        break;
                    case "e":
                        adapter = this.createListAdapter(layoutResourceId);
                        break;
                    case "g":
                        adapter = this.createStripAdapter(layoutResourceId);
                        break;
                    case "a-f":
                        adapter = this.createCarouselAdapter(layoutResourceId);
                        break;
                    case "menu-a":
                        adapter = this.createMenuAdapter(layoutResourceId);
                        break;
                    case "menu-b":
                        // The column count comes from the group. With 3 columns, the menu is laid
                        // out in three vertical staggered columns.
                        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(this.group.getColumns(), StaggeredGridLayoutManager.VERTICAL));
                        adapter = new MenuBAdapter(this.group.getTemplate(),
                                this.groupList, getContext(), layoutResourceId, this.actionListener, this.clickListener,
                                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent,
                                this.group.getColumns());
                        break;
                    case "menu-c":
                        adapter = new MenuCAdapter(this.group.getTemplate(), this.groupList,
                                getContext(), layoutResourceId, this.actionListener, this.clickListener,
                                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent);

                        this.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(this.group.getColumns(), StaggeredGridLayoutManager.VERTICAL));
                        break;
                    case "menu-l":
                        adapter = new MenuLAdapter(this.group.getTemplate(), this.groupList,
                                getContext(), layoutResourceId, this.actionListener, this.clickListener,
                                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent);
                        break;
                    case "carousel-a":
                        // Only carousel-a gets a scrolling manager and a Handler, and
                        // scrollRunnable is first posted 2 * 1000 ms, that is two seconds, after
                        // setup. Each call with this template makes a new Handler and posts again.
                        this.recyclerView.setLayoutManager(new ScrollingLinearLayoutManager(getContext()));
                        this.recyclerView.setHasFixedSize(false);
                        adapter = new CarouselAAdapter(this.group.getTemplate(), this.groupList,
                                getContext(), layoutResourceId, this.actionListener, this.clickListener,
                                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent);
                        // Carousel templates refresh the title header here. updateHeader hides it
                        // for carousels that have no header row.
                        updateHeader(this.group, this.hasHeader);
                        handler = new Handler();
                        handler.postDelayed(scrollRunnable, 2 * 1000);
                        break;
                    case "carousel-b":
                        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
                        this.recyclerView.setHasFixedSize(false);
                        adapter = new CarouselBAdapter(this.group.getTemplate(), this.groupList,
                                getContext(), layoutResourceId, this.actionListener, this.clickListener,
                                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent);
                        updateHeader(this.group, this.hasHeader);
                        break;
                    case "carousel-c":
                        this.recyclerView.setHasFixedSize(false);
                        adapter = createScrollAdapter(layoutResourceId);
                        updateHeader(this.group, this.hasHeader);
                        break;
                    case "carousel-d":
                        this.recyclerView.setHasFixedSize(false);
                        adapter = new CarouselDAdapter(this.group.getTemplate(), this.groupList,
                                getContext(), layoutResourceId, this.actionListener, this.clickListener,
                                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent);
                        updateHeader(this.group, this.hasHeader);
                        break;
                    case "carousel-d-full":
                        adapter = new CarouselDFullAdapter(this.group.getTemplate(), this.groupList,
                                getContext(), layoutResourceId, this.actionListener, this.clickListener,
                                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent);
                        updateHeader(this.group, this.hasHeader);
                        break;

                    default:
                        adapter = this.createDefaultAdapter(layoutResourceId);
                        break;
                }
                // Runs for every template, so whichever adapter was chosen above is attached.
                applyAdapter();

                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else if ((sections != null)) {
                String template = null;
                // template stays null when the page has none, but pageContent itself must be set
                // or this throws and is caught below.
                if ((pageContent.getTemplate() != null)) {
                    template = pageContent.getTemplate();
                }
                sectionAdapter = new SectionAdapter(sections, companyInfo, template);
                // When recyclerView is null, the adapter is still built and notified but not
                // attached.
                if ((recyclerView != null)) {
                    recyclerView.setAdapter(sectionAdapter);
                }
                sectionAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs the pending action, if any, through a temporary item.
        if (FrameworkApp.pendingAction != null) {
            try {
                Item item = new Item();
                RealmList<ActionRealm> actionRealms = new RealmList<ActionRealm>();
                actionRealms.add(new ActionRealm(FrameworkApp.pendingAction));
                item.setActions(actionRealms);
                // The temporary item has exactly this one action and no details, and it is what
                // the action's listener receives as its item.
                item.setDetails(new RealmList<>());

                OnClickListener onClickListener = item.getActions().first().getDTO()
                        .getListener(getContext(), item);

                // The click is fired with a new View that belongs to no layout.
                View v = new View(getContext());
                onClickListener.onClick(v);

                // The pending action is cleared only after the click has run. If building or
                // firing it throws, pendingAction stays set and the next setupAdapter call tries
                // it again.
                FrameworkApp.pendingAction = null;
                FrameworkApp.pendingActionData = "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used for "a" and for any unknown template. It is attached to this host with the group's
     * startsCollapsed flag and receives the group listener.
     */
    public final TemplateAAdapter createDefaultAdapter(int layoutResourceId) {
        TemplateAAdapter adp = new TemplateAAdapter(this.group.getTemplate(),
                this.groupList, getContext(), layoutResourceId, this.actionListener, this.clickListener,
                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent);
        adp.attachHost(this, this.group.getStartsCollapsed());
        adp.groupListener = listener;
        return adp;
    }


    /**
     * Unlike most factories here, this one sets no groupListener on its adapter.
     */
    public final MenuAAdapter createMenuAdapter(int layoutResourceId) {
        MenuAAdapter adp = new MenuAAdapter(this.group.getTemplate(),
                this.groupList, getContext(), layoutResourceId, this.actionListener, this.clickListener,
                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent);
        adp.attachHost(this, this.group.getStartsCollapsed());
        return adp;
    }

    /**
     * Takes its arguments in a different order from the other adapters and receives no filter.
     */
    public final TemplateAFAdapter createCarouselAdapter(int layoutResourceId) {
        TemplateAFAdapter adp = new TemplateAFAdapter(layoutResourceId,
                getContext(), this.actionListener, this.clickListener, favoritesEnabled ? this.favoriteListener : null,
                companyInfo, pageContent,
                this.group.getTemplate(), this.groupList);
        adp.groupListener = listener;
        adp.attachHost(this, this.group.getStartsCollapsed());
        return adp;
    }

    /**
     * Gets the group's scrollTime, but is neither attached to the host nor given the group
     * listener.
     */
    public final CarouselCAdapter createScrollAdapter(int layoutResourceId) {
        CarouselCAdapter adp = new CarouselCAdapter(this.group.getTemplate(), this.groupList,
                getContext(), layoutResourceId, this.actionListener, this.clickListener,
                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent, this.group.scrollTime);
        return adp;
    }

    /**
     * Shared by templates "b" and "d", which differ only in itemLayoutId.
     */
    public final UnitsAdapter createUnitsAdapter(int layoutResourceId, int itemLayoutId) {
        UnitsAdapter adp = new UnitsAdapter(this.group.getTemplate(),
                this.groupList, getContext(), layoutResourceId, itemLayoutId, this.actionListener, this.clickListener,
                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent);
        adp.groupListener = listener;
        adp.attachHost(this, this.group.getStartsCollapsed());
        return adp;
    }

    public final TemplateCAdapter createGridAdapter(int layoutResourceId) {
        TemplateCAdapter adp = new TemplateCAdapter(this.group.getTemplate(),
                this.groupList, getContext(), layoutResourceId, this.actionListener, this.clickListener,
                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent);
        adp.groupListener = listener;
        adp.attachHost(this, this.group.getStartsCollapsed());
        return adp;
    }

    public final TemplateGAdapter createStripAdapter(int layoutResourceId) {
        TemplateGAdapter adp = new TemplateGAdapter(this.group.getTemplate(),
                this.groupList, getContext(), layoutResourceId, this.actionListener, this.clickListener,
                favoritesEnabled ? this.favoriteListener : null, filter, companyInfo, pageContent);
        adp.groupListener = listener;
        adp.attachHost(this, this.group.getStartsCollapsed());
        return adp;
    }

    /**
     * Always passes favoriteListener, whatever favoritesEnabled says.
     */
    public final TemplateEAdapter createListAdapter(int layoutResourceId) {
        TemplateEAdapter adp = new TemplateEAdapter(this.group.getTemplate(),
                this.groupList, getContext(), layoutResourceId, this.actionListener, this.clickListener,
                this.favoriteListener, filter, companyInfo, pageContent);
        adp.groupListener = listener;
        adp.attachHost(this, this.group.getStartsCollapsed());
        return adp;
    }

    /**
     * A null array empties the first group instead of keeping its old items. The adapter is then
     * rebuilt, and the header container is set to wrap its content.
     */
    public final void replaceItems(Item[] items) {
        if (items == null) {
            groupList.get(0).setItemsList(new Item[]{});
        } else {
            groupList.get(0).setItemsList(items);
        }

        setupAdapter(true);
        updateHeight(true);
    }

    /**
     * Merges the new items into the last group's array and rebuilds the adapter. With an empty
     * groupList the index is -1 and get throws.
     */
    public final void appendItems(Item[] items) {
        int index = groupList.size() - 1;
        Item[] existingItems = groupList.get(index).getItemsList();

        Item[] mergedItems = Utils.concatItemArray(existingItems, items);
        groupList.get(index).setItemsList(mergedItems);

        setupAdapter(true);
        updateHeight(true);
    }

    /**
     * Resizes headerContainer. With group true, or when recyclerView has no view with the header
     * id, it wraps its content. Otherwise it takes the measured height of the header view, or of
     * the first child when hasHeader is false. The height is changed in the existing LayoutParams
     * object and takes effect through the layout request.
     */
    public final void updateHeight(boolean group) {
        ViewGroup.LayoutParams lp;
        View view;

        if (hasHeader) {
            view = recyclerView.findViewById(R.id.header);
        } else {
            view = recyclerView.getChildAt(0);
        }

        if (group || recyclerView.findViewById(R.id.header) == null) {
            lp = headerContainer.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp = headerContainer.getLayoutParams();
            lp.height = view.getHeight();
        }

        requestHeaderLayout();
    }

    public final void updateHeader(Group group, boolean hasHeader) {

        // The ternary takes the whole && chain as its condition. When hasHeader is false, the
        // title is non-empty and a template is set, the header shows only for templates not
        // starting with "carousel". In every other case it shows whenever the title is non-empty.
        // For example, no header row, title "News" and template "carousel-b" hide it, while the
        // same group with a header row shows it.
        if (!hasHeader && group.getTitle() != null && !group.getTitle().isEmpty() && group.getTemplate() != null
                ? !group.getTemplate().toLowerCase().startsWith("carousel")
                : group.getTitle() != null && !group.getTitle().isEmpty()) {
            headerLayout.setVisibility(View.VISIBLE);
            titleText.setText(group.getTitle());
            // An empty subtitle leaves subtitleText's visibility as it was.
            if ((group.getSubtitle() != null && !group.getSubtitle().isEmpty())) {
                subtitleText.setText(group.getSubtitle());
                subtitleText.setVisibility(View.VISIBLE);
            }
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds favorite flags from Realm. It queries stored items for this object type, the
     * current user and the current company, then marks each adapter item whose id matches one of
     * them and clears the flag on the rest. With no object type, here or in ContentState, nothing
     * changes. Any exception is swallowed.
     */
    public final void loadFavorites() {
        try {
            if (objectType == null) {
                if (ContentState.objectType != null && !ContentState.objectType.isEmpty()) {
                    objectType = ContentState.objectType;
                }
            }

            if (objectType != null) {
                RealmQuery<Item> realmQuery = FrameworkApp.getRealm(getContext()).where(Item.class);
                realmQuery.equalTo("tipoObjeto", objectType);
                realmQuery.equalTo("userId", FrameworkApp.getCurrentUserId());
                String companyId = "";
                try {
                    companyId = FrameworkApp.currentCompany.getCompanyId();
                } catch (Exception exception) {

                }
                // An unreadable company gives an empty id, the same fallback
                // FavoriteToggleListener stores, so favorites saved that way still match.
                realmQuery.equalTo("companyId", companyId);

                items = realmQuery.findAll();
                if (adapter != null) {
                    for (Group parentGroup : adapter.getParentItemList()) {
                        for (Item item : parentGroup.getChildItemList()) {
                            if (item.getId() != null) {
                                // Items without an id keep their current flag. All others are
                                // reset first, so an item no longer stored ends up false.
                                item.setIsFavorite(false);
                                // Every child is compared with every stored favorite, so the work
                                // grows with their product: 20 items and 10 favorites make 200
                                // comparisons.
                                for (Item favorite : items) {
                                    if (item.getId().equals(favorite.getId())
                                            && FrameworkApp.getCurrentUserId().equals(favorite.getUserId())) {
                                        item.setIsFavorite(true);
                                        item.setUserId(FrameworkApp.getCurrentUserId());
                                    }
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {

        }

    }


}
