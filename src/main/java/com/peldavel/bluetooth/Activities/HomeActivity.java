/*
 * Hosts the app's main screen: a toolbar with a drawer toggle, a side navigation drawer, a bottom
 * navigation bar and one fragment container, all wired to a shared connection manager. Tab and
 * drawer choices go through the navigation controller, which asks getFragmentTag and getFragment
 * for the fragment to show. Bluetooth events and permission requests arrive from the loader in
 * onResultReady and update the toolbar icon, the subtitle and snackbars. Permission requests wait
 * in pendingPermission, keyed by a 16-bit code, until the grant result or a return from the
 * settings screen sends them back through dispatchPermissionAction. That map and the navigation
 * state are saved and restored across recreation.
 */
package com.peldavel.bluetooth.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.peldavel.bluetooth.R;
import com.peldavel.bluetooth.Activities.util.BackArrowHelper;
import com.peldavel.bluetooth.Activities.util.NavigationControllerCallback;
import com.peldavel.bluetooth.Activities.util.StringQueue;
import com.peldavel.bluetooth.Utility.AppUtil;
import com.peldavel.bluetooth.Utility.RateApp;
import com.peldavel.bluetooth.Utility.RequestFactory;
import com.peldavel.bluetooth.Utility.SettingsUtil;
import com.peldavel.bluetooth.ad.FullScreenAd;
import com.peldavel.bluetooth.bluetooth.BluetoothLoader;
import com.peldavel.bluetooth.bluetooth.DevicePickerFragment;
import com.peldavel.bluetooth.connections.ConnectionManagerFactory;
import com.peldavel.bluetooth.connections.ResponseHandler;
import com.peldavel.bluetooth.connections.interfaces.ConnectionManager;
import com.peldavel.bluetooth.connections.interfaces.Constants;
import com.peldavel.bluetooth.connections.interfaces.ResponseListener;
import com.peldavel.bluetooth.data.Device;
import com.peldavel.bluetooth.databinding.ActivityHomeBinding;
import com.peldavel.bluetooth.dialogs.AlertDialogFragment;
import com.peldavel.bluetooth.fragments.BaseFragment;
import com.peldavel.bluetooth.fragments.ContactFragment;
import com.peldavel.bluetooth.fragments.ContentFragment;
import com.peldavel.bluetooth.fragments.DownloadFragment;
import com.peldavel.bluetooth.fragments.LogFragment;
import com.peldavel.bluetooth.fragments.StorageMainFragment;
import com.peldavel.bluetooth.fragments.callbacks.BackArrowCallback;
import com.peldavel.bluetooth.fragments.callbacks.FullScreenCallback;
import com.peldavel.bluetooth.fragments.callbacks.SnackBarManagerCallback;
import com.peldavel.bluetooth.fragments.util.CreditFragment;
import com.peldavel.bluetooth.jobs.data.Request;
import com.peldavel.bluetooth.jobs.interfaces.JobId;
import com.peldavel.bluetooth.navigation.NavigationController;
import com.peldavel.bluetooth.navigation.NavigationControllerImpl;
import com.peldavel.bluetooth.notification.AppNotification;

import snackbar.SnackBarManager;
import snackbar.SnackBarManagerImpl;

import ume.loaders.LifeCycleLoader;
import ume.loaders.LoaderActivity;

public class HomeActivity extends LoaderActivity<Intent> implements
		NavigationControllerImpl.NavigationControllerListener, SnackBarManagerCallback, BackArrowCallback,
		AlertDialogFragment.AlertActionListener, FullScreenCallback, NavigationView.OnNavigationItemSelectedListener,
		NavigationControllerCallback, ResponseListener<String> {

	/**
	 * Owner id the ResponseHandler uses to route string responses to onResponse.
	 */
	public static final int RESPONSE_CODE = HomeActivity.class.getSimpleName().hashCode();
	private static final String TAG = "HomeActivity";
	private ActionBarDrawerToggle drawerToggle;
	private ActivityHomeBinding binding;
	private SnackBarManager snackBarManager;
	private ConnectionManager connectionManager;
	private NavigationControllerImpl navController;
	private MenuItem bluetooth;
	private BackArrowHelper arrowHelper;
	private boolean inFullScreen;
	private MenuItem sendFile;
	private SparseArray<Request> pendingPermission;
	/**
	 * Request code for the exit confirmation dialog; onAlertAction does not check it.
	 */
	private final int EXIT_APP = 12;
	private static final int FILE_PICK = 1;

	// Folds the hash of the given string into a 16-bit request code
	private static int makeRequestCode(String permission) {
		int hash = permission.hashCode();
		// Request codes passed to requestPermissions must fit in the lower 16 bits, so the hash is
		// folded rather than used whole. For hash 0x12345678: 0x01234567 + 0x5678 = 0x01239BDF,
		// masked to 0x9BDF.
		return (((hash >> 4) + (hash & 0xffff)) & 0xffff);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so it applies to the views inflated below.
		setTheme(R.style.AppTheme_NoActionBar);
		super.onCreate(savedInstanceState);
		// Created first because isConnected, the menu icon and the subtitle all read from it.
		connectionManager = ConnectionManagerFactory.createManager(this);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
		setSupportActionBar(binding.toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		sendFile = binding.sideNavigation.getMenu().findItem(R.id.sendFile);
		drawerToggle = new ActionBarDrawerToggle(this, binding.drawer, R.string.open_drawer, R.string.closeDrawer);
		binding.drawer.addDrawerListener(drawerToggle);
		// Starts loader 0, which createLifeCycleLoader backs with a BluetoothLoader; its results
		// arrive in onResultReady.
		getLoader(0, null);
		snackBarManager = new SnackBarManagerImpl(binding.snackContainer);
		navController = new NavigationControllerImpl(R.id.fragmentContainer, getSupportFragmentManager(), this,
				savedInstanceState);
		binding.bottomNav.setOnNavigationItemSelectedListener(navController);
		binding.sideNavigation.setNavigationItemSelectedListener(this);
		if (connectionManager.isConnected())
			updateSubTitle();
		// Only on a fresh launch: the image tab is selected first, then the launch intent's action
		// is handled, so a pushed screen sits above it. After recreation the controller restores
		// its own state from the bundle.
		if (savedInstanceState == null) {
			navController.select(R.id.image, () -> onNewIntent(getIntent()));
		}
		// Restored under the same key that onSaveInstanceState writes, so permission requests
		// still pending survive recreation.
		pendingPermission = (savedInstanceState == null ? new SparseArray<>()
				: savedInstanceState.getSparseParcelableArray("ume.extra.REQUEST"));
		drawerToggle.setHomeAsUpIndicator(R.drawable.close);
		// Ties string responses for RESPONSE_CODE to this activity's lifecycle; each one is shown
		// as a snackbar by onResponse.
		new ResponseHandler.Builder().setListener(this).setOwner(RESPONSE_CODE).setLifecycle(getLifecycle())
				.setContext(this).setQueue(StringQueue.class).attach();
		new RateApp(this).setPkg(getApplicationInfo().packageName).setDayInterval(1).showRateApp();
		getLifecycle().addObserver(new FullScreenAd("YOUR_AD_PLACEMENT_ID", this));
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Maps the actions this app sends to screens; any other action is ignored.
		switch (intent.getAction()) {
		case "ume.action.OPEN_DOWNLOAD":
			navController.push(R.id.viewFiles);
			break;
		case "ume.action.OPEN_LOG":
			navController.push(R.id.log);
			break;
		case "ume.action.OPEN_DEVICE_PICKER":
			openDevicePicker();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.bluetooth:
			openDevicePicker();
			return true;
		case android.R.id.home:
			// If the current fragment does not consume the home press, control falls through so
			// the drawer toggle can handle it.
			if (popFragmentBackStack())
				return true;
		}
		return super.onOptionsItemSelected(item) || drawerToggle.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_home, menu);
		bluetooth = menu.findItem(R.id.bluetooth);
		setIcon();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back closes the drawer first, then lets the current fragment pop, and only then leaves
		// the activity.
		if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
			binding.drawer.closeDrawer(GravityCompat.START);
		} else if (!popFragmentBackStack()) {
			// Call only if this activity is connected to any device
			if (connectionManager.isConnected()) {
				// Leaving would drop the live connection, so the user confirms first; the choice
				// comes back in onAlertAction.
				new AlertDialogFragment.AlertBuilder(EXIT_APP).setConfirmText(getString(R.string.exit_app))
						.setCancelText(getString(R.string.cancel)).setMessage(getString(R.string.exit_app_msg))
						.setIcon(R.drawable.bt_disconnect).setTitle(getString(R.string.active_connection)).build()
						.show(getSupportFragmentManager(), "AlertDialogFragment");
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onResponse(String message) {
		SnackBarManager snack = getSnackBarManager();
		snack.show(Snackbar.make(snack.getContainer(), message, Snackbar.LENGTH_LONG));
	}

	@Override
	public void enableHomeIndicator(boolean enable) {
		drawerToggle.setDrawerIndicatorEnabled(enable);
	}

	@Override
	public void onFullScreen(boolean fullScreen, String title, String subTitle) {
		inFullScreen = fullScreen;
		ActionBar bar = getSupportActionBar();
		bar.setTitle(fullScreen ? title : getString(R.string.app_name));
		// The drawer stays locked closed while full screen so it cannot be swiped open over the
		// content.
		binding.drawer.setDrawerLockMode(fullScreen ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
				: DrawerLayout.LOCK_MODE_UNLOCKED);
		if (fullScreen) {
			bar.setSubtitle(subTitle);
		} else {
			updateSubTitle();
		}
		BottomNavigationView bottomNav = binding.bottomNav;
		// Made visible before animating so that, when leaving full screen, the bar can be seen
		// sliding back in.
		bottomNav.setVisibility(View.VISIBLE);
		// The distance from the bar's top to the root's bottom moves the bar fully off screen; 0
		// puts it back in place.
		final float translationY = fullScreen ? binding.getRoot().getBottom() - bottomNav.getTop() : 0;
		Runnable runnable = () -> {
			bottomNav.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
		};
		// A height of 0 means the bar has not been laid out yet, so it skips the animation and
		// sets the final visibility directly.
		if (bottomNav.getHeight() == 0) {
			runnable.run();
		} else {
			bottomNav.animate()
				.translationY(translationY)
				.withEndAction(runnable);
		}
	}

	@Override
	public void onAlertAction(int buttonId, int requestCode, Parcelable extra) {
		// Any positive button closes the connection before leaving.
		if (buttonId == DialogInterface.BUTTON_POSITIVE) {// Positive button clicked
			connectionManager.closeConnection();
			// Bypass this activity's own back handling
			super.onBackPressed();
		}
	}

	@Override
	public void toggleArrow(boolean toggle) {
		// Created lazily, on the first call.
		if (arrowHelper == null) {
			arrowHelper = new BackArrowHelper(drawerToggle);
		}
		arrowHelper.toggleArrow(toggle);
		// Keep the drawer locked while a full screen fragment is shown
		binding.drawer.setDrawerLockMode((toggle || inFullScreen ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
				: DrawerLayout.LOCK_MODE_UNLOCKED));
	}

	@Override
	public NavigationController getController() {
		return navController;
	}

	@Override
	public SnackBarManager getSnackBarManager() {
		return snackBarManager;
	}

	@Override
	public LifeCycleLoader<Intent> createLifeCycleLoader(int id, Bundle loaderArg) {
		return new BluetoothLoader();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSparseParcelableArray("ume.extra.REQUEST", pendingPermission);
		navController.onSave(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result. A return from the app settings screen, started with a permission
		// request code, sends the pending request back with the current grant state; codes with no
		// pending entry do nothing.
		dispatchPermissionAction(requestCode, null);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FILE_PICK:
				Uri uri = data.getData();
				// Keeps only the read-grant bit of the returned flags, so
				// takePersistableUriPermission asks for read access alone.
				int modeFlags = data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
				getContentResolver().takePersistableUriPermission(uri, modeFlags);
				// The request is keyed by the URI's hash and carries the URI as a string; clearing
				// FLAG_REQUEST before dispatch changes how it is handled downstream.
				Request request = RequestFactory.downloadRequest(uri.hashCode(), 0, -1, uri.toString());
				request.clearFlag(Request.FLAG_REQUEST);
				RequestFactory.dispatchRequest(request, this);
				break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty permissions array means the dialog was cancelled.
		boolean hasPermissions = permissions.length > 0, granted = hasPermissions && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		// A cancel, a grant, or a denial that Android still allows to be asked again is dispatched
		// at once. The remaining case is a denial with no rationale allowed, which usually means
		// the user chose not to be asked again.
		if (!hasPermissions || (granted
				|| ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))) {
			dispatchPermissionAction(requestCode, null);
		} else {
			// When SettingsUtil.hint returns false, the settings screen is opened with the same
			// request code, and onActivityResult dispatches the request on return.
			boolean openSettings = hasPermissions && (!SettingsUtil.hint(TAG, this));
			if (openSettings) {
				Intent intent = AppUtil.settingsIntent(this);
				if (intent != null) {
					startActivityForResult(intent, requestCode);
				}
			} else {
				dispatchPermissionAction(requestCode, null);
			}
		}
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		switch (item.getItemId()) {
		case R.id.credit:
		case R.id.log:
		case R.id.viewFiles:
			// These three items open a screen; the others open an outside page, the store or a
			// document picker.
			navController.push(item.getItemId());
			break;
		case R.id.fb:
			AppUtil.openWeb(getSnackBarManager(), "https://www.facebook.com/ExamplePage/");
			break;
		case R.id.policy:
			AppUtil.openWeb(getSnackBarManager(), "https://vendor.example/app/privacy.html");
			break;
		case R.id.rate:
			AppUtil.openPlayStore(getSnackBarManager());
			break;
		case R.id.sendFile:
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			// The picked document comes back in onActivityResult under FILE_PICK.
			startActivityForResult(intent, FILE_PICK);
			break;
		case R.id.survey:
			AppUtil.openWeb(getSnackBarManager(), "https://forms.gle/EXAMPLE_FORM_ID");
			break;
		case R.id.website:
			AppUtil.openWeb(getSnackBarManager(), "http://vendor.example/#");
			break;
		}
		binding.drawer.closeDrawer(GravityCompat.START);
		// Returning false leaves the item unselected in the drawer.
		return false;
	}

	@Override
	public String getFragmentTag(int id) {
		byte jobId;
		switch (id) {
		case R.id.credit:
			return CreditFragment.class.getSimpleName();
		case R.id.log:
			return LogFragment.class.getSimpleName();
		case R.id.image:
			// Content tabs are tagged with the decimal string of their job id byte; getFragment
			// parses that tag back into the fragment argument.
			jobId = JobId.IMAGE;
			break;
		case R.id.video:
			jobId = JobId.VIDEO;
			break;
		case R.id.audio:
			jobId = JobId.AUDIO;
			break;
		case R.id.storage:
			jobId = JobId.FILE;
			break;
		case R.id.contact:
			jobId = JobId.CONTACT;
			break;
		case R.id.viewFiles:
			return DownloadFragment.class.getSimpleName();

		default:
			// Unknown ids have no tag.
			return null;
		}
		return Byte.toString(jobId);
	}

	@Override
	public Fragment getFragment(int id) {
		Fragment fragment;
		switch (id) {
		// Credit, log and download screens return early because their tags are class names, not
		// numbers.
		case R.id.credit:
			return new CreditFragment();
		case R.id.log:
			return new LogFragment();
		case R.id.storage:
			fragment = new StorageMainFragment();
			break;
		case R.id.contact:
			fragment = new ContactFragment();
			break;
		case R.id.viewFiles:
			return new DownloadFragment();
		default:
			fragment = new ContentFragment();
		}
		Bundle bundle = new Bundle();
		// Default ids fall to ContentFragment, which learns its job id from this argument.
		bundle.putInt("ContentFragment.ARG:ID", Byte.parseByte(getFragmentTag(id)));
		fragment.setArguments(bundle);
		return fragment;
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onResultReady(Intent resultData, int loaderId) {
		super.onResultReady(resultData, loaderId);
		Device device = resultData.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
		switch (resultData.getAction()) {
		case "ume.action.PERMISSION":
			Request request = resultData.getParcelableExtra("ume.extra.REQUEST");
			// The permission name is read from index 1 of the request's extra list.
			String permission = request.extra.get(1);
			int requestCode = makeRequestCode(permission);
			// A request already waiting for the same code is not asked again; this new one is
			// dispatched at once with the current grant state.
			if (pendingPermission.get(requestCode) != null) {
				dispatchPermissionAction(0, request);
				return;
			}
			// Stored before asking so onRequestPermissionsResult or onActivityResult can find it
			// by code.
			pendingPermission.put(requestCode, request);
			ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
			break;
		case BluetoothDevice.ACTION_ACL_DISCONNECTED:
			// A disconnect closes every app notification before the icon and subtitle are
			// refreshed.
			AppNotification.getManager(this).closeAll();
			showConnectionState();
			setIcon();
			break;
		case "ume.action.HANDSHAKE_PASSED":
			setIcon();
			showConnectionState();
			break;
		case "ume.action.DUPLICATE_CONNECTION":
			snackBarManager.show(Snackbar.make(snackBarManager.getContainer(), R.string.duplicate_connection,
					Snackbar.LENGTH_LONG));
			break;
		case "ume.action.HANDSHAKE_FAILED":
			int clientVersion = resultData.getIntExtra("ume.extra.CLIENT_VERSION", -1);
			String text;
			// A missing version extra reads as -1 and takes this branch. Exactly VERSION_CODE gets
			// the second message but no update action.
			if (clientVersion < Constants.VERSION_CODE)
				text = getString(R.string.client_version_low, device.getDevice().getName());
			else
				text = getString(R.string.client_version_high, Constants.VERSION_CODE);
			Snackbar snackBar = Snackbar.make(snackBarManager.getContainer(), text, SnackBarManager.LENGTH_LONGER);
			// Only a peer newer than this app gets the update button, since updating this app is
			// what would match it.
			if (clientVersion > Constants.VERSION_CODE) {
				snackBar.setAction(getString(R.string.update), v -> AppUtil.openPlayStore(getSnackBarManager()));
			}
			snackBarManager.show(snackBar);
			break;
		case "ume.action.CONNECT_FAILED":
			snackBarManager.show(Snackbar.make(snackBarManager.getContainer(),
					getString(R.string.connect_failed, device.getDevice().getName()), Snackbar.LENGTH_LONG));
			break;
		}
	}

	private void openDevicePicker() {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		Fragment fragment = supportFragmentManager.findFragmentByTag("DevicePickerFragment");
		// A picker is already showing under this tag, so a second one is not stacked on it.
		if (fragment != null) {
			return;
		}
		new DevicePickerFragment().show(supportFragmentManager, "DevicePickerFragment");
	}

	private void setIcon() {
		// The bluetooth menu item is null until onCreateOptionsMenu runs.
		if (bluetooth != null) {
			boolean connected = connectionManager.isConnected();
			bluetooth.setIcon(connected ? R.drawable.bt_connected : R.drawable.bt_icon);
		}
		// When the device cannot send files, the item is hidden rather than disabled.
		if (AppUtil.canSendFile(this)) {
			sendFile.setEnabled(connectionManager.isConnected());
		} else {
			sendFile.setVisible(false);
		}
	}

	private void showConnectionState() {
		// The subtitle text is always returned for the snackbar, even when full screen stops it
		// from reaching the toolbar.
		String subtitle = updateSubTitle();
		Snackbar snackbar = Snackbar.make(snackBarManager.getContainer(), subtitle, Snackbar.LENGTH_LONG);
		snackBarManager.show(snackbar);
	}

	private String updateSubTitle() {
		boolean connected = connectionManager.isConnected();
		@SuppressLint("MissingPermission")
		String deviceName = (connected ? connectionManager.getConnectedDevice().getName() : "");
		String subtitle = getString((connected ? R.string.connected_to : R.string.disconnected_from), deviceName);
		// In full screen the toolbar shows the fragment's own subtitle, so it is left alone.
		if (!inFullScreen) {
			getSupportActionBar().setSubtitle((connected ? subtitle : null));
		}
		return subtitle;
	}

	private boolean popFragmentBackStack() {
		// Let the fragment in the container handle the back press
		BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		// True means the fragment used the press; false lets the caller go on.
		return baseFragment.onBackPressed();
	}

	private void dispatchPermissionAction(int requestCode, Request request) {
		if (request == null) {
			// A null request means the lookup is by code, as used after a grant result or a return
			// from settings.
			request = pendingPermission.get(requestCode);
		}
		if (request != null) {
			// Removed first so one request is answered only once.
			pendingPermission.delete(requestCode);
			request.flag = Request.FLAG_REQUEST | Request.FLAG_ACTION;
			request.extra.set(0, "Permission");
			String permission = request.extra.get(1);
			// Checked live rather than taken from grantResults, so a change made in settings is
			// seen.
			boolean granted = AppUtil.hasPermission(this, permission);
			// The grant state is inserted at index 1, which moves the permission name to index 2;
			// for example [x, CAMERA] becomes [Permission, true, CAMERA].
			request.extra.add(1, Boolean.toString(granted));

			RequestFactory.dispatchRequest(request, this);
		}
	}
}
