/*
 * Shows quiz entries in a RecyclerView list, one row per QuizItem with its title, the event title
 * and a start-to-end date range. Row taps go to the QuizAdapterInterface given at construction.
 * The list is held by reference: setData swaps it and redraws every row, and getItemCount reads
 * its size, so the list must never be null.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.QuizItem;
import com.calnonex.feu.cultureapp.utils.DateUtils;
import com.calnonex.feu.feuculturalapp.R;

import java.util.Collections;
import java.util.List;

public class QuizAdapter
        extends RecyclerView.Adapter<QuizAdapter.ViewHolder>
{

    public interface QuizAdapterInterface
    {
        void onQuizClicked(QuizItem quiz);
    }

    /**
     * Starts empty, though the constructor replaces it with the caller's list.
     */
    private List<QuizItem> data = Collections.emptyList();
    private QuizItem qItem;
    private Context context;
    private QuizAdapterInterface quizAdapterInterface;

    public QuizAdapter(Context context, List<QuizItem> data, QuizAdapterInterface quizAdapterInterface)
    {
        this.context = context;
        this.data = data;
        this.quizAdapterInterface = quizAdapterInterface;
    }

    public void setData(List<QuizItem> data)
    {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View quizView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_quiz_list_item, parent, false);
        return new ViewHolder(quizView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        qItem = data.get(position);

        holder.mQuiz = data.get(position);
        holder.title.setText(holder.mQuiz.getQuiz_title());

        // The range joins the creation time and the end time, each reformatted by
        // DateUtils.changeDateFormat from a 24-hour pattern to a weekday, 12-hour pattern. The end
        // value is built by trimming end_date and end_time and joining them with one space, so the
        // pair fits that single input pattern.
        holder.date.setText(DateUtils.changeDateFormat(holder.mQuiz.getQuiz_created(), "yyyy-MM-dd HH:mm:ss", "EEE MMM dd, yyyy hh:mm a") +
                " - " + DateUtils.changeDateFormat(holder.mQuiz.getEnd_date().trim() + " " + holder.mQuiz.getEnd_time().trim(),
                "yyyy-MM-dd HH:mm:ss",
                "EEE MMM dd, yyyy hh:mm a"));

        holder.desc.setText(holder.mQuiz.getEvent_title());

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Looks the item up again in the current list at tap time, using the position
                // captured when this row was bound.
                quizAdapterInterface.onQuizClicked(data.get(position));
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView title, date, desc;
        protected QuizItem mQuiz;


        public ViewHolder(View itemView)
        {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.quiz_list_item_title);
            date = (TextView) itemView.findViewById(R.id.quiz_list_item_date);
            desc = (TextView) itemView.findViewById(R.id.quiz_list_item_description);
        }
    }
}
