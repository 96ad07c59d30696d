package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.listeners.TabSelectListener;

import com.example.ffmpeg_test.Util.MyViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The launcher: a bottom tab bar over a pager of the player, files and about-me pages.
 */
public class HomeActivity extends AppCompatActivity {
    public TabLayout tabLayout;
    public MyViewPager viewPager;
    /** The remote config's version, set by HomeConfigCallback when its answer is handled. */
    public int w;
    public final ArrayList<Fragment> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.home_pager);
        // A page joins when its class lands; until then its slot is empty.
        pages.add(new Fragment());
        pages.add(new Fragment());
        pages.add(new Fragment());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        int selectColor = ContextCompat.getColor(this, R.color.Yellow50);
        int unSelectColor = ContextCompat.getColor(this, R.color.Grey400);
        int[] texts = {R.string.tab_player, R.string.tab_files, R.string.tab_me};
        int[] icons = {R.mipmap.icon_play, R.mipmap.folder, R.mipmap.app};
        for (int i = 0; i < texts.length; i++) {
            View tabView = LayoutInflater.from(this).inflate(R.layout.home_tab_item, null);
            ((TextView) tabView.findViewById(R.id.text_desc)).setText(texts[i]);
            ((ImageView) tabView.findViewById(R.id.pic_desc)).setImageResource(icons[i]);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), i == 0);
        }
        TabSelectListener tabSelectListener = new TabSelectListener(this, selectColor, unSelectColor);
        tabLayout.addOnTabSelectedListener(tabSelectListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabSelectListener.onTabSelected(tabLayout.getTabAt(0));
    }
}
