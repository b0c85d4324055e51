/*
 * Fragment base that carries the shared marker type and adds no behaviour of its own.
 */
package com.ei.controls.fragments;

import android.app.Fragment;

import com.ei.controls.common.EICommonInterface;

public class EIFragment extends Fragment implements EICommonInterface {
}
