/*
 * Base class for this app's screens, holding the helpers they share: progress, error and content
 * views; toasts and dialogs; server error handling; location permission and settings prompts;
 * one-string preference files; and calendar reminders. A subclass registers its views through
 * setMainView, setProgress and setError, and the show and hide methods then switch among them. The
 * location path runs from CheckGpsIsOnOrOFF through the permission request and
 * onRequestPermissionsResult to askToOnLocation. The settings check there opens
 * RedeemLocationFragment or shows LocationRequestMessageFragment through
 * performNoBackStackTransaction. onErrorResponse turns a failed network call into analytics
 * events, the error view and a dialog, and on 401 into a forced logout.
 */
package com.mineto.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.error.ANError;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.mineto.R;
import com.mineto.activity.LoginActivity;
import com.mineto.utils.Constant;
import com.mineto.utils.Utils;
import com.mineto.new_bevmodel.NewBeverage;
import com.mineto.widget.TextViewBold;
import com.mineto.widget.TextViewRegular;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Google API client callbacks so askToOnLocation can pass this fragment as its own
 * connection listener.
 */
public abstract class BaseFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener  {
	/**
	 * Null until a subclass calls setMainScroll; disableScroll and enableScroll do nothing while
	 * it is null.
	 */
	private ScrollView mMainScroll;
	LinearLayout progview;
	public ScrollView getMainScroll() {return mMainScroll;}
    public void setMainScroll(ScrollView mainScroll){
        this.mMainScroll=mainScroll;
    }
    /**
     * Returns 0, the fully transparent colour int, when the activity is missing or finishing, so a
     * late callback gets no exception from getResources.
     */
    public int getAppColor(int color) {
        return  isAlive()?getResources().getColor(color):0;
    }

	/**
	 * Passed to startResolutionForResult with the activity, so the answer to the system location
	 * dialog arrives in that activity's onActivityResult.
	 */
	protected final int REQUEST_CHECK_SETTINGS = 1000;
	/**
	 * Request codes that tell the two permission prompts apart in onRequestPermissionsResult; only
	 * the location code is handled there, and the calendar code goes to super.
	 */
	private final int ACCESS_FINE_LOCATION_PERMISSIONS_REQUEST = 1;
    private static final int ACCESS_WRITE_CALENDAR_PERMISSIONS_REQUEST = 2;
	private Typeface mBType;
	public interface ConfigChangeListener {
		public void updateFragmentReference(BaseFragment fag, int value);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields, such as the registered views and cached typefaces,
        // across configuration changes; onAttach then points mContext at the new activity.
        setRetainInstance(true);
    }

    /**
     * Content, progress and error views registered by the subclass; showProgress and hideProgress
     * need prog set, while the other two are checked for null or guarded.
     */
    private View main;
	private View prog;
	private View error;

	/**
	 * Optional overlay that showProgress makes visible and clickable, so it takes taps meant for
	 * the views beneath while loading.
	 */
	private View mTransView;


	/**
	 * Split of work used by parseInBackground: parse() runs off the main thread, and onDone() runs on
	 * it afterwards.
	 */
	public interface ParseDone {
		public void onDone();
		public void parse();
	}
	
	/**
	 * Activity saved in onAttach; getCurrentActivity returns it and isAlive tests it for null and
	 * finishing.
	 */
	private Activity mContext;
	/**
	 * Regular and bold typefaces, loaded once on first use by getTypeface and getBTypeface.
	 */
	private Typeface mLType;
	/**
	 * Header view, looked up and cached by getHeader on first call.
	 */
	private View mHeader;

    public static ArrayList<String> getDummyData() {

        return null;
    }
    /**
     * Unlike getAppColor there is no alive check, so this needs an attached activity.
     */
    protected int getColor(int resId) {
        return getCurrentActivity().getResources().getColor(resId);
    }


    /**
     * Built once on first displayModalProg and reused by later calls.
     */
    ProgressDialog mProg;

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so it stays until
     * hideModalProg dismisses it.
     */
    protected void displayModalProg() {
        if(mProg==null) {
            mProg=new ProgressDialog(getActivity());
            mProg.setCancelable(false);
            mProg.setMessage("Registering..");
            mProg.setCanceledOnTouchOutside(false);

        }

        mProg.show();
    }

    /**
     * Does nothing when no dialog was built or when it is already hidden.
     */
    protected void hideModalProg() {
        if(mProg!=null && mProg.isShowing()) {
            mProg.dismiss();
        }

    }

	/**
	 * Returns 0 without an activity, and -1, the default given to getDimensionPixelSize, when the
	 * theme has no dimension for the attribute.
	 */
	protected int getActionBarSize() {
		int actionBarHeight = 0;
		Activity ct = getCurrentActivity();
		if(ct!=null) {
			TypedValue tv = new TypedValue();
			int[] attrs = {R.attr.actionBarSize};
			TypedArray ta = ct.obtainStyledAttributes(tv.data, attrs);
			actionBarHeight = ta.getDimensionPixelSize(0, -1);
			// Returns the TypedArray to the framework's pool; it must not be read after this.
			ta.recycle();
		}
		return actionBarHeight;
	}

	public void setTransView(View view) {
		mTransView = view;
	}

	public View getTransView() {
		return mTransView;
	}
	/**
	 * Screen density in dots per inch, for example 480 on an xxhdpi device.
	 */
	protected int getDensity() {
		return getResources().getDisplayMetrics().densityDpi;
	}
	/**
	 * Height of the activity's content frame; it reads 0 before the first layout pass, since
	 * getHeight is 0 until measured.
	 */
	protected int getScreenHeight() {
		Activity ct = getCurrentActivity();
		if(ct==null)
			return 0;
		return ct.findViewById(android.R.id.content).getHeight();
	}

	/**
	 * A response counts as success when its "data" key exists and is not JSON null, so {"data":[]}
	 * succeeds while {"error":"x"} fails.
	 */
	protected boolean isSuccess(JSONObject jo) throws JSONException {
		return !jo.isNull("data");
	}
	
	/**
	 * Falls back to the generic string resource when "error" is missing or null.
	 */
	protected String getFailMessage(JSONObject jo) throws JSONException {
		return jo.isNull("error")?getString(R.string.error_somethingwrong):jo.getString("error");
	}

	/**
	 * The message is dropped, not queued, when the activity is gone or finishing.
	 */
	protected void alert(String msg) {
		if(isAlive())
			Toast.makeText(getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
		
	}

	protected void alertLong(String msg) {
		if(isAlive())
			Toast.makeText(getCurrentActivity(), msg, Toast.LENGTH_LONG).show();
		
	}
	
	protected void setMainView(View v) {
		main=v;
	}

	/**
	 * showMain and hideMain need main to be set; INVISIBLE keeps its layout space, unlike GONE.
	 */
	protected void showMain() {
		main.setVisibility(View.VISIBLE);
	}
	protected void hideMain() {
		main.setVisibility(View.INVISIBLE);
	}

	/**
	 * Strings count only with non-blank text, lists and maps only with at least one entry, and any
	 * other non-null object always counts. For example "  " gives false, an empty list gives
	 * false, and Integer 0 gives true.
	 */
	protected boolean isNotEmpty(Object obj) {
		boolean val=false;
		if(obj!=null) {
			if(obj instanceof String) {
				if(obj.toString().trim().length()>0)
					val=true;
			}
			else if(obj instanceof List<?>) {
				if(((List<?>)obj).size()>0)
					val=true;
			}
			else if(obj instanceof Map<?, ?>) {
				if(((Map<?, ?>)obj).size()>0)
					val=true;
			}
			else
				val=true;
		}
		return val;
	}

	
	/**
	 * The toast is wrapped in try, so a failure while resolving the string or showing it is
	 * printed, not thrown.
	 */
	protected void alertNetwork() {
		if(isAlive()) {
			try {
				Toast.makeText(getActivity(), getString(R.string.error_nointernet), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void alertServerError() {
		if(isAlive())
			try {
				Toast.makeText(getActivity(), getString(R.string.error_servercom), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}
	
	protected boolean isAlive() {
		
		return getCurrentActivity()!=null && !getCurrentActivity().isFinishing();
	}
	/**
	 * Reads "USER_CITY" through Utils and falls back to the first entry of Constant.CITIES. It
	 * adds the city to the builder when one is given and also returns it as a query fragment, so
	 * city X gives "&city=X".
	 */
	protected String updateAndGetUserCity(Uri.Builder qb) {
		String city=Utils.getStringFromSP(getCurrentActivity(), "USER_CITY");
		if(city==null)
			city=Constant.CITIES[0];
		if(qb!=null)
			qb.appendQueryParameter("city", city);
		return "&city="+city;
	}

	/**
	 * Empty hooks that subclasses override for selection changes.
	 */
	public void onFragSelect() {
	}
	
	public void onFragDeselect() {
		
	}

	
	/**
	 * setProgress and setError return this, so a subclass can chain setProgress(p).setError(e).
	 */
	protected BaseFragment setProgress(View v) {
		prog=v;
		return this;
	}
	protected BaseFragment setError(View v) {
		error=v;
		return this;
	}

	protected Activity getCurrentActivity() {
		return mContext;
	}
	
	/**
	 * Hides any error, makes sure the content stays visible and raises the overlay before the
	 * spinner; prog must be set, or this throws.
	 */
	protected void showProgress() {
		if(error!=null)
			hideError();
		if(main!=null)
			showMain();
		if(mTransView!=null) {
			mTransView.setClickable(true);
			mTransView.setVisibility(View.VISIBLE);
		}
		prog.setVisibility(View.VISIBLE);
	}
	/**
	 * Drops the overlay and the spinner but leaves the content and error views as they are.
	 */
	protected void hideProgress() {
		if(mTransView!=null) {
			mTransView.setClickable(false);
			mTransView.setVisibility(View.GONE);
		}
		prog.setVisibility(View.GONE);
	}
	/**
	 * Always toasts msg first, then swaps the content for the error view and fills the subtitle by
	 * type. Each step has its own try, so a missing error view or subtitle is printed and the
	 * remaining steps still run.
	 */
	protected void showError(Constant.ERROR type, String msg) {
		try {

            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            try {
                e.printStackTrace();
            }catch (Exception e2){
                e2.printStackTrace();
                return;
            }
        }
		try {
			if(main!=null)
					hideMain();
			try {
				error.setVisibility(View.VISIBLE);
			} catch (Exception e) {
                e.printStackTrace();
			}
			TextView tvSub=null;

            try {

                tvSub = (TextView) error.findViewById(R.id.errorSubTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }



			// CUSTOM shows the caller's text and the other types show fixed strings; a null type
			// throws inside the switch and is caught by the outer catch.
			switch (type) {
				case NONET:
                    try {

                        tvSub.setText(R.string.error_nointernet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					break;
				case UNKNOWN:
                    try {

                        tvSub.setText(R.string.error_somethingwrong);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					break;
				case CUSTOM:
                    try {

                        tvSub.setText(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					break;
				case SERVER_ERROR:
                    try {

                        tvSub.setText(R.string.error_servercom_short);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					break;
				case NODATA:
                    try {

                        tvSub.setText(R.string.error_nodata);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		
		
	}
	
	
	/**
	 * Reverses showError by showing the content again; a null error view is printed, not thrown.
	 */
	protected void hideError() {
		if(main!=null)
			main.setVisibility(View.VISIBLE);
		try {

			error.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unlike hideError, it looks up R.id.partError itself when no error view was registered, and
	 * it ignores every failure, for example a null getView before the view exists.
	 */
	protected void hideError_() {
		try {
			if(error==null)
				error=getView().findViewById(R.id.partError);
			if(main!=null)
				main.setVisibility(View.VISIBLE);
			error.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * Starts a new thread on each call and runs parse on it. onDone is posted to the UI thread
	 * only if the activity is alive once parse returns, and otherwise it is skipped. An exception
	 * from onDone is caught here, but one from parse is not.
	 */
	protected void parseInBackground(final ParseDone parseDone) {
		new Thread(new Runnable() {

			public void run() {
				parseDone.parse();
				if(isAlive())
					getCurrentActivity().runOnUiThread(new Runnable() {
						public void run() {
                            try {

                                parseDone.onDone();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
						}
					});
			}
		}).start();
	}

	public void onMenuItemSelected(MenuItem item) {

	}

	/**
	 * A missing or null "error" gives the generic server toast, and otherwise the server's own
	 * text is toasted.
	 */
	public void handleError(JSONObject jo) {
		if(jo.isNull("error"))
			alertServerError();
		else
		try {
			alert(jo.getString("error"));
		} catch (JSONException e) {
		}
	}

	/**
	 * Builds a TextViewRegular only to reach its initFont, then caches the result; getBTypeface
	 * does the same with TextViewBold.
	 */
	protected Typeface getTypeface() {
		if(mLType==null) {
			mLType = new TextViewRegular(getActivity()).initFont();
		}
		return mLType;
	}
	
	protected Typeface getBTypeface() {
		if(mBType==null) {
			mBType = new TextViewBold(getActivity()).initFont();
		}
		return mBType;
	}

	public void setDummyHeight(int height) {
		
	}

	public void onBackPressed() {
	}

	/**
	 * disableScroll and enableScroll toggle setEnabled on the registered scroll view.
	 */
	public void disableScroll() {
		if(mMainScroll!=null) {
			mMainScroll.setEnabled(false);
		} 
	}
	public void enableScroll() {
		if(mMainScroll!=null) {
			mMainScroll.setEnabled(true);
		} 
	}

    /**
     * Static, so all BaseFragment instances share them and the last call to
     * getPermissionToReadUserLocation wins; the permission and connection callbacks later read
     * fragmentManager from here.
     */
    public static FragmentManager fragmentManager;
    public static String tag;
    public static Fragment fragment;

    /**
     * Asks only when the permission is not yet held. The request goes through the fragment, so the
     * answer arrives in this class's onRequestPermissionsResult with request code 1; when the
     * permission is already held, nothing is called back.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void getPermissionToReadUserLocation(FragmentManager fragmentManager , String tag , Fragment fragment) {

        this.fragmentManager = fragmentManager;
        this.tag = tag;
        this.fragment = fragment;

        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            }
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_PERMISSIONS_REQUEST);
            // ACCESS_FINE_LOCATION_PERMISSIONS_REQUEST is an
            // callback constant.
        }
    }

    /**
     * Asks for calendar write access only when it is not held; this class passes that result on to
     * super.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void getPermissionToReadCalender() {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
            }
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, ACCESS_WRITE_CALENDAR_PERMISSIONS_REQUEST);
        }
    }

    /**
     * On a grant it moves on to the location settings check. On a denial,
     * shouldShowRequestPermissionRationale separates a plain refusal, which brings back the
     * message fragment, from "don't ask again", which can only be undone in system settings.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode == ACCESS_FINE_LOCATION_PERMISSIONS_REQUEST) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted.
                askToOnLocation("");
            } else {

                // Permission Denied.
                {
                    boolean locationCallbackAlreadyExists = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
                    if (locationCallbackAlreadyExists) {
                        // Means user denied the permission but didn't select Deny with Don't ask again flag.
                        // Here we again redirect the user to Location request fragment to ask permission again.
                        performNoBackStackTransaction(this.fragmentManager, "req_location", new LocationRequestMessageFragment());
                    } else {
                        // User denied with Don't ask again flag. So now we can't ask him for permission. We have to send him to settings to enable Location permission.
                        new MaterialDialog.Builder(getActivity())
                                .content("Location permission denied!\nPlease on location permission to use the Mineto app\n\nGo to Setting -> Permissions -> Location (on)")
                                .positiveText("Go to Settings")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        startInstalledAppDetailsActivity(getActivity());
                                    }
                                })
                                .cancelable(false)
                                .show();
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //Calling settings activity to force enable permission.
    public void startInstalledAppDetailsActivity(Activity context) {
        if(context==null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Runs only while googleApiClient is null. Once the client exists, later calls do nothing for
     * this instance. It builds a high-accuracy request with a 30 second interval and a 5 second
     * fastest interval, and setAlwaysShow asks Play services to always show the enable-location
     * dialog when a change is needed.
     */
    public void askToOnLocation(final String position){
        try {
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(getContext())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
                googleApiClient.connect();
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(30 * 1000);
                locationRequest.setFastestInterval(5 * 1000);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

                //**************************
                builder.setAlwaysShow(true); //this is the key ingredient
                //**************************
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                    @Override
                    public void onResult(LocationSettingsResult result) {
                        final Status status = result.getStatus();
                        result.getLocationSettingsStates();
                        // Only these three status codes are handled; any other code leaves the
                        // screen unchanged.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                // All location settings are satisfied. The client can initialize location requests here.
                                //Got to Redeem screen
                                try {
                                    RedeemLocationFragment redeemLocationFragment = new RedeemLocationFragment();
                                    Bundle bundle = new Bundle();
                                    // The position argument must be a decimal integer, so "3"
                                    // stores 3; any other text throws, the catch below prints it,
                                    // and no screen is opened.
                                    bundle.putInt("position",Integer.parseInt(position));
                                    redeemLocationFragment.setArguments(bundle);
                                    // Goes through this fragment's own manager and adds a back
                                    // stack entry, unlike the failure paths, which use the static
                                    // fragmentManager through performNoBackStackTransaction.
                                    getFragmentManager().
                                            beginTransaction().
                                            replace(R.id.content,redeemLocationFragment, "redeempassport").
                                            addToBackStack(""). commit();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                                    // Show the dialog by calling startResolutionForResult(),  and check the result in onActivityResult().
                                    status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException e) {
                                    // If the system dialog cannot be started, it falls back to the
                                    // same message fragment used when settings cannot be changed.
                                    performNoBackStackTransaction(fragmentManager, "req_location", new LocationRequestMessageFragment());
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                // Location settings are not satisfied. However, we have no way to fix the settings so we won't show the dialog.
                                performNoBackStackTransaction(fragmentManager, "req_location", new LocationRequestMessageFragment());
                                break;
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Created and connected by the first askToOnLocation call and kept afterwards, which is what
     * stops later calls from repeating the check.
     */
    GoogleApiClient googleApiClient;

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    /**
     * A suspended or failed connection shows the location message fragment through the shared
     * static manager.
     */
    @Override
    public void onConnectionSuspended(int i) {
        performNoBackStackTransaction(fragmentManager, "req_location", new LocationRequestMessageFragment());
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        performNoBackStackTransaction(fragmentManager, "req_location", new LocationRequestMessageFragment());
    }

    /**
     * The permission request is asynchronous, so the check that follows sees only the state at
     * this moment. The result is true only when the permission is already held and the GPS
     * provider is enabled. A first call that starts a prompt returns false, and so does any
     * exception.
     */
    public boolean CheckGpsIsOnOrOFF(FragmentManager fragmentManager , String tag , Fragment fragment) {
        boolean isGPSEnable = false;
        try {
            //permission handel
            getPermissionToReadUserLocation(fragmentManager, tag, fragment);
            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Gps status
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGPSEnable;
    }

    /**
     * The key names a whole preference file, not an entry, so every entry in that file is cleared;
     * apply writes in the background.
     */
    public void clearSharedPreference(String key){
        try {
            SharedPreferences shp=getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = shp.edit();
            ed.clear();
            ed.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // SharedPreference data.
    public void setSharedPreference(String key , String data){
        try {
            SharedPreferences shp=getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = shp.edit();
            ed.putString("Data", data);
            ed.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // get SharedPreference data.
    public String getSharedPreference(String key){
        return getActivity().getSharedPreferences(key, Context.MODE_PRIVATE).getString("Data", "");
    }
    /**
     * Posts a replace that adds one back stack entry, then watches the count. For example, with 2
     * entries the target is 3 and the commit makes it 3, so nothing happens. A later pop back to 2
     * removes the listener and pops once more, to 1. A push to 4 only removes the listener. The
     * Handler binds to the calling thread's looper, so this needs a looper thread, and each call
     * adds its own listener.
     */
    public void performNoBackStackTransaction(final FragmentManager fragmentManager, final String tag, final Fragment fragment) {
        final int newBackStackLength = fragmentManager.getBackStackEntryCount() + 1;

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {

                    fragmentManager.beginTransaction()
                            .replace(R.id.content, fragment, tag)
                            .addToBackStack(null)
                            .commit();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        fragmentManager.addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    public void onBackStackChanged() {
                        int nowCount = fragmentManager.getBackStackEntryCount();
                        if (newBackStackLength != nowCount) {
                            // we don't really care if the fragment has popped already or not.
                            // we just want the fragment to get added and then have it removed.
                            fragmentManager.removeOnBackStackChangedListener(this);
                            if (newBackStackLength > nowCount) {
                                try {

                                    fragmentManager.popBackStackImmediate();
                                }   catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * getView must be non-null on the first call, which looks up and caches R.id.header.
     */
    public View getHeader() {
        if(mHeader==null)
            mHeader=getView().findViewById(R.id.header);
        return mHeader;
    }

    /**
     * Header height minus 70 pixels: a 250 px header gives 180, and a header not yet laid out
     * gives -70.
     */
    public int getCollapseHeight() {
        return getHeader().getHeight()-70;
    }


    /**
     * Logs an "Error" analytics event, then shows a dialog with no cancel path. Its only button
     * logs "Logout", blanks "paylater", clears the "userCridential" file, opens LoginActivity and
     * finishes the current activity.
     */
    public void noJWT(String jwt) {
        String msg="Error";



            try {
                CleverTapAPI cleverTap = CleverTapAPI.getInstance(getActivity());
                HashMap<String, Object> eventData = new HashMap<String, Object>();
                eventData.put("Error", "jwt is empty");
                cleverTap.event.push("Error", eventData);
            } catch (CleverTapMetaDataNotFoundException e) {
                e.printStackTrace();
            }catch (CleverTapPermissionsNotSatisfied e) {
                e.printStackTrace();
            }


        new MaterialDialog.Builder(getActivity())
                .content(msg)
                .positiveText("Ok")
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        try {
                            CleverTapAPI cleverTap = CleverTapAPI.getInstance(getActivity());
                            cleverTap.event.push("Logout");
                        } catch (CleverTapMetaDataNotFoundException e) {
                            // thrown if you haven't specified your CleverTap Account ID
                            // or Token in your AndroidManifest.xml
                            e.printStackTrace();
                        }catch (CleverTapPermissionsNotSatisfied e) {
                            // thrown if you haven't requested the required permissions in your AndroidManifest.xml
                            e.printStackTrace();
                        }
                        setSharedPreference("paylater","");
                        clearSharedPreference("userCridential");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * In every branch the message is read from the body's "error" key, with "Error" as the
     * fallback. A null body becomes the string "null" through the + "", which fails to parse and
     * also gives "Error"; a body of {"error":"Token expired"} gives "Token expired". A 401 shows
     * the error view and then the same forced logout dialog as noJWT. Any other code shows the
     * error view and a plain dialog, but only while the activity is alive.
     */
    public void onErrorResponse(ANError error) {
        //401 session expired
        if (error.getErrorCode() == 401) {// session expire
	    String msg = "Error";
	    try {
		msg = new JSONObject(error.getErrorBody() + "").getString("error");
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    try {
		CleverTapAPI cleverTap = CleverTapAPI.getInstance(getActivity());
		HashMap<String, Object> eventData = new HashMap<String, Object>();
		eventData.put("Error Code", error.getErrorCode());
		eventData.put("Error", msg);
		cleverTap.event.push("Error", eventData);
	    } catch (CleverTapMetaDataNotFoundException e) {
		// thrown if you haven't specified your CleverTap Account ID
		// or Token in your AndroidManifest.xml
		e.printStackTrace();
	    } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
		cleverTapPermissionsNotSatisfied.printStackTrace();
	    }
	    showError(Constant.ERROR.CUSTOM,msg);

	    new MaterialDialog.Builder(getActivity())
		    .content(msg)
		    .positiveText("Ok")
		    .cancelable(false)
		    .canceledOnTouchOutside(false)
		    .onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

			    try {
				CleverTapAPI cleverTap = CleverTapAPI.getInstance(getActivity());
				cleverTap.event.push("Logout");
			    } catch (CleverTapMetaDataNotFoundException e) {
				// thrown if you haven't specified your CleverTap Account ID
				// or Token in your AndroidManifest.xml
				e.printStackTrace();
			    } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
				cleverTapPermissionsNotSatisfied.printStackTrace();
			    }
			    setSharedPreference("paylater","");
			    clearSharedPreference("userCridential");
			    startActivity(new Intent(getActivity(), LoginActivity.class));
			    getActivity().finish();
			    dialog.dismiss();
			}
		    })
		    .show();
        } else if (error.getErrorCode() == 501) {
	    String msg = "Error";
	    try {
		msg = new JSONObject(error.getErrorBody() + "").getString("error");
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    try {
		CleverTapAPI cleverTap = CleverTapAPI.getInstance(getActivity());
		HashMap<String, Object> eventData = new HashMap<String, Object>();
		eventData.put("Error Code", error.getErrorCode());
		eventData.put("Error", msg);
		cleverTap.event.push("Error", eventData);
	    } catch (CleverTapMetaDataNotFoundException e) {
		// thrown if you haven't specified your CleverTap Account ID
		// or Token in your AndroidManifest.xml
		e.printStackTrace();
	    } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
		cleverTapPermissionsNotSatisfied.printStackTrace();
	    }
	    if (isAlive()){
		if (isAlive()){
		    showError(Constant.ERROR.CUSTOM,msg);
		    showAleartDialog(msg, "OK", "");
		}
	    }
        }
        else {
	    String msg = "Error";
	    try {
		msg = new JSONObject(error.getErrorBody() + "").getString("error");
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    if (isAlive()){
		showError(Constant.ERROR.CUSTOM,msg);
		showAleartDialog(msg, "OK", "");
	    }
	    try {
		CleverTapAPI cleverTap = CleverTapAPI.getInstance(getActivity());
		HashMap<String, Object> eventData = new HashMap<String, Object>();
		eventData.put("Error Code", error.getErrorCode());
		eventData.put("Error", msg);
                cleverTap.event.push("Error", eventData);
            } catch (CleverTapMetaDataNotFoundException e) {
                // thrown if you haven't specified your CleverTap Account ID
                // or Token in your AndroidManifest.xml
                e.printStackTrace();
            } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
                cleverTapPermissionsNotSatisfied.printStackTrace();
            }
        }
    }
    /**
     * The OK button hides the error view, bringing the content back, before it closes the dialog.
     */
    public void showAleartDialog( String msg,String positiveText,String negativeText) {
        new MaterialDialog.Builder(getActivity())
                .content(msg)
                .positiveText(positiveText)

                .cancelable(false)
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        hideError();
                        dialog.dismiss();
                    }
                })

                .show();
    }
	/**
	 * Reformats a timestamp of the form yyyy-MM-dd'T'HH:mm:ss as day-month-year, both in the
	 * default time zone. parse reads from the start of the string, so trailing text such as
	 * fractional seconds is ignored. A failed parse returns "".
	 */
	public String getExpiryDateCleavertap(String expirydate){
		String formatted = "";
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			Date testDate = inputFormat.parse(expirydate);
			SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
			formatted = outputFormat.format(testDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formatted;
	}

	/**
	 * getYear, getMonth and getDay parse the same way. On a failed parse formatted stays "", so
	 * Integer.parseInt throws NumberFormatException to the caller.
	 */
	public int getYear(String expirydate){
		String formatted = "";
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			Date testDate = inputFormat.parse(expirydate);
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy");
			formatted = outputFormat.format(testDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("skp_date",formatted+" skp");
		return Integer.parseInt(formatted);

	}

	public int getMonth(String expirydate){
		String formatted = "";
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			Date testDate = inputFormat.parse(expirydate);
			SimpleDateFormat outputFormat = new SimpleDateFormat("MM");
			formatted = outputFormat.format(testDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v("skp_date",formatted+" skp");
		return Integer.parseInt(formatted);
	}

	public int getDay (String expirydate){
		String formatted = "";
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			Date testDate = inputFormat.parse(expirydate);
			SimpleDateFormat outputFormat = new SimpleDateFormat("dd");
			formatted = outputFormat.format(testDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Integer.parseInt(formatted);
	}
	/**
	 * Builds an event from 10:00 to 23:50 local time on the parsed day. The month is taken one
	 * down because Calendar months count from 0. Seconds and milliseconds keep the values from
	 * getInstance. The permission request returns before the user answers, so the insert runs only
	 * if write access was already granted at this call.
	 */
	public void addEvent(long calID,String enddate,String email,String pasname) {
		Calendar beginTime = Calendar.getInstance();
		beginTime.set(getYear(enddate), getMonth(enddate)-1, getDay(enddate), 10, 0);
		long startMillis = beginTime.getTimeInMillis();
		Calendar endTime = Calendar.getInstance();
		endTime.set(getYear(enddate), getMonth(enddate)-1, getDay(enddate), 23, 50);
		long endMillis = endTime.getTimeInMillis();

		ContentResolver cr = getActivity().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.DTSTART, startMillis);
		values.put(CalendarContract.Events.DTEND, endMillis);
		values.put(CalendarContract.Events.TITLE, "Mineto");
		values.put(CalendarContract.Events.DESCRIPTION, "Your "+pasname+" is about to expire, if you haven't used it please use it before it expires.");
		values.put(CalendarContract.Events.CALENDAR_ID, calID);
		values.put(CalendarContract.Events.EVENT_TIMEZONE, "America/Los_Angeles");
		getPermissionToReadCalender();
		if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
			cr.insert(CalendarContract.Events.CONTENT_URI, values);

		}

	}

    /**
     * True while a beverage list holds no row: no answer yet, or one without a data group or with an
     * empty one.
     */
    protected static boolean noRows(NewBeverage beverage) {
        // Only the first group is checked, so a list whose first group is empty counts as having
        // no rows even if later groups have some.
        return beverage == null || beverage.getData() == null || beverage.getData().isEmpty()
                || beverage.getData().get(0).getData().size() == 0;
    }
}
