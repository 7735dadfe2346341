/*
 * Shows search results for the query given in the "q" argument, guided by a SearchBean read from
 * Paper under "data". When the bean targets restaurants, the fragment fetches them itself into an
 * ObservableRecyclerView and shows a sort button. Otherwise it hands the query and the bean's
 * title to a GenericFragment in a container and hides its own list. Choosing a sort stores a key
 * in mSort and fetches again, and createRestaurantsRequest turns that key and the device location
 * into query parameters. Tapping a restaurant row opens its details fragment on the back stack.
 */
package com.mineto.fragment;

import android.content.IntentSender;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.mineto.R;
import com.mineto.adapter.ExperienceListAdapter;
import com.mineto.helper.ObservableRecyclerView;
import com.mineto.model.RestaurantBean;
import com.mineto.model.SearchBean;
import com.mineto.utils.Constant;
import com.mineto.utils.FilterDialogHelper;
import com.mineto.utils.GenericParser;
import com.mineto.utils.SmoothCollapseRecyclerListener;
import com.mineto.utils.SortDialogHelper;
import com.mineto.utils.Utils;

import im.delight.android.location.SimpleLocation;

import io.paperdb.Paper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseFragment implements View.OnClickListener, SortDialogHelper.OnSortClick, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String TAG = "SearchResActivity";

    /**
     * Request code passed with the resolution intent so the returned result can be matched to this
     * request.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 199;
    String query;

    SearchBean sb;
    ObservableRecyclerView mList;
    private View mHeaderView;
    /**
     * Either null or one of "name-desc", "name-asc", "loc-asc" or "loc-desc", as set in
     * OnSortClick.
     */
    String mSort;
    private boolean isSel;
    private Constant.BEV type;
    GenericFragment mFrag;
    private GoogleApiClient mGoogleApiClient;
    ArrayList<RestaurantBean> mData;
    LocationRequest mLocationRequest;


    SortDialogHelper mSortDialog;
    private FilterDialogHelper filterDialogHelper;
    SimpleLocation location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_search_result, container, false);
        Paper.init(getActivity());
        setProgress(v.findViewById(R.id.progview));
        // The bean comes from Paper rather than from saved state, and initViews reads its target
        // right away, so it must already be stored under "data".
        sb = Paper.book().read("data");
        query = getArguments().getString("q");
        // The coordinates read when building the request URL come from this SimpleLocation
        // instance.
        location = new SimpleLocation(getActivity());
        initViews(savedInstanceState, v);
        return v;
    }

    @Override
    public int getCollapseHeight() {
        // The collapse distance is the header's current height minus 100 pixels, so the header
        // must already be laid out when this is called.
        return getHeader().getHeight() - 100;
    }

    private void initViews(Bundle saved, View v) {
        mList = (ObservableRecyclerView) v.findViewById(R.id.list);
        mHeaderView = v.findViewById(R.id.header);

        if (sb.getTarget() == Constant.TARGET.RESTAURANT) {
            mList.setVisibility(View.VISIBLE);
            v.findViewById(R.id.sortby).setVisibility(View.VISIBLE);
            v.findViewById(R.id.sortby).setOnClickListener(this);
            createRestaurantsRequest();
        } else {

            // The child fragment is added only on first creation; after recreation the fragment
            // manager restores it, and adding it again would stack a duplicate.
            if (saved == null) {

                mFrag = new GenericFragment();
                Bundle args = new Bundle();
                if (query != null)
                    args.putString("q", query);
                // The looked-up type is used only to decide whether the title is also passed as
                // "wine_type".
                Constant.BEV typ = Utils.getGenericBevfromKey(sb.getTitle());

                args.putString("type", sb.getTitle());
                args.putBoolean("generic", true);
                if (typ == Constant.BEV.WINE) {
                    args.putString("wine_type", sb.getTitle());
                }

                mFrag.setArguments(args);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.fragmentcontainer, mFrag).commit();
            }
            mList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bean and query are saved under the same keys they are read from in onCreateView.
        outState.putParcelable("data", sb);
        outState.putString("q", query);
    }

    public void createRestaurantsRequest() {
        // No request is made once the fragment is no longer alive; the no-network error is shown
        // only while it is still alive.
        if (!isAlive() || !Utils.isNetworkAvailable(getActivity())) {
            if (isAlive())
                showError(Constant.ERROR.NONET, null);
            return;
        }

        showProgress();
        String searchUrl = "";
        // Location and sort combine like this: with coordinates 1.5 and 2.5 and no sort, the
        // result is "&location=1.5-2.5-asc"; "loc-desc" ends in "-desc" instead; and "name-asc"
        // leaves the location with no direction and appends "&sort_by=name-asc".
        if (location != null) {
            searchUrl += "&location=" + location.getLatitude() + "-" + location.getLongitude();
            if (mSort == null)
                searchUrl = searchUrl + "-asc";
            else {
                if (mSort.contains("loc")) {

                    if (mSort.contains("asc"))
                        searchUrl = searchUrl + "-asc";
                    else
                        searchUrl = searchUrl + "-desc";
                }

            }
        }
        // Only name sorts are sent as sort_by; location sorts act only through the direction
        // suffix on the location parameter.
        if (mSort != null) {
            if (!mSort.contains("loc"))
                searchUrl = searchUrl + "&sort_by=" + this.mSort;
        }

        // The query string is made of the key parameter, the location and sort parts, a city part
        // from updateAndGetUserCity, and the URL-encoded search text, in that order.
        AndroidNetworking.get(getString(R.string.url_api_) + getString(R.string.url_restaurants)+"?key=YOUR_API_KEY" + searchUrl + updateAndGetUserCity(null) + "&q=" + URLEncoder.encode(query))
                .setTag("SearchRequestMain")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response", response.toString());
                        try {
                            if (isSuccess(response)) {
                                // The restaurant list is parsed from the "data" object; a missing
                                // key throws JSONException, which takes the server-error path
                                // below.
                                mData = GenericParser.parseResturants(response.getJSONObject("data"));
                                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                                llm.setOrientation(LinearLayoutManager.VERTICAL);
                                mList.setLayoutManager(llm);
                                // This fragment is passed to the adapter, and onClick expects
                                // tapped rows with id itemexperience to carry their RestaurantBean
                                // as the view tag.
                                mList.setAdapter(new ExperienceListAdapter(mData, getActivity(), SearchResultActivity.this, 52));
                                // The scroll listener is attached after the first layout so that
                                // the activity's views exist; the listener then removes itself so
                                // it runs only once.
                                mList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        mList.setOnScrollListener(new SmoothCollapseRecyclerListener(getActivity().findViewById(R.id.sepOr), 100, null));
                                        // removeOnGlobalLayoutListener exists only from Jelly Bean
                                        // onward, so older versions use the older method name.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                            mList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        else
                                            mList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                });


                            } else {
                                showError(Constant.ERROR.SERVER_ERROR, null);
                                alertServerError();
                            }

                            hideProgress();
                        } catch (NullPointerException | JSONException e) {
                            hideProgress();
                            showError(Constant.ERROR.SERVER_ERROR, null);
                            alertServerError();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.v("Response 1", error.getErrorBody() + "");
                        // The alive check stops a late response from touching views after the
                        // fragment has gone.
                        if (isAlive()) {
                            hideProgress();
                            onErrorResponse(error);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sortby:
                // The sort dialog helper is created on first tap and reused afterwards.
                if (mSortDialog == null)
                    mSortDialog = new SortDialogHelper(getActivity(), this, true);
                mSortDialog.getDialog(getActivity()).show();
                break;
            case R.id.itemexperience:
                RestaurantBean rb = (RestaurantBean) v.getTag();
                ExperienceDetailsFragment experienceDetailsFragment = new ExperienceDetailsFragment();
                Bundle args = new Bundle();
                args.putString("resid", rb.getId());
                experienceDetailsFragment.setArguments(args);
                // The details fragment replaces the main content and is added to the back stack,
                // so Back returns to these results.
                getFragmentManager().beginTransaction().replace(R.id.content, experienceDetailsFragment, "restorent").addToBackStack("").commit();
                break;
        }
    }


    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Google Play services can resolve some errors it detects.
        // If the error has a resolution, try sending an Intent to
        // start a Google Play services activity that can resolve
        // error.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            // If no resolution is available, log the error code.
            Log.i(TAG, "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    @Override
    public void OnSortClick(SortDialogHelper.SORT sort) {
        // A sort callback is acted on only once the dialog helper exists, which happens when the
        // sort button is first tapped.
        if (mSortDialog != null) {
            mSortDialog.getDialog(getActivity()).dismiss();
            // Any sort value not listed here leaves mSort as it was, but the list is still fetched
            // again below.
            switch (sort) {
                case NAME_DSC:
                    this.mSort = "name-desc";
                    break;
                case NAME_ASC:
                    mSort = "name-asc";
                    break;
                case PRICE_LOC_ASC:
                    mSort = "loc-asc";
                    break;
                case PRICE_LOC_DSC:
                    mSort = "loc-desc";
                    break;


            }
            createRestaurantsRequest();
        }
    }

}
