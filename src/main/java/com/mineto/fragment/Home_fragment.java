/*
 * Builds the home screen. On view creation it reads the stored login details and sends a GET
 * request for the home sections, with the JWT and the device location as headers. The JSON array
 * that comes back is parsed off the main thread into homePadeDetails, where each position is read
 * as one section: 0 holds ads, 1 tags, 2 and 3 the passport and recommendation headings, and 4 the
 * update and radius settings. If the installed version doesn't match, a blocking update dialog is
 * shown. Otherwise the UI thread fills the headings, tags and ad pager, and only then requests the
 * passport list. That list is stored with Paper and shown by PassportAdapter, whose first
 * inflation also installs RecommandedAdapter. Both adapters read the shared homePadeDetails and
 * passportDetails fields, and they size their tiles from the screen width.
 */
package com.mineto.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineto.R;
import com.mineto.activity.Home_page;
import com.mineto.activity.LoginActivity;
import com.mineto.adapter.MyAdapter;
import com.mineto.model.HomePageModel;
import com.mineto.model.Passport;
import com.mineto.model.PassportDetails;
import com.mineto.model.TagItem;
import com.mineto.model.UserLoginDetails;
import com.mineto.utils.Constant;
import com.mineto.utils.TagCloudHelper;
import com.mineto.utils.TagCloudHorizontalHelper;
import com.mineto.utils.Utils;
import com.mineto.widget.InkPageIndicator;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import im.delight.android.location.SimpleLocation;

import io.paperdb.Paper;

import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * displayTags passes this fragment to TagCloudHorizontalHelper, so the tag row reports selection
 * and arrow visibility back through onSelect, onDeselect and showArrow.
 */
public class Home_fragment extends BaseFragment implements TagCloudHelper.TagItemListener, TagCloudHorizontalHelper.TagItemListener {
    SimpleLocation location;
    UserLoginDetails userLoginDetails;
    Display display;

    HListView hListView_passport, hListView_recommandation;

    /**
     * This handler drives the ad pager's auto-advance. mHandlerTask posts itself back onto it
     * every INTERVAL milliseconds until stopRepeatingTask removes it.
     */
    Handler mHandler = new Handler();
    int scroll_pos = 0;

    PassportDetails passportDetails;
    boolean firstTime_timer = true;

    Timer swipeTimer;
    Handler handler;
    Runnable Update;

    int width;

    /**
     * Both fields are static, so every instance of this fragment shares the same pager reference
     * and page counter. onResume sets the counter back to 0.
     */
    private static ViewPager mPager;
    private static int currentPage = 0;
    /**
     * This is the delay between automatic ad page changes, in milliseconds.
     */
    private static final int INTERVAL = 4000;

    private int scrollMax;

    private boolean shouldShowArrow;

    private TimerTask clickSchedule;
    private TimerTask scrollerSchedule;
    private TimerTask faceAnimationSchedule;

    private RecyclerView mTagList;
    Runnable mHandlerTask;
    /**
     * PassportAdapter sets this to the last position it bound below 3.
     */
    int postion;
    private int scrollPos = 0;
    private Button clickedButton = null;
    private Timer scrollTimer = null;
    private Timer clickTimer = null;
    private Timer faceTimer = null;
    private Boolean isFaceDown = true;

    /**
     * This flag lets the global layout listener record the tag list width once. Later layout
     * passes leave mMaxWidth unchanged.
     */
    public boolean isSet = true;
    /**
     * Holds the tag list width captured on its first layout pass. It is still 0 if displayTags
     * runs before that pass.
     */
    int mMaxWidth;
    private View mTagContainer;
    /**
     * Written from a background thread in updateHomepageDetails and read by UI-thread code and
     * both adapters. It stays null until the first successful parse.
     */
    List<HomePageModel> homePadeDetails;

    Boolean passportCard = true;

    private boolean isFood = false;

    TextView titileTag, subtitleTag, titlePassport, subtitilePassport, titleRecommand, subtitileRecommand;

    /**
     * Once set, showArrow ignores every later call, so the first decision about the arrow sticks.
     */
    private boolean arrowShown = false;
    private boolean isSelected = false;
    InkPageIndicator indicator;

    CleverTapAPI cleverTap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);

        // The screen width in pixels is kept for tile sizing. For example, a 1080 px wide screen
        // gives tiles of 1080 / 3 - 25 = 335 px.
        display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        // If getInstance throws, cleverTap stays null. Every event push in this class checks for
        // null first, so analytics is simply skipped.
        try {
            cleverTap  = CleverTapAPI.getInstance(getActivity());
        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
            cleverTapPermissionsNotSatisfied.printStackTrace();
        }
        if (cleverTap != null) {
            cleverTap.event.push("Homepage viewed");
        }

        // Resets the stored giftScreen flag to false each time the home view is created.
        Paper.book().write("giftScreen",false);
        // Registers the progress and error views used by showProgress, hideProgress and showError.
        setProgress(view.findViewById(R.id.progview));
        setError(view.findViewById(R.id.partError));

        hListView_passport = (HListView) view.findViewById(R.id.passportList);
        hListView_recommandation = (HListView) view.findViewById(R.id.recommandationList);

        // The tags are laid out in a single horizontally scrolling row.
        mTagList = (RecyclerView) view.findViewById(R.id.tagList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTagList.setLayoutManager(linearLayoutManager);
        mRightScroll = view.findViewById(R.id.rightscroll);
        mTagContainer = view.findViewById(R.id.tagContainer);

        titileTag = (TextView) view.findViewById(R.id.titleTag);
        subtitleTag = (TextView) view.findViewById(R.id.subtitleTag);
        titlePassport = (TextView) view.findViewById(R.id.titlePassport);
        subtitilePassport = (TextView) view.findViewById(R.id.subtitlePassport);
        titleRecommand = (TextView) view.findViewById(R.id.titleRecommandation);
        subtitileRecommand = (TextView) view.findViewById(R.id.subtitleRecommandation);

        // The scroll arrow starts hidden. It only becomes visible if the tag helper calls
        // showArrow(true).
        mRightScroll.setVisibility(View.GONE);

        // The listener stays registered and fires on every layout pass. isSet makes sure only the
        // first pass writes mMaxWidth.
        mTagList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isSet) {
                    isSet = false;
                    mMaxWidth = mTagList.getWidth();
                }
            }
        });
        // SimpleLocation supplies the latitude and longitude that are sent as headers on both
        // requests.
        location = new SimpleLocation(getActivity());
        Paper.init(getActivity());
        try {
            // A fresh UserLoginDetails is the default when nothing is stored. If the read throws,
            // the field stays null, the request below throws inside its try, and the user is sent
            // to LoginActivity.
            userLoginDetails = Paper.book().read("userLoginDetails", new UserLoginDetails());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Paper.book().write("paylater",false);
        // The request is only started here. Its callbacks fill the returned view later, so the
        // view must already hold the progress and error parts set above.
        requestHomePageDetails(view);
        return view;
    }

    /**
     * Fetches the home sections from the API with the JWT, latitude and longitude as headers. The
     * numbers are turned into strings by concatenating them with an empty string. A successful
     * response is handed to updateHomepageDetails as a JSON string. Network errors go to
     * onErrorResponse. Any exception thrown while building the request, such as missing login
     * details, opens LoginActivity instead.
     */
    public void requestHomePageDetails(View view) {
        showProgress();
        try {
            String url = getString(R.string.url_api) + "homepage/1";
            AndroidNetworking.get(url)
                    .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT", "" + location.getLatitude())
                    .addHeaders("X-HIP-LNG", "" + location.getLongitude())
                    .setTag("homePadeDataReq")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            updateHomepageDetails(view, response.toString());
                        }

                        @Override
                        public void onError(ANError anError) {
                            onErrorResponse(anError);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);

        }
    }

    /**
     * Jackson parses the response on an AsyncTask background thread. All view work is then posted
     * back with runOnUiThread. isAlive is checked before starting, because the response can arrive
     * after the fragment has gone.
     */
    public void updateHomepageDetails(final View view, final String response) {
        if (isAlive()) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        // If parsing fails, homePadeDetails keeps its old value, which is null the
                        // first time. The get(4) below then throws, the outer catch prints it, and
                        // nothing further runs.
                        homePadeDetails = objectMapper.readValue(response, objectMapper.getTypeFactory().constructCollectionType(List.class,
                                HomePageModel.class));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // versionName stays empty if the package lookup fails. Because any string
                    // contains the empty string, the check below then never shows the update
                    // dialog.
                    String versionName = "";
                    PackageInfo packageInfo;
                    try {
                        packageInfo = getActivity().getPackageManager().getPackageInfo(
                                getActivity().getPackageName(), 0);
                        versionName = packageInfo.versionName;

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        // Entry 4 carries the forced-update settings; "0" means no update is required
                        if (!homePadeDetails.get(4).getForceUpdate().equalsIgnoreCase("0") && !homePadeDetails.get(4).getForceUpdate().contains(versionName)) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog can't be dismissed by back or by an outside tap.
                                    // Both buttons end by finishing the activity, so the user
                                    // can't reach the home content with a mismatched version.
                                    new MaterialDialog.Builder(getActivity())
                                            .content(homePadeDetails.get(4).getMesage())
                                            .positiveText("Update")
                                            .cancelable(false)
                                            .canceledOnTouchOutside(false)
                                            .negativeText("Cancel")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                                    // The store app's URI is tried first. If no activity
                                                    // can handle it, the same intent is retried with the
                                                    // store's web page.
                                                    marketIntent.setData(Uri.parse("market://details?id=com.mineto"));
                                                    try {
                                                        startActivity(marketIntent);
                                                    } catch (Exception e) {
                                                        marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mineto"));
                                                        try {
                                                            startActivity(marketIntent);
                                                        } catch (Exception e2) {
                                                            e2.printStackTrace();
                                                        }
                                                    }
                                                    // The activity finishes whether or not either store
                                                    // intent could be started.
                                                    getActivity().finish();
                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                    getActivity().finish();
                                                }
                                            })
                                            .show();
                                }
                            });
                        } else if (isAlive()) {
                            try {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        // Stores the radius from section 4 so other screens can
                                        // read it from Paper.
                                        Paper.book().write("radius", homePadeDetails.get(4).getRadius());

                                        titileTag.setText(homePadeDetails.get(1).getTitle());
                                        subtitleTag.setText(homePadeDetails.get(1).getSubtitle());
                                        // The name and id lists of section 1 are copied and then
                                        // paired by index in displayTags. When the name list is
                                        // null, no tags are shown.
                                        if (homePadeDetails.get(1).getName() != null) displayTags(new ArrayList<>(homePadeDetails.get(1).getName()), new ArrayList<>(homePadeDetails.get(1).getId()));

                                        titlePassport.setText(homePadeDetails.get(2).getTitle());
                                        subtitilePassport.setText(homePadeDetails.get(2).getSubtitle());

                                        titleRecommand.setText(homePadeDetails.get(3).getTitle());
                                        subtitileRecommand.setText(homePadeDetails.get(3).getSubtitle());

                                        // addView is hidden when section 0 has no ads. Otherwise
                                        // the ad pager inside it is set up.
                                        final CardView addView = (CardView) view.findViewById(R.id.addView);

                                        if (homePadeDetails.get(0).getAdv1().size() > 0) {
                                            displayAddPart(view, getActivity());
                                        } else {
                                            addView.setVisibility(View.GONE);
                                        }

                                        // Passports are only requested after the home sections are
                                        // shown. PassportAdapter builds RecommandedAdapter, which
                                        // reads section 3 of homePadeDetails.
                                        requestPassportDetails();
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    /**
     * Ensures this fragment instance creates and starts only one auto-advance runnable, even if
     * displayAddPart runs again.
     */
    boolean isCalled = false;

    /**
     * Binds the section 0 ad list to the pager and attaches the circle indicator. The indicator is
     * also registered as a data set observer, so its dot count follows changes in the adapter.
     */
    public void displayAddPart(View view, Context context) {
        mPager = (ViewPager) view.findViewById(R.id.pager_);
        MyAdapter myAdapter = new MyAdapter(context, homePadeDetails.get(0).getAdv1());
        mPager.setAdapter(myAdapter);
        CircleIndicator defaultIndicator = (CircleIndicator) view.findViewById(R.id.indicator_);
        defaultIndicator.setViewPager(mPager);
        myAdapter.registerDataSetObserver(defaultIndicator.getDataSetObserver());

        if (!isCalled) {
            isCalled = true;
            // Advances the ad pager every 4 seconds until the user touches it
            mHandlerTask = new Runnable() {
                @Override
                public void run() {

                    // The counter wraps when it reaches the ad count. With 3 ads the pages shown
                    // are 0, 1, 2 and then 0 again, because setCurrentItem is given the value from
                    // before the post-increment.
                    if (currentPage == homePadeDetails.get(0).getAdv1().size()) {
                        currentPage = 0;
                    }
                    try {
                        mPager.setCurrentItem(currentPage++, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The next step is scheduled before the touch listener is set. Each run
                    // installs a new listener that replaces the previous one.
                    mHandler.postDelayed(mHandlerTask, INTERVAL);
                    mPager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A touch removes the pending step and nothing restarts it. Returning
                            // false lets the pager still handle the swipe.
                            stopRepeatingTask();
                            return false;
                        }
                    });
                }
            };
            startRepeatingTask();
        }
    }

    /**
     * Runs the first step straight away on the calling thread. That shows the current page and
     * schedules the following step on mHandler.
     */
    void startRepeatingTask() {
        mHandlerTask.run();
    }

    /**
     * Removes any pending auto-advance step. onDestroy calls this whether or not ads were ever
     * shown.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mHandlerTask);
    }

    /**
     * Only sends the request when the stored JWT is non-empty and the network is available.
     * Otherwise it shows the network alert or calls noJWT. A success passes the JSON text to
     * updatePassport. A failure only hides the progress view. Any exception thrown here, including
     * one from null login details, also ends in noJWT.
     */
    public void requestPassportDetails() {
        showProgress();
        try {
            if ((userLoginDetails.getJwt() != null) && (!userLoginDetails.getJwt().equalsIgnoreCase(""))) {
                if (Utils.isNetworkAvailable(getActivity())) {
                    // Saves the coordinates sent with this request into Paper for use by other
                    // screens.
                    Paper.book().write("lat", location.getLatitude());
                    Paper.book().write("lng", location.getLongitude());
                    String url = getString(R.string.url_api) + getString(R.string.request_passportList_home);
                    AndroidNetworking.get(url)
                            .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                            .addHeaders("X-HIP-LAT", "" + location.getLatitude())
                            .addHeaders("X-HIP-LNG", "" + location.getLongitude())
                            .setTag("PassportListRequest")
                            .setPriority(Priority.HIGH)
                            .build().
                            getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    updatePassport(response.toString());
                                }

                                @Override
                                public void onError(ANError anError) {
                                    hideProgress();
                                }
                            });
                } else {
                    alertNetwork();
                }
            } else {
                noJWT("noJwt");
            }
        } catch (Exception e) {
            e.printStackTrace();
            noJWT("noJwt");
        }
    }

    /**
     * Parses the passport list on a background thread, stores it in Paper, and then reads it back
     * into passportDetails. Finally it binds PassportAdapter on the UI thread, or shows an error
     * message.
     */
    public void updatePassport(final String response) {
        if (isAlive()) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        Paper.book().write("passportDetails", objectMapper.readValue(response, PassportDetails.class));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The field is read back from storage instead of being taken from the parse
                    // result. If parsing failed, it holds whatever was stored earlier, or null
                    // when nothing was.
                    passportDetails = Paper.book().read("passportDetails");
                    if (isAlive()) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    // The activity and the passports are needed to build the
                                    // adapter. Without them an error is shown instead.
                                    if (getActivity() != null && passportDetails != null) {
                                        PassportAdapter passportAdapter = new PassportAdapter(getActivity(), passportDetails);
                                        hListView_passport.setAdapter(passportAdapter);
                                    } else {
                                        showError(Constant.ERROR.CUSTOM, "Network Error! Cann't Proceed");
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }

    /**
     * Shows a two-button dialog. OK opens the system location settings screen, and Cancel just
     * closes the dialog.
     */
    public void displayPromptForEnablingGPS(Activity activity) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = "Please on GPS to use the app" + ", "
                + "Click OK to open settings?";

        builder.setMessage(message)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface d, int id) {
                                activity.startActivity(new Intent(action));
                                d.dismiss();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                            }
                        });
        builder.create().show();
    }

    /**
     * Makes a passport tile square at a third of the screen width minus 25 px, for example 335 by
     * 335 on a 1080 px wide screen.
     */
    public void setImageAsPerScreenSize(PassportAdapter.ViewHolder holderView) {
        ViewGroup.LayoutParams params = holderView.passportContainer.getLayoutParams();
        params.height = (width / 3) - 25;
        params.width = (width / 3) - 25;
        holderView.passportContainer.setLayoutParams(params);
    }

    /**
     * Applies the same square sizing to recommendation tiles, so both rows line up.
     */
    public void setImageAsPerScreenSize(RecommandedAdapter.ViewHolder holderView) {
        ViewGroup.LayoutParams params = holderView.passportContainer.getLayoutParams();
        params.height = (width / 3) - 25;
        params.width = (width / 3) - 25;
        holderView.passportContainer.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        // The ad runnable is removed first, so mHandler doesn't post another page change to a
        // destroyed fragment.
        stopRepeatingTask();

        this.clickSchedule = null;
        this.scrollerSchedule = null;
        this.faceAnimationSchedule = null;
        this.scrollTimer = null;
        this.clickTimer = null;
        this.faceTimer = null;

        super.onDestroy();
    }

    /**
     * Cancels the given timer. A null timer is ignored.
     */
    private void clearTimers(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Cancels the given timer task. A null task is ignored.
     */
    private void clearTimerTaks(TimerTask task) {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Pairs each label with the id at the same index, so tagId must be at least as long as tag.
     * The helper is built with the captured row width and this fragment as listener, and the new
     * object isn't kept. Any exception is only printed.
     */
    private void displayTags(ArrayList<String> tag, ArrayList<String> tagId) {
        ArrayList<TagItem> ptags = new ArrayList<>();
        for (int i = 0; i < tag.size(); i++) {
            TagItem tagItem = new TagItem();

            tagItem.setLabel(tag.get(i));
            tagItem.setId(tagId.get(i));
            ptags.add(tagItem);

        }
        try {
            new TagCloudHorizontalHelper(mTagList, mMaxWidth, ptags, getActivity(), this,
                    true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the chosen tag's id and label in Paper and logs a "Tag viewed" event. It then
     * replaces the content area with TagSearchFragment, adding a back stack entry so that back
     * returns to the home screen.
     */
    @Override
    public void onSelect(TagItem tag) {
        TagSearchFragment tagSearchFragment = new TagSearchFragment();
        Paper.book().write("tag", tag.getId());
        Paper.book().write("tagName", tag.getLabel());
        HashMap<String, Object> prodViewedAction = new HashMap<>();

        prodViewedAction.put("Tag ID", tag.getId());
        prodViewedAction.put("Tag Name", tag.getLabel());
        if (cleverTap != null) {
            cleverTap.event.push("Tag viewed", prodViewedAction);
        }

        getFragmentManager().beginTransaction().replace(R.id.content,
                tagSearchFragment, "tagSearch").addToBackStack("").commit();
    }

    @Override
    public void onDeselect(TagItem tag) {
    }


    private View mRightScroll;

    /**
     * Only the first call has an effect. It either shows the arrow with its swipe animation or
     * hides it, and then locks the choice in through arrowShown.
     */
    @Override
    public void showArrow(boolean shouldShowArrow) {
        if (arrowShown) {
            return;
        }
        if (shouldShowArrow) {
            mRightScroll.setVisibility(View.VISIBLE);
            mRightScroll.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.arrowrightswipe));
            arrowShown = true;
        } else {
            mRightScroll.setVisibility(View.GONE);
            arrowShown = true;
        }
    }

    /**
     * Sums the measured height of every row plus the dividers between them, and sets that total as
     * the list height. For example, 3 rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304.
     * Each returned row is passed back as the convertView for the next row.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                // Layout params are set on the first row only. Later rows are measured with the
                // same unbounded spec.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Fills the passport row with at most four cells. Positions 0 to 2 show passports, and
     * position 3 becomes a tile that shows how many more passports there are.
     */
    public class PassportAdapter extends BaseAdapter {
        Context context;
        PassportDetails passportDetails;
        LayoutInflater inflater;

        public PassportAdapter(Context context, PassportDetails passportDetails) {
            this.context = context;
            this.passportDetails = passportDetails;
            inflater = (LayoutInflater.from(context));
        }

        @Override
        public int getCount() {
            // Caps the row at four cells. For example, 7 passports give 4 cells and 2 passports
            // give 2.
            if (passportDetails.getPassports().size() <= 4) {
                return passportDetails.getPassports().size();
            } else {
                return 4;
            }
        }

        @Override
        public Object getItem(int position) {
            return passportDetails.getPassports().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One view type per position, so a recycled view never comes back at a different position.
         * That is why listeners bound only at inflation keep the right index. With no passports it
         * is still one, since a list takes no adapter with fewer.
         */
        @Override
        public int getViewTypeCount() {
            return Math.max(1, getCount());
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Every position has its own view type, so convertView is only null the first time a
         * position is shown. The listeners bound in that branch capture i for the position they
         * belong to.
         */
        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.passport_adapter, viewGroup, false);
                holder = new ViewHolder();

                holder.imgprog = (ProgressBar) view.findViewById(R.id.imgprog);
                holder.passportContainer = (RelativeLayout) view.findViewById(R.id.passportContainer);
                holder.passportContainer_full = (LinearLayout) view.findViewById(R.id.passportContainer_linear);
                holder.passportImage = (ImageView) view.findViewById(R.id.passportImage);
                holder.passportName = (TextView) view.findViewById(R.id.passportName);
                holder.passportPrice = (TextView) view.findViewById(R.id.passportPrice);
                holder.buy_redeemButton = (TextView) view.findViewById(R.id.buy_redeemButton);
                holder.showallpassport = (TextView) view.findViewById(R.id.showallpassport);
                holder.passportView = (LinearLayout) view.findViewById(R.id.passportView);

                setImageAsPerScreenSize(holder);
                view.setTag(holder);


                // Each fresh inflation of a passport cell gives the recommendation list a new
                // RecommandedAdapter. The recommendations therefore appear once the passport row
                // starts binding.
                RecommandedAdapter recommandedAdapter = new RecommandedAdapter(getActivity(), passportDetails);
                hListView_recommandation.setAdapter(recommandedAdapter);

                // The click handler reads this tag back to get the passport's position.
                holder.buy_redeemButton.setTag(i);
                // Only passports that haven't expired get a click handler on the button. Expired
                // ones show "Expired" and do nothing when tapped.
                if (!getPassportIsExpired(passportDetails.getPassports().get(i).getEndDate())) {
                    holder.buy_redeemButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Branches on the label set further down. "Redeem" starts the redeem
                            // flow, and every other label (Buy or Refill) opens BuyPassport.
                            if (holder.buy_redeemButton.getText().toString().equalsIgnoreCase("Redeem")) {
                                // The position is stored so the redeem location flow can find the
                                // passport.
                                Paper.book().write("passportRedeemLocation", view.getTag());
                                // For the first redeem, tracked by the static flag on Home_page,
                                // the location permission is requested. If the permission is
                                // already granted, the user is asked to switch location on. The
                                // flag is then cleared, so later taps check GPS instead.
                                if (Home_page.first_redeem) {
                                    getPermissionToReadUserLocation(getFragmentManager(), "passFrag", new RedeemLocationFragment());
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        askToOnLocation(view.getTag().toString());
                                    }
                                    Home_page.first_redeem = false;
                                } else {
                                    // If GPS is on, RedeemLocationFragment opens with the position
                                    // argument on the back stack. If not, the user is asked to
                                    // switch location on.
                                    boolean isGpsIsOnOrOff = CheckGpsIsOnOrOFF(getFragmentManager(), "passFrag", new RedeemLocationFragment());
                                    if (isGpsIsOnOrOff) {
                                        try {
                                            RedeemLocationFragment redeemFragment = new RedeemLocationFragment();
                                            Bundle args = new Bundle();
                                            args.putInt("position", (Integer.parseInt(view.getTag().toString())));
                                            redeemFragment.setArguments(args);
                                            getFragmentManager().beginTransaction().replace(R.id.content,
                                                    redeemFragment, "redeempass").addToBackStack("").commit();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        askToOnLocation(view.getTag().toString());
                                    }
                                }

                            } else {
                                BuyPassport fragment = new BuyPassport();
                                Bundle bundle = new Bundle();
                                bundle.putInt("position", Integer.parseInt("" + view.getTag()));
                                fragment.setArguments(bundle);

                                // BuyPassport is opened with the passport position and without a
                                // back stack entry.
                                performNoBackStackTransaction(getActivity().getSupportFragmentManager(), "redeempass", fragment);
                            }

                        }
                    });
                }


                // Tapping anywhere on the cell opens the details screen for position i.
                holder.passportContainer_full.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Passport_Details_Fragment fragment = new Passport_Details_Fragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", i);
                        fragment.setArguments(bundle);
                        performNoBackStackTransaction(getActivity().getSupportFragmentManager(), "detailpass", fragment);
                    }
                });
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Position 3 only exists when there are at least 4 passports. It then shows the
            // remaining count instead of a passport. For example, 7 passports give "+4 MORE
            // PASSPORTS" and exactly 4 give "+1".
            if (i < 3) {
                holder.showallpassport.setVisibility(View.GONE);

                // The name is made as wide as the square tile, so it wraps under the image.
                holder.passportName.setWidth((width / 3) - 25);

                holder.passportName.setText(passportDetails.getPassports().get(i).getName());
                // Picasso loads the home image. The small progress bar is hidden on success, and
                // on failure a placeholder image is shown and the bar is hidden.
                Picasso.with(getActivity())
                        .load(passportDetails.getPassports().get(i).getHomeimageUrl())
                        .into(holder.passportImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (holder.imgprog != null) {
                                    holder.imgprog.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError() {
                                try {
                                    holder.passportImage.
                                            setImageDrawable(ContextCompat.getDrawable(getActivity(),
                                                    R.drawable.imagenotfoundpad));
                                    holder.imgprog.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                // If the passport can be bought and isn't purchased yet, the button says Buy and
                // the price is shown. A purchased "Passport" type shows Redeem with the redeems
                // left, or Refill with the price once none are left. Any other type shows "Fest
                // Card" with its end date. A purchased flag that is false under the "Passport"
                // type leaves both texts as they were.
                if (!getPassportIsExpired(passportDetails.getPassports().get(i).getEndDate())) {
                    if (passportDetails.getPassports().get(i).getCanbuy() && !passportDetails.getPassports().get(i).getPurchased()) {
                        holder.buy_redeemButton.setVisibility(View.VISIBLE);
                        holder.buy_redeemButton.setText("Buy");
                        holder.passportPrice.setText(passportDetails.getPassports().get(i).getPrice());
                    } else if (passportDetails.getPassports().get(i).getType().equalsIgnoreCase("Passport")) {
                        if (passportDetails.getPassports().get(i).getPurchased()) {
                            if (passportDetails.getPassports().get(i).getRedeemsLeft() > 0) {
                                holder.buy_redeemButton.setText("Redeem");
                                if (passportDetails.getPassports().get(i).getItemname() != null && !passportDetails.getPassports().get(i).getItemname().equalsIgnoreCase("")) {
                                    holder.passportPrice.setText(passportDetails.getPassports().get(i).getRedeemsLeft() + " Left");
                                } else {
                                    holder.passportPrice.setText(passportDetails.getPassports().get(i).getRedeemsLeft() + " Left");
                                }
                            } else {
                                holder.buy_redeemButton.setText("Refill");
                                holder.passportPrice.setText(passportDetails.getPassports().get(i).getPrice());
                            }
                        }
                    } else {
                        holder.buy_redeemButton.setText("Fest Card");
                        holder.passportPrice.setText(passportDetails.getPassports().get(i).getEndDate());
                    }
                } else {
                    holder.buy_redeemButton.setText("Expired");
                    holder.passportPrice.setText("Expired");
                }
                // Records the last position bound here. Nothing else in this class reads postion.
                postion = i;

            } else {

                try {
                    holder.showallpassport.setText("+" + (passportDetails.getPassports().size() - 3) + "\nMORE\nPASSPORTS");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.showallpassport.setVisibility(View.VISIBLE);
                // Hides the normal passport layout, so only the "more" text is visible in this
                // cell.
                holder.passportView.setVisibility(View.GONE);

                holder.showallpassport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Passport_Fragment fragment = new Passport_Fragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("deeplink", "passport_details");
                            fragment.setArguments(bundle);
                            // The context must be a Home_page. The handler opens the passport list
                            // with the deeplink argument and selects bottom bar tab 2. Any
                            // exception, such as a failed cast, is only printed.
                            performNoBackStackTransaction(((Home_page) context).getSupportFragmentManager(), "detailpass", fragment);
                            Home_page.bottomBar.selectTabAtPosition(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }


            return view;
        }

        /**
         * Caches the cell's child views on the inflated view's tag, so a recycled cell skips the
         * findViewById lookups.
         */
        public class ViewHolder {
            ImageView passportImage;
            RelativeLayout passportContainer;
            LinearLayout passportContainer_full;

            TextView passportName;
            TextView passportPrice;
            TextView buy_redeemButton;

            LinearLayout passportView;
            TextView showallpassport;

            ProgressBar imgprog;
        }
    }


    /**
     * Always shows three recommendation cells. Their names, images and ids come from section 3 of
     * homePadeDetails, and passportDetails is only used by getItem. Each index opens a fixed
     * beverage type: 0 whiskey, 1 wine, 2 beer.
     */
    public class RecommandedAdapter extends BaseAdapter {
        Context context;
        PassportDetails passportDetails;
        LayoutInflater inflater;

        public RecommandedAdapter(Context context, PassportDetails passportDetails) {
            this.context = context;
            this.passportDetails = passportDetails;
            inflater = (LayoutInflater.from(this.context));
        }

        @Override
        public int getCount() {
            // The count is fixed at 3, so section 3's name and id lists must hold at least three
            // entries.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return passportDetails.getPassports().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One view type per position, as in PassportAdapter, so a recycled cell returns to the
         * same index.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.passport_adapter, viewGroup, false);
                holder = new ViewHolder();

                holder.imgprog = (ProgressBar) view.findViewById(R.id.imgprog);
                holder.passportContainer = (RelativeLayout) view.findViewById(R.id.passportContainer);
                holder.passportContainer_full = (LinearLayout) view.findViewById(R.id.passportContainer_linear);
                holder.passportImage = (ImageView) view.findViewById(R.id.passportImage);
                holder.passportName = (TextView) view.findViewById(R.id.passportName);
                holder.passportPrice = (TextView) view.findViewById(R.id.passportPrice);
                holder.buy_redeemButton = (TextView) view.findViewById(R.id.buy_redeemButton);

                // Only the image, name, price and button views are looked up, because this cell
                // has no "more" tile.
                setImageAsPerScreenSize(holder);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.passportName.setWidth((width / 3) - 25);
            // The buy button and the price are hidden, leaving only the image and name.
            holder.buy_redeemButton.setVisibility(View.GONE);
            try {
                // The image URL is taken from section 3 at index i. The try around it means a
                // short list or a failed load call is only printed.
                Picasso.with(getActivity())
                        .load(homePadeDetails.get(3).getImg().get(i))
                        .into(holder.passportImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (holder.imgprog != null) {
                                    holder.imgprog.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError() {
                                try {
                                    holder.passportImage.
                                            setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.imagenotfoundpad));
                                    holder.imgprog.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.passportPrice.setVisibility(View.GONE);
            // The name lookup sits outside any try, so a name list shorter than three entries
            // throws here.
            holder.passportName.setText(homePadeDetails.get(3).getName().get(i));
            // Unlike PassportAdapter, the click listener is bound again on every getView call.
            holder.passportContainer_full.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The three branches differ only in bevtype and title. Each one logs an "Our
                    // Recommendations" event with the id and name, and then opens
                    // FinalBeveragePage with a back stack entry.
                    if (i == 0) {

                        HashMap<String, Object> prodViewedAction = new HashMap<>();

                        prodViewedAction.put("Bev id", homePadeDetails.get(3).getId().get(i));
                        prodViewedAction.put("Name", homePadeDetails.get(3).getName().get(i));

                        if (cleverTap != null) {
                            cleverTap.event.push("Our Recommendations", prodViewedAction);
                        }

                        FinalBeveragePage finalbev = new FinalBeveragePage();
                        Bundle arguments1 = new Bundle();

                        arguments1.putString("bevid", homePadeDetails.get(3).getId().get(i));
                        arguments1.putString("bevtype", "Whiskey");
                        arguments1.putString("title", "Whiskey");
                        finalbev.setArguments(arguments1);
                        getFragmentManager().beginTransaction().replace(R.id.content,
                                finalbev, "finalBevPage").addToBackStack("").commit();

                    }
                    if (i == 1) {

                        HashMap<String, Object> prodViewedAction = new HashMap<>();

                        prodViewedAction.put("Bev id", homePadeDetails.get(3).getId().get(i));
                        prodViewedAction.put("Name", homePadeDetails.get(3).getName().get(i));

                        if (cleverTap != null) {
                            cleverTap.event.push("Our Recommendations", prodViewedAction);
                        }

                        FinalBeveragePage finalbev = new FinalBeveragePage();
                        Bundle arguments = new Bundle();

                        arguments.putString("bevid", homePadeDetails.get(3).getId().get(i));
                        arguments.putString("bevtype", "Wine");
                        arguments.putString("title", "Wine");
                        finalbev.setArguments(arguments);
                        getFragmentManager().beginTransaction().replace(R.id.content,
                                finalbev, "finalBevPage").addToBackStack("").commit();

                    }
                    if (i == 2) {

                        HashMap<String, Object> prodViewedAction = new HashMap<>();

                        prodViewedAction.put("Bev id", homePadeDetails.get(3).getId().get(i));
                        prodViewedAction.put("Name", homePadeDetails.get(3).getName().get(i));

                        if (cleverTap != null) {
                            cleverTap.event.push("Our Recommendations", prodViewedAction);
                        }

                        FinalBeveragePage finalbev = new FinalBeveragePage();
                        Bundle arguments = new Bundle();

                        arguments.putString("bevid", homePadeDetails.get(3).getId().get(i));
                        arguments.putString("bevtype", "Beer");
                        arguments.putString("title", "Beer");
                        finalbev.setArguments(arguments);
                        getFragmentManager().beginTransaction().replace(R.id.content,
                                finalbev, "finalBevPage").addToBackStack("").commit();

                    }

                }
            });
            return view;
        }

        public class ViewHolder {
            ImageView passportImage;
            RelativeLayout passportContainer;
            LinearLayout passportContainer_full;
            ProgressBar imgprog;
            TextView passportName;
            TextView passportPrice;
            TextView buy_redeemButton;

        }
    }

    /**
     * Resetting the shared counter makes auto-advance restart from the first ad. A fixed value is
     * also written to checkinLocationPosition on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        currentPage = 0;
        Paper.book().write("checkinLocationPosition",1000);
    }

    /**
     * The empty body means this fragment adds nothing to the saved state bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Reads today from Utils.getCurrentTime() and the end date with the same yyyy-MM-dd pattern. A
     * passport counts as expired only when today is strictly after its end date, so on the end
     * date itself it is still valid. A ParseException from either date returns false, treating the
     * passport as valid.
     */
    private boolean getPassportIsExpired(String enddate) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = null;
            Date date2 = null;
            boolean isExpired = false;
            date1 = formatter.parse(Utils.getCurrentTime());
            date2 = formatter.parse(enddate);

            // compareTo is greater than zero only when today comes after the end date. Equal dates
            // give zero and fall through to "not expired".
            if (date1.compareTo(date2) > 0) {
                isExpired = true;
            } else {
                Log.wtf("PassportContentAdapter", "date2 is Greater than my date1");
                isExpired = false;
            }
            return isExpired;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
