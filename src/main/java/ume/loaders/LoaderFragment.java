package ume.loaders;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A fragment hosting loaders. By default it creates none and ignores results.
 */
public abstract class LoaderFragment<D> extends Fragment implements LifeCycleLoader.LoaderResultCallback<D> {

    /**
     * Returns the loader for id, creating it on the first call. Results arrive on the callback of
     * getLoaderInfo(id), never from inside this call.
     */
    public LifeCycleLoader<D> getLoader(int id, Bundle args) {
        return LifeCycleLoaderManager.getLoader(this, id, args, getLoaderInfo(id));
    }

    /**
     * Routes id to its callback; this fragment by default.
     */
    public LifeCycleLoaderManager.LoaderInstallInfo getLoaderInfo(int id) {
        return new LifeCycleLoaderManager.LoaderInstallInfo(requireContext(), this);
    }

    @Override
    public LifeCycleLoader<D> createLifeCycleLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onResultReady(D data, int reason) {
    }

    @Override
    public void OnError(Exception error, int id) {
    }
}
