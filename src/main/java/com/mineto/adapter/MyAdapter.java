/*
 * Supplies a ViewPager with one inflated view per advertisement, drawn directly from the shared
 * ads list instead of being hosted in fragments. instantiateItem inflates a page, starts a Picasso
 * load of the small image, adds the page to the container and returns the view itself. This is why
 * isViewFromObject can compare the view with the object, and why destroyItem removes it. Each tap
 * first logs a CleverTap event and then branches as the fragment version does. It adds a passport
 * lookup in Paper storage and a "PassportPage" type. The tap handlers cast context to Home_page,
 * so the adapter must be built with that activity.
 */
package com.mineto.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.mineto.R;
import com.mineto.activity.Home_page;
import com.mineto.activity.OpenWebsite;
import com.mineto.fragment.FinalBeveragePage;
import com.mineto.fragment.Passport_Details_Fragment;
import com.mineto.fragment.Passport_Fragment;
import com.mineto.model.Adv1;
import com.mineto.model.PassportDetails;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.List;

public class MyAdapter extends PagerAdapter {

    /**
     * Created once in the constructor from the context and reused for every page.
     */
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, not copied, so a change to this list reaches the pager only after
     * notifyDataSetChanged is called on the adapter.
     */
    List<Adv1> ads;


    public MyAdapter(Context context, List<Adv1> ads) {
        this.context = context;
        this.ads = ads;
        try {
            // If the inflater cannot be obtained, the error is only printed and inflater stays
            // null.
            inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so removing it from the container undoes
        // the add made there.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the page view itself, a plain equality test is enough to
        // match a pager child to its item.
        return view.equals(object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added explicitly below, once the image load
        // has been started.
        View myImageLayout = inflater.inflate(R.layout.slide_, container, false);
        final ImageView myImage = (ImageView) myImageLayout.findViewById(R.id.image);
        final ProgressBar imageProgress = (ProgressBar) myImageLayout.findViewById(R.id.progressbar);

        // position is captured by this callback and by the click listeners, and each of them
        // indexes ads again when it runs.
        Picasso.with(context).load(ads.get(position).getImgSmall().getUrl()).into(myImage, new Callback() {
            @Override
            public void onSuccess() {
                if (imageProgress != null) {
                    imageProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                // The try keeps a failure in setting the placeholder or hiding the spinner from
                // escaping Picasso's callback; it is only printed.
                try {
                    myImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.imagenotfoundpad));
                    imageProgress.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // PagerAdapter requires instantiateItem to add its view to the container itself before
        // returning it.
        container.addView(myImageLayout, 0);

        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The "Add viewed" event carries the ad's name and is pushed on every tap,
                    // before any branch runs. If CleverTap is not set up, the exception is printed
                    // and navigation still proceeds.
                    CleverTapAPI cleverTap = CleverTapAPI.getInstance(context);
                    HashMap<String, Object> prodViewedAction = new HashMap<>();
                    prodViewedAction.put("name", ads.get(position).getImgSmall().getAddName());
                    cleverTap.event.push("Add viewed", prodViewedAction);
                }
                catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e) {
                    e.printStackTrace();
                }

                // The large-image flag takes precedence over the type, exactly as in
                // MemeViewPagerItemFragment.
                if(ads.get(position).getImgSmall().getShowLargeimg()) {
                    // Inflates through the activity's inflater, which relies on context being a
                    // Home_page.
                    View view = ((Home_page) context).getLayoutInflater().inflate(R.layout.advertise_image, null);

                    final Dialog mBottomSheetDialog = new Dialog (context, R.style.MaterialDialogSheet);
                    mBottomSheetDialog.setContentView (view);
                    mBottomSheetDialog.setCancelable(true);
                    mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
                    mBottomSheetDialog.show();

                    final ImageButton close = (ImageButton) view.findViewById(R.id.imageButton);
                    final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                    final Button button = (Button) view.findViewById(R.id.textView2);
                    final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

                    if(ads.get(position).getCallbackButton().getShow()) {
                        button.setVisibility(View.VISIBLE);
                    } else {
                        button.setVisibility(View.GONE);
                    }
                    button.setText(ads.get(position).getCallbackButton().getText());
                    button.setBackgroundColor(Color.parseColor(ads.get(position).getCallbackButton().getBackColor()));
                    button.setTextColor(Color.parseColor(ads.get(position).getCallbackButton().getTextColor()));

                    try {
                        Picasso.with(context).load(ads.get(position).getImgLarge()).into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError() {
                                try {
                                    imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.imagenotfoundpad));
                                    progressBar.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i=new Intent(context, OpenWebsite.class);
                            i.putExtra("url", ads.get(position).getCallbackButton().getUrl());
                            context.startActivity(i);
                            mBottomSheetDialog.dismiss();
                        }
                    });

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomSheetDialog.dismiss();
                        }
                    });
                } else if (ads.get(position).getType().equalsIgnoreCase("Beverage")) {
                    // Any failure while building or committing the beverage page is printed, and
                    // the tap then does nothing more.
                    try {
                        FinalBeveragePage finalBeveragePage = new FinalBeveragePage();
                        Bundle bundle = new Bundle();
                        bundle.putString("bevid", ads.get(position).getCallbackButton().getBid());
                        bundle.putString("bevtype", "Whiskey");
                        bundle.putString("title", "Whiskey");
                        finalBeveragePage.setArguments(bundle);
                        ((Home_page) context).getSupportFragmentManager().beginTransaction().replace(R.id.content, finalBeveragePage, "finalBevPage").addToBackStack("").commit();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ads.get(position).getType().equalsIgnoreCase("Passport")) {
                    try {
                        int passportPosition = -1;
                        // Reads the stored passport list under the key "passportDetails"; if
                        // nothing is stored, an empty PassportDetails is used instead.
                        PassportDetails passportDetails = Paper.book().read("passportDetails", new PassportDetails());

                        // find the stored passport matching this advertisement
                        for (int i = 0; i < passportDetails.getPassports().size(); i++)
                            if (passportDetails.getPassports().get(i).getPid().compareTo(ads.get(position).getImgSmall().getPid()) == 0) {
                                // The first passport whose pid matches the ad's pid wins. For
                                // example, with stored pids [a, b, c] and an ad pid of b, the loop
                                // stops at 1, and that index becomes the "position" argument.
                                passportPosition = i;
                                break;
                            }

                        // With no matching passport the index stays at -1 and nothing is opened.
                        if (passportPosition != -1) {
                            Passport_Details_Fragment passport_details_fragment = new Passport_Details_Fragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", passportPosition);
                            passport_details_fragment.setArguments(bundle);
                            ((Home_page) context).getSupportFragmentManager().beginTransaction().replace(R.id.content, passport_details_fragment, "finalBevPage").addToBackStack("").commit();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ads.get(position).getType().equalsIgnoreCase("PassportPage")) {
                    try {
                        // This type opens the passport list page itself rather than a single
                        // passport's details.
                        Passport_Fragment passport_fragment = new Passport_Fragment();
                        ((Home_page) context).getSupportFragmentManager().beginTransaction().replace(R.id.content, passport_fragment, "passportpage").addToBackStack("").commit();
                        // Selects the bottom bar's tab at index 2 through the static
                        // Home_page.bottomBar, so the bar's selection follows the page just shown.
                        Home_page.bottomBar.selectTabAtPosition(2);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every remaining type opens the callback URL in OpenWebsite, and a failure to
                    // start it is only printed.
                    if(!ads.get(position).getImgSmall().getShowLargeimg()) {
                        try {
                            Intent i = new Intent(context, OpenWebsite.class);
                            i.putExtra("url", ads.get(position).getCallbackButton().getUrl());
                            context.startActivity(i);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Returning the view itself is what lets isViewFromObject and destroyItem treat the item
        // object as a View.
        return myImageLayout;
    }

}
