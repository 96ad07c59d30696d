package app.listeners;

import android.view.View;
import android.widget.EditText;

import app.dialog.ConfirmDialog;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.FileListFragment;
import com.example.ffmpeg_test.R;

/**
 * One listener for several targets, chosen by type; target and argument must hold the types each case
 * casts to, or the click throws ClassCastException.
 */
public final class DialogClickListener implements View.OnClickListener{
    public final Object target;
    public final Object argument;
    public final int type;

    public DialogClickListener(final Object targetArg, final Object argumentArg, final int typeArg){
        type = typeArg;
        target = targetArg;
        argument = argumentArg;
    }
    @Override
    public final void onClick(final View v) {
        switch (type){
            // Type 0: target is a FileListFragment and argument the root view that holds the search
            // box.
            case 0:{
                FileListFragment obj = (FileListFragment)target;
                View rootView = (View)argument;
                obj.searchKeyword = ((EditText) rootView.findViewById(R.id.edit_search_view)).getText().toString();
                obj.searching = true;
                obj.refreshList(false);
            }
            break;
            // Type 1: target is a DetailFileActivity and argument the sort info string.
            case 1:{
                DetailFileActivity obj = (DetailFileActivity)target;
                String sortInfo = (String)argument;
                String keyword = ((EditText) obj.findViewById(R.id.edit_search_view)).getText().toString();
                obj.loadFileList(obj.currentDir, sortInfo,true, keyword,0);
            }
            break;
            // Any other type: target is a ConfirmDialog and argument an optional button listener; the
            // dialog is dismissed even when that is null.
            default:{
                ConfirmDialog dialog = (ConfirmDialog)target;
                ConfirmDialog.DialogButtonListener cd = (ConfirmDialog.DialogButtonListener)argument;
                if (cd != null) {
                    cd.onConfirm();
                }
                dialog.dismiss();
            }
            break;
        }
    }
}
