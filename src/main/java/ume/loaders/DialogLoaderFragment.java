package ume.loaders;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.peldavel.bluetooth.R;

/**
 * A dialog fragment hosting loaders, with the ThemedDialog window style. By default it creates
 * no loader and ignores results.
 */
public abstract class DialogLoaderFragment<D> extends DialogFragment implements LifeCycleLoader.LoaderResultCallback<D> {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTheme() then returns this style for the dialog window.
        setStyle(STYLE_NORMAL, R.style.ThemedDialog);
    }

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
