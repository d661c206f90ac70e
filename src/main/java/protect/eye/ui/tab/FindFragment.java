/*
 * Inflates the find tab layout and hands the view to a new AppListPresenter, which is started at
 * once, so each new view gets its own presenter.
 */
package protect.eye.ui.tab;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.eyeprotect.app.R;

import protect.eye.AppListPresenter;

/** The find tab: the recommended apps list. */
public class FindFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // getActivity() is set here because onCreateView runs after the fragment is attached.
        new AppListPresenter(getActivity(), view).start();
        return view;
    }
}
