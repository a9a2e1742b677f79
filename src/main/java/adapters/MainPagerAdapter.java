/*
 * Feeds the main menu's ViewPager from the public pages list of PageInfo entries, which callers
 * fill after construction. Each getItem builds a new fragment from the entry's class name and
 * argument bundle; BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT leaves only the visible fragment in the
 * resumed state.
 */
package adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * The pages of the main menu (one fragment each, made from its class and arguments); attaches itself to the pager.
 */
public class MainPagerAdapter extends FragmentStatePagerAdapter {

    public final Context context;
    public final ArrayList<PageInfo> pages = new ArrayList<>();

    public MainPagerAdapter(FragmentActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        context = activity;
        // The pager is bound while pages is still empty, so getCount is 0 until pages are added
        // and the pager is told through notifyDataSetChanged.
        pager.setAdapter(this);
    }

    public int indexOf(String title) {
        for (int i = 0; i < pages.size(); i++) {
            // Exact, case-sensitive match returning the first index; a page with a null title
            // throws here.
            if (pages.get(i).title.equals(title)) return i;
        }
        return -1;
    }

    @Override
    public Fragment getItem(int position) {
        PageInfo page = pages.get(position);
        // Fragment.instantiate creates the class through its public no-argument constructor and
        // attaches page.args as its arguments.
        return Fragment.instantiate(context, page.fragmentClass.getName(), page.args);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    public static class PageInfo {

        public final String title;
        public final Class<?> fragmentClass;
        public final Bundle args;

        public PageInfo(Context context, String title, Class<?> fragmentClass, Bundle args) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }
}
