/*
 * Renders one tutorial page from the values given to newInstance. The factory packs them into the
 * fragment's arguments bundle, and onCreateView reads them back by the same keys after binding the
 * views. Because the page is rebuilt from its arguments, it can be re-created without the factory
 * being called again.
 */
package com.cyvirix.emb3d.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvirix.emb3d.R;

/**
 * One tutorial page: a title with an optional icon, a description and an image. An icon id of 0
 * hides the title icon.
 */
public class BaseTutorialPageInstance extends Fragment {

    /**
     * Each key is written in newInstance and read in onCreateView; if the two sides disagree,
     * Bundle returns null for a string and 0 for an int.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_INDEX = "index";
    private static final String ARG_TITLE_ICON = "titleIcon";
    private static final String ARG_IMAGE = "image";

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.description_text)
    TextView descText;

    @BindView(R.id.image_tut)
    ImageView imageTutorial;

    @BindView(R.id.image_title_tut)
    ImageView imageTitleTutorial;

    public static BaseTutorialPageInstance newInstance(String title, String description, int index, int titleIconRes, int imageRes) {
        BaseTutorialPageInstance fragment = new BaseTutorialPageInstance();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        args.putInt(ARG_INDEX, index);
        args.putInt(ARG_TITLE_ICON, titleIconRes);
        args.putInt(ARG_IMAGE, imageRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_page, container, false);
        ButterKnife.bind(this, view);

        // requireArguments throws IllegalStateException when the fragment was created without
        // arguments, for example by the no-argument constructor without newInstance.
        Bundle args = requireArguments();
        titleText.setText(args.getString(ARG_TITLE));
        descText.setText(args.getString(ARG_DESCRIPTION));
        imageTutorial.setImageResource(args.getInt(ARG_IMAGE));

        // A missing key also reads as 0, so a page with titleIconRes 0 and a page without an icon
        // entry both hide the icon. GONE rather than INVISIBLE frees its space next to the title.
        int titleIcon = args.getInt(ARG_TITLE_ICON);
        if (titleIcon != 0) {
            imageTitleTutorial.setImageResource(titleIcon);
            imageTitleTutorial.setVisibility(View.VISIBLE);
        } else {
            imageTitleTutorial.setVisibility(View.GONE);
        }

        return view;
    }
}
