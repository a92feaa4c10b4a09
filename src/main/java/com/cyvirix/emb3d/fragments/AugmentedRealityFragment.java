/*
 * Builds a two-tab screen. onCreateView inflates the layout and binds the views. onViewCreated
 * then attaches a FragmentStatePagerAdapter to the ViewPager, using the child fragment manager,
 * and links the TabLayout to that pager, so the tabs take their count and labels from the adapter.
 * The adapter is an inner class because it reads its page titles through the enclosing fragment's
 * getString.
 */
package com.cyvirix.emb3d.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.fragments.scenes.AllScenesFragment;
import com.cyvirix.emb3d.fragments.scenes.StoriesFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the all-scenes and stories tabs.
 */
public class AugmentedRealityFragment extends Fragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.arTabLayout)
    TabLayout tabLayout;

    @BindView(R.id.ar_fragment_view_pager)
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_augmented_reality, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs here rather than in onCreateView's caller chain because it uses viewPager and
        // tabLayout, which ButterKnife fills only during onCreateView.
        setupViewPager();
    }

    private void setupViewPager() {
        // The child fragment manager nests the page fragments in this fragment, so they are
        // created and destroyed with it rather than with the activity.
        ScenesViewPagerAdapter adapter = new ScenesViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // With only two pages, a limit of 2 keeps both pages alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        // The TabLayout builds its tabs from the adapter already set on the pager, calling
        // getCount and getPageTitle for each position 0 and 1.
        tabLayout.setupWithViewPager(viewPager);
    }

    public static AugmentedRealityFragment newInstance(int position, String title) {
        AugmentedRealityFragment augmentedRealityFragment = new AugmentedRealityFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("title", title);
        augmentedRealityFragment.setArguments(args);
        return augmentedRealityFragment;
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    // Adapter for the ViewPager, containing the scene Fragments
    class ScenesViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> pagesTitleList;

        /**
         * Must match the two titles and the two cases in getItem.
         */
        private final int NUM_ITEMS = 2;

        /**
         * Titles are read once, here, through the enclosing fragment's getString, which needs the
         * fragment attached to a context; construction in onViewCreated satisfies that.
         */
        ScenesViewPagerAdapter(FragmentManager fm) {
            super(fm);
            pagesTitleList = new ArrayList<>();
            pagesTitleList.add(getString(R.string.all_scenes));
            pagesTitleList.add(getString(R.string.stories));
        }

        // Returns total number of pages.
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for this page.
        @Override
        public Fragment getItem(int position) {

            // Index order must line up with pagesTitleList: position 0 is titled all scenes and
            // gets AllScenesFragment, position 1 is titled stories and gets StoriesFragment.
            switch (position) {
                case 0:
                    return AllScenesFragment.newInstance();
                case 1:
                    return StoriesFragment.newInstance();
            }
            // Positions outside 0 and 1 get an empty fragment.
            return new Fragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 throw IndexOutOfBoundsException.
            return pagesTitleList.get(position);
        }
    }
}
