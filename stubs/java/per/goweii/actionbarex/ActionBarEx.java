/*
 * Always inflates one fixed layout; unlike the library, no title-bar attributes are read.
 */
package per.goweii.actionbarex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.example.ffmpeg_test.R;

/**
 * Stand-in for the ActionBarEx library (per.goweii.actionbarex, not served by any registry): a
 * title bar view. It inflates layout/action_bar_ex_title (abc_common_title, btn_menu_quit,
 * btn_menu_more); {@link #getView(int)} is a child of that title layout.
 */
public class ActionBarEx extends FrameLayout {
    private final View titleBar;

    public ActionBarEx(Context context) {
        this(context, null);
    }

    public ActionBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleBar = LayoutInflater.from(context).inflate(R.layout.action_bar_ex_title, this, false);
        addView(titleBar);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) titleBar.findViewById(id);
    }
}
