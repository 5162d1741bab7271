/*
 * Shows the files a connected Bluetooth device reports for one owner id as a paged grid, and lets
 * the user open, cancel, delete, copy or move them. When the total is unknown, the first request
 * asks for the item count. The "Data count" reply then triggers page requests whose "Data ready"
 * replies are appended to the adapter. The shared ContentConfig is created lazily by getConfig and
 * holds the adapter, the count state, the owner id and the menu helpers. Bluetooth and connection
 * loaders update the hint view, clear state on disconnect and re-request data after a handshake. A
 * contextual ActionMode handles multi-selection and keeps the selection when only the view is torn
 * down.
 */
package com.peldavel.bluetooth.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Utility.AppUtil;
import com.peldavel.bluetooth.Utility.BluetoothUtil;
import com.peldavel.bluetooth.Utility.FileUtil;
import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.Utility.SettingsUtil;
import com.peldavel.bluetooth.bluetooth.BluetoothLoader;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.connections.ResponseHandler;
import com.peldavel.bluetooth.connections.interfaces.ResponseListener;
import com.peldavel.bluetooth.data.FILE;
import com.peldavel.bluetooth.databinding.ContentBinding;
import com.peldavel.bluetooth.decorators.OffsetDecorator;
import com.peldavel.bluetooth.dialogs.InputDialogFragment;
import com.peldavel.bluetooth.fragments.adapteritem.AdapterItemHelper;
import com.peldavel.bluetooth.fragments.callbacks.ActionModeCallback;
import com.peldavel.bluetooth.fragments.callbacks.PickListener;
import com.peldavel.bluetooth.fragments.callbacks.RequestCallback;
import com.peldavel.bluetooth.fragments.callbacks.ValueRetriever;
import com.peldavel.bluetooth.fragments.loader.ConnectionLoader;
import com.peldavel.bluetooth.fragments.util.ContentConfig;
import com.peldavel.bluetooth.fragments.util.FragmentUtil;
import com.peldavel.bluetooth.fragments.util.MenuActionHelper;
import com.peldavel.bluetooth.fragments.util.PickInfo;
import com.peldavel.bluetooth.fragments.util.ResponseQueueImpl;
import com.peldavel.bluetooth.fragments.util.ResponseViewModel;
import com.peldavel.bluetooth.fragments.util.ScrollHelper;
import com.peldavel.bluetooth.fragments.util.SpanLookUp;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.data.Response;
import com.peldavel.bluetooth.jobs.senders.helpers.FileConstants;
import com.peldavel.bluetooth.recyclerview.AdapterItemListener;
import com.peldavel.bluetooth.recyclerview.ItemAdapter;
import com.peldavel.bluetooth.recyclerview.ItemCheckHelper;
import com.peldavel.bluetooth.recyclerview.delegates.impl.AdapterDelegate;
import com.peldavel.bluetooth.recyclerview.delegates.impl.FileDelegate;
import com.peldavel.bluetooth.recyclerview.delegates.impl.ProgressDelegate;

import java.util.ArrayList;

import snackbar.SnackBarManager;

import ume.loaders.LifeCycleLoader;
import ume.loaders.LifeCycleLoaderManager;

/**
 * Responds to server replies, adapter clicks, dialog input, folder picks and action mode events,
 * and builds the paged data requests itself.
 */
@SuppressLint("WrongConstant")
public class ContentFragment extends BaseFragment<Intent> implements ResponseListener<Response>,
        AdapterItemListener<Response>, InputDialogFragment.InputActionListener<Parcelable>
        , PickListener, RequestCallback, ActionModeCallback {
    public static final String TAG = "ContentFragment";
    public static final String ID = "ContentFragment.ARG:ID";
    /**
     * Loader id whose install info routes results to BluetoothLoaderListener; any other id, such
     * as 0, uses the base class's install info.
     */
    private final int BLUETOOTH_LOADER = 1;
    private static final String COUNT = "ContentFragment.STATE:COUNT";
    /**
     * Argument key under which onPick stores the chosen folder until onActivityCreated uses it.
     */
    private static final String PICK_RESULT = "ContentFragment.ARG:PICK_RESULT";
    private static Response loading;

    static {
        // One shared placeholder Response with span -1 and type 1; setProgress puts it at the end
        // of the adapter to show loading.
        loading = (Response) new Response((Request) null).setSpan(-1);
        loading.setType(1);
    }

    private ActionMode actionMode;
    private ContentConfig config;
    private ResponseViewModel viewModel;
    private SpanLookUp spanLookUp;
    private ScrollHelper scrollHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addDelegates, because addDelegates calls getConfig, and createConfig
        // reads viewModel.getResponses() for the adapter's data.
        viewModel = ViewModelProviders.of(this).get(ResponseViewModel.class);
        addDelegates();
        // initialize loaders
        getLoader(0, null);
        // Both loaders are set up here once: id 0 with the base install info, and BLUETOOTH_LOADER
        // with BluetoothLoaderListener.
        getLoader(BLUETOOTH_LOADER, null);
        ContentConfig config = getConfig();
        // The progress delegate is added after the file delegate from addDelegates, so the adapter
        // can draw the loading placeholder.
        config.adapter.addDelegate(new ProgressDelegate.ProgressBuilder(this).build());
        // Registers this fragment as the response listener for config.owner, tied to the
        // fragment's lifecycle, so onResponse gets the server's replies.
        new ResponseHandler.Builder().setContext(requireContext()).setLifecycle(getLifecycle())
                .setQueue(ResponseQueueImpl.class).setListener(this).setOwner(config.owner)
                .attach();
        // Restores the known count after recreation, so onCreateView does not ask the server for
        // the count again.
        config.count = savedInstanceState == null? config.count :
                savedInstanceState.getInt(COUNT);
        // SpanLookUp and ScrollHelper both depend on the config and adapter built above, so they
        // are created last.
        spanLookUp = new SpanLookUp(getInt(R.integer.span), config.adapter);
        scrollHelper = new ScrollHelper(config, this);
        config.adapter.onRestore(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppBarLayout appBar = requireActivity().findViewById(R.id.appBar);
        ContentBinding binding = getBinding();
        if(appBar != null)
            appBar.setLiftOnScrollTargetViewId(binding.recycler.getId());
        Bundle args = getArguments();
        PickInfo pickResult = args.getParcelable(PICK_RESULT);
        if(pickResult != null){
            // The pick result is removed once it is read, so a later recreation does not apply the
            // same folder pick again.
            args.remove(PICK_RESULT);
            config.actionHelper.onFolderPicked(pickResult);
        }
        ItemCheckHelper checkHelper = getCheckHelper();
        // Mode 1 of the check helper means a selection exists that needs handling after
        // recreation.
        if(checkHelper != null && checkHelper.getMode() == 1){
            if(pickResult != null && actionMode != null){
                // Finishing here calls onDestroyActionMode with no tag, which also clears the
                // selection, so no explicit clear is needed.
                actionMode.finish();
                return;
            }
            if(pickResult != null){
                // a folder has been picked, discard the selection
                checkHelper.clear();
            }else{
                // restore action mode for the current selection
                startActionMode();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // submit a request if the data count is currently unknown
        if(config.count == ContentConfig.COUNT_NOT_SET)
            RequestFactory.dispatchRequest(makeRequest(), requireContext());
        ContentBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_content,
                container, false);
        ContentConfig config = getConfig();
        binding.recycler.setAdapter(config.adapter);
        binding.recycler.setLayoutManager(getLayoutManager());
        binding.recycler.addItemDecoration(config.decoration);
        // ScrollHelper gets the config, so scrolling can drive further page requests through this
        // fragment.
        binding.recycler.addOnScrollListener(scrollHelper);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // finish ActionMode and tag it so that the action callback knows that the view is
        // being destroyed and doesn't clear the selected items
        if(actionMode != null && !requireActivity().isChangingConfigurations()){
            actionMode.setTag(true);
            actionMode.finish();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A count of 0 means the server reported no items, so the owner-specific empty icon and
        // text are shown. Any other count shows the device hint only while disconnected.
        if(config.count == 0)
            setHintView(config.icon, config.text, true);
        // device needs to be connected for this fragment
        else
            setHintView(R.drawable.bt_devices, null, !ConnectionManagerFactory.createManager(
                    requireContext()).isConnected());
        // A connection still in progress when the view is rebuilt gets the "connecting" text and
        // spinner right away.
        if(ConnectionManagerFactory.createManager(requireContext()).getClient().isConnecting())
            onConnecting(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Goes through getConfig because the field may still be null if onCreate has not built it
        // on this path.
        config = getConfig();
        outState.putInt(COUNT, config.count);
        config.adapter.onSave(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LifeCycleLoader<Intent> createLifeCycleLoader(int id, Bundle args) {
        // Creates the connection loader for the base-class loader, whose Intent results reach
        // onResultReady.
        return new ConnectionLoader();
    }

    @Override
    public LifeCycleLoaderManager.LoaderInstallInfo getLoaderInfo(int id) {
        return id == BLUETOOTH_LOADER?
                new LifeCycleLoaderManager.LoaderInstallInfo(requireContext(),
                        new BluetoothLoaderListener()) :
                super.getLoaderInfo(id);
    }

    @Override
    public void onResponse(Response response) {
        SnackBarManager manager = getSnackBarManager();
        // A valid item is a user-driven change to an existing entry. Only those get completion
        // handling and a possible snackbar.
        boolean validItem = AdapterItemHelper.isValid(response);
        if(validItem){
            Snackbar snackbar = onItemChanged(response);
            if(snackbar != null)
                manager.show(snackbar);
            // execute the completion action for the changed item
            AdapterItemHelper.dispatchAction(config.itemHelper, response);
        }
        // A valid item whose code is "Canceled" is handled twice: as an item change above and in
        // the cancel case below.
        if(!validItem || "Canceled".equals(response.getCode())) {
            int extraCount;
            Request request = response.getRequest();
            ContentConfig config = getConfig();
            ItemAdapter adapter = config.adapter;
            switch (response.getCode()){
                case "Data count": // the server has responded with the item count
                    // The count is read from extra index 1 of the reply's request. For example
                    // "45" sets config.count to 45, and makeRequest then asks for the first page.
                    config.count = Integer.parseInt(request.extra.get(1));
                    if(config.count > 0){
                        // send another request to get the actual data
                        RequestFactory.dispatchRequest(makeRequest(), requireContext());
                    }else{
                        // no data available
                        setProgress(false);
                        setHintView(config.icon, config.text, true);
                    }
                    break;
                case "Canceled": // the request has been canceled
                    setProgress(false);
                    extraCount = request.extra.size();
                    String msg;
                    // if a message was supplied for the cancellation, display it or default string
                    if(extraCount > 1)
                        msg = request.extra.get(extraCount - 1);
                    else
                        msg = getString(R.string.canceled);
                    if(msg != null) // show the message
                        manager.show(Snackbar.make(manager.getContainer(), msg,
                                Snackbar.LENGTH_LONG));
                    break;
                case "Data ready": // server has returned a data for the item
                    adapter.add(response);
                    break;
                case "Job Done":
                    setProgress(false);
                    break;
                case "Permission": // user needs to authorize an access
                    // check if the user has granted permission
                    boolean result = Boolean.parseBoolean(request.extra.get(1));
                    // Resetting to COUNT_NOT_SET makes the next makeRequest ask for the count
                    // again before any data.
                    config.count = ContentConfig.COUNT_NOT_SET;
                    if(result) {
                        // permission granted re-submit previous request
                        RequestFactory.dispatchRequest(makeRequest(), requireContext());
                        manager.show(Snackbar.make(manager.getContainer(),
                                R.string.permission_granted, Snackbar.LENGTH_LONG));
                    }else{
                        // permission denied, show a snack bar notifying user about it.
                        setProgress(false);
                        final ViewGroup container = manager.getContainer();
                        Snackbar snackbar = Snackbar.make(container, R.string.access_denied,
                                Snackbar.LENGTH_INDEFINITE);
                        // The indefinite snackbar's action sends a permission request for the
                        // action named in extra index 2, then reminds the user to approve it on
                        // the named device.
                        snackbar.setAction(R.string.request_access, v -> {
                            // send a request for permission
                            String action = request.extra.get(2);
                            Request permission = RequestFactory.createUserRequest(
                                    adapter.getContext(), config.owner, "ume.action.PERMISSION",
                                    new String[]{action});
                            RequestFactory.dispatchRequest(permission, adapter.getContext());
                            // if there is a device name, display a snack bar reminding user
                            // to approve the request.
                            String deviceName = BluetoothUtil.deviceName(container.getContext());
                            if (deviceName != null)
                                manager.show(Snackbar.make(container, getString(
                                        R.string.check_device, deviceName), Snackbar.LENGTH_LONG));
                        });
                        manager.show(snackbar);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        ContentBinding binding = getBinding();
        binding.recycler.smoothScrollToPosition(0);
    }

    /**
     * {@inheritDoc}
     * Called when the bluetooth state changes
     * show hint view according to the state of the bluetooth connection status.
     * hidden - connected
     * visible - disconnected
     */
    @Override
    public void onResultReady(Intent data, int errorCode){
        super.onResultReady(data, errorCode);
        // Results from the base connection loader: a passed handshake hides the hint and starts
        // the count/data requests, and an ACL disconnect resets all state.
        switch (data.getAction()) {
            case "ume.action.HANDSHAKE_PASSED":
                setHintView(0, null, false);
                RequestFactory.dispatchRequest(makeRequest(), requireContext());
                break;
            case "android.bluetooth.device.action.ACL_DISCONNECTED":
                ItemCheckHelper checkHelper = getCheckHelper();
                if(checkHelper != null)
                    checkHelper.clear();
                if(actionMode != null)
                    actionMode.finish();
                setHintView(R.drawable.bt_devices,
                        getString(R.string.not_connected), true);
                setProgress(false);
                config.adapter.clear();
                // Together with clearing the adapter, this makes the next handshake start again
                // from a count request.
                config.count = ContentConfig.COUNT_NOT_SET;
                break;
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPick(PickInfo info, String path, Fragment selector) {
        if(path != null)
            getArguments().putParcelable(PICK_RESULT, info.setPath(path));
        // Removing the picker and re-attaching config.detach, which is this fragment, rebuilds its
        // view, and onActivityCreated then uses the stored pick result.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_bottom, android.R.anim.fade_out)
                .remove(selector).attach(getConfig().detach).commit();
    }

    @Override
    public void onAdapterItemClicked(int pos, Response item, View clicked) {
        FILE file;
        switch (clicked.getId()){
            case R.id.check:
                // startActionMode does nothing if the mode already exists. invalidate re-runs
                // onPrepareActionMode, so the title shows the new selection count.
                startActionMode();
                // make action mode display correct count.
                actionMode.invalidate();
                break;
            case R.id.cancel:
                // this a canceled item try removing it from the queue
                file = item.getFile();
                // The item is disabled and relabeled before the cancel request is sent, so the
                // user cannot act on it while the cancel is pending.
                file.setState(FILE.STATE_DISABLE);
                item.setAction(getString(R.string.canceling));
                RequestFactory.dispatchRequest(RequestFactory.cancelRequest(item), requireContext());
                break;
            default:
                // this item has already been downloaded launch appropriate activity
                file = item.getFile();
                // Only files already downloaded locally are opened. Clicks on other items do
                // nothing here.
                if (file.getState() == FILE.STATE_DOWNLOADED)
                    AppUtil.openFile(file.getPath(), getSnackBarManager());
        }
    }

    @Override
    public void onAdapterItemMenuClicked(int pos, Response item, MenuItem clicked) {
        config.actionHelper.onAdapterItemMenuClicked(clicked, pos);
    }

    @Override
    public void onAlertAction(int action, int code, Parcelable item){
        // Alert dialogs have no text input, so null is passed as the content, unlike
        // onInputAction.
        config.actionHelper.onAlertAction(item, null, code, action);
        // only finish the action mode when the action is confirmed
        if(action == DialogInterface.BUTTON_POSITIVE && actionMode != null)
            actionMode.finish();
    }

    @Override
    public void onInputAction(int action, int code, Parcelable item, @Nullable String content) {
        config.actionHelper.onAlertAction(item, content, code, action);
    }

    @Override
    public Request makeRequest() {
        ContentConfig config = getConfig();
        // No request is made when disconnected or when a count is already pending. For example, a
        // second call before the count reply arrives returns null.
        if(!ConnectionManagerFactory.createManager(requireContext()).isConnected()
                || config.count == ContentConfig.COUNT_PENDING)
            return null; // disconnected or count already requested
        Request request;
        // check whether the data count has been submitted yet
        if(config.count == ContentConfig.COUNT_NOT_SET) {
            // Setting COUNT_PENDING here makes later calls return null until onResponse stores the
            // real count.
            config.count = ContentConfig.COUNT_PENDING; // ensures that the count is requested only once
            request = RequestFactory.createRequest(requireContext(), config.jobId, config.owner,
                    Request.FLAG_COUNT);
        }else
            request = RequestFactory.createRequest(requireContext(), config.jobId, config.owner);
        // getConfig().adapter might contain a "loading" item in its last element.
        // so account for that also
        int loading = config.adapter.isLoading()? 1 : 0;
        // For example, with count 45, resultSize 20 and 20 items plus the loading row, from = 21 -
        // 1 = 20 and to = min(45 - 20, 20) + 20 = 40. The next page is 40 to min(5, 20) + 40 = 45.
        int from = getConfig().adapter.getItemCount() - loading;
        int to = Math.min(config.count - from, config.resultSize) + from;
        int quality = SettingsUtil.getQuality(requireContext());
        // The extras are always [from, to, quality], in that order.
        request.extra = new ArrayList<>();
        request.extra.add(Integer.toString(from));
        request.extra.add(Integer.toString(to));
        request.extra.add(Integer.toString(quality));
        // Shows the loading placeholder. A later "Job Done", cancel, denial or disconnect removes
        // it.
        setProgress(true);
        return request;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.data_adapter_pop_up_menu, menu);
        // Rename and move are hidden because the action mode works on several items at once.
        menu.findItem(R.id.rename).setVisible(false);
        menu.findItem(R.id.move).setVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        ItemCheckHelper helper = getCheckHelper();
        int count = helper.size();
        // Finishing when nothing is selected ends the mode once the last check is removed, which
        // clears the selection in onDestroyActionMode.
        if(count == 0)
            mode.finish();
        else
            mode.setTitle(getString(R.string.file_selected, count, (count < 2)? "" : "s"));
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        // A tag set by onDestroyView means the view is going away, so the selection is kept.
        // Otherwise the user ended the mode and the selection is cleared.
        if(mode.getTag() == null)
            getCheckHelper().clear();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        ContentConfig config = getConfig();
        int[] selected = getCheckHelper().getSelectedPositions();
        // The selected positions are handed to the menu helper as a batch.
        if(selected.length > 0)
            config.actionHelper.onAdapterItemMenuClicked(item, selected);
        // Other actions such as delete open dialogs, and onAlertAction finishes the mode once the
        // user confirms.
        if(item.getItemId() == R.id.download) // other options won't finish action mode
            mode.finish();
        return true;
    }

    /**
     * Add delegates to the adapter.
     */
    protected void addDelegates(){
        ContentConfig config = getConfig();
        FileDelegate.FileBuilder builder = new FileDelegate.FileBuilder(this, config.adapter);
        // Move is hidden from each item's menu as well, and clicks are routed to this fragment's
        // adapter listeners.
        config.adapter.addDelegate(builder.hideMenus(R.id.move).setListener(this).build());
    }

    protected RecyclerView.LayoutManager getLayoutManager(){
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(),
                getInt(R.integer.span));
        // SpanLookUp decides per item how many of the resource span count it covers.
        layoutManager.setSpanSizeLookup(spanLookUp);
        return layoutManager;
    }

    /**
     * Builds the config on first use. The unchecked cast lets subclasses that override
     * createConfig read their own ContentConfig subtype, and a mismatched type fails with
     * ClassCastException at the caller.
     */
    public final <C extends ContentConfig> C getConfig() {
        if(config == null)
            config = createConfig();
        return (C)config;
    }

    protected ContentConfig createConfig(){
        ContentConfig config = new ContentConfig();
        ItemAdapter.AdapterConfig adapterConfig = new ItemAdapter.AdapterConfig()
                .setSaveState(false);
        // Needs viewModel and arguments, so this must not run before onCreate sets viewModel.
        config.adapter = new ItemAdapter<>(requireContext(), viewModel.getResponses(), this,
                adapterConfig);
        // The owner id comes from the ID argument, defaulting to -1. jobId below is that same id
        // narrowed to a byte.
        config.owner = getArguments().getInt(ID, -1);
        config.detach = this;
        config.icon = FragmentUtil.getIcon(config.owner);
        config.text = FragmentUtil.getText(config.owner, requireActivity());
        config.jobId = (byte)config.owner;
        // The page size comes from AppUtil.resultSize using 200 and the span count, and bounds
        // each page in makeRequest.
        config.resultSize = AppUtil.resultSize(requireActivity(), 200, getInt(R.integer.span));
        config.decoration = new OffsetDecorator(new Rect(1, 1, 1, 1), requireContext());
        config.itemHelper = new AdapterItemHelper(config);
        config.actionHelper = new MenuActionHelper(this);
        return config;
    }

    /**
     * Called when an item was changed due to user interaction
     * @return the snack bar to be displayed when this method returns
     */
    @Nullable
    protected Snackbar onItemChanged(Response item){
        ValueRetriever retriever = AdapterItemHelper.getRetriever();
        Snackbar snackbar = null;
        // skip incomplete or invalid operations
        if(AdapterItemHelper.isValid(item) && retriever.completed(item)){
            SnackBarManager manager = getSnackBarManager();
            ContentConfig config = getConfig();
            int message = R.string.moved;
            String from = retriever.getFrom(item);
            String action = retriever.getAction(item);
            // show single completion snack bar and provide undo options if operation is delete
            switch (action) {
                case "ume.action.DELETE":
                    ItemAdapter<Response> adapter = config.adapter;
                    // If the item at the reported position no longer matches the reported source
                    // path, no undo is offered.
                    if(!config.itemHelper.validItem(retriever.getPos(item), retriever.getFrom(item)))
                        return null;
                    final int pos = retriever.getPos(item);
                    final Response deletedItem = adapter.getItem(pos);
                    snackbar = Snackbar.make(manager.getContainer(),
                            getString(R.string.undo_delete, FileUtil.getName(from)), SnackBarManager.LENGTH_LONGER);
                    snackbar.setAction(R.string.undo, v -> {
                        // add back item if it was really removed
                        int restorePos = pos;
                        deletedItem.setAction(getString(R.string.restoring));
                        FILE deletedFile = deletedItem.getFile();
                        deletedFile.setState(FILE.STATE_DISABLE);
                        if(config.itemHelper.validItem(restorePos, RequestFactory.getRetriever()
                                .getFrom(deletedItem)))
                            // this item hasn't been removed, discard the pending remove
                            config.itemHelper.discardPendingRemove(restorePos);
                        else
                            // re-add the deleted item
                            restorePos = config.adapter.add(deletedItem, restorePos);
                        deletedItem.setPos(restorePos);
                        PickInfo info =  new PickInfo(FileConstants.MOVE);
                        info.setPos(restorePos);
                        info.setPath(from);
                        // Extra index 0 is set to the delete's destination, while info's path is
                        // the original location, so the move request reverses the delete.
                        deletedItem.getRequest().extra.set(0, retriever.getTo(item));
                        Request restoreRequest = RequestFactory.moveCopyRequest(deletedItem,
                                restorePos, from, info);
                        // mark the request as an undo that adds the item back
                        restoreRequest.extra.add("undo");
                        restoreRequest.extra.add("ume.action.ADD");
                        // Marked as pending so the completed move can be matched to this item.
                        config.itemHelper.addToPending(deletedItem);
                        RequestFactory.dispatchRequest(restoreRequest, requireContext());
                    });
                    manager.show(snackbar);
                    // The undo snackbar is shown directly, so null is returned to keep onResponse
                    // from showing a second one.
                    return null; // no display for item deletion
                case "ume.action.MOVE":
                    // A move keeps the default "moved" message.
                    break;
                case "ume.action.COPY":
                    message = R.string.copied;
                    break;
                default:
                    return null;
            }
            snackbar = Snackbar.make(manager.getContainer(), getString(message,
                    FileUtil.getName(from)), Snackbar.LENGTH_LONG);
        }
        return snackbar;
    }

    /**
     * Set progress visibility.
     * @param visible item is displayed if truth is true else it is removed.
     */
    protected void setProgress(boolean visible){
        ContentConfig config = getConfig();
        // Passing null removes the placeholder, and passing the shared loading Response adds it.
        config.adapter.setLoading(visible? loading : null, true);
    }

    /**
     * Set hint view configuration..
     * show/hide the icon and the content.
     * @param visible true to make the hint view visible, false otherwise.
     */
    protected void setHintView(int icon, String text, boolean visible){
        ContentBinding binding = getBinding();
        binding.empty.toggle(visible);
        // Icon and text change only when the hint is shown. Hiding it keeps the last icon and
        // text.
        if(visible) {
            binding.empty.setIcon(icon);
            binding.empty.setText(text);
        }
    }

    protected void startActionMode(){
        // Guards against starting a second ActionMode while one is active.
        if(actionMode == null)
            actionMode = requireActivity().startActionMode(this);
    }

    private void onConnecting(boolean connecting){
        ContentBinding binding = getBinding();
        // The hint keeps its current visibility and only swaps its text. The spinner shows only
        // while connecting.
        setHintView(-1, getString(connecting? R.string.connecting :
                R.string.not_connected), binding.empty.getVisibility() == View.VISIBLE);
        binding.progress.setVisibility(connecting? View.VISIBLE : View.INVISIBLE);
    }

    @Nullable
    private ItemCheckHelper getCheckHelper(){
        // Null when the adapter's delegate under key 2 is not a FileDelegate, so callers that can
        // see that case check for null.
        AdapterDelegate delegate = config.adapter.getDelegate(2);
        return (delegate instanceof FileDelegate)? ((FileDelegate)delegate).getCheckHelper() : null;
    }

    /**
     * Turns Bluetooth loader events into the connecting state: "ume.action.CONNECTING" shows it,
     * and a passed handshake, failed handshake or failed connection hides it.
     */
    private class BluetoothLoaderListener implements LifeCycleLoader.LoaderResultCallback<Intent> {

        @Override
        public LifeCycleLoader<Intent> createLifeCycleLoader(int id, Bundle args) {
            return new BluetoothLoader();
        }

        @Override
        public void onResultReady(Intent data, int errorValue) {
            switch (data.getAction()){
                case "ume.action.CONNECTING":
                    onConnecting(true);
                    break;
                case "ume.action.HANDSHAKE_PASSED":
                case "ume.action.HANDSHAKE_FAILED":
                case "ume.action.CONNECT_FAILED":
                    onConnecting(false);
            }
        }

        @Override
        public void OnError(Exception e, int id) {

        }
    }
}
