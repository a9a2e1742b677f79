/*
 * Robolectric tests of the home page's content. Each test gets a fresh local backend whose JSON
 * data it may edit before signing in, then finds the GroupFragment the menu shows. Group views are
 * either taken from that page or built alone by show(), which wires a GroupView_ on a bare
 * activity from the group, item and action fixtures. The main looper is paused, so idle() or
 * idleFor() must run before rows, timers or posted work can be asserted, and started() and
 * nextStarted() read the intents that clicks fire.
 */
package app.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.next;
import static testsupport.TestSupport.nextStarted;
import static testsupport.TestSupport.signInFromLogin;
import static testsupport.TestSupport.startBackend;
import static testsupport.TestSupport.stopBackend;
import static testsupport.TestSupport.waitUntil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import adapters.ActionListAdapter;
import app.adapters.*;
import app.sections.SectionAdapter;
import backend.BackendServer;
import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.gui.ActionListActivity_;
import br.com.bradafen.gui.LoadFormActivity_;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.gui.WebViewScreen;
import br.com.bradafen.model.Section;
import br.com.bradafen.model.realmobjects.ActionRealm;
import br.com.bradafen.model.ws.Group;
import br.com.bradafen.model.ws.Item;
import br.com.bradafen.model.ws.PageContentDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.model.ws.contents.ParameterDTO;
import br.com.mtmtecnologia.mobilex.marista.paciente.R;
import fragments.GroupFragment;
import io.realm.RealmList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Content groups, item actions, favourites, the action list. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Static state is reset as well, because a pending action or object type left by an
        // earlier test would otherwise leak into this one.
        server = startBackend();
        FrameworkApp.pendingAction = null;
        ContentState.objectType = null;
    }

    @After
    public void tearDown() {
        stopBackend(server);
    }

    private GroupFragment home() throws Exception {
        return homePage(signInFromLogin(), null);
    }

    /** The home page (a GroupFragment) that the menu shows, other than the given one. */
    private static GroupFragment homePage(MainMenuActivity menu, Fragment previous) throws Exception {
        // A one-element array lets the polling lambda store the match.
        GroupFragment[] home = new GroupFragment[1];
        waitUntil(() -> {
            for (Fragment f : menu.getSupportFragmentManager().getFragments())
                if (f instanceof GroupFragment && f != previous && f.getView() != null) home[0] = (GroupFragment) f;
            return home[0] != null;
        });
        // Runs posted work so the recycler views have laid out their rows before callers read
        // them.
        idle();
        return home[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // Advances the paused clock so that handler posts delayed by up to that many seconds run;
        // the carousel timers need this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Built as GroupFragment.addGroup builds it, on a screen of its own. */
    private static GroupView_ show(Group group, boolean hasHeader, Section... sections) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        GroupView_ view = GroupView_.build(screen, group, hasHeader, null, Arrays.asList(sections), true, null, "tipo",
                new PageContentDTO(), null);
        // groupList must be set before setupAdapter builds from it; a null group (sections only)
        // calls setupAdapter(false).
        view.groupList = new ArrayList<>(Arrays.asList(group));
        view.setupAdapter(group != null);
        screen.setContentView(view);
        idle();
        return view;
    }

    private static Group group(String template, Item... items) {
        Group group = new Group();
        // The fixed title "Grupo" is what the header-row assertions read back.
        group.title = "Grupo";
        group.template = template;
        group.itemsList = items;
        return group;
    }

    private static Item item(String id, ActionDTO... actions) {
        Item item = new Item();
        item.id = id;
        // Titles follow the id, so item("n3") reads "Item n3", as the rebuild check asserts.
        item.title = "Item " + id;
        item.actions = new RealmList<>();
        for (ActionDTO action : actions) item.actions.add(new ActionRealm(action));
        return item;
    }

    private static ActionDTO action(String type, String value, String... parameters) {
        ParameterDTO[] list = new ParameterDTO[parameters.length];
        for (int i = 0; i < list.length; i++) {
            list[i] = new ParameterDTO();
            // Parameters are named by position (Tel 0, Tel 1, …), and the action list shows these
            // names.
            list[i].name = "Tel " + i;
            list[i].value = parameters[i];
        }
        return new ActionDTO(type, list, null, "", value, 0, "", 0, 0);
    }

    private static String text(RecyclerView list, int row, int id) {
        // row is the child index among laid-out views, so it matches the data position only while
        // every row is on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Intent started() {
        // Pops the next intent the app started, or null when there is none, which lets a test
        // assert that a click started nothing.
        return shadowOf(FrameworkApp_.instance).getNextStartedActivity();
    }

    @Test
    public void homePageShowsEachGroupInItsTemplateAndRebuildsOnNewItems() throws Exception {
        GroupFragment home = home();
        GroupView_ services = home.groupViews.get(0), highlights = home.groupViews.get(1);
        assertTrue(services.adapter instanceof TemplateAAdapter);
        assertEquals(View.VISIBLE, services.headerLayout.getVisibility());
        assertEquals("Serviços", services.titleText.getText().toString());
        // the level-4 item was filtered out for this level-2 locale
        assertEquals(2, services.recyclerView.getChildCount());
        assertEquals("Agendar consulta", text(services.recyclerView, 0, R.id.item_title));

        assertTrue(highlights.adapter instanceof CarouselBAdapter);
        assertEquals(View.GONE, highlights.headerLayout.getVisibility());
        assertEquals("Vacine-se", text(highlights.recyclerView, 0, R.id.item_subtitle));

        // Replacing with one item leaves one row; appending two more makes three, so row 2 is Item
        // n3.
        services.replaceItems(new Item[]{item("n1")});
        idle();
        assertEquals(1, services.recyclerView.getChildCount());
        services.appendItems(new Item[]{item("n2"), item("n3")});
        idle();
        assertEquals("Item n3", text(services.recyclerView, 2, R.id.item_title));
        // Checked on the adapter count without idling; a null list leaves the adapter with no
        // items.
        services.replaceItems(null);
        assertEquals(0, services.adapter.getItemCount());
    }

    @Test
    public void localeWithActionsOpensOnTheFirstAndShowsAPageOfSectionsOnly() throws Exception {
        JsonObject clinica = server.data.getAsJsonObject("menu").getAsJsonArray("locales").get(0).getAsJsonObject();
        // Edited before sign-in: the first locale gains a call action and a menu with no groups
        // and one section.
        clinica.add("actions", JsonParser.parseString("[{\"type\": \"call\", \"name\": \"Ligar\", \"value\": \"4133330009\"}]"));
        clinica.add("menu", JsonParser.parseString("{\"pageContent\": {\"template\": \"a\", \"groupList\": [], \"sectionList\": [{\"title\": \"Plantão\"}]}}"));
        GroupFragment home = home();
        // The locale's first action runs on opening, dialling its number as a tel: URI.
        assertEquals("tel:4133330009", next(i -> Intent.ACTION_DIAL.equals(i.getAction())).getDataString());
        assertEquals("Plantão", text(home.groupViews.get(0).recyclerView, 0, R.id.header_title));
    }

    @Test
    public void templatesHeaderRowsSectionsAndCarouselScrolling() {
        // Template-to-adapter pairs. An unlisted template such as "nova" falls back to
        // TemplateAAdapter, and "MENU-L" shows that matching ignores case. "b" and "d" share
        // UnitsAdapter and differ only in row layout.
        Object[] templates = {"a", TemplateAAdapter.class, "b", UnitsAdapter.class, "c", TemplateCAdapter.class,
                "d", UnitsAdapter.class, "e", TemplateEAdapter.class, "g", TemplateGAdapter.class, "a-f", TemplateAFAdapter.class,
                "menu-a", MenuAAdapter.class, "menu-b", MenuBAdapter.class, "menu-c", MenuCAdapter.class, "menu-l",
                MenuLAdapter.class, "carousel-a", CarouselAAdapter.class, "carousel-b", CarouselBAdapter.class, "carousel-c",
                CarouselCAdapter.class, "carousel-d", CarouselDAdapter.class, "carousel-d-full", CarouselDFullAdapter.class,
                "nova", TemplateAAdapter.class, "MENU-L", MenuLAdapter.class};
        for (int i = 0; i < templates.length; i += 2) {
            Group group = group((String) templates[i], item("1"), item("2"));
            group.columns = 2;
            GroupView_ view = show(group, false);
            // The template string is the failure message, naming the pair that broke.
            assertEquals(group.template, templates[i + 1], view.adapter.getClass());
            assertEquals(2, view.adapter.getItemCount());
            assertTrue(view.recyclerView.getChildCount() > 0);
        }
        assertEquals(R.layout.item_unidades, ((UnitsAdapter) show(group("b"), false).adapter).itemLayoutId);
        assertEquals(R.layout.item_template_d, ((UnitsAdapter) show(group("d"), false).adapter).itemLayoutId);
        // A null template gives no adapter at all.
        assertNull(show(group(null, item("1")), false).adapter);

        // a header row (item_header_padrao) per group; starts collapsed, a tap expands it
        Group collapsed = group("a", item("1"), item("2"));
        collapsed.startsCollapsed = true;
        GroupView_ view = show(collapsed, true);
        // Collapsed, only the header row shows; after the tap, the header plus two items make 3
        // rows.
        assertEquals(1, view.recyclerView.getChildCount());
        assertEquals("Grupo", text(view.recyclerView, 0, R.id.header_title));
        view.recyclerView.findViewById(R.id.header).performClick();
        idle();
        assertEquals(3, view.recyclerView.getChildCount());

        // sections: one title row per section, then its items
        Section section = new Section();
        section.title = "Seção";
        section.itemsList = new Item[]{item("s1")};
        GroupView_ sections = show(null, false, section);
        // With no group but one section, the view switches to a SectionAdapter.
        assertTrue(sections.recyclerView.getAdapter() instanceof SectionAdapter);
        assertEquals("Seção", text(sections.recyclerView, 0, R.id.header_title));
        assertEquals("Item s1", text(sections.recyclerView, 1, R.id.item_title));

        // carousel-a steps every 2 s, carousel-c every scrollTime seconds, both wrapping round
        GroupView_ carouselA = show(group("carousel-a", item("1"), item("2")), false);
        idleFor(2);
        // With two items, 2 s moves to position 1 and 2 s more wraps back to 0.
        assertEquals(1, carouselA.currentPosition);
        idleFor(2);
        assertEquals(0, carouselA.currentPosition);
        Group timed = group("carousel-c", item("1"), item("2"), item("3"));
        timed.scrollTime = 3;
        CarouselCAdapter carouselC = (CarouselCAdapter) show(timed, false).adapter;
        // With scrollTime 3, the position is still 0 after 2 s and becomes 1 after the third
        // second.
        idleFor(2);
        assertEquals(0, carouselC.position);
        idleFor(1);
        assertEquals(1, carouselC.position);
    }

    @Test
    public void headerShowsTitleAndSubtitleByTheRule() {
        GroupView_ view = show(group("a"), false);
        Group group = group("carousel-b");
        group.subtitle = "Sub";
        // carousel-b hides its header unless asked to show it. With no template the header shows
        // even when not asked, and an empty title hides it even when asked.
        view.updateHeader(group, false);
        assertEquals(View.GONE, view.headerLayout.getVisibility());
        view.updateHeader(group, true);
        assertEquals(View.VISIBLE, view.headerLayout.getVisibility());
        assertEquals("Sub", view.subtitleText.getText().toString());
        group.template = null;
        view.updateHeader(group, false);
        assertEquals(View.VISIBLE, view.headerLayout.getVisibility());
        group.title = "";
        view.updateHeader(group, true);
        assertEquals(View.GONE, view.headerLayout.getVisibility());
    }

    @Test
    public void tappingAnItemRunsItsDefaultAction() throws Exception {
        GroupView_ services = home().groupViews.get(0);
        // The first services row runs its default action from the backend data, a call to
        // 4133330000.
        services.recyclerView.getChildAt(0).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL + " tel:4133330000", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void defaultActionIndexLockAndActionTypes() {
        Item outOfRange = item("1", action("call", "1"));
        // actionDefault 1 with only one action: the click shows the not-found toast instead of
        // running anything.
        outOfRange.actionDefault = 1;
        Item locked = item("2", action("call", "2"));
        // A locked item starts no activity on either a click or a long click.
        locked.locked = true;
        Item second = item("3", action("call", "30"), action("call", "31"));
        second.actionDefault = 1;
        // With no actionDefault the first action (the URL) runs; set to 1, the form runs.
        Item several = item("4", action("url", "https://exemplo.com"), action("form", "F1"));
        GroupView_ view = show(group("a", outOfRange, locked, second, several), false);
        RecyclerView list = view.recyclerView;
        list.getChildAt(0).performClick();
        assertEquals(view.getContext().getString(R.string.action_default_notfound), ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).performClick();
        list.getChildAt(1).performLongClick();
        assertNull(started());
        list.getChildAt(2).performClick();
        assertEquals("tel:31", started().getDataString());
        list.getChildAt(3).performClick();
        assertEquals("https://exemplo.com", nextStarted(WebViewScreen.class).getStringExtra("url"));
        several.actionDefault = 1;
        list.getChildAt(3).performClick();
        assertEquals("F1", nextStarted(LoadFormActivity_.class).getStringExtra("formId"));
        // long press lists every action of the item
        list.getChildAt(3).performLongClick();
        assertEquals(2, ((ArrayList<?>) nextStarted(ActionListActivity_.class).getSerializableExtra("actions")).size());

        // "call" with several parameters opens the list; a pending action runs once on the next setup
        action("call", "", "1", "2").getListener(view.getContext(), null).onClick(view);
        assertEquals(2, ((ActionDTO) nextStarted(ActionListActivity_.class).getSerializableExtra("action")).parameters.length);
        FrameworkApp.pendingAction = action("call", "", "555");
        // setupAdapter runs and clears FrameworkApp.pendingAction, so the second setup starts
        // nothing.
        view.setupAdapter(true);
        assertEquals("tel:555", started().getDataString());
        assertNull(FrameworkApp.pendingAction);
        view.setupAdapter(true);
        assertNull(started());
    }

    @Test
    public void favouriteStarStoresAndRemovesTheItemAndReloadMarksIt() throws Exception {
        JsonObject hospital = server.data.getAsJsonObject("menu").getAsJsonArray("locales").get(1).getAsJsonObject();
        // The second locale's first group is switched to template a, whose rows carry the
        // favourite star.
        hospital.getAsJsonObject("menu").getAsJsonObject("pageContent").getAsJsonArray("groupList").get(0).getAsJsonObject().addProperty("template", "a");
        GroupFragment home = home();
        GroupView_ services = home.groupViews.get(0);
        TextView star = services.recyclerView.getChildAt(0).findViewById(R.id.item_favorite);
        assertEquals("☆", star.getText().toString());
        // A tap stores the item in Realm under the current user, the menu id and the shown
        // locale's company id.
        star.performClick();
        Item stored = FrameworkApp.getRealm(home.getContext()).where(Item.class).equalTo("id", "i1").findFirst();
        assertEquals(FrameworkApp.getCurrentUserId(), stored.userId);
        assertEquals(home.menuId, stored.tipoObjeto);
        assertEquals("kept with the locale shown", "c1a7e0b2-5d3f-4e8a-9b61-0f2d4c6a8e11", stored.companyId);
        // After idling, the row is rebound with the filled star.
        idle();
        star = services.recyclerView.getChildAt(0).findViewById(R.id.item_favorite);
        assertEquals("★", star.getText().toString());

        // another view of the same menu marks the stored item
        Item copy = item("i1");
        // A new group of the same menu marks its copy with the stored id i1 as favourite and
        // leaves x unmarked.
        GroupView_ other = home.addGroup(group("a", copy, item("x")), null, new PageContentDTO());
        assertTrue(copy.getIsFavorite());
        assertFalse(other.groupList.get(0).getItemsList()[1].getIsFavorite());

        // A second tap deletes the stored item and also clears the mark on the copy.
        star.performClick();
        assertEquals(0, FrameworkApp.getRealm(home.getContext()).where(Item.class).count());
        assertFalse(copy.getIsFavorite());
        idle();
        star = services.recyclerView.getChildAt(0).findViewById(R.id.item_favorite);
        assertEquals("☆", star.getText().toString());

        MainMenuActivity menu = (MainMenuActivity) home.getActivity();
        // Switching to the hospital locale builds a new home page; its first star stores i5 under
        // that locale's id.
        menu.loadLocales(600, hospital.get("id").getAsString());
        homePage(menu, home).groupViews.get(0).recyclerView.getChildAt(0).findViewById(R.id.item_favorite).performClick();
        stored = FrameworkApp.getRealm(menu).where(Item.class).equalTo("id", "i5").findFirst();
        assertEquals(hospital.get("id").getAsString(), stored.companyId);
    }

    private static ActionListActivity_ actionList(String extra, java.io.Serializable value) {
        Intent intent = new Intent(FrameworkApp_.instance, ActionListActivity_.class).putExtra(extra, value);
        // Built through Robolectric with a single extra, then idled so the list is populated.
        ActionListActivity_ list = Robolectric.buildActivity(ActionListActivity_.class, intent).setup().get();
        idle();
        return list;
    }

    @Test
    public void actionListShowsTheActionsOrOneCallPerParameterOrCloses() {
        // One call with two numbers gives one row per parameter, and the second row dials the
        // second number.
        ActionListActivity_ list = actionList("action", action("call", "", "4133330000", "4133330001"));
        assertEquals(2, list.actionList.getChildCount());
        assertEquals("Tel 1", text(list.actionList, 1, R.id.action_name));
        list.actionList.getChildAt(1).performClick();
        assertEquals("tel:4133330001", started().getDataString());

        ArrayList<ActionDTO> actions = new ArrayList<>(Arrays.asList(action("url", "https://exemplo.com")));
        list = actionList("actions", actions);
        assertTrue(list.adapter instanceof ActionListAdapter);
        list.actionList.getChildAt(0).performClick();
        assertEquals("https://exemplo.com", nextStarted(WebViewScreen.class).getStringExtra("url"));

        // A call with one value and no parameters makes the list screen finish at once.
        assertTrue(actionList("action", action("call", "1")).isFinishing());
    }
}
