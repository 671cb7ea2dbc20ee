/*
 * Inflates the provision layout as this fragment's view. newInstance puts its two strings into the
 * arguments bundle under fixed keys, and Android restores that bundle when it re-creates the
 * fragment.
 */
package cn.renrador.app.module.about;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.renrador.app.R;

/**
 * Shows the provision text inside FuckActivity's content area.
 */
public class ProvisionFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static ProvisionFragment newInstance(String param1, String param2) {
        ProvisionFragment fragment = new ProvisionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        return inflater.inflate(R.layout.fragment_provision, container, false);
    }
}
