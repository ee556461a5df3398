/*
 * Shows a dialog where the user picks a star rating, types a title and a 50 to 150 character
 * description, and sends them as an event assessment through FeuService. The rating and event id
 * come from the fragment arguments under "rating_count" and "event_id". The rating bar listener
 * keeps the rating field current, so the submit handler reads the last value chosen. Submission
 * checks the two text fields first, then shows a progress dialog that each service callback
 * dismisses; that dismissal reloads the target fragment's assessments and closes this dialog.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.interfaces.OnRateSubmitListener;
import com.calnonex.feu.cultureapp.manager.PreferenceManager;
import com.calnonex.feu.cultureapp.model.AssessmentsAddResult;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

public class RatingDialogFragment extends DialogFragment {

    private static final String TAG = "RatingDialogFragment";
    /**
     * Set by newInstance, or taken from the target fragment in setupView when it is null, as it is
     * after the framework recreates the fragment through its no-argument constructor.
     */
    private OnRateSubmitListener listener;
    /**
     * Star value sent with the assessment; seeded from the arguments and overwritten on every
     * rating bar change.
     */
    private float rating;
    /**
     * Event the assessment is filed under; stays 0 when the arguments lack "event_id".
     */
    private int eventId;
    private Button ratingDialogSubmit;
    private TextView charCount;

    /**
     * Puts num in the arguments but keeps the listener only in a field, which does not survive
     * recreation; setupView then falls back to the target fragment.
     */
    public static RatingDialogFragment newInstance(int num, OnRateSubmitListener listener) {
        RatingDialogFragment f = new RatingDialogFragment();

        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        f.listener = listener;

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rating_dialog, container, false);
        setupView(view);
        return view;
    }

    private void setupView(final View view) {
        getDialog().setTitle(getString(R.string.rating));

        if(getArguments() != null) {
            rating = getArguments().getFloat("rating_count", 0);
            eventId = getArguments().getInt("event_id", 0);
        }
        if (listener == null) {
            // The cast throws ClassCastException if the target fragment does not implement
            // OnRateSubmitListener; with no target the listener stays null.
            listener = (OnRateSubmitListener) getTargetFragment();
        }

        RatingBar ratingBar = view.findViewById(R.id.rating_dialog_bar);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Tints the third layer of the star drawable with a fixed yellow; SRC_ATOP keeps the star
        // shapes and replaces only their colour.
        stars.getDrawable(2).setColorFilter(Color.parseColor("#f4c035"), PorterDuff.Mode.SRC_ATOP);
        ratingBar.setRating(rating);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                rating = v;
            }
        });


        EditText title = view.findViewById(R.id.review_title);
        EditText feedback = view.findViewById(R.id.review_desc);
        // The watcher only touches charCount when the text changes, which happens after charCount
        // is assigned below.
        feedback.addTextChangedListener(textWatcher);
        charCount = (TextView) view.findViewById(R.id.char_count);

        ratingDialogSubmit = view.findViewById(R.id.rating_dialog_submit);
        ratingDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty title, then empty description, then a description
                // under 50 or over 150 characters.
                if(title.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Please fill up comment box and re-submit", Toast.LENGTH_SHORT).show();
                } else if(feedback.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Please fill up comment box and re-submit", Toast.LENGTH_SHORT).show();
                } else if(feedback.getText().toString().length() < 50 || feedback.getText().toString().length() > 150){
                    Toast.makeText(getActivity(), "Description must be 50 to 150 characters long", Toast.LENGTH_SHORT).show();
                } else {
                    final ProgressDialog dialog = ProgressDialog.show(getActivity(), null, "Submitting...");
                    // Runs however the progress dialog closes, including each service callback
                    // dismissing it. The target fragment is cast to EventDetailFragment to reload
                    // its assessments; any failure there, such as a null or different target, is
                    // only logged, and the rating dialog is still dismissed.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            try{
                                EventDetailFragment edf = (EventDetailFragment) getTargetFragment();
                                edf.getAssessments();
                                getDialog().dismiss();
                            } catch (Exception e) {
                                Log.d(TAG, "Dialog Status -----> " + dialogInterface);
                            }
                            getDialog().dismiss();
                        }
                    });


                    // The user id is read from stored preferences at submit time, not from the
                    // arguments.
                    int user_id = PreferenceManager.getInstance().getUserId();
                    Log.d(TAG, "GET USER INFO ----> " + user_id);
                    FeuService.getInstance().addEventAssessment(user_id, eventId, rating, title.getText().toString(), feedback.getText().toString(),
                            new FeuService.ServiceHandler<AssessmentsAddResult>() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);

                            dialog.dismiss();
                            LogUtils.d(TAG,"onSuccess2");
                            if(result != null) {
                                Toast.makeText(getContext(), getString(R.string.comment_saved), Toast.LENGTH_SHORT).show();
                                listener.onRefresh();
                            }

                            EventTabFragment.PAST_EVENT_HAS_UPDATE = true;
                        }

                        @Override
                        public void onSuccess(AssessmentsAddResult result) {
                            super.onSuccess(result);

                            dialog.dismiss();
                            LogUtils.d(TAG,"onSuccess1 value " + result.getData());
                            // An is_deleted of "1" gets a different message than a normal save;
                            // with null data no toast is shown, but the flag below is still set.
                            if(result.getData() != null){
                                if(result.getData().getIs_deleted().equals("1")) {
                                    Toast.makeText(getContext(), getString(R.string.comment_deleted_before), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), getString(R.string.comment_saved), Toast.LENGTH_SHORT).show();
                                }
                            }

                            EventTabFragment.PAST_EVENT_HAS_UPDATE = true;
                        }

                        @Override
                        public void onFault(ApiError e) {
                            dialog.dismiss();
                            LogUtils.e(TAG, "addfeedback failed");
                            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    },getContext());
                }
            }
        });
    }

    /**
     * Shows how many characters remain under the 150 limit: 60 typed gives a hint of "90", 160
     * typed gives "-10".
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {}

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            charCount.setHint(String.valueOf(150 - s.length()));
        }
    };

}
