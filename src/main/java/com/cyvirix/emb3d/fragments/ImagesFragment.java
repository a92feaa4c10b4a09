/*
 * Hosts a two-tab pager of image fragments, all images and albums, with the tab titles taken from
 * the pager adapter. The view is inflated and its fields bound in onCreateView, then the pager is
 * built in onViewCreated, after the bound fields exist. The owning activity serves as
 * AlbumsListener from onAttach, and both Emb3DHandler callbacks report onAlbumsStart to it.
 * Creating it through newInstance gives it arguments, which makes onCreate drop a stored
 * last-refresh time.
 */
package com.cyvirix.emb3d.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import com.cyvirix.emb3d.Emb3D;
import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.Util;
import com.cyvirix.emb3d.fragments.images.AlbumsFragment;
import com.cyvirix.emb3d.fragments.images.AllImagesFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesFragment extends Fragment implements View.OnClickListener,
        Emb3D.Emb3DHandler<Void>, ViewPager.OnPageChangeListener {

    private static final String LOG_TAG = "ImagesFragment";
    private AlbumsListener listener;

    @BindView(R.id.imagesTabLayout)
    TabLayout tabLayout;

    @BindView(R.id.image_fragment_view_pager)
    ViewPager viewPager;

    /**
     * Implemented by the host activity; onAttach casts the activity to it.
     */
    public interface AlbumsListener {

        void onFileSelected(File file);

        void onAlbumsStart();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_images, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager();
    }


    private void setupViewPager() {
        // The child fragment manager keeps the page fragments owned by this fragment rather than
        // by the activity.
        ImagesViewPagerAdapter adapter = new ImagesViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // With only two pages, a limit of 2 keeps both pages alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        // Tabs are created from the adapter's count and page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only instances with arguments, such as those from newInstance, clear the saved
        // last-refresh time; the position and title values themselves are not read here.
        if (getArguments() != null){
            Context context = getContext();
            if (context != null){
                Util.preferencesRemove(context, getString(R.string.shared_pref_emb3d),
                        getString(R.string.pref_key_last_refresh_time));
            }
        }
    }
    /**
     * Uses the owner activity as the albums listener
     */
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement AlbumsListener.
        listener = (AlbumsListener) getActivity();
    }

    public static ImagesFragment newInstance(int position, String title) {
        ImagesFragment imagesFragment = new ImagesFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("title", title);
        Log.d(LOG_TAG, imagesFragment.toString());
        imagesFragment.setArguments(args);
        return imagesFragment;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(Void data) {
        // Success and failure both call onAlbumsStart, so the listener gets the same call either
        // way.
        listener.onAlbumsStart();
    }

    @Override
    public void onFailure(Exception e) {
        listener.onAlbumsStart();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageSelected(int position) {
        // Sets the pager to the position it just reported as selected.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    // Adapter for the ViewPager, containing the image Fragments
    class ImagesViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Titles in page order, index 0 all images and 1 albums, matching getItem.
         */
        private List<String> pagesTitleList;

        /**
         * getCount returns this, so getItem and getPageTitle only see positions 0 and 1.
         */
        private final int NUM_ITEMS = 2;

        ImagesViewPagerAdapter(FragmentManager fm) {
            super(fm);
            pagesTitleList = new ArrayList<>();
            pagesTitleList.add(getString(R.string.all_images));
            pagesTitleList.add(getString(R.string.albums));
        }

        // Returns total number of pages.
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for this page.
        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return AllImagesFragment.newInstance();
                case 1:
                    return AlbumsFragment.newInstance();
            }
            // Any other position yields an empty Fragment.
            return new Fragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagesTitleList.get(position);
        }
    }
}
