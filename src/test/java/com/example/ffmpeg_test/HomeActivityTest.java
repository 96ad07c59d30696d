/*
 * Covers two launcher behaviours. The tab test compares each custom tab's text colour and icon
 * alpha with theme colours, resolved through ThemeUtil just as the app resolves them. The consent
 * test builds three launchers one after another on the same AppSettings. The saved privacy answer
 * decides whether each one shows the consent dialog, and what declining or accepting leaves
 * behind.
 */
package com.example.ffmpeg_test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;


import com.example.ffmpeg_test.Util.AppSettings;
import com.example.ffmpeg_test.Util.ThemeUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherShowsThreeTabsAndRestylesTheSelectedOne() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = activity.tabLayout;
        assertEquals(3, tabs.getTabCount());
        // Each colour is a theme attribute with a colour resource as fallback. Yellow marks the
        // selected tab and grey the others.
        int yellow = ThemeUtil.resolveThemeColor(activity, R.attr.colorY0, R.color.Yellow50);
        int grey = ThemeUtil.resolveThemeColor(activity, R.attr.colorG4, R.color.Grey400);
        assertEquals(yellow, text(tabs, 0).getCurrentTextColor());

        tabs.getTabAt(2).select();

        assertEquals(grey, text(tabs, 0).getCurrentTextColor());
        assertEquals(yellow, text(tabs, 2).getCurrentTextColor());
        // The selected tab's icon is fully opaque, while unselected icons are at 0.3.
        assertEquals(1.0f, ((ImageView) tabs.getTabAt(2).getCustomView().findViewById(R.id.pic_desc)).getAlpha(), 0f);
        assertEquals(0.3f, ((ImageView) tabs.getTabAt(0).getCustomView().findViewById(R.id.pic_desc)).getAlpha(), 0f);
        // Selecting a tab also moves the ViewPager to the same page.
        assertEquals(2, activity.viewPager.getCurrentItem());
    }

    private static TextView text(TabLayout tabs, int index) {
        return tabs.getTabAt(index).getCustomView().findViewById(R.id.text_desc);
    }

    @Test
    public void firstStartAsksOnceForThePrivacyConsentAndDecliningCloses() {
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        // The dialog shows on first start because last_init_privacy is still empty.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The sub-text opens a screen whose intent carries URL type 5.
        ask.findViewById(R.id.ToastContentSub).performClick();
        assertEquals(5, shadowOf(first.get()).getNextStartedActivity().getIntExtra("IntentExtraUrlType", 0));
        // Quitting finishes the launcher and saves nothing, so the next start asks again.
        ask.findViewById(R.id.toast_quit).performClick();
        assertTrue(first.get().isFinishing());
        assertEquals("", AppSettings.getInstance().getString("last_init_privacy"));

        ActivityController<HomeActivity> second = Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        // Accepting closes the dialog, keeps the launcher open and saves "1".
        again.findViewById(R.id.toast_ok).performClick();
        assertFalse(again.isShowing());
        assertFalse(second.get().isFinishing());
        assertEquals("1", AppSettings.getInstance().getString("last_init_privacy"));
        ActivityController<HomeActivity> third = Robolectric.buildActivity(HomeActivity.class).setup();
        // The latest dialog is still the one from the second launcher, so the third start showed
        // none.
        assertSame(again, ShadowDialog.getLatestDialog());
        // Gone, their pages' licence polls show no dialog in later tests.
        for (ActivityController<HomeActivity> launcher : Arrays.asList(first, second, third)) {
            launcher.pause().stop().destroy();
        }
    }
}
