/*
 * One click listener whose behaviour depends on kind. Kind 0 treats target as an AboutMeFragment
 * and opens DayTimeStatActivity from its context. Every other kind treats target as a TextView and
 * toggles its visibility.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.DayTimeStatActivity;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MultiClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // The cast throws ClassCastException if kind 0 is paired with a target of another
                // type.
                AboutMeFragment fragment = (AboutMeFragment) target;
                Intent intent = new Intent();
                intent.setClass(fragment.context, DayTimeStatActivity.class);
                fragment.startActivity(intent);
                return;
            default:
                TextView text = (TextView) target;
                if (text != null) {
                    // INVISIBLE becomes VISIBLE, and VISIBLE or GONE becomes INVISIBLE.
                    text.setVisibility(text.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                }
        }
    }
}
