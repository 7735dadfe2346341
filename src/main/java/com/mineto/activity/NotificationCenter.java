/*
 * Lists the notifications stored in the local database and routes a tap on one to the home screen
 * with a deeplink. onCreate sets up the toolbar, clears the profile tab badge, loads all
 * notifications into a NotificationCenterAdapter, passes the list to updateisRead, and attaches a
 * RecyclerItemListener whose taps read the row's deeplink. RecyclerItemListener turns raw touches
 * into tap and long-press callbacks through a GestureDetector, and the adapter binds each row's
 * text and loads its optional image with Picasso. performNoBackStackTransaction is a separate
 * helper that swaps a fragment into R.id.content after a post and watches the back stack.
 */
package com.mineto.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.mineto.R;
import com.mineto.database.DatabaseHandler;
import com.mineto.model.NotificationCenterModel;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class NotificationCenter extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.notificationcentermain);
        final DatabaseHandler databaseHandler;
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Notifications");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolBar.setTitleTextColor(Color.WHITE);
        mToolBar.setTitleTextAppearance(this, R.style.ToolBar_Text);
        // The toolbar's navigation icon behaves like the system back button.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        try {
            // Any exception from clearing the badge, including Home_page.profileTab not being set, is
            // logged so the screen still opens.
            Home_page.profileTab.removeBadge();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final TextView noRecord;
        final RecyclerView rv;
        noRecord = (TextView) findViewById(R.id.noRecord);
        rv = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);

        databaseHandler = new DatabaseHandler(NotificationCenter.this);
        // getAllNotifications supplies the one list that the empty check, the adapter and the tap
        // handler all share.
        final List<NotificationCenterModel> notiList = databaseHandler.getAllNotifications();
        // An empty result shows the no-record text in place of the list.
        if (notiList.size() == 0) {
            noRecord.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
        } else {
            rv.setVisibility(View.VISIBLE);
            noRecord.setVisibility(View.GONE);
        }

        final NotificationCenterAdapter ca = new NotificationCenterAdapter(notiList);
        rv.setAdapter(ca);
        // The list is handed to updateisRead only after it has been loaded and bound, so the rows
        // shown are the ones read before this call.
        databaseHandler.updateisRead(notiList);
        rv.addOnItemTouchListener(new RecyclerItemListener(getApplicationContext(), rv, new RecyclerItemListener.RecyclerTouchListener() {
            @Override
            public void onClickItem(View v, int position) {
                System.out.println("On Click Item interface");
                // firstTime is set on every tap before the deeplink is checked, so it is set even
                // when no branch matches and nothing starts.
                Home_page.firstTime = true;
                // Deeplinks match case-insensitively, e.g. "Passport_Details" takes the second
                // branch. Both detail branches save the item's id in a private preferences file of
                // the same name before starting Home_page; apply() updates the in-memory
                // preferences at once and writes to disk in the background.
                if (notiList.get(position).getDeeplink().equalsIgnoreCase("passport")) {
                    Intent i = new Intent(NotificationCenter.this, Home_page.class);
                    i.putExtra("deeplink", "Passport");
                    startActivity(i);
                } else if (notiList.get(position).getDeeplink().equalsIgnoreCase("passport_details")) {
                    Intent i = new Intent(NotificationCenter.this, Home_page.class);
                    i.putExtra("deeplink", "passport_details");
                    try {
                        SharedPreferences.Editor editor = getSharedPreferences("passportId", MODE_PRIVATE).edit();
                        editor.putString("passportId", notiList.get(position).getPassportId());
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(i);
                } else if (notiList.get(position).getDeeplink().equalsIgnoreCase("beverage")) {
                    Intent i = new Intent(NotificationCenter.this, Home_page.class);
                    i.putExtra("deeplink", "beverage");
                    startActivity(i);
                } else if (notiList.get(position).getDeeplink().equalsIgnoreCase("beverage_details")) {
                    Intent i = new Intent(NotificationCenter.this, Home_page.class);
                    i.putExtra("deeplink", "beverage_details");
                    try {
                        SharedPreferences.Editor editor = getSharedPreferences("beverageId", MODE_PRIVATE).edit();
                        editor.putString("beverageId", notiList.get(position).getBeverageId());
                        editor.apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(i);
                }
            }

            @Override
            public void onLongClickItem(View v, int position) {
                System.out.println("On Long Click Item interface");
            }
        }));
    }

    /**
     * Adapts RecyclerView touch events to the RecyclerTouchListener callbacks: every event over a
     * row goes through a GestureDetector, whose tap and long-press handlers look up the row under
     * the touch and report its adapter position.
     */
    public static class RecyclerItemListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gd;
        private RecyclerTouchListener listener;

        public RecyclerItemListener(Context ctx, final RecyclerView rv, final RecyclerTouchListener listener) {
            this.listener = listener;

            gd = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    View v = rv.findChildViewUnder(e.getX(), e.getY());
                    listener.onLongClickItem(v, rv.getChildAdapterPosition(v));
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View v = rv.findChildViewUnder(e.getX(), e.getY());
                    listener.onClickItem(v, rv.getChildAdapterPosition(v));
                    return true;
                }
            });
        }


        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Events outside any row are never passed on; an event over a row is intercepted only
            // when the detector reports it handled, such as the up event of a single tap, for
            // which onSingleTapUp returns true.
            return (child != null && gd.onTouchEvent(e));
        }

        /**
         * Left empty: the callbacks fire from onInterceptTouchEvent, and events sent here after an
         * interception are ignored.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        /**
         * Callbacks receive the touched row view and its adapter position, which the activity uses
         * as an index into notiList.
         */
        public interface RecyclerTouchListener {
            void onClickItem(View v, int position);

            void onLongClickItem(View v, int position);
        }
    }

    /**
     * Replaces the fragment in R.id.content with a posted transaction that is not added to the
     * back stack, then watches back-stack changes. The expected length is the current count plus
     * one; on the first change whose count differs, the listener unregisters itself and, if the
     * count is lower, pops once more. E.g. with 2 entries the expected length is 3, so a change to
     * 1 removes the listener and pops to 0, while a change to 3 keeps it registered.
     */
    public void performNoBackStackTransaction(
            final FragmentManager fragmentManager, final String tag, final Fragment fragment) {
        // Capture the current size of the back stack. This doesn't actually change as we add a
        // fragment, only when it is popped.
        final int newBackStackLength = fragmentManager.getBackStackEntryCount() + 1;

        // Post a Runnable with the scheduled fragment transaction.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Perform the fragment transaction.
                fragmentManager.beginTransaction()
                        .replace(R.id.content, fragment, tag)
                        .commit();
            }
        });

        // Perform the pop of the back stack immediately after the fragment
        // transaction is performed.
        fragmentManager.addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        // This method will be called on every add / pop entry from the Fragment
                        // back stack. Test to see if we've reached the expected back stack size.
                        int nowCount = fragmentManager.getBackStackEntryCount();
                        if (newBackStackLength != nowCount) {
                            // Remove self from the listener.
                            fragmentManager.removeOnBackStackChangedListener(this);

                            // Pop the back stack if it is shorter than expected.
                            if (newBackStackLength > nowCount) {
                                try {
                                    fragmentManager.popBackStackImmediate();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Binds NotificationCenterModel rows from the list given to it; row positions index straight
     * into that list, which is also the list the tap handler reads.
     */
    public class NotificationCenterAdapter extends RecyclerView.Adapter<NotificationCenterAdapter.MyViewHolder> {

        private List<NotificationCenterModel> notificationDataList;


        public NotificationCenterAdapter(List<NotificationCenterModel> notificationData) {
            this.notificationDataList = notificationData;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final NotificationCenterModel c = notificationDataList.get(position);
            holder.title.setText(c.getTitle());
            holder.body.setText(String.valueOf(c.getMessage()));
            holder.datetime.setText(c.getDatetime());
            try {
                // The image views are shown and loaded only for a non-empty link; a null link
                // throws here, and the catch hides them.
                if (!c.getImgLink().equalsIgnoreCase("")) {
                    holder.imageProgress.setVisibility(View.VISIBLE);
                    holder.notificationImage.setVisibility(View.VISIBLE);
                    Picasso.with(NotificationCenter.this).load(c.getImgLink()).into(holder.notificationImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // On success only the spinner is hidden, leaving the loaded image
                            // visible.
                            if (holder.imageProgress != null)
                                holder.imageProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // On failure the placeholder is set and then the image view and
                            // spinner are hidden, so the row shows text only.
                            holder.notificationImage.setImageDrawable(getResources().getDrawable(R.drawable.imagenotfoundpad));
                            holder.imageProgress.setVisibility(View.GONE);
                            holder.notificationImage.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.imageProgress.setVisibility(View.GONE);
                holder.notificationImage.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return notificationDataList.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_center_adapter, parent, false);
            return new MyViewHolder(v);
        }

        public int getViewTypeCount() {

            return notificationDataList.size();

        }

        /**
         * Each position is its own view type, and RecyclerView reuses a holder only for the same
         * type, so image visibility set for one row never carries over to another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView body;
            public TextView datetime;
            public ImageView notificationImage;
            ProgressBar imageProgress;

            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.titleNotification);
                body = (TextView) view.findViewById(R.id.bodyNotification);
                datetime = (TextView) view.findViewById(R.id.datetimeNotification);
                notificationImage = (ImageView) view.findViewById(R.id.notificationImage);
                imageProgress = (ProgressBar) view.findViewById(R.id.imageProgressNotification);
            }
        }
    }
}
