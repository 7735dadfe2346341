/*
 * Shows a paged list of whisky beverages for the tag name saved in Paper under "tagName", with
 * filter, sort and reset controls. createBeveragesRequest posts the tag, paging, filter and sort
 * values to the by-tags endpoint: mode 0 replaces the list and mode 1 appends the next page. The
 * parsed first page is kept in beverage and seeds a new BeverageListAdapter, while later pages are
 * passed to adapter.addAll. A scroll listener, attached after the first layout, asks for more rows
 * when the end is reached. It is held back by the loading flag and by whether the last page came
 * back full. The filter and sort callbacks store the choice in fields and reload from page zero.
 */
package com.mineto.fragment;

import android.annotation.SuppressLint;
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
 * Acts as the row click listener, since it is handed to the adapter, and as the callback for both
 * the filter and the sort dialog helpers.
 */
public class TagListBeverages_1 extends BaseFragment implements  View.OnClickListener,FilterDialogHelper.OnFilterClick,SortDialogHelper.OnSortClick{
	TextView Head_title;


	private BeverageListAdapter adapter;
	private FilterDialogHelper filterDialogHelper;
	private SortDialogHelper sortDialogHelper;
	private static final String TAG = "ProceduralBeverages";

	private boolean isHadIt, isReviewed, isBookMark;
	private String title;
	private ImageLoader mLoader;
	private TextView tvTitle;
	private MenuItem miFilter, miSort, miReset;
	private RecyclerView mList;
	private String mSecTag;
	UserLoginDetails userLoginDetails;
	private FilterDataBean mFilterDataBean;
	private View mHeaderView;
	SimpleLocation location;
	CardView nodataId;

	/**
	 * Parsed response of the latest first page. The item count of its first data group is sent as
	 * skip when the next page is requested.
	 */
	NewBeverage beverage;

	private View loadMoreProg;
	/**
	 * Page size, sent as limit. Only a page that returns exactly this many items lets the scroll
	 * listener ask for another.
	 */
	private final int mLimit=10;
	/**
	 * Item count of the first data group in the most recently parsed page. It stays 0 until a page
	 * arrives, so no load-more can start before then.
	 */
	private int mLastFetchSize=0;
	/**
	 * True while a load-more may start. It is cleared when one starts and set back on every path
	 * that ends a request, and also when no network is found.
	 */
	private boolean loading = true;
	/**
	 * Chosen filter value, sent under the key held in filtertype. While it is empty, no filter key
	 * is sent.
	 */
	private String filter = "";
	/**
	 * Sent as sort_by on every request, as an empty string when no sort is chosen.
	 */
	private String sort = "";
	private String filtertype = "";
	ImageView reset;
	ImageView imgfilter,sortby;
	ArrayList<BeverageBean> mData = new ArrayList<>();

	private Constant.BEV type;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Paper must be initialised before tagName is read below and in createBeveragesRequest.
		Paper.init(getActivity());

		View view = inflater.inflate(R.layout.tag_list_beverages, container, false);


		title = "Whiskie";
		type = Constant.BEV.WHISKY;

		if (title == null) {
			if (type == Constant.BEV.BEER) {
				title = "Beers";
			} else if (type == Constant.BEV.WHISKY) {
				title = "Whiskie";
			} else {
				title = Utils.getBevSpecKey(type) + "s";
			}
		}

		initViews(view);
		// Shows the stored tag name padded with four spaces on each side, or only the spaces if no
		// tag is stored.
		Head_title.setText("    " + Paper.book().read("tagName", "")+ "    ");


		imgfilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The filter dialog is built lazily and only once mFilterDataBean exists, which is
				// after a successful first page. Until then a tap does nothing. Later first pages
				// refresh mFilterDataBean, but an existing helper keeps its old data until reset
				// drops it.
				if (filterDialogHelper == null && mFilterDataBean != null) {
					filterDialogHelper = new FilterDialogHelper(getActivity(), mFilterDataBean, TagListBeverages_1.this, type);
				}
				if (filterDialogHelper != null) {
					filterDialogHelper.getDialog().show();
				}

			}
		});
		// Reset drops both dialog helpers, so the next tap on filter or sort opens a fresh dialog
		// with nothing chosen.
		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				filter="";
				sort="";
				reset.setVisibility(View.GONE);
				filterDialogHelper=null;
				sortDialogHelper=null;
				createBeveragesRequest(0);

			}
		});

		sortby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unlike filter, sort needs no server data, so its helper is built on the first
				// tap and reused afterwards.
				if (sortDialogHelper == null) {
					sortDialogHelper = new SortDialogHelper(getActivity(), TagListBeverages_1.this);
				}
				sortDialogHelper.getDialog(getActivity()).show();

			}
		});
		return view;
	}

	private void initViews(View view) {
		Head_title=(TextView)view.findViewById(R.id.title);
		sortby=(ImageView)view.findViewById(R.id.sortby);
		reset=(ImageView)view.findViewById(R.id.reset);
		imgfilter=(ImageView)view.findViewById(R.id.filter);
		mList = (RecyclerView) view.findViewById(R.id.list);
		nodataId = (CardView) view.findViewById(R.id.nodataId);
		setMainView(mList);
		setProgress(view.findViewById(R.id.progview));
		final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mList.setLayoutManager(mLayoutManager);
		mList.setHasFixedSize(true);
		loadMoreProg = view.findViewById(R.id.loadmoreprog);
		// The first page is requested as soon as the views are found, before the header has been
		// measured.
		createBeveragesRequest(0);
		mHeaderView = view.findViewById(R.id.header);
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {

				// The scroll listener is given the header view and an IExtra callback.
				// onScrollExtra does the paging check against the layout manager.
				mList.setOnScrollListener(new SmoothCollapseRecyclerListener(mHeaderView,100, new SmoothCollapseRecyclerListener.IExtra() {

					int visibleItemCount,totalItemCount, pastVisiblesItems;
					@Override
					public void onScrollExtra(RecyclerView recyclerView, int dx, int dy) {

						visibleItemCount = mLayoutManager.getChildCount();
						totalItemCount = mLayoutManager.getItemCount();
						pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
						if (loading) {

							// This holds once the last row is on screen. For example, 4 visible
							// rows starting at position 6 of 10 gives 4 + 6 >= 10, which triggers.
							if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
								// End has been reached
								// A last fetch smaller than mLimit means there is nothing more to load
								if(mLastFetchSize==mLimit){

									loading = false;
									loadMore();
								}


							}

						}


					}
				}));

				// Removing the listener after its first call attaches the scroll listener only
				// once. Below Jelly Bean only the older removal method exists.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				else
					mHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}});

	}

	/**
	 * Runs with loading already false. If there is no network it sets loading back to true, so a
	 * later scroll can try again instead of staying blocked.
	 */
	private void loadMore() {

		if (Utils.isNetworkAvailable(getActivity())) {
			createBeveragesRequest(1);
		}
		else{
			loading=true;
		}


	}



	/**
	 * Mode 0 loads the first page and mode 1 loads the next page. The login details and location
	 * are read fresh on each call and sent as the JWT and latitude/longitude headers. Every
	 * outcome, whether parsed, unsuccessful, failed or offline, hides the progress views it
	 * showed. It shows an error state only when noRows(beverage) reports nothing to display.
	 */
	private void createBeveragesRequest(final int mode){
		userLoginDetails = Paper.book().read("userLoginDetails");

		location = new SimpleLocation(getActivity());
		if (Utils.isNetworkAvailable(getActivity())) {
			// Mode 0 shows the full progress view. A next page shows only the small load-more
			// indicator, so the rows already loaded stay visible.
			if(mode==0)
				showProgress();
			else
				loadMoreProg.setVisibility(View.VISIBLE);

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("type", "whisky");

				jsonObject.put("tags", Paper.book().read("tagName",""));
				// a next page skips the items already loaded so pagination returns the following ones
				try{
					// A first page or an empty first group sends no skip at all. If there is no
					// first group, the lookup throws and skip is sent as 0.
					if (mode == 1 && beverage.getData().get(0).getData().size()>0){
						jsonObject.put("skip", beverage.getData().get(0).getData().size());
					}
				}catch (Exception e){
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
			Log.v("response",jsonObject.toString());

			// The request is tagged "winesearch", and its JSON result comes back through the
			// listener below.
			AndroidNetworking.post(getString(R.string.url_api_bev) + getString(R.string.ByTags))
					.addJSONObjectBody(jsonObject) // posting json

					.addHeaders("Content-Type", "application/json")
					.addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
					.addHeaders("X-HIP-LAT", location.getLatitude()+"")
					.addHeaders("X-HIP-LNG", location.getLongitude()+"")
					.setTag("winesearch")
					.setPriority(Priority.HIGH)
					.build()

					.getAsJSONObject(new JSONObjectRequestListener(){
						@Override
                        public void onResponse(final JSONObject response)
                        {
							Log.v("response",response.toString());
							try {
                                // When the response is not a success, the else branch resets the
                                // progress views and shows a no-data error if nothing is
                                // displayed.
                                if (isSuccess(response)) {
                                    // A first page brings the values the filter dialog offers.
                                    if (mode == 0)
                                        mFilterDataBean = GenericParser.parseFilters(response, type);

                                    parseInBackground(new ParseDone() {

                                        boolean error = false;
                                        NewBeverage nextBeverage;

                                        @Override
                                        public void parse() {

                                            try {
                                                ObjectMapper mapper = new ObjectMapper();

                                                // A first page replaces beverage. If that parse
                                                // throws, the exception is only printed and the
                                                // previous beverage stays. A next page is parsed
                                                // into nextBeverage, so beverage keeps the earlier
                                                // data the skip is based on.
                                                if (mode == 0) {
                                                    try {
                                                        beverage = mapper.readValue(response.toString(),NewBeverage.class);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else{


                                                    nextBeverage = mapper.readValue(response.toString(),NewBeverage.class);


                                                }
                                                // For example, a first page of 10 items sets
                                                // mLastFetchSize to 10, which allows a next page. A
                                                // page of 7 sets it to 7 and paging stops.
                                                if (mode == 0 && beverage != null) {

                                                    mLastFetchSize = beverage.getData().get(0).getData().size();


                                                } else if (mode == 1 && nextBeverage != null) {
                                                    mLastFetchSize = nextBeverage.getData().get(0).getData().size();
                                                }

                                            } catch (Exception e) {
                                                // Any failure here, including a response with no
                                                // first data group, marks the result as an error for
                                                // onDone.
                                                error = true;
                                            }

                                        }

                                        @Override
                                        public void onDone() {
                                            // Mode 0 builds a fresh adapter from beverage, while
                                            // mode 1 appends nextBeverage to the existing adapter.
                                            if (!error && beverage != null) {

                                                hideError_();

                                                if(mode==0){
                                                    displayBeverages(null);
                                                }
                                                else{
                                                    displayBeverages(nextBeverage);
                                                }
                                            }
                                            else {
                                                // Ensures beverage is non-null before noRows checks
                                                // it.
                                                if (beverage == null) {
                                                    beverage = new NewBeverage();
                                                }



                                                hideProgress();
                                                // A failed next page keeps the rows already shown.
                                                if (mode == 0) {
                                                    mList.setVisibility(View.GONE);
                                                    nodataId.setVisibility(View.VISIBLE);
                                                }

                                                if(noRows(beverage))
                                                    showError(Constant.ERROR.SERVER_ERROR,null);

                                            }
                                            // Runs after both branches, so progress is hidden and
                                            // loading is re-armed whether or not parsing worked.
                                            hideProgress();
                                            loading = true;
                                            loadMoreProg.setVisibility(View.GONE);


                                        }
                                    });

                                } else {
                                    // loading is re-armed so a later scroll can retry after a
                                    // refused page.
                                    hideProgress();
                                    loading = true;
                                    alertServerError();

                                    if(noRows(beverage))
                                        showError(Constant.ERROR.NODATA,null);

                                    loadMoreProg.setVisibility(View.GONE);
                                }
							}
							catch (NullPointerException e){
								e.printStackTrace();
							}catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(ANError error) {
							// The progress views and loading flag are reset as on the other paths,
							// before the shared error handler runs.
							Log.v("response error",error.toString());
							hideProgress();
							loading = true;
							loadMoreProg.setVisibility(View.GONE);
							onErrorResponse(error);
							if(noRows(beverage))
								showError(Constant.ERROR.SERVER_ERROR,null);
						}



					});
		} else {
			// Offline, the current rows are left in place. The no-network error shows only when
			// nothing is displayed.
			alertNetwork();
			if(noRows(beverage))
				showError(Constant.ERROR.NONET,null);


		}
	}



	/**
	 * A null argument means a first page. In that case a new adapter is built from beverage, with
	 * a blank spacer view as tall as the current header. A non-null argument is appended to the
	 * current adapter, so a first page must have created it.
	 */
	private void displayBeverages(NewBeverage ext){
		if(ext==null){
			View view=new View(getActivity());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeader().getHeight());
			view.setLayoutParams(params);

			adapter = new BeverageListAdapter(beverage,getActivity(),this,mLoader,view);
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
				// Each row view carries its Datum_ as its tag. Its id and this screen's title are
				// passed as arguments to FinalBeveragePage, which replaces this fragment in
				// R.id.content.
				Datum_ bb=(Datum_)v.getTag();
				Log.v("bevid_skp",bb.getId());
				FinalBeveragePage finalBeveragePage = new FinalBeveragePage();
				Bundle bundle = new Bundle();
				bundle.putString("bevid",bb.getId());
				bundle.putString("title",title);
				finalBeveragePage.setArguments(bundle);
				getFragmentManager().beginTransaction().replace(R.id.content, finalBeveragePage, "finalBevPage").commit();
				break;

			default:
				break;
		}

	}






	@Override
	public void OnFilterClick(FilterBean filterBean) {

		filterDialogHelper.getDialog().dismiss();


		filter = filterBean.getTitle();
		// A "price" key, in any letter case, is sent as price_range. Any other key is lowercased,
		// so for example "Country" becomes "country".
		filtertype=filterBean.getFilterKey().equalsIgnoreCase("price")?"price_range":filterBean.getFilterKey().toLowerCase();

		reset.setVisibility(View.VISIBLE);
		if(mData!=null)
			mData.clear();

		createBeveragesRequest(0);
	}

	@Override
	public void OnSortClick(SortDialogHelper.SORT type) {
		// Each sort choice maps to a key sent as sort_by. Any other choice clears both filter and
		// sort, though the reset button's visibility is left unchanged.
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
		if(mData!=null)
			mData.clear();

		createBeveragesRequest(0);
		// The dialog is dismissed after the reload request has been issued.
		sortDialogHelper.getDialog(getActivity()).dismiss();
	}


}
