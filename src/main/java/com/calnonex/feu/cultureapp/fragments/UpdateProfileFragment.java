/*
 * Lets the user edit first name, last name and email in a non-cancelable dialog prefilled from
 * PreferenceManager. save() trims and capitalizes the names, requires both to be non-empty, and
 * posts them with the email to FeuService for the id from the "userID" argument. On success the
 * new values are written back to the preferences, the optional listener is told to reload profile
 * data, and the dialog closes. On failure it stays open.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

import org.apache.commons.lang3.text.WordUtils;

public class UpdateProfileFragment extends DialogFragment implements View.OnClickListener{

    public static final String TAG = "UpdateProfileFragment";
    private EditText etFirstName;
    private EditText etLastName;
    private EditText etEmail;

    protected PreferenceManager preferences;
    /**
     * Stays 0 when no arguments were set.
     */
    private int userID = 0;
    private MainActivity.onSuccessListener listener;

    public UpdateProfileFragment() {
        // Required empty public constructor
    }
    /**
     * Optional: when no listener is set, a successful save still updates the preferences but
     * notifies nobody.
     */
    public void setListener(ProfileFragment listener) {
        this.listener = listener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userID = getArguments().getInt("userID");
        }
        preferences = PreferenceManager.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_update_profile, container, false);
        setCancelable(false);
        getDialog().setTitle("Update Profile");

        etFirstName = (EditText)v.findViewById(R.id.etFirstName);
        etLastName = (EditText)v.findViewById(R.id.etLastName);
        etEmail = (EditText)v.findViewById(R.id.etEmail);

        Button btnSave = (Button)v.findViewById(R.id.btnSave);
        Button btnCancel = (Button)v.findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnSave:
                save();
                break;
            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the three EditTexts that setData writes into.
        setData();
    }

    private void setData() {
        etFirstName.setText(preferences.getFirstName());
        etLastName.setText(preferences.getLastName());
        etEmail.setText(preferences.getEmail());

    }

    private void save() {

        String trimmedFirstName = etFirstName.getText().toString().trim();
        String trimmedLastName = etLastName.getText().toString().trim();

        // WordUtils.capitalize upper-cases the first letter of each whitespace-separated word, so
        // "  juan dela cruz " becomes "Juan Dela Cruz", and other letters are left as typed.
        final String firstname = WordUtils.capitalize(trimmedFirstName);
        final String lastName = WordUtils.capitalize(trimmedLastName);

        // Checked after trimming, so a name made only of spaces counts as empty.
        if(firstname.isEmpty()){
            Toast.makeText(getActivity(), "First name can not be empty", Toast.LENGTH_SHORT).show();
            return;
        }
        if(lastName.isEmpty()){
            Toast.makeText(getActivity(), "Last name can not be empty", Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog pd = ProgressDialog.show(getActivity(),
                getString(R.string.updating_profile),
                getString(R.string.please_wait_updating));

        // The email is sent as typed, with no trimming or format check.
        FeuService.getInstance().postUpdateProfile(userID, firstname, lastName, etEmail.getText().toString(),
                new FeuService.BaseServiceHandler(){

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Toast.makeText(getActivity(), R.string.successfully_updated, Toast.LENGTH_SHORT).show();

                        LogUtils.d(TAG,"TEST onPostCallBack response : " + response);
                        preferences.setFirstName(firstname);
                        preferences.setLastName(lastName);
                        // The display name joins the stored parts with one space, so "Juan" and
                        // "Dela Cruz" give "Juan Dela Cruz".
                        preferences.setDisplayName(firstname + " " + lastName);
                        // Stored trimmed, so it differs from the text that was sent when the field
                        // has surrounding spaces.
                        preferences.setEmail(etEmail.getText().toString().trim());
                        pd.dismiss();
                        // Called before dismiss and after the preferences hold the new values, so
                        // a reload reads the updated data.
                        if(listener != null)
                            listener.loadProfileData();

                        dismiss();
                    }

                    @Override
                    public void onFault(ApiError e) {
                        super.onFault(e);
                        pd.dismiss();
                        Toast.makeText(getActivity(), R.string.failed_to_update,
                                Toast.LENGTH_SHORT).show();
                    }
                },getContext());
    }
}
