package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.FileListFragment;
import com.example.ffmpeg_test.R;

/**
 * Type 0 expects a FileListFragment and its root view; any other type expects a DetailFileActivity
 * and a sort info string, or the casts throw.
 */
public final class SearchCancelClickListener implements View.OnClickListener{
    public final Object mode1;
    public final Object mode2;
    public final int type;

    public SearchCancelClickListener(final Object mode1Arg, final Object mode2Arg, final int typeArg){
        type = typeArg;
        mode1 = mode1Arg;
        mode2 = mode2Arg;
    }
    @Override
    public final void onClick(final View v) {
        switch (type) {
            case 0:{
                FileListFragment obj = (FileListFragment)mode1;
                View rootView = (View)mode2;
                rootView.findViewById(R.id.panel_search_view).setVisibility(View.GONE);
                obj.searching = false;
                obj.refreshList(false);
            }
            break;
            default:{
                DetailFileActivity obj = (DetailFileActivity)mode1;
                String sortInfo = (String)mode2;
                obj.findViewById(R.id.panel_search_view).setVisibility(View.GONE);
                // Reloads the current directory with an empty keyword and false, where the search
                // click passes the typed keyword and true.
                obj.loadFileList(obj.currentDir, sortInfo, false,"",0);
            }
            break;
        }
    }
}
