/*
 * Runs a multiple-choice quiz one question at a time, submits the chosen answers, shows the
 * returned score and lets the user share an image of it. setQuizItem must supply the questions,
 * id, title and type before the view is built. onCreateView then wires the views, creates one
 * empty answer per question and renders the question at qCounter. The navigation buttons move
 * qCounter and re-render, while radio changes write into the shared answers list. Submit posts
 * that list through FeuService; a successful result captures the score panel, saves it to a file
 * and enables the share menu.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.model.Choices;
import com.calnonex.feu.cultureapp.model.QuestionItem;
import com.calnonex.feu.cultureapp.model.QuizAnswer;
import com.calnonex.feu.cultureapp.model.QuizResult;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Quiz data, the current index and the answers live only in fields. None of the lifecycle methods
 * here reads or writes them through the saved-state Bundle.
 */
public class QuizPlayerFragment extends BaseFragment {
    private static final String TAG = "QuizPlayerFragment";
    /**
     * Stays null until setQuizItem is called. While null, onCreateView skips initAnswer and
     * startQuiz renders nothing.
     */
    private List<QuestionItem> mQuestionItems;
    private QuestionItem mCurrentQuestion;
    private int quizId;
    /**
     * Holds one entry per question, at the same index as mQuestionItems. An entry with choiceIndex
     * -1 and answered false has not been answered yet.
     */
    private List<QuizAnswer> answers;
    private TextView txtScore;
    private TextView txtPageResult;
    private TextView quiz_question;
    private TextView txt_quiz_name;
    private LinearLayout choices_body;
    private ProgressBar mProgress;
    /**
     * Snapshot of llForShare taken after a successful submit. It is passed to the Facebook photo
     * and compressed into fileForShare.
     */
    private Bitmap bitmapForShare;
    private LinearLayout llForShare;
    private ImageButton next, prev, submit;
    /**
     * Zero-based index of the shown question. switchQuestion keeps it within 0 to size - 1.
     */
    private int qCounter = 0;
    private String quizTitle, quizType;
    //==BEGIN LAYOUT REFERENCE
    RelativeLayout layoutParentScore;
    RelativeLayout layoutNavigation;
    LinearLayout layoutScore;
    RelativeLayout layoutQuiz;
    TextView txtResultScore, txtTotalScore;
    //==END LAYOUT REFERENCE
    boolean isAnswered = false;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_PERMISSION = 786;
    private File fileForShare;
    private static final int MENU_NONE = 0;
    private static final int MENU_SHARE = 1;
    /**
     * Read each time the options menu is rebuilt. It becomes MENU_SHARE after a successful submit,
     * followed by invalidateOptionsMenu so the share item appears.
     */
    private int menuItem = MENU_NONE;

    /**
     * Must run before the view is created, because onCreateView reads mQuestionItems and onResume
     * and onViewCreated read the title. type picks the submit endpoint: "campus", ignoring case,
     * uses the campus call and anything else uses the regular one.
     */
    public void setQuizItem(List<QuestionItem> questionItems, int quizId, String title, String type) {
        this.mQuestionItems = questionItems;
        this.quizId = quizId;
        this.quizTitle = title;
        this.quizType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_menu, menu);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Keeps the share item hidden until a score is on screen.
        switch (menuItem) {
            case MENU_SHARE:
                menu.findItem(R.id.menu_item_share).setVisible(true);
                break;
            case MENU_NONE:
                menu.findItem(R.id.menu_item_share).setVisible(false);
                break;
            default:
                super.onCreateOptionsMenu(menu, inflater);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtils.d(TAG, "onOptionsItemSelected id > " + item.getItemId());
        // Handles only the Facebook and Twitter share ids; every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.facebook:
                shareToFacebook();
                return true;
            case R.id.action_share_twitter:
                shareToTwitter();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header shows this quiz's title again after returning from a
        // share screen.
        mListener.setHeaderTitle(quizTitle);
        mListener.hideDrawer();
        mListener.hideBackButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_player, container, false);

        // The view must be focusable and focused for its key listener to receive keys. The
        // listener returns true for KEYCODE_BACK, consuming both press and release, so Back does
        // not leave the quiz while this view has focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        setupView(view);
        // initAnswer iterates mQuestionItems, so it needs a list. startQuiz is still called
        // because it does its own null and empty check.
        if (mQuestionItems != null) {
            initAnswer();
        }

        // If the view is rebuilt while this instance survives, qCounter keeps its value but
        // initAnswer has just made a fresh answers list. Earlier choices are therefore cleared.
        startQuiz(qCounter);
        return view;
    }

    /**
     * Looks up every view by id and routes all four buttons to onClickCallback. It must run before
     * initAnswer, which uses mProgress and txtPageResult.
     */
    public void setupView(final View view) {

        layoutNavigation = (RelativeLayout) view.findViewById(R.id.navigation_layout);
        layoutQuiz = (RelativeLayout) view.findViewById(R.id.layout_quiz);
        layoutParentScore = (RelativeLayout) view.findViewById(R.id.layout_parent_score);
        llForShare = (LinearLayout) view.findViewById(R.id.llForShare);
        layoutScore = (LinearLayout) view.findViewById(R.id.layout_score);
        txt_quiz_name = (TextView) view.findViewById(R.id.txt_quiz_name);
        View button = view.findViewById(R.id.btn_quiz_ok);
        button.setOnClickListener(onClickCallback);

        txtScore = (TextView) view.findViewById(R.id.txt_score);
        txtTotalScore = (TextView) view.findViewById(R.id.txt_total_score);
        txtResultScore = (TextView) view.findViewById(R.id.txt_result_score);
        txtPageResult = (TextView) view.findViewById(R.id.page_counter);

        quiz_question = (TextView) view.findViewById(R.id.quiz_question);
        choices_body = (LinearLayout) view.findViewById(R.id.choices_body);
        mProgress = (ProgressBar) view.findViewById(R.id.progressBar1);
        submit = (ImageButton) view.findViewById(R.id.quiz_btn_submit);
        next = (ImageButton) view.findViewById(R.id.quiz_btn_next);
        prev = (ImageButton) view.findViewById(R.id.quiz_btn_previous);
        submit.setOnClickListener(onClickCallback);
        next.setOnClickListener(onClickCallback);
        prev.setOnClickListener(onClickCallback);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // txt_quiz_name is already set at this point because setupView ran inside onCreateView.
        txt_quiz_name.setText(quizTitle);
    }

    /**
     * Builds an unanswered placeholder per question and sizes the progress bar to the question
     * count. For example, 5 questions give max 5 and the text "0 of 5".
     */
    public void initAnswer() {

        answers = new ArrayList<QuizAnswer>();
        for (QuestionItem qItem : mQuestionItems) {
            QuizAnswer quizAnswer = new QuizAnswer();
            quizAnswer.setAnswered(false);
            quizAnswer.setChoiceIndex(-1);
            quizAnswer.setChoiceId(-1);
            answers.add(quizAnswer);
        }

        mProgress.setMax(answers.size());
        txtPageResult.setText("0 of " + answers.size());

    }

    /**
     * Builds the question at qCounter but reads and writes the answer at questionIndex; callers
     * always pass qCounter, and the two must stay equal.
     */
    public void startQuiz(final int questionIndex) {

        // An empty list leaves the previous content in place and builds nothing.
        if (mQuestionItems != null && mQuestionItems.size() >= 1) {
            quiz_question.setText("");
            // Removes the previous question's radio group before the new one is added.
            choices_body.removeAllViews();
            mCurrentQuestion = mQuestionItems.get(qCounter);
            quiz_question.setText(mCurrentQuestion.getQuestion_text());
            // A new group is built on every render, and its listener captures questionIndex for
            // this render only.
            RadioGroup rg = new RadioGroup(getActivity());
            int choiceIndex = 0;

            for (Choices q_a : mCurrentQuestion.getChoices()) {

                RadioButton rb = new RadioButton(getActivity());
                rb.setText(q_a.getChoice_text());
                // Each radio id equals its position 0..n-1. That makes findViewById(checkedId) in
                // the listener find the button and lets a saved choiceIndex match it.
                rb.setId(choiceIndex);

                // Re-checks the choice saved for this question. This happens before the listener
                // is attached, so restoring a choice does not save it again.
                int checkedIndex = answers.get(questionIndex).getChoiceIndex();
                if (checkedIndex == choiceIndex) {
                    rb.setChecked(true);
                }
                rg.addView(rb);
                choiceIndex++;
            }

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // checkedId is -1 when the group's selection is cleared, and then nothing is
                    // recorded.
                    if (checkedId != -1) {

                        View radioButton = group.findViewById(checkedId);
                        // Uses the button's position, not its id, to pick the Choices entry whose
                        // server id is stored.
                        int index = group.indexOfChild(radioButton);

                        int selected_choice = mCurrentQuestion.getChoices().get(index).getId();
                        // Replaces the placeholder with the selected choice's id, true and the
                        // position. If a question had choices A, B, C and C was tapped, the
                        // position stored is 2.
                        answers.set(questionIndex, new QuizAnswer(selected_choice, true, index));

                        // Recounts every slot instead of incrementing a counter. With 3 of 5
                        // answered, changing an answer to question 2 still shows "3 of 5".
                        int totalAnswered = 0;
                        for (int i = 0; i < answers.size(); i++) {
                            if (answers.get(i).isAnswered()) {
                                totalAnswered++;
                            }
                        }
                        mProgress.setProgress(totalAnswered);
                        txtPageResult.setText(String.valueOf(totalAnswered) + " of " + answers.size());
                    }

                }
            });
            choices_body.addView(rg);
        }

    }

    /**
     * Shared by next, previous, submit and the score screen's OK button, which are told apart by
     * view id.
     */
    private View.OnClickListener onClickCallback = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.quiz_btn_next:
                    switchQuestion(R.id.quiz_btn_next);
                    break;

                case R.id.quiz_btn_previous:
                    switchQuestion(R.id.quiz_btn_previous);
                    break;

                case R.id.quiz_btn_submit:
                    switchQuestion(R.id.quiz_btn_submit);
                    break;

                case R.id.btn_quiz_ok:
                    // Leaves the quiz through the back stack, then restores the quiz layout
                    // visibility that a successful or failed submit had hidden.
                    getFragmentManager().popBackStack();
                    layoutNavigation.setVisibility(View.VISIBLE);
                    layoutQuiz.setVisibility(View.VISIBLE);
                    layoutParentScore.setVisibility(View.GONE);
                    break;

            }
        }
    };

    /**
     * Next and previous change qCounter and then re-render through startQuiz. Submit only opens a
     * confirmation dialog and returns before re-rendering.
     */
    public void switchQuestion(int id) {
        switch (id) {

            case R.id.quiz_btn_next:
                // Increments only below the last index. With 4 questions, going from 2 to 3
                // reaches size - 1, so Next is hidden and Submit shown.
                if (qCounter < mQuestionItems.size() - 1) {
                    qCounter++;
                }
                if (qCounter == mQuestionItems.size() - 1) {
                    next.setVisibility(View.GONE);
                    submit.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.quiz_btn_previous:
                // Any step back from an index above 0 brings Next back and hides Submit.
                if (qCounter > 0) {
                    qCounter--;
                    next.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.GONE);
                }
                break;

            // Answers are sent only when the dialog's OK is pressed; CANCEL or a tap outside does
            // nothing.
            case R.id.quiz_btn_submit:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("SUBMIT");
                builder.setMessage("Are you sure you want to submit?");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // quizType must be non-null here. A value of "Campus" or "CAMPUS" also
                        // takes the campus branch.
                        if (quizType.equalsIgnoreCase("campus")) {
                            // Sends the whole answers list, including placeholders with id -1 for
                            // unanswered questions.
                            FeuService.getInstance().postCampusQuizAnswer(getUser().getId(), quizId, answers, new FeuService.ServiceHandler<QuizResult>() {
                                @Override
                                public void onSuccess(QuizResult quizResult) {
                                    super.onSuccess(quizResult);
                                    layoutNavigation.setVisibility(View.GONE);
                                    layoutQuiz.setVisibility(View.GONE);
                                    layoutParentScore.setVisibility(View.VISIBLE);

                                    // A result that is not successful hides the score and shows
                                    // the already-taken message instead.
                                    if (quizResult.isSuccess()) {
                                        layoutScore.setVisibility(View.VISIBLE);
                                        txtScore.setText(getString(R.string.you_score));
                                        txtTotalScore.setText(String.valueOf(quizResult.getData().getTotal()));
                                        txtResultScore.setText(String.valueOf(quizResult.getData().getScore()));
                                        // Captured after the score texts are set so they can
                                        // appear in the image. requestPermission then picks the
                                        // file and writes this bitmap.
                                        bitmapForShare = loadBitmapFromView(llForShare);
                                        requestPermission();
                                        // Turns on the share item for the next menu rebuild, which
                                        // invalidateOptionsMenu triggers right away.
                                        menuItem = MENU_SHARE;
                                        getActivity().invalidateOptionsMenu();
                                    } else {
                                        layoutScore.setVisibility(View.GONE);
                                        txtScore.setText(getString(R.string.quiz_already_taken));
                                    }
                                }
                            }, getContext());
                        } else {
                            // Same result handling as the campus branch, but posts through
                            // postQuizAnswer.
                            FeuService.getInstance().postQuizAnswer(getUser().getId(), quizId, answers, new FeuService.ServiceHandler<QuizResult>() {
                                @Override
                                public void onSuccess(QuizResult quizResult) {
                                    super.onSuccess(quizResult);
                                    layoutNavigation.setVisibility(View.GONE);
                                    layoutQuiz.setVisibility(View.GONE);
                                    layoutParentScore.setVisibility(View.VISIBLE);

                                    if (quizResult.isSuccess()) {
                                        layoutScore.setVisibility(View.VISIBLE);
                                        txtScore.setText(getString(R.string.you_score));
                                        txtTotalScore.setText(String.valueOf(quizResult.getData().getTotal()));
                                        txtResultScore.setText(String.valueOf(quizResult.getData().getScore()));
                                        bitmapForShare = loadBitmapFromView(llForShare);
                                        requestPermission();
                                        menuItem = MENU_SHARE;
                                        getActivity().invalidateOptionsMenu();
                                    } else {
                                        layoutScore.setVisibility(View.GONE);
                                        txtScore.setText(getString(R.string.quiz_already_taken));
                                    }
                                }
                            }, getContext());
                        }

                    }
                }).setNegativeButton("CANCEL", null);
                builder.setCancelable(true);
                builder.create();
                builder.show();
                // Returning here keeps the current question from being rebuilt behind the dialog.
                return;
        }
        // Re-renders even when qCounter did not change at a boundary.
        startQuiz(qCounter);
    }

    private void createFileForShare() {
        // Encoding and writing run off the UI thread; fileForShare is set before, but the file
        // may not be complete until the thread ends.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // createNewFile returns false if the file already exists. The stream then
                    // overwrites it, so each submit replaces the last image.
                    fileForShare.createNewFile();
                    try (FileOutputStream ostream = new FileOutputStream(fileForShare)) {
                        bitmapForShare.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                        ostream.flush();
                    }

                } catch (IOException e) {
                    // A failure is only logged, and fileForShare stays set, so the share paths
                    // still point at it.
                    Log.e("IOException", e.getLocalizedMessage());
                }
            }
        });
        thread.start();
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap sized from measure().
     */
    public static Bitmap loadBitmapFromView(View view) {
        // Only a view with measured height zero or less is drawn; otherwise the method returns
        // null.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // Layout at the origin gives the view and its children positions; without it, draw
            // would render them unplaced.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(c);
            return b;
        }
        return null;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the Facebook app is not installed, and the
     * catch opens its store page instead. Otherwise it shares the bitmap, with the file URI as
     * image URL, through the native dialog.
     */
    private void shareToFacebook() {
        PackageManager pm = getActivity().getPackageManager();
        try {
            PackageInfo info=pm.getPackageInfo("com.facebook.katana", 0);
            if ( info.toString().equals("com.facebook.katana")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
            } else {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmapForShare)
                        .setCaption("\nDownload Now!\nhttps://itunes.apple.com/ph/app/feu-cultural-app/id1028943645?mt=8\nhttps://play.google.com/store/apps/details?id=com.calnonex.feu.feuculturalapp&hl=en")
                        .setImageUrl(Uri.fromFile(fileForShare))
                        .build();
                // The hashtag carries a leading newline, as the Twitter text does.
                ShareHashtag hashtag = new ShareHashtag.Builder().setHashtag("\n#FEUCulturalApp").build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .setShareHashtag(hashtag)
                        .build();
                // NATIVE mode shows the dialog through the installed Facebook app.
                new ShareDialog(getActivity()).show(content, ShareDialog.Mode.NATIVE);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.facebook.katana")));
        }
    }

    public Uri getImageUri(Bitmap bm) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bm, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Uses the same install check as shareToFacebook. The share item becomes visible only after
     * requestPermission has set fileForShare, which this method relies on.
     */
    private void shareToTwitter() {
        PackageManager pm = getActivity().getPackageManager();
        try {
            PackageInfo info=pm.getPackageInfo("com.twitter.android", 0);
            if ( info.toString().equals("com.twitter.android")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android")));
            } else {
                // Logs whether the background write has produced the file yet, since it may still
                // be in progress.
                Log.d(TAG, "file getAbsolutePath: " + fileForShare.getAbsolutePath());
                Log.d(TAG, "file exists: " + fileForShare.exists());
                // A content URI lets the Twitter app read the file. The authority is this app's
                // package name followed by ".provider".
                Uri finalImageUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", fileForShare);
                TweetComposer.Builder builder = new TweetComposer.Builder(mContext)
                        .text("\n#FEUCulturalApp\n\nDownload Now!\nhttps://itunes.apple.com/ph/app/feu-cultural-app/id1028943645?mt=8\nhttps://play.google.com/store/apps/details?id=com.calnonex.feu.feuculturalapp&hl=en");
                builder.image(finalImageUri);
                builder.show();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.twitter.android")));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the write-permission request is handled. A denial or empty result writes no file,
        // though fileForShare is already set.
        if (requestCode == REQUEST_WRITE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createFileForShare();
            }
        }
    }

    private void requestPermission() {
        // The path is fixed at the external storage root, so every successful submit targets the
        // same file.
        fileForShare = new File(Environment.getExternalStorageDirectory().getPath() + "/forShareImage.jpg");
        // Below Android 6.0 (M), permissions are granted at install, so the file is written at
        // once without a runtime request.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            createFileForShare();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        }
    }
}
