/*
 * Shows one payment method's balance, bonus (premial) panel, history entry point and bound bank
 * cards, and runs card actions through background jobs. The method comes in as a parcelable
 * argument and is restored from saved state on recreation. setViewListeners prepares the views,
 * then displayContent fills the panels from the method. Card actions enqueue jobs tagged with
 * jobTag, and their results return as EventBus events handled on the main thread. Those handlers
 * unlock the card adapter, show snackbars and request the card list again. Navigation and
 * analytics go to the host's Callbacks and the presenter, and the card waiting to be deleted is
 * kept across recreation in unbindCardId.
 */
package com.priravik.priravik.ui.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priravik.priravik.events.PaymentResultUpdateFailed;
import com.priravik.priravik.events.PaymentResultUpdate;
import com.priravik.priravik.events.ModelListRequestFailed;
import com.priravik.priravik.events.ModelListRequest;
import com.priravik.priravik.events.ItemUpdateFailed;
import com.priravik.priravik.events.ItemUpdate;
import com.priravik.priravik.feature.analytics.PaymentsAnalytics;
import com.priravik.priravik.jobs.GetCategoryListTask;
import com.priravik.priravik.jobs.GetItemByPairTask;
import com.priravik.priravik.jobs.GetServiceTask;
import com.priravik.priravik.model.BankCard;
import com.priravik.priravik.model.PaymentMethod;
import com.priravik.priravik.ui.adapters.BankCardAdapter;
import com.priravik.priravik.ui.utils.DividerItemDecoration;
import com.priravik.priravik.util.AppState;
import com.priravik.priravik.util.PriravikUtils;
import com.priravik.priravik.typeface.FontManager;
import com.xantaxi.android.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.priravik.tools.ViewUtils;

public class PaymentDetailsFragment extends BaseLocationFragment {

    /**
     * Host activity, cast in onAttach and set to null in onDetach, so it can only be used while
     * the fragment is attached.
     */
    private Callbacks callbacks;

    /**
     * Source of everything shown on screen; onGetBankCardsEvent also refills its bankCards in
     * place, so the saved state carries the refreshed list.
     */
    private PaymentMethod paymentMethod;

    /**
     * Analytics tracker; it is public so PaymentDetailsFragmentInjector can assign it.
     */
    public PaymentsAnalytics presenter;

    private ViewGroup realPanel, premialPanel, historyPanel, cardsPanel;
    private TextView realSubtitle, premialSubtitle, premialDescription;
    private TextView replenishmentButton;
    private RecyclerView cardsList;

    /**
     * A new adapter is created each time displayContent shows the cards panel; the event handlers
     * lock and unlock it around card requests.
     */
    private BankCardAdapter cardsAdapter;
    private Context context;

    /**
     * Navigation the host must provide; onAttach throws if the context does not implement it.
     */
    public interface Callbacks {
        void openHistory(int accountId);
        void openReplenishment();
        void openPremialInfo();
        void openPaymentInfo();
        void openAddCard();
    }

    /**
     * Stores the method under payment_method, the same key that onCreateView and
     * onSaveInstanceState read and write.
     */
    public static PaymentDetailsFragment a(PaymentMethod paymentMethod) {
        Bundle args = new Bundle();
        args.putParcelable("payment_method", paymentMethod);

        PaymentDetailsFragment fragment = new PaymentDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs this fragment's own injection after the base class's, and skips it when no appComponent
     * is available.
     */
    @Override
    public void injectDependencies() {
        super.injectDependencies();

        if (appComponent != null) {
            appComponent.inject(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Failing here at attach time means later calls through callbacks need no type check.
        if (!(context instanceof Callbacks)) {
            throw new RuntimeException("Context must implement PaymentDetailsFragment.Callbacks");
        }
        this.context = context;
        callbacks = (Callbacks) context;

    }

    @Override
    public void onDetach() {
        super.onDetach();

        callbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_payment_details, container, false);

        // On first creation the method comes from the arguments; after recreation the saved copy
        // is used, along with the card that was waiting for unbind confirmation.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            paymentMethod = args.getParcelable("payment_method");
        } else {
            paymentMethod = savedInstanceState.getParcelable("payment_method");

            unbindCardId = savedInstanceState.getLong("unbind_card");
        }

        // The info menu appears only when a config exists, its premialLevel is above zero and
        // bonusPrompt is non-empty; with premialLevel 0, for example, it stays hidden whatever the
        // prompt says.
        setHasOptionsMenu((AppState.hasConfig() && (AppState.getCurrentConfig().premialLevel > 0)) && !TextUtils.isEmpty(paymentMethod.bonusPrompt));

        realPanel = view.findViewById(R.id.real_panel);
        premialPanel = view.findViewById(R.id.premial_panel);
        historyPanel = view.findViewById(R.id.history_panel);
        cardsPanel = view.findViewById(R.id.cards_panel);

        replenishmentButton = realPanel.findViewById(R.id.replenishment);
        // OR-ing in the underline flag keeps the paint flags that are already set.
        replenishmentButton.setPaintFlags(replenishmentButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The assignments inside the argument list store realSubtitle, premialSubtitle and
        // premialDescription and pass them for font styling in the same call.
        FontManager.applyFontRecursive((TextView) realPanel.findViewById(R.id.real_title),
                realSubtitle = realPanel.findViewById(R.id.real_subtitle),
                (TextView) premialPanel.findViewById(R.id.premial_title),
                premialSubtitle = premialPanel.findViewById(R.id.premial_subtitle),
                premialDescription = premialPanel.findViewById(R.id.premial_description),
                (TextView) historyPanel.findViewById(R.id.history_title),
                (TextView) cardsPanel.findViewById(R.id.cards_title),
                replenishmentButton);

        cardsList = cardsPanel.findViewById(R.id.cards_list);

        // Order matters: setViewListeners gives cardsList its layout manager before displayContent
        // can attach an adapter to it.
        setViewListeners();
        displayContent();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.payment_info_desription, menu);
    }

    /**
     * The payment-info item is tracked and handed to the host, and the superclass result is
     * returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_payment_info) {
            presenter.trackPaymentInfoClick();
            callbacks.openPaymentInfo();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * unbindCardId is saved so that a positive answer after recreation still knows which card to
     * unbind.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("payment_method", paymentMethod);

        outState.putLong("unbind_card", unbindCardId);
    }

    @Override
    protected void setViewListeners() {
        super.setViewListeners();

        premialPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.trackPremialClick();
                callbacks.openPremialInfo();
            }
        });
        historyPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.trackHistoryClick();
                callbacks.openHistory(paymentMethod.paymentMethodId);
            }
        });
        replenishmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.openReplenishment();
            }
        });

        // Nested scrolling is off and the size is not fixed, so the list's size can change as
        // cards are added or removed.
        cardsList.setLayoutManager(new LinearLayoutManager(context));
        cardsList.setNestedScrollingEnabled(false);
        cardsList.setHasFixedSize(false);
        cardsList.addItemDecoration(new DividerItemDecoration(context));
    }

    @Override
    protected void displayContent() {
        super.displayContent();

        realSubtitle.setText(paymentMethod.balanceString);

        // The bonus panel needs an active method and a config with premialLevel above zero; inside
        // it, the description shows only when both bonusSum and bonusesExpiredIn are non-empty.
        if (paymentMethod.active && AppState.hasConfig() && (AppState.getCurrentConfig().premialLevel > 0)) {
            ViewUtils.setVisibility(premialPanel, View.VISIBLE);

            if (!TextUtils.isEmpty(paymentMethod.bonusSum)) {
                premialSubtitle.setText(PriravikUtils.premiumText(context, paymentMethod.bonusSum, 24), TextView.BufferType.SPANNABLE);

                if (!TextUtils.isEmpty(paymentMethod.bonusesExpiredIn)) {
                    premialDescription.setText(PriravikUtils.premiumText(context, paymentMethod.bonusesExpiredIn, 16), TextView.BufferType.SPANNABLE);
                    ViewUtils.setVisibility(premialDescription, View.VISIBLE);
                } else {
                    premialDescription.setText("");
                    ViewUtils.setVisibility(premialDescription, View.GONE);
                }
            } else {
                premialSubtitle.setText("");
            }
        } else {
            ViewUtils.setVisibility(premialPanel, View.GONE);
        }

        // Replenishment is offered only for an active method whose replenishmentScreenSupported
        // flag is set.
        ViewUtils.setVisibility(replenishmentButton, (paymentMethod.replenishmentScreenSupported && paymentMethod.active) ? View.VISIBLE : View.GONE);

        // Cards show only for an owned, active method, and then only if binding is enabled or at
        // least one card is already bound; with binding disabled and a null or empty list the
        // panel is hidden.
        if (paymentMethod.owned && paymentMethod.active) {
            boolean hasCards = AppState.isCardBindingEnabled()
                    || (paymentMethod.bankCards != null && !paymentMethod.bankCards.isEmpty());

            ViewUtils.setVisibility(cardsPanel, hasCards ? View.VISIBLE : View.GONE);

            if (hasCards) {
                // The adapter is assigned to the field inside the expression, so the listener
                // methods below, which run later, can reach it through cardsAdapter.
                cardsList.setAdapter((cardsAdapter = new BankCardAdapter(paymentMethod.bankCards,
                        AppState.isCardBindingEnabled(), new BankCardAdapter.CardActionListener() {
                    @Override
                    public void onCardChecked(long id, boolean checked) {
                        // The list stays locked until a result arrives so default-card requests
                        // cannot overlap; the success path unlocks it through the card-list
                        // reload, the failure paths unlock it directly.
                        cardsAdapter.setDisabled(true);

                        // The conditional is typed Long, so unchecking a card sends null instead
                        // of its id.
                        jobManager.enqueue(new GetServiceTask(paymentMethod.paymentMethodId,
                                checked ? id : null,
                                "set_default_bank_cards",
                                jobTag)
                        );
                    }

                    @Override
                    public void onCardDeleted(BankCard card) {
                        // Kept until the answer reaches onPositiveClicked, and reset to -1 after a
                        // successful unbind result.
                        unbindCardId = card.bindingId;
                        // -9 is the request code of the unbind confirmation dialog
                        showDialog(String.format(getString(R.string.delete_bind_card), card.name), true, getString(R.string.Yes), getString(R.string.No), null, -9);
                    }

                    @Override
                    public void onAddClicked() {
                        // The click is tracked with the current card list before navigation passes
                        // to the host.
                        presenter.trackAddCardClick(paymentMethod.bankCards);

                        callbacks.openAddCard();
                    }
                })));
            }
        } else {
            ViewUtils.setVisibility(cardsPanel, View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // greenrobot EventBus throws if a subscriber registers twice, hence the check; registering
        // also delivers any pending sticky events that match the sticky handlers below.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    protected void cancelBackgroundTasks() {
        super.cancelBackgroundTasks();

        eventBus.unregister(this);
    }

    /**
     * Reloads the bound cards; the result arrives in onGetBankCardsEvent or in
     * onGetBankCardsErrorEvent.
     */
    public void requestBankCards() {
        jobManager.enqueue(new GetCategoryListTask(this.paymentMethod.paymentMethodId, "get_bank_cards", jobTag));
    }

    /**
     * -1 means no card is waiting to be unbound; card ids come from BankCard.bindingId.
     */
    private long unbindCardId = -1;

    @Override
    public void onPositiveClicked(int requestCode) {
        super.onPositiveClicked(requestCode);

        // Acts only on the unbind confirmation dialog, and only when a card id is waiting.
        if (requestCode == -9 && unbindCardId >= 0) {
            jobManager.enqueue(new GetItemByPairTask(paymentMethod.paymentMethodId, unbindCardId, "alfa_delete_binding", jobTag));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGetBankCardsEvent(ModelListRequest event) {
        // Only results of the get_bank_cards request made with this fragment's jobTag are handled
        // here.
        if (!matchesJobTag(event, "get_bank_cards")) return;

        cardsAdapter.setDisabled(false);

        // Removing the sticky event stops it from being delivered again on the next registration.
        eventBus.removeStickyEvent(event);

        // The list inside paymentMethod is refilled in place so onSaveInstanceState saves the new
        // cards; a null list stays null and only the adapter is updated.
        if (paymentMethod.bankCards != null) {
            paymentMethod.bankCards.clear();
            paymentMethod.bankCards.addAll(event.models);
        }

        if (cardsAdapter != null) {
            cardsAdapter.setItems(event.models);
        }
    }
    /**
     * This event is not sticky, so a failure posted while the fragment is unregistered is never
     * delivered; here it only unlocks the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBankCardsErrorEvent(ModelListRequestFailed event) {
        if (!matchesJobTag(event, "get_bank_cards")) return;

        cardsAdapter.setDisabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSetDefaultBankCardEvent(ItemUpdate event) {
        if (!matchesJobTag(event, "set_default_bank_cards")) return;

        eventBus.removeStickyEvent(event);

        // On success the server message is shown and the list is reloaded, which unlocks it in
        // turn; a null or unsuccessful item unlocks the list at once.
        if (event.item != null && event.item.isSuccess()) {
            showSnackbar(cardsPanel, event.item.getMessage(), -1);
            requestBankCards();
        } else {
            cardsAdapter.setDisabled(false);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetDefaultBankCardErrorEvent(ItemUpdateFailed event) {
        if (!matchesJobTag(event, "set_default_bank_cards")) return;

        cardsAdapter.setDisabled(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAlfaBindingEvent(PaymentResultUpdate event) {
        // Without a model there is no message or result to act on, so the handler ends early.
        if (!matchesJobTag(event, "alfa_delete_binding") || event.model == null) return;

        eventBus.removeStickyEvent(event);

        if (!TextUtils.isEmpty(event.model.getMessage())) {
            showSnackbar(cardsPanel, event.model.getMessage(), -1);
        }

        // The unbind is tracked only while a card id is waiting; resetting it to -1 below stops a
        // repeated event from tracking again and makes onPositiveClicked do nothing until the next
        // delete.
        if (unbindCardId != -1) {
            presenter.trackCardUnbound();
        }

        unbindCardId = -1;

        requestBankCards();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlfaBindingErrorEvent(PaymentResultUpdateFailed event) {
        if (!matchesJobTag(event, "alfa_delete_binding")) return;

        showSnackbar(cardsPanel, getString(R.string.ConnectionErrorMsg), 0);
    }
}
