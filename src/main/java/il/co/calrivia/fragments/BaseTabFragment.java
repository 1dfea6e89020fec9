/*
 * Base for top-level screens whose layout holds a view pager, a tab strip and a separator. It
 * binds them once on the first view and then lets the subclass bind the rest through bindViews.
 * Navigation requests, stack clearing and back presses go to the fragment on the pager's current
 * page when that fragment is a NavigationFragment. That fragment is looked up in the
 * TabFragmentAdapter's cache; when there is none, navigation is dropped and back falls back to the
 * base behavior.
 */
package il.co.calrivia.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import il.co.calrivia.R;
import il.co.calrivia.adapters.TabFragmentAdapter;
import il.co.calrivia.base.AppOptions;
import il.co.calrivia.custom_views.RecyclerTabLayout;
import il.co.calrivia.custom_views.WrapContentRtlPager;
import il.co.calrivia.interfaces.NavigationListener;

public abstract class BaseTabFragment extends BaseFragment implements NavigationListener {

    private ViewPager viewPager;
    private RecyclerTabLayout tabLayout;

    private View separator;

    @Override
    protected final void initViews(View rootView) {
        if (isFirstView()) {
            // The layout's viewPager must be a WrapContentRtlPager or the cast fails.
            viewPager = (WrapContentRtlPager) rootView.findViewById(R.id.viewPager);
            tabLayout = rootView.findViewById(R.id.tabsLayout);
            separator = rootView.findViewById(R.id.vSeparator);

            // Keeps one page on each side of the current page alive while the user swipes.
            viewPager.setOffscreenPageLimit(1);

            // Runs after the pager, tabs and separator are found, so subclasses may use
            // getViewPager and getTabLayout here.
            bindViews(rootView);
        }
    }

    public abstract void bindViews(View rootView);

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_base_tab_layout;
    }

    @Override
    public boolean isTopLevel() {
        return true;
    }

    @Override
    public void onNavigate(BaseFragment fragment, AppOptions options) {
        NavigationFragment navigation = getCurrentNavigationFragment();
        if (navigation != null) {
            navigation.navigateTo(fragment, options);
        }
    }

    @Override
    public void onStackCleared() {
        NavigationFragment navigation = getCurrentNavigationFragment();
        if (navigation != null) {
            // Clearing the stack pops one fragment from the current tab's navigation fragment, if
            // there is one.
            navigation.popFragment();
        }
    }

    protected ViewPager getViewPager() {
        return viewPager;
    }

    protected RecyclerTabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * Returns null if the pager is not bound yet or has no adapter. It also returns null if the
     * cached fragment for the current page is missing, since instanceof rejects null, or is not a
     * NavigationFragment. Any adapter set must be a TabFragmentAdapter, or the cast throws.
     */
    private NavigationFragment getCurrentNavigationFragment() {
        if (viewPager != null) {
            BaseFragment currentFragment = viewPager.getAdapter() != null ?
                    (BaseFragment) ((TabFragmentAdapter) viewPager.getAdapter()).getCachedFragment(viewPager.getCurrentItem()) :
                    null;
            if (currentFragment instanceof NavigationFragment) {
                return (NavigationFragment) currentFragment;
            }
        }

        return null;
    }

    @Override
    public boolean onBackPressed() {
        NavigationFragment navigation = getCurrentNavigationFragment();
        if (navigation != null) {
            // The navigation fragment's answer decides whether the back press was handled.
            return navigation.onBackPressed();
        }

        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void setSeparatorVisible(boolean visible) {
        // The separator is found in initViews, so this must not be called before the first view is
        // built.
        separator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
