package ume.loaders;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Keeps the loaders of one host by id. As a ViewModel of the host it survives configuration
 * changes and is cleared, destroying its loaders, when the host goes away for good.
 */
public class LifeCycleLoaderManager extends ViewModel {

    private final SparseArray<LifeCycleLoader<?>> loaders = new SparseArray<>();

    /**
     * Returns the host's loader for id, created through info's callback the first time, and
     * binds it to the host's lifecycle and info's callback. Null if the callback creates none.
     */
    @SuppressWarnings("unchecked")
    static <D, H extends LifecycleOwner & ViewModelStoreOwner> LifeCycleLoader<D> getLoader(H host, int id,
            Bundle args, LoaderInstallInfo info) {
        LifeCycleLoaderManager manager = new ViewModelProvider(host, new ViewModelProvider.NewInstanceFactory())
                .get(LifeCycleLoaderManager.class);
        LifeCycleLoader.LoaderResultCallback<D> callback = (LifeCycleLoader.LoaderResultCallback<D>) info.callback;
        LifeCycleLoader<D> loader = (LifeCycleLoader<D>) manager.loaders.get(id);
        if (loader == null) {
            loader = callback.createLifeCycleLoader(id, args);
            if (loader == null) {
                return null;
            }
            manager.loaders.put(id, loader);
            loader.install(info.context);
        }
        loader.attach(host, callback);
        return loader;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        for (int i = 0; i < loaders.size(); i++) {
            loaders.valueAt(i).destroy();
        }
        loaders.clear();
    }

    /**
     * Where a loader id is installed: its context and the callback that creates it and takes its
     * results.
     */
    public static class LoaderInstallInfo {
        private final Context context;
        private final LifeCycleLoader.LoaderResultCallback<?> callback;

        public <D> LoaderInstallInfo(Context context, LifeCycleLoader.LoaderResultCallback<D> callback) {
            this.context = context;
            this.callback = callback;
        }
    }
}
