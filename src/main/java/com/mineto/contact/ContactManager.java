/*
 * Lists every phone number in the device contacts, one row per number, in a multiple-choice list,
 * and returns the rows the user ticks. onCreate sets up the list and either loads the contacts at
 * once or asks for READ_CONTACTS; the permission answer then either loads them or closes the
 * screen. The contacts list and the adapter rows are filled in the same loop, so a checked list
 * position indexes straight into contacts.
 */
package com.mineto.contact;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mineto.R;
import com.mineto.activity.BaseActivity;

import io.paperdb.Paper;

import java.util.ArrayList;

/**
 * Picks people from the phone's contacts. Returns RESULT_OK with "CONTACTS_DATA" (an
 * ArrayList of Contact_old) and sets Paper "contact" so Home_page hands the result to the gift
 * screen.
 */
public class ContactManager extends BaseActivity {

    private static final int READ_CONTACTS_REQUEST = 1;
    /**
     * Kept parallel to the adapter rows, so one index means the same person in both; anything
     * added here must also add a row.
     */
    private final ArrayList<Contact_old> contacts = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Paper.init(this);
        setContentView(R.layout.contact_manager);
        list = (ListView) findViewById(R.id.contactList);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Shown while the adapter is missing or empty, which covers the time before permission is
        // granted and a phone with no numbers.
        list.setEmptyView(findViewById(R.id.contactEmpty));
        findViewById(R.id.contactDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 differs from BaseActivity's codes 2 and 3, so the parent's handling leaves it
        // alone before the check below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != READ_CONTACTS_REQUEST)
            return;
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            Toast.makeText(this, R.string.contact_permission, Toast.LENGTH_SHORT).show();
            // Without the permission there is nothing to show, so the screen closes with no
            // result, which the caller receives as RESULT_CANCELED.
            finish();
        }
    }

    private void loadContacts() {
        ArrayList<String> rows = new ArrayList<>();
        // Queries the phone table rather than the contacts table, so a person with two numbers
        // appears twice; sorting by name keeps those rows side by side.
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // A null cursor leaves the list empty, so the empty view stays visible.
        if (c != null) {
            while (c.moveToNext()) {
                Contact_old contact = new Contact_old();
                contact.setContactName(c.getString(0));
                contact.setContactNumber(c.getString(1));
                contact.setContactEmail("");
                contacts.add(contact);
                rows.add(c.getString(0) + "\n" + c.getString(1));
            }
            c.close();
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
    }

    private void done() {
        ArrayList<Contact_old> picked = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        // Walks the contacts rather than the checked array, because the array holds only positions
        // that were ever toggled, and a row checked then unchecked holds false.
        for (int i = 0; i < contacts.size(); i++) {
            if (checked != null && checked.get(i))
                picked.add(contacts.get(i));
        }
        if (picked.isEmpty()) {
            Toast.makeText(this, R.string.contact_none, Toast.LENGTH_SHORT).show();
            return;
        }
        // The count is stored as text, e.g. "2" for two picks, before the result is set.
        Paper.book().write("contact", "" + picked.size());
        Intent data = new Intent();
        data.putParcelableArrayListExtra("CONTACTS_DATA", picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
