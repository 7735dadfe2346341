/*
 * Shows one advertisement as a pager page hosted in its own fragment. instantiateWithArgs turns
 * the ad into JSON in the fragment's arguments, onCreate parses it back into the ad field, and
 * onCreateView reads that field, so the parse must happen first. The view loads the small image
 * with Picasso. A tap then either opens a bottom dialog with the large image and a callback
 * button, or replaces the host's content area with a beverage or passport page, or opens the
 * callback URL in OpenWebsite.
 */
package com.mineto.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineto.R;
import com.mineto.activity.OpenWebsite;
import com.mineto.fragment.FinalBeveragePage;
import com.mineto.fragment.Passport_Details_Fragment;
import com.mineto.model.Adv1;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class MemeViewPagerItemFragment extends Fragment {

    /**
     * This page's own ad, read back from its arguments, which the system keeps when it restores the
     * page.
     */
    Adv1 ad;
    public MemeViewPagerItemFragment() {
        // Required empty public constructor
    }

    /**
     * Create a new instance of MemeViewPagerItemFragment showing the given advertisement.
     */
    public static MemeViewPagerItemFragment instantiateWithArgs(Context context, Adv1 meme) {
        // The ad goes into the arguments as its JSON, so each page keeps its own.
        Bundle arguments = new Bundle();
        try {
            // If writing fails, the stack trace is printed and the bundle is still returned, just
            // without an "ad" entry.
            arguments.putString("ad", new ObjectMapper().writeValueAsString(meme));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        // instantiate creates the fragment by class name through the public no-argument
        // constructor, so that constructor must stay.
        return (MemeViewPagerItemFragment) instantiate(context, MemeViewPagerItemFragment.class.getName(), arguments);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView in the fragment lifecycle, so ad is filled in before the view
        // code dereferences it.
        initArguments();
    }

    private void initArguments() {
        try {
            // Reads back the exact JSON string written by instantiateWithArgs, so Adv1 must stay
            // readable by Jackson from the form Jackson wrote for it; a read failure is only
            // printed and ad stays null.
            ad = new ObjectMapper().readValue(getArguments().getString("ad"), Adv1.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.slide_, container, false);

        final ImageView myImage = (ImageView) view.findViewById(R.id.image);
        final ProgressBar imageProgress = (ProgressBar) view.findViewById(R.id.progressbar);

        // Picasso loads asynchronously; the spinner stays visible until one of the two callbacks
        // runs on completion.
        Picasso.with(getActivity()).load(ad.getImgSmall().getUrl()).into(myImage, new Callback() {
                @Override
                public void onSuccess() {
                    // Hides the spinner only when the inflated layout actually contains one.
                    if (imageProgress != null) {
                        imageProgress.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError() {
                    // On a failed load the placeholder drawable replaces the image so the page is
                    // not left blank.
                    myImage.setImageDrawable(myImage.getResources().getDrawable(R.drawable.imagenotfoundpad));
                    imageProgress.setVisibility(View.GONE);
                }
            });

        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The large-image flag is checked before the type, so it wins: an ad of type
                // "Beverage" with showLargeimg true opens the dialog, not the beverage page.
                if (ad.getImgSmall().getShowLargeimg()) {
                    // The root is null because the dialog, not a parent view, takes this view as
                    // its content.
                    View view = getActivity().getLayoutInflater().inflate(R.layout.advertise_image, null);

                    final Dialog mBottomSheetDialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
                    mBottomSheetDialog.setContentView(view);
                    mBottomSheetDialog.setCancelable(true);
                    // Full width, height sized to content, and bottom gravity make the dialog sit
                    // along the bottom edge of the screen.
                    mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                    mBottomSheetDialog.show();

                    final ImageButton close = (ImageButton) view.findViewById(R.id.imageButton);
                    final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                    final Button button = (Button) view.findViewById(R.id.textView2);
                    final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

                    // The show flag only decides visibility; text and colours below are applied
                    // either way.
                    if (ad.getCallbackButton().getShow()) {
                        button.setVisibility(View.VISIBLE);
                    } else {
                        button.setVisibility(View.GONE);
                    }
                    button.setText(ad.getCallbackButton().getText());
                    // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException for anything it cannot parse.
                    button.setBackgroundColor(Color.parseColor(ad.getCallbackButton().getBackColor()));
                    button.setTextColor(Color.parseColor(ad.getCallbackButton().getTextColor()));

                    Picasso.with(getActivity()).load(ad.getImgLarge()).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError() {
                            imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.imagenotfoundpad));
                            progressBar.setVisibility(View.GONE);
                        }
                    });

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the callback URL to OpenWebsite under the "url" extra, then
                            // closes the dialog so it is not showing when the user comes back.
                            Intent i = new Intent(getActivity(), OpenWebsite.class);
                            i.putExtra("url", ad.getCallbackButton().getUrl());
                            getActivity().startActivity(i);
                            mBottomSheetDialog.dismiss();
                        }
                    });

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomSheetDialog.dismiss();
                        }
                    });
                } else if (ad.getType().equalsIgnoreCase("Beverage")) {
                    // The beverage id comes from the callback button's bid, while the type and
                    // title are both the fixed text "Whiskey".
                    FinalBeveragePage finalBeveragePage = new FinalBeveragePage();
                    Bundle bundle = new Bundle();
                    bundle.putString("bevid", ad.getCallbackButton().getBid());
                    bundle.putString("bevtype", "Whiskey");
                    bundle.putString("title", "Whiskey");
                    finalBeveragePage.setArguments(bundle);
                    // Replacing R.id.content and adding to the back stack lets the back button
                    // return to the page holding this pager.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, finalBeveragePage, "finalBevPage").addToBackStack("").commit();

                } else if (ad.getType().equalsIgnoreCase("Passport")) {
                    Passport_Details_Fragment passport_details_fragment = new Passport_Details_Fragment();
                    Bundle bundle = new Bundle();
                    // The details page receives the fixed position 2 rather than a value taken
                    // from the ad.
                    bundle.putInt("position", 2);
                    passport_details_fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, passport_details_fragment, "finalBevPage").addToBackStack("").commit();
                } else {
                    // Any other type opens the callback URL in OpenWebsite without showing a
                    // dialog.
                    if (!ad.getImgSmall().getShowLargeimg()) {
                        Intent i = new Intent(getActivity(), OpenWebsite.class);
                        i.putExtra("url", ad.getCallbackButton().getUrl());
                        getActivity().startActivity(i);
                    }
                }
            }
        });
        return view;
    }
}
