/*
 * Long press copies the about-me fragment's userId through the ClipboardHelper singleton, then
 * shows a short confirmation toast from the fragment's context.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.player.ClipboardHelper;

public final class FragmentCopySerialLongClickListener implements View.OnLongClickListener {

    public final AboutMeFragment owner;

    @Override
    public final boolean onLongClick(View view) {
        ClipboardHelper.getInstance().copyText(this.owner.userId);
        Toast.makeText(this.owner.context, "已复制序列号到剪切板", Toast.LENGTH_SHORT).show();
        return true;
    }

    public FragmentCopySerialLongClickListener(AboutMeFragment owner) {
        this.owner = owner;
    }
}
