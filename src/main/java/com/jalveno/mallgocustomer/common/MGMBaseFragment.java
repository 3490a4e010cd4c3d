package com.jalveno.mallgocustomer.common;

import android.support.v4.app.Fragment;

/**
 * The base of the app's fragments.
 */
public abstract class MGMBaseFragment extends Fragment {
}
