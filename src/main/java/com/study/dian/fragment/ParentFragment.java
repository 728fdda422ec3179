package com.study.dian.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments of MainActivity.
 */
public abstract class ParentFragment extends Fragment {
}
