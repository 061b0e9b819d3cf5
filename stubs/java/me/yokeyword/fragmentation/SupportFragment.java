// Stand-in for Fragmentation 1.3 (me.yokeyword.fragmentation): a support Fragment that knows its activity and takes back presses from SupportActivity.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class SupportFragment extends Fragment {

    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    /**
     * Returns true when this fragment handled the back press; false lets the activity handle it.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Pops the top entry of the back stack this fragment lives in.
     */
    public void pop() {
        getFragmentManager().popBackStack();
    }
}
