/*
 * Hides the search panel and reloads the list without a keyword. Type 0 expects a FileListFragment
 * target with the root view as argument; any other type expects a DetailFileActivity target with
 * its sort info string.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.DetailFileActivity;
import com.example.ffmpeg_test.FileListFragment;
import com.example.ffmpeg_test.R;

public final class SearchCancelClickListener implements View.OnClickListener{
    public final Object target;
    public final Object argument;
    public final int type;

    public SearchCancelClickListener(final Object targetArg, final Object argumentArg, final int typeArg){
        type = typeArg;
        target = targetArg;
        argument = argumentArg;
    }
    @Override
    public final void onClick(final View v) {
        switch (type) {
            case 0:{
                FileListFragment obj = (FileListFragment)target;
                View rootView = (View)argument;
                rootView.findViewById(R.id.panel_search_view).setVisibility(View.GONE);
                // searching is cleared before refreshList runs, so the refresh sees the search as
                // ended.
                obj.searching = false;
                obj.refreshList(false);
            }
            break;
            default:{
                DetailFileActivity obj = (DetailFileActivity)target;
                String sortInfo = (String)argument;
                obj.findViewById(R.id.panel_search_view).setVisibility(View.GONE);
                // Reloads the current directory with the search flag false, an empty keyword and 0
                // as the last argument.
                obj.loadFileList(obj.currentDir, sortInfo, false,"",0);
            }
            break;
        }
    }
}
