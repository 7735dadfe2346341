/*
 * Shows a paged list of beverages for the tag name stored in Paper under "tagName", fetched by
 * JSON POST requests that always send type "White Wine". View setup fires the first request, and a
 * scroll listener installed once the header is laid out asks for further pages while the last page
 * came back full. Each response goes to parseInBackground, whose onDone builds a new
 * BeverageListAdapter from the shared beverage field for a first page or appends the next page to
 * it. The filter and sort dialogs set the filter, filtertype and sort strings and restart from the
 * first page; reset clears them. The loading flag keeps page requests from overlapping: it is
 * cleared before loadMore and set again when a response or error ends.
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
 * Serves as the click listener for list rows (the adapter gets this fragment) and as the callback
 * for the filter and sort dialogs.
 */
public class TagListBeverages_3 extends BaseFragment implements
        View.OnClickListener, FilterDialogHelper.OnFilterClick, SortDialogHelper.OnSortClick {
    private static final String TAG = "ProceduralBeverages";

    private ImageLoader mLoader;

    private TextView tvTitle;
    private RecyclerView mList;
    private View mHeaderView;

    /**
     * The "limit" sent in the request body. Paging goes on only while the last page
     * came back exactly this size.
     */
    private final int mLimit = 10;
    /**
     * Row count of the most recently parsed page. Paging goes on only while it equals mLimit, e.g.
     * 10 rows means ask again, 7 means stop. Starting at 0 keeps scrolling from paging before the
     * first page parses.
     */
    private int mLastFetchSize = 0;
    private View loadMoreProg;
    /**
     * True means a next-page request may start. The scroll listener sets it false just before
     * loadMore, and each response, error and no-network path of loadMore sets it true again.
     */
    private boolean loading = true;
    private Constant.BEV type;
    private String title;
    private String mSecTag;
    /**
     * filter holds the chosen value's title, filtertype the request key it is sent under, sort the
     * sort_by value; an empty string means none chosen.
     */
    private String filter = "", sort = "", filtertype = "";
    private boolean isBookMark, isHadIt, isReviewed;
    private MenuItem miFilter, miSort, miReset;
    /**
     * Parsed from a first-page response; until it is set the filter button shows nothing.
     */
    private FilterDataBean mFilterDataBean;
    private FilterDialogHelper filterDialogHelper;
    private SortDialogHelper sortDialogHelper;
    ArrayList<BeverageBean> mData = new ArrayList<>();
    ImageView reset,sortby,imgfilter;
    TextView Head_title;
    private BeverageListAdapter adapter;
    SimpleLocation location;
    /**
     * Holds the parsed first page. The adapter is built on it and the next page's skip is read
     * from it, so later pages go to a separate object instead.
     */
    NewBeverage beverage;
    UserLoginDetails userLoginDetails;
    CardView nodataId;
    public TagListBeverages_3() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Paper.init(getActivity());
        View view = inflater.inflate(R.layout.tag_list_beverages, container, false);

        // title is passed on to the detail page; type picks how filters are parsed and is given to
        // FilterDialogHelper.
        title = "White Wine";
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
        // Shows the stored tag name padded with four spaces on each side, or just the padding when
        // no tag name is stored.
        Head_title.setText("    "+Paper.book().read("tagName", "")+"    ");
        imgfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter helper is created only once filter data has arrived, then reused so
                // the dialog keeps its state until reset drops it.
                if (filterDialogHelper == null && mFilterDataBean != null)
                    filterDialogHelper = new FilterDialogHelper(getActivity(), mFilterDataBean, TagListBeverages_3.this, type);
                if (filterDialogHelper != null)
                    filterDialogHelper.getDialog().show();
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the filter and sort and drops both dialog helpers, so the next tap on filter
                // or sort opens a fresh dialog with nothing chosen.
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
            public void onClick(View view) {
                // Reused across taps like the filter helper; reset sets it back to null.
                if (sortDialogHelper == null)
                    sortDialogHelper = new SortDialogHelper(getActivity(), TagListBeverages_3.this);
                sortDialogHelper.getDialog(getActivity()).show();
            }
        });
            return view;
        }

        private void initViews(View view){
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

            // The first page is requested here during setup; the layout listener below only wires
            // up scrolling.
            createBeveragesRequest(0);
            mHeaderView = view.findViewById(R.id.header);

            mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Installed inside onGlobalLayout so the header has been laid out first; the
                    // listener then removes itself below, so this runs once.
                    mList.setOnScrollListener(new SmoothCollapseRecyclerListener(mHeaderView, 100, new SmoothCollapseRecyclerListener.IExtra() {
                        int visibleItemCount;
                        int totalItemCount;
                        int pastVisiblesItems;

                        @Override
                        public void onScrollExtra(RecyclerView recyclerView, int dx, int dy) {
                            visibleItemCount = mLayoutManager.getChildCount();
                            totalItemCount = mLayoutManager.getItemCount();
                            pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                            // Example: 4 rows visible from position 6 of 10 items gives 4 + 6 >=
                            // 10, so the end is on screen; if the last page had 10 rows and no
                            // request is pending, the next page is fetched.
                            if (loading && ((visibleItemCount + pastVisiblesItems) >= totalItemCount) && mLastFetchSize == mLimit) {
                                loading = false;
                                loadMore();
                            }
                        }
                    }));

                    // unregister listener (this is important)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // removeOnGlobalLayoutListener exists from API 16; older devices use the
                        // older method name.
                        mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

    /**
     * Without network no request is made and loading is set back to true, so a later scroll can
     * try again.
     */
    private void loadMore() {
        if (Utils.isNetworkAvailable(getActivity()))
            createBeveragesRequest(1);
        else
            loading = true;
    }

    // mode 0 loads the first page, mode 1 appends the next page
    private void createBeveragesRequest(final int mode) {
        // Read on every request: the login's jwt goes in the X-HIP-KEY header and a new
        // SimpleLocation supplies the latitude and longitude headers.
        userLoginDetails = Paper.book().read("userLoginDetails");
        location = new SimpleLocation(getActivity());
        if (Utils.isNetworkAvailable(getActivity())) {
            // A first page shows the full-screen progress; a next page shows only the small
            // spinner below the list.
            if (mode == 0)
                showProgress();
            else
                loadMoreProg.setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type","White Wine");
                jsonObject.put("tags",Paper.book().read("tagName", ""));
                // A next page (mode 1) skips the size of the first page held in beverage. A first
                // page sends no skip, nor does an empty page. If that page is missing, the
                // exception sends 0.
                try {
                    if (mode == 1 && beverage.getData().get(0).getData().size() > 0)
                        jsonObject.put("skip", beverage.getData().get(0).getData().size());
                } catch (Exception e){
                    jsonObject.put("skip", 0);
                }
                jsonObject.put("limit", mLimit);
                // The chosen filter travels under its key (e.g. "country"), the sort as sort_by.
                if (!filter.isEmpty())
                    jsonObject.put(filtertype, filter);
                // sort_by is always sent, as an empty string when no sort is chosen.
                jsonObject.put("sort_by", sort);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.v("response", jsonObject.toString());

            // The URL joins two string resources. setTag labels the request so AndroidNetworking
            // can cancel it by that tag.
            AndroidNetworking.post(getString(R.string.url_api_bev)+getString(R.string.ByTags))
                    .addJSONObjectBody(jsonObject).addHeaders("Content-Type", "application/json").addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT", ""+location.getLatitude())
                    .addHeaders("X-HIP-LNG", ""+ location.getLongitude())
                    .setTag("winesearch")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            Log.v("response",response.toString());
                            try {
                                // When isSuccess rejects the response, the else branch ends the
                                // request: spinners hidden, loading restored and the server alert
                                // shown.
                                if (isSuccess(response)) {
                                    // A first page brings the values the filter dialog offers.
                                    if (mode == 0)
                                        mFilterDataBean = GenericParser.parseFilters(response, type);
                                    parseInBackground(new ParseDone() {
                                        NewBeverage nextBeverage;
                                        boolean error = false;

                                        @Override
                                        public void parse() {
                                            try {
                                                ObjectMapper mapper = new ObjectMapper();
                                                // A first page replaces beverage; a parse failure
                                                // there is caught on the spot. A next page goes into
                                                // nextBeverage, and its parse failure reaches the
                                                // outer catch and sets error.
                                                if (mode == 0) {
                                                try {
                                                      beverage = mapper.readValue(String.valueOf(response), NewBeverage.class);
                                                }catch (Exception ex){
                                                    ex.printStackTrace();
                                                }
                                                }else{
                                                      nextBeverage = mapper.readValue(String.valueOf(response), NewBeverage.class);
                                                }

                                                // The page size is the row count of the first
                                                // entry's inner data list, e.g. 10. An empty outer
                                                // list throws here, which also marks the parse as
                                                // failed.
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
                                            // On success the error view is hidden; a first page
                                            // builds a new adapter on beverage, a next page is
                                            // appended to the current one.
                                            if (!error && beverage != null) {
                                                hideError_();
                                                if (mode == 0) {
                                                    displayBeverages(null);
                                                } else {
                                                    displayBeverages(nextBeverage);
                                                }
                                            } else {
                                                //tell them that there are no beverages , and sth is wrong
                                                if (beverage == null)
                                                    beverage = new NewBeverage();

                                                hideProgress();
                                                // A failed next page keeps the rows already shown.
                                                if (mode == 0) {
                                                    // A failed first page hides the list and shows the
                                                    // no-data card.
                                                    mList.setVisibility(View.GONE);
                                                    nodataId.setVisibility(View.VISIBLE);
                                                }
                                                // The server error view appears only when noRows
                                                // reports the held data empty.
                                                if (noRows(beverage)) {
                                                    showError(Constant.ERROR.SERVER_ERROR, null);

                                                }
                                            }
                                            // Runs after both outcomes: progress hidden, loading
                                            // set true so paging can resume, and the small spinner
                                            // hidden.
                                            hideProgress();
                                            loading = true;
                                            loadMoreProg.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    hideProgress();
                                    loading = true;
                                    alertServerError();
                                    if (noRows(beverage)) {
                                        showError(Constant.ERROR.SERVER_ERROR, null);

                                    }
                                    loadMoreProg.setVisibility(View.GONE);
                                    return;
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                        @Override
                        public void onError(ANError error) {
                            Log.v("response error",error.toString());
                            hideProgress();
                            loading = true;
                            loadMoreProg.setVisibility(View.GONE);
                            onErrorResponse(error);
                            if (noRows(beverage)) {
                                showError(Constant.ERROR.SERVER_ERROR, null);
                            }
                        }
                    });
        } else {
            // With no network only the alert is shown, plus the no-network view when noRows
            // reports nothing held.
            alertNetwork();
            if (noRows(beverage)) {
                showError(Constant.ERROR.NONET, null);
            }
        }
    }


    /**
     * With null, a new adapter is built on beverage, given a blank View as tall as getHeader()
     * currently is; otherwise the extra page is appended through addAll.
     */
    private void displayBeverages(NewBeverage extra) {
        if (extra == null) {
            View head = new View(getActivity());
            head.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getHeader().getHeight()));

            adapter = new BeverageListAdapter(beverage,getActivity(), this, mLoader, head);
            mList.setAdapter(adapter);
        } else {
            adapter.addAll(extra);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.itembev:
                // Each row's tag holds the Datum_ it shows; its id goes to FinalBeveragePage as
                // "bevid" with title, and that page replaces this one in R.id.content without a
                // back stack entry.
                Datum_ bb = (Datum_) view.getTag();
                Log.v("bevid_skp",bb.getId());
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
        filterDialogHelper.getDialog().dismiss();
        filter= filterBean.getTitle();
        // The price key is sent as price_range and any other key lowercased, e.g. "Country"
        // becomes "country" and "Price" becomes "price_range".
        filtertype= filterBean.getFilterKey().equalsIgnoreCase("price")? "price_range" : filterBean.getFilterKey().toLowerCase();
        // The reset button appears once a filter is chosen; picking a filter always reloads from
        // the first page.
        reset.setVisibility(View.VISIBLE);
        if (mData != null)
            mData.clear();
        createBeveragesRequest(0);
    }

    @Override
    public void OnSortClick(SortDialogHelper.SORT type) {
        // Each sort choice maps to its sort_by value. Any other choice clears both filter and
        // sort; filtertype is left as is, but with filter empty it is not sent.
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
        }
        if (mData != null)
            mData.clear();
        createBeveragesRequest(0);
        // The dialog is dismissed after the first-page request has been started.
        sortDialogHelper.getDialog(getActivity()).dismiss();
    }
}
