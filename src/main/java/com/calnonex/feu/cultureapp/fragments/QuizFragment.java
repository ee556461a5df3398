/*
 * Shows the signed-in user's quizzes in a vertical list and opens a chosen quiz. View setup reads
 * the current user from MainActivity, binds the adapter to the quizzes list and requests quizzes
 * from FeuService, and pull-to-refresh repeats that request. Each response hides the shimmer
 * placeholder, hands the list to the adapter and shows the empty-state text when the list is
 * empty. Tapping a quiz either shows a toast for an unavailable quiz or fetches its questions,
 * using a separate call for campus quizzes, and opens QuizPlayerFragment with them.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.calnonex.feu.cultureapp.activities.MainActivity;
import com.calnonex.feu.cultureapp.adapters.QuizAdapter;
import com.calnonex.feu.cultureapp.api.ApiError;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.model.FEUUser;
import com.calnonex.feu.cultureapp.model.Question;
import com.calnonex.feu.cultureapp.model.QuestionItem;
import com.calnonex.feu.cultureapp.model.QuizItem;
import com.calnonex.feu.cultureapp.model.Quizzes;
import com.calnonex.feu.cultureapp.utils.LogUtils;
import com.calnonex.feu.feuculturalapp.R;

import java.util.ArrayList;
import java.util.List;

public class QuizFragment extends BaseFragment {
    private static final String TAG = "QuizFragment";


    /**
     * Starts empty so the adapter has a list before the first response. A successful load replaces
     * the reference rather than changing its contents.
     */
    private List<QuizItem> quizzes = new ArrayList<>();
    private QuizAdapter mAdapter;
    /**
     * Set in setupView. Its id is sent with every service request in this class.
     */
    FEUUser user;
    private RecyclerView rcvQuiz;
    private TextView tvNoData;
    private SwipeRefreshLayout swipeRefresh;
    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * Routes taps on list items from the adapter into attemptTakeQuiz.
     */
    private QuizAdapter.QuizAdapterInterface quizAdapterInterface = new QuizAdapter.QuizAdapterInterface() {
        @Override
        public void onQuizClicked(QuizItem data) {
            attemptTakeQuiz(data);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mListener.setHeaderTitle(getString(R.string.dashboard_quizzes));
        mListener.setBackEnabled(false);
        mListener.enableDrawer();
        // Runs on every resume. After the first load the container is already GONE, and nothing
        // here makes it visible again.
        mShimmerViewContainer.startShimmerAnimation();
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * Called from onCreateView, so the views, user and adapter all exist before onViewCreated
     * attaches the refresh listener.
     */
    public void setupView(View view) {
        mShimmerViewContainer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        // The cast requires the host activity to be MainActivity. Any other host makes it throw
        // ClassCastException.
        user = ((MainActivity) getActivity()).getCurrentUser();

        rcvQuiz = (RecyclerView) view.findViewById(R.id.cardList);
        rcvQuiz.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rcvQuiz.setLayoutManager(llm);
        rcvQuiz.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new QuizAdapter(getActivity(), quizzes, quizAdapterInterface);

        rcvQuiz.setAdapter(mAdapter);

        // The first load starts while the shimmer placeholder is still showing.
        getAllQuizzes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quiz_list, container, false);
        setupView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllQuizzes();
            }
        });
    }

    /**
     * Both outcomes stop the refresh spinner and call setData, so the placeholder is hidden even
     * when the request fails.
     */
    public void getAllQuizzes() {
        FeuService.getInstance().getAllQuizzesById(new FeuService.ServiceHandler<Quizzes>() {
            @Override
            public void onSuccess(Quizzes quizzes) {
                super.onSuccess(quizzes);

                swipeRefresh.setRefreshing(false);
                // Reset to an empty list before checking the response, so an unsuccessful or
                // data-less reply clears the old items. For example, isSuccess() false gives size
                // 0, and setData then shows tvNoData.
                QuizFragment.this.quizzes = new ArrayList<>();

                if (quizzes.isSuccess() && quizzes.getData() != null) {
                    QuizFragment.this.quizzes = quizzes.getData();
                }
                setData();
            }

            @Override
            public void onFault(ApiError apiError) {
                super.onFault(apiError);
                swipeRefresh.setRefreshing(false);
                // The list is not reset on a fault, so items from an earlier load stay on screen.
                // If nothing loaded before, the list is still empty and the no-data text appears.
                setData();
            }
        }, user.getId(), getContext());
    }

    private void setData() {
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        mAdapter.setData(quizzes);
        // For example, 3 quizzes hide the text, while 0 quizzes show it.
        tvNoData.setVisibility(quizzes.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void attemptTakeQuiz(QuizItem data) {

        // Only a value of exactly 0 blocks the quiz. Any other value, such as 1, falls through to
        // loading its questions.
        if (data.getIs_available() == 0) {
            Toast.makeText(mContext, "This quiz is no longer available", Toast.LENGTH_SHORT).show();
        } else if (data.getType().equalsIgnoreCase("campus")) {
            FeuService.getInstance().getCampusQuestions(new FeuService.ServiceHandler<Question>() {
            @Override
            public void onSuccess(Question question) {
                super.onSuccess(question);

                LogUtils.d("TEST", "Quizzes loaded : " + question.toString());

                if (question.isSuccess() && question.getData() != null) {
                    LogUtils.d("TEST", "Question loaded : " + question.getData().size());
                    List<QuestionItem> questions = question.getData();
                    goToQuizPlayer(questions, data);

                    // Returning here skips the error toast below, which only runs when the reply
                    // is unsuccessful or carries no data.
                    return;
                }

                // Falls back to "Unknown error" when the message is null or empty. This also
                // covers a reply marked successful whose data is null.
                Toast.makeText(mContext, question.getMessage() != null && !question.getMessage().isEmpty() ? question.getMessage() : "Unknown error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFault(ApiError apiError) {
                super.onFault(apiError);
                Toast.makeText(mContext, apiError.getMessage(), Toast.LENGTH_SHORT).show();
            }
            }, data.getQuiz_id(), user.getId(), getContext());
        } else {
            // Non-campus quizzes call getQuestions with the same quiz id, user id and context. The
            // reply is handled the same way as in the campus branch.
            FeuService.getInstance().getQuestions(new FeuService.ServiceHandler<Question>() {
                @Override
                public void onSuccess(Question question) {
                    super.onSuccess(question);

                    LogUtils.d("TEST", "Quizzes loaded : " + question.toString());

                    if (question.isSuccess() && question.getData() != null) {
                        LogUtils.d("TEST", "Question loaded : " + question.getData().size());
                        List<QuestionItem> questions = question.getData();
                        goToQuizPlayer(questions, data);

                        return;
                    }

                    Toast.makeText(mContext, question.getMessage() != null && !question.getMessage().isEmpty() ? question.getMessage() : "Unknown error", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFault(ApiError apiError) {
                    super.onFault(apiError);
                    Toast.makeText(mContext, apiError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }, data.getQuiz_id(), user.getId(), getContext());
        }
    }

    /**
     * Passes the fetched questions with the quiz's id, title and type to a new QuizPlayerFragment,
     * then displays it through showFragment.
     */
    public void goToQuizPlayer(List<QuestionItem> list, QuizItem item) {
        LogUtils.d(TAG, ">>>>>>>>>>>>>>>>>>> goToQuizPlayer()");
        QuizPlayerFragment nextFrag = new QuizPlayerFragment();
        nextFrag.setQuizItem(list, item.getQuiz_id(), item.getQuiz_title(), item.getType());
        showFragment(nextFrag);
    }


}
