/*
 * Shows one beverage's details with a paged list of similar beverages below, and lets the user
 * share, bookmark, zoom the picture and rate it with a note. onCreateView binds the views and
 * calls createBeveragesRequest(0); the parsed response is stored in beverage, and
 * displayBeverages(null) fills the header and builds the adapter. Once the header is laid out, a
 * scroll listener calls loadMore, which sends mode 1 requests whose pages displayBeverages
 * appends. The loading and mLastFetchSize fields decide when another page may be fetched, and
 * RadingWindowOpen keeps a single rating dialog open. Each request needs the "bevid" argument plus
 * the stored login details and a location.
 */
package com.mineto.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineto.R;
import com.mineto.adapter.FinalBeverageListAdapter;
import com.mineto.final_bev_model.Datum;
import com.mineto.final_bev_model.Maharashtra;
import com.mineto.final_bev_model.NewBeverage;
import com.mineto.final_bev_model.Similar;
import com.mineto.model.FilterDataBean;
import com.mineto.model.UserLoginDetails;
import com.mineto.utils.Constant;
import com.mineto.utils.FilterDialogHelper;
import com.mineto.utils.PinchZoomTouchListener;
import com.mineto.utils.SmoothCollapseRecyclerListener;
import com.mineto.utils.SortDialogHelper;
import com.mineto.utils.StarTouchListener;
import com.mineto.utils.Utils;
import com.mineto.widget.CustomRatingBar;
import com.mineto.widget.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import im.delight.android.location.SimpleLocation;

import io.paperdb.Paper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one beverage. It is its own click listener for the picture and for similar-item
 * rows (R.id.itembev), since it hands itself to the adapter, and it receives star changes through
 * OnStarChangeBean.
 */
public class FinalBeveragePage extends BaseFragment implements View.OnClickListener, StarTouchListener.OnStarChangeBean {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "ProceduralBeverages";
    CleverTapAPI cleverTap;
    /**
     * Set when a rating-bar change opens the notes dialog and cleared by Save or Cancel, so
     * further score changes do not stack more dialogs.
     */
    boolean RadingWindowOpen = false;
    ImageView imgfilter, sortby, reset, shareApp, bookmark;
    ImageView bevImage;
    private View loadMoreProg;
    private boolean isReviewed;
    /**
     * The mode 0 answer. Its first data entry is the beverage on screen, and that entry's similar
     * list feeds the adapter. It is null until a parse succeeds and is replaced by an empty
     * NewBeverage when the first load fails.
     */
    NewBeverage beverage;
    private String mSecTag;
    private TextView tvTitle;
    private String mParam1;
    private String mParam2;
    RecyclerView mSimilarList;
    UserLoginDetails userLoginDetails;
    SimpleLocation location;
    CustomRatingBar ratingBar;
    private boolean isBookMark, isHadIt;
    private View mHeaderView;
    private MenuItem miReset, miSort, miFilter;
    private FilterDataBean mFilterDataBean;
    private FilterDialogHelper filterDialogHelper;
    private SortDialogHelper sortDialogHelper;
    private String filter = "", filtertype = "";
    private String sort = "";
    /**
     * Number of similar items in the latest page. Another page is requested only when it equals
     * mLimit; a shorter page means the list has ended.
     */
    private int mLastFetchSize = 0;
    /**
     * True while a new page may be requested. The scroll listener clears it before calling
     * loadMore, and every completed, failed or skipped request sets it back to true.
     */
    private boolean loading = true;
    /**
     * Page size, sent as "limit" and compared with mLastFetchSize.
     */
    private final int mLimit = 20;
    TextView bevName, bevSubtitile, bevPrice, bevStyle, bevCountry, bevAvgRating, testingNote, title, similarText, Head_title;
    LinearLayout progview;
    ProgressBar imageProgress, imProg;
    private Constant.BEV type;
    private FinalBeverageListAdapter adapter;
    private ImageLoader mLoader;

    public FinalBeveragePage() {
    }

    /**
     * Stores param1 and param2 under the keys that onCreate reads. The request and title code
     * reads "bevid" and "title", which the itembev case in onClick puts into its own bundle.
     */
    public static FinalBeveragePage newInstance(String param1, String param2) {
        FinalBeveragePage fragment = new FinalBeveragePage();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.final_beverage_page, container, false);
        // If either exception is thrown, the stack trace is printed and cleverTap stays null.
        try {
            cleverTap = CleverTapAPI.getInstance(getActivity());
        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
            cleverTapPermissionsNotSatisfied.printStackTrace();
        }
        setProgress(view.findViewById(R.id.progview));

        ratingBar = (CustomRatingBar) view.findViewById(R.id.rating);
        bevName = (TextView) view.findViewById(R.id.bevTitle);
        bevSubtitile = (TextView) view.findViewById(R.id.bevSubtitle);
        bevPrice = (TextView) view.findViewById(R.id.bevPrice);
        bevStyle = (TextView) view.findViewById(R.id.bevStyle);
        bevCountry = (TextView) view.findViewById(R.id.bevCountry);
        bevAvgRating = (TextView) view.findViewById(R.id.bevAvgRating);
        testingNote = (TextView) view.findViewById(R.id.testingnote);
        title = (TextView) view.findViewById(R.id.title);
        progview = (LinearLayout) view.findViewById(R.id.progview);
        imageProgress = (ProgressBar) view.findViewById(R.id.imageProgress);
        progview.setVisibility(View.VISIBLE);
        // Uses the same id as imageProgress, so both fields point at one ProgressBar.
        imProg = (ProgressBar) view.findViewById(R.id.imageProgress);
        bevImage = (ImageView) view.findViewById(R.id.bevImage);
        similarText = (TextView) view.findViewById(R.id.similartext);
        bookmark = (ImageView) view.findViewById(R.id.bookmark);
        shareApp = (ImageView) view.findViewById(R.id.shareApp);
        mSimilarList =(RecyclerView) view.findViewById(R.id.list);
        // Nested scrolling is turned off so the list scrolls together with the header instead of
        // on its own.
        mSimilarList.setNestedScrollingEnabled(false);

        setMainView(mSimilarList);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSimilarList.setLayoutManager(mLayoutManager);
        // Declares that adapter changes never resize the RecyclerView, which lets it skip some
        // layout passes.
        mSimilarList.setHasFixedSize(true);
        loadMoreProg = view.findViewById(R.id.loadmoreprog);
        // The first page is requested before the scroll listener exists, so the paging checks
        // below begin only after the header has a layout.
        createBeveragesRequest(0);

        mHeaderView = view.findViewById(R.id.header);

        // The scroll listener is attached from the first global layout of the header. The observer
        // then removes itself, so the listener is installed only once.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mSimilarList.setOnScrollListener(new SmoothCollapseRecyclerListener(mHeaderView, 0, new SmoothCollapseRecyclerListener.IExtra() {
                    int visibleItemCount, totalItemCount, pastVisiblesItems;

                    @Override
                    public void onScrollExtra(RecyclerView recyclerView, int dx, int dy) {
                        // Worked example: 5 children visible, the first one at position 15, and 20
                        // items in total gives 5 + 15 >= 20, so the list is at its end. With
                        // mLastFetchSize 20 the next page is requested; with 13 it is not.
                        visibleItemCount = mLayoutManager.getChildCount();
                        totalItemCount = mLayoutManager.getItemCount();
                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                        // Load the next page only when the last fetch returned a full page
                        if (loading) {
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                if (mLastFetchSize == mLimit) {
                                    // Cleared before the request starts, so that further scroll
                                    // events while it is running cannot send the same page again.
                                    loading = false;
                                    loadMore();
                                }
                            }
                        }
                    }
                }));
                // removeOnGlobalLayoutListener exists from API 16 on; older devices use the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        bevImage.setOnClickListener(this);
        // Both the share text and the event read the first data entry, so nothing is shared before
        // beverage has loaded. A missing Maharashtra price is shared blank.
        shareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beverage == null || beverage.getData() == null || beverage.getData().isEmpty())
                    return;
                String price = "";
                try {
                    // Any null or empty step in this chain throws. The catch leaves price as "".
                    price = beverage.getData().get(0).getPrice().getMaharashtra().get(0).getPrice();
                } catch (Exception e) {
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Marks the chooser activity to be cleared from the task when the task is reset
                // from the launcher.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.putExtra(Intent.EXTRA_SUBJECT, beverage.getData().get(0).getName() + "  \u20b9"
                        + price);
                share.putExtra(Intent.EXTRA_TEXT, "\nName : " + beverage.getData().get(0).getName() + "\n"
                        + "About : "+ beverage.getData().get(0).getTastingNote()+ "\n"+
                        "Price : \u20b9 "+ price + "\n"
                        + "Country : " + beverage.getData().get(0).getCountry() + "\n"
                        + "Producer : " + beverage.getData().get(0).getProducer()
                );
                startActivity(Intent.createChooser(share, "Share " + beverage.getData().get(0).getName() + " details!"));
                HashMap<String, Object> eventProps = new HashMap<String, Object>();
                eventProps.put("Name", beverage.getData().get(0).getName());
                eventProps.put("Producer", beverage.getData().get(0).getProducer());
                // Puts the whole price object into the event, not the Maharashtra price string
                // used in the text.
                eventProps.put("Price", beverage.getData().get(0).getPrice());
                cleverTap.event.push("Beverage Shared", eventProps);

            }
        });
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bookmarkRequest changes only the icon and shows a toast. The analytics event is
                // pushed on every tap.
                bookmarkRequest(bookmark, beverage);
                HashMap<String, Object> eventProps = new HashMap<String, Object>();
                eventProps.put("bookmark", "yes");
                cleverTap.event.push("Beverage Bookmarked", eventProps);
            }
        });

        return view;
    }

    /**
     * When online, asks for the next page. When offline, loading goes back to true, so a later
     * scroll to the end tries again.
     */
    private void loadMore() {
        if (Utils.isNetworkAvailable(getActivity())) {
            createBeveragesRequest(1);
        } else {
            loading = true;
        }
    }


    public void onButtonPressed(Uri uri) {
        // Forwards the Uri only when a listener is attached. onDetach sets it to null.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private OnFragmentInteractionListener mListener;

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bevImage:
                final Dialog settingsDialog = new Dialog(getActivity(), R.style.MyCustomTheme);
                // Window features must be requested before setContentView, or Android throws when
                // the feature is requested.
                settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                settingsDialog.setContentView(View.inflate(getActivity(), R.layout.zoom_image_bottle, null));
                settingsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ImageView btnClose = (ImageView) settingsDialog.findViewById(R.id.btnClose);
                final ProgressBar imageProgress = (ProgressBar) settingsDialog.findViewById(R.id.imageProgress);

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        settingsDialog.dismiss();
                    }
                });
                TouchImageView mImageView = (TouchImageView) settingsDialog.findViewById(R.id.imgBottle);
                // Pinch and drag on the enlarged bottle image go to PinchZoomTouchListener.
                mImageView.setOnTouchListener(new PinchZoomTouchListener());
                // If beverage has not loaded or has no data entry, the load throws here, the trace
                // is printed and the dialog still opens with no image.
                try {
                    Picasso.with(getActivity())
                            .load(beverage.getData().get(0).getPicture().getHdpi())
                            .into(mImageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    if (imageProgress != null) {
                                        imageProgress.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError() {
                                    // On failure the placeholder is set on the page's bevImage;
                                    // the enlarged view keeps whatever it already shows.
                                    bevImage.setImageDrawable(getActivity().getResources().
                                            getDrawable(R.drawable.imagenotfoundpad));
                                    imageProgress.setVisibility(View.GONE);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                settingsDialog.show();
                break;
            case R.id.itembev:
                // The row's tag carries its Similar item. A new FinalBeveragePage gets that id as
                // "bevid" and this page's title, and replaces the content. Because it is added to
                // the back stack, Back returns here.
                Similar bb = (Similar) view.getTag();
                FinalBeveragePage finalBeveragePage = new FinalBeveragePage();
                Bundle bundle = new Bundle();
                bundle.putString("bevid", bb.getId());
                bundle.putString("title", getArguments().getString("title"));
                finalBeveragePage.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.content, finalBeveragePage, "finalBevPage").addToBackStack("").commit();
                break;
        }
    }


    @Override
    public void onChange(NewBeverage bean) {

    }

    private void bookmarkRequest(final ImageView imBookmark, NewBeverage bev) {
        // No network request is made: the icon switches to the selected image and a toast is
        // shown.
        imBookmark.setImageResource(R.drawable.bookfinalsel);
        Toast.makeText(getContext(), "Sorry, Bookmark underdevelopment",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the rating dialog: five star views, a note field and Save/Cancel buttons. score comes
     * from the page's rating bar.
     */
    private void createNotesDialog(final NewBeverage bev, float score) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        AlertDialog.Builder buildr = new AlertDialog.Builder(getActivity());
        final View mNotesContainer = inflater.inflate(R.layout.part_user_review, null);
        final EditText mUserNote = (EditText) mNotesContainer.findViewById(R.id.userNoteText);
        final View mNotesProg = mNotesContainer.findViewById(R.id.progbar);
        Integer currentRating = new Integer(bev.getData().get(0).getRating().intValue());

        // Holds the five star ImageViews in order, passed to StarTouchListener together with the
        // starting score.
        ImageView ivs[] = {
                (ImageView) mNotesContainer.findViewById(R.id.s1),
                (ImageView) mNotesContainer.findViewById(R.id.s2),
                (ImageView) mNotesContainer.findViewById(R.id.s3),
                (ImageView) mNotesContainer.findViewById(R.id.s4),
                (ImageView) mNotesContainer.findViewById(R.id.s5),
        };

        // The dialog's stars start at the page's score; a star touched in the dialog replaces it in
        // bev, and Save sends the rating bev then holds.
        bev.getData().get(0).setRating((int) score);
        StarTouchListener lis = new StarTouchListener(this, 0, (int) score, ivs, bev);

        buildr.setView(mNotesContainer);
        final Dialog mReviewDialog = buildr.create();
        // The dialog cannot be closed by Back or by an outside touch. Only Cancel, or a successful
        // save, dismisses it.
        mReviewDialog.setCancelable(false);
        mReviewDialog.setCanceledOnTouchOutside(false);
        mReviewDialog.show();
        mNotesContainer.findViewById(R.id.savebutton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared as soon as Save is tapped, before the server answers. A new score change
                // can then open another dialog even if this one stays up after a failed save.
                RadingWindowOpen = false;
                HashMap<String, Object> rateEvent = new HashMap<String, Object>();
                rateEvent.put("id", beverage.getData());
                rateEvent.put("name", bev.getData().get(0).getName());
                rateEvent.put("producer", bev.getData().get(0).getProducer());
                // Sends the rating held in bev's first data entry, which the dialog's star taps
                // update, together with the typed note.
                saveNotesRequest(bev, bev.getData().get(0).getRating(), mUserNote.getText().toString(), mNotesProg, mNotesContainer, mReviewDialog);

            }
        });
        mNotesContainer.findViewById(R.id.cancelbutton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mReviewDialog.dismiss();
                RadingWindowOpen = false;
            }
        });
    }


    /**
     * Posts the note and rating for bev's first data entry. While the request runs the spinner
     * shows and the form is disabled. Only a "success" answer dismisses the dialog; otherwise it
     * stays open for another try. Relies on userLoginDetails and location already set by
     * createBeveragesRequest, which onCreateView always calls first.
     */
    private void saveNotesRequest(final NewBeverage bev, final int mRating, final String note, final View mNotesProg, final View mNotesContainer, final Dialog mReviewDialog) {
        if (Utils.isNetworkAvailable(getActivity())) {
            mNotesProg.setVisibility(View.VISIBLE);
            mNotesContainer.setEnabled(false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("iid", bev.getData().get(0).getId());
                jsonObject.put("review", note);
                jsonObject.put("rating", mRating);
            } catch (JSONException e) {
            }
            Log.v("note_skp", jsonObject.toString());
            // Sends the JWT and the device latitude and longitude as X-HIP headers, like the
            // beverage request.
            AndroidNetworking.post(getActivity().getString(R.string.url_api_bev) + getActivity().getString(R.string.saveReview))
                    .addJSONObjectBody(jsonObject) // posting json
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT", "" + location.getLatitude())
                    .addHeaders("X-HIP-LNG", "" + location.getLongitude())
                    .setTag("winesearch")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                            // UI work happens only while the activity is alive and not finishing,
                            // so a late answer after leaving the screen changes nothing.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                try {
                                    // Worked example: {"success":"Success"} passes the
                                    // equalsIgnoreCase check. {"success":"fail"} or a missing key
                                    // skips the block, so the spinner hides and the form
                                    // re-enables with no toast and the dialog still open.
                                    if (!response.isNull("success") && response.getString("success").equalsIgnoreCase("success")) {

                                        HashMap<String, Object> eventProps = new HashMap<String, Object>();
                                        eventProps.put("Bevid", bev.getData().get(0).getId());
                                        eventProps.put("review", note);
                                        eventProps.put("rating", mRating);

                                        cleverTap.event.push("Rate review", eventProps);
                                        Toast.makeText(getActivity(), R.string.note_success, Toast.LENGTH_SHORT).show();
                                        // Stores the saved rating back on the model; the dialog is
                                        // dismissed only after this.
                                        bev.getData().get(0).setRating(mRating);
                                        mReviewDialog.dismiss();

                                    }
                                } catch (Exception e) {
                                    Log.e("SaveNotes", e.getMessage());
                                    Toast.makeText(getActivity(), R.string.note_fail, Toast.LENGTH_SHORT).show();
                                }
                                // Runs after both success and failure, so the form never stays
                                // disabled once an answer has arrived.
                                mNotesProg.setVisibility(View.GONE);
                                mNotesContainer.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.v("Response 1", "" + error.getErrorBody());
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                Toast.makeText(getActivity(), R.string.note_fail, Toast.LENGTH_SHORT).show();
                                mNotesProg.setVisibility(View.GONE);
                                mNotesContainer.setEnabled(true);
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), R.string.error_nointernet, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * mode 0 loads the beverage and its first page of similar items; mode 1 loads the next page.
     * Each call reloads the login details from Paper storage and creates a new SimpleLocation for
     * the headers.
     */
    private void createBeveragesRequest(final int mode) {

        userLoginDetails = Paper.book().read("userLoginDetails");
        location = new SimpleLocation(getActivity());
        if (Utils.isNetworkAvailable(getActivity())) {
            // Mode 0 shows the full-page progress; mode 1 shows only the footer spinner under the
            // list.
            if (mode == 0) {
                showProgress();
            } else {
                loadMoreProg.setVisibility(View.VISIBLE);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", getArguments().getString("bevid"));
                try {
                    // skip is the number of similar items already held. For example, 20 loaded
                    // sends skip 20 with limit 20. If beverage or its data is missing, the catch
                    // sends skip 0. Mode 0 sends no skip.
                    if (mode == 1 && beverage.getData().get(0).getSimilar().size() > 0)
                        jsonObject.put("skip", beverage.getData().get(0).getSimilar().size());
                } catch (Exception e) {
                    jsonObject.put("skip", 0);
                }
                jsonObject.put("limit", mLimit);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.v("response", jsonObject.toString());
            // The endpoint is built from two string resources: the API base and the getBevById
            // path.
            AndroidNetworking.post(getString(R.string.url_api_bev) + getString(R.string.getBevById))
                    .addJSONObjectBody(jsonObject) // posting json
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT", "" + location.getLatitude())
                    .addHeaders("X-HIP-LNG", "" + location.getLongitude())
                    .setTag("winesearch")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("response", response.toString());
                            try {
                                // parseInBackground calls parse(), which fills the model, and then
                                // onDone(), which applies it to the views.
                                if (isSuccess(response)) {
                                    parseInBackground(new ParseDone() {
                                        boolean error = false;
                                        ObjectMapper mapper = new ObjectMapper();
                                        NewBeverage nextBeverage;

                                        @Override
                                        public void parse() {
                                            try {
                                                // In mode 0 a parse failure is only printed and
                                                // error stays false. onDone still takes its failure
                                                // path, because beverage is then null on a first
                                                // load.
                                                if (mode == 0)
                                                    try {
                                                        beverage = mapper.readValue(response.toString(),
                                                                NewBeverage.class);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                else
                                                    nextBeverage = mapper.readValue(response.toString(),
                                                            NewBeverage.class);
                                                // Records the page size for the paging check. For
                                                // example, 20 similar items keep paging on, and 7
                                                // stop it.
                                                if (mode == 0 && beverage != null)
                                                    mLastFetchSize = beverage.getData().get(0).getSimilar().size();
                                                else if (mode == 1 && nextBeverage != null)
                                                    mLastFetchSize = nextBeverage.getData().get(0).getSimilar().size();
                                            } catch (Exception e) {
                                                // Covers a failed mode 1 parse and an answer with no
                                                // data entry or no similar list, where the get(0) or
                                                // size() call throws.
                                                error = true;
                                            }
                                        }

                                        @Override
                                        public void onDone() {
                                            // On success, mode 0 renders the whole page and mode 1
                                            // appends nextBeverage to the adapter.
                                            if (!error && beverage != null) {
                                                hideError_();
                                                if (mode == 0) {
                                                    displayBeverages(null);
                                                } else {
                                                    displayBeverages(nextBeverage);
                                                }
                                            } else {
                                                if (beverage == null) {
                                                    // An empty model replaces null, so later null checks
                                                    // on beverage pass; noSimilar still reports no rows
                                                    // for it.
                                                    beverage = new NewBeverage();
                                                }
                                                alertServerError();
                                                if (noSimilar())
                                                    showError(Constant.ERROR.SERVER_ERROR, null);
                                            }
                                            // Done on both paths: progress hidden, paging
                                            // re-enabled and footer hidden.
                                            hideProgress();
                                            loading = true;
                                            loadMoreProg.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    // Handles an answer that isSuccess rejects, with the same
                                    // cleanup and error display as a failed parse.
                                    hideProgress();
                                    loading = true;
                                    alertServerError();
                                    if (noSimilar())
                                        showError(Constant.ERROR.SERVER_ERROR, null);
                                    loadMoreProg.setVisibility(View.GONE);
                                }
                            } catch (NullPointerException e) {
                                // These exceptions are only printed.
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            Log.v("response error", error.toString());
                            // Progress and footer are hidden and paging re-enabled on a network
                            // error too. The full-screen error appears only when nothing is listed.
                            hideProgress();
                            loading = true;
                            loadMoreProg.setVisibility(View.GONE);
                            onErrorResponse(error);
                            if (noSimilar())
                                showError(Constant.ERROR.SERVER_ERROR, null);
                        }
                    });
        } else {
            // Offline: an alert is always shown, and the full-screen no-network error appears only
            // when no similar rows are listed.
            alertNetwork();
            if (noSimilar())
                showError(Constant.ERROR.NONET, null);
        }
    }

    /** True while no similar row is held: no answer yet, or one without a data entry or similar items. */
    private boolean noSimilar() {
        return beverage == null || beverage.getData() == null || beverage.getData().isEmpty()
                || beverage.getData().get(0).getSimilar().size() == 0;
    }

    /**
     * With ext null (mode 0), fills the header from beverage, sets up the rating callback and
     * creates the adapter. With a page (mode 1), adds it to the existing adapter, which must
     * already exist from an earlier mode 0 call.
     */
    private void displayBeverages(NewBeverage ext) {
        if (ext == null) {
            View view = new View(getActivity());
            // The bar starts at the rating stored on the first data entry; its score changes later
            // open the notes dialog.
            ratingBar.setScore(beverage.getData().get(0).getRating().intValue());
            bevName.setText(beverage.getData().get(0).getName());
            bevSubtitile.setText(beverage.getData().get(0).getProducer());
            try {
                // If there is no Maharashtra price, the price field is hidden instead of left
                // blank.
                bevPrice.setText(beverage.getData().get(0).getPrice().getMaharashtra().get(0).getPrice());
            } catch (Exception e) {
                bevPrice.setVisibility(View.GONE);
            }
            bevStyle.setText(beverage.getData().get(0).getId1().getName());
            bevCountry.setText(beverage.getData().get(0).getCountry());
            bevAvgRating.setText(beverage.getData().get(0).getAvgRating() + "");
            testingNote.setText(beverage.getData().get(0).getTastingNote());
            // Uses the title passed in the arguments, or "" when it is absent.
            title.setText(getArguments().getString("title",""));

//Call an event.
            HashMap<String, Object> eventProps = new HashMap<String, Object>();
            eventProps.put("Name", beverage.getData().get(0).getName());
            eventProps.put("Producer", beverage.getData().get(0).getProducer());
            eventProps.put("Price", beverage.getData().get(0).getPrice());
            cleverTap.event.push("Beverage viewed final_page", eventProps);
            // Set image
            try {
                // An empty hdpi URL shows the placeholder at once. A null picture or URL throws
                // into the catch below, which shows the same placeholder.
                if (!beverage.getData().get(0).getPicture().getHdpi().equalsIgnoreCase("")) {
                    Picasso.with(getActivity())
                            .load(beverage.getData().get(0).getPicture().getHdpi())
                            .into(bevImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    if (imageProgress != null) {
                                        imageProgress.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError() {
                                    // A failed download also gets the placeholder, and the spinner
                                    // is hidden in every case.
                                    bevImage.setImageDrawable(getActivity().getResources().
                                            getDrawable(R.drawable.imagenotfoundpad));
                                    imageProgress.setVisibility(View.GONE);
                                }
                            });
                } else {
                    bevImage.setImageDrawable(getActivity().getResources().
                            getDrawable(R.drawable.imagenotfoundpad));
                    imageProgress.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                bevImage.setImageDrawable(getActivity().getResources().
                        getDrawable(R.drawable.imagenotfoundpad));
                imageProgress.setVisibility(View.GONE);
            }
            ratingBar.setOnScoreChanged(new CustomRatingBar.IRatingBarCallbacks() {
                @Override
                public void scoreChanged(float score) {
                    // Only the first score change opens a dialog. Later changes are ignored until
                    // Save or Cancel clears the flag.
                    if (RadingWindowOpen == false) {
                        RadingWindowOpen = true;
                        createNotesDialog(beverage, score);
                    }
                }
            });
            // The "similar" heading is made visible only when the list has items; otherwise it
            // keeps the layout's visibility.
            if (beverage.getData().get(0).getSimilar().size() > 0) {
                similarText.setVisibility(View.VISIBLE);
            }
            // Zero-height header view handed to the adapter
            view.setLayoutParams(new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, 0));
            // The adapter gets the whole beverage, this fragment as the row click listener, the
            // image loader and the zero-height header view built above.
            adapter = new FinalBeverageListAdapter(beverage, getActivity(), this, mLoader, view);
            mSimilarList.setAdapter(adapter);
        } else {
            // Appends the next page to the adapter's rows.
            adapter.addAll(ext);
        }
    }

    /**
     * Callback for an activity that wants Uri events from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
