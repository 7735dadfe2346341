/*
 * Shows the signed-in user's transaction history as a list. onCreateView inflates the layout,
 * initializes Paper storage, sets up the RecyclerView and then calls
 * requestPassportTransactionDetails. That method reads the stored login details, fetches a JSON
 * array over HTTP and maps it with Jackson into Transaction objects. The result feeds
 * TransactionsAdapter, whose rows format each date with getDayOfMonthSuffix and nest a second
 * list, driven by TransactionAdapterItem, over that transaction's contacts. The views are looked
 * up before the request is sent because the network callbacks write straight to them.
 */
package com.mineto.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.facebook.FacebookSdk;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.mineto.R;
import com.mineto.model.UserLoginDetails;
import com.mineto.redeem_model.Contact;
import com.mineto.redeem_model.Redeem;
import com.mineto.redeem_model.Transaction;
import com.mineto.utils.Utils;

import io.paperdb.Paper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class Transactions extends BaseFragment {
    private List<Redeem> RedeemList;
    private RecyclerView recyclerView;
    private LinearLayout mProgress;

    TextView transctionLabel;
    ProgressBar transProgress;
    /**
     * Replaced with a new adapter on each successful response.
     */
    TransactionsAdapter mAdapter;
    /**
     * Holds only the nested adapter built by the most recent row bind; each row's own list keeps
     * the adapter it was given.
     */
    TransactionAdapterItem contactAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.transaction_main, container, false);
        // Must run before requestPassportTransactionDetails below, which reads the login details
        // from Paper's default book.
        Paper.init(getActivity());
        transctionLabel = (TextView) view.findViewById(R.id.transctionLabel);
        transProgress=(ProgressBar)view.findViewById(R.id.transProgress);

        recyclerView = (RecyclerView) view.findViewById(R.id.redeemList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Loading starts as soon as the view is built; the progress bar stays up until one of the
        // request callbacks hides it.
        requestPassportTransactionDetails();
        return view;
    }

    /**
     * Sends one GET to the API base URL joined with the transactions path, authenticated by the
     * stored JWT in the X-HIP-KEY header. Without a network it only shows the network alert and
     * sends nothing. It expects login details saved under the key userLoginDetails, since the JWT
     * is read from them directly.
     */
    public void requestPassportTransactionDetails() {
        final UserLoginDetails userLoginDetails = Paper.book().read("userLoginDetails");

        if (Utils.isNetworkAvailable(getActivity())) {
            AndroidNetworking.get(getString(R.string.url_api)+getString(R.string.transactions))
                    .addHeaders("X-HIP-KEY", userLoginDetails.getJwt())
                    .addHeaders("X-HIP-LAT", "")
                    .addHeaders("X-HIP-LNG", "")
                    .setTag("PassportTransactionRequest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {


                        @Override
                        public void onResponse(JSONArray response) {
                            Log.v("response", response.toString() + " skp");
                            ObjectMapper mapper = new ObjectMapper();
                            try {

                                // Jackson builds a List<Transaction> type from the raw array text;
                                // JSON it cannot map throws IOException, and the list is then left
                                // without an adapter.
                                List<Transaction> transactions = mapper.readValue(response.toString(),
                                        mapper.getTypeFactory().constructCollectionType(List.class, Transaction.class));
                                // An empty array still installs an empty adapter; the label is
                                // made visible to signal that there is nothing to list.
                                if (transactions.size() == 0) {
                                    transctionLabel.setVisibility(View.VISIBLE);
                                }
                                mAdapter = new TransactionsAdapter(transactions);
                                recyclerView.setAdapter(mAdapter);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                             // Runs after both the success path and the mapping-failure path, so
                             // the spinner is hidden once any response arrives.
                             transProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(ANError error) {
                            // Reuses the empty-state label to show the server error text.
                            transctionLabel.setVisibility(View.VISIBLE);
                            transctionLabel.setText("Can't communicate with server");
                            transProgress.setVisibility(View.GONE);
                            alert("Server Error");

                        }
                    });
        } else {
           alertNetwork();
        }
    }

    /**
     * Returns the English ordinal suffix for a day of month; values outside 1..31 make
     * Preconditions throw IllegalArgumentException. Examples: 1 gives st, 22 gives nd, 23 gives
     * rd, 12 gives th through the teens check, and 31 gives st because 31 % 10 = 1.
     */
    String getDayOfMonthSuffix(final int n) {
        Preconditions.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);
        // 11, 12 and 13 must be tested before the last-digit switch, otherwise they would yield
        // st, nd and rd.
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
     * Binds each Transaction to a row card; holders are recycled, so the gift and purchased
     * branches each set the visibility of every layout they touch.
     */
    public class TransactionsAdapter extends RecyclerView.Adapter<TransactionsAdapter.MyViewHolder> {

        private List<Transaction> transactionList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView passportName, purchased_gift, datetimeTransaction, couponApplied, amoutPrice, codeApplied_price, totalAmount;
            public RecyclerView contactDetailsList;
            LinearLayout amountLayout,codeAppliedLayout,couponCodeLayout;


            public MyViewHolder(View view) {
                super(view);
                passportName = (TextView) view.findViewById(R.id.passportName);
                purchased_gift = (TextView) view.findViewById(R.id.purchased_gift);
                datetimeTransaction = (TextView) view.findViewById(R.id.datetimeTransaction);
                amoutPrice = (TextView) view.findViewById(R.id.amoutPrice);
                codeApplied_price = (TextView) view.findViewById(R.id.codeApplied_price);
                totalAmount = (TextView) view.findViewById(R.id.totalAmount);
                couponApplied = (TextView) view.findViewById(R.id.couponApplied);
                amountLayout = (LinearLayout) view.findViewById(R.id.amountLayout);
                codeAppliedLayout = (LinearLayout) view.findViewById(R.id.codeAppliedLayout);
                couponCodeLayout = (LinearLayout) view.findViewById(R.id.couponCodeLayout);

                contactDetailsList = (RecyclerView) view.findViewById(R.id.contactDetailsList);
                // Each row gets its own layout manager once, when the holder is created; later
                // binds change only the adapter.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
                contactDetailsList.setLayoutManager(mLayoutManager);
                contactDetailsList.setItemAnimator(new DefaultItemAnimator());

            }
        }


        public TransactionsAdapter(List<Transaction> transactionList) {
            this.transactionList = transactionList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.transaction_adapterlayout, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            try {

                // Any exception thrown while binding is caught at the end, leaving the fields set
                // before it in place.
                Transaction transaction = transactionList.get(position);
                holder.passportName.setText(transaction.getPassname());

                try{
                    String date=transaction.getDate();
                    // Server dates are parsed as yyyy-MM-dd'T'HH:mm:ss with no zone, so the
                    // device's default time zone applies. If parsing fails, testDate stays null,
                    // the format call below throws, and the surrounding catch shows '-'.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    Date testDate = null;
                    try {
                        testDate = sdf.parse(date);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    SimpleDateFormat formatter1 = new SimpleDateFormat("MMM yyyy hh:mm a");
                    String monthYearTime = formatter1.format(testDate);

                    // Pattern d yields the unpadded day, for example 3, which is parsed back to an
                    // int for the suffix, giving "3rd " followed by month, year and 12-hour time.
                    SimpleDateFormat formatter=new SimpleDateFormat("d");
                    String day = formatter.format(testDate);
                    holder.datetimeTransaction.setText(day+getDayOfMonthSuffix(Integer.parseInt(day))+" "+monthYearTime);

                }catch (Exception e){
                    e.printStackTrace();
                    holder.datetimeTransaction.setText("-");
                }

                holder.purchased_gift.setText(transaction.getType());
                holder.totalAmount.setText("\u20B9"+transaction.getTotal());

                // Gift rows show only the nested contact list; purchased rows show the amount,
                // discount and coupon rows and hide the contacts.
                if (transaction.getType().equalsIgnoreCase("gift")) {
                    holder.contactDetailsList.setVisibility(View.VISIBLE);
                    holder.amountLayout.setVisibility(View.GONE);
                    holder.codeAppliedLayout.setVisibility(View.GONE);
                    holder.couponCodeLayout.setVisibility(View.GONE);

                } else if (transaction.getType().equalsIgnoreCase("purchased")) {

                    holder.amountLayout.setVisibility(View.VISIBLE);
                    holder.codeAppliedLayout.setVisibility(View.VISIBLE);
                    holder.couponCodeLayout.setVisibility(View.VISIBLE);

                    // The pass amount is shown as sent, without the currency sign that the
                    // discount and total get.
                    holder.amoutPrice.setText(transaction.getPassamount());
                    // A null discount or code is shown as '-' rather than as the text null.
                    if (transaction.getDiscount() == null){
                        holder.codeApplied_price.setText("-");
                    }else{
                        holder.codeApplied_price.setText("\u20B9"+transaction.getDiscount());
                    }
                    holder.totalAmount.setText("\u20B9"+transaction.getTotal());

                    holder.contactDetailsList.setVisibility(View.GONE);

                    if (transaction.getCode() == null){
                        holder.couponApplied.setText("-");
                    }else{
                        holder.couponApplied.setText(transaction.getCode());
                    }
                }


                // A fresh nested adapter is built on every bind, even for purchased rows whose
                // contact list is hidden.
                contactAdapter = new TransactionAdapterItem(transactionList.get(position).getContacts());
                holder.contactDetailsList.setAdapter(contactAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return transactionList.size();
        }


    }

    /**
     * Lists the contacts attached to a transaction, one row each with name, mobile and email.
     */
    public class TransactionAdapterItem extends RecyclerView.Adapter<TransactionAdapterItem.MyViewHolder> {
        private List<Contact> contactList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView giftyName, contact_gift, emailId, totalQuentity;


            public MyViewHolder(View view) {
                super(view);
                giftyName = (TextView) view.findViewById(R.id.giftyName);
                contact_gift = (TextView) view.findViewById(R.id.contact_gift);
                emailId = (TextView) view.findViewById(R.id.emailId);


            }
        }


        public TransactionAdapterItem(List<Contact> contactList) {
            this.contactList = contactList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_adapter_transaction, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            try {
                holder.giftyName.setText(contactList.get(position).getName());
                holder.contact_gift.setText(contactList.get(position).getMobile());


                // A null or empty email shows '-'; name and mobile are set as given.
                if (contactList.get(position).getEmail() != null
                        && !contactList.get(position).getEmail().equalsIgnoreCase(""))
                    holder.emailId.setText(contactList.get(position).getEmail());
                else
                    holder.emailId.setText("-");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            return contactList.size();
        }


    }


}
