/*
 * Shows beverage search results in a RecyclerView, with an optional extra view placed either
 * before the first result or after the last, depending on isFoot. onCreateViewHolder inflates each
 * row and widens the tap area of its bookmark and had-it icons. onBindViewHolder fills the row
 * from a Datum_ entry, loading the image with Picasso and showing either a price or an "Enquire"
 * link. Taps on those icons and on the enquiry price come back to onClick, which marks a bookmark,
 * posts a had-it request through AndroidNetworking, or opens an email chooser. Network and image
 * callbacks update views only while the hosting Activity is not finishing.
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
import com.mineto.BeverageSearchbeen.Datum;
import com.mineto.BeverageSearchbeen.Datum_;
import com.mineto.BeverageSearchbeen.SearchBeverage;
import com.mineto.R;
import com.mineto.model.BeverageBean;
import com.mineto.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row taps go to the listener passed in, while taps on the bookmark icon, the had-it icon and the
 * enquiry price are handled by this adapter's own onClick.
 */
public class SearchBeverageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Mode stored in the type field, defaulting to NORMAL; setType returns the adapter so calls
     * can be chained.
     */
    public enum TYPE {
        NORMAL,
        SIMILAR,
        ARTICLE
    }

    /**
     * View type 0 marks the extra header or footer row and 1 marks a beverage row; getItemViewType
     * picks between them.
     */
    private static final int VIEW_TYPE_DUMMY = 0;
    private static final int VIEW_TYPE_ITEM = VIEW_TYPE_DUMMY + 1;
    Context context;
    Datum mItems;
    View.OnClickListener listener;
    TYPE type = TYPE.NORMAL;
    ImageLoader mLoader;
    LayoutInflater inflater;
    /**
     * Optional extra row; when set, getItemCount adds one and the position-to-index mapping
     * depends on isFoot.
     */
    private View mDummyView;
    boolean padEnable;
    /**
     * When true, every beverage row shows the no-beverage message in place of its content, and no
     * click listeners or tags are attached.
     */
    boolean isError;
    boolean isFoot;
    boolean touch;

    public boolean isFoot() {
        return isFoot;
    }

    /**
     * Moves the extra view between first and last position; it should be set before binding,
     * because it changes how positions map to data indexes.
     */
    public SearchBeverageListAdapter setFoot(boolean isFoot) {
        this.isFoot = isFoot;
        return this;
    }

    public SearchBeverageListAdapter setType(TYPE type) {

        this.type = type;
        return this;
    }

    /**
     * With no extra view, adapter positions equal data indexes.
     */
    public SearchBeverageListAdapter(Datum items, Context context, View.OnClickListener listener, ImageLoader loader) {
        this.context = context;
        mItems = items;
        this.listener = listener;
        mLoader = loader;
        inflater = LayoutInflater.from(context);
    }

    public SearchBeverageListAdapter(Datum items, Context context, View.OnClickListener listener, ImageLoader loader, View header) {
        this.context = context;
        this.listener = listener;
        mLoader = loader;
        mItems = items;
        this.mDummyView = header;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Casts context to Activity, so context must be an Activity; once it is finishing, late
     * callbacks skip their view updates.
     */
    private boolean isAlive() {
        return context != null && !((Activity) context).isFinishing();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_DUMMY) {
            holder = new DummyViewHolder(mDummyView);

        } else {

            // In error mode the row is inflated with no parent, so the layout params from the XML
            // are dropped and full-width, wrap-content params are set in their place.
            View v = inflater.inflate(R.layout.item_bev, isError ? null : parent, false);
            if (isError) {
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            v.setPadding((int) context.getResources().getDimension(R.dimen.padding_standard), 0, (int) context.getResources().getDimension(R.dimen.padding_standard), 0);

            // expanding touch area of the bookmark and had-it icons
            int[] vids = new int[]{R.id.bookmarkButton, R.id.haditButton};
            for (int vid : vids) {

                final View delegate = v.findViewById(vid);
                final View par = (View) delegate.getParent();
                // Posting defers the work until after layout, so getHitRect returns the icon's
                // real bounds. For example, a 48x48 icon at (10,10) with a 16px pad gets a hit
                // area from (-6,-6) to (74,74).
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect r = new Rect();
                        delegate.getHitRect(r);
                        int pad = (int) context.getResources().getDimension(R.dimen.padding_standard);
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

    private Set<Integer> mAnimated = new HashSet<>();

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder hold, int position) {
        if (!(hold instanceof DummyViewHolder)) {
            // In header mode the extra view takes position 0, so position 1 reads index 0. With a
            // header and 3 items, positions run from 0 to 3 and position 3 reads index 2. In
            // footer mode, or with no extra view, the position is used directly.
            final Datum_ bb = mItems.getData().get(mDummyView != null && !isFoot ? position - 1 : position);
            final BeverageHolder holder = (BeverageHolder) hold;
            if (isError) {
                holder.partError.setVisibility(View.VISIBLE);
                holder.partContent.setVisibility(View.GONE);
                holder.partError.setText(context.getString(R.string.error_nobev));
            } else {
                // Tagging the row with its item lets the outer listener read the tapped beverage
                // back from the view.
                holder.container.setTag(bb);
                holder.partError.setVisibility(View.GONE);
                holder.partContent.setVisibility(View.VISIBLE);
                holder.container.setOnClickListener(listener);
                holder.imBook.setOnClickListener(this);
                holder.imHad.setOnClickListener(this);

                try {
                    // If getPicture() returns null, calling getMdpi throws a NullPointerException
                    // that the outer catch turns into the placeholder image.
                    if (bb.getPicture().getMdpi() == null) {
                        holder.imMain.setImageResource(R.drawable.notfoundsmall);
                        holder.prog.setVisibility(View.GONE);

                    } else {
                        try

                        {
                            // Loads asynchronously; both callbacks hide the spinner, and a failed
                            // load also puts the not-found image in place.
                            Picasso.with(context).load(bb.getPicture().getMdpi()).into(holder.imMain, new Callback() {
                                @Override
                                public void onSuccess() {
                                    if (isAlive()) {
                                        holder.prog.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError() {
                                    if (isAlive()) {
                                        holder.prog.setVisibility(View.GONE);
                                        holder.imMain.setImageResource(R.drawable.notfoundsmall);
                                    }
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                } catch (
                        Exception e)

                {
                    // Reached when reading the picture chain throws, and shows the same
                    // placeholder that a failed download shows.
                    if (isAlive()) {
                        holder.prog.setVisibility(View.GONE);
                        holder.imMain.setImageResource(R.drawable.notfoundsmall);
                    }
                }

                String bevname = bb.getName();
                // Names longer than 40 characters are cut to 40 and given "...", so a 45-character
                // name shows as 43 characters.
                if (bevname.length() > 40)
                    bevname = bevname.substring(0, 40) + "...";
                holder.tvName.setText(bevname);
                holder.tvCountry.setText(bb.getCountry());
                try {
                    // Only the first Maharashtra price entry is read. A price of "0" or "" turns
                    // the field into an "Enquire" link. Any exception along the chain, such as a
                    // missing price or an empty list, falls into the catch below with the same
                    // result.
                    if (bb.getPrice().getMaharashtra().get(0).getPrice().equals("0") || bb.getPrice().getMaharashtra().get(0).getPrice().equals("")) {
                        holder.tvPrice.setText("Enquire");

                        holder.tvPrice.setTag(bb);
                        holder.tvPrice.setOnClickListener(this);
                    } else {
                        // "0" was already handled above, so this shows the rupee sign and the
                        // price, for example "1500" as "₹ 1500". The listener is cleared so a
                        // recycled holder does not keep an old enquiry tap.
                        holder.tvPrice.setText(bb.getPrice().getMaharashtra().get(0).getPrice().equalsIgnoreCase("0") ? "" : "\u20B9 " + bb.getPrice().getMaharashtra().get(0).getPrice());
                        holder.tvPrice.setOnClickListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Same "Enquire" link as the zero-price case, tagged with the item so onClick
                    // can build the email.
                    holder.tvPrice.setText("Enquire");

                    holder.tvPrice.setTag(bb);
                    holder.tvPrice.setOnClickListener(this);
                }
                holder.tvStyle.setText(bb.getId1().getName());

                String prod = bb.getProducer();
                // Same truncation at 25 characters. A 30-character producer shows as 25 plus
                // "..."; a missing one shows empty.
                if (prod != null && prod.length() > 25) {
                    prod = prod.substring(0, 25) + "...";
                }
                holder.tvProd.setText(prod);

                // onClick reads these tags to find which beverage the tapped icon belongs to.
                holder.imHad.setTag(bb);
                holder.imBook.setTag(bb);

            }
        }


    }

    @Override
    public int getItemCount() {
        // The extra view adds one row on top of the data size.
        return mDummyView != null ? mItems.getData().size() + 1 : mItems.getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The extra view sits at position 0 in header mode, or at the data size in footer mode.
        // With 3 items in footer mode, positions 0 to 2 are beverages and position 3 is the extra
        // view.
        return mDummyView != null && (!isFoot && position == 0 || isFoot && position == mItems.getData().size()) ? VIEW_TYPE_DUMMY : VIEW_TYPE_ITEM;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; each of these views was tagged with its item during
        // binding.
        switch (v.getId()) {
            case R.id.bookmarkButton:
                try {
                    // Any exception from the cast or the request is caught and printed, so a
                    // failed bookmark tap leaves the list running.
                    bookmarkRequest((ImageView) v, (com.mineto.new_bevmodel.Datum_) v.getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.haditButton:
                // Only the beverage id is copied into the bean; the tapped icon is passed along so
                // the request can switch its image.
                BeverageBean had = new BeverageBean();
                had.setBevId(((Datum_) v.getTag()).getId());
                createHadItRequest(had, (ImageView) v);
                break;
            case R.id.bevPrice:
                // the price view is tagged with the bound search item
                Datum_ bev = (Datum_) v.getTag();

                // The message/rfc822 type limits the chooser to email apps, and the recipient
                // comes from a string resource.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email_enquire)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Price Enquiry");
                // A non-blank producer is added twice: name "X" with producer "Y" gives "...price
                // of X by  Y (Y)". The second test does not trim, so a whitespace-only producer
                // adds just the parenthesised part.
                String bodyEmail = "I would like to enquire the price of " + bev.getName() +
                        (bev.getProducer() != null && bev.getProducer().trim().length() > 0 ? " by  " + bev.getProducer() : "") +
                        (bev.getProducer() != null && bev.getProducer().length() > 0 ? " (" + bev.getProducer() + ")" : "");
                intent.putExtra(Intent.EXTRA_TEXT, bodyEmail);
                context.startActivity(Intent.createChooser(intent, "Send Email"));

                break;

        }
    }

    /**
     * Appends the inner data list of the response's first Datum; an empty outer list throws
     * IndexOutOfBoundsException before anything is added. cursize is measured after the append,
     * and notifyDataSetChanged already rebinds every row.
     */
    public void addAll(SearchBeverage ext) {
        mItems.getData().addAll(ext.getData().get(0).getData());
        int cursize = mItems.getData().size();
        notifyDataSetChanged();
        if (ext.getData().get(0).getData().size() > 0)
            notifyItemInserted(cursize);
    }

    /**
     * Wraps the supplied extra view unchanged; binding skips it.
     */
    static class DummyViewHolder extends RecyclerView.ViewHolder {
        public DummyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Looks up every child view once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    public class BeverageHolder extends RecyclerView.ViewHolder {
        View container;
        TextView tvPrice, tvName, tvProd, tvCountry, tvStyle;
        TextView tvGraph;
        ImageView imMain, imBook, imHad, imGet;
        View prog;
        View partContent;
        TextView partError;

        public BeverageHolder(View itemView) {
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
     * Shows the selected bookmark icon and a toast straight away. When the network is available
     * the icon is also made unclickable, so repeat taps do nothing.
     */
    private void bookmarkRequest(final ImageView imBookmark, com.mineto.new_bevmodel.Datum_ bev) {
        imBookmark.setImageResource(R.drawable.bookfinalsel);
        Toast.makeText(context, "Sorry, Bookmark underdevelopment", Toast.LENGTH_SHORT).show();
        if (Utils.isNetworkAvailable(context)) {
            if (imBookmark != null)
                imBookmark.setClickable(false);
            JSONObject jreq = new JSONObject();


        } else {
            Toast.makeText(context, R.string.error_nointernet, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Shows progress and disables the container while it posts the rating and note. On a "success"
     * status it copies both into the bean and dismisses the dialog. Any later parse error shows a
     * failure toast, and in every case where the Activity is still alive the progress view is
     * hidden and the container enabled again.
     */
    private void saveNotesRequest(final BeverageBean bev, final int mRating, final String note, final View mNotesProg, final View mNotesContainer, final Dialog mReviewDialog) {
        if (Utils.isNetworkAvailable(context)) {
            mNotesProg.setVisibility(View.VISIBLE);
            mNotesContainer.setEnabled(false);
            JSONObject jreq = new JSONObject();
            try {
                jreq.put("key", "YOUR_API_KEY");
                jreq.put("target_id", bev.getBevId());
                jreq.put("target", "beverage");
                jreq.put("rating", mRating);
                jreq.put("note", note);
            } catch (JSONException e) {
            }


            // The endpoint is two string resources joined together, and the request tag carries
            // the beverage id.
            AndroidNetworking.post(context.getString(R.string.url_api_) + context.getString(R.string.url_notes))
                    .addJSONObjectBody(jreq)
                    .setTag(":User Notes" + bev.getBevId())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                            if (context != null && !((Activity) context).isFinishing()) {
                                try {
                                    if (!response.isNull("status") && response.getString("status").equalsIgnoreCase("success")) {
                                        Toast.makeText(context, R.string.note_success, Toast.LENGTH_SHORT).show();
                                        bev.setUserNote(note);
                                        bev.setUserRating(mRating);
                                        mReviewDialog.dismiss();

                                    }
                                } catch (Exception e) {
                                    // Runs when reading the status fails; the progress view is
                                    // still hidden and the container re-enabled just below.
                                    Log.e("SaveNotes", e.getMessage());
                                    Toast.makeText(context, R.string.note_fail, Toast.LENGTH_SHORT).show();
                                }
                                mNotesProg.setVisibility(View.GONE);
                                mNotesContainer.setEnabled(true);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.v("Response 1", anError.getErrorBody() + "");
                            if (context != null && !((Activity) context).isFinishing()) {
                                Toast.makeText(context, R.string.note_fail, Toast.LENGTH_SHORT).show();
                                mNotesProg.setVisibility(View.GONE);
                                mNotesContainer.setEnabled(true);
                            }
                        }
                    });

        } else

        {
            Toast.makeText(context, R.string.error_nointernet, Toast.LENGTH_SHORT).show();
        }


    }



    /**
     * Sets the selected had-it icon before the request is sent. It is reverted to unselected on a
     * non-success status, a JSON error or a network error, and only a success status marks the
     * bean as had. When offline, only a toast is shown and the icon stays as it was.
     */
    public void createHadItRequest(final BeverageBean mCurrentBev, final ImageView imHadIt) {
        if (Utils.isNetworkAvailable(context)) {
            JSONObject js = new JSONObject();
            imHadIt.setImageResource(R.drawable.hadfinalsel);
            try {
                js.put("id", mCurrentBev.getBevId());
                js.put("key", "YOUR_API_KEY");
                js.put("value", "yes");
            } catch (JSONException e) {
            }

            // Same endpoint pattern as the notes request; the per-beverage tag keeps the had-it
            // requests for different beverages apart.
            AndroidNetworking.post(context.getString(R.string.url_api_) + context.getString(R.string.url_beveragehadit))
                    .addJSONObjectBody(js)
                    .setTag("HaditRequest" + mCurrentBev.getBevId())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                            if (context != null && !((Activity) context).isFinishing()) {
                                try {
                                    if (!response.isNull("status") && response.getString("status").equalsIgnoreCase("success")) {
                                        mCurrentBev.setHad(true);

                                    } else {
                                        imHadIt.setImageResource(R.drawable.hadfinalunsel);

                                    }
                                } catch (JSONException e) {
                                    imHadIt.setImageResource(R.drawable.hadfinalunsel);

                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.v("Response 1", anError.getErrorBody() + "");
                            if (context != null && !((Activity) context).isFinishing()) {
                                imHadIt.setImageResource(R.drawable.hadfinalunsel);

                            }
                        }
                    });

        } else {
            Toast.makeText(context, R.string.error_nointernet, Toast.LENGTH_SHORT).show();

        }
    }

}
