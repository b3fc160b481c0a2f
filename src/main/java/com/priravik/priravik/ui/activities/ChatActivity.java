package com.priravik.priravik.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.domain.ride.Order;
import com.priravik.priravik.events.ItemNotice;
import com.priravik.priravik.events.ItemNoticeFailed;
import com.priravik.priravik.events.RecordListRequest;
import com.priravik.priravik.events.RecordListRequestFailed;
import com.priravik.priravik.feature.analytics.ChatAnalytics;
import com.priravik.priravik.jobs.GetDriverTask;
import com.priravik.priravik.jobs.GetHistoryTask;
import com.priravik.priravik.model.DriverNote;
import com.priravik.priravik.model.PushMessage;
import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.ui.adapters.MessageAdapter;
import com.xantaxi.android.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat with the driver of the trip given as "ride_id" (long). The messages come from the
 * CHAT_MESSAGES job each time the screen starts, after each message sent and when a driver's
 * message to this trip arrives as a CLI_CHAT push (BaseActivity only acknowledges those here);
 * the footer sends a message through SEND_CHAT_MESSAGE.
 */
public class ChatActivity extends BaseActivity {

    ChatAnalytics analytics3;

    private long tripId;
    private RecyclerView messagesList;
    private EditText messageInput;
    private View sendButton;
    private View sendingView;
    private MessageAdapter messagesAdapter;

    @Override
    public void injectDependencies() {
        super.injectDependencies();
        if (appComponent != null) appComponent.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        tripId = getIntent().getLongExtra("ride_id", -1);
        analytics3.openScreen();

        initViews();
        setViewListeners();
    }

    @Override
    protected void initViews() {
        super.initViews();
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_button);
        actionBar.setHomeActionContentDescription(R.string.back);
        Order ride = cacheStorage.getRideById(tripId);
        actionBar.setTitle(ride != null && !TextUtils.isEmpty(ride.driver)
                ? getString(R.string.MessagesFromFmt, ride.driver) : getString(R.string.messages));

        messagesList = findViewById(R.id.chat_messages);
        messageInput = findViewById(R.id.chat_message);
        sendButton = findViewById(R.id.chat_send);
        sendingView = findViewById(R.id.chat_sending);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        messagesList.setLayoutManager(layoutManager);
        messagesAdapter = new MessageAdapter(new ArrayList<DriverNote>());
        messagesList.setAdapter(messagesAdapter);

        FontManager.applyRegularViews(messageInput);
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = messageInput.getText().toString().trim();
                if (text.isEmpty()) {
                    showSnack(messagesList, getString(R.string.enter_message));
                    return;
                }
                analytics3.sendMessageClick();
                setSending(true);
                jobManager.enqueue(new GetDriverTask(tripId, text, "send_chat_message_job_id", jobTag));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);
        loadMessages();
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();
        eventBus.unregister(this);
    }

    @Override
    protected void processPendingMessages() {
        if (isActive()) {
            for (PushMessage message : cacheStorage.getPushMessages()) {
                if ("CLI_CHAT".equals(message.getMessageType()) && String.valueOf(tripId).equals(message.getOrderId())) {
                    loadMessages();
                    break;
                }
            }
        }
        super.processPendingMessages();
    }

    private void loadMessages() {
        jobManager.enqueue(new GetHistoryTask(tripId, "chat_messages_job_id", jobTag));
    }

    private void setSending(boolean sending) {
        sendButton.setVisibility(sending ? View.INVISIBLE : View.VISIBLE);
        sendingView.setVisibility(sending ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetChatMessageEvent(RecordListRequest event) {
        if (!matchesJobTag(event, "chat_messages_job_id")) {
            return;
        }
        eventBus.removeStickyEvent(event);
        if (event.records != null) {
            messagesAdapter.setMessages(event.records);
            messagesList.scrollToPosition(Math.max(messagesAdapter.getItemCount() - 1, 0));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChatMessagesErrorEvent(RecordListRequestFailed event) {
        if (!matchesJobTag(event, "chat_messages_job_id")) {
            return;
        }
        showSnack(messagesList, getString(R.string.ConnectionErrorMsg));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendChatMessageEvent(ItemNotice event) {
        if (!matchesJobTag(event, "send_chat_message_job_id")) {
            return;
        }
        eventBus.removeStickyEvent(event);
        setSending(false);
        if (event.item != null && event.item.isSuccess()) {
            messageInput.getText().clear();
            loadMessages();
        } else {
            showSnack(messagesList, event.item != null ? event.item.getMessage() : getString(R.string.ProgramErrorMsg));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendChatMessageErrorEvent(ItemNoticeFailed event) {
        if (!matchesJobTag(event, "send_chat_message_job_id")) {
            return;
        }
        setSending(false);
        showSnack(messagesList, getString(R.string.ConnectionErrorMsg));
    }
}
