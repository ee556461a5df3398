/*
 * Shows chat entries in three row layouts chosen from each message's type and colors each username
 * from a palette loaded from resources. getItemViewType passes the type to onCreateViewHolder,
 * which inflates the matching layout; binding then fills whichever of the username and message
 * views that layout has. The list is kept as given, so changes to it appear only after the owner
 * notifies the adapter.
 */
package com.calnonex.feu.cultureapp.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.model.Message;
import com.calnonex.feu.feuculturalapp.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    private List<Message> mMessages;
    private int[] mUsernameColors;

    public MessageAdapter(Context context, List<Message> messages) {
        mMessages = messages;
        // The palette must hold at least one color, because getUsernameColor takes a remainder by
        // its length.
        mUsernameColors = context.getResources().getIntArray(R.array.username_colors);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = -1;
        // Message types must be 0, 1 or 2; any other value leaves layout at -1, which is not a
        // layout resource.
        switch (viewType) {
            case 0:
                layout = R.layout.item_message;
                break;
            case 1:
                layout = R.layout.item_log;
                break;
            case 2:
                layout = R.layout.item_action;
                break;
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Message message = mMessages.get(position);
        viewHolder.setMessage(message.getMessage());
        viewHolder.setUsername(message.getDisplayName());
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        Message message = mMessages.get(position);
        return message.getType();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mUsernameView;
        private TextView mMessageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mUsernameView = (TextView)itemView.findViewById(R.id.username);
            mMessageView = (TextView)itemView.findViewById(R.id.message);
        }

        public void setUsername(String username) {
            // A layout without a username view skips this and leaves the row as inflated.
            if (null == mUsernameView) return;
            mUsernameView.setText(username);
            mUsernameView.setTextColor(getUsernameColor(username));
        }

        public void setMessage(String message) {
            if (null == mMessageView) return;
            mMessageView.setText(message);
        }

        // pick a color for the username from a hash of its characters
        private int getUsernameColor(String username) {
            int hash = 7;
            for (int i = 0, len = username.length(); i < len; i++) {
                // (hash << 5) - hash equals hash times 31, so each step adds the code point to 31
                // times the previous hash; for "a" that is 97 + 7*31 = 314, overflow wraps
                // silently, and a given name always yields the same color.
                hash = username.codePointAt(i) + (hash << 5) - hash;
            }
            // The remainder lies strictly between minus and plus the palette length, so its
            // absolute value is a valid index; with five colors, 314 gives index 4.
            int index = Math.abs(hash % mUsernameColors.length);
            return mUsernameColors[index];
        }
    }
}
