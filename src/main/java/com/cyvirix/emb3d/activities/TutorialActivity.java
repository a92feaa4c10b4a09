/*
 * Shows a six-page tutorial in a ViewPager and tints a row of six indicator dots to show how far
 * the user has scrolled. onCreate binds the views, installs a ViewPagerAdapter and registers this
 * activity as the pager's page-change listener. After that, each scroll callback recolours all six
 * dots from the reported page position. The cancel button closes the activity.
 */
package com.cyvirix.emb3d.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvirix.emb3d.R;

public class TutorialActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.tutorialViewPager)
    ViewPager viewPager;

    @BindView(R.id.d1)
    ImageView d1;
    @BindView(R.id.d2)
    ImageView d2;
    @BindView(R.id.d3)
    ImageView d3;
    @BindView(R.id.d4)
    ImageView d4;
    @BindView(R.id.d5)
    ImageView d5;
    @BindView(R.id.d6)
    ImageView d6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // Binding must come after setContentView because the lookups search the inflated layout;
        // done earlier, the fields would stay null and onPageScrolled would fail.
        ButterKnife.bind(this);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), this);

        viewPager.setAdapter(adapter);
        // Pages up to three positions on either side of the current one stay attached, so from
        // page 2 all six pages (0–5) are held.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        int colorAccent = ContextCompat.getColor(this, R.color.colorAccent);
        int colorWhite = ContextCompat.getColor(this, android.R.color.white);

        // Dot k turns accent once position reaches k−1, and d1 is always accent. While the user
        // drags from page 2 to page 3, position stays 2, so d1–d3 show accent and d4–d6 show
        // white.
        d1.setColorFilter(colorAccent, PorterDuff.Mode.MULTIPLY);
        d2.setColorFilter(position > 0 ? colorAccent : colorWhite, PorterDuff.Mode.MULTIPLY);
        d3.setColorFilter(position > 1 ? colorAccent : colorWhite, PorterDuff.Mode.MULTIPLY);
        d4.setColorFilter(position > 2 ? colorAccent : colorWhite, PorterDuff.Mode.MULTIPLY);
        d5.setColorFilter(position > 3 ? colorAccent : colorWhite, PorterDuff.Mode.MULTIPLY);
        d6.setColorFilter(position > 4 ? colorAccent : colorWhite, PorterDuff.Mode.MULTIPLY);

    }

    /**
     * Selection is ignored; the dots follow scroll callbacks only.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnClick(R.id.cancel)
    public void clickCancel() {
        finish();
    }

}
