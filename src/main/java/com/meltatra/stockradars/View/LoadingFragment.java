package com.meltatra.stockradars.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the list screens that show a loading dialog. onDialogCancle is the hook a subclass
 * overrides to stop its work when the user cancels that dialog; here it does nothing, as in
 * LogOutActivity.
 */
public class LoadingFragment extends Fragment {

    public void onDialogCancle() {
    }
}
