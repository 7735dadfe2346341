/*
 * Builds the profile screen: the user's name from stored login details, a profile picture loaded
 * with Picasso, a header tap that opens profile editing, and a fixed seven-row menu whose row
 * position selects the action. CleverTap analytics events are pushed only when an instance was
 * obtained. The inner adapter draws each row and shows an unread-count badge from the local
 * database on row 1. newInstance stores two strings in the arguments and onCreate reads them back;
 * onResume reattaches the adapter so the badge count is read again.
 */
package com.mineto.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.mineto.R;
import com.mineto.activity.LoginActivity;
import com.mineto.activity.NotificationCenter;
import com.mineto.database.DatabaseHandler;
import com.mineto.model.UserLoginDetails;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.paperdb.Paper;

import java.util.ArrayList;

public class Profile_fragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * These keys must match between newInstance, which writes them, and onCreate, which reads
     * them.
     */
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * onButtonPressed forwards only while this is non-null; onDetach clears it.
     */
    private OnFragmentInteractionListener mListener;
    ListView profile_recyclerview;
    profileListAdapter adapter;
    UserLoginDetails userLoginDetails;
    /**
     * Stays null when getInstance throws, so every push checks it first.
     */
    CleverTapAPI cleverTap;


    public Profile_fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Profile_fragment.
     */
    public static Profile_fragment newInstance(String param1, String param2) {
        Profile_fragment fragment = new Profile_fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the no-argument constructor and no bundle leaves both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        // Paper has to be initialised before the Paper.book() read on the next line.
        Paper.init(getActivity());
        // Must be non-null: the name line and the referral-code row both dereference it.
        userLoginDetails = Paper.book().read("userLoginDetails");

        RelativeLayout profile_layout = (RelativeLayout) view.findViewById(R.id.profile_layout);

        try {

            // getInstance throws checked exceptions when metadata or permissions are missing; both
            // are only logged.
            cleverTap = CleverTapAPI.getInstance(getActivity());
        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
            cleverTapPermissionsNotSatisfied.printStackTrace();
        }

        // cleverTap stays null if getInstance threw above, so each push checks it.
        if (cleverTap != null)
            cleverTap.event.push("Profile viewed");
        TextView userName = (TextView) view.findViewById(R.id.userName);
        final CircleImageView profilePic = (CircleImageView) view.findViewById(R.id.profile_image);


        // Resets the stored "giftScreen" flag to false every time this view is created.
        Paper.book().write("giftScreen", false);

        // String concatenation prints "null" for a missing first or last name.
        userName.setText(userLoginDetails.getFirstName() + " " + userLoginDetails.getLastName());

        // The provider is compared case-insensitively, and getSharedPreference must return
        // non-null here. Both branches load the same picture URL and differ only in how the
        // fallback drawable is fetched.
        if (getSharedPreference("provider").equalsIgnoreCase("facebook")) {
            try {
                Picasso.with(getActivity())
                        .load(getSharedPreference("profilePic"))
                        .into(profilePic, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // The callback can arrive after the fragment is detached, when
                                // getActivity() is null; the try keeps that from crashing and just
                                // leaves the image as it is.
                                try {
                                    profilePic.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.profile_noimage));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Picasso.with(getActivity())
                        .load(getSharedPreference("profilePic"))
                        .into(profilePic, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                                try {
                                    profilePic.setImageDrawable(getActivity().getResources()
                                            .getDrawable(R.drawable.profile_noimage));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Opens profile editing in the content container, with Back returning here.
        profile_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditProfileFragment editProfileFragment = new EditProfileFragment();
                getFragmentManager().beginTransaction().replace(R.id.content,
                        editProfileFragment).addToBackStack("").commit();
            }
        });
        profile_recyclerview = (ListView) view.findViewById(R.id.profile_recyclerview);
        // Order matters: the switch below acts on positions 0–6, and the adapter puts the badge on
        // position 1, so reordering needs both updated.
        ArrayList<String> listitem = new ArrayList<>();
        listitem.add("Contact us");
        listitem.add("Notification");
        listitem.add("Share app");
        listitem.add("History");
        listitem.add("About us");
        listitem.add("My referral code");
        listitem.add("Logout");

        adapter = new profileListAdapter(getActivity(), listitem);
        profile_recyclerview.setAdapter(adapter);
        profile_recyclerview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row's position in listitem.
                switch (i) {
                    case 0:
                        if (cleverTap != null)
                            cleverTap.event.push("Contact us");
                        // ACTION_SENDTO with a mailto URI limits handlers to email apps; subject
                        // and body start empty.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "support@shop.example", null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        // If no activity can take the intent, a toast is shown instead of
                        // crashing.
                        try {
                            startActivity(Intent.createChooser(emailIntent, "Send email..."));
                            Log.v("MainActivity", "Sharing the order summary to email");
                        } catch (android.content.ActivityNotFoundException ex) {
                            android.util.Log.d("MainActivity", "No email app installed!");
                            Toast.makeText(getActivity(), "Uh...No email app?", Toast.LENGTH_SHORT).show();

                        }

                        break;

                    case 1:
                        if (cleverTap != null)
                            cleverTap.event.push("Notification");
                        startActivity(new Intent(getActivity(), NotificationCenter.class));
                        break;

                    case 2:
                        if (cleverTap != null)
                            cleverTap.event.push("Shared app link");
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("text/plain");
                        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET drops the share activity from the
                        // task when it is reset from the launcher.
                        share.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        // Add data to the intent, the receiving app will decide what to do with it.
                        share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Download Mineto App");
                        // The shared text is a fixed link string.
                        share.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.mineto");
                        startActivity(Intent.createChooser(share, "Share mineto link!"));
                        break;

                    case 3:
                        if (cleverTap != null)
                            cleverTap.event.push("History viewed");
                        Intent historyIntent = new Intent(getActivity(), HistoryTabFragment.class);
                        startActivity(historyIntent);
                        break;
                    case 4:
                        if (cleverTap != null)
                            cleverTap.event.push("About us viewed");
                        AboutUs aboutUs = new AboutUs();
                        getFragmentManager().beginTransaction().replace(R.id.content,
                                aboutUs).addToBackStack("").commit();
                        break;

                    case 5:
                        if (cleverTap != null)
                            cleverTap.event.push("Refferel Code Viewed");
                        MyRefferelCode myRefferelCode = new MyRefferelCode();
                        Bundle bundle = new Bundle();
                        // The stored referral code reaches MyRefferelCode under the "refCode" key.
                        bundle.putString("refCode", userLoginDetails.getReferralcode());
                        myRefferelCode.setArguments(bundle);
                        getFragmentManager().beginTransaction().replace(R.id.content,
                                myRefferelCode).addToBackStack("").commit();
                        break;
                    case 6:
                        if (cleverTap != null)
                            cleverTap.event.push("Logout");

                        // Logout empties "paylater" and clears "userCridential". It then opens the
                        // login screen and finishes the host activity, so Back does not return to
                        // the profile.
                        setSharedPreference("paylater", "");
                        clearSharedPreference("userCridential");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                        break;
                }

            }
        });
        return view;
    }

    /**
     * Forwards the URI only when a listener is attached; otherwise the call is ignored.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting null and then the same adapter makes the ListView rebind every row, so the badge
        // re-reads the unread count, e.g. after returning from the notification screen.
        profile_recyclerview.setAdapter(null);
        profile_recyclerview.setAdapter(adapter);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Plain-text menu adapter over the label list; the inner class can reach the fragment, and its
     * context is used for inflation and database access.
     */
    public class profileListAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> menuList;

        public profileListAdapter(Context context, ArrayList<String> menuList) {
            this.context = context;
            this.menuList = menuList;
        }


        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object getItem(int i) {
            return menuList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // For the distinct labels used here this equals i; a repeated label would map to its
            // first index.
            return menuList.indexOf(getItem(i));
        }

        private class ViewHolder {
            TextView textitem, badge;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ViewHolder holder;
            // Recycling: a new row inflates its views and caches them in a ViewHolder tag, and a
            // reused row reads them back from the tag.
            if (convertView == null) {

                // Inflating with a null parent means the root layout params from profile_adapter
                // are not applied.
                convertView = mInflater.inflate(R.layout.profile_adapter, null);
                holder = new ViewHolder();

                holder.textitem = (TextView) convertView.findViewById(R.id.textitem);
                holder.badge = (TextView) convertView.findViewById(R.id.badge);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            holder.textitem.setText(menuList.get(position));
            // the "Notification" row shows the unread count
            if (position == 1) {
                // A new DatabaseHandler is opened on every bind of row 1. For example, 3 unread
                // gives a visible badge reading "3", and 0 hides it.
                DatabaseHandler db = new DatabaseHandler(context);
                Long count = db.getallunread();
                if (count > 0) {
                    holder.badge.setVisibility(View.VISIBLE);
                    holder.badge.setText("" + count);
                } else
                    holder.badge.setVisibility(View.GONE);

            } else {
                // Explicitly hidden because a recycled view may still carry row 1's visible badge.
                holder.badge.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
