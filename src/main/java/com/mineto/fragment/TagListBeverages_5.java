/*
 * Shows a paged, vertically scrolled list of sparkling wines that match the tag stored in Paper
 * under "tagName", loaded by POST from the beverage API. onCreateView wires the views and the
 * sort, filter and reset buttons. initViews fires the first request (mode 0) and, once the header
 * has laid out, installs a scroll listener that asks for the next page (mode 1).
 * createBeveragesRequest builds the JSON body, hands the reply to parseInBackground's parse step
 * and then its onDone step, and ends in displayBeverages, which either builds a new adapter or
 * appends rows. The scroll listener and the request callbacks share the loading flag,
 * mLastFetchSize and the beverage model, and every sort, filter or reset choice restarts the list
 * with a fresh mode 0 request.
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
 * Acts as the click listener for list rows (passed to the adapter as this) and as the callback
 * target of both the filter and the sort dialog helpers.
 */
public class TagListBeverages_5 extends BaseFragment implements View.OnClickListener, FilterDialogHelper.OnFilterClick, SortDialogHelper.OnSortClick {
    private static final String TAG = "ProceduralBeverages";
    /**
     * Page size sent as limit; comparing it with mLastFetchSize decides whether another page is
     * requested.
     */
    private final int mLimit = 10;
    /**
     * Model of the last mode 0 response; the adapter is built from it and the skip of each next
     * page is read from its first data group.
     */
    NewBeverage beverage;
    CardView nodataId;
    private Constant.BEV type;
    private String title, mSecTag;
    private RecyclerView mList;
    private BeverageListAdapter adapter;
    private View mHeaderView;
    private int mLastFetchSize = 0;//If the size is equal to limit then there is more data else there isn't
    /**
     * True when no page request is running, so the scroll listener may start one.
     */
    private boolean loading=true;
    private View loadMoreProg;
    private ImageLoader mLoader;
    UserLoginDetails userLoginDetails;
    SimpleLocation location;
    ImageView sortby,reset,imgfilter;
    private boolean isReviewed, isHadIt, isBookMark;
    private TextView tvTitle;
    private FilterDataBean mFilterDataBean;
    private SortDialogHelper sortDialogHelper;
    TextView Head_title;
    private FilterDialogHelper filterDialogHelper;
    private MenuItem miFilter, miSort, miReset;
    /**
     * Current filter value, sent only when non-empty under the key held in filtertype.
     */
    private String filter = "";
    /**
     * Current sort key, sent as sort_by on every request even when empty.
     */
    private String sort = "";
    private String filtertype = "";
ArrayList<BeverageBean>mData=new ArrayList<>();

    public TagListBeverages_5() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paper must be initialised before the reads of tagName here and of userLoginDetails in
        // createBeveragesRequest.
        Paper.init(getActivity());
        View view = inflater.inflate(R.layout.tag_list_beverages, container, false);
// title is forwarded to the detail page, and type drives filter parsing and the filter dialog.
title="Sparkling Wine";
        type= Constant.BEV.WINE;
        if (title == null) {
            if (type == Constant.BEV.BEER)
                title = "Beers";
            else if (type == Constant.BEV.WHISKY)
                title = "Whiskies";
            else
                title = Utils.getBevSpecKey(type) + "s";
        }

        initViews(view);
        // The stored tag name is padded with four spaces on each side; with nothing stored the
        // heading shows only the spaces.
        Head_title.setText("    "+Paper.book().read("tagName", "")+"    ");
        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterDialogHelper == null && mFilterDataBean != null)
                    filterDialogHelper = new FilterDialogHelper(getActivity(), mFilterDataBean, TagListBeverages_5.this, type);
                // The helper is still null while no first page has brought the filter values.
                if (filterDialogHelper != null)
                    filterDialogHelper.getDialog().show();
            }
        });
        // Reset clears sort and filter, hides itself and drops both dialog helpers, so the next tap
        // on sort or filter opens a fresh dialog with nothing chosen.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter="";
                sort="";
               reset.setVisibility(View.GONE);
                filterDialogHelper=null;
                sortDialogHelper=null;
                // Mode 0 shows the full-screen progress and rebuilds the adapter from scratch.
                createBeveragesRequest(0);
            }
        });

        // The sort helper is made once and reused, so its dialog persists until reset sets it back
        // to null.
        sortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortDialogHelper == null)
                    sortDialogHelper = new SortDialogHelper(getActivity(), TagListBeverages_5.this);
                sortDialogHelper.getDialog(getActivity()).show();
            }
        });
        return view;
    }


    private void initViews(View view) {
        Head_title=(TextView) view.findViewById(R.id.title);
        sortby=(ImageView)view.findViewById(R.id.sortby);
        reset=(ImageView)view.findViewById(R.id.reset);
        imgfilter=(ImageView)view.findViewById(R.id.filter);
        mList = (RecyclerView) view.findViewById(R.id.list);
        setMainView(mList);
        setProgress(view.findViewById(R.id.progview));
        nodataId=(CardView) view.findViewById(R.id.nodataId);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(mLayoutManager);
        mList.setHasFixedSize(true);
        loadMoreProg = view.findViewById(R.id.loadmoreprog);
        // The first request starts before any scroll listener exists; paging becomes possible only
        // after the header's first layout below.
        createBeveragesRequest(0);
        /*Recyclerview animator for collapsing the recyclerview*/
        mHeaderView = view.findViewById(R.id.header);
        // Waits for the header to be laid out before attaching the collapsing scroll listener.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mList.setOnScrollListener(new SmoothCollapseRecyclerListener(mHeaderView, 100, new SmoothCollapseRecyclerListener.IExtra() {
                    int visibleItemCount, totalItemCount, pastVisiblesItems;

                    @Override
                    public void onScrollExtra(RecyclerView recyclerView, int dx, int dy) {
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                        if (loading) {
                            // Example: 5 children shown, first visible position 15, 20 items in
                            // total gives 5 + 15 >= 20, so the end is reached and a next page is
                            // requested if the last page was full.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                //Event : when last item is reached
                                if (mLastFetchSize == mLimit) {
                                    // Cleared before loading so later scroll events cannot start a
                                    // second page request while this one is in flight; it is set
                                    // back to true in onDone, in the failed-response branch, in
                                    // onError, and by loadMore when offline.
                                    loading = false;
                                    loadMore();
                                }

                            }
                        }

                    }
                }));


                // The layout listener removes itself after its first call so the scroll listener
                // is set only once; removeOnGlobalLayoutListener exists from API 16, older devices
                // use the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    /**
     * Offline it sends nothing and only re-arms loading, so a later scroll to the end tries again;
     * no error is shown here.
     */
    private void loadMore() {

        if (Utils.isNetworkAvailable(getActivity())) {
            createBeveragesRequest(1);
        }
        else {
            loading=true;
        }
    }

    private void createBeveragesRequest( final int mode) {

        // Login details and a fresh SimpleLocation are read on each request; the JWT goes out as
        // X-HIP-KEY and the coordinates as X-HIP-LAT and X-HIP-LNG strings.
        userLoginDetails = Paper.book().read("userLoginDetails");
        location = new SimpleLocation(getActivity());
        if (Utils.isNetworkAvailable(getActivity())) {
            // A first page uses the full-screen progress, a next page only the small one below the
            // list.
            if (mode == 0) {
                /*If and only if mode is equal to zero (not pagination), show progressbar
                * */
                showProgress();
            } else {
                loadMoreProg.setVisibility(View.VISIBLE);
            }
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("type","Sparkling Wine");
                jsonObject.put("tags",Paper.book().read("tagName", ""));

                try {
                    // A next page (mode 1) skips the size of the first data group in beverage. A
                    // first page sends no skip, nor does an empty group. If that group is missing,
                    // the exception path sends 0.
                    if (mode == 1 && beverage.getData().get(0).getData().size()>0){
                        jsonObject.put("skip",beverage.getData().get(0).getData().size());
                    }
                }catch (Exception e){
                    jsonObject.put("skip",0);
                }
                // Paging continues only while a page returns exactly mLimit items, so a page of 7
                // ends paging.
                jsonObject.put("limit", mLimit);
                // The chosen filter travels under its key (e.g. "country"), the sort as sort_by.
                if (!filter.isEmpty())
                    jsonObject.put(filtertype, filter);
                jsonObject.put("sort_by", sort);

            } catch (JSONException e) {
                e.printStackTrace();
            }
           Log.v("response",jsonObject.toString());
            // The endpoint is the two string resources joined; the tag "winesearch" lets
            // AndroidNetworking cancel these requests by tag.
            AndroidNetworking.post(getString(R.string.url_api_bev) + getString(R.string.ByTags))
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("X-HIP-KEY",userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT",""+location.getLatitude())
                    .addHeaders("X-HIP-LNG",""+location.getLongitude())
                    .setTag("winesearch")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            Log.v("response", response.toString());
                            try {
                                // Only a response accepted by isSuccess is parsed; any other reply
                                // takes the error path further down.
                                if (isSuccess(response)) {
                                    // A first page brings the values the filter dialog offers.
                                    if (mode == 0)
                                        mFilterDataBean = GenericParser.parseFilters(response, type);
                                    parseInBackground(new BaseFragment.ParseDone() {

                                        // A later page is parsed into nextBeverage, leaving
                                        // beverage as the first-page model that skip is counted
                                        // from.
                                        NewBeverage nextBeverage;
                                        // Set by parse when mapping or size reading throws, and
                                        // read by onDone to choose the failure branch.
                                        boolean error = false;

                                        @Override
                                        public void parse() {
                                            try {
                                                ObjectMapper mapper = new ObjectMapper();
                                                //If mode is 0 then it means it's no pagination request else
                                                if (mode == 0) {
                                                    // A mode 0 mapping failure is caught here, so it
                                                    // does not set error and beverage keeps whatever it
                                                    // held before.
                                                    try {
                                                        beverage = mapper.readValue(response.toString(), NewBeverage.class);

                                                    } catch (final Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    nextBeverage = mapper.readValue(response.toString(), NewBeverage.class);
                                                }
                                                // The fetch size is the row count of the first data
                                                // group; if that group is missing the access throws
                                                // and error is set.
                                                if (mode == 0 && beverage != null)
                                                    mLastFetchSize = beverage.getData().get(0).getData().size();
                                                else if (mode == 1 && nextBeverage != null)
                                                    mLastFetchSize = nextBeverage.getData().get(0).getData().size();

                                            } catch (Exception e) {
                                                error = true;
                                            }
                                        }

                                        @Override
                                        public void onDone() {
                                            // On success mode 0 rebuilds the adapter from
                                            // beverage, and mode 1 appends nextBeverage to the
                                            // existing adapter.
                                            if (!error && beverage != null) {
                                                /*Anytime we get to know that there is a response, hideError container here doesn't
                                                * matter whether it's shown to the user or not
                                                * */
                                                hideError_();
                                                if (mode == 0) {
                                                    displayBeverages(null);
                                                } else
                                                    displayBeverages(nextBeverage);
                                            } else {
                                                // An empty model replaces null so noRows and later
                                                // requests get an object to work with.
                                                if (beverage == null)
                                                    beverage = new NewBeverage();
                                                hideProgress();
                                                // A failed next page keeps the rows already shown.
                                                if (mode == 0) {
                                                    mList.setVisibility(View.GONE);
                                                    nodataId.setVisibility(View.VISIBLE);
                                                }
                                                if(noRows(beverage)){
                                                    showError(Constant.ERROR.SERVER_ERROR, null);
                                                }
                                            }

                                            // These run after both branches so progress is hidden
                                            // and paging is re-armed whether or not parsing
                                            // worked.
                                            hideProgress();
                                            loading = true;
                                            loadMoreProg.setVisibility(View.GONE);

                                        }
                                    });
                                } else {
                                    // Rejected response: paging is re-armed and the server error
                                    // is shown in place of the list only when there are no rows.
                                    hideProgress();
                                    loading = true;
                                    alertServerError();
                                    if (noRows(beverage))
                                        showError(Constant.ERROR.SERVER_ERROR, null);
                                    loadMoreProg.setVisibility(View.GONE);
                                }
                            } catch (final NullPointerException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Transport failure: progress is cleared, paging re-armed and the error
                        // handed to onErrorResponse, with the full error view only when nothing is
                        // listed.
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
            // Offline: a network alert always, and the no-network error view only when no rows are
            // shown.
            alertNetwork();
            if (noRows(beverage))
                showError(Constant.ERROR.NONET, null);
        }

    }


    /**
     * A null argument means a fresh list; any other model is appended to the current adapter.
     */
    private void displayBeverages(NewBeverage ext) {
        if (ext == null) {
            // A spacer View as tall as getHeader() at this moment is handed to the new adapter
            // together with beverage.
            View view = new View(getActivity());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeader().getHeight()));
            adapter = new BeverageListAdapter(beverage, getActivity(), this, mLoader, view);
            mList.setAdapter(adapter);
        }

        else {
            adapter.addAll(ext);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itembev:
                // A row's tag holds its Datum_, whose id becomes the bevid argument of the detail
                // page.
                Datum_ bb = (Datum_) v.getTag();
                Log.v("bevid_skp",bb.getId());
                FinalBeveragePage finalBeveragePage = new FinalBeveragePage();
                Bundle bundle = new Bundle();
                bundle.putString("bevid", bb.getId());
                bundle.putString("title", title);
                finalBeveragePage.setArguments(bundle);
                // The detail page replaces this fragment in R.id.content; without addToBackStack
                // the back key does not return to this list.
                getFragmentManager().beginTransaction()
                        .replace(R.id.content, finalBeveragePage,
                                "finalBevPage")
                        .commit();
                break;

        }
    }

    @Override
    public void OnFilterClick(final FilterBean filterBean) {
        filterDialogHelper.getDialog().dismiss();
        filter = filterBean.getTitle();
        // A key of "Price" in any case becomes price_range; any other key is lower-cased, so
        // "Country" is sent as country.
        filtertype= filterBean.getFilterKey().equalsIgnoreCase("price")?"price_range":filterBean.getFilterKey().toLowerCase();
        reset.setVisibility(View.VISIBLE);
        if(mData!=null)
            mData.clear();
        // The list restarts from the first page with the new filter, and sort is kept.
        createBeveragesRequest(0);

    }

    @Override
    public void OnSortClick(SortDialogHelper.SORT type) {
        // The parameter type is the SORT choice and hides the BEV field of the same name inside
        // this method; an unlisted choice clears both filter and sort.
        switch (type) {
            case NAME_ASC: sort = "name-asc"; break;
            case NAME_DSC: sort = "name-desc"; break;
            case PRICE_LOC_ASC: sort = "price-asc";break;
            case PRICE_LOC_DSC: sort = "price-desc";break;
            default: filter = ""; sort = "";break;
        }
        if(mData!=null)
            mData.clear();
        createBeveragesRequest(0);
        // The request is already under way when the sort dialog is dismissed.
        sortDialogHelper.getDialog(getActivity()).dismiss();
    }
}
