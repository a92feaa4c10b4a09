/*
 * Hosts a two-page ViewPager (models list, then the augmented reality page) kept in step with a
 * bottom navigation bar, plus a toolbar that switches between the normal library menu and a
 * multi-select edit mode. The static selectedModels list holds the selection: prepareToolbar
 * enters edit mode, prepareSelection toggles one model name and updates the count title, and
 * clearActionMode restores the normal menu and empties the list. Deletion is handed to the
 * Emb3DLibrary singleton, and either outcome resets the toolbar through a posted runnable. The
 * host activity must implement LibraryListener and Toolbar.OnMenuItemClickListener, because both
 * are cast from getActivity().
 */
package com.cyvirix.emb3d.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.Emb3DAuthController;
import com.cyvirix.emb3d.Emb3DLibrary;
import com.cyvirix.emb3d.LibraryListener;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.Util;

import java.util.ArrayList;
import java.util.List;

public class NavigationFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Static, so the selection is shared by every instance and outlives a recreated fragment.
     * prepareSelection toggles names, so each name appears at most once.
     */
    public static ArrayList<String> selectedModels = new ArrayList<>();

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigationView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private LibraryListener listener;
    /**
     * Set once in onCreateView; it decides whether restoring the toolbar shows the expand
     * up-indicator (tablet) or removes the navigation icon (phone).
     */
    private boolean isTablet = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setRetainInstance(true);
        final View view = inflater.inflate(R.layout.fragment_navigation, container, false);
        // Fills the three @BindView fields through NavigationFragment_ViewBinding; this must run
        // before initializeViews, which uses all three.
        ButterKnife.bind(this, view);

        // Computed before initializeViews because the toolbar setup there reads it.
        isTablet = Util.isTablet(view.getContext());

        initializeViews();

        return view;
    }

    private void initializeViews() {
        //prepare the viewPager
        setupViewPager(viewPager);

        bottomNavigationView.setOnNavigationItemSelectedListener(
                item -> {
                    // Tab ids map to page indices 0 and 1; any other id returns false, so that tab
                    // is not shown as selected.
                    switch (item.getItemId()) {
                        case R.id.models:
                            viewPager.setCurrentItem(0);
                            return true;
                        case R.id.scenes:
                            // Leaving the models page while selecting drops the selection and
                            // restores the normal toolbar.
                            if (listener != null && listener.isInActionMode()) {
                                clearActionMode();
                            }
                            viewPager.setCurrentItem(1);
                            return true;
                    }
                    return false;
                });

        AppCompatActivity activityCompat = (AppCompatActivity) getActivity();
        if (activityCompat != null) {
            //use the toolbar as the action bar
            activityCompat.setSupportActionBar(toolbar);
            // Throws ClassCastException if the activity does not implement the menu-click
            // interface.
            toolbar.setOnMenuItemClickListener((Toolbar.OnMenuItemClickListener) getActivity());
            toolbar.setNavigationOnClickListener(view -> getActivity().onBackPressed());

            if (isTablet) {
                ActionBar actionBar = activityCompat.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeAsUpIndicator(R.drawable.icon_expand);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context argument is not used; the activity itself is cast, so it must implement
        // LibraryListener.
        listener = (LibraryListener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the listener lets delayed deletion callbacks and toolbar handlers detect that
        // the fragment is detached.
        listener = null;
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 3 exceeds the two pages, so both page fragments stay alive when switching.
        viewPager.setOffscreenPageLimit(3);
        // Registers this fragment so swipes update the bottom navigation in onPageSelected.
        viewPager.addOnPageChangeListener(this);
    }

    private void deleteModels() {
        // The shared list itself is passed, and both outcomes clear it afterwards.
        Emb3DLibrary.getInstance().deleteModels(selectedModels, new Emb3D.Emb3DHandler<Void>() {
            @Override
            public void onSuccess(Void result) {
                // A Handler built with no looper argument binds to the looper of the thread
                // running this callback; a delay of 0 runs the runnable on that looper's next turn
                // instead of inline.
                Handler handler = new Handler();

                Runnable runnable = () -> {
                    // Cleared before the listener check so a stale selection never survives, even
                    // when detached.
                    selectedModels.clear();
                    // Detached (the user has left the screen): no toolbar or list to update.
                    if (listener == null) {
                        return;
                    }
                    listener.setInActionMode(false);
                    clearActionMode();
                    Toast.makeText(getContext(), "Removal successful", Toast.LENGTH_SHORT).show();
                    listener.setSyncLocalModels();
                };

                handler.postDelayed(runnable, 0);
            }

            @Override
            public void onFailure(Exception exception) {
                Handler handler = new Handler();

                Runnable runnable = () -> {
                    selectedModels.clear();
                    // Detached (the user has left the screen): no toolbar or list to update.
                    if (listener == null) {
                        return;
                    }
                    listener.setInActionMode(false);
                    clearActionMode();
                    Toast.makeText(getContext(), "Error on remove selected models", Toast.LENGTH_SHORT).show();
                    listener.setSyncLocalModels();
                };

                handler.postDelayed(runnable, 0);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // After triggering back, control still falls through, so the returned value always comes
        // from the superclass.
        if (item.getItemId() == android.R.id.home) {
            final FragmentActivity activity = getActivity();
            if (activity != null)
                activity.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
        // A swipe selects the page's tab as a tap would, leaving edit mode for the scenes page.
        bottomNavigationView.setSelectedItemId(position == 0 ? R.id.models : R.id.scenes);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Enters edit mode from a model: swaps in the edit menu, flags the listener, then toggles that
     * model. If the name is already selected, it is removed instead.
     */
    public void prepareToolbar(String modelName) {
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_library_edit_mode);

        if (listener != null) {
            listener.setInActionMode(true);
        }

        prepareSelection(modelName);
    }

    public void prepareSelection(String modelName) {
        // Toggle example: selecting "a" then "b" titles "2 selected"; tapping "a" again gives "1
        // selected". Removing the last name shows "0 selected" and stays in edit mode.
        if (!selectedModels.contains(modelName)) {
            selectedModels.add(modelName);
        } else {
            selectedModels.remove(modelName);
        }

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        // While in edit mode the back icon leaves edit mode and tells the listener; otherwise it
        // acts as the activity's back.
        toolbar.setNavigationOnClickListener(view -> {
            if (listener != null && listener.isInActionMode()) {
                clearActionMode();
                listener.actionEditModeExit();
            } else {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }

            }
        });

        toolbar.setTitle(selectedModels.size() + " selected");
    }

    /**
     * Restores the normal library toolbar and clears the selection. It calls listener without a
     * null check, so the fragment must be attached.
     */
    public void clearActionMode() {
        listener.setInActionMode(false);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_library);

        Menu menu = toolbar.getMenu();
        MenuItem signInMenuItem = menu.findItem(R.id.LibraryMenuItemSignIn);
        MenuItem profileMenuItem = menu.findItem(R.id.LibraryMenuItemProfile);

        // Without a context or an authenticated user, the sign-in item shows and the profile item
        // is hidden.
        if (getContext() != null && Emb3DAuthController.getInstance(getContext()).isUserAuthenticated()) {
            profileMenuItem.setVisible(true);
            signInMenuItem.setVisible(false);
        } else {
            signInMenuItem.setVisible(true);
            profileMenuItem.setVisible(false);
        }
        toolbar.setOnMenuItemClickListener((Toolbar.OnMenuItemClickListener) getActivity());

        // Tablets restore the expand up-indicator on the action bar; phones drop the back icon set
        // by prepareSelection.
        if (isTablet) {
            try {
                AppCompatActivity activityCompat = (AppCompatActivity) getActivity();
                if(activityCompat != null) {
                    ActionBar actionBar = activityCompat.getSupportActionBar();
                    if (actionBar != null) {
                        actionBar.setDisplayHomeAsUpEnabled(true);
                        actionBar.setHomeAsUpIndicator(R.drawable.icon_expand);
                    }
                }
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        else {
            toolbar.setNavigationIcon(null);
        }
        toolbar.setTitle(R.string.app_name);

        // The selection is emptied last, after the toolbar has been fully reset.
        selectedModels.clear();
    }

    public void actionDeleteModels() {
        deleteModels();
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fixed at two pages, matching the two tabs and the two titles below.
         */
        private final int NUM_ITEMS = 2;
        private List<String> pagesTitleList;

        ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            pagesTitleList = new ArrayList<>();
            // Title order must match the page indices used in getItem and the tab switch.
            pagesTitleList.add(getString(R.string.fragment_models));
            pagesTitleList.add(getString(R.string.fragment_stories));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return AugmentedRealityFragment.newInstance(2, getString(R.string.fragment_stories));
                case 0:
                default:
                    // Position 0 and any unexpected position both produce the models page.
                    return ModelsFragment.newInstance(0, getString(R.string.fragment_models));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions beyond 1 throw IndexOutOfBoundsException, since only two titles exist.
            return pagesTitleList.get(position);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }
    }

}
