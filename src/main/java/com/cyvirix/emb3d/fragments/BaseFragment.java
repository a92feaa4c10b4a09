/*
 * Fragment base whose subclasses must handle a full sync starting and finishing.
 */
package com.cyvirix.emb3d.fragments;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract void ActionSyncAll();


    public abstract void ActionFinishToSync();

}
