/*
 * Shows the saved locations of one passport in a list that the user can narrow by typing in a
 * search box. onCreate loads the stored PassportDetails from Paper, picks the passport at the
 * intent's "position" index, and hands that passport's locations to a LocationListAdapter. Each
 * text change runs the adapter's filter and, once filtering finishes, shows or hides the no-record
 * label. The search icon switches to a clear icon while the box holds text, and tapping it empties
 * the box.
 */
package com.mineto.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mineto.R;
import com.mineto.adapter.LocationListAdapter;
import com.mineto.model.PassportDetails;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Projectname: MineTo
 * Filename:    LocationList.java
 * <p>
 * Description: Listing all the list of Locations we have.
 */

public class LocationList extends AppCompatActivity {
    /**
     * Found in onCreate; searchImage serves as both the search icon and the clear button,
     * depending on whether searchLocation holds text.
     */
    RecyclerView loc_list;
    TextView norecordlocation;
    ImageView searchImage;
    EditText searchLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_list);
        // Paper must be initialised here before Paper.book() is read below.
        Paper.init(this);
        loc_list = (RecyclerView) findViewById(R.id.loc_list);
        norecordlocation = (TextView) findViewById(R.id.norecordlocation);
        searchImage = (ImageView) findViewById(R.id.searchImage);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        loc_list.setLayoutManager(mLayoutManager);
        loc_list.setItemAnimator(new DefaultItemAnimator());
        searchLocation = (EditText) findViewById(R.id.searchLocationAutoComplete);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged below, which reruns the filter with an
                // empty query and swaps the icon back to search.
                searchLocation.setText("");
                norecordlocation.setVisibility(View.GONE);
            }
        });
        PassportDetails passportDetails = Paper.book().read("passportDetails");
        // Without a "position" extra the first passport, index 0, is shown.
        int position = getIntent().getIntExtra("position", 0);
        List<String> location = new ArrayList<>();
        location.add("Select location");
        for (int i = 0; i < passportDetails.getPassports().get(position).getLocations().size(); i++) {
            location.add(passportDetails.getPassports().get(position).getLocations().get(i).getLocality());
            location.add(passportDetails.getPassports().get(position).getLocations().get(i).getAddress());
            location.add(passportDetails.getPassports().get(position).getLocations().get(i).getName());
        }

        Set<String> hs = new HashSet<>();
        hs.addAll(location);
        location.clear();
        location.addAll(hs);
        // The adapter receives this passport's own locations list, and its filter works over those
        // entries.
        final LocationListAdapter locationListAdapter = new LocationListAdapter(passportDetails.getPassports().get(position).getLocations(), this);
        loc_list.setAdapter(locationListAdapter);
        searchLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs off the main thread, so the count is read once it is done.
                locationListAdapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int filteredCount) {
                        // The label follows the adapter's count after filtering, e.g. typing a
                        // word that matches no location gives 0 and shows it.
                        if (locationListAdapter.getItemCount() == 0) {
                            norecordlocation.setVisibility(View.VISIBLE);
                        } else {
                            norecordlocation.setVisibility(View.GONE);
                        }
                    }
                });
                // Any non-empty query, even one character, shows the close icon; an empty box
                // shows the search icon.
                if (s.toString().length() > 0) {
                    searchImage.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                } else {
                    searchImage.setImageResource(android.R.drawable.ic_menu_search);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

}
