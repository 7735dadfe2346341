/*
 * Shows a paged list of beverages for the tag held in Paper storage under "tagName", fetched from
 * the server ten rows at a time with an optional filter and sort. onCreateView wires the header
 * buttons, and initViews starts the first request and attaches a scroll listener that asks for the
 * next page. createBeveragesRequest posts the query, maps the reply with Jackson inside
 * parseInBackground, then displayBeverages builds a new adapter for a first page or appends a
 * later one. The fields loading, mLastFetchSize, beverage, filter and sort are shared by these
 * steps and decide whether and how the next request is made.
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

public class TagListBeverages_2 extends BaseFragment implements View.OnClickListener, FilterDialogHelper.OnFilterClick, SortDialogHelper.OnSortClick {

    private static final String TAG = "ProceduralBeverages";
    SimpleLocation location;
    UserLoginDetails userLoginDetails;
    TextView Head_title;
    ImageView imgfilter;
    CardView nodataId;
    ImageView sortby;
    ImageView reset;
    private String title;
    private Constant.BEV type;
    private View mHeaderView, loadMoreProg;
    private RecyclerView mList;
    private TextView tvTitle;
    private boolean isReviewed, isBookMark, isHadIt;
    private MenuItem miFilter, miSort, miReset;
    private FilterDialogHelper filterDialogHelper;
    private FilterDataBean mFilterDataBean;
    private SortDialogHelper sortDialogHelper;
    /**
     * True when a next page may be requested; the scroll check sets it false as it fires, and
     * every response, error or offline retry sets it back to true.
     */
    private boolean loading = true;
    /**
     * Empty strings mean no filter or sort chosen; filtertype is the JSON key the filter value is
     * sent under and is only read while filter is non-empty.
     */
    private String filter = "", sort = "", filtertype = "";

    /**
     * Page size sent as "limit".
     */
    private final int mLimit = 10;
    /**
     * Rows in the first data group of the last parsed page; only a full page (equal to mLimit)
     * lets scrolling ask for more.
     */
    private int mLastFetchSize = 0;
    ArrayList<BeverageBean> mData = new ArrayList<>();
    private BeverageListAdapter adapter;
    /**
     * The first page's result, kept so a next-page request can count the rows already held for
     * "skip".
     */
    NewBeverage beverage;
    private ImageLoader mLoader;
    private String mSecTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        Paper.init(getActivity());
        View view = inflater.inflate(R.layout.tag_list_beverages, container,
                false);

        title = "Red Wine";


        type = Constant.BEV.WINE;

        if (title == null) {
            if (type == Constant.BEV.BEER) {
                title = "Beers";
            } else if (type == Constant.BEV.WHISKY) {
                title = "Whiskies";
            } else {
                title = Utils.getBevSpecKey(type) + "s";
            }
        }


        initViews(view);

        // The tag name is padded with four spaces on each side; an empty string is shown when no
        // tag is stored.
        Head_title.setText("    " + Paper.book().read("tagName", "") + "    ");

        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter dialog can only be built once a first page has supplied
                // mFilterDataBean, so taps before that do nothing; after that the same helper is
                // reused until reset drops it.
                if (filterDialogHelper == null && mFilterDataBean != null) {
                    filterDialogHelper = new FilterDialogHelper(getActivity(), mFilterDataBean, TagListBeverages_2.this, type);
                }
                if (filterDialogHelper != null) {
                    filterDialogHelper.getDialog().show();
                }
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only filter and sort are cleared; filtertype keeps its old value but is ignored
                // while filter is empty.
                filter = "";
                sort = "";
                reset.setVisibility(View.GONE);
                filterDialogHelper = null;
                sortDialogHelper = null;
                // Dropping both helpers makes the next tap on filter or sort open a fresh dialog
                // with nothing chosen.
                createBeveragesRequest(0);
            }
        });

        sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built on the first tap and kept, so later taps reopen the same helper until
                // reset sets it to null.
                if (sortDialogHelper == null) {
                    sortDialogHelper = new SortDialogHelper(getActivity(), TagListBeverages_2.this);
                }
                sortDialogHelper.getDialog(getActivity()).show();
            }
        });
        return view;
    }

    private void initViews(View view) {
        Head_title = view.findViewById(R.id.title);
        sortby = view.findViewById(R.id.sortby);
        reset = view.findViewById(R.id.reset);
        imgfilter = view.findViewById(R.id.filter);
        mList = view.findViewById(R.id.list);
        nodataId = view.findViewById(R.id.nodataId);
        setMainView(mList);
        setProgress(view.findViewById(R.id.progview));
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(mLayoutManager);
        // Row height changes do not resize the RecyclerView itself, so layout can skip measuring
        // it on adapter updates.
        mList.setHasFixedSize(true);
        loadMoreProg = view.findViewById(R.id.loadmoreprog);

        // The first page is requested before the header has been laid out; the scroll listener
        // below is attached only after layout.
        createBeveragesRequest(0);

        mHeaderView = view.findViewById(R.id.header);
        // Waiting for the header's first layout means the collapse listener is given a header that
        // already has its size.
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
                        // Example: with 10 rows held, first visible position 3 and 7 rows on
                        // screen, 3 + 7 >= 10 and the last fetch was 10, so one load-more starts
                        // and loading turns false to block repeats until a reply arrives. A last
                        // page of 7 rows stops paging.
                        if (loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount && mLastFetchSize == mLimit) {
                            loading = false;
                            loadMore();
                        }
                    }
                }));
                // removeOnGlobalLayoutListener exists from Jelly Bean on; older releases only have
                // the deprecated name. Removing it makes the scroll listener get attached once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });

    }


    /**
     * Offline, no request is sent and loading is re-armed so a later scroll can try again.
     */
    private void loadMore() {
        if (Utils.isNetworkAvailable(getActivity())) {
            createBeveragesRequest(1);
        } else {
            loading = true;
        }
    }


    /**
     * mode 0 loads a first page that replaces the list and shows the full-screen progress; mode 1
     * fetches the next page, shows the bottom spinner and appends.
     */
    private void createBeveragesRequest(final int mode) {

        // Login details and a fresh location are read on every call, because their JWT and
        // coordinates go into the request headers.
        userLoginDetails = Paper.book().read("userLoginDetails");
        location = new SimpleLocation(getActivity());
        if (Utils.isNetworkAvailable(getActivity())) {

            if (mode == 0) {
                showProgress();
            } else {
                loadMoreProg.setVisibility(View.VISIBLE);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                // The request always asks for the "Red Wine" type, together with the stored tag
                // name.
                jsonObject.put("type", "Red Wine");
                jsonObject.put("tags", Paper.book().read("tagName", ""));
                // A next page skips the number of rows already held in the first data group, so
                // after two full pages it is 20. If beverage has no group, the exception path sends
                // 0. A first page, or a held count of 0, leaves skip out entirely.
                try {
                    if (mode == 1 && beverage.getData().get(0).getData().size() > 0) {
                        jsonObject.put("skip", beverage.getData().get(0).getData().size());
                    }
                } catch (Exception e) {
                    jsonObject.put("skip", 0);
                }
                // The scroll check treats a page of exactly mLimit rows as meaning more may follow.
                jsonObject.put("limit", mLimit);
                // The chosen filter travels under its key (e.g. "country"), the sort as sort_by.
                if (!filter.isEmpty()) {
                    jsonObject.put(filtertype, filter);
                }
                // sort_by is always sent, as an empty string when no sort is chosen.
                jsonObject.put("sort_by", sort);
            } catch (JSONException e) {
                // A JSON build error is only logged; the request still goes out with whatever keys
                // were set before it.
                e.printStackTrace();
            }

            Log.v("response", jsonObject.toString());


            // The endpoint is two string resources joined; coordinates are turned into strings by
            // concatenation. The "winesearch" tag lets AndroidNetworking find this request by tag.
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
                        public void onResponse(JSONObject response) {

                            Log.v("response", response.toString());

                            try {
                                if (isSuccess(response)) {
                                    // A first page brings the values the filter dialog offers.
                                    if (mode == 0) {
                                        mFilterDataBean = GenericParser.parseFilters(response, type);
                                    }
                                    // parse() fills beverage or nextBeverage and the error flag;
                                    // onDone() then acts on them and updates the views.
                                    parseInBackground(new ParseDone() {
                                        NewBeverage nextBeverage;
                                        boolean error = false;

                                        @Override
                                        public void parse() {
                                            try {
                                                ObjectMapper mapper = new ObjectMapper();
                                                // A first page that fails to map leaves beverage as
                                                // it was, which is null before any page has loaded.
                                                if (mode == 0) {
                                                    try {
                                                        beverage = mapper.readValue(response.toString(), NewBeverage.class);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    // A next page is kept apart from beverage so the
                                                    // adapter can append it; a mapping failure here
                                                    // jumps to the outer catch and sets error.
                                                    nextBeverage = mapper.readValue(response.toString(), NewBeverage.class);
                                                }
                                                if (mode == 0 && beverage != null) {
                                                    // Taking get(0) on an empty data list throws, and
                                                    // the catch below then marks the parse as failed.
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
                                            // On a failed parse or missing result, an empty
                                            // NewBeverage is created so the size check below has
                                            // an object to call. A failed first page then hides
                                            // the list in favour of the no-data card.
                                            if (error || beverage == null) {
                                                if (beverage == null) {
                                                    beverage = new NewBeverage();
                                                }
                                                hideProgress();
                                                if (mode == 0) {
                                                    mList.setVisibility(View.GONE);
                                                    nodataId.setVisibility(View.VISIBLE);
                                                }
                                                if (noRows(beverage)) {
                                                    showError(Constant.ERROR.SERVER_ERROR, null);
                                                }
                                            } else {
                                                // With a good parse, mode 0 passes null so
                                                // displayBeverages builds a new adapter over
                                                // beverage; mode 1 passes the new page to append.
                                                hideError_();
                                                if (mode == 0) {
                                                    displayBeverages(null);
                                                } else {
                                                    displayBeverages(nextBeverage);
                                                }
                                            }
                                            hideProgress();
                                            // Re-armed whether or not the parse succeeded, so a
                                            // full last fetch lets the next scroll try again.
                                            loading = true;
                                            loadMoreProg.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    // A reply that isSuccess rejects resets the spinners and
                                    // loading flag like a network error, and alerts the user.
                                    hideProgress();
                                    loading = true;
                                    alertServerError();
                                    if (noRows(beverage)) {
                                        showError(Constant.ERROR.SERVER_ERROR, null);
                                    }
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
                            // The error page is shown only when noRows(beverage) reports nothing
                            // on screen.
                            onErrorResponse(error);
                            if (noRows(beverage)) {
                                showError(Constant.ERROR.SERVER_ERROR, null);
                            }
                        }
                    });
        } else {
            // Offline, loading is left untouched and no request is made.
            alertNetwork();
            if (noRows(beverage)) {
                showError(Constant.ERROR.NONET, null);
            }
        }
    }



    private void displayBeverages(NewBeverage ext) {

        // A null argument means a first page: a blank view as tall as the header is made for the
        // adapter, and a new adapter replaces any earlier one.
        if (ext == null) {
            View view = new View(getActivity());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeader().getHeight()));
            adapter = new BeverageListAdapter(beverage, getActivity(), this, mLoader, view);
            mList.setAdapter(adapter);
        } else {
            // Appending needs the adapter that an earlier first page created.
            adapter.addAll(ext);
        }
    }


    /**
     * This fragment is the adapter's click listener; an itembev row carries its Datum_ in the view
     * tag, whose id and the list title are passed to FinalBeveragePage.
     */
    @Override
    public void onClick(View v) {
        Datum_ bb;

        switch (v.getId()) {
            case R.id.itembev:
                bb = (Datum_) (v.getTag());
                Log.v("bevid_skp", bb.getId());
                FinalBeveragePage finalBeveragePage = new FinalBeveragePage();
                Bundle bundle = new Bundle();
                bundle.putString("bevid", bb.getId());
                bundle.putString("title", title);
                finalBeveragePage.setArguments(bundle);
                // The detail page replaces the content container, and no back-stack entry is
                // added.
                getFragmentManager().beginTransaction().replace(R.id.content, finalBeveragePage, "finalBevPage").commit();
                break;
        }
    }

    @Override
    public void OnFilterClick(FilterBean filterBean) {
        filterDialogHelper.getDialog().dismiss();
        filter = filterBean.getTitle();
        // The key "price" (any case) is sent as "price_range"; any other key is sent lowercased,
        // e.g. "Country" becomes "country".
        filtertype = filterBean.getFilterKey().equalsIgnoreCase("price") ? "price_range" : filterBean.getFilterKey().toLowerCase();
        reset.setVisibility(View.VISIBLE);
        if (mData != null) {
            mData.clear();
        }
        // A new filter reloads from the first page, which also rebuilds the filter data and the
        // adapter.
        createBeveragesRequest(0);
    }

    @Override
    public void OnSortClick(SortDialogHelper.SORT type) {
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
            // Any other sort choice clears the filter as well as the sort, so the reload asks for
            // the unfiltered list.
            default:
                filter = "";
                sort = "";
                break;
        }
        if (mData != null) {
            mData.clear();
        }
        createBeveragesRequest(0);
        // The dismiss comes after the first-page request has started, using the helper that opened
        // the dialog.
        sortDialogHelper.getDialog(getActivity()).dismiss();
    }

}
