/*
 * Collects a like or dislike, a set of reason keys and a comment, then sends them with
 * SaveOrderTask for the ride id from the intent. The reason list comes from the current config and
 * is shown by ReviewAdapter. The adapter reports changes back through onSelectionChanged and
 * onCommentChanged. All three values survive recreation in the saved state; a fresh start takes
 * only the like from the intent. The save result arrives as a sticky EventBus event under
 * REVIEW_TAG.
 */
package com.priravik.priravik.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.events.ItemFlagRequest;
import com.priravik.priravik.events.ItemFlagRequestFailed;
import com.priravik.priravik.jobs.SaveOrderTask;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.model.KeyValue;
import com.priravik.priravik.ui.adapters.ReviewAdapter;
import com.priravik.priravik.util.AppState;
import com.xantaxi.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Rates a finished trip ("ride_id"): liked or not ("ride_like" picks the first choice), the
 * reasons the config offers for that choice, and a comment. Saved through the order review job;
 * the screen closes once the saved message is acknowledged.
 */
public class ReviewRideActivity extends BaseActivity implements ReviewAdapter.ReviewListener {

    /**
     * Names the save job so that its result events can be recognised in the two handlers.
     */
    private static final String REVIEW_TAG = "save_order_review_job_id";

    private long rideId;
    private boolean like;
    /**
     * Handed to the adapter when it is built. onSelectionChanged later replaces it with the set
     * the adapter reports, and that set is what gets saved.
     */
    private HashSet<String> selected = new HashSet<>();
    private String comment;
    private ReviewAdapter adapter;
    private View likeButton;
    private View dislikeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_ride);
        // A missing extra gives 0.
        rideId = getIntent().getLongExtra("ride_id", 0L);
        if (savedInstanceState == null) {
            like = getIntent().getBooleanExtra("ride_like", true);
        } else {
            // Restored state wins over the intent, so after a rotation the user's own switch stays
            // instead of the initial extra.
            like = savedInstanceState.getBoolean("ride_like");
            selected = new HashSet<>(savedInstanceState.getStringArrayList("review_keys"));
            comment = savedInstanceState.getString("review_comment");
        }
        initViews();
        setViewListeners();
        display();
    }

    @Override
    protected void initViews() {
        super.initViews();
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        setNavigationVisible(true);
        setTitle(R.string.rate_ride);
        loadingView = findViewById(R.id.loading_panel);
        likeButton = findViewById(R.id.button_like);
        dislikeButton = findViewById(R.id.button_dislike);
        RecyclerView list = findViewById(R.id.review_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the restored selection and comment, so both reappear after
        // recreation.
        adapter = new ReviewAdapter(this, reviews(), selected, comment);
        list.setAdapter(adapter);
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLike(true);
            }
        });
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLike(false);
            }
        });
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                showLoading(null);
                // The current choice is sent as it stands; reasons and comment may both be empty.
                jobManager.enqueue(new SaveOrderTask(rideId, like, selected, comment, REVIEW_TAG, jobTag));
            }
        });
    }

    @Override
    protected void display() {
        super.display();
        likeButton.setSelected(like);
        // The unchosen button is dimmed to 40% opacity; the chosen one is fully opaque.
        likeButton.setAlpha(like ? 1f : 0.4f);
        dislikeButton.setSelected(!like);
        dislikeButton.setAlpha(like ? 0.4f : 1f);
    }

    /**
     * The reasons offered for a liked and for a disliked trip differ, so a switch clears the choice.
     */
    private void setLike(boolean value) {
        // Tapping the already chosen button keeps the current selection.
        if (like == value) return;
        like = value;
        selected.clear();
        // Only the reasons are reset; the typed comment is passed back unchanged.
        adapter.update(reviews(), selected, comment);
        display();
    }

    private List<KeyValue> reviews() {
        ConfigResponse config = AppState.getCurrentConfig();
        // Without a config, or when the config has no reasons for the current choice, the adapter
        // is given null.
        KeyValue[] reviews = config == null ? null : (like ? config.reviewPositive : config.reviewNegative);
        return reviews == null ? null : Arrays.asList(reviews);
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();
        eventBus.unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ride_like", like);
        // Copied into an ArrayList, because the Bundle stores string lists and not sets.
        outState.putStringArrayList("review_keys", new ArrayList<>(selected));
        outState.putString("review_comment", comment);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onSelectionChanged(HashSet<String> selected) {
        this.selected = selected;
    }

    @Override
    public void onCommentChanged(String comment) {
        this.comment = comment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveOrderReviewEvent(ItemFlagRequest event) {
        if (!matchesJobTag(event, REVIEW_TAG)) return;
        eventBus.removeStickyEvent(event);
        hideLoading();
        // On success, an empty server message falls back to the local thanks text, and true is
        // passed so that closing the message closes the screen.
        if (event.item != null && event.item.success) {
            showMessage(TextUtils.isEmpty(event.item.getMessage()) ? getString(R.string.review_thanks) : event.item.getMessage(), true);
        } else {
            // A failure keeps the screen open; a missing reply shows the connection message.
            showMessage(event.item != null ? event.item.getMessage() : getString(R.string.ConnectionErrorMsg), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSaveOrderReviewErrorEvent(ItemFlagRequestFailed event) {
        if (!matchesJobTag(event, REVIEW_TAG)) return;
        eventBus.removeStickyEvent(event);
        hideLoading();
        showMessageRes(R.string.ConnectionErrorMsg, false);
    }
}
