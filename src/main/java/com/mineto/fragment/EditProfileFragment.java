/*
 * Shows the logged-in user's profile, read from Paper storage, in a read-only form, and lets the
 * user edit it and send the changes to the server. The Edit/Update button's label holds the mode.
 * The first press makes the name, mobile and birthdate fields editable. The second press runs
 * isValid and then updateUserProfile. isValid must run first, because it fills the nameArray field
 * that the request body reads. The "formEditable" flag in Paper and the mobileNumberChanged field
 * carry state between the listeners and the request. The server's reply either opens OTP
 * verification or is saved back as the stored user.
 */
package com.mineto.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mineto.R;
import com.mineto.country_andcode_picker.CountryCodePicker;
import com.mineto.model.UserDetailsModel;
import com.mineto.model.UserLoginDetails;
import com.mineto.utils.Utils;

import im.delight.android.location.SimpleLocation;

import io.paperdb.Paper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.validator.routines.EmailValidator;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileFragment extends BaseFragment implements  OnFocusChangeListener  {
    CleverTapAPI cleverTap;
    CountryCodePicker ccp;
    /**
     * Static, so every instance of this fragment shares one field, and each onCreateView replaces
     * the view it points to.
     */
    public static EditText mobile;
    EditText fullname,email,dateofbirth,password;
    /**
     * Filled by isValid and read by updateUserProfile. It stays null until isValid has run.
     */
    String[] nameArray;
    RadioButton male,female;
    TextInputLayout genderError;
    String selectedGender="";
    SimpleLocation location;
    Button edit;
    /**
     * The original key listeners are kept so the fields can be made read-only by setting null and
     * made editable again on Edit.
     */
    private KeyListener listener_fn,listener_em,listener_mob,listener_dob;
    UserLoginDetails userLoginDetails;
    /**
     * True once the user changes the mobile text. It decides whether updateUserProfile sends
     * country and mobile, and it is cleared after a successful response.
     */
    boolean mobileNumberChanged=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editprofile_fragment, container, false);
        // Paper must be initialised before any book() read or write below.
        Paper.init(getActivity());
        Paper.book().write("profileEditedFrom","editprofile");
        Paper.book().write("profileGift","");
        // Read without a null check; every field fill below assumes a stored user exists.
        userLoginDetails=Paper.book().read("userLoginDetails");
        location = new SimpleLocation(getActivity());
        // The coordinates read now are stored, but the request headers read the location object
        // again when it is sent.
        Paper.book().write("lat",location.getLatitude());
        Paper.book().write("lng",location.getLongitude());
        setProgress(view.findViewById(R.id.progview));
        // If CleverTap cannot start, cleverTap stays null, and the event pushes here and in
        // updateUserProfile are skipped.
        try {
          cleverTap =  CleverTapAPI.getInstance(getActivity());

        } catch (CleverTapMetaDataNotFoundException e) {
            e.printStackTrace();
        } catch (CleverTapPermissionsNotSatisfied cleverTapPermissionsNotSatisfied) {
            cleverTapPermissionsNotSatisfied.printStackTrace();
        }
        if (cleverTap != null)
            cleverTap.event.push("Edit profile viewed");
        ccp = (CountryCodePicker) view.findViewById(R.id.ccp);
        fullname = (EditText) view.findViewById(R.id.name);
        email=(EditText) view.findViewById(R.id.email);
        mobile=(EditText) view.findViewById(R.id.mobile);
        password=(EditText) view.findViewById(R.id.password);
        dateofbirth=(EditText) view.findViewById(R.id.dateofbirth);
        male=(RadioButton) view.findViewById(R.id.male);
        female=(RadioButton) view.findViewById(R.id.female);
        genderError=(TextInputLayout) view.findViewById(R.id.genderError);
        // The listeners are saved before being set to null, or Edit would have nothing to restore.
        listener_fn = fullname.getKeyListener();
        listener_em = email.getKeyListener();
        listener_mob = mobile.getKeyListener();
        listener_dob = dateofbirth.getKeyListener();
        fullname.setKeyListener(null);
        email.setKeyListener(null);
        mobile.setKeyListener(null);
        dateofbirth.setKeyListener(null);
        // While this is false, the mobile branch of onFocusChange does nothing.
        Paper.book().write("formEditable",false);
        // The first and last name are joined with one space; isValid later splits them back on
        // whitespace.
        fullname.setText(userLoginDetails.getFirstName()+" "+userLoginDetails.getLastName());
        email.setText(userLoginDetails.getEmail());
        // Filled before the TextWatcher is added, so showing the stored number does not set
        // mobileNumberChanged.
        mobile.setText(userLoginDetails.getCountry()+userLoginDetails.getMobile());
        String date=userLoginDetails.getBirthdate();
        // The stored birthdate is read as UTC and shown day-first, so "1990-05-14T00:00:00"
        // becomes "14/05/1990". If parsing fails, testDate stays null, format throws, the
        // exception is caught, and the field stays empty.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date testDate = null;
        try { testDate = sdf.parse(date); } catch (Exception ex) { ex.printStackTrace(); }
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String newFormat = null;
        try {
            newFormat = formatter.format(testDate);
            System.out.println(".....Date..." + newFormat);
            dateofbirth.setText(newFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the stored gender matches neither value, both radio buttons stay unchecked and no
        // gender is sent later.
        if(userLoginDetails.getGender().trim().equalsIgnoreCase("male")){
            male.setChecked(true);
            selectedGender="Male";
        }
        else  if(userLoginDetails.getGender().equalsIgnoreCase("female")){
            female.setChecked(true);
            selectedGender="Female";
        }
        fullname.setOnFocusChangeListener(this);
        email.setOnFocusChangeListener(this);
        mobile.setOnFocusChangeListener(this);

        mobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every edit counts as a change, even one that restores the old text.
                mobileNumberChanged=true;
                // If the text is not empty and no longer holds the selected code, it is reset to
                // "+code" with the cursor at the end. With code "91", deleting into the prefix
                // leaves "+91". The setText call fires this watcher again, but the new text
                // contains the code, so it does not repeat.
                if(!mobile.getText().toString().contains(ccp.getSelectedCountryCode()) && !mobile.getText().toString().equalsIgnoreCase("")){
                    mobile.setText("+"+ccp.getSelectedCountryCode());
                    mobile.setSelection(mobile.getText().length());

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The email key listener is never restored, so email stays read-only in both modes and
        // only shows this message.
        email.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "You can't edit email id", Toast.LENGTH_SHORT).show();
            }
        });

        edit =(Button) view. findViewById(R.id.edit);
        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any label other than "Edit" is treated as Update.
                if(edit.getText().toString().equalsIgnoreCase("Edit")){
                    // Email is left out on purpose, so it stays locked.
                    fullname.setKeyListener(listener_fn);
                    mobile.setKeyListener(listener_mob);
                    mobile.setClickable(true);
                    dateofbirth.setKeyListener(listener_dob);
                    Paper.book().write("formEditable",true);
                    // Tapping an empty mobile field starts it at "+code".
                    mobile.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(mobile.getText().toString().isEmpty()){
                                mobile.setText("+"+ccp.getSelectedCountryCode());
                                mobile.setSelection(mobile.getText().length());
                            }
                        }
                    });
                    dateofbirth.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The birthdate field is still focusable, so the soft keyboard is
                            // hidden before the picker opens.
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(dateofbirth.getWindowToken(), 0);
                            }
                            DialogFragment newFragment = new DatePickerFragment();
                            newFragment.show(getActivity().getFragmentManager(), "datePicker");
                        }
                    });
                    edit.setText("Update");
                } else{
                    // The form is locked and the request sent only when validation passes and a
                    // network is available. Otherwise, the fields stay editable and the label
                    // stays "Update".
                    if(isValid() && isValid())
                    {
                        if (Utils.isNetworkAvailable(getActivity())) {
                            // The fields are locked again before the request starts. The label
                            // only returns to "Edit" when a response arrives.
                            fullname.setKeyListener(null);
                            email.setKeyListener(null);
                            mobile.setKeyListener(null);
                            mobile.setClickable(false);
                            mobile.setOnClickListener(null);
                            dateofbirth.setKeyListener(null);
                            dateofbirth.setOnClickListener(null);
                            showProgress();
                            updateUserProfile();
                        } else {
                            alertNetwork();
                        }
                    }
                }


            }
        });
        male.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking either button clears any gender error shown under the pair.
                genderError.setErrorEnabled(false);
                selectedGender="Male";
            }
        });
        female.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                genderError.setErrorEnabled(false);
                selectedGender="Female";
            }
        });
        return view;
    }

    /**
     * Builds the JSON body and a matching analytics map from the form, then posts them with the
     * user's JWT and current coordinates as headers. The reply is handled asynchronously: a reply
     * with an "otpid" opens OTP verification, and any other reply is read as the updated profile
     * and stored.
     */
    public void updateUserProfile(){
        // The picker gives day-first dates without zero padding, such as "14/5/1990". Midnight is
        // appended before parsing. Parse and format both use the device's default zone, so the
        // wall-clock midnight survives. The 'Z' is a literal character, not a conversion to UTC.
        // An empty field (no stored birthdate could be shown) leaves newFormat null, and the
        // request then omits birthdate.
        String date=dateofbirth.getText().toString()+" 00:00:00";
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:SS");
        Date testDate = null;
        try { testDate = sdf.parse(date); } catch (Exception ex) { ex.printStackTrace(); }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        String newFormat = testDate == null ? null : formatter.format(testDate);
        System.out.println(".....Date..." + newFormat);
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the first two whitespace tokens are used, so "A B C" sends first_name "A" and
            // last_name "B".
            jsonObject.put("first_name", nameArray[0]);
            jsonObject.put("last_name", nameArray[1]);
            // Gender comes from the radio buttons' checked state. If neither is checked, the key
            // is left out.
            if (male.isChecked()) {
                jsonObject.put("gender", "Male");
            } else if (female.isChecked()) {
                jsonObject.put("gender", "Female");
            }
            jsonObject.put("birthdate", newFormat);
            // The analytics event carries the same values as the request body.
            HashMap<String, Object> eventData = new HashMap<String, Object>();
            eventData.put("first_name", nameArray[0]);
            eventData.put("last_name", nameArray[1]);
            if (male.isChecked()) {
                eventData.put("gender", "Male");
            } else if (female.isChecked()) {
                eventData.put("gender", "Female");
            }
            eventData.put("birthdate", newFormat);
            // Country and number are only sent when the number was edited. The number loses its
            // "+code" prefix, so with code "91", "+919876543210" sends mobile "9876543210".
            if(mobileNumberChanged){
                jsonObject.put("country", "+" + ccp.getSelectedCountryCode());
                jsonObject.put("mobile", mobile.getText().toString().replace("+" + ccp.getSelectedCountryCode(), ""));
                eventData.put("country", "+" + ccp.getSelectedCountryCode());
                eventData.put("mobile", mobile.getText().toString().replace("+" + ccp.getSelectedCountryCode(), ""));
            }

            if (cleverTap != null)
                cleverTap.event.push("Edited Profile", eventData);

            Log.v("jsonsending", jsonObject.toString());

        } catch (JSONException e) {
            Log.e("JSONReg", e.getMessage());
        }

        // The endpoint is the concatenation of two string resources. The location headers are
        // built from the location's current latitude and longitude.
        AndroidNetworking.post(getString(R.string.url_api)+getString(R.string.editprofile))
                .addJSONObjectBody(jsonObject) // posting json
                .addHeaders("Content-Type","application/json")
                .addHeaders("X-HIP-KEY",userLoginDetails.getJwt())
                .addHeaders("X-HIP-LAT",""+location.getLatitude())
                .addHeaders("X-HIP-LNG",""+location.getLongitude())
                .setTag("updateuserprofile")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any successful response ends edit mode and clears the changed-number
                        // flag before the body is looked at.
                        hideProgress();
                        mobileNumberChanged=false;
						Log.v("Response",response.toString());
                        edit.setText("Edit");
                        Paper.book().write("formEditable",false);
                        // getString throws JSONException when "otpid" is missing. That sends a
                        // reply without it to the catch branch, which treats it as a plain profile
                        // update.
                        try{
                           Otp_verification_fragment otp_verification_fragment=new Otp_verification_fragment();
                            Bundle bundle=new Bundle();
                            bundle.putString("otpid",response.getString("otpid"));
                            bundle.putString("phoneCode",ccp.getSelectedCountryCode());
                            // The number is passed without its "+code" prefix, with the code given
                            // separately.
                            bundle.putString("phoneNo",mobile.getText().toString().replace("+" + ccp.getSelectedCountryCode(), ""));
                            otp_verification_fragment.setArguments(bundle);
                            // This fragment is replaced in the R.id.content container by the OTP
                            // screen.
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.content, otp_verification_fragment)
                                     .commit();
                        }

                        catch (Exception e){
							
                            ObjectMapper mapper = new ObjectMapper();
                            try {
                                // The reply is mapped onto UserDetailsModel. Only first name, last
                                // name and birthdate are copied onto the stored user, while gender
                                // comes from the radio buttons. A mapping or write failure is
                                // caught here and only printed.
                                UserDetailsModel userDetailsModel=mapper.readValue(response.toString(),UserDetailsModel.class);
                                UserLoginDetails user=Paper.book().read("userLoginDetails");
                                user.setFirstName(userDetailsModel.getFirstName());
                                user.setLastName(userDetailsModel.getLastName());
                                user.setBirthdate(userDetailsModel.getBirthdate());
                                if(male.isChecked()){
                                 user.setGender("Male");
                                }
                                else if(female.isChecked()){
                                    user.setGender("Female");
                                }
                                // The updated user is saved in two places: Paper under
                                // "userLoginDetails" and a shared preference as JSON.
                                Paper.book().write("userLoginDetails",user);
                                setSharedPreference("userCridential", mapper.writeValueAsString(user));
                                Log.v("response_",user.getBirthdate()+" "+user.getFirstName()+" "+user.getLastName());

                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
						
                    }

                    @Override
                    public void onError(ANError error) {
                        // Progress is hidden before the error is handed to the base handler. The
                        // fields stay locked and the label stays "Update".
                        hideProgress();
                        // handle error
                        onErrorResponse(error);
                    }
                });

    }
    /**
     * Checks a field when it loses focus and only shows an error; it never blocks anything. The
     * mobile case also pre-fills "+code" when the empty field gains focus in edit mode.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.name:
                if (!hasFocus) {
                    // This local array hides the nameArray field, so checking on blur does not
                    // fill it for updateUserProfile.
                    String[] nameArray = fullname.getText().toString().split("\\s+");
                    if (fullname.getText().toString().equalsIgnoreCase("")) {
                        fullname.setError("Full name can't be empty.");
                    } else if (nameArray.length < 2) {
                        fullname.setError("Please enter full name.");
                    }
                }
                break;
            case R.id.email:
                if(!hasFocus){
                    // An empty email passes here, though isValid rejects it.
                    if(!email.getText().toString().trim().isEmpty()){
                        if(!EmailValidator.getInstance().isValid(email.getText().toString())){
                            email.setError("Invalid email id.");
                        }
                    }
                }
                break;
            case R.id.mobile:
                // The cast is safe to unbox because onCreateView always writes this flag before
                // any listener is set.
                if((Boolean)Paper.book().read("formEditable")){
                    if(hasFocus && mobile.getText().toString().isEmpty()){
                        // Gaining focus while editable and empty starts the number at "+code".
                        mobile.setText("");
                        mobile.setText("+"+ccp.getSelectedCountryCode());
                        mobile.setSelection(mobile.getText().length());
                    }
                    if(!hasFocus){
                        if(!mobile.getText().toString().isEmpty()
                                && ccp.getSelectedCountryCode().equalsIgnoreCase("91")){
                            if(mobile.getText().toString().length()!=13){
                                mobile.setError("Invalid mobile number.");
                            }
                        }
                    }
                }

                break;
        }
    }
    /**
     * Checks name, email and mobile in that order and stops at the first failure, setting the
     * error and moving focus to that field. It also sets nameArray every time, even when it
     * returns false.
     */
    public boolean isValid(){
        boolean isValid=true;
        // A single word such as "A" gives one token and fails the full-name check. A name that is
        // all spaces gives no tokens and also fails.
        nameArray = fullname.getText().toString().split("\\s+");
        if(fullname.getText().toString().equalsIgnoreCase("")){
            fullname.setError("Full name can't be empty.");
            fullname.requestFocus();
            isValid= false;
        }
        else if (nameArray.length < 2) {
            fullname.setError("Please enter full name.");
            fullname.requestFocus();
            isValid= false;
        }
        else if(!EmailValidator.getInstance().isValid(email.getText().toString())){
            email.setError("Invalid email id.");
            email.requestFocus();
            isValid=false;
        }
        else if(mobile.getText().toString().length()!=13 && ccp.getSelectedCountryCode().equalsIgnoreCase("91")) {
            mobile.setError("Invalid mobile number.");
            mobile.requestFocus();
            isValid=false;
        }
        return isValid;
    }
    private void launchVerifyOTP(JSONObject response, String phone) {

        Toast.makeText(getActivity(), "ask for otp", Toast.LENGTH_LONG).show();
    }
    /**
     * An inner, non-static class, so onDateSet can write straight to this fragment's dateofbirth
     * field.
     */
    @SuppressLint("ValidFragment")
	public class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Default to the date 21 years ago, which is also the latest selectable date
            final Calendar c = Calendar.getInstance();
            // Today's values are read before the calendar is moved back, so the dialog opens on
            // the same day and month, 21 years earlier.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            c.add(Calendar.YEAR,-21);
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dp=new DatePickerDialog(getActivity(), R.style.DialogTheme, this, year-21, month, day);
            // The calendar now holds that same date, so no later birthdate can be picked.
            dp.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dp;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The month from DatePicker starts at zero, so one is added. Parts are not
            // zero-padded, so 14 May 1990 becomes "14/5/1990", the form updateUserProfile parses.
            String date = day + "/" + (month+1) + "/" + year;
            dateofbirth.setText(date);
        }
    }

}
