/*
 * Binds the Passport entries of a PassportDetails model to item_passport cards in a RecyclerView.
 * For each row, onBindViewHolder parses the end date and decides expiry with getPassportIsExpired.
 * It loads the image with Picasso, then picks the subtitle, the status text and the visibility of
 * the buy and gift views from the purchased, canbuy, cangift, type and redeems-left values. One
 * caller-supplied click listener is shared by the card, the buy view and the gift view, and each
 * of these is tagged with its adapter position so the listener can tell which row and which action
 * was tapped.
 */
package com.mineto.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.mineto.R;
import com.mineto.model.Passport;
import com.mineto.model.PassportDetails;
import com.mineto.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PassportContentAdapter extends RecyclerView.Adapter<PassportContentAdapter.PassportHolder> {

    private final ImageLoader mImageLoader;
    Date endDate = null;
    private final PassportDetails passportListModel;
    private final View.OnClickListener onClickListener;
    private final Activity activity;


    /**
     * The activity serves as the inflation context, the Picasso context and the source of
     * drawables and colours.
     */
    public PassportContentAdapter(PassportDetails passportListModel, View.OnClickListener listener, Activity activity, ImageLoader imageLoaderMain) {
        this.passportListModel = passportListModel;
        this.onClickListener = listener;
        this.activity = activity;
        mImageLoader = imageLoaderMain;

    }

    @Override
    public PassportHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the RecyclerView's layout params apply
        // without adding the view to the parent here.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_passport, viewGroup, false);
        return new PassportHolder(v);
    }

    @Override
    public void onBindViewHolder(final PassportHolder holder, final int position) {
        Passport passport = passportListModel.getPassports().get(position);
        getPassportIsExpired(passport.getEndDate());
        String date = passport.getEndDate();
        // The end date arrives as "yyyy-MM-dd'T'HH:mm:ss" text and is split into a bare day number
        // and a "MMM yyyy" part, so the ordinal suffix can go between them; a day of 22 is shown
        // as "22nd" followed by the month and year.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date testDate = null;
        try {
            testDate = sdf.parse(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SimpleDateFormat formatter1 = new SimpleDateFormat("MMM yyyy");
        String monthYear = formatter1.format(testDate);

        SimpleDateFormat formatter = new SimpleDateFormat("d");
        String day = formatter.format(testDate);

        holder.tvMain.setText(passport.getName());

        // Only purchased, unexpired items whose type equals "Passport" (ignoring case) get the
        // extra expiry line under the description.
        if (passport.getPurchased() && !getPassportIsExpired(passport.getEndDate()) && passport.getType().equalsIgnoreCase("Passport")) {
            holder.tvSub.setText(passport.getDescription() + "\n" +
                    "Expires on " + day + getDayOfMonthSuffix(Integer.parseInt(day)) + " " + monthYear);
        } else {
            holder.tvSub.setText(passport.getDescription());
        }

        // Clearing the image first stops a recycled holder from showing the previous row's
        // picture. With no URL the placeholder is shown and the progress view hidden. Otherwise
        // the progress view stays visible until the Picasso success callback hides it.
        holder.imMain.setImageDrawable(null);
        if (!Utils.notEmpty(passport.getImageUrl())) {

            holder.imProg.setVisibility(View.GONE);
            holder.imMain.setImageDrawable(activity.getResources().getDrawable(R.drawable.imagenotfoundpad));

        } else {
            holder.imProg.setVisibility(View.VISIBLE);
        }

        try {

            Picasso.with(activity).load(passport.getImageUrl())
                    .into(holder.imMain, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (holder.imProg != null) {
                                holder.imProg.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError() {

                            // On a load error the placeholder drawable replaces the image. The
                            // progress view is not touched here.
                            try {
                                holder.imMain.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.imagenotfoundpad));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The branches are tried in order. A buyable, unbought, unexpired item shows "Buy" with
        // its price. Otherwise an expired item shows "Expired". Otherwise a "Passport"-type item
        // shows redeem, refill or item-name text. Any other type shows its validity date or "OUT
        // OF STOCK".
        if (passport.getCanbuy() && !passport.getPurchased() && !getPassportIsExpired(passport.getEndDate())) {
            holder.tvBuy.setText("Buy");
            holder.tvText.setText(passport.getPrice());
            BuyButtonShowHide(holder.tvBuy, passport.getCanbuy());
            GiftButtonShowHide(holder.tvGift, passport.getCangift());

        } else if (getPassportIsExpired(passport.getEndDate())) {
            // Expired rows hide both actions whatever canbuy and cangift say, and colour the
            // status with the primary colour.
            holder.tvBuy.setVisibility(View.GONE);
            holder.tvGift.setVisibility(View.GONE);
            holder.tvText.setText("Expired");
            holder.tvText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

        } else if (passport.getType().equalsIgnoreCase("Passport")) {

            if (passport.getPurchased()) {
                // While redeems remain the button reads "Redeem" with the count, so 3 gives "3
                // Left". At zero the row offers "Refill" at the item price, and resetting the
                // subtitle drops the expiry line added earlier.
                if (passport.getRedeemsLeft() > 0) {
                    BuyButtonShowHide(holder.tvBuy, passport.getCanbuy());
                    GiftButtonShowHide(holder.tvGift, passport.getCangift());
                    holder.tvBuy.setText("Redeem");
                    if (passport.getRedeemsLeft() == 1) {
                        holder.tvText.setText(passport.getRedeemsLeft() + " Left");
                    } else {
                        holder.tvText.setText(passport.getRedeemsLeft() + " Left");
                    }
                } else {
                    BuyButtonShowHide(holder.tvBuy, passport.getCanbuy());
                    GiftButtonShowHide(holder.tvGift, passport.getCangift());
                    holder.tvSub.setText(passport.getDescription());
                    holder.tvBuy.setText("Refill");
                    holder.tvText.setText(passport.getPrice());
                }
            } else {
                holder.tvSub.setText(passport.getDescription());
                holder.tvText.setText(passport.getItemname());
                BuyButtonShowHide(holder.tvBuy, passport.getCanbuy());
                GiftButtonShowHide(holder.tvGift, passport.getCangift());
            }
        } else {
            BuyButtonShowHide(holder.tvBuy, passport.getCanbuy());
            GiftButtonShowHide(holder.tvGift, passport.getCangift());
            if (passport.getPurchased()) {
                holder.tvText.setText("Valid till  " + day + getDayOfMonthSuffix(Integer.parseInt(day)) + " " + monthYear);
                BuyButtonShowHide(holder.tvBuy, passport.getCanbuy());
                GiftButtonShowHide(holder.tvGift, passport.getCangift());
            } else {
                holder.tvText.setText("OUT OF STOCK");
                BuyButtonShowHide(holder.tvBuy, passport.getCanbuy());
                GiftButtonShowHide(holder.tvGift, passport.getCangift());
            }
        }
        // Tags are set on every bind because holders are recycled; the shared listener reads the
        // position from getTag to find the passport.
        holder.container.setOnClickListener(onClickListener);
        holder.tvBuy.setOnClickListener(onClickListener);
        holder.tvGift.setOnClickListener(onClickListener);

        holder.container.setTag(position);
        holder.tvBuy.setTag(position);
        holder.tvGift.setTag(position);


    }

    /**
     * Compares calendar days only, because both the current time from Utils.getCurrentTime and the
     * end date are parsed with the "yyyy-MM-dd" pattern. Since compareTo yields 1 only when today
     * is later, an item ending today is not yet expired. A parse failure also yields false.
     */
    private boolean getPassportIsExpired(String endDate) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = formatter.parse(Utils.getCurrentTime());
            Date date2 = formatter.parse(endDate);
            if (date1.compareTo(date2) >= 1) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return passportListModel.getPassports().size();
    }

    /**
     * Returns the English ordinal suffix. The 11–13 case is checked first because those numbers
     * end in 1–3 yet take "th": 12 gives "th", 22 gives 22 % 10 = 2 and so "nd", and 31 gives
     * "st". Values outside 1..31 make Preconditions throw IllegalArgumentException.
     */
    String getDayOfMonthSuffix(int n) {
        Preconditions.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Caches the row's child views, found once when the layout is inflated and reused on every
     * bind.
     */
    class PassportHolder extends RecyclerView.ViewHolder {

        View container;
        CardView item_discover;
        View p1;
        TextView tvMain;
        TextView tvSub;
        TextView tvText;
        TextView tvBuy;
        TextView tvGift;
        ImageView imMain;
        View imProg;

        PassportHolder(View itemView) {
            super(itemView);


            container = itemView;
            p1 = itemView.findViewById(R.id.part1);
            item_discover = (CardView) itemView.findViewById(R.id.item_discover);
            tvMain = (TextView) itemView.findViewById(R.id.mainTitle);
            tvSub = (TextView) itemView.findViewById(R.id.subTitle);
            tvText = (TextView) itemView.findViewById(R.id.text);
            tvBuy = (TextView) itemView.findViewById(R.id.text_buy);
            tvGift = (TextView) itemView.findViewById(R.id.text_gift);
            imMain = (ImageView) itemView.findViewById(R.id.mainPic);
            imProg = itemView.findViewById(R.id.imgprog);
        }
    }

    /**
     * GONE removes the buy view from the layout rather than just hiding it, so neighbouring views
     * can take its space.
     */
    public void BuyButtonShowHide(TextView tvBuy, boolean canbuy) {

        if (canbuy) {
            tvBuy.setVisibility(View.VISIBLE);
        } else {
            tvBuy.setVisibility(View.GONE);
        }
    }

    /**
     * The gift view is visible exactly when cangift is true.
     */
    public void GiftButtonShowHide(TextView tvGift, boolean cangift) {
        if (!cangift) {
            tvGift.setVisibility(View.GONE);
        } else {
            tvGift.setVisibility(View.VISIBLE);
        }
    }
}
