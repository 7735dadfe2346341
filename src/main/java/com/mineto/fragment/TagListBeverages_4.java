/*
 * Shows a paged list of rosé wines for the tag name stored in Paper under "tagName", fetched by
 * JSON POST to a tags endpoint. createBeveragesRequest is the single fetch path: mode 0 loads a
 * first page with the full progress view and a new adapter, and mode 1 appends a next page when
 * the scroll listener reaches the end of the list. Each response goes to parseInBackground, whose
 * parse step maps it with Jackson into NewBeverage and whose onDone step updates the views. The
 * filter and sort dialogs set the filter, filtertype and sort strings and restart from mode 0, and
 * reset clears them. The shared fields beverage, loading and mLastFetchSize decide the skip value
 * and whether another page may be requested.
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

public class TagListBeverages_4 extends BaseFragment implements View.OnClickListener, FilterDialogHelper.OnFilterClick, SortDialogHelper.OnSortClick {
    private static final String TAG = "ProceduralBeverages";
    /**
     * Parsed first page, replaced on each mode 0 response; the item count of its first data group
     * becomes the skip of every next-page request, and it is set to an empty NewBeverage after a
     * failure so noRows gets an object.
     */
    NewBeverage beverage;

    /**
     * Page size sent as "limit"; a next page is asked for only when the latest page returned
     * exactly this many items, so a short page ends paging.
     */
    private final int mLimit = 10;
    /**
     * Item count of the first data group of the latest parsed page; it starts at 0, so no next
     * page is requested before a first page has parsed.
     */
    private int mLastFetchSize = 0;
    private ImageLoader mLoader;
    private RecyclerView mList;
    /**
     * True while a next-page request may start; the scroll listener clears it before loadMore, and
     * each response, error or offline path sets it back, so further scroll events start no second
     * next-page request meanwhile.
     */
    private boolean loading = true;
    private View loadMoreProg;

    private BeverageListAdapter adapter;
    /**
     * filter is the chosen value, filtertype the request key it is sent under, and sort the
     * sort_by value; an empty string means none is chosen.
     */
    private String filter = "", sort = "", filtertype = "";

    private Constant.BEV type;
    private MenuItem miSort;
    private MenuItem miFilter;
    private MenuItem miReset;
    private boolean isHadIt;
    private boolean isBookMark;
    private boolean isReviewed;
    private String title, mSecTag;
    ArrayList<BeverageBean> mData = new ArrayList<BeverageBean>();
    private SortDialogHelper sortDialogHelper;
    private TextView tvTitle;
    /**
     * Filter values from the latest successful first page; null until one arrives.
     */
    private FilterDataBean mFilterDataBean;
    private FilterDialogHelper filterDialogHelper;
    private View mHeaderView;
    SimpleLocation location;
    UserLoginDetails userLoginDetails;
    ImageView sortby, reset, imgfilter;
    TextView Head_title;
    CardView nodataId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paper must be ready before initViews reads "tagName" and createBeveragesRequest reads
        // "userLoginDetails".
        Paper.init(getActivity());
        View view = inflater.inflate(R.layout.tag_list_beverages, container, false);

        // Fixed title, passed on to the detail page; type is used by parseFilters and the filter
        // dialog.
        title = "Rosé Wine";
        type = Constant.BEV.WINE;
        if (title == null) {
            if (type == Constant.BEV.BEER)
                title = "Beers";
            else if (type == Constant.BEV.WHISKY)
                title = "Whiskies";
            else
                title = Utils.getBevSpecKey(type) + "s";
        }
        // Binds the views and also starts the first page request, so Head_title is only set after
        // it.
        initViews(view);
        // The stored tag name, padded with four spaces on each side, or an empty name if none is
        // stored.
        Head_title.setText("    " + Paper.book().read("tagName", "") + "    ");
        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper is built lazily from the first page's filter values and kept, with
                // those values, until reset sets it back to null.
                if (filterDialogHelper == null && mFilterDataBean != null)
                    filterDialogHelper = new FilterDialogHelper(getActivity(), mFilterDataBean, TagListBeverages_4.this, type);
                // The click does nothing while no first page has brought the filter values.
                if (filterDialogHelper != null)
                    filterDialogHelper.getDialog().show();
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the filter and sort, hides its own icon, drops both dialog helpers
                // so they are rebuilt next time, and reloads the first page.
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
                // Built on first use and kept until reset.
                if (sortDialogHelper == null)
                    sortDialogHelper = new SortDialogHelper(getActivity(), TagListBeverages_4.this);
                sortDialogHelper.getDialog(getActivity()).show();
            }
        });

        return view;
    }

    private void initViews(View view) {
        Head_title = (TextView) view.findViewById(R.id.title);
        sortby = (ImageView) view.findViewById(R.id.sortby);
        reset = (ImageView) view.findViewById(R.id.reset);
        imgfilter = (ImageView) view.findViewById(R.id.filter);
        mList = (RecyclerView) view.findViewById(R.id.list);
        nodataId = (CardView) view.findViewById(R.id.nodataId);
        setMainView(mList);
        setProgress(view.findViewById(R.id.progview));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(mLayoutManager);
        mList.setHasFixedSize(true);
        loadMoreProg = view.findViewById(R.id.loadmoreprog);
        // The first page is requested before the scroll listener exists; the listener is attached
        // only after the header's first layout.
        createBeveragesRequest(0);

        mHeaderView = view.findViewById(R.id.header);
        // Waiting for a global layout gives SmoothCollapseRecyclerListener a measured header; the
        // listener removes itself after its first call so the scroll listener is set only once.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mList.setOnScrollListener(new SmoothCollapseRecyclerListener(mHeaderView, 100, new SmoothCollapseRecyclerListener.IExtra() {
                    int visibleItemCount;
                    int totalItemCount;
                    int pastVisiblesItems;

                    @Override
                    public void onScrollExtra(RecyclerView recyclerView, int dx, int dy) {
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                        // load the next page once the end is reached and the last page was full
                        if (loading) {
                            // Example: 10 items, first visible position 6 and 4 visible gives 4 +
                            // 6 = 10 >= 10, and with mLastFetchSize 10 equal to mLimit a next page
                            // loads; a page of 7 would stop paging.
                            if (visibleItemCount + pastVisiblesItems >= totalItemCount && mLastFetchSize == mLimit) {
                                loading = false;
                                loadMore();
                            }
                        }

                    }
                }));
                // removeOnGlobalLayoutListener exists from Jelly Bean on; older releases only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Offline, no request is made and loading is set back to true, so a later scroll can try
     * again.
     */
    private void loadMore() {
        if (Utils.isNetworkAvailable(getActivity())) {
            createBeveragesRequest(1);

        } else
            loading = true;
    }

    /**
     * Mode 0 fetches a first page behind the full progress view; mode 1 fetches the next page
     * behind the small load-more spinner. Login details and a new SimpleLocation are read on each
     * call, for the JWT and coordinate headers. Offline, it alerts and shows the no-network error
     * if no rows are shown.
     */
    private void createBeveragesRequest(final int mode) {
        userLoginDetails = Paper.book().read("userLoginDetails");
        location = new SimpleLocation(getActivity());
        if (Utils.isNetworkAvailable(getActivity())) {
            if (mode == 0)
                showProgress();
            else {
                loadMoreProg.setVisibility(View.VISIBLE);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                // The type is fixed and the tags value is the stored tag name.
                jsonObject.put("type", "Rosé Wine");
                jsonObject.put("tags", Paper.book().read("tagName", ""));
                // A next page (mode 1) skips the item count of the first data group in beverage,
                // e.g. 10 shown items gives skip 10. A first page sends no skip. If that group is
                // missing, the exception sends skip 0.
                try {
                    if (mode == 1 && beverage.getData().get(0).getData().size() > 0)
                        jsonObject.put("skip", beverage.getData().get(0).getData().size());
                } catch (Exception e) {
                    jsonObject.put("skip", 0);
                }

                jsonObject.put("limit", mLimit);
                // The chosen filter travels under its key (e.g. "country"), the sort as sort_by.
                if (!filter.isEmpty())
                    jsonObject.put(filtertype, filter);
                // sort_by is always sent, empty when no sort is chosen.
                jsonObject.put("sort_by", sort);
            } catch (JSONException e) {
                // The request is still sent with whatever keys were put before the exception.
                e.printStackTrace();
            }
            Log.v("response", jsonObject.toString());

            // URL from two string resources; the JWT and the current latitude and longitude go as
            // headers.
            AndroidNetworking.post(getString(R.string.url_api_bev) + getString(R.string.ByTags))
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT", location.getLatitude() + "")
                    .addHeaders("X-HIP-LNG", location.getLongitude() + "")
                    .setTag("winesearch")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            Log.v("response", response.toString());
                            try {
                                // A response that is not a success hides progress, re-enables
                                // paging, alerts and shows a server error if no rows are shown.
                                if (isSuccess(response)) {
                                    // A first page brings the values the filter dialog offers.
                                    if (mode == 0)
                                        mFilterDataBean = GenericParser.parseFilters(response, type);

                                    parseInBackground(new ParseDone() {

                                        // Holds a parsed next page; error records any exception
                                        // thrown in parse.
                                        public NewBeverage nextBeverage;

                                        boolean error = false;

                                        @Override
                                        public void parse() {
                                            try {
                                                ObjectMapper mapper = new ObjectMapper();
                                                // A mode 0 mapping failure is caught here, so
                                                // beverage keeps its earlier value and parse goes on
                                                // with it.
                                                if (mode == 0) {
                                                    try {
                                                        beverage = mapper.readValue(response.toString(), NewBeverage.class);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else
                                                    nextBeverage = mapper.readValue(response.toString(), NewBeverage.class);
                                                if (mode == 0) {
                                                    // A response with an empty data list makes get(0)
                                                    // throw, which sets error; mLastFetchSize then keeps
                                                    // its earlier value.
                                                    if (beverage != null)
                                                        mLastFetchSize = beverage.getData().get(0).getData().size();
                                                } else if (mode == 1) {
                                                    if (nextBeverage != null)
                                                        mLastFetchSize = nextBeverage.getData().get(0).getData().size();
                                                }

                                            } catch (Exception e) {
                                                error = true;
                                            }
                                        }

                                        @Override
                                        public void onDone() {
                                            // Rows are shown only without a parse error and with a
                                            // non-null beverage; in mode 1 that checks the first
                                            // page, and the next page goes in through
                                            // nextBeverage.
                                            if (!error && beverage != null) {
                                                hideError_();
                                                if (mode == 0) {
                                                    displayBeverages(null);
                                                } else
                                                    displayBeverages(nextBeverage);
                                            } else {
                                                // The empty fallback gives noRows an object to
                                                // check.
                                                if (beverage == null)
                                                    beverage = new NewBeverage();
                                                hideProgress();
                                                // A failed next page keeps the rows already shown.
                                                if (mode == 0) {
                                                    mList.setVisibility(View.GONE);
                                                    nodataId.setVisibility(View.VISIBLE);
                                                }
                                                if (noRows(beverage))
                                                    showError(Constant.ERROR.NODATA, null);

                                            }
                                            // Each outcome hides both progress views and
                                            // re-enables paging.
                                            hideProgress();
                                            loading = true;
                                            loadMoreProg.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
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
                            // Error handling after the views and paging state are reset.
                            onErrorResponse(error);
                            if (noRows(beverage))
                                showError(Constant.ERROR.SERVER_ERROR, null);

                        }
                    });

        } else {
            alertNetwork();
            if (noRows(beverage))
                showError(Constant.ERROR.NONET, null);
        }
    }


    /**
     * A null argument means a first page: a new adapter is built on beverage with a spacer sized
     * to the header's current height. A non-null page is appended to the existing adapter, so it
     * relies on a first page having created one.
     */
    private void displayBeverages(NewBeverage ext) {
        if (ext == null) {
            // spacer view matching the collapsing header's height
            View view = new View(getActivity());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeader().getHeight()));
            adapter = new BeverageListAdapter(beverage, getActivity(), this, mLoader, view);
            mList.setAdapter(adapter);
        } else {
            adapter.addAll(ext);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itembev:
                Datum_ bb = (Datum_) v.getTag();


                    Log.v("bevid_skp", bb.getId());
                    FinalBeveragePage finalBeveragePage = new FinalBeveragePage();
                    Bundle bundle = new Bundle();
                    bundle.putString("bevid", bb.getId());
                    bundle.putString("title", title);
                    finalBeveragePage.setArguments(bundle);

                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content, finalBeveragePage, "finalBevPage")
                            .commit();
                break;
        }
    }

    @Override
    public void OnFilterClick(FilterBean filterBean) {
        // The dialog closes and the filter title becomes the value sent. Its key maps "price", in
        // any case, to "price_range" and lowercases any other, e.g. "Country" becomes "country".
        // Then the first page is reloaded.
        filterDialogHelper.getDialog().dismiss();
        filter = filterBean.getTitle();
        filtertype = filterBean.getFilterKey().equalsIgnoreCase("price") ? "price_range" : filterBean.getFilterKey().toLowerCase();
        reset.setVisibility(View.VISIBLE);
        if (mData != null) {
            mData.clear();
        }
        createBeveragesRequest(0);

    }

    @Override
    public void OnSortClick(SortDialogHelper.SORT type) {
        // Four choices map to sort_by values; any other choice clears both filter and sort, though
        // the reset icon keeps its visibility.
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

        if (mData != null) {
            mData.clear();
        }
        // The first page is requested before the sort dialog is dismissed; the helper exists here
        // because the dialog is only shown through it.
        createBeveragesRequest(0);
        sortDialogHelper.getDialog(getActivity()).dismiss();
    }




}
