/*
 * Shows one user's chat thread, stored in Firebase under Chat/<user id>, below a welcome entry
 * that exists only on the device. onCreate wires the views and starts one read through
 * getChatList. While the activity is resumed, callTenSecAfter repeats that read every ten seconds
 * on the shared Handler. Each read that finds more messages rebuilds arrayList, the adapter's own
 * backing list, from the snapshot gathered in arrayList2, putting the welcome entry back first.
 * Sending pushes a new child and appends it to the list once the write succeeds.
 */
package com.seltebex.controller.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.seltebex.R;
import com.seltebex.controller.main.MainActivity;
import com.seltebex.model.ChatItems;
import com.seltebex.utils.AndroidBug5497Workaround;
import com.seltebex.utils.Pref;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ChatActivity extends Activity {
    private Pref pref;
    private ProgressDialog mProgressDialog;
    private ImageView iv_back;
    private ImageView imgSend;
    private EditText etChatEntry;
    private RecyclerView rlChat;
    private String date;
    private DateFormat df;
    LinearLayoutManager layoutManager;
    /**
     * Held by reference by ChatListAdapter, so changes show after notifyDataSetChanged; index 0 is
     * the welcome entry.
     */
    private ArrayList<ChatItems> arrayList = new ArrayList<>();
    private ChatListAdapter chatListAdapter;
    /**
     * Holds the messages parsed from the latest snapshot before they are copied into arrayList.
     */
    private ArrayList<ChatItems> arrayList2 = new ArrayList<>();
    boolean mIsfirstLoading = true;
    /**
     * Created while the activity is built and carries the polling runnable posted by
     * callTenSecAfter.
     */
    private final Handler ha = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // On KitKat the layout workaround is applied; from API 21 the window resizes when the soft
        // keyboard opens.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            AndroidBug5497Workaround.assistActivity(this);
        } else if (android.os.Build.VERSION.SDK_INT >= 21) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Order matters: initialize creates pref, layoutManager and the adapter, which getChatList
        // and the listeners use. The dialog is shown before the first read so that the read's
        // callback can hide it.
        initialize();
        showProgressDialog();
        getChatList();
        setupList();
        performAction();
    }
    private void initialize() {
        pref = new Pref(ChatActivity.this);
        // Runs before any FirebaseDatabase.getInstance call in this activity.
        FirebaseApp.initializeApp(ChatActivity.this);
        iv_back =(ImageView)findViewById(R.id.iv_back);
        df = new SimpleDateFormat("dd MMM yyyy hh:mm:ss aa");
        // Taken once at creation for the welcome entry; each sent message takes its own time in the
        // same form (day, short month, four-digit year, 12-hour time with AM/PM).
        date = df.format(Calendar.getInstance().getTime());
        etChatEntry = (EditText)findViewById(R.id.etChatEntry);
        imgSend = (ImageView)findViewById(R.id.imgSend);
        rlChat = (RecyclerView) findViewById(R.id.rvChat);

        layoutManager = new LinearLayoutManager(ChatActivity.this,LinearLayoutManager.VERTICAL,false);
        // Fills the list from the bottom, so a short thread sits next to the input field.
        layoutManager.setStackFromEnd(true);
        // The welcome entry is never written to the database; its sent_by of "SelteBex" makes the
        // adapter draw it as the other side.
        ChatItems bean = new ChatItems();
        bean.setName("SelteBex");
        bean.setMsg("Welcome to SelteBex Chat.:-)");
        bean.setTime(String.valueOf(date));
        bean.setSent_by("SelteBex");
        arrayList.add(bean);
        chatListAdapter = new ChatListAdapter(arrayList,ChatActivity.this);
        rlChat.setAdapter(chatListAdapter);
        rlChat.setLayoutManager(layoutManager);
    }

    private void performAction() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        etChatEntry.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The send button is visible only while the field holds at least one character.
                if (etChatEntry.getText().toString().length()>0) {
                    imgSend.setVisibility(View.VISIBLE);
                } else {
                    imgSend.setVisibility(View.GONE);
                }
            }
        });

        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the untrimmed text and insertChat trims it, so input of only
                // spaces is pushed as an empty message.
                if (!etChatEntry.getText().toString().isEmpty()){
                    insertChat();
                    chatListAdapter.notifyDataSetChanged();
                    // Runs before the push completes, so it targets the last entry already in the
                    // list, not the one being sent.
                    rlChat.smoothScrollToPosition(arrayList.size() - 1);
                    // insertChat has already read the text, so clearing it does not change the
                    // message; the text watcher then hides the send button.
                    etChatEntry.setText("");
                }
            }
        });
    }

    /**
     * Builds an entry with the stored email as sender, the trimmed text, the current time and
     * status 0. It pushes the entry under a generated key at Chat/<user id>. On success the same
     * object is appended to the list. On error a toast shows the message and the list stays as it
     * was.
     */
    private void insertChat() {
        showProgressDialog();
        final String userid = pref.getUserId();
        final ChatItems bean = new ChatItems();
        bean.setSent_by(pref.getEmail());
        bean.setMsg(etChatEntry.getText().toString().trim());
        bean.setTime(df.format(Calendar.getInstance().getTime()));
        bean.setSent_by(pref.getEmail());
        bean.setStatus(0);
        DatabaseReference dataRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("Chat").child(userid);
        // Push keys sort by creation time, so a later read returns the messages in the order they
        // were sent.
        dataRef.push().setValue(bean, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                hideProgressDialog();
                if (databaseError!=null){
                    Toast.makeText(ChatActivity.this, "Data could not be saved " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    arrayList.add(bean);
                    layoutManager.scrollToPosition(arrayList.size()-1);
                    chatListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The dialog is created once and reused by every read and send.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(ChatActivity.this);
            mProgressDialog.setMessage("LOADING...");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // hide keeps the dialog object, so showProgressDialog can show it again.
            mProgressDialog.hide();
        }
    }

    private void setupList() {
    }
    public void getChatList() {
        // This is the number of stored messages, not counting the welcome entry. For example, the
        // welcome entry plus 3 messages gives 3, so a snapshot of 4 triggers a rebuild and a
        // snapshot of 3 does not.
        final int currentArrayListSize = arrayList.size()-1;
        final String userid = pref.getUserId();
        Query queryRef = FirebaseDatabase.getInstance()
                .getReference()
                .child("Chat").child(userid);
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // When the node has no children, the list is left as it is and only the dialog is
                // hidden.
                if (snapshot.exists()) {
                    Log.d("Error","value");
                    hideProgressDialog();
                    // Cleared on each answer so it holds exactly one snapshot, even when two
                    // queries were pending.
                    arrayList2.clear();
                    for (DataSnapshot messageSnapshot : snapshot.getChildren()) {
                        // Firebase maps each child's fields onto ChatItems through its bean
                        // properties.
                        ChatItems mChatItem = messageSnapshot.getValue(ChatItems.class);
                        mChatItem.setSent_by(mChatItem.getSent_by());
                        mChatItem.setMsg(mChatItem.getMsg());
                        mChatItem.setTime(mChatItem.getTime());
                        // The name is taken from the sender, because sent messages are stored
                        // without one.
                        mChatItem.setName(mChatItem.getSent_by());
                        arrayList2.add(mChatItem);
                    }
                    Log.d("ChatArraylist",String.valueOf(arrayList2.size())+"");
                    // A message sent from this device is already in arrayList, so the next poll
                    // does not rebuild the list just for that message.
                    if (arrayList2.size()>currentArrayListSize){
                        arrayList.clear();
                        ChatItems bean = new ChatItems();
                        bean.setName("SelteBex");
                        bean.setMsg("Welcome to SelteBex Chat.:-)");
                        // The welcome entry keeps the time taken at creation, so its timestamp
                        // does not change between polls.
                        bean.setTime(String.valueOf(date));
                        bean.setSent_by("SelteBex");
                        arrayList.add(bean);

                        for (int i=0;i<arrayList2.size();i++){
                            arrayList.add(arrayList2.get(i));
                        }
                        chatListAdapter.notifyDataSetChanged();
                        layoutManager.scrollToPosition(arrayList.size()-1);
                    }
                    hideProgressDialog();
                } else {
                    hideProgressDialog();
                    setupList();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed or denied read is logged and the dialog is hidden; the list is not
                // changed.
                Log.d("Error",databaseError.getMessage().toString());
                setupList();
                hideProgressDialog();
            }
        });
    }
/**
 * Polls getChatList every 10000 ms by reposting the same runnable; onPause removes the chain and
 * the next onResume starts it again.
 */
public void callTenSecAfter(){
    // The first poll fires 10 s after resume; before that, the list shows the read started in
    // onCreate.
    ha.postDelayed(new Runnable() {
        @Override
        public void run() {
            getChatList();
            ha.postDelayed(this, 10000);
        }
    }, 10000);
}
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new chain, and onPause removes the old one first, so only one chain
        // runs at a time.
        callTenSecAfter();
    }

    @Override
    protected void onPause() {
        // A null token removes every pending callback and message on ha, so no poll runs while the
        // activity is paused.
        ha.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Instead of the default finish, this starts MainActivity in a new task and clears the
        // current one, which removes this activity with it.
        Intent intent = new Intent(ChatActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed while the window still exists.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.hide();
        super.onDestroy();
    }
}
