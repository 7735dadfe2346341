/*
 * Shows a paged list of beers for the tag saved in Paper under "tagName". Each page is fetched by
 * a JSON POST that carries the tag, skip, limit, filter and sort, with the user's JWT and location
 * sent as headers. Mode 0 replaces the stored first page and rebuilds the adapter, while mode 1
 * parses into a separate object and appends it. Scrolling to the end asks for the next page only
 * while the loading flag is set and the last page came back full. The filter and sort dialogs
 * report back through callbacks that store the choice and fetch page 0 again.
 */
package com.mineto.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.mineto.adapter.BeverageListAdapter;
import com.mineto.model.BeverageBean;
import com.mineto.model.FilterBean;
import com.mineto.model.FilterDataBean;
import com.mineto.model.UserLoginDetails;
import com.mineto.new_bevmodel.Datum;
import com.mineto.new_bevmodel.Datum_;
import com.mineto.new_bevmodel.NewBeverage;
import com.mineto.utils.Constant;
import com.mineto.utils.FilterDialogHelper;
import com.mineto.utils.GenericParser;
import com.mineto.utils.SmoothCollapseRecyclerListener;
import com.mineto.utils.SortDialogHelper;
import com.mineto.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.delight.android.location.SimpleLocation;

import io.paperdb.Paper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row taps reach onClick through the adapter, which is given this fragment. The filter and sort
 * dialogs call back through the two helper interfaces.
 */
public class TagListBeverages extends BaseFragment implements View.OnClickListener,
        FilterDialogHelper.OnFilterClick, SortDialogHelper.OnSortClick {

    private static final String TAG = "ProceduralBeverages";

    TextView Head_title;
    ImageView sortby;
    ImageView reset;
    ImageView imgfilter;
    NewBeverage beverage;
    private String mSecTag;
    private FilterDialogHelper filterDialogHelper;
    private SortDialogHelper sortDialogHelper;
    private FilterDataBean mFilterDataBean;
    private RecyclerView mList;
    private TextView tvTitle;
    private MenuItem miFilter, miSort, miReset;
    private Constant.BEV type;
    private ImageLoader mLoader;
    private BeverageListAdapter adapter;
    private View mHeaderView, loadMoreProg;
    private String title;
    private boolean isHadIt, isBookMark, isReviewed;
    /**
     * Page size, sent as "limit". A next page is asked for only when the last fetch returned
     * exactly this many, so a short page ends paging.
     */
    private final int mLimit = 10;
    /**
     * Starts at 0, so no scroll load can start before a first page has been parsed.
     */
    private int mLastFetchSize = 0;
    /**
     * True means a next page may be requested. loadMore's caller clears it before fetching, and
     * every finishing path sets it back: onDone, the rejected-response branch, onError, and
     * loadMore when offline.
     */
    private boolean loading = true;

    /**
     * An empty filter means none, and no filter key is put in the request body. The sort, by
     * contrast, is always sent, even when empty.
     */
    private String filter = "";
    private String sort = "";
    private String filtertype = "";
    UserLoginDetails userLoginDetails;

    CardView nodataId;

    ArrayList<BeverageBean> mData = new ArrayList<>();
    SimpleLocation location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paper must be initialised before the Paper.book() reads here and in
        // createBeveragesRequest.
        Paper.init(getActivity());
        View view = inflater.inflate(R.layout.tag_list_beverages, container, false);
        title = "Beer";
        type = Constant.BEV.BEER;

        initViews(view);

        // The tag name, or "" if none is stored, is shown padded with four spaces on each side.
        Head_title.setText("    " + Paper.book().read("tagName", "") + "    ");

        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter dialog needs mFilterDataBean, which only a successful first page
                // sets, so until then the tap does nothing. Once built, the helper is reused and
                // keeps its state until reset drops it.
                if (filterDialogHelper == null && mFilterDataBean != null) {
                    filterDialogHelper = new FilterDialogHelper(getActivity(), mFilterDataBean, TagListBeverages.this, type);
                }
                if (filterDialogHelper != null) {
                    filterDialogHelper.getDialog().show();
                }
            }
        });

        // Clears filter and sort and drops both helpers, so the next tap on filter or sort opens a
        // fresh dialog with nothing chosen. The first page is then fetched again.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter = "";
                sort = "";

                reset.setVisibility(View.GONE);
                filterDialogHelper = null;
                sortDialogHelper = null;
                createBeveragesRequest(0);
            }
        });

        sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Built on first use and then reused for later taps.
                if (sortDialogHelper == null) {
                    sortDialogHelper = new SortDialogHelper(getActivity(), TagListBeverages.this);
                }
                sortDialogHelper.getDialog(getActivity()).show();
            }
        });

        return view;
    }


    /**
     * Binds the header controls and the list, starts the first-page request, and defers wiring the
     * scroll listener until the header has been laid out.
     */
    private void initViews(View view) {

        Head_title = (TextView) view.findViewById(R.id.title);
        sortby = (ImageView) view.findViewById(R.id.sortby);
        reset = (ImageView) view.findViewById(R.id.reset);
        imgfilter = (ImageView) view.findViewById(R.id.filter);

        mList = (RecyclerView) view.findViewById(R.id.list);
        nodataId = (CardView) view.findViewById(R.id.nodataId);
        setMainView(mList);
        setProgress((View) view.findViewById(R.id.progview));
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(mLayoutManager);
        // Items are appended without resizing the RecyclerView itself, so the fixed-size hint can
        // be given.
        mList.setHasFixedSize(true);
        loadMoreProg = view.findViewById(R.id.loadmoreprog);
        createBeveragesRequest(0);
        mHeaderView = view.findViewById(R.id.header);
        // Runs on the header's first layout and then removes itself, so the scroll listener is
        // attached only once. SmoothCollapseRecyclerListener receives the header and the value
        // 100, and calls onScrollExtra on scroll.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mList.setOnScrollListener(new SmoothCollapseRecyclerListener(mHeaderView, 100,
                        new SmoothCollapseRecyclerListener.IExtra() {
                            int visibleItemCount;
                            int totalItemCount;
                            int pastVisiblesItems;

                            @Override
                            public void onScrollExtra(RecyclerView recyclerView, int dx, int dy) {
                                // For example, with 10 items, the first visible at position 4 and
                                // 6 on screen, 4 + 6 = 10 >= 10. If the last fetch also held 10,
                                // the next page is requested.
                                visibleItemCount = mLayoutManager.getChildCount();
                                totalItemCount = mLayoutManager.getItemCount();
                                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                                // Load the next page only when the last one came back full
                                if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount
                                        && mLastFetchSize == mLimit) {
                                    loading = false;
                                    loadMore();
                                }
                            }
                        }));

                // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN). Older devices use
                // the deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * When offline, loading is set back to true without any message, so a later scroll can try
     * again.
     */
    private void loadMore() {
        if (Utils.isNetworkAvailable(getActivity())) {
            createBeveragesRequest(1);
        } else {
            loading = true;
        }
    }


    /**
     * Mode 0 fetches a first page under the full-screen progress view and replaces beverage and
     * the adapter. Mode 1 fetches a next page under the footer spinner and appends it.
     */
    private void createBeveragesRequest(final int mode) {

        // Read on every request. Its JWT is sent in the X-HIP-KEY header.
        userLoginDetails = Paper.book().read("userLoginDetails");

        // A new SimpleLocation is made each time, and its latitude and longitude become header
        // values as strings.
        location = new SimpleLocation(getActivity());

        if (Utils.isNetworkAvailable(getActivity())) {
            if (mode == 0)
                showProgress();
            else
                loadMoreProg.setVisibility(View.VISIBLE);


            // The body always holds type "beer", tags, limit and sort_by. It adds skip on a next
            // page and the filter under its key when one is set.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "beer");
                jsonObject.put("tags", Paper.book().read("tagName", ""));
                // A next page skips the item count of the first data group in beverage. A first
                // page sends no skip, nor does an empty group. If that group is missing, the call
                // throws and the catch sends skip 0.
                try
                {
                    if (mode == 1 && beverage.getData().get(0).getData().size() > 0) {
                        jsonObject.put("skip", beverage.getData().get(0).getData().size());
                    }
                }
                catch (Exception e)
                {
                    jsonObject.put("skip", 0);
                }
                jsonObject.put("limit", mLimit);
                // The chosen filter travels under its key (e.g. "country"), the sort as sort_by.
                if (!filter.isEmpty())
                    jsonObject.put(filtertype, filter);
                jsonObject.put("sort_by", sort);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.v("response", jsonObject.toString());
            // The endpoint is two string resources joined together. The request is tagged
            // "winesearch" and sent at high priority.
            AndroidNetworking.post(getString(R.string.url_api_bev) + getString(R.string.ByTags))
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT", "" + location.getLatitude())
                    .addHeaders("X-HIP-LNG", "" + location.getLongitude())
                    .setTag("winesearch")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            Log.v("response", response.toString());
                            try {
                                // A first page that passes isSuccess also refreshes the filter
                                // choices before the rows are mapped.
                                if (isSuccess(response)) {
                                    // A first page brings the values the filter dialog offers.
                                    if (mode == 0)
                                        mFilterDataBean = GenericParser.parseFilters(response, type);
                                    // parse() maps the JSON with Jackson and sets nextBeverage,
                                    // error and mLastFetchSize. onDone() then updates the views
                                    // from those results.
                                    parseInBackground(new ParseDone() {
                                        NewBeverage nextBeverage;
                                        boolean error = false;

                                        @Override
                                        public void parse() {

                                            try {
                                                ObjectMapper mapper = new ObjectMapper();

                                                if (mode == 0)
                                                {
                                                    // A mapping failure in mode 0 is caught right here,
                                                    // so error stays false and beverage keeps whatever
                                                    // it held before.
                                                    try {

                                                        beverage = mapper.readValue(response.toString(), NewBeverage.class);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                else {
                                                    // A mapping failure in mode 1 reaches the outer
                                                    // catch and sets error.
                                                    nextBeverage = mapper.readValue(response.toString(), NewBeverage.class);
                                                }


                                                // The page size comes from the first data group. For
                                                // example, 7 items with mLimit 10 means 7 != 10, so
                                                // scrolling stops loading more until a new first
                                                // page arrives. An empty group list makes get(0)
                                                // throw, which sets error.
                                                if (mode == 0 && beverage != null) {
                                                    mLastFetchSize = beverage.getData().get(0).getData().size();
                                                } else if (mode == 1 && nextBeverage != null) {
                                                    mLastFetchSize = nextBeverage.getData().get(0).getData().size();
                                                }
                                            } catch (Exception e) {
                                                error = true;
                                            }


                                        }

                                        @Override
                                        public void onDone() {

                                            // On success, mode 0 builds a new adapter from
                                            // beverage and mode 1 appends nextBeverage to the
                                            // existing one.
                                            if (error == false && beverage != null) {
                                                hideError_();
                                                if (mode == 0) {
                                                    displayBeverages(null);
                                                } else {
                                                    displayBeverages(nextBeverage);
                                                }
                                            } else {
                                                // beverage is given an empty object so that noRows
                                                // and later reads get an object rather than null.
                                                if (beverage == null) {
                                                    beverage = new NewBeverage();
                                                }

                                                hideProgress();
                                                // A failed next page keeps the rows already shown.
                                                if (mode == 0) {
                                                    mList.setVisibility(View.GONE);
                                                    nodataId.setVisibility(View.VISIBLE);
                                                }
                                                if (noRows(beverage))
                                                    showError(Constant.ERROR.SERVER_ERROR, null);
                                            }
                                            // Runs on both branches: it hides both progress views
                                            // and re-enables paging, so a failed page can be
                                            // retried by scrolling.
                                            hideProgress();
                                            loading = true;
                                            loadMoreProg.setVisibility(View.GONE);


                                        }
                                    });
                                } else {

                                    // The server answered but isSuccess rejected the response. The
                                    // same cleanup runs plus an alert, and the error screen
                                    // appears only when no rows are shown.
                                    hideProgress();
                                    loading = true;
                                    alertServerError();

                                    if (noRows(beverage))
                                        showError(Constant.ERROR.SERVER_ERROR, null);
                                    loadMoreProg.setVisibility(View.GONE);

                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onError(ANError error) {
                            Log.v("response error", error.toString());
                            hideProgress();
                            loading = true;
                            loadMoreProg.setVisibility(View.GONE);
                            onErrorResponse(error);

                            if (noRows(beverage))
                                showError(Constant.ERROR.SERVER_ERROR, null);

                        }
                    });
        } else {
            // When offline, the alert always shows, but the no-network screen appears only when
            // there are no rows. A mode 1 call normally never gets here, because loadMore checks
            // the network first.
            alertNetwork();
            if (noRows(beverage))
                showError(Constant.ERROR.NONET, null);
        }
    }



    /**
     * A null argument means a fresh list. Otherwise the given page is appended.
     */
    private void displayBeverages(NewBeverage ext) {
        if (ext == null) {
            // A blank View as tall as the header is passed to the adapter. Its height is read at
            // this moment, so it is 0 if the header has not been laid out yet.
            View view = new View(getActivity());
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getHeader().getHeight())
            );
            adapter = new BeverageListAdapter(beverage, getActivity(), TagListBeverages.this, mLoader, view);
            mList.setAdapter(adapter);
        } else {
            // The adapter is always set here, because a next page needs mLastFetchSize == mLimit,
            // which only a parsed first page sets before its onDone builds the adapter.
            adapter.addAll(ext);
        }
    }


    @Override

    public void onClick(View v) {
        // The tapped row carries its Datum_ as the view tag. Its id and the title "Beer" are
        // passed to FinalBeveragePage, which replaces the R.id.content container without a
        // back-stack entry.
        switch (v.getId()) {
            case R.id.itembev:
                Datum_ bb = (Datum_) v.getTag();
                Log.v("bevid_skp", bb.getId());

                FinalBeveragePage finalBeveragePage = new FinalBeveragePage();
                Bundle bundle = new Bundle();
                bundle.putString("bevid", bb.getId());
                bundle.putString("title", title);
                finalBeveragePage.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.content, finalBeveragePage, "finalBevPage").commit();


                break;
        }
    }


    @Override
    public void OnFilterClick(FilterBean filterBean) {

        // The helper is non-null here because this callback comes from its own dialog.
        filterDialogHelper.getDialog().dismiss();
        filter = filterBean.getTitle();

        // The filter key is sent lowercased, except that "price" in any case becomes
        // "price_range". For example, "Price" gives "price_range".
        filtertype = filterBean.getFilterKey().equalsIgnoreCase("price") ? "price_range" : filterBean.getFilterKey().toLowerCase();

        // The reset button shows only after a filter is chosen. Reset hides it again.
        reset.setVisibility(View.VISIBLE);
        if (mData != null)
            mData.clear();
        createBeveragesRequest(0);
    }

    @Override
    public void OnSortClick(SortDialogHelper.SORT type) {
        // Each sort choice maps to the sort_by string the server receives. Any other value clears
        // both sort and filter, but leaves filtertype and the filter dialog's state as they are.
        switch (type) {
            case NAME_ASC:
                sort = "name-asc";
                break;

            case NAME_DSC:
                sort = "name-desc";
                break;

            case PRICE_LOC_ASC:
                sort = "price-asc";
                break;

            case PRICE_LOC_DSC:
                sort = "price-desc";
                break;

            default:
                filter = "";
                sort = "";
                break;
        }

        if (mData != null)
            mData.clear();
        createBeveragesRequest(0);

        // The dialog is dismissed after the new first page has been requested.
        sortDialogHelper.getDialog(getActivity()).dismiss();
    }
}
