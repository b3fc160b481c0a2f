/*
 * Lets the user refine one route point's address before handing it back to the caller. onCreate
 * reads a point index and an Address from the intent or saved state, then derives a PointKind from
 * the index and from whether addressId is null; initViews, display, setViewListeners,
 * updateSubmitButton and the submit path all branch on that kind. Street kinds are checked by a
 * queued CheckFlagTask before the result is returned, while POI kinds are returned at once. Source
 * kinds can also fetch meeting-point suggestions through a SearchTask and show them in a popup
 * under the entrance field. Both jobs report back as EventBus events filtered by job id, received
 * while registered between onStart and cancelBackgroundTasks.
 */
package com.priravik.priravik.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.ListPopupWindow;

import com.crashlytics.android.Crashlytics;
import com.priravik.priravik.events.StringListRequest;
import com.priravik.priravik.events.FlagRequestFailed;
import com.priravik.priravik.events.StringListRequestFailed;
import com.priravik.priravik.events.FlagRequest;
import com.priravik.priravik.jobs.CheckFlagTask;
import com.priravik.priravik.jobs.SearchTask;
import com.priravik.priravik.model.Address;
import com.priravik.priravik.model.ConfigResponse;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.typeface.FontManager;
import com.priravik.priravik.ui.adapters.EntranceAdapter;
import com.priravik.priravik.feature.analytics.AddressEditAnalytics;
import com.xantaxi.android.R;
import ru.priravik.tools.AppLogger;
import ru.priravik.tools.Scheduler;
import ru.priravik.tools.SimpleTextWatcher;
import ru.priravik.tools.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressEditActivity extends BaseActivity {

	private ActionBar actionBar;

	private View  addressPane;
	private View  entrancePane;
	private TextView entranceLabel;
	private EditText houseNumberInput;
	private EditText entranceInput;
	private Button selectButton;
	private View progressView;

	/**
	 * Route position as passed in: 0 selects a source kind, 1 a destination kind, and any other
	 * value, including the -1 default, a path kind. It is returned unchanged.
	 */
	private int pointIndex;
	/**
	 * Edited in place by saveFieldsToAddress and HouseNumberTextWatcher, then returned as the
	 * result and written to saved state.
	 */
	private Address address;
	/**
	 * Set once in onCreate; every later switch keys its behaviour on it.
	 */
	private AddressEditActivity.PointKind addressKind;
	/**
	 * True from enqueueing a CheckFlagTask until its result or failure event arrives or background
	 * tasks are cancelled; dismissPush ignores submissions meanwhile.
	 */
	private boolean validating;

	/**
	 * Cached suggestions; an empty list makes loadMeetPoints request new ones. onSaveInstanceState
	 * casts it to ArrayList, which holds because it is only ever assigned ArrayList instances.
	 */
	private List<String> meetPoints = new ArrayList<>();
	/**
	 * Non-null means a popup counts as open, so showEntrancePopup will not open a second one.
	 */
	private WeakReference<ListPopupWindow> popupRef;

	/**
	 * Filled by appComponent.inject; onCreate calls it right after super.onCreate, so it must be
	 * set by then.
	 */
	public AddressEditAnalytics suggestPresenter;

	@Override
	public void injectDependencies() {
		super.injectDependencies();
		if (appComponent != null) appComponent.inject(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_edit);

		suggestPresenter.trackOpen();

		// A fresh launch reads the intent, while recreation restores the point, the address and
		// the cached suggestions so they need not be fetched again.
		if (savedInstanceState == null) {
			Intent args = getIntent();
			this.pointIndex  = args.getIntExtra("point", -1);
			this.address     = args.getParcelableExtra("address");
		} else {
			this.pointIndex  = savedInstanceState.getInt("point", -1);
			this.address     = savedInstanceState.getParcelable("address");
			ArrayList<String> p = savedInstanceState.getStringArrayList("meet_points");
			this.meetPoints = (p == null ? new ArrayList<String>() : p);
		}

		// addressKind is still set before finishing because finish does not stop onCreate, and
		// initViews below switches on it; a null enum there would throw.
		if (this.address == null) {
			this.addressKind = PointKind.PATH_STREET;
			finish();
		} else {
			// Example: pointIndex 1 with a non-null addressId gives DEST_POI; pointIndex 5 with a
			// null addressId gives PATH_STREET.
			switch(pointIndex) {
				case 0: this.addressKind = (address.addressId == null ? PointKind.SOURCE_STREET : PointKind.SOURCE_POI); break;
				case 1: this.addressKind = (address.addressId == null ? PointKind.DEST_STREET : PointKind.DEST_POI); break;
				default: this.addressKind = (address.addressId == null ? PointKind.PATH_STREET : PointKind.PATH_POI); break;
			}
		}

		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Hides the keyboard before leaving so it does not stay open over the previous
				// screen.
				hideKeyboardAndClearFocus();
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// FlagRequest is sticky, so a validation result posted while unregistered is delivered
		// again on registering here.
		eventBus.register(this);
	}

	@Override
	public void onDataChanged(ConfigResponse data) {
		// display fills the fields before setViewListeners attaches the watchers.
		hideDefaultDialog();
		super.onDataChanged(data);
		display();
		setViewListeners();
	}

	@Override
	protected void initViews() {
		super.initViews();

		// Toolbar
		toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back_button);
		actionBar.setHomeActionContentDescription(R.string.back);
		if (Build.VERSION.SDK_INT >= 21) {
			actionBar.setElevation(0F);
		} else {
			findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
		}

		// Content
		addressPane       = findViewById(R.id.AddressPane);
		entrancePane      = findViewById(R.id.EntrancePane);
		houseNumberInput  = addressPane.findViewById(R.id.HouseNumber);
		entranceLabel     = entrancePane.findViewById(R.id.LabelEntrance);
		entranceInput     = entrancePane.findViewById(R.id.Entrance);
		selectButton      = findViewById(R.id.Select);
		progressView      = findViewById(R.id.ProgressValidating);

		// Only SOURCE_STREET shows both panes, so only it chains focus from the house number to
		// the entrance.
		switch (addressKind) {
			case SOURCE_STREET: {
				houseNumberInput.setNextFocusRightId(R.id.Entrance);
				houseNumberInput.setNextFocusDownId(R.id.Entrance);
				houseNumberInput.setNextFocusForwardId(R.id.Entrance);
				break;
			}
		}

		FontManager.applyRegularViews(
				houseNumberInput, entranceInput, selectButton,
				(TextView) addressPane.findViewById(R.id.LabelHouse), entranceLabel);
	}

	@Override
	protected void display() {
		super.display();

		switch (addressKind) {
			case SOURCE_STREET: {
				ViewUtils.setVisibility(addressPane, View.VISIBLE);
				ViewUtils.setVisibility(entrancePane, View.VISIBLE);
				// Falls back to "???" when the address has no name.
				actionBar.setTitle(TextUtils.isEmpty(address.name) ? "???" : address.name);
				houseNumberInput.setText(address.house);
				if (TextUtils.isEmpty(address.comment)) {
					entranceInput.setText("");
				} else {
					entranceInput.setText(address.comment);
				}
				// Focuses the first empty field; with a house number present and no entrance yet,
				// suggestions are loaded right away.
				if (houseNumberInput.length() == 0) {
					houseNumberInput.requestFocus();
				} else {
					entranceInput.requestFocus();
					if (entranceInput.length() <= 0) {
						loadMeetPoints();
					}
				}
				break;
			}
			case SOURCE_POI: {
				ViewUtils.setVisibility(addressPane, View.GONE);
				ViewUtils.setVisibility(entrancePane, View.VISIBLE);
				actionBar.setTitle(TextUtils.isEmpty(address.addressName) ? "???" : address.addressName);
				entranceInput.requestFocus();
				// SOURCE_POI always asks for suggestions, from the cache or a new SearchTask.
				loadMeetPoints();
				if (!TextUtils.isEmpty(address.comment)) {
					entranceInput.setText(address.comment);
					entranceInput.setSelection(entranceInput.length());
				}
				break;
			}
			case DEST_STREET:
			case PATH_STREET: {
				ViewUtils.setVisibility(addressPane, View.VISIBLE);
				ViewUtils.setVisibility(entrancePane, View.GONE);
				actionBar.setTitle(TextUtils.isEmpty(address.name) ? "???" : address.name);
				houseNumberInput.setText(address.house);
				if (houseNumberInput.length() == 0) {
					houseNumberInput.requestFocus();
				}
				break;
			}
			// These kinds have nothing to edit: dismissPush saves nothing for them and returns the
			// result, so the screen closes as soon as it is displayed.
			case DEST_POI:
			case PATH_POI: {
				ViewUtils.setVisibility(addressPane, View.GONE);
				actionBar.setTitle(TextUtils.isEmpty(address.addressName) ? "???" : address.addressName);
				dismissPush();
				break;
			}
		}
		updateSubmitButton();

		// At end of text
		houseNumberInput.setSelection(houseNumberInput.getText().length());
		entranceInput.setSelection(entranceInput.getText().length());
	}

	@Override
	protected void setViewListeners() {
		super.setViewListeners();

		AddressEditActivity.EmptyTextEditorActionListener doneEditorAction1 = new AddressEditActivity.EmptyTextEditorActionListener();
		AddressEditActivity.EditorDoneListener              doneEditorAction2 = new AddressEditActivity.EditorDoneListener();
		AddressEditActivity.EnterKeyListener                onEnterPressed    = new AddressEditActivity.EnterKeyListener();
		// The select button takes the same submit path as the DONE and Enter handlers.
		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPush();
			}
		});

		switch (addressKind) {
			case SOURCE_STREET: {
				// An empty house number consumes the IME action, so the keyboard's default next
				// action is withheld until something is typed.
				houseNumberInput.setOnEditorActionListener(doneEditorAction1);
				houseNumberInput.addTextChangedListener(new AddressEditActivity.HouseNumberTextWatcher());
				entranceInput.setOnEditorActionListener(doneEditorAction2);
				entranceInput.addTextChangedListener(new AddressEditActivity.EntranceTextWatcher());
				entranceInput.setOnKeyListener(onEnterPressed);
				// Focus and long-click listeners are attached on a later pass
				Scheduler.post(new Runnable() {
					@Override
					public void run() {
						// From here on, each focus gain reloads or reshows suggestions and each
						// focus loss closes the popup.
						entranceInput.setOnFocusChangeListener(new AddressEditActivity.EntranceFocusListener());
						entranceInput.setOnLongClickListener(new AddressEditActivity.EntranceLongClickListener());
					}
				});
				break;
			}
			case SOURCE_POI: {
				// SOURCE_POI has no house field, so only the entrance field gets listeners.
				entranceInput.addTextChangedListener(new AddressEditActivity.SearchTextWatcher());
				entranceInput.setOnEditorActionListener(doneEditorAction2);
				entranceInput.setOnKeyListener(onEnterPressed);
				break;
			}
			case DEST_STREET:
			case PATH_STREET: {
				houseNumberInput.addTextChangedListener(new AddressEditActivity.SearchTextWatcher());
				houseNumberInput.setOnEditorActionListener(doneEditorAction1);
				break;
			}
		}
	}

	/**
	 * Enabled state per kind. Example for SOURCE_STREET with house "12" and entrance "  ": when
	 * preorder is allowed the trimmed entrance is empty, so the button is disabled; when it is not
	 * allowed, the button is enabled. DEST_POI and PATH_POI leave the button as it is.
	 */
	private void updateSubmitButton() {
		switch (addressKind) {
			case SOURCE_STREET: {
				ViewUtils.setEnabled(selectButton,
						houseNumberInput.length() > 0 &&
								(!AppState.isPreorderAllowed() || entranceInput.getText().toString().trim().length() > 0));
				break;
			}
			case SOURCE_POI: {
				ViewUtils.setEnabled(selectButton, !AppState.isPreorderAllowed() || entranceInput.getText().toString().trim().length() > 0);
				break;
			}
			case DEST_STREET: {
				ViewUtils.setEnabled(selectButton, houseNumberInput.length() > 0);
				break;
			}
			case PATH_STREET: {
				ViewUtils.setEnabled(selectButton, houseNumberInput.length() > 0);
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		// Closes the popup so it does not outlive the visible screen; showEntrancePopup also
		// refuses to open while paused.
		if (popupRef != null) {
			dismissPopup(popupRef);
			popupRef = null;
		}
		super.onPause();
	}

	@Override
	protected void cancelBackgroundTasks() {
		super.cancelBackgroundTasks();
		// After unregistering, non-sticky job results are not received here, so validating is
		// reset to let a later submission start over.
		validating = false;
		eventBus.unregister(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Copies the current field text into the address first, so the saved bundle holds what is
		// on screen.
		saveFieldsToAddress();

		outState.putInt("point", pointIndex);
		outState.putParcelable("address", address);
		outState.putStringArrayList("meet_points", (ArrayList<String>) meetPoints);
	}

	/**
	 * Uses the same "point" and "address" keys as the incoming intent, with RESULT_OK.
	 */
	private void returnResult(int pointIndex, Address address) {
		Intent result = new Intent();

		result.putExtra("point", pointIndex);
		result.putExtra("address", address);

		setResult(RESULT_OK, result);

		finish();
	}

	private void hidePushPopup() {
		// With no address id nothing is queued and validating stays false, so the button and inputs
		// that startValidation hid and disabled are restored.
		if ((address != null) && (address.id != null)) {
			// Set before enqueueing so repeated taps are dropped by dismissPush while the check
			// runs. The job carries the address id, the typed house number and the validation job
			// id for filtering results.
			validating = true;
			jobManager.enqueue(new CheckFlagTask(
					this.address.id,
					this.houseNumberInput.getText().toString(),
					"validate_point_job_id",
					jobTag)
			);
		} else {
			restoreSubmitControls();
		}
	}

	/**
	 * Reverses startValidation: the button comes back, the spinner hides and both inputs accept
	 * text again.
	 */
	private void restoreSubmitControls() {
		ViewUtils.setVisibility(selectButton, View.VISIBLE);
		ViewUtils.setVisibility(progressView, View.INVISIBLE);
		houseNumberInput.setEnabled(true);
		entranceInput.setEnabled(true);
	}

	/**
	 * События
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onValidatePointEvent(FlagRequest event) {
		// Ignores FlagRequest events that do not match this screen's job tag and validation job
		// id.
		if (!matchesJobTag(event, "validate_point_job_id")) {
			return;
		}
		// Removing the sticky event stops it from being delivered again on the next registration.
		eventBus.removeStickyEvent(event);
		validating = false;
		// A passing check returns the saved address; a failing one re-enables editing and shows an
		// invalid-address message under the house number field.
		if (event.ok) {
			returnResult(pointIndex, address);
		} else {
			restoreSubmitControls();

			String invalidText = getString(R.string.AddressIsInvalidMsg);
			showSnackWithDuration(houseNumberInput, invalidText, 0);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onValidatePointErrorEvent(FlagRequestFailed event) {
		// A failed request only restores the controls, with no message.
		if (!matchesJobTag(event, "validate_point_job_id")) {
			return;
		}
		validating = false;
		restoreSubmitControls();
	}

	private void dismissPush() {
		// Drops submissions while a validation is running.
		if (validating) return;

		saveFieldsToAddress();
		switch (addressKind) {
			case SOURCE_STREET:
			case DEST_STREET:
			case PATH_STREET:    startValidation(); break;
			case SOURCE_POI:
			case DEST_POI:
			case PATH_POI:       returnResult(pointIndex, address); break;
		}
	}

	/**
	 * SOURCE_STREET stores the house untrimmed and, by falling through, the entrance trimmed: an
	 * entrance of " 3 " is saved as "3". Destination and path POI kinds change nothing.
	 */
	private void saveFieldsToAddress() {
		if (address == null) return;

		switch (addressKind) {
			case SOURCE_STREET: {
				address.house = houseNumberInput.getText().toString();
			}
			// falls through: the source street also keeps the entrance
			case SOURCE_POI: {
				address.comment = entranceInput.getText().toString().trim();
				break;
			}
			case DEST_STREET:
			case PATH_STREET: {
				address.house = houseNumberInput.getText().toString();
				break;
			}
		}
	}

	private void startValidation() {
		// Swaps the button for a progress view and locks both inputs so the text cannot change
		// while it is being checked.
		ViewUtils.setVisibility(selectButton, View.INVISIBLE);
		ViewUtils.setVisibility(progressView, View.VISIBLE);

		houseNumberInput.setEnabled(false);
		entranceInput.setEnabled(false);

		hidePushPopup();
	}

	private void loadMeetPoints() {
		// Example: an empty cache enqueues a SearchTask with the address ids and the house text,
		// and the popup opens from onGetMeetPointsEvent; a filled cache opens it directly.
		if (address == null) return;

		if (meetPoints.size() <= 0) {
			jobManager.enqueue(new SearchTask(
					address.addressId,
					address.id,
					houseNumberInput.getText().toString(),
					"get_meet_points_job_id",
					jobTag)
			);
		} else {
			showEntrancePopup();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetMeetPointsEvent(StringListRequest event) {
		if (!matchesJobTag(event, "get_meet_points_job_id")) {
			return;
		}
		// A null or empty reply keeps the previous list; showEntrancePopup then shows nothing if
		// the list is still empty.
		if (event.strings != null && event.strings.size() > 0) {
			meetPoints.clear();
			meetPoints.addAll(event.strings);
		}
		showEntrancePopup();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetMeetPointsErrorEvent(StringListRequestFailed event) {
		if (!matchesJobTag(event, "get_meet_points_job_id")) {
			return;
		}
	}

	private void showEntrancePopup() {
		// Pause is checked again inside the posted runnable because the activity can pause before
		// it runs.
		if (isPaused()) return;

		Scheduler.post(new Runnable() {
			@Override
			public void run() {
				if (isPaused()) return;

				if (popupRef != null) {
					return;
				}

				try {
					if ((meetPoints == null) || (meetPoints.size() <= 0)) return;

					final ListPopupWindow popup = new ListPopupWindow(AddressEditActivity.this);
					popupRef = new WeakReference<>(popup);
					// The popup does not need the keyboard, so the keyboard stays as it is while
					// the popup is open.
					popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
					popup.setAnchorView(entranceInput);

					// The adapter gets a copy, so clearing meetPoints later does not change the
					// shown list. The content width is measured from the adapter items.
					final EntranceAdapter entrances = new EntranceAdapter(AddressEditActivity.this, new ArrayList<>(meetPoints));
					popup.setAdapter(entrances);
					popup.setContentWidth(EntranceAdapter.measureMaxWidth(AddressEditActivity.this, entrances));

					popup.setOnItemClickListener(new AddressEditActivity.MeetPointItemClickListener());
					popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// Clears the reference only if it still points to this popup, so a
							// newer popup's reference is kept.
							if (popupRef != null && popupRef.get() == popup) {
								popupRef = null;
							}
						}
					});

					popup.show();

					AppLogger.log(null, "show entrance popup");
				} catch (Throwable th) {
					AppLogger.log(this, "error: " + th);
					Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043d\u0430 \u044d\u043a\u0440\u0430\u043d\u0435 '\u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \u0430\u0434\u0440\u0435\u0441\u0430': showEntrancePopup");
				}
			}
		});
	}

	/**
	 * Static and reference-based so callers can pass the field; a popup already collected is
	 * skipped, and a failing dismiss is logged. Callers null popupRef afterwards.
	 */
	private static void dismissPopup(WeakReference<ListPopupWindow> popupRef) {
		ListPopupWindow popup = popupRef.get();
		if (popup == null) return;

		try {
			popup.dismiss();
		} catch (Throwable th) {
			AppLogger.log(null, "error: " + th);
			Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043d\u0430 \u044d\u043a\u0440\u0430\u043d\u0435 '\u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \u0430\u0434\u0440\u0435\u0441\u0430': hidePopup");
		}
	}

	/**
	 * Hides the keyboard for both fields' windows and drops focus; failures are logged and
	 * ignored.
	 */
	private void hideKeyboardAndClearFocus() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(houseNumberInput.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(entranceInput.getWindowToken(), 0);
			}
			houseNumberInput.clearFocus();
			entranceInput.clearFocus();
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.log("\u041e\u0448\u0438\u0431\u043a\u0430 \u043d\u0430 \u044d\u043a\u0440\u0430\u043d\u0435 '\u0420\u0435\u0434\u0430\u043a\u0442\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \u0430\u0434\u0440\u0435\u0441\u0430': clearEditTextFocus");
		}
	}

	/**
	 * Internal
	 */
	private enum PointKind {
		SOURCE_STREET,
		SOURCE_POI,
		DEST_STREET,
		DEST_POI,
		PATH_STREET,
		PATH_POI
	}

	/**
	 * Closes the popup, then writes the chosen suggestion into the entrance field with the cursor
	 * at the end. A missing adapter or out-of-range position clears the field instead. For
	 * SOURCE_STREET the new text then passes through EntranceTextWatcher.
	 */
	private class MeetPointItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (popupRef != null) {
				ListPopupWindow popup = popupRef.get();
				if (popup != null) {
					popup.dismiss();
				}
			}

			if (entranceInput != null) {
				Adapter adapter = parent.getAdapter();
				if (adapter != null) {
					if (position >= 0 && position < adapter.getCount()) {
						entranceInput.setText((String) adapter.getItem(position));
						entranceInput.setSelection(entranceInput.length());
					} else {
						entranceInput.setText("");
					}
				} else {
					entranceInput.setText("");
				}
			}
		}
	}

	/**
	 * Returns true only for an empty field, which consumes the action; non-empty text leaves the
	 * default action, such as moving to the entrance, to the system.
	 */
	private static class EmptyTextEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return (v.length() == 0);
		}
	}

	private class EditorDoneListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// DONE submits only when the button is enabled, but is consumed either way.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				if (selectButton.isEnabled()) {
					dismissPush();
				}
				return true;
			}
			return false;
		}
	}

	private class EnterKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only key-down submits; the matching key-up fails this test and returns false, so one
			// press submits once.
			if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 160 /*KeyEvent.KEYCODE_NUMPAD_ENTER*/) && event.getAction() == KeyEvent.ACTION_DOWN) {
				if (selectButton.isEnabled()) {
					dismissPush();
				}
				return true;
			}
			return false;
		}
	}

	private class EntranceFocusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				loadMeetPoints();
			} else {
				if (popupRef != null) {
					dismissPopup(popupRef);
					popupRef = null;
				}
			}
		}
	}

	private class EntranceLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			// A long press on an empty entrance opens suggestions and consumes the click; with
			// text present it returns false, so the normal long-press handling runs.
			if (entranceInput.length() <= 0) {
				loadMeetPoints();
				return true;
			} else {
				return false;
			}
		}
	}

	private class EntranceTextWatcher extends SimpleTextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Typing closes the suggestions popup and rechecks the button, and the entrance text
			// is sent to analytics.
			if (popupRef != null) {
				dismissPopup(popupRef);
				popupRef = null;
			}
			updateSubmitButton();

			suggestPresenter.trackEntrance(s.toString());
		}
	}

	private class HouseNumberTextWatcher extends SimpleTextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// A new house number invalidates the stored coordinates and the cached suggestions, so
			// the next loadMeetPoints asks for suggestions for the new house.
			AddressEditActivity.this.address.house = s.toString();
			address.latitude = null;
			address.longitude = null;
			meetPoints.clear();
			updateSubmitButton();

			suggestPresenter.trackQuery(s.toString());
		}
	}

	private class SearchTextWatcher extends SimpleTextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// Used for fields with no extra state to reset: reports the query and rechecks the
			// button.
			suggestPresenter.trackQuery(s.toString());
			updateSubmitButton();
		}
	}
}
