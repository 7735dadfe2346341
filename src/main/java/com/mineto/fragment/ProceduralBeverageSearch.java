/*
 * Shows a paged, vertical list of beverages of one type, taken from Paper storage under "type",
 * under a title from the "title" argument. createBeveragesRequest posts type, skip and limit as
 * JSON to the beverage-by-type endpoint. Mode 0 replaces the list and builds a new adapter. Mode 1
 * appends the next page once the scroll listener sees the list bottom reached and the last page
 * was full. The fields beverage, mLastFetchSize and loading are shared by the request callbacks
 * and the scroll listener, and loading lets only one load-more run at a time. Tapping a row opens
 * a detail page for that row's id.
 */
package com.mineto.fragment;

import android.os.Build;
import android.os.Bundle;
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
import com.mineto.model.FilterDataBean;
import com.mineto.model.UserLoginDetails;
import com.mineto.new_bevmodel.Datum_;
import com.mineto.new_bevmodel.NewBeverage;
import com.mineto.utils.Constant;
import com.mineto.utils.FilterDialogHelper;
import com.mineto.utils.SmoothCollapseRecyclerListener;
import com.mineto.utils.SortDialogHelper;
import com.mineto.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.delight.android.location.SimpleLocation;

import io.paperdb.Paper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to BeverageListAdapter as a View.OnClickListener; onClick expects views with id
 * itembev whose tag is a Datum_.
 */
public class ProceduralBeverageSearch extends BaseFragment implements View.OnClickListener {
	private ImageLoader mLoader;
	TextView Head_title;
	ImageView sortby, reset, imgfilter;
	private RecyclerView mList;
	private View mHeaderView, loadMoreProg;
	private BeverageListAdapter adapter;
	private TextView tvTitle;
	private String title;
	private String mSecTag;
	private boolean isBookMark, isReviewed, isHadIt;
	/**
	 * Current list response; the size of its first data group supplies the skip offset for mode-1
	 * requests, and noRows checks it after failures.
	 */
	NewBeverage beverage;
	private SortDialogHelper sortDialogHelper;
	private FilterDialogHelper filterDialogHelper;
	private FilterDataBean mFilterDataBean;
	private MenuItem miSort, miFilter, miReset;
	private String filter = "", sort = "", filtertype = "";
	UserLoginDetails userLoginDetails;
	SimpleLocation location;
	private String type;

	private static final String TAG = "ProceduralBeverages";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_procedural_bevsearch, container, false);
		// getArguments() must be non-null, so the fragment has to be created with an argument
		// bundle; a missing "title" becomes "".
		title = getArguments().getString("title", "");
		// Read once per view creation and sent unchanged as "type" in every request; it falls back
		// to "" when nothing is stored.
		type = Paper.book().read("type", "");
		// Must run before setText because it assigns Head_title; it also fires the first mode-0
		// request.
		initViews(view);
		Head_title.setText(title);

		imgfilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until a filter dialog helper has been assigned; the reset button
				// sets it back to null.
				if (filterDialogHelper != null)
					filterDialogHelper.getDialog().show();

			}
		});

		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filter = "";
				sort = "";
				reset.setVisibility(View.GONE);
				filterDialogHelper = null;
				sortDialogHelper = null;
				// Reset always reloads the first page in mode 0, which builds a new adapter, so
				// the previous scroll position and appended pages are dropped.
				createBeveragesRequest(0);
			}
		});

		sortby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sortDialogHelper != null)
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
		setMainView(mList);
		setProgress(view.findViewById(R.id.progview));
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mList.setLayoutManager(mLayoutManager);
		mList.setHasFixedSize(true);

		loadMoreProg = view.findViewById(R.id.loadmoreprog);

		// The initial load starts before the scroll listener exists; paging can only begin after
		// the header's first layout pass installs it.
		createBeveragesRequest(0);
		mHeaderView = view.findViewById(R.id.header);
		// Waits for the header's first layout so it has a measured size before the collapse
		// listener uses it; the callback then removes itself, so the listener is installed once.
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
							// Example: 10 items held, first visible position 4, 6 children visible
							// gives 4 + 6 >= 10, and if the last page had 10 rows (equal to
							// mLimit) the next page loads. A short page such as 7 rows stops
							// paging.
							if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && mLastFetchSize == mLimit) {// load
								// more
								loading = false;
								loadMore();
							}
						}
					}
				}));
				// removeOnGlobalLayoutListener exists from API 16; older devices use the earlier
				// removeGlobalOnLayoutListener name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				else
					mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	/**
	 * Page size sent as "limit", and also the full-page test that decides whether another page may
	 * exist.
	 */
	private final int mLimit = 10;
	/**
	 * Starts at 0, so the paging test fails until a response has set it.
	 */
	private int mLastFetchSize = 0;
	private boolean loading = true;

	private void loadMore() {
		// When offline, only the gate is reopened so a later scroll can retry; no message is shown
		// from here.
		if (Utils.isNetworkAvailable(getActivity())) {
			createBeveragesRequest(1);
		} else
			loading = true;

	}

	/**
	 * mode 0 loads the first page with full-screen progress and replaces the adapter; mode 1 loads
	 * the next page with the footer spinner and appends.
	 */
	private void createBeveragesRequest(final int mode) {

		// Read again on each request; its JWT goes into the X-HIP-KEY header, so login details
		// must already be stored.
		userLoginDetails = Paper.book().read("userLoginDetails");
		// A new SimpleLocation is made per request, and its latitude and longitude are sent as
		// string headers.
		location = new SimpleLocation(getActivity());


		if (Utils.isNetworkAvailable(getActivity())) {
			if (mode == 0)
				showProgress();
			else
				loadMoreProg.setVisibility(View.VISIBLE);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("type", type);

				try {
					// skip equals the row count already in the first data group, e.g. 10 after one
					// full page. Mode 0 sends no skip. If beverage or its lists are missing, the
					// catch sends skip 0.
					if (mode == 1 && beverage.getData().get(0).getData().size() > 0) {
						jsonObject.put("skip", beverage.getData().get(0).getData().size());
					}
				} catch (Exception e) {
					jsonObject.put("skip", 0);
				}

				jsonObject.put("limit", mLimit);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.v("response", jsonObject.toString());
			// The endpoint URL is two string resources joined together.
			AndroidNetworking.post(getString(R.string.url_api_bev) + getString(R.string.getBevByType))
					.addJSONObjectBody(jsonObject) // posting json
					.addHeaders("Content-Type", "application/json")
					.addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
					.addHeaders("X-HIP-LAT", "" +location.getLatitude())
					.addHeaders("X-HIP-LNG", "" +location.getLongitude())
					.setTag("winesearch")
					.setPriority(Priority.HIGH)
					.build()
					.getAsJSONObject(new JSONObjectRequestListener() {
						@Override
						public void onResponse(JSONObject response) {
							Log.v("response", response.toString());
							try {
								// isSuccess can throw JSONException, which the outer catch only
								// logs, leaving the progress views as they are.
								if (isSuccess(response)) {

									// parse() writes beverage (mode 0) or nextBeverage (mode 1)
									// and the error flag; onDone() reads those same fields to
									// decide what to show.
									parseInBackground(new ParseDone() {
										NewBeverage nextBeverage;
										boolean error = false;

										@Override
										public void parse() {
											try {

												ObjectMapper mapper = new ObjectMapper();
												if (mode == 0) {
													beverage = mapper.readValue(response.toString(),
															NewBeverage.class);
												} else {
													nextBeverage = mapper.readValue(response.toString(),
															NewBeverage.class);

												}

												if (mode == 0 && beverage != null) {
													// The row count of the page just received feeds the
													// full-page test in the scroll listener.
													mLastFetchSize = beverage.getData().get(0).getData().size();
												} else if (mode == 1 && nextBeverage != null) {
													mLastFetchSize = nextBeverage.getData().get(0).getData().size();
												}


											} catch (Exception e) {

												// Any parse failure, including an empty outer data
												// list on get(0), is reported through the error
												// branch of onDone.
												error = true;
											}

										}

										@Override
										public void onDone() {
											if (!error && beverage != null) {
												hideError_();
												// mode 0 rebuilds the adapter from beverage; mode 1
												// appends only nextBeverage.
												if (mode == 0) {
													displayBeverages(null);
												} else {
													displayBeverages(nextBeverage);
												}
											} else {
												// Makes beverage non-null before noRows is called.
												// The full error screen appears only when no rows
												// are shown, so an existing list stays visible.
												if (beverage == null)
													beverage = new NewBeverage();
												alertServerError();
												if (noRows(beverage))
													showError(Constant.ERROR.SERVER_ERROR, null);
											}
											// Both outcomes hide the spinners and reopen the
											// paging gate.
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
							onErrorResponse(error);
							// Failures keep the current list and show the server error screen only
							// when it is empty.
							if (noRows(beverage)) {
								showError(Constant.ERROR.SERVER_ERROR, null);
							}
						}
					});
		} else {
			// Offline with nothing listed shows the no-network screen; with rows present only the
			// network alert appears.
			alertNetwork();
			if (noRows(beverage)) {
				try {
					showError(Constant.ERROR.NONET, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void displayBeverages(NewBeverage nextBeverage) {
		// A null argument means a first page. The new adapter gets a blank view as tall as
		// getHeader(), passed alongside the data.
		if (nextBeverage == null) {
			View view = new View(getActivity());
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeader().getHeight()));

			adapter = new BeverageListAdapter(beverage, getActivity(), this, mLoader, view);
			mList.setAdapter(adapter);
		} else {
			// Relies on an adapter created by an earlier mode-0 display.
			adapter.addAll(nextBeverage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.itembev:
				try {
					// The row's tag must be a Datum_. A wrong tag or a missing id only logs the
					// exception, and no page opens.
					Datum_ bb = (Datum_) v.getTag();
					Log.v("bevid_skp", bb.getId());
					FinalBeveragePage finalBeveragePage = new FinalBeveragePage();
					Bundle bundle = new Bundle();
					bundle.putString("bevid", bb.getId());
					bundle.putString("title", title);
					finalBeveragePage.setArguments(bundle);
					// Replaces the content container and adds to the back stack, so Back returns
					// to this list.
					getFragmentManager().beginTransaction().replace(R.id.content, finalBeveragePage, "finalBevPage").addToBackStack("").commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
