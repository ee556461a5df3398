/*
 * Combines two lists: the culture groups, fetched once through getVideosPCC, and a live chat over
 * a socket.io connection. The socket is created, given its event listeners and connected in
 * onCreate, before any view exists; in onDestroy it is disconnected and its listeners removed.
 * Sent text is added to the local message list at once and then emitted. Incoming messages and
 * join or leave notices arrive on socket threads and are moved to the UI thread before they touch
 * the list. MessageAdapter and the inner GroupAdapter draw the rows from the fragment's lists.
 */
package com.calnonex.feu.cultureapp.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonex.feu.cultureapp.adapters.MessageAdapter;
import com.calnonex.feu.cultureapp.api.FeuService;
import com.calnonex.feu.cultureapp.app.FeuApp;
import com.calnonex.feu.cultureapp.model.GetVideosPCC;
import com.calnonex.feu.cultureapp.model.Message;
import com.calnonex.feu.cultureapp.model.VideoPCC;
import com.calnonex.feu.feuculturalapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Module 7: the culture groups (each opening OpenGroup with "video"), and below them the
 * community chat over socket.io: "add user" on connect, "new message" both ways, and log rows for
 * "user joined" / "user left".
 */
public class CommunityFragment extends BaseFragment {

    /**
     * GroupAdapter reads this field on every call, so assigning a new list and notifying the
     * adapter is enough to show fresh groups.
     */
    private List<VideoPCC> groups = new ArrayList<>();
    /**
     * The list handed to MessageAdapter; rows are only ever appended, through addMessage.
     */
    private List<Message> messages = new ArrayList<>();
    private GroupAdapter groupAdapter = new GroupAdapter();
    private MessageAdapter messageAdapter;
    private RecyclerView rvMessages;
    private EditText etMessage;
    private String mUsername;
    private Socket mSocket;

    public CommunityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display name stored at login serves both as the socket user name and as the sender
        // shown on the user's own messages.
        mUsername = preferences.getDisplayName();
        try {
            mSocket = IO.socket(FeuApp.CHAT_SERVER_URL);
        } catch (URISyntaxException e) {
            // A malformed CHAT_SERVER_URL fails onCreate with an unchecked exception instead of
            // leaving mSocket unset.
            throw new RuntimeException(e);
        }
        mSocket.on(Socket.EVENT_CONNECT, onConnect);
        mSocket.on("new message", onNewMessage);
        mSocket.on("user joined", onUserJoined);
        mSocket.on("user left", onUserLeft);
        // Listeners are attached before connect so the connect event, which sends "add user", is
        // not missed.
        mSocket.connect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_community, container, false);

        RecyclerView rvGroups = (RecyclerView) rootView.findViewById(R.id.rv_groups);
        rvGroups.setLayoutManager(new LinearLayoutManager(mContext));
        rvGroups.setAdapter(groupAdapter);

        messageAdapter = new MessageAdapter(mContext, messages);
        rvMessages = (RecyclerView) rootView.findViewById(R.id.rv_messages);
        rvMessages.setLayoutManager(new LinearLayoutManager(mContext));
        rvMessages.setAdapter(messageAdapter);

        etMessage = (EditText) rootView.findViewById(R.id.et_message);
        rootView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSend();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FeuService.getInstance().getVideosPCC(new FeuService.ServiceHandler<GetVideosPCC>() {
            @Override
            public void onSuccess(GetVideosPCC result) {
                super.onSuccess(result);
                if (result.getData() != null) {
                    groups = result.getData();
                    // Groups are replaced only when data is present; otherwise the current rows
                    // stay.
                    groupAdapter.notifyDataSetChanged();
                }
            }
        }, getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.setHeaderTitle("Community");
        mListener.disableDrawer();
        mListener.setBackEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects first, then off() removes every listener registered in onCreate.
        mSocket.disconnect();
        mSocket.off();
    }

    private void attemptSend() {
        String message = etMessage.getText().toString().trim();
        // Blank or whitespace-only input is ignored and leaves the field unchanged.
        if (message.isEmpty()) {
            return;
        }
        etMessage.setText("");
        // The user's own message is shown locally as a type 0 row before it is sent, and only the
        // text itself is emitted.
        addMessage(0, mUsername, message);
        mSocket.emit("new message", message);
    }

    private void addMessage(int type, String username, String message) {
        messages.add(new Message(type, username, message));
        // Type 0 marks a chat message and type 1 a join or leave notice; the view is notified of
        // the one new last item and scrolled to it.
        messageAdapter.notifyItemInserted(messages.size() - 1);
        rvMessages.scrollToPosition(messages.size() - 1);
    }

    private void openGroup(VideoPCC video) {
        OpenGroup openGroup = new OpenGroup();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", video);
        openGroup.setArguments(bundle);
        openGroup.show(getFragmentManager(), "OpenGroup");
    }

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Touches no views, so it emits straight from the socket's thread without switching to
            // the UI thread.
            mSocket.emit("add user", mUsername);
        }
    };

    private Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // socket.io delivers events off the UI thread, so the row is added inside
            // runOnUiThread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The payload is read as a JSON object with "username" and "message"; a
                        // missing key drops the message after printing the stack trace.
                        JSONObject data = (JSONObject) args[0];
                        addMessage(0, data.getString("username"), data.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private Emitter.Listener onUserJoined = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            addLog(args, " joined");
        }
    };

    private Emitter.Listener onUserLeft = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            addLog(args, " left");
        }
    };

    // "user joined" / "user left" carry {username, numUsers}
    private void addLog(final Object[] args, final String action) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = (JSONObject) args[0];
                    String username = data.getString("username");
                    // e.g. {username: "user1", numUsers: 3} with " joined" adds the log row "user1
                    // joined (3 in the chat)".
                    addMessage(1, username, username + action + " (" + data.getInt("numUsers") + " in the chat)");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // one row per culture group, titled with the group's video title
    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The click listener is set on every bind and captures this row's group, so a recycled
            // row opens the group it now shows.
            final VideoPCC video = groups.get(position);
            ((TextView) holder.itemView).setText(video.getVideo_title());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGroup(video);
                }
            });
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }
}
