/*
 * Click listener whose only effect is Objects.requireNonNull on the owning adapter's
 * actionCallback, which throws NullPointerException when that callback is null.
 */
package com.example.ffmpeg_test;

import android.view.View;

import java.util.Objects;

public final class EmptyClickListener implements View.OnClickListener {
    public final UserListAdapter owner;

    public EmptyClickListener(UserListAdapter owner, int index) {
        this.owner  = owner;
    }

    @Override
    public final void onClick(View v) {
        Objects.requireNonNull(owner.actionCallback);
    }
}
