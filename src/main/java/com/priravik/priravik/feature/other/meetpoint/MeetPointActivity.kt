/*
 * Lets the user type or pick a meet-point message for a route point and hands it back to the
 * caller as a result with request code 17 and the extra "extra_meet_point". Control runs from
 * start(), which builds the intent and an optional scene transition. It then runs through
 * onCreate, which wires the editor, the OK button and the keyboard-driven reveal of the content,
 * and fills suggestion chips from the presenter's cache or asks the presenter to refresh them.
 * Confirming by OK, the Done key or a chip sets RESULT_OK. Tapping outside, pressing back or
 * stopping sets RESULT_CANCELED. The static sharedMessage carries the chosen text to
 * SharedElementStartCallback, which runs in the calling activity while the shared element returns.
 */
package com.priravik.priravik.feature.other.meetpoint

import android.app.Activity
import android.app.ActivityOptions
import android.app.SharedElementCallback
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.transition.Transition
import android.transition.TransitionInflater
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.priravik.priravik.di.components.MeetPointComponent
import com.priravik.priravik.di.modules.MeetPointActivityModule
import com.priravik.priravik.feature.analytics.MeetPointAnalytics
import com.priravik.priravik.feature.injection.BaseViewActivity
import com.priravik.priravik.model.Address
import com.xantaxi.android.R
import javax.inject.Inject

class MeetPointActivity : BaseViewActivity(), MeetPointView {

    /**
     * Registered by start() as the exit shared-element callback of the calling activity, so it
     * runs there, not in this activity.
     */
    class SharedElementStartCallback : SharedElementCallback() {

        override fun onSharedElementStart(
            sharedElementNames: MutableList<String>?,
            sharedElements: MutableList<View>?,
            sharedElementSnapshots: MutableList<View>?
        ) {
            // Acts only when exactly one shared element is involved and it is a Chip; in every
            // other case it changes nothing, and a null sharedMessage also leaves the chip text
            // alone.
            if (sharedElements?.size == 1) {
                val view = sharedElements[0]
                if (view is Chip && sharedMessage != null) {
                    view.text = sharedMessage
                }
            }
        }
    }

    companion object {

        /**
         * Static, so it outlives this activity and can be read by the callback in the caller;
         * ChipClickListener and the OK button write it before exit(true) starts the return
         * transition.
         */
        private var sharedMessage: String? = null

        /**
         * Only fragment, or else activity, starts the result flow, so the result goes to whichever
         * launched it; with both null nothing is started.
         */
        @JvmStatic
        fun start(activity: Activity?, fragment: Fragment?, routePoint: Address?, transitionView: View?) {
            val intent = Intent(activity, MeetPointActivity::class.java)
            intent.putExtra("extra_route_point", routePoint)

            var options: ActivityOptions? = null
            // The strict comparison means API 21 itself gets no scene transition and no exit
            // callback; only 22 and above do.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && transitionView != null) {
                // This name must equal the one onCreate gives dummyView, or the framework cannot
                // pair the two views.
                ViewCompat.setTransitionName(transitionView, "meet_point_view_transition")
                options = ActivityOptions.makeSceneTransitionAnimation(
                    activity,
                    Pair.create(transitionView, "meet_point_view_transition")
                )
            }
            if (activity != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                activity.setExitSharedElementCallback(SharedElementStartCallback())
            }

            if (fragment != null) {
                fragment.startActivityForResult(intent, 17, options?.toBundle())
            } else {
                activity?.startActivityForResult(intent, 17, options?.toBundle())
            }
        }
    }

    /**
     * The view passed to onClick and chip are the same view, because updateSuggestedMeetPoints
     * builds the listener with the chip it is attached to.
     */
    class ChipClickListener(private val chip: View, private val activity: MeetPointActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.meetPointAnalytics.trackSuggestionSelected()
            // Must run before exit(true) so the return transition targets this chip instead of
            // dummyView.
            activity.setupReturnTransition(v)
            activity.findViewById<FloatingActionButton>(R.id.okButton)?.hide()
            // The cast holds because the listener is only set on views already checked to be Chip.
            sharedMessage = (chip as Chip).text.toString()

            val result = Intent()
            result.putExtra("extra_meet_point", (chip as Chip).text.toString())
            activity.setResult(Activity.RESULT_OK, result)
            activity.exit(true)
        }
    }

    /**
     * The lateinit fields are filled only when appComponent is non-null; otherwise reading
     * meetPointAnalytics or meetPointPresenter later throws UninitializedPropertyAccessException.
     */
    override fun injectDependencies() {
        super.injectDependencies()
        appComponent?.let {
            meetPointComponent = it.createMeetPointComponent(MeetPointActivityModule(this))
            meetPointComponent?.inject(this)
        }
    }

    private var meetPointComponent: MeetPointComponent? = null
    @Inject
    lateinit var meetPointPresenter: MeetPointPresenter
    @Inject
    lateinit var meetPointAnalytics: MeetPointAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are set before super.onCreate and setContentView so the first layout
        // already uses them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meet_point)

        meetPointAnalytics.trackOpen()

        setHeaderVisible(false)
        setNavigationVisible(false)

        // The entering shared element lands on dummyView until setupReturnTransition moves the
        // name to the chosen view.
        ViewCompat.setTransitionName(findViewById<View>(R.id.dummyView), "meet_point_view_transition")

        findViewById<FrameLayout>(R.id.rootLayout)?.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            exit(false)
        }

        // Content stays hidden until the global layout listener below reveals it.
        findViewById<LinearLayout>(R.id.contentLayout)?.visibility = View.INVISIBLE

        val rootView = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
        // Reveals the content once the keyboard state is known and then removes itself, so at most
        // one handled pass does any work.
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private val r = Rect()
            private var keyboardVisible = false

            override fun onGlobalLayout() {
                val activityRoot = rootView

                // The keyboard counts as shown once it covers more than 15% of the root height
                activityRoot.getWindowVisibleDisplayFrame(r)
                // Example: root height 2000 and visible frame height 1100 give a difference of
                // 900, above 2000 × 0.15 = 300, so the keyboard counts as shown.
                val heightDiff = activityRoot.rootView.height - r.height()
                if (heightDiff > activityRoot.rootView.height * 0.15f) {
                    if (keyboardVisible == true) {
                        return
                    }
                    keyboardVisible = true

                    findViewById<LinearLayout>(R.id.contentLayout)?.alpha = 0f
                    // Starting the offset at the layout's own height makes it slide up from just
                    // below its resting place while fading in over 300 ms.
                    findViewById<LinearLayout>(R.id.contentLayout)?.translationY =
                        findViewById<LinearLayout>(R.id.contentLayout)?.height?.toFloat() ?: 0f
                    findViewById<LinearLayout>(R.id.contentLayout)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.contentLayout)
                        ?.animate()
                        ?.translationY(0f)
                        ?.alpha(1.0f)
                        ?.setInterpolator(androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                        ?.setDuration(300)
                        ?.withEndAction {
                            // The OK button is only shown after the slide ends, and only if the
                            // message already has text.
                            val message = findViewById<EditText>(R.id.message)?.text
                            if (message != null && message.toString().isNotEmpty()) {
                                findViewById<FloatingActionButton>(R.id.okButton)?.show()
                            } else {
                                findViewById<FloatingActionButton>(R.id.okButton)?.hide()
                            }
                        }
                        ?.start()
                } else {
                    // A layout pass without the keyboard before it was ever seen as shown is
                    // ignored, so the listener waits for a real change, unless a hardware keyboard
                    // is in use and the soft keyboard will not come up.
                    if (keyboardVisible == false &&
                        resources.configuration.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO
                    ) {
                        return
                    }
                    // This branch shows the content at once with no animation, unlike the keyboard
                    // branch.
                    keyboardVisible = false
                    findViewById<LinearLayout>(R.id.contentLayout)?.visibility = View.VISIBLE
                    val str = findViewById<EditText>(R.id.message)?.text?.toString()
                    if (str != null && str.isNotEmpty()) {
                        findViewById<FloatingActionButton>(R.id.okButton)?.show()
                    } else {
                        findViewById<FloatingActionButton>(R.id.okButton)?.hide()
                    }
                }

                // Reached only by passes that did not return early, so ignored passes keep the
                // listener attached.
                val obs = activityRoot.viewTreeObserver
                obs?.removeOnGlobalLayoutListener(this)
            }
        })

        // routePoint may be null; the editor then starts empty and null is passed to both
        // presenter calls.
        val routePoint = intent?.getParcelableExtra<Address>("extra_route_point")

        findViewById<EditText>(R.id.message)?.setText(routePoint?.comment ?: "")
        // Puts the cursor after the prefilled comment.
        findViewById<EditText>(R.id.message)?.setSelection(findViewById<EditText>(R.id.message)?.text?.length ?: 0)

        findViewById<EditText>(R.id.message)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit is tracked, including the one that empties the field; an empty
                // message hides OK so an empty result cannot be confirmed by the button.
                meetPointAnalytics.trackMessageChanged(s?.toString() ?: "")

                if (s != null && s.toString().isNotEmpty()) {
                    findViewById<FloatingActionButton>(R.id.okButton)?.show()
                } else {
                    findViewById<FloatingActionButton>(R.id.okButton)?.hide()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Done with non-empty text reuses the OK button's click path; any other action, or empty
        // text, returns false and leaves the editor's default handling.
        findViewById<EditText>(R.id.message)?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (findViewById<EditText>(R.id.message)?.text?.isNotEmpty() == true) {
                    findViewById<FloatingActionButton>(R.id.okButton)?.performClick()
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById<FloatingActionButton>(R.id.okButton)?.compatElevation = 0f
        }

        // On API 22 and above the typed text is swapped into messageChip before leaving: the
        // editor fades out while the chip fades in, each over 150 ms. After that, the chip becomes
        // the shared element that returns to the caller. Below that, the result is set and the
        // activity leaves without a shared transition.
        findViewById<FloatingActionButton>(R.id.okButton)?.setOnClickListener {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                findViewById<FloatingActionButton>(R.id.okButton)?.hide()

                findViewById<HorizontalScrollView>(R.id.chipScroll)?.visibility = View.GONE

                findViewById<EditText>(R.id.message)?.animate()?.alpha(0f)?.setDuration(150)?.start()

                // Set before the fade so the caller's callback has the text by the time the
                // transition starts.
                sharedMessage = findViewById<EditText>(R.id.message)?.text?.toString()
                findViewById<Chip>(R.id.messageChip)?.text = findViewById<EditText>(R.id.message)?.text
                findViewById<Chip>(R.id.messageChip)?.visibility = View.VISIBLE
                findViewById<Chip>(R.id.messageChip)?.animate()?.alpha(1f)?.setDuration(150)?.withEndAction {

                    meetPointAnalytics.trackConfirm()

                    // The non-null assertion requires messageChip to exist in activity_meet_point.
                    setupReturnTransition(findViewById<Chip>(R.id.messageChip)!!)

                    val result = Intent()
                    result.putExtra("extra_meet_point", findViewById<EditText>(R.id.message)?.text?.toString())
                    setResult(Activity.RESULT_OK, result)
                    exit(true)
                }?.start()
            } else {
                val result = Intent()
                result.putExtra("extra_meet_point", findViewById<EditText>(R.id.message)?.text?.toString())
                setResult(Activity.RESULT_OK, result)
                exit(false)
            }
        }
        findViewById<EditText>(R.id.message)?.requestFocus()
        // Clears only the state bits of the soft input mode and keeps the adjust bits, then forces
        // the keyboard visible so the layout listener sees it appear.
        window.setSoftInputMode(
            (window.attributes.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE.inv()) or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )

        // A non-empty cache fills the chips at once; otherwise the presenter is asked to refresh,
        // and the chips stay empty until updateSuggestedMeetPoints is called.
        val meetPoints: List<String> = meetPointPresenter.getCachedMeetPoints(routePoint)
        if (meetPoints.isNotEmpty()) {
            updateSuggestedMeetPoints(meetPoints)
        } else {
            meetPointPresenter.updateMeetPoints(routePoint)
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // A zero duration makes the entering shared element land on dummyView at once; the
            // visible entrance is the content's own slide-in.
            window.sharedElementEnterTransition.duration = 0
        }
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * Leaving the screen while not finishing cancels and closes it with no animation; the
     * isFinishing check keeps a result already set by exit from being overwritten.
     */
    override fun onStop() {
        super.onStop()
        if (!isFinishing) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Back cancels through the animated exit, and is ignored once finishing has begun.
     */
    override fun onBackPressed() {
        if (!isFinishing) {
            setResult(Activity.RESULT_CANCELED)
            exit(false)
        }
    }

    /**
     * Moves the transition name from dummyView to the given view so that view flies back to the
     * caller's transitionView with a 350 ms move; below API 22 it does nothing.
     */
    private fun setupReturnTransition(view: View) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Clearing dummyView first keeps two views in this window from sharing the transition
            // name.
            ViewCompat.setTransitionName(findViewById<View>(R.id.dummyView), "")
            ViewCompat.setTransitionName(view, "meet_point_view_transition")
            val sharedReturnTransition = TransitionInflater.from(this).inflateTransition(android.R.transition.move).apply {
                duration = 350
                interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
                addTarget(view)
                addListener(object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition?) {

                        // The keyboard is hidden when the move starts so it does not stay over the
                        // animating view.
                        val focusedView = currentFocus
                        focusedView?.let {
                            val inputMethodManager =
                                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                            inputMethodManager?.hideSoftInputFromWindow(focusedView.windowToken, 0)
                        }
                    }

                    override fun onTransitionEnd(transition: Transition?) {
                    }

                    override fun onTransitionCancel(transition: Transition?) {
                    }

                    override fun onTransitionPause(transition: Transition?) {
                    }

                    override fun onTransitionResume(transition: Transition?) {
                    }
                })
            }
            // The same transition is used for the return and the exit, so either path animates the
            // chosen view.
            window.sharedElementReturnTransition = sharedReturnTransition
            window.sharedElementExitTransition = sharedReturnTransition
        }
    }

    /**
     * With withTransition on API 22 and above, the window stops dimming what is behind it and
     * finishes after the shared transition. Otherwise, the content slides down by its own height
     * while fading over 150 ms before finish. For example, a 600 px tall layout moves 600 px down.
     */
    private fun exit(withTransition: Boolean) {
        if (withTransition && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            ActivityCompat.finishAfterTransition(this)
        } else {
            findViewById<FloatingActionButton>(R.id.okButton)?.hide()
            findViewById<LinearLayout>(R.id.contentLayout)?.animate()
                ?.translationY(findViewById<LinearLayout>(R.id.contentLayout)?.height?.toFloat() ?: 0f)
                ?.alpha(0f)
                ?.setInterpolator(androidx.interpolator.view.animation.FastOutLinearInInterpolator())
                ?.setDuration(150)
                ?.withEndAction {
                    finish()
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
                ?.start()
        }
    }

    override fun updateSuggestedMeetPoints(points: List<String>?) {
        // Clearing first makes each call replace the previous chips rather than append to them.
        findViewById<ChipGroup>(R.id.chipGroup)?.removeAllViews()
        if (points != null && points.isNotEmpty()) {
            findViewById<HorizontalScrollView>(R.id.chipScroll)?.visibility = View.VISIBLE
            for (point in points) {
                // Inflating with a null parent means the item layout's root layout params are not
                // applied; ChipGroup.addView gives the chip default ones.
                val chip = LayoutInflater.from(findViewById<ChipGroup>(R.id.chipGroup)?.context).inflate(
                    R.layout.item_meet_point,
                    null
                )
                // A view that is not a Chip is still added, but gets no text and no click
                // listener.
                if (chip is Chip) {
                    chip.text = point
                    chip.setOnClickListener(ChipClickListener(chip, this@MeetPointActivity))
                }
                findViewById<ChipGroup>(R.id.chipGroup)?.addView(chip)
            }
        } else {
            // Null or empty input hides the scroll row entirely.
            findViewById<HorizontalScrollView>(R.id.chipScroll)?.visibility = View.GONE
        }
    }
}
