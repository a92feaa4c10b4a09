/*
 * Supplies the six tutorial pages to the pager. getItem maps each position to a title and
 * description string and two drawable ids, then builds a page fragment from them. getCount fixes
 * the total at 6, which matches the six dots in TutorialActivity. Because this is a state pager
 * adapter, fragments that fall outside the offscreen limit are destroyed with their state saved,
 * so getItem can run again for the same position.
 */
package com.cyvirix.emb3d.activities;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvirix.emb3d.R;
import com.cyvirix.emb3d.fragments.BaseTutorialPageInstance;

class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The activity passed in; it is used only to resolve string resources.
     */
    private Context context;

    ViewPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);

        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only delegates; the result is whatever fragment the parent creates or restores for that
        // position.
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // Each case passes its own position through as the third argument. Pages 2, 4 and 5 pass 0
        // as the fourth argument instead of a drawable id.
        switch (position) {
            case 0:
                return BaseTutorialPageInstance.newInstance(context.getString(R.string.tutorial_first_title),
                        context.getString(R.string.tutorial_first_desc), position, R.drawable.cube_outline, R.drawable.tutorial_first);
            case 1:
                return BaseTutorialPageInstance.newInstance(context.getString(R.string.tutorial_second_title),
                        context.getString(R.string.tutorial_second_desc), position, R.drawable.icon_folder, R.drawable.tutorial_second);
            case 2:
                return BaseTutorialPageInstance.newInstance(context.getString(R.string.tutorial_third_title),
                        context.getString(R.string.tutorial_third_desc), position, 0, R.drawable.tutorial_third);
            case 3:
                return BaseTutorialPageInstance.newInstance(context.getString(R.string.tutorial_fourth_title),
                        context.getString(R.string.tutorial_fourth_desc), position, R.drawable.augmented_reality, R.drawable.tutorial_fourth);
            case 4:
                return BaseTutorialPageInstance.newInstance(context.getString(R.string.tutorial_fifth_title),
                        context.getString(R.string.tutorial_fifth_desc), position, 0, R.drawable.tutorial_fifth);
            case 5:
                return BaseTutorialPageInstance.newInstance(context.getString(R.string.tutorial_sixth_title),
                        context.getString(R.string.tutorial_sixth_desc), position, 0, R.drawable.tutorial_sixth);
        }

        // getCount returns 6, so position stays in 0–5 and this fallback, a copy of the sixth page,
        // is reached only for other input.
        return BaseTutorialPageInstance.newInstance(context.getString(R.string.tutorial_sixth_title),
                context.getString(R.string.tutorial_sixth_desc), position, 0, R.drawable.tutorial_sixth);

    }

    @Override
    public int getCount() {
        // Must match both the number of switch cases and the number of indicator dots; a seventh
        // page would reach the fallback and get no dot.
        return 6;
    }
}
