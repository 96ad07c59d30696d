package app.listeners;

import android.view.View;
import android.widget.EditText;

import app.dialog.ConfirmDialog;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.FileListFragment;
import com.example.ffmpeg_test.R;

/**
 * One listener for several targets, chosen by type; mode1 and mode2 must hold the types each case
 * casts to, or the click throws ClassCastException.
 */
public final class DialogClickListener implements View.OnClickListener{
    public final Object mode1;
    public final Object mode2;
    public final int type;

    public DialogClickListener(final Object mode1Arg, final Object mode2Arg, final int typeArg){
        type = typeArg;
        mode1 = mode1Arg;
        mode2 = mode2Arg;
    }
    @Override
    public final void onClick(final View v) {
        switch (type){
            // Type 0: mode1 is a FileListFragment and mode2 the root view that holds the search
            // box.
            case 0:{
                FileListFragment obj = (FileListFragment)mode1;
                View rootView = (View)mode2;
                obj.searchKeyword = ((EditText) rootView.findViewById(R.id.edit_search_view)).getText().toString();
                obj.searching = true;
                obj.refreshList(false);
            }
            break;
            // Type 1: mode1 is a DetailFileActivity and mode2 the sort info string.
            case 1:{
                DetailFileActivity obj = (DetailFileActivity)mode1;
                String sortInfo = (String)mode2;
                String keyword = ((EditText) obj.findViewById(R.id.edit_search_view)).getText().toString();
                obj.loadFileList(obj.currentDir, sortInfo,true, keyword,0);
            }
            break;
            // Any other type: mode1 is a ConfirmDialog and mode2 an optional button listener; the
            // dialog is dismissed even when that is null.
            default:{
                ConfirmDialog dialog = (ConfirmDialog)mode1;
                ConfirmDialog.DialogButtonListener cd = (ConfirmDialog.DialogButtonListener)mode2;
                if (cd != null) {
                    cd.onConfirm();
                }
                dialog.dismiss();
            }
            break;
        }
    }
}
