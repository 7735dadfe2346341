/*
 * A RecyclerView adapter that shows beverage rows and can add one extra header or footer view.
 * Rows are read from the first entry of mItems.getData(), and the dummy view shifts positions by
 * one when it is at the top. Binding fills the name, country, price, style, producer and a picture
 * loaded by Picasso. Row taps go to the outer listener, while the price, bookmark and had-it
 * buttons go to this adapter's onClick. That onClick starts an email enquiry, a bookmark, or a
 * had-it POST through AndroidNetworking. Network and image callbacks touch views only while the
 * hosting Activity is not finishing.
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
import com.mineto.model.BeverageBean;
import com.mineto.new_bevmodel.Datum;
import com.mineto.new_bevmodel.Datum_;
import com.mineto.new_bevmodel.Maharashtra;
import com.mineto.new_bevmodel.NewBeverage;
import com.mineto.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BeverageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    public enum TYPE{
        NORMAL,SIMILAR,ARTICLE
    }


    /**
     * Only getData().get(0) is used, and its getData() list holds the rows, so every count and
     * index requires that first entry to exist.
     */
    NewBeverage mItems;
    Context context;
    View.OnClickListener listener;
    LayoutInflater inflater;
    boolean padEnable,touch;
    ImageLoader mLoader;
    /**
     * When true, every row shows the no-beverage error text instead of its content.
     */
    boolean isError;
    /**
     * Puts the dummy view after the last row instead of at position 0.
     */
    boolean isFoot;

      private Set<Integer> mAnimated = new HashSet<Integer>();

    TYPE type=TYPE.NORMAL;

    private static final int VIEW_TYPE_DUMMY = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * Header or footer view from the second constructor; null means no extra position.
     */
    private View mDummyView;

    public BeverageListAdapter(NewBeverage items, Context context, View.OnClickListener listener, ImageLoader mLoader){
        this.context=context;
        this.mItems=items;
        this.listener=listener;
        this.mLoader=mLoader;
        inflater=LayoutInflater.from(context);

    }
    public BeverageListAdapter(NewBeverage items, Context context, View.OnClickListener listener, ImageLoader mLoader, View mHeader){
        this.context=context;
        this.listener=listener;
        this.mLoader=mLoader;
        mItems=items;
        mDummyView=mHeader;
        inflater=LayoutInflater.from(context);


    }

    /**
     * Replaces the whole data set and redraws every row.
     */
    public void RefreshList(NewBeverage mItems){
        this.mItems=mItems;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The one dummy view is handed to the holder as is, so the adapter has exactly one dummy
        // position.
        if(viewType==VIEW_TYPE_DUMMY) {
            holder = new DummyViewHolder(mDummyView);
        }else
        {   View v=inflater.inflate(R.layout.item_bev,isError?null:parent,false);
            if(isError)
                v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            v.setPadding((int)context.getResources().getDimension(R.dimen.padding_standard),0,(int)context.getResources().getDimension(R.dimen.padding_standard),0);
            int[] vids={R.id.bookmarkButton,R.id.haditButton};
            for(int vid:vids) {
                final View delegate = v.findViewById(vid);
                final View par = (View) delegate.getParent();
                // Deferred to the parent's message queue so the hit rect is read later, once the
                // button has had a chance to be laid out.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        // Enlarge the button's touch area by the standard padding on every side.
                        Rect r = new Rect();
                        delegate.getHitRect(r);
                        int pad=(int)context.getResources().getDimension(R.dimen.padding_standard);
                        r.top -= pad;
                        r.left -= pad;
                        r.right += pad;
                        r.bottom += pad;
                        // The button's parent forwards touches inside the enlarged rect to the
                        // button.
                        par.setTouchDelegate(new TouchDelegate(r, delegate));
                    }
                });
            }
            holder =new BeverageHolder(v) ;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        if(!(hold instanceof DummyViewHolder)) {

            final BeverageHolder holder = (BeverageHolder) hold;
            // With a header (dummy present, isFoot false) position 0 is the dummy, so position 3
            // reads row 2. With a footer or no dummy, positions map directly to rows.
            final Datum_ bb = mItems.getData().get(0).getData().get((mDummyView != null && !isFoot) ? position - 1 : position);
            // In error mode the row is still fetched, but only the error message is shown.
            if (isError) {

                holder.partError.setVisibility(View.VISIBLE);
                holder.partContent.setVisibility(View.GONE);
                holder.partError.setText(context.getString(R.string.error_nobev));
            } else {
                // The tag lets the outer listener recover the Datum_ behind the tapped row.
                holder.container.setTag(bb);
                holder.partError.setVisibility(View.GONE);
                holder.partContent.setVisibility(View.VISIBLE);
                holder.container.setOnClickListener(listener);
                holder.imBook.setOnClickListener(this);
                holder.imHad.setOnClickListener(this);

                try {
                    // A missing mdpi URL shows the placeholder right away. Otherwise Picasso loads
                    // the picture, and its callbacks hide the progress bar only while the Activity
                    // is alive. A null picture object throws here and lands in the outer catch,
                    // which leaves the image and progress bar unchanged.
                    if (bb.getPicture().getMdpi() == null) {
                        holder.imMain.setImageResource(R.drawable.notfoundsmall);
                        holder.prog.setVisibility(View.GONE);
                    } else {

                        try {

                            Picasso.with(context).load(bb.getPicture().getMdpi()).into(holder.imMain, new Callback() {
                                @Override
                                public void onSuccess() {
                                    if (isAlive())
                                        holder.prog.setVisibility(View.GONE);

                                }

                                @Override
                                public void onError() {
                                    if (isAlive()) {
                                        holder.prog.setVisibility(View.GONE);

                                        holder.imMain.setImageResource(R.drawable.notfoundsmall);
                                    }

                                }

                            });
                        }catch(Exception e){}
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String bevname = bb.getName();
                // Names longer than 40 characters keep their first 40 plus "...", so a
                // 45-character name is shown as 43 characters.
                if (bevname.length() > 40)
                    bevname = bevname.substring(0, 40) + "...";
                holder.tvName.setText(bevname);
                holder.tvCountry.setText(bb.getCountry());

                try {
                    // The price comes from the first Maharashtra entry. "0" or an empty price
                    // shows a clickable "Enquire", and a missing price or an empty list throws
                    // into the catch, which shows the same "Enquire".
                    if (bb.getPrice().getMaharashtra().get(0).getPrice().equals("0") || bb.getPrice().getMaharashtra().get(0).getPrice().equals("")) {
                        holder.tvPrice.setText("Enquire");
                        holder.tvPrice.setTag(bb);
                        holder.tvPrice.setOnClickListener(this);
                    } else {
                        // Here the price is neither "0" nor empty, so it gets the rupee sign
                        // prefix: "450" is shown as "₹ 450".
                        holder.tvPrice.setText(!bb.getPrice().getMaharashtra().get(0).getPrice().equalsIgnoreCase("0") ? "\u20B9 " + bb.getPrice().getMaharashtra().get(0).getPrice() : "");
                        // The listener is removed because a recycled holder may still carry the
                        // Enquire listener from another beverage.
                        holder.tvPrice.setOnClickListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tvPrice.setText("Enquire");
                    holder.tvPrice.setTag(bb);
                    holder.tvPrice.setOnClickListener(this);
                }


                holder.tvStyle.setText(bb.getId1().getName());

                String prod = bb.getProducer();
                // Producers longer than 25 characters are cut to 25 plus "..."; a missing one shows empty.
                if (prod != null && prod.length() > 25)
                    prod = prod.substring(0, 25) + "...";
                holder.tvProd.setText(prod);


                // onClick reads the Datum_ from these tags.
                holder.imHad.setTag(bb);
                holder.imBook.setTag(bb);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra position is added when a dummy view exists.
        return mDummyView==null ? mItems.getData().get(0).getData().size() :mItems.getData().get(0).getData().size() +1;
    }

    @Override
    public int getItemViewType(int position) {
        // The dummy is at position 0 for a header, or at position rows.size() for a footer. With 5
        // rows and a footer, positions 0–4 are items and 5 is the dummy.
        return mDummyView != null ? ((!isFoot && position == 0) || (isFoot && position==mItems.getData().get(0).getData().size()) ) ? VIEW_TYPE_DUMMY : VIEW_TYPE_ITEM : VIEW_TYPE_ITEM;
    }

    /**
     * Stores the type and returns this so calls can be chained after construction.
     */
    public BeverageListAdapter setType(TYPE type){
        this.type=type; return this;}

    @Override
    public void onClick(View v) {
        // Price clicks reach here only when the row was bound as "Enquire", because that is the
        // only case that sets this listener.
        switch (v.getId()){

            case R.id.bevPrice:
                Datum_ bev=(Datum_)v.getTag();
                // The message/rfc822 type with a chooser offers mail apps, and the recipient comes
                // from a string resource.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.email_enquire)});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Price Enquiry");
                // "by" is added when the producer is not blank, and the bracketed producer when it
                // is not empty. Name A with producer B gives "...price of A by  B (B)", and a null
                // producer gives just "...price of A".
                String bodyEmail="I would like to enquire the price of "+bev.getName()+(bev.getProducer()!=null && bev.getProducer().trim().length()>0?" by  "+bev.getProducer():"")+
                (bev.getProducer()!=null && bev.getProducer().length()>0?" ("+bev.getProducer()+")":"");
                intent.putExtra(Intent.EXTRA_TEXT,bodyEmail);
                context.startActivity(Intent.createChooser(intent, "Send Email"));

                break;
            case R.id.bookmarkButton:
                bookmarkRequest(((ImageView)v), (Datum_)v.getTag());
                break;
            case R.id.haditButton:
                // The request needs only the beverage id, so a fresh BeverageBean carries just
                // that id.
                BeverageBean had=new BeverageBean();
                had.setBevId(((Datum_)v.getTag()).getId());
                createHadItRequest(had,(ImageView)v);
                break;

        }
    }

    /**
     * Appends the next page's rows into the existing nested list. ext must have a first data
     * entry. cursize is the size after appending, and the insert is signalled only when new rows
     * arrived.
     */
    public void addAll(NewBeverage ext)
    {
        mItems.getData().get(0).getData().addAll(ext.getData().get(0).getData());
        int cursize=mItems.getData().get(0).getData().size();
        notifyDataSetChanged();
        if(ext.getData().get(0).getData().size()>0)
            notifyItemInserted(cursize);
    }

    /**
     * Shows the selected bookmark drawable and a toast at once. With a connection it also makes
     * the button unclickable, and without one it shows the no-internet toast.
     */
    private void bookmarkRequest(ImageView imBookmark,Datum_ bev){

            imBookmark.setImageResource(R.drawable.bookfinalsel);
            Toast.makeText(context, "Sorry, Bookmark Under Development!", Toast.LENGTH_SHORT).show();

            if (Utils.isNetworkAvailable(context)) {
                if (imBookmark != null)
                    imBookmark.setClickable(false);

                JSONObject js = new JSONObject();
            } else
                Toast.makeText(context, R.string.error_nointernet, Toast.LENGTH_SHORT).show();

    }

    /**
     * Posts a rating and note for the beverage. The progress view is shown and the container
     * disabled while the request runs. A "success" status stores the note and rating on bev and
     * dismisses the dialog. Both callbacks hide the progress and re-enable the container once the
     * Activity is alive.
     */
    private void saveNotesRequest(final BeverageBean bev, final int mRating, final String note, final View mNotesProg, final View mNotesContainer, final Dialog mReviewDialog){
        if (Utils.isNetworkAvailable(context)) {
            mNotesProg.setVisibility(View.VISIBLE);
            mNotesContainer.setEnabled(false);

            JSONObject jreq=new JSONObject();
            try {
                jreq.put("key","YOUR_API_KEY");
                jreq.put("target_id",bev.getBevId());
                jreq.put("target","beverage");
                jreq.put("rating",mRating);
                jreq.put("note",note);
            } catch (JSONException e) {}

            AndroidNetworking.post(context.getString(R.string.url_api_) + context.getString(R.string.url_notes))
                    .addJSONObjectBody(jreq)
                    .setTag(":User Notes" + bev.getBevId()).setPriority(Priority.HIGH)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response", response.toString());

                    // The cast requires the context to be an Activity; no UI is touched after it
                    // starts finishing.
                    if (context != null && !((Activity) context).isFinishing()) {


                        try {
                            if (!response.isNull("status") && response.getString("status").equalsIgnoreCase("success")) {
                                Toast.makeText(context,R.string.note_success,Toast.LENGTH_SHORT).show();
                                bev.setUserNote(note);bev.setUserRating(mRating);
                                mReviewDialog.dismiss();}

                        } catch (Exception e) {
                            Log.e("SaveNotes", e.getMessage());
                            Toast.makeText(context,R.string.note_fail,Toast.LENGTH_SHORT).show();
                        }
                        mNotesProg.setVisibility(View.GONE);
                        mNotesContainer.setEnabled(true);
                    }
                }

                @Override
                public void onError(ANError error) {
                    Log.v("Response 1", "" + error.getErrorBody());
                    if (context != null && !((Activity) context).isFinishing()) {

                       Toast.makeText(context,R.string.note_fail,Toast.LENGTH_SHORT).show();
                        mNotesProg.setVisibility(View.GONE);
                        mNotesContainer.setEnabled(true);
                    }
                }
            });
        } else
            Toast.makeText(context, R.string.error_nointernet, Toast.LENGTH_SHORT).show();
    }

    /**
     * The selected icon is set before the request is sent. A "success" status marks the bean as
     * had. Any other status, a JSON error or a network error restores the unselected icon,
     * provided the Activity is still alive.
     */
    public void createHadItRequest(final BeverageBean bev, final ImageView imHadIt){
        if (Utils.isNetworkAvailable(context)) {

            JSONObject js=new JSONObject();
            imHadIt.setImageResource(R.drawable.hadfinalsel);
            try {
                js.put("id",bev.getBevId());
                js.put("key","YOUR_API_KEY");
                js.put("value","yes");
            } catch (JSONException e) {}

            AndroidNetworking.post(context.getString(R.string.url_api_)+context.getString(R.string.url_beveragehadit))
                    .addJSONObjectBody(js)
                    .setTag("HaditRequest"+bev.getBevId()).setPriority(Priority.HIGH)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.v("Response",response.toString());

                    if(context!=null && !((Activity)context).isFinishing()){


                        try {
                            if(!response.isNull("status") && response.getString("status").equalsIgnoreCase("success"))
                                bev.setHad(true);
                            else
                                imHadIt.setImageResource(R.drawable.hadfinalunsel);

                        } catch (JSONException e) {
                            imHadIt.setImageResource(R.drawable.hadfinalunsel);
                        }

                    }
                }

                @Override
                public void onError(ANError error) {
                    Log.v("Response 1", "" + error.getErrorBody());
                    if(context!=null && !((Activity)context).isFinishing()){

                        imHadIt.setImageResource(R.drawable.hadfinalunsel);
                    }
                }
            });
        } else
            Toast.makeText(context, R.string.error_nointernet, Toast.LENGTH_SHORT).show();

    }

    public boolean isFoot() {
        return isFoot;
    }

    /**
     * Changes which position is the dummy and how positions map to rows; call it before the list
     * is bound, or redraw afterwards.
     */
    public BeverageListAdapter setFoot(boolean isFoot) {
        this.isFoot = isFoot;
        return this;
    }

    /**
     * The context must be an Activity for the cast; Picasso callbacks use this to skip view
     * updates after the screen starts finishing.
     */
    private boolean isAlive()
    {return context !=null && !((Activity)context).isFinishing();}

    /**
     * Looks up a row's subviews once, so binding reuses them without repeated findViewById calls.
     */
    public class BeverageHolder extends RecyclerView.ViewHolder{

        View container,partContent;
        TextView partError,tvPrice,tvProd,tvName,tvStyle,tvGraph,tvCountry;
        ImageView imMain,imBook,imHad,imGet;
        View prog;

        public BeverageHolder(View itemView) {
            super(itemView);
            container=itemView;
            partContent=itemView.findViewById(R.id.partContent);
            partError=(TextView)itemView.findViewById(R.id.errorMsg);
            tvName=(TextView) itemView.findViewById(R.id.bevName);
            tvPrice=(TextView) itemView.findViewById(R.id.bevPrice);
            tvProd=(TextView) itemView.findViewById(R.id.bevProducer);
            tvStyle=(TextView) itemView.findViewById(R.id.bevStyle);
            tvCountry=(TextView) itemView.findViewById(R.id.bevCountry);
            tvGraph=(TextView)itemView.findViewById(R.id.graphText);
            imMain=(ImageView)itemView.findViewById(R.id.bevImage);
            imBook=(ImageView)itemView.findViewById(R.id.bookmarkButton);
            imHad=(ImageView)itemView.findViewById(R.id.haditButton);
            imGet=(ImageView)itemView.findViewById(R.id.getBevButton);
            prog=itemView.findViewById(R.id.progbar);

        }
    }

    /**
     * Wraps the dummy header or footer view, which onBindViewHolder never binds.
     */
    static class DummyViewHolder extends RecyclerView.ViewHolder {
        public DummyViewHolder(View view) {
            super(view);
        }
    }

}
