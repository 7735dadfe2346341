/*
 * Shows the user's bookmarked beverages in one scrolling list, built from six HTTP GET requests,
 * one per beverage type, all fired from a single loop. Each successful JSON body is parsed with
 * Jackson into a NewBeverage through parseInBackground. The result is added under a lock to the
 * shared mAnswers list and then passed to displayBeverages, where the first answer creates the
 * adapter and later answers are appended to it. requestIndex counts finished parses, and the sixth
 * one ends the load. The header collapses on scroll through a listener attached after the first
 * layout. The sort, filter and reset buttons start hidden, and their handlers only store query
 * strings and clear mData.
 */
package com.mineto.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineto.R;
import com.mineto.adapter.BeverageListAdapter;
import com.mineto.model.FilterBean;
import com.mineto.model.FilterDataBean;
import com.mineto.new_bevmodel.Datum_;
import com.mineto.new_bevmodel.NewBeverage;
import com.mineto.utils.Constant;
import com.mineto.utils.FilterDialogHelper;
import com.mineto.utils.SmoothCollapseRecyclerListener;
import com.mineto.utils.SortDialogHelper;
import com.mineto.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class BookProceduralBeverageSearch extends BaseFragment implements View.OnClickListener,
		FilterDialogHelper.OnFilterClick, SortDialogHelper.OnSortClick
{

	private static final String TAG = "ProceduralBeverages";
	private TextView tvTitle;
	private Constant.BEV type;
	private BeverageListAdapter adapter;
	private boolean isHadIt;
	private boolean isReviewed;
	private boolean isBookMark;
	private String title;
	private String mSecTag;
	private MenuItem miReset;
	private MenuItem miSort;
	private MenuItem miFilter;
	private SortDialogHelper sortDialogHelper;
	private FilterDialogHelper filterDialogHelper;
	private FilterDataBean mFilterDataBean;
	private ImageLoader mLoader;
	private View mHeaderView;
	private RecyclerView mList;
	private View loadMoreProg;
	/**
	 * mLimit is the page size: the scroll listener calls loadMore only when mLastFetchSize equals
	 * it, that is, when the last page came back full.
	 */
	private final int mLimit = 10;
	private int mLastFetchSize = 0;
	/**
	 * Gate for loadMore: cleared just before loadMore is called and set back to true when a load
	 * ends or fails, so one scroll burst triggers at most one call.
	 */
	private boolean loading = true;
	/**
	 * These strings hold the choices made in the sort and filter dialogs; the reset button empties
	 * filter and sort but leaves filtertype as it is.
	 */
	private String filter = "";
	private String sort = "";
	private String filtertype = "";
	TextView Head_title;
	ImageView sortby, reset, imgfilter;
	/**
	 * mData holds the most recently parsed response, while mAnswers accumulates the results of all
	 * six requests.
	 */
	ArrayList<NewBeverage> mData = new ArrayList<>();
	ArrayList<NewBeverage> mAnswers = new ArrayList<>();
	/**
	 * Counts the onDone calls of the current load and is compared with 6, the number of requests
	 * fired.
	 */
	int requestIndex=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.activity_procedural_bevsearch, container, false);

		title ="Bookmarks";
		isBookMark	 = true;
		if (title == null)
		{
			if (type == Constant.BEV.BEER)
				title = "Beers";
			else if (type == Constant.BEV.WHISKY)
				title = "Whiskies";
			else
				title = Utils.getBevSpecKey(type) + "s";
		}
		// initViews binds the header widgets and also starts the first load, so requests are
		// already in flight before the title and buttons are set up below.
		initViews(view);
		Head_title.setText(title);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Head_title.setGravity(Gravity.LEFT);
		// setMargins takes pixels, so the 15 left margin is not scaled for screen density.
		params.setMargins(15,0,0,0);
		Head_title.setLayoutParams(params);
		imgfilter.setVisibility(View.GONE);
		imgfilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filterDialogHelper != null) {
					// Does nothing while filterDialogHelper is null, which is the state after
					// reset.
					filterDialogHelper.getDialog().show();
				}
			}
		});
		reset.setVisibility(View.GONE);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filter = "";
				sort = "";
				reset.setVisibility(View.GONE);
				// Dropping both helpers makes the sort and filter buttons inert until new helpers
				// are assigned.
				filterDialogHelper = null;
				sortDialogHelper = null;
			}
		});
		sortby.setVisibility(View.GONE);
		sortby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sortDialogHelper != null) {
					sortDialogHelper.getDialog(getActivity()).show();
				}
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
		setMainView(mList);
		setProgress(view.findViewById(R.id.progview));
		LinearLayoutManager mLayoutManager =new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mList.setLayoutManager(mLayoutManager);
		// Tells the RecyclerView that adapter changes do not alter its own size, so adding rows
		// does not force a relayout of the list itself.
		mList.setHasFixedSize(true);
		loadMoreProg = view.findViewById(R.id.loadmoreprog);
		// Mode 0 is the initial load: it shows the progress view and parses each response body.
		createBeveragesRequest(0);
		mHeaderView = view.findViewById(R.id.header);
		// Waits for the first layout pass so the header has been measured, then removes itself at
		// the end so the scroll listener is attached only once.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout()
					{
						mList.setOnScrollListener(new SmoothCollapseRecyclerListener(mHeaderView, 100,
								new SmoothCollapseRecyclerListener.IExtra()
								{
									int pastVisiblesItems;
									int visibleItemCount;
									int totalItemCount;

									@Override
									public void onScrollExtra(RecyclerView recyclerView, int dx, int dy)
									{
										visibleItemCount = mLayoutManager.getChildCount();
										totalItemCount = mLayoutManager.getItemCount();
										pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
										if (loading)
										{
											// Example: with 10 rows loaded, 4 visible and the
											// first visible at position 6, 4 + 6 = 10 >= 10, so
											// the end is reached; it also needs the last fetch to
											// have returned exactly mLimit rows.
											if ((visibleItemCount + pastVisiblesItems) >= totalItemCount
													&& mLastFetchSize == mLimit)
											{
												loading = false;
												loadMore();
											}
										}
									}
								}));
						// API 16 and above use removeOnGlobalLayoutListener; older releases only
						// have the deprecated removeGlobalOnLayoutListener, hence the
						// SuppressWarnings.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							mHeaderView.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						else
							mHeaderView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
					}
				});
	}

	private void loadMore()
	{
		// When offline, loading is set back to true so a later scroll can try again; otherwise it
		// stays false.
		if (!Utils.isNetworkAvailable(getActivity()))
			loading = true;
	}

	// Requests the bookmarked beverages of each of the six beverage types
	private void createBeveragesRequest(final int mode)
	{
		String urlString = "";
		// Each load lists its answers afresh in the view of this moment, and counts them in
		// requestIndex.
		requestIndex = 0;
		// Clearing the adapter makes the first answer of this load create a fresh list instead of
		// appending to the previous one.
		adapter = null;
		mAnswers.clear();
				// One request per beverage type: beer, whisky, then white, rosé, red and sparkling
				// wine. type is a field that each pass overwrites.
				for (int i = 0; i < 6; i++) {
					switch (i) {
						case 0:
							// Each URL differs only in its beverage_type and wine_type query; all
							// ask for up to 1000 favourites.
							urlString = getString(R.string.url_api_v2) + "beverages?city=Mumbai&key=YOUR_API_KEY&" +
									"beverage_type=beer" + "&limit=1000" + "&favorites=yes";
							type = Constant.BEV.BEER;
							break;
						case 1:
							urlString = getString(R.string.url_api_v2) + "beverages?city=Mumbai&key=YOUR_API_KEY&" +
									"beverage_type=whisky" + "&limit=1000" + "&favorites=yes";
							type = Constant.BEV.WHISKY;
							break;
						case 2:
							urlString = getString(R.string.url_api_v2) + "beverages?city=Mumbai&key=YOUR_API_KEY&" +
									"beverage_type=wine&wine_type=White%20Wine" + "&limit=1000" + "&favorites=yes";
							type = Constant.BEV.WHITE;
							break;
						case 3:
							type = Constant.BEV.ROSE;
							urlString = getString(R.string.url_api_v2) + "beverages?city=Mumbai&key=YOUR_API_KEY&" +
									"beverage_type=wine&wine_type=Ros%C3%A9%20Wine"+"&limit=1000" + "&favorites=yes";
							break;
						case 4:
							type = Constant.BEV.RED;
							urlString = getString(R.string.url_api_v2) + "beverages?city=Mumbai&key=YOUR_API_KEY&" +
									"beverage_type=wine&wine_type=Red%20Wine"+"&limit=1000" + "&favorites=yes";
							break;
						case 5:
							type = Constant.BEV.SPARKLING;
							urlString = getString(R.string.url_api_v2) + "beverages?city=Mumbai&key=YOUR_API_KEY&" +
									"beverage_type=wine&wine_type=Sparkling%20Wine"+"&limit=1000" + "&favorites=yes";
							break;
					}
					// Network state is checked once per request, so when offline each of the six
					// passes alerts and may show the no-network screen.
					if (Utils.isNetworkAvailable(getActivity())) {

						if (mode == 0)
							showProgress();
						// The tag is distinct per request, from "winesearch0" for beer to
						// "winesearch5" for sparkling wine.
						AndroidNetworking
								.get(urlString).setTag("winesearch"+i)
								.setPriority(Priority.HIGH).build()
								.getAsJSONObject(new JSONObjectRequestListener() {

									@Override
									public void onResponse(final JSONObject response) {
										Log.v("response", response.toString());
										try {

											if (isSuccess(response)) {

												parseInBackground(new ParseDone() {
													// Each request gets its own ParseDone instance, so
													// error and answer are not shared between the six
													// parses.
													boolean error = false;
													ObjectMapper mapper = new ObjectMapper();
													NewBeverage answer;

													@Override
													public void parse() {
														try {
															if (mode == 0) {
																// The body is one NewBeverage object. The six answers
																// are parsed on their own threads.
																answer = mapper.readValue(response.toString(), NewBeverage.class);
																// mData ends up holding only the latest parsed
																// answer, and the error checks elsewhere test that
																// list for emptiness.
																mData = new ArrayList<>(Collections.singletonList(answer));
															}
															// Parses run concurrently and ArrayList is not
															// thread-safe, so adds to the shared list are
															// serialised on it.
															synchronized (mAnswers) {
																mAnswers.add(answer);
															}
														} catch (Exception e) {
															// Any parse failure sets this flag, and onDone then
															// alerts instead of displaying.
															error = true;
														}
													}

													@Override
													public void onDone() {
														// Each answer is listed as it comes, or alerted on a
														// parse error; the full-screen server error (when
														// nothing has accumulated) and the end of the progress
														// wait for the sixth answer.
														if (error || mAnswers == null) {
															if (mAnswers == null)
																mAnswers = new ArrayList<NewBeverage>();
															alertServerError();
														} else {
															hideError_();
															displayBeverages(answer);
														}
														// Only responses that reach parsing are counted
														// here; bodies rejected by isSuccess and network
														// errors never increment requestIndex, and those
														// paths hide the progress view themselves.
														if (++requestIndex == 6) {
															if (mAnswers.size() == 0)
																showError(Constant.ERROR.SERVER_ERROR, null);
															hideProgress();
															loading = true;
															loadMoreProg.setVisibility(View.GONE);
														}
													}
												});


											} else {
												// A rejected body ends the wait at once and shows
												// the full-screen error only if nothing has been
												// parsed into mData yet.
												hideProgress();
												loading = true;
												alertServerError();
												if (mData == null || mData.size() == 0)
													showError(Constant.ERROR.SERVER_ERROR, null);
												loadMoreProg.setVisibility(View.GONE);
											}
										} catch (NullPointerException e) {

										} catch (JSONException e) {
										}
									}

									@Override
									public void onError(ANError error) {
										// onErrorResponse receives the network error before the
										// progress and load-more views are hidden.
										onErrorResponse(error);
										hideProgress();
										loadMoreProg.setVisibility(View.GONE);
										if (mData == null || mData.size() == 0)
											showError(Constant.ERROR.SERVER_ERROR, null);
									}
								});
					} else {
						alertNetwork();
						if (mData == null || mData.size() == 0)
							showError(Constant.ERROR.NONET, null);
					}
				}
	}

	private void displayBeverages(NewBeverage ext)
	{
		// A null answer is ignored, so the list is neither created nor extended.
		if (ext != null)
		{
			// The first answer makes the list; each later answer's rows are added to it.
			if (adapter != null) {
				adapter.addAll(ext);
				return;
			}

			// Builds a blank spacer view as tall as getHeader() is at this moment and hands it to
			// the new adapter.
			View view = new View(getActivity());
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					getHeader().getHeight()));
			adapter = new BeverageListAdapter(ext, getActivity(), this, mLoader, view);
			mList.setAdapter(adapter);
		}
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.itembev:

				// The clicked row's tag is its Datum_ (BeverageListAdapter); its id becomes the
				// detail page's argument.
				Datum_ bb = (Datum_) v.getTag();
				Log.v("bevid_skp", bb.getId());
				FinalBeveragePage finalBeveragePage = new FinalBeveragePage();
				Bundle bundle = new Bundle();
				bundle.putString("bevid", bb.getId());
				finalBeveragePage.setArguments(bundle);
				// The detail page replaces the content container and goes on the back stack, so
				// Back returns to this list.
				getFragmentManager().beginTransaction().replace(R.id.content,finalBeveragePage, "finalBevPage").addToBackStack("").commit();
				break;

		}
	}

	@Override
	public void OnFilterClick(FilterBean filterBean)
	{

		// filterDialogHelper must be non-null here, because the dialog is dismissed before the
		// choice is read.
		filterDialogHelper.getDialog().dismiss();
		filter = filterBean.getTitle();
		// For example, the key "Price" becomes "price_range" and "Country" becomes "country".
		filtertype = filterBean.getFilterKey().equalsIgnoreCase("price")?"price_range":filterBean.getFilterKey().toLowerCase();
		reset.setVisibility(View.GONE);

		if (mData != null)
			mData.clear();
	}

	@Override
	public void OnSortClick(SortDialogHelper.SORT type)
	{
		// Maps each sort choice to the API's sort string; any other value leaves sort unchanged.
		switch (type)
		{
			case NAME_ASC:
				sort = "name-asc";
				break;

			case NAME_DSC:
				sort = "name-desc";
				break;
			case PRICE_LOC_ASC:
				sort ="price-asc";
				break;

			case PRICE_LOC_DSC:
				sort = "price-desc";
				break;

			default:
				break;
		}
		if (mData != null)
			mData.clear();
		// sortDialogHelper must still be set, since the dialog is dismissed only after sort has
		// been updated.
		sortDialogHelper.getDialog(getActivity()).dismiss();

	}

}
