/*
 * Feeds a RecyclerView with the beverages in the similar list of the first data entry of a
 * NewBeverage, with an optional extra view placed either before or after them. Each row shows
 * image, name, country, price, style and producer. Row clicks go to the listener passed in, while
 * the adapter itself handles the had-it and bookmark buttons and the price when it reads Enquire.
 * A had-it click posts to the server and puts its icon back on failure, and a price enquiry opens
 * an email chooser. Network and image callbacks check that the context, which must be an Activity,
 * is not finishing before touching views.
 */
package com.mineto.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.mineto.R;
import com.mineto.final_bev_model.NewBeverage;
import com.mineto.final_bev_model.Similar;
import com.mineto.model.BeverageBean;
import com.mineto.new_bevmodel.Datum_;
import com.mineto.utils.StarTouchListener;
import com.mineto.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalBeverageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, StarTouchListener.OnStarChangeBean
{
	/**
	 * View type for the extra view passed as dummyView; getItemViewType only returns it when that
	 * view is non-null.
	 */
	private static final int VIEW_TYPE_DUMMY = 0;
	private static final int VIEW_TYPE_ITEM = 1;
	@Override
	public void onChange(NewBeverage bean)
	{

	}

	public enum TYPE
	{
		NORMAL, SIMILAR, ARTICLE
	}

	/**
	 * Optional extra row; when non-null, getItemCount adds one and isFoot decides whether it sits
	 * at position 0 or after the last beverage.
	 */
	private View mDummyView;
	Context context;
	NewBeverage mItems;
	View.OnClickListener listener;
	LayoutInflater inflater;
	/**
	 * When true, every item row shows the no-beverage message instead of its content, and rows are
	 * inflated without a parent root.
	 */
	boolean isError;
	private Set<Integer> mAnimated = new HashSet<>();
	ImageLoader mLoader;
	boolean padEnable;
	boolean touch;
	TYPE type = TYPE.NORMAL;

	/**
	 * Without a dummy view, adapter positions map one to one onto the similar list.
	 */
	public FinalBeverageListAdapter(NewBeverage beverageList, Context context, View.OnClickListener listener,ImageLoader loader)
	{
		this.context = context;
		this.mItems = beverageList;
		this.listener = listener;
		this.mLoader = loader;
		inflater = LayoutInflater.from(context);
	}

	public FinalBeverageListAdapter(NewBeverage beverageList, Context context, View.OnClickListener listener, ImageLoader loader, View dummyView)
	{
		this.context = context;
		this.listener = listener;
		this.mLoader = loader;
		this.mItems = beverageList;
		this.mDummyView = dummyView;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder;
		if (viewType == VIEW_TYPE_DUMMY)
		{
			holder = new DummyViewHolder(mDummyView);
		}
		else
		{
			// In error mode the view is inflated with a null root, so it gets explicit
			// MATCH_PARENT width and WRAP_CONTENT height below; otherwise the parent supplies its
			// layout params.
			final View v = inflater.inflate(R.layout.item_bev, isError ? null : parent, false);
			if (isError)
				v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			v.setPadding((int) context.getResources().getDimension(R.dimen.padding_standard), 0, (int) context.getResources().getDimension(R.dimen.padding_standard), 0);
			// Enlarge the touch area of the small action buttons
			final int[] vids = new int[]{R.id.bookmarkButton, R.id.haditButton};
			for (final int vid : vids)
			{
				final View delegate = v.findViewById(vid);
				final View par = (View) delegate.getParent();
				// Posted so the button's hit rectangle is read after layout, when its bounds are
				// known; the rectangle is grown by padding_standard on all four sides and
				// installed as a TouchDelegate on the button's parent.
				parent.post(new Runnable()
				{
					public void run()
					{
						Rect r = new Rect();
						delegate.getHitRect(r);
						final int pad = (int) context.getResources().getDimension(R.dimen.padding_standard);
						r.top -= pad;
						r.left -= pad;
						r.right += pad;
						r.bottom += pad;
						par.setTouchDelegate(new TouchDelegate(r, delegate));
					}
				});
			}
			holder = new BeverageHolder(v);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position)
	{
		// The dummy row is supplied fully built, so nothing is bound for it.
		if (baseHolder instanceof DummyViewHolder)
			return;
		final BeverageHolder holder = (BeverageHolder) baseHolder;
		// With a header dummy view, adapter position 3 reads similar index 2; with a footer or no
		// dummy view, positions are used directly.
		final Similar bev = mItems.getData().get(0).getSimilar().get(mDummyView != null && !isFoot ? position - 1 : position);
		if (isError)
		{
			holder.partError.setVisibility(View.VISIBLE);
			holder.partContent.setVisibility(View.GONE);
			holder.partError.setText(context.getString(R.string.error_nobev));
		}
		else
		{
			holder.container.setTag(bev);
			holder.partError.setVisibility(View.GONE);
			holder.partContent.setVisibility(View.VISIBLE);
			holder.container.setOnClickListener(listener);
			holder.imBook.setOnClickListener(this);
			holder.imHad.setOnClickListener(this);

			try
			{
				// A missing mdpi picture shows the not-found image at once; if reading the picture
				// throws, the outer catch does the same.
				if (bev.getPicture().getMdpi() == null)
				{
					holder.imMain.setImageResource(R.drawable.notfoundsmall);
					holder.prog.setVisibility(View.GONE);
				}
				else
				{
					try
					{
						// Picasso loads asynchronously, so both callbacks check isAlive before
						// hiding the progress bar or swapping in the not-found image.
						Picasso.with(context).load(bev.getPicture().getMdpi()).into(holder.imMain, new Callback()
						{
							@Override
							public void onSuccess()
							{
								if(isAlive())
									holder.prog.setVisibility(View.GONE);
							}

							@Override
							public void onError()
							{
								if(isAlive()) {
									holder.prog.setVisibility(View.GONE);
									holder.imMain.setImageResource(R.drawable.notfoundsmall);
								}
							}
						});

					}
					catch (Exception e)
					{
					}

				}
			}catch (Exception e){
				holder.imMain.setImageResource(R.drawable.notfoundsmall);
				holder.prog.setVisibility(View.GONE);
			}

			String bevname = bev.getName();
			// Names over 40 characters are cut: a 45-character name becomes its first 40
			// characters plus "...", 43 in all.
			if (bevname.length() > 40)
				bevname = bevname.substring(0, 40) + "...";
			holder.tvName.setText(bevname);
			holder.tvCountry.setText(bev.getCountry());

			try
			{
				// A Maharashtra price of "0" or empty turns the label into a clickable Enquire;
				// any exception while reading the price, such as an empty price list, falls back
				// to the same Enquire state.
				if (bev.getPrice().getMaharashtra().get(0).getPrice().equals("0") || bev.getPrice().getMaharashtra().get(0).getPrice().equals(""))
				{
					holder.tvPrice.setText("Enquire");
					holder.tvPrice.setTag(bev);
					holder.tvPrice.setOnClickListener(this);
				}
				else
				{
					// Real prices get a rupee sign and the click listener is cleared, since a
					// recycled holder may still carry one from an Enquire row.
					holder.tvPrice.setText(bev.getPrice().getMaharashtra().get(0).getPrice().equalsIgnoreCase("0") == false ? "\u20B9 " + bev.getPrice().getMaharashtra().get(0).getPrice() : "");
					holder.tvPrice.setOnClickListener(null);
				}
			}catch (Exception e){
				e.printStackTrace();
				holder.tvPrice.setText("Enquire");
				holder.tvPrice.setTag(bev);
				holder.tvPrice.setOnClickListener(this);
			}

			holder.tvStyle.setText(bev.getId1().getName());
			String prod = bev.getProducer();
			// Producer names are cut to 25 characters plus "..."; a missing one shows empty.
			if(prod!=null && prod.length()>25)
				prod = prod.substring(0,25)+"...";
			holder.tvProd.setText(prod);
			holder.imHad.setTag(bev);
			holder.imBook.setTag(bev);
		}
	}

	@Override
	public int getItemCount()
	{
		// One more than the similar list size when a dummy view is present, so 5 beverages give 6
		// rows.
		return mDummyView == null ? mItems.getData().get(0).getSimilar().size() : mItems.getData().get(0).getSimilar().size() + 1 ;
	}

	@Override
	public int getItemViewType(int position)
	{
		// With a dummy view as header it is position 0; as footer it is position size, e.g. 5 for
		// 5 beverages; every other position, and every position without a dummy view, is an item.
		return mDummyView != null ? (!isFoot && position==0) || (isFoot && position== mItems.getData().get(0).getSimilar().size()) ? VIEW_TYPE_DUMMY : VIEW_TYPE_ITEM : VIEW_TYPE_ITEM ;
	}

	/**
	 * Stores the list type and returns the adapter so calls can be chained.
	 */
	public FinalBeverageListAdapter setType(TYPE type)
	{
		this.type = type;
		return this;
	}

	@Override
	public void onClick(View v)
	{
		// Handles the bookmark, had-it and price views, whose tags onBindViewHolder set to the
		// row's Similar.
		switch (v.getId())
		{
			case R.id.bookmarkButton:
				ImageView imBook = (ImageView) v;
				bookmarkRequest(imBook,(Similar) v.getTag());
				break;

			case R.id.haditButton:
				// Only the beverage id is copied into the BeverageBean used for the had-it
				// request.
				BeverageBean had = new BeverageBean();
				had.setBevId(((Similar) v.getTag()).getId());
				createHadItRequest(had, (ImageView) v);
				break;

			case R.id.bevPrice:
				try{
					// The tag is first cast to Datum_; when that cast throws, the catch builds the
					// same email from the Similar tag set in onBindViewHolder.
					Datum_ bev = (Datum_) v.getTag();
					// Open email Clients
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("message/rfc822");
					send.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email_enquire)});
					send.putExtra(Intent.EXTRA_SUBJECT, "Price Enquiry");
					// A producer that is present and not blank appears twice: once after "by" and
					// once in parentheses.
					String bodyEmail = "I would like to enquire the price of "+bev.getName()
							+ (bev.getProducer() != null && bev.getProducer().trim().length() > 0 ? " by  " + bev.getProducer() : "")
							+ (bev.getProducer() != null && bev.getProducer().length() > 0 ? " ("+bev.getProducer()+")" : "");
					send.putExtra(Intent.EXTRA_TEXT, bodyEmail);
					context.startActivity(Intent.createChooser(send, "Send Email"));
				}catch (Exception e){
					Similar bev = (Similar) v.getTag();
					Intent send = new Intent(Intent.ACTION_SEND);
					send.setType("message/rfc822");
					send.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email_enquire)});
					send.putExtra(Intent.EXTRA_SUBJECT, "Price Enquiry");
					String bodyEmail = "I would like to enquire the price of "+bev.getName()
							+ (bev.getProducer() != null && bev.getProducer().trim().length() > 0 ? " by  " + bev.getProducer() : "")
							+ (bev.getProducer() != null && bev.getProducer().length() > 0 ? " ("+bev.getProducer()+")" : "");
					send.putExtra(Intent.EXTRA_TEXT, bodyEmail);
					context.startActivity(Intent.createChooser(send, "Send Email"));
				}

				break;
		}
	}

	/**
	 * Appends the first data entry's similar list from ext to the current one and redraws all
	 * rows; both objects need at least one data entry.
	 */
	public void addAll(NewBeverage ext)
	{
		mItems.getData().get(0).getSimilar().addAll(ext.getData().get(0).getSimilar());
		int cursize = mItems.getData().get(0).getSimilar().size();
		notifyDataSetChanged();
		if(ext.getData().get(0).getSimilar().size()>0) {
			notifyItemInserted(cursize);
		}
	}

	/**
	 * Caches the row's views once so binding does not search the layout again.
	 */
	public class BeverageHolder extends RecyclerView.ViewHolder
	{
		View container;
		TextView tvGraph, tvPrice, tvStyle, tvName, tvProd, tvCountry, partError;
		ImageView imGet, imMain, imBook, imHad;
		View partContent;
		View prog;

		public BeverageHolder(View itemView)
		{
			super(itemView);
			container = itemView;
			partContent = itemView.findViewById(R.id.partContent);
			partError = (TextView) itemView.findViewById(R.id.errorMsg);
			tvName = (TextView) itemView.findViewById(R.id.bevName);
			tvPrice = (TextView) itemView.findViewById(R.id.bevPrice);
			tvProd = (TextView) itemView.findViewById(R.id.bevProducer);
			tvStyle = (TextView) itemView.findViewById(R.id.bevStyle);
			tvCountry = (TextView) itemView.findViewById(R.id.bevCountry);
			tvGraph = (TextView) itemView.findViewById(R.id.graphText);
			imMain = (ImageView) itemView.findViewById(R.id.bevImage);
			imBook = (ImageView) itemView.findViewById(R.id.bookmarkButton);
			imHad = (ImageView) itemView.findViewById(R.id.haditButton);
			imGet = (ImageView) itemView.findViewById(R.id.getBevButton);
			prog = itemView.findViewById(R.id.progbar);
		}
	}

	/**
	 * Only marks the icon as selected and shows a notice; no request is sent.
	 */
	private void bookmarkRequest(final ImageView imBookmark, final Similar bev){
		imBookmark.setImageResource(R.drawable.bookfinalsel);
		Toast.makeText(context, "Sorry, Bookmark Under Development!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows progress and disables the notes form, then posts the rating and note for the beverage.
	 * On a success status the note and rating are stored on the bean and the dialog closes.
	 * Offline, only a toast is shown.
	 */
	private void saveNotesRequest(final BeverageBean bev, final int mRating, final String note, final View mNotesProg, final View mNotesContainer, final Dialog mReviewDialog)
	{
		if (Utils.isNetworkAvailable(context))
		{
			mNotesProg.setVisibility(View.VISIBLE);
			mNotesContainer.setEnabled(false);

			JSONObject jreq = new JSONObject();
			try
			{
				jreq.put("key", "YOUR_API_KEY");
				jreq.put("target_id", bev.getBevId());
				jreq.put("target", "beverage");
				jreq.put("rating", mRating);
				jreq.put("note", note);
			}
			catch (JSONException e)
			{
			}

			AndroidNetworking.post(context.getString(R.string.url_api_) + context.getString(R.string.url_notes))
					.addJSONObjectBody(jreq)
					.setTag(":User Notes" + bev.getBevId())
					.setPriority(Priority.HIGH)
					.build()
					.getAsJSONObject(new JSONObjectRequestListener()
					{
						@Override
						public void onResponse(JSONObject response)
						{
							Log.v("Response", response.toString());
							// Skipped when the Activity is finishing, so no toast or view change
							// happens after the screen is gone.
							if (context != null && !((Activity) context).isFinishing())
							{
								try
								{
									if (!response.isNull("status") && response.getString("status").equalsIgnoreCase("success"))
									{
										// All Success
										Toast.makeText(context, R.string.note_success, Toast.LENGTH_SHORT).show();
										bev.setUserNote(note);
										bev.setUserRating(mRating);
										mReviewDialog.dismiss();
									}
								}
								catch (Exception e)
								{
									Log.e("SaveNotes", e.getMessage());
									Toast.makeText(context, R.string.note_fail, Toast.LENGTH_SHORT).show();
								}
								// Runs whether or not the status was success, so a non-success
								// reply leaves the dialog open with the form enabled again.
								mNotesProg.setVisibility(View.GONE);
								mNotesContainer.setEnabled(true);
							}
						}

						@Override
						public void onError(ANError error)
						{
							Log.v("Response 1", "" + error.getErrorBody());
							if (context != null && !((Activity) context).isFinishing())
							{
								Toast.makeText(context, R.string.note_fail, Toast.LENGTH_SHORT).show();
								mNotesProg.setVisibility(View.GONE);
								mNotesContainer.setEnabled(true);
							}
						}
					});
		}
		else
		{
			Toast.makeText(context, R.string.error_nointernet, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Marks the had-it icon selected before sending, then restores the unselected icon if the
	 * reply is not success, cannot be parsed, or the request fails; on success it only sets had on
	 * the bean. Offline, the icon is untouched and a toast is shown.
	 */
	public void createHadItRequest(final BeverageBean bev, final ImageView imHadIt){
		if (Utils.isNetworkAvailable(context))
		{
			JSONObject js = new JSONObject();
			imHadIt.setImageResource(R.drawable.hadfinalsel);
			try
			{
				js.put("id", bev.getBevId());
				js.put("key", "YOUR_API_KEY");
				js.put("value", "yes");
			}
			catch (JSONException e)
			{
			}
			// The tag includes the beverage id, so requests for different beverages carry distinct
			// tags.
			AndroidNetworking.post(context.getString(R.string.url_api_) + context.getString(R.string.url_beveragehadit))
					.addJSONObjectBody(js)
					.setTag("HaditRequest"+bev.getBevId())
					.setPriority(Priority.HIGH)
					.build()
					.getAsJSONObject(new JSONObjectRequestListener()
					{
						@Override
						public void onResponse(JSONObject response)
						{
							Log.v("Response", response.toString());
							if (context != null && !((Activity) context).isFinishing())
							{
								try
								{
									if (!response.isNull("status") && response.getString("status").equalsIgnoreCase("success"))
									{
										// All Success
										bev.setHad(true);
									}
									else
									{
										imHadIt.setImageResource(R.drawable.hadfinalunsel);
									}
								}
								catch (JSONException e)
								{
									imHadIt.setImageResource(R.drawable.hadfinalunsel);
								}
							}
						}

						@Override
						public void onError(ANError error)
						{
							Log.v("Response 1", "" + error.getErrorBody());
							if (context != null && !((Activity) context).isFinishing())
							{
								imHadIt.setImageResource(R.drawable.hadfinalunsel);
							}
						}
					});
		}
		else
		{
			Toast.makeText(context, R.string.error_nointernet, Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isFoot() {
		return isFoot;
	}

	/**
	 * Wraps the externally created dummy view unchanged.
	 */
	static class DummyViewHolder extends RecyclerView.ViewHolder {
		public DummyViewHolder(View view) {
			super(view);
		}
	}

	boolean isFoot;

	/**
	 * Chooses whether the dummy view is the last row instead of the first and returns the adapter
	 * for chaining; positions and view types both depend on it.
	 */
	public FinalBeverageListAdapter setFoot(boolean isFoot) {
		this.isFoot = isFoot;
		return this;
	}

	/**
	 * Assumes the context is an Activity; the cast throws for any other Context.
	 */
	private boolean isAlive()
	{
		return context != null && !((Activity) context).isFinishing();
	}
}
