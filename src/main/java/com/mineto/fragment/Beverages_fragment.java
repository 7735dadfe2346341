/*
 * Shows a beverage search box above a set of category bars and turns typed text into server
 * searches. Query text of three or more characters is posted as a name search. The JSON reply is
 * mapped into one SearchBean row per sub-type, and SearchAdapter lists these rows. Tapping a row
 * saves the row and the whole reply in Paper and opens SearchResultActivity. Tapping a category
 * bar sends an analytics event, saves a "type" label in Paper and opens ProceduralBeverageSearch.
 * searchCount is shared between each request and its callbacks, so only the newest reply may fill
 * the list or hide the progress view.
 */
package com.mineto.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineto.R;
import com.mineto.BeverageSearchbeen.SearchBeverage;
import com.mineto.model.SearchBean;
import com.mineto.model.UserLoginDetails;
import com.mineto.utils.Constant;
import com.mineto.utils.Utils;

import io.paperdb.Paper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that handles clicks on its own category bars and bookmark view, so one onClick switch
 * serves every bar.
 */
public class Beverages_fragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds the last value passed to animateButtons: true while the browse section is shown and
     * the search list is hidden.
     */
    boolean barsVisible;
    /**
     * Increased once for each request that is actually sent; every callback captures its own id
     * and compares it with the current value to tell whether it is still the newest.
     */
    AtomicInteger searchCount = new AtomicInteger();
    SearchBeverage beverage;
    /**
     * Latest raw query text, stored on every change, including text shorter than three characters.
     */
    String curString;
    SearchView mSearchView;
    private ListView mSearchList;
    private View mWhiteWineBar, mRedWineBar, mRoseWineBar, mSparkWineBar, mBeerBar, mWhiskyBar, mSearchProg, mBrowse, mProcedural,bookmark;
    TextView beverageTitle;
    TextView beverageSubTitle;
    TextView beverage_tag;
    TextView beverage_price;
    RatingBar rating;
    CleverTapAPI cleverTap;
    UserLoginDetails userLoginDetails;
    /**
     * Rows for the list, rebuilt from scratch on each reply so that a list built for an older
     * reply is never changed.
     */
    ArrayList<SearchBean> searchData;
    private String mParam1;
    private String mParam2;
    private int tabpos;


    public Beverages_fragment() {

    }


    /**
     * Stores both parameters in the arguments bundle, so they survive fragment recreation;
     * onCreate reads them back.
     */
    public static Beverages_fragment newInstance(String param1, String param2) {
        Beverages_fragment fragment = new Beverages_fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.beverages, container, false);
        // Paper must be initialised before the Paper.book writes below and the reads in the search
        // and click code.
        Paper.init(getActivity());
        setProgress(view.findViewById(R.id.progview));
        try {
            // If either exception is thrown, only its stack trace is printed and view setup goes
            // on.
            cleverTap = CleverTapAPI.getInstance(getActivity());
        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
            cleverTapPermissionsNotSatisfied.printStackTrace();
        }
        // Resets the "giftScreen" flag to false each time this view is created.
        Paper.book().write("giftScreen", false);
        // initViews assigns mSearchView, so it must run before clearFocus on the next line.
        initViews(view);
        // The search field is kept expanded, but focus is dropped so the keyboard does not open as
        // soon as the screen appears.
        mSearchView.clearFocus();

        return view;
    }

    private void initViews(View view) {
        setProgress(view.findViewById(R.id.progview));
        mSearchView = (SearchView) view.findViewById(R.id.searchOption);
        mSearchView.setVisibility(View.VISIBLE);
        // Together with setIconified(false), keeps the field expanded rather than collapsed to a
        // search icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(false);
        mProcedural = view.findViewById(R.id.proceduralPart);
        mSearchList = (ListView) view.findViewById(R.id.searchRes);
        mBrowse = view.findViewById(R.id.browseby);
        mSparkWineBar = view.findViewById(R.id.sparkwineBar);
        mWhiteWineBar = view.findViewById(R.id.whitewineBar);
        mRedWineBar = view.findViewById(R.id.redwineBar);
        mRoseWineBar = view.findViewById(R.id.rosewineBar);
        mWhiskyBar = view.findViewById(R.id.whiskyBar);
        mBeerBar = view.findViewById(R.id.beerBar);
        mSearchProg = view.findViewById(R.id.searchProg);
        bookmark = view.findViewById(R.id.bookmark);


        mBeerBar.setOnClickListener(this);
        mWhiskyBar.setOnClickListener(this);
        mSparkWineBar.setOnClickListener(this);
        mRoseWineBar.setOnClickListener(this);
        mRedWineBar.setOnClickListener(this);
        mWhiteWineBar.setOnClickListener(this);
        bookmark.setOnClickListener(this);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting needs at least three characters; shorter text only shows an alert.
                // Returning false lets SearchView carry out its default submit handling.
                if (s.length() >= 3) {
                    createSearchRequest(s);
                } else {
                    alert(getString(R.string.error_mincharactersearch));
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                curString = s;
                // buttons visibility
                if (s.trim().length() == 0) {
                    animateButtons(true);
                    mSearchList.setVisibility(View.GONE);
                    hideProgress();

                } else {
                    animateButtons(false);
                    mSearchList.setVisibility(View.VISIBLE);
                }
                // Uses the untrimmed length, so typing "wine" sends one request for "win" and
                // another for "wine", each with its own id.
                if (s.length() >= 3) {
                    createSearchRequest(s);
                }
                // Returning true marks the text change as handled by this listener.
                return true;
            }
        });


        // Reaches into SearchView's internal appcompat views by their ids to turn the text, hint
        // and icons white on the custom background.
        EditText edt =  (EditText)mSearchView.findViewById(R.id.search_src_text);
        edt.setTextColor(Color.WHITE);
        edt.setHintTextColor(getAppColor(R.color.white));
        edt.setHint("Search Mineto");

        ((ImageView)mSearchView.findViewById(R.id.search_mag_icon)).setColorFilter(getAppColor(R.color.white));
        ((ImageView)mSearchView.findViewById(R.id.search_close_btn )).setColorFilter(getAppColor(R.color.white));


       View searchPlateView =mSearchView.findViewById(R.id.search_plate);


        // The search plate is only restyled when it is found.
        if (searchPlateView!=null) {
            searchPlateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.searchbg));
        }
    }


    @Override
    public void onClick(View v) {
        HashMap<String, Object> searchEvent = new HashMap<>();
        searchEvent.put("type", "category");
        // A new target fragment and bundle are made on every click; only the six category cases
        // use them.
        ProceduralBeverageSearch proceduralBeverageSearch = new ProceduralBeverageSearch();
        Bundle bundle = new Bundle();

        // Each category case follows the same steps. It pushes "Beverage viewed" with Type and
        // Category, puts the screen title in the bundle and writes a label under "type". It then
        // replaces R.id.content and adds the change to the back stack, so Back returns here.
        switch (v.getId()) {
            case R.id.sparkwineBar:
                HashMap<String, Object> prodViewedAction = new HashMap<String, Object>();
                prodViewedAction.put("Type", "Sparkling Wines");
                prodViewedAction.put("Category", "Sparkling Wines");
                cleverTap.event.push("Beverage viewed", prodViewedAction);
                bundle.putString("title", "Sparkling Wines");
                searchEvent.put("category", "Sparkling Wines");
                // The stored label is singular while the title is plural: "Sparkling Wines" is
                // shown, but "Sparkling Wine" is stored. The beer and whisky labels are stored in
                // lower case.
                Paper.book().write("type", "Sparkling Wine");
                proceduralBeverageSearch.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content, proceduralBeverageSearch, "beveragepage").addToBackStack("").commit();
                break;

            case R.id.whitewineBar:

                HashMap<String, Object> prodViewedAction1 = new HashMap<String, Object>();
                prodViewedAction1.put("Type", "White Wines");
                prodViewedAction1.put("Category", "White Wines");
                cleverTap.event.push("Beverage viewed", prodViewedAction1);
                bundle.putString("title", "White Wines");
                searchEvent.put("category", "White Wines");
                Paper.book().write("type", "White Wine");
                proceduralBeverageSearch.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content, proceduralBeverageSearch, "beveragepage").addToBackStack("").commit();
                break;

            case R.id.redwineBar:

                HashMap<String, Object> prodViewedAction2 = new HashMap<String, Object>();
                prodViewedAction2.put("Type", "Red Wines");
                prodViewedAction2.put("Category", "Red Wines");
                cleverTap.event.push("Beverage viewed", prodViewedAction2);
                bundle.putString("title", "Red Wines");
                searchEvent.put("category", "Red Wines");
                Paper.book().write("type", "Red Wine");
                proceduralBeverageSearch.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content, proceduralBeverageSearch, "beveragepage").addToBackStack("").commit();
                break;

            case R.id.rosewineBar:

                HashMap<String, Object> prodViewedAction3 = new HashMap<String, Object>();
                prodViewedAction3.put("Type", "Rosé Wines");
                prodViewedAction3.put("Category", "Rosé Wines");
                cleverTap.event.push("Beverage viewed", prodViewedAction3);
                // The title is "Rosé", the analytics values are "Rosé Wines", and the search event
                // uses "Rose Wines" without the accent.
                bundle.putString("title", "Rosé");
                searchEvent.put("category", "Rose Wines");
                Paper.book().write("type", "Rosé Wine");
                proceduralBeverageSearch.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content, proceduralBeverageSearch, "beveragepage").addToBackStack("").commit();
                break;
            case R.id.beerBar:

                HashMap<String, Object> prodViewedAction4 = new HashMap<String, Object>();
                prodViewedAction4.put("Type", "Beers");
                prodViewedAction4.put("Category", "Beers");
                cleverTap.event.push("Beverage viewed", prodViewedAction4);
                bundle.putString("title", "Beers");
                searchEvent.put("category", "Beers");
                Paper.book().write("type", "beer");
                proceduralBeverageSearch.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content, proceduralBeverageSearch, "beveragepage").addToBackStack("").commit();
                break;
            case R.id.whiskyBar:

                HashMap<String, Object> prodViewedAction5 = new HashMap<String, Object>();
                prodViewedAction5.put("Type", "Whisky");
                prodViewedAction5.put("Category", "Whisky");
                cleverTap.event.push("Beverage viewed", prodViewedAction5);
                bundle.putString("title", "Whiskies");
                searchEvent.put("category", "Whisky");
                Paper.book().write("type", "whisky");
                proceduralBeverageSearch.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.content, proceduralBeverageSearch, "beveragepage").addToBackStack("").commit();
                break;

            case R.id.bookmark:

                // The bookmark screen is opened with no arguments, under the tag "bookmark".
                BookProceduralBeverageSearch bookProceduralBeverageSearch = new BookProceduralBeverageSearch();
                getFragmentManager().beginTransaction()
                        .replace(R.id.content, bookProceduralBeverageSearch, "bookmark").addToBackStack("").commit();
                break;
        }

    }

    /**
     * Nothing is animated: only mBrowse and mProcedural are switched between VISIBLE and GONE.
     */
    private void animateButtons(boolean visible) {
        barsVisible = visible;
        View cards[] = {
                mSparkWineBar,
                mWhiteWineBar,
                mRedWineBar,
                mRoseWineBar,
                mBeerBar,
                mWhiskyBar
        };

        if (visible) {

            mBrowse.setVisibility(View.VISIBLE);
            mProcedural.setVisibility(View.VISIBLE);

        } else {
            mBrowse.setVisibility(View.GONE);
            mProcedural.setVisibility(View.GONE);
        }
    }

    private void createSearchRequest(final String q) {
        // Login details are read again on each search, because their JWT is sent as the X-HIP-KEY
        // header.
        userLoginDetails = Paper.book().read("userLoginDetails");
        HashMap<String, Object> keywordProps = new HashMap<String, Object>();
        keywordProps.put("Keyword", q);
        // The search event is sent before the network check, so searches made while offline are
        // still recorded.
        cleverTap.event.push("Beverage searched", keywordProps);
        if (Utils.isNetworkAvailable(getActivity())) {
            // The id is taken before the request is sent. Searches that never reach the network
            // leave the counter unchanged.
            final int id = searchCount.incrementAndGet();
            showProgress();
            final JSONObject jsonObject = new JSONObject();
            try {
                // The request body is a single field, {"name": q}.
                jsonObject.put("name", q);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.v("response", jsonObject.toString());
            // The URL joins the beverage API base and the search path from string resources. The
            // request is tagged "winesearch" and given high priority.
            AndroidNetworking.post(getString(R.string.url_api_bev) + getString(R.string.searchByName))
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT", "0.0")
                    .addHeaders("X-HIP-LNG", "0.0")
                    .setTag("winesearch")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());

                            // Replies that arrive after the fragment has gone are ignored, so no
                            // views are touched.
                            if (isAlive()) {
                                try {
                                    ObjectMapper mapper = new ObjectMapper();
                                    searchData = new ArrayList<>();
                                    beverage = mapper.readValue(response.toString(),SearchBeverage.class);

                                    // Each data entry becomes one row holding its count and
                                    // sub-type. A title starting with "rest", in any case, targets
                                    // RESTAURANT; any other title targets BEVERAGE. For example,
                                    // sub-type "Restaurants" with count 4 gives a RESTAURANT row.
                                    for (int i = 0; i < beverage.getData().size(); i++) {
                                        SearchBean searchBean = new SearchBean();
                                        searchBean.setCount(beverage.getData().get(i).getCount());
                                        searchBean.setTitle(beverage.getData().get(i).getId().getSubType());
                                        searchBean.setTarget(searchBean.getTitle().toLowerCase().startsWith("rest") ? Constant.TARGET.RESTAURANT : Constant.TARGET.BEVERAGE);
                                        searchData.add(searchBean);
                                    }
                                    // An empty data list gives a single NONE row with count 0,
                                    // which the adapter shows as the no-data message.
                                    if (beverage.getData().size() == 0) {
                                        searchData.add(new SearchBean().setTarget(Constant.TARGET.NONE).setCount(0).setTitle(""));
                                    }
                                    // only the newest request may update the list
                                    if (id == searchCount.get()) {
                                        // Example: requests 1 ("win") and 2 ("wine") are both in
                                        // flight. If reply 1 comes back last, searchCount is 2, so
                                        // reply 1 is dropped and the "wine" results remain.
                                        mSearchList.setAdapter(new SearchAdapter(getActivity(), R.layout.item_autosearchcomplete, searchData, q, beverage));
                                    }

                                } catch (NullPointerException e) {
                                    // Catches a null from getData(), getId() or a title while rows
                                    // are built. The list is then left as it was.
                                    Log.e("ParseSearchRes", e.getMessage());
                                } catch (JsonParseException e) {
                                    e.printStackTrace();
                                } catch (JsonMappingException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // This check sits outside the try block, so the newest request
                                // hides the progress view even when parsing fails. Older replies
                                // leave it showing.
                                if (id == searchCount.get()) {
                                    hideProgress();
                                }

                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // The inherited error handling runs for every failed request, even
                            // when it is stale or the fragment is gone.
                            onErrorResponse(error);
                            if (isAlive() && id == searchCount.get()) {
                                hideProgress();
                            }
                        }
                    });

        } else {
            // When offline, only a network alert is shown; the list and the progress view are not
            // changed.
            alertNetwork();
        }

    }

    /**
     * Renders one row per SearchBean. It keeps the query and the whole parsed reply so that a
     * tapped row can pass both on to the results screen.
     */
    private class SearchAdapter extends ArrayAdapter<SearchBean> {
        private String q;
        SearchBeverage searchBeverage;

        public SearchAdapter(Context context, int resource, List<SearchBean> objects, String searchTerm, SearchBeverage searchBeverage) {
            super(context, resource, objects);
            q = searchTerm;
            this.searchBeverage = searchBeverage;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SearchBean sb = getItem(position);

            // A fresh row view is inflated for every position, and convertView is not used.
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_autosearchcomplete, null);
            TextView tvtitle = (TextView) view.findViewById(R.id.termName);
            TextView tvcount = (TextView) view.findViewById(R.id.termCat);
            if (sb.getTarget() != Constant.TARGET.NONE) {
                try {

                    // Capitalises the first letter of the title. An empty title throws here, and
                    // the row falls back to the no-data text.
                    String typeName = sb.getTitle().substring(0, 1).toUpperCase() + sb.getTitle().substring(1);
                    // Pluralisation examples: count 3 with "whisky" gives "Whiskies", and count 2
                    // with "red wine" gives "Red wines". Restaurant titles with a count above 1
                    // stay as capitalised. Count 1 with a "rest…" title gives "Restaurant".
                    if (sb.getCount() > 1) {
                        if (sb.getTitle().toLowerCase().startsWith("whis")) {
                            typeName = "Whiskies";
                        } else if (sb.getTitle().toLowerCase().startsWith("rest")) {

                        } else {
                            typeName = typeName + "s";
                        }
                    } else {
                        if (sb.getTitle().toLowerCase().startsWith("rest")) {
                            typeName = "Restaurant";
                        }
                    }


                    // Builds a row such as "Found 3 <b>Whiskies</b>", with the type in bold. The
                    // secondary text view is hidden.
                    tvtitle.setText(Html.fromHtml("Found " + sb.getCount() + " <b>" + typeName + "</b>"));
                    tvcount.setVisibility(View.GONE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row and the full reply are saved in Paper under "data" and
                            // "searchData" before the results fragment is committed. The query is
                            // passed in its bundle as "q".
                            SearchResultActivity searchResultActivity = new SearchResultActivity();
                            Bundle bundle = new Bundle();
                            Paper.book().write("data", sb);
                            Paper.book().write("searchData", searchBeverage);
                            bundle.putString("q", q);
                            searchResultActivity.setArguments(bundle);
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content, searchResultActivity, "searchResult").addToBackStack("").commit();

                        }
                    });
                } catch (Exception e) {
                    // Any exception while building the row falls back to the centred no-data
                    // message.
                    tvtitle.setText(R.string.error_nodata);
                    tvcount.setVisibility(View.GONE);
                    tvtitle.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            } else {
                // The NONE placeholder row shows the centred no-data message, and tapping it does
                // nothing.
                tvtitle.setText(R.string.error_nodata);
                tvcount.setVisibility(View.GONE);
                tvtitle.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            return view;

        }

    }


}
