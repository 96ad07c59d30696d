package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;


import com.example.ffmpeg_test.Util.ThemeUtil;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherShowsThreeTabsAndRestylesTheSelectedOne() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = activity.tabLayout;
        assertEquals(3, tabs.getTabCount());
        int yellow = ThemeUtil.resolveThemeColor(activity, R.attr.colorY0, R.color.Yellow50);
        int grey = ThemeUtil.resolveThemeColor(activity, R.attr.colorG4, R.color.Grey400);
        assertEquals(yellow, text(tabs, 0).getCurrentTextColor());

        tabs.getTabAt(2).select();

        assertEquals(grey, text(tabs, 0).getCurrentTextColor());
        assertEquals(yellow, text(tabs, 2).getCurrentTextColor());
        assertEquals(1.0f, ((ImageView) tabs.getTabAt(2).getCustomView().findViewById(R.id.pic_desc)).getAlpha(), 0f);
        assertEquals(0.3f, ((ImageView) tabs.getTabAt(0).getCustomView().findViewById(R.id.pic_desc)).getAlpha(), 0f);
        assertEquals(2, activity.viewPager.getCurrentItem());
    }

    private static TextView text(TabLayout tabs, int index) {
        return tabs.getTabAt(index).getCustomView().findViewById(R.id.text_desc);
    }
}
