/*
 * Collects the current, new and confirmed passwords in a non-cancelable dialog and sends them to
 * FeuService for the user whose id comes in the "userID" argument. Save runs local checks in
 * save() before any request, and Cancel just closes the dialog. While the request runs, a progress
 * dialog is shown. The callback hides it, reports the outcome in a toast and closes the form only
 * when the server reports success.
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

import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.model.BaseApiResult;
import com.calnonex.feu.feuculturalapp.R;

public class UpdatePasswordFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "UpdatePasswordFragment";


    private EditText etCurrentPass;
    private EditText etNewPass;
    private EditText etConfirmPass;

    protected PreferenceManager preferences;
    /**
     * Stays 0 when the fragment is created without arguments, and that 0 is then sent with the
     * request.
     */
    private int userID = 0;

    public UpdatePasswordFragment() {
        // Required empty public constructor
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
        View v = inflater.inflate(R.layout.fragment_update_password, container, false);
        // Back presses and outside touches no longer close the dialog, so it ends only through
        // Cancel or a successful save.
        setCancelable(false);
        // getDialog() returns a dialog only when the fragment is shown as one, so this fragment
        // must be shown that way.
        getDialog().setTitle(R.string.update_password);

        etCurrentPass = (EditText)v.findViewById(R.id.etCurrentPass);
        etNewPass = (EditText)v.findViewById(R.id.etNewPass);
        etConfirmPass = (EditText)v.findViewById(R.id.etConfirmPass);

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

    private void save() {

        // Every field needs at least 6 characters, so "abc12" in any one of them stops the save
        // here.
        if((etCurrentPass.getText().length() < 6)
                || (etNewPass.getText().length() < 6 )
                || (etConfirmPass.getText().length() < 6))
        {
            Toast.makeText(getActivity(), R.string.pass_char_long, Toast.LENGTH_SHORT).show();
            return;
        }

        if(!etNewPass.getText().toString().equals(etConfirmPass.getText().toString())){
            Toast.makeText(getActivity(), R.string.invalid_pass_confirm, Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only when new and confirm already match, so this rejects, for example, current
        // "secret1" with new "secret1".
        if(etCurrentPass.getText().toString().equals(etNewPass.getText().toString())
                && etCurrentPass.getText().toString().equals(etConfirmPass.getText().toString())) {
            Toast.makeText(getActivity(), R.string.new_pass_no_same, Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog pd = ProgressDialog.show(getActivity(),
                getString(R.string.updating_pass),
                getString(R.string.please_wait_updating));

        FeuService.getInstance().postUpdatePassword(userID, etCurrentPass.getText().toString(),
                etNewPass.getText().toString(), etConfirmPass.getText().toString(),
                new FeuService.ServiceHandler<BaseApiResult>(){

                    @Override
                    public void onSuccess(BaseApiResult result) {
                        super.onSuccess(result);
                        Toast.makeText(getActivity(), result.getMessage(),
                                Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                        if(result.isSuccess()){
                            dismiss();
                        }
                    }

                    @Override
                    public void onFault(ApiError e) {
                        // Transport or API errors keep the form open and show a generic failure
                        // toast.
                        super.onFault(e);
                        pd.dismiss();
                        Toast.makeText(getActivity(), R.string.failed_update_pass,
                                Toast.LENGTH_SHORT).show();
                    }
                },getActivity().getApplicationContext());
    }
}
