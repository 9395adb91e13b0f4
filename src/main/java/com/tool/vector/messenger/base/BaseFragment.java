package com.tool.vector.messenger.base;

import android.support.v4.app.Fragment;

/**
 * The support-library page that every page of the main screen extends.
 */
public class BaseFragment extends Fragment {
}
