/*
 * Shows a paged, filterable and sortable list of beverages of one sub type, fetched from a search
 * POST endpoint. onCreate reads the query, filter and wine-type arguments; onCreateView builds the
 * views and requests the first page (mode 0). Each response is mapped with Jackson, and the group
 * whose sub type equals the "type" argument becomes beverage_filter, which the adapter shows.
 * Scrolling near the end requests mode 1, with skip set to the current item count, and appends
 * that page's group. The filter and sort callbacks change filtertype, filter and mSort, which go
 * into every request body, then reload from the first page.
 */
package com.mineto.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineto.R;
import com.mineto.BeverageSearchbeen.Datum;
import com.mineto.BeverageSearchbeen.Datum_;
import com.mineto.BeverageSearchbeen.SearchBeverage;
import com.mineto.adapter.SearchBeverageListAdapter;
import com.mineto.model.FilterBean;
import com.mineto.model.FilterDataBean;
import com.mineto.model.UserLoginDetails;
import com.mineto.new_bevmodel.NewBeverage;
import com.mineto.utils.Constant;
import com.mineto.utils.FilterDialogHelper;
import com.mineto.utils.SmoothCollapseRecyclerListener;
import com.mineto.utils.SortDialogHelper;
import com.mineto.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.paperdb.Paper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the row click listener handed to the adapter, and as the callback for the filter
 * and sort dialogs.
 */
public class GenericFragment extends BaseFragment implements View.OnClickListener, FilterDialogHelper.OnFilterClick, SortDialogHelper.OnSortClick {
    /**
     * filter, filtertype and mSort are empty when unused; an empty value is left out of the
     * request body.
     */
    private String filter = "";
    private String filtertype = "";
    private String mSort = "";
    private View mRoot;
    private String mQuery;
    /**
     * Page size: scrolling fetches again only when the last received page held exactly this many
     * items.
     */
    private int mLimit = 15;
    private SearchBeverageListAdapter adapter;
    private Constant.BEV type;
    private RecyclerView mList;
    private ImageLoader mLoader;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<NewBeverage> mData = new ArrayList<NewBeverage>();
    /**
     * True when a scroll may start a new page request; cleared just before loadMore and set again
     * when that request ends, fails or cannot be sent.
     */
    private boolean loading = true;
    /**
     * Number of items in the group of the last parsed page.
     */
    private int mLastFetchSize = 0;
    TextView pageTitle;
    private View loadMoreProg;
    private boolean genericSearch;
    private boolean mSelling;
    private String mWineType;
    private FilterDataBean mFilterDataBean;
    private FilterDialogHelper filterDialogHelper;
    private SortDialogHelper sortDialogHelper;
    private static String TAG = "BEVREQUEST";
    ImageView sortby, reset, imgfilter;
    SearchBeverage beverage;
    /**
     * The group matching the "type" argument; it holds every shown item, and later pages are
     * appended to its list.
     */
    Datum beverage_filter;
    UserLoginDetails userLoginDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );
        Bundle args = getArguments();
        // Keeps this fragment instance across configuration changes, so the loaded list and the
        // filter and sort state survive.
        setRetainInstance(true);
        mQuery = args.getString("q");
        genericSearch = args.getBoolean("generic", false);
        mSelling = args.getBoolean ( "selling",false );
        mWineType=args.getString ( "wine_type" );
        loading = true;
        // A filter is preset only when the arguments carry "filter_key"; otherwise no filter key
        // is sent.
        if(args.getString("filter_key")!=null) {
            filtertype = args.getString("filter_key");
            filter = args.getString("filter_value");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_winelist, null);
        initViews();
        try {
            // Mode 0 shows the full progress view and rebuilds the list from the first page.
            createBuyBevRequest(0);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The same "type" argument also selects which response group is listed.
        pageTitle.setText(getArguments().getString("type"));
        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the filter dialog only when a helper exists; otherwise the tap does
                // nothing.
                if (filterDialogHelper != null)
                    filterDialogHelper.getDialog().show();
            }
        });
        // Reset clears the filter value and both dialog helpers, then reloads the first page.
        // The filter icon does nothing until a helper is set again; the sort icon makes its own.
        reset.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter = "";
                filterDialogHelper = null;
                sortDialogHelper = null;
                try {
                    createBuyBevRequest(0);
                } catch(UnsupportedEncodingException e) {}
            }
        } );
        sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sort helper is created on first use, and again after reset has cleared it,
                // with this fragment as its callback.
                if (sortDialogHelper == null)
                    sortDialogHelper = new SortDialogHelper(getActivity(), GenericFragment.this);
                sortDialogHelper.getDialog(getActivity()).show();
            }
        });
        return mRoot;
    }

    /**
     * mode 0 loads the first page and replaces the list; mode 1 fetches the next page and appends
     * it. Without network, nothing is sent and only an alert (plus the error view if empty) is
     * shown.
     */
    private void createBuyBevRequest(final int mode) throws UnsupportedEncodingException {
        // Login details are read again for each request, so the JWT header uses the latest stored
        // token.
        userLoginDetails = Paper.book().read("userLoginDetails");
        if (Utils.isNetworkAvailable(getActivity())) {
            // The first page uses the full progress view; a later page shows only the small bar
            // below the list.
            if (mode == 0) showProgress();
            else loadMoreProg.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name",mQuery);
                // A later page skips the items of the list; the filter goes under its own key.
                if (mode == 1) jsonObject.put("skip", beverage_filter.getData().size());
                // For example, after choosing a price filter the body gets "price_range" mapped to
                // the chosen title.
                if (filtertype.length() > 0) jsonObject.put(filtertype, filter);
                if (mSort.length() > 0) jsonObject.put("sort_by", mSort);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.v("response", jsonObject.toString());
            // The URL joins two string resources; the JWT goes in a header, with fixed coordinates
            // of 0.0.
            AndroidNetworking.post(getString(R.string.url_api_bev)+getString(R.string.searchByName))
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("X-HIP-KEY",userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT","0.0")
                    .addHeaders("X-HIP-LNG","0.0")
                    .setTag("winesearch")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("response", response.toString());
                            try {
                                // A failed response ends the request as onDone would: progress
                                // hidden and paging re-armed.
                                if (!isSuccess(response)) {
                                    hideProgress();
                                    loading = true;
                                    alertServerError();
                                    // The error view is shown only when no items are listed yet;
                                    // otherwise the existing list stays.
                                    if(beverage_filter == null || beverage_filter.getData().size() == 0) showError(Constant.ERROR.SERVER_ERROR, null);
                                    loadMoreProg.setVisibility(View.GONE);
                                    return;
                                }
                                // parse() fills the fields below from the response, and onDone()
                                // uses them to update the list or show an error.
                                parseInBackground(new ParseDone() {
                                    SearchBeverage nextBeverage;
                                    Datum nextGroup;

                                    // Set when parsing throws, so onDone reports an error instead
                                    // of showing a list.
                                    boolean error = false;

                                    @Override
                                    public void parse() {
                                        try {
                                            ObjectMapper mapper = new ObjectMapper();
                                            // Only a first-page load replaces beverage; a later
                                            // page is read into nextBeverage, whose group of the
                                            // requested type is appended.
                                            if (mode == 0) {
                                                beverage = mapper.readValue(response.toString(), SearchBeverage.class);
                                                // keep the group whose sub type matches the requested type
                                                for (int i = 0; i < beverage.getData().size(); i++) {
                                                    if (beverage.getData().get(i).getId().getSubType().equalsIgnoreCase(getArguments().getString("type"))) {
                                                        // The group is mapped again from the raw JSON array
                                                        // element at the same index. If several groups
                                                        // match, the last one wins; if none match,
                                                        // beverage_filter keeps its earlier value.
                                                        beverage_filter = mapper.readValue(response.getJSONArray("data").get(i).toString(), Datum.class);
                                                    }
                                                }
                                            } else {
                                                nextBeverage = mapper.readValue(response.toString(), SearchBeverage.class);
                                                for (Datum group : nextBeverage.getData())
                                                    if (group.getId().getSubType().equalsIgnoreCase(getArguments().getString("type")))
                                                        nextGroup = group;
                                            }
                                            // The page size comes from the listed group. It decides
                                            // whether scrolling may fetch again: only a size equal
                                            // to mLimit (15) allows it.
                                            if (mode == 0 && beverage != null)
                                                mLastFetchSize = beverage_filter.getData().size();
                                            else if (mode == 1 && nextBeverage != null)
                                                mLastFetchSize = nextGroup.getData().size();
                                        } catch (Exception e) {
                                            error = true;
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onDone() {
                                        // A first-page load rebuilds the adapter from
                                        // beverage_filter. A later page passes its group, whose
                                        // items displayBeverages appends.
                                        if (!error && beverage != null) {
                                            hideError_();
                                            if (mode == 0) {
                                                displayBeverages(null);
                                            } else {
                                                displayBeverages(nextGroup);
                                            }
                                        } else {
                                            //show error or hide loading if some data exists & alert toast
                                            if (beverage == null) {
                                                beverage = new SearchBeverage();
                                            }
                                            alertServerError();
                                            if (beverage_filter == null || beverage_filter.getData().size() == 0) // there is no data exists to show
                                                showError(Constant.ERROR.SERVER_ERROR, null);
                                        }
                                        // Every path through onDone hides both progress indicators
                                        // and lets scrolling request again.
                                        hideProgress();
                                        loading = true;
                                        loadMoreProg.setVisibility(View.GONE);
                                    }
                                });
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // A network or HTTP failure ends the request like the other error
                            // paths.
                            Log.v("response error", error.toString());
                            hideProgress();
                            loading = true;
                            loadMoreProg.setVisibility(View.GONE);
                            // The base class handles the error itself before the empty-list check
                            // below.
                            onErrorResponse(error);
                            // Paging is re-armed for a later scroll. The error view replaces the
                            // list only when no items were ever loaded.
                            if (beverage_filter == null || beverage_filter.getData().size() == 0) // there is no data exists to show
                                showError(Constant.ERROR.SERVER_ERROR, null);
                        }
                    });
        } else {
            // No request is sent while offline; the user only gets the network alert.
            alertNetwork();
            if (mData == null || mData.size() == 0) // there is no data exists to show
                showError(Constant.ERROR.NONET, null);
        }
    }

    /**
     * Binds the views and registers the progress, error and list views with the base class. The
     * scroll listener that drives paging is attached after the first layout pass.
     */
    private void initViews() {
        pageTitle = (TextView) mRoot.findViewById(R.id.title);
        sortby = (ImageView) mRoot.findViewById(R.id.sortby);
        reset = (ImageView) mRoot.findViewById(R.id.reset);
        imgfilter = (ImageView) mRoot.findViewById(R.id.filter);
        setProgress(mRoot.findViewById(R.id.progview));
        // The error view's background is made transparent.
        View errorView = mRoot.findViewById(R.id.partError); setError(errorView); errorView.setBackgroundColor(Color.TRANSPARENT);
        mList = (RecyclerView) mRoot.findViewById(R.id.list);
        setMainView(mList);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(mLayoutManager);
        mList.setHasFixedSize(true);

        loadMoreProg = mRoot.findViewById(R.id.progbar);
        // Runs once: the listener removes itself after installing the scroll handler, which also
        // collapses the header as the list scrolls.
        mList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mList.setOnScrollListener(new SmoothCollapseRecyclerListener(getHeader(), 100, new SmoothCollapseRecyclerListener.IExtra() {
                    int visibleItemCount, totalItemCount , pastVisiblesItems;
                    @Override
                    public void onScrollExtra(RecyclerView recyclerView, int dx, int dy) {
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                        // Worked example: 5 rows visible, first visible position 10, 15 items in
                        // total; 15 >= 15 and the last page held 15, so loading is cleared and the
                        // next page is requested. While the request runs, further scrolls do
                        // nothing.
                        if (loading && visibleItemCount + pastVisiblesItems >= totalItemCount && mLastFetchSize == mLimit){
                            loading = false;
                            loadMore();
                        }
                    }
                }));
                // Before Jelly Bean the listener removal method has a different name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Requests the next page when online; offline it only re-arms loading so a later scroll can
     * try again.
     */
    private void loadMore() {
        if (Utils.isNetworkAvailable(getActivity())) {
            try {
                createBuyBevRequest(1);
            } catch(UnsupportedEncodingException e) {}
        } else {
            loading = true;
        }
    }


    /**
     * The adapter is rebuilt only when ext is null; otherwise ext's items are appended to the
     * list. The blank view is as tall as the header at this moment and acts as a spacer, so the
     * first row is not hidden under the header.
     */
    private void displayBeverages(Datum ext) {
        if(ext == null) {
            View view = new View(getActivity());
            // The spacer height is read from the header when the adapter is built.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeader().getHeight()));
            adapter = new SearchBeverageListAdapter(beverage_filter, getActivity(), this, mLoader, view);
            mList.setAdapter(adapter);
        } else {
            beverage_filter.getData().addAll(ext.getData());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A row tap opens the detail page for the beverage stored in the row's tag, passing the list
     * type as both title and bevtype.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.itembev :
                Datum_ bb = (Datum_) view.getTag();
                FinalBeveragePage finalBeveragePage = new FinalBeveragePage();
                Bundle b = new Bundle();
                b.putString("bevid", bb.getId());
                b.putString("title", getArguments().getString("type"));
                b.putString("bevtype", getArguments().getString("type"));
                finalBeveragePage.setArguments(b);
                // The detail page replaces this one in the content container and is added to the
                // back stack, so Back returns to the list.
                getFragmentManager().beginTransaction().replace(R.id.content, finalBeveragePage, "finalBevPage").addToBackStack("").commit();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnFilterClick(FilterBean filterBean) {
        // The dialog is dismissed before the new filter request starts.
        filterDialogHelper.getDialog().dismiss();
        try {
            filter = filterBean.getTitle();
            // A "price" key becomes "price_range"; any other key is lowercased, so "Country" would
            // be sent as "country".
            filtertype = filterBean.getFilterKey().equalsIgnoreCase("price")?"price_range": filterBean.getFilterKey().toLowerCase();
            if(mData!= null)mData.clear();
            createBuyBevRequest(0);
        } catch (UnsupportedEncodingException e) {}
    }

    @Override
    public void OnSortClick(SortDialogHelper.SORT type) {
        sortDialogHelper.getDialog(getActivity()).dismiss();
        switch (type) {
            case NAME_ASC:
                mSort = "name-asc";
                break;
            case NAME_DSC:
                mSort = "name-desc";
                break;
            case PRICE_LOC_ASC:
                mSort = "price-asc";
                break;
            case PRICE_LOC_DSC:
                mSort = "price-desc";
                break;
            case NONE:
                mSort = "";
                filter = "";
                filtertype = "";
                break;
            default:
                filter = "";
                mSort = "";
                filtertype = "";
        }
        try {

            if(mData!= null)mData.clear();
            createBuyBevRequest(0);
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public void onFragSelect() {
        super.onFragSelect();
        if(isAlive()) {
        }
    }

    @Override
    public void onFragDeselect() {
        super.onFragDeselect();
    }
}
