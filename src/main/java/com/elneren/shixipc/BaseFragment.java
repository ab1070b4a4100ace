/*
 * Base class for pages inside the main screen; showToast takes getActivity() as its context, which
 * is null while the fragment is not attached.
 */
package com.elneren.shixipc;

import android.app.Fragment;
import android.widget.Toast;

/**
 * 主界面里各页面的基类: 提示
 */
public class BaseFragment extends Fragment {

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
