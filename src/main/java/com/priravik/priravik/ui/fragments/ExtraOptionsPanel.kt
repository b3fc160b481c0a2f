/*
 * Manages an expandable "extra options" section found inside an existing view: tapping the header
 * toggles the options area and rotates a collapse icon, and the section holds option rows, a
 * comment field and an other-phone field. Options are kept as a list snapshot and rebuilt into
 * rows through ExtraOptionsHelper. Each row is tagged with its option id and with whether
 * changeVisibilityOptions forced it visible. The options getter reads those tags back to report
 * each option's current visibility. Edits leave through Callbacks and analytics; the constructor
 * injects dependencies and looks up views, and init() must then be called to attach the text
 * watchers.
 */
package com.priravik.priravik.ui.fragments

import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.analytics.ExtraOptionsPanelAnalytics
import com.priravik.priravik.model.ServiceOption
import com.priravik.priravik.ui.utils.ExtraOptionsHelper
import com.priravik.priravik.util.AppState
import com.priravik.priravik.util.PriravikUtils
import com.priravik.priravik.util.PhoneCountry
import com.priravik.priravik.typeface.FontManager
import com.xantaxi.android.R
import ru.priravik.tools.SimpleTextWatcher
import ru.priravik.tools.ViewUtils
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

/**
 * parentView must contain extra_options_panel and its child ids; availableOtherPhone, when
 * non-null, decides on its own whether the other-phone panel is shown.
 */
class ExtraOptionsPanel(
    private val mContext: Context,
    private val mInflater: LayoutInflater,
    private val parentView: View,
    private val callbacks: Callbacks,
    private var blockedOptionIds: List<Int?>,
    private val blockComment: Boolean,
    private val availableOtherPhone: AtomicBoolean?
) : ExtraOptionsHelper.OnOptionChangedCallBack {

    private var vHeaderLayout: View? = null
    private var vCollapseIcon: ImageView? = null
    private var vPanel: LinearLayout? = null
    private var vOptionsRoot: View? = null
    private var vOptionsContainer: LinearLayout? = null
    private var vComment: EditText? = null
    private var vOtherPhonePanel: View? = null
    private var vOtherPhone: EditText? = null
    private var vAddContact: ImageView? = null

    /**
     * Guards init() so each text watcher is attached only once, even if init() is called
     * repeatedly.
     */
    private var isInitialized: Boolean = false

    private var mOptions: List<ServiceOption> = ArrayList()
    /**
     * Ids of rows forced visible; the list survives inflateOptions, so a rebuild keeps those rows
     * visible.
     */
    private val mChangedVisibilityOptionIds = ArrayList<Int?>()

    @Inject lateinit var eopAnalytics: ExtraOptionsPanelAnalytics

    var comment: String?
        get() = vComment?.text?.toString()
        set(value) {
            vComment?.setText(value)
        }

    fun setOtherPhone(otherPhone: String?) {
        vOtherPhone?.setText(otherPhone)
    }

    /**
     * Throws if extra_options_layout was not found, because vOptionsRoot is dereferenced with !!.
     */
    val isOpened: Boolean
        get() = vOptionsRoot!!.visibility == View.VISIBLE

    init {
        // Injection runs before initViews, so eopAnalytics is set before any listener created
        // there can fire.
        PriravikApplication.getAppComponent().inject(this)
        initViews()
    }

    fun init() {
        if (isInitialized) return

        vComment?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                callbacks.onOrderCommentChanged(s.toString())
            }
        })

        vOtherPhone?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                eopAnalytics.onOtherPhoneChanged(s.toString())
                // Analytics receives the raw typed text, while callbacks receive the text after
                // PhoneCountry.clean.
                callbacks.onOtherPhoneChanged(PhoneCountry.clean(s.toString()))
            }

            // Reformats the number and keeps the cursor behind the same formatted prefix
            override fun afterTextChanged(s: Editable) {
                // Formats the text before the cursor separately, so the cursor can be put back
                // after the same formatted prefix; a negative selection skips this step and leaves
                // formatted null.
                val cursorPosition = vOtherPhone!!.selectionStart
                val text = s.toString()
                var formatted: String? = null
                if (cursorPosition >= 0) {
                    val cursorPos = Math.min(cursorPosition, text.length)
                    formatted = PhoneCountry.format(text.substring(0, cursorPos))
                }

                text.let {
                    val formattedText = PhoneCountry.format(it)
                    // setText below fires this watcher again, and this early return on
                    // already-formatted text ends that second pass.
                    if (formattedText != null && formattedText.contentEquals(s))
                        return

                    vOtherPhone!!.setText(formattedText)

                    // If the formatted prefix has length 5 and the field holds 12 characters, the
                    // cursor goes to 5; with no prefix, MAX_VALUE is clipped to the field length
                    // and the cursor goes to the end.
                    val listenerCursorPosition = formatted?.length ?: Int.MAX_VALUE
                    vOtherPhone!!.setSelection(Math.min(listenerCursorPosition, vOtherPhone!!.length()))
                }
            }
        })

        isInitialized = true
    }

    private fun initViews() {
        vPanel = parentView.findViewById(R.id.extra_options_panel)
        vHeaderLayout = vPanel?.findViewById(R.id.extra_options_header)
        vHeaderLayout?.setOnClickListener(ExtraOptionsClick())

        vCollapseIcon = vPanel?.findViewById(R.id.extra_options_collapse_icon)
        vOptionsRoot = vPanel?.findViewById(R.id.extra_options_layout)
        vOptionsContainer = vPanel?.findViewById(R.id.extra_options_container)
        vComment = vPanel?.findViewById(R.id.extra_comment)
        // A blocked comment stays visible but cannot be edited.
        vComment?.isEnabled = !blockComment

        vComment?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                eopAnalytics.onCommentFocused()
            }
        }

        vOtherPhonePanel = vPanel?.findViewById(R.id.other_panel)
        vOtherPhone = vOtherPhonePanel!!.findViewById(R.id.other_phone)
        vAddContact = vOtherPhonePanel?.findViewById(R.id.add_contact)

        ViewUtils.setVisibility(vAddContact, View.VISIBLE)
        vAddContact?.setOnClickListener {
            eopAnalytics.onAddContactClicked()
            callbacks.onGetContactClicked()
        }

        // The cast requires extra_options_add_text to be a TextView.
        FontManager.applyMedium(
            vHeaderLayout?.findViewById<View>(R.id.extra_options_add_text) as TextView
        )

        FontManager.applyRegularViews(
            vOtherPhone,
            vComment,
            vOtherPhonePanel?.findViewById<View>(R.id.other_phone_description) as TextView
        )
    }

    fun setEnabled(enabled: Boolean) {
        vPanel?.isEnabled = enabled
    }

    /**
     * Builds a new ServiceOption from each stored one and overwrites visible from the row with the
     * same option_id tag. Options without a row keep their stored flag, and duplicate ids all take
     * that row's state.
     */
    val options: List<ServiceOption>
        get() {
            val newOptions = ArrayList<ServiceOption>().apply {
                mOptions.forEach {
                    add(ServiceOption(it))
                }
            }

            vOptionsContainer?.run views@{
                for (i in 0 until this.childCount) {
                    val view = this.getChildAt(i)
                    (view.getTag(R.integer.option_id) as? Int)?.let { optionId ->
                        newOptions.forEach {
                            if (it.optionId == optionId) {
                                it.visible = view.visibility == View.VISIBLE
                            }
                        }
                    }
                }
            }

            return newOptions
        }

    private fun storeOptions(options: List<ServiceOption>?) {
        // Takes a list snapshot, so later changes to the caller's list do not reach mOptions; null
        // maps to the shared empty list.
        this.mOptions = options?.toList() ?: EMPTY_OPTIONS_ARRAY
    }

    fun setOptions(options: List<ServiceOption>?) {
        storeOptions(options)
        inflateOptions()
    }

    fun inflateAndBlockedOptions(options: List<ServiceOption>?, blockedOptions: List<Int?>) {
        // The blocked ids are replaced before inflating, so the new rows use them.
        this.blockedOptionIds = blockedOptions
        setOptions(options)
    }

    /**
     * Rebuilds every row from scratch and passes this panel to the helper as the change callback,
     * so row edits arrive in onOptionChanged.
     */
    private fun inflateOptions() {
        vOptionsContainer?.let { container ->
            container.removeAllViews()
            val helper = ExtraOptionsHelper(mContext, mInflater, this)
            for (option in this.mOptions) {
                val view = helper.createOptionView(
                    container as ViewGroup,
                    option,
                    blockedOptionIds.contains(option.optionId),
                    true
                )

                // Forced rows are shown whatever option.visible says, and they are tagged so that
                // changeVisibilityOptions can undo them later.
                if (mChangedVisibilityOptionIds.contains(option.optionId)) {
                    view.visibility = View.VISIBLE
                    view.setTag(R.integer.option_changed_visibility, true)
                }
                else {
                    view.visibility = if (option.visible) View.VISIBLE else View.GONE
                    view.setTag(R.integer.option_changed_visibility, false)
                }

                view.setTag(R.integer.option_id, option.optionId)

                container.addView(view)
            }
        }
    }

    /**
     * Rows in the new list are shown and tagged as forced. A row forced earlier but missing from
     * the new list flips its visibility once and loses the tag. Example: forced [3] and then a
     * call with [5] turns row 3 from VISIBLE to GONE and shows row 5. Rows never forced are left
     * as they are.
     */
    fun changeVisibilityOptions(optionIds: List<Int?>?) {
        mChangedVisibilityOptionIds.clear()
        if (optionIds != null) {
            mChangedVisibilityOptionIds.addAll(optionIds)
        }
        vOptionsContainer?.run views@{
            for (i in 0 until this.childCount) {
                val view = this.getChildAt(i)
                // Each child needs the option_id and option_changed_visibility tags, which only
                // rows built by inflateOptions carry.
                val optionId = view.getTag(R.integer.option_id) as Int
                if (mChangedVisibilityOptionIds.contains(optionId)) {
                    view.visibility = View.VISIBLE
                    view.setTag(R.integer.option_changed_visibility, true)
                }
                else {
                    val isChanged = view.getTag(R.integer.option_changed_visibility) as Boolean
                    if (isChanged) {
                        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                        view.setTag(R.integer.option_changed_visibility, false)
                    }
                }
            }
        }
    }

    /**
     * No-op edits are ignored. Null to "", and "a" to "a", both return early. "a" to "" stores ""
     * and notifies analytics and callbacks.
     */
    override fun onOptionChanged(option: ServiceOption, newValue: String?) {
        if ((newValue.isNullOrBlank() && option.value.isNullOrBlank())
            || (!newValue.isNullOrBlank() && newValue == option.value)) {
            return
        }

        option.value = newValue

        eopAnalytics.onOptionChanged(option)
        callbacks.onChangedOption(option)
    }

    fun changeVisibility(isVisible: Boolean) {
        // The animation reads the current visibility, so it must run before vOptionsRoot is
        // changed below.
        animateOpenOrClosePanel()

        ViewUtils.setVisibility(vOptionsRoot, if (isVisible) View.VISIBLE else View.GONE)

        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (!isVisible && imm != null) {
            // Closing the panel hides the keyboard using the options root's window token.
            imm.hideSoftInputFromWindow(vOptionsRoot!!.windowToken, 0)
        }

        // The other-phone panel is shown when availableOtherPhone is true, or when it is null and
        // a discount is active.
        val isDiscount = availableOtherPhone?.get() ?: AppState.isDiscountActive()
        ViewUtils.setVisibility(vOtherPhonePanel, if (isDiscount) View.VISIBLE else View.GONE)

        if (isVisible) callbacks.onOpenPanel()
    }

    private fun animateOpenOrClosePanel() {
        // Rotates the icon by 45 degrees around its drawable's centre: back to 0 when the panel is
        // open (closing), and out to 45 when it is closed (opening).
        val animation = if (vOptionsRoot?.visibility == View.VISIBLE) {
            RotateAnimation(
                45f,
                0f,
                (vCollapseIcon!!.drawable.bounds.width() / 2).toFloat(),
                (vCollapseIcon!!.drawable.bounds.height() / 2).toFloat()
            ).also {
                eopAnalytics.onPanelClosed()
            }
        } else {
            RotateAnimation(
                0f,
                45f,
                (vCollapseIcon!!.drawable.bounds.width() / 2).toFloat(),
                (vCollapseIcon!!.drawable.bounds.height() / 2).toFloat()
            ).also {
                val topActivityClassName = PriravikUtils.getTopActivityShortName(mContext)
                eopAnalytics.onPanelOpened(topActivityClassName)
            }
        }
        animation.interpolator = LinearInterpolator()

        animation.duration = 300
        // fillAfter keeps the icon at its final angle after the 300 ms rotation ends.
        animation.fillAfter = true

        // This uses the pre-toggle state: an open panel, which is about to close, gets the
        // collapsed selector.
        when (vOptionsRoot?.visibility) {
            View.VISIBLE -> vHeaderLayout?.setBackgroundResource(R.drawable.btn_extra_options_selector)
            else -> vHeaderLayout?.setBackgroundResource(R.drawable.btn_extra_options_selector_expanded)
        }

        vCollapseIcon?.startAnimation(animation)
    }

    private inner class ExtraOptionsClick : View.OnClickListener {
        override fun onClick(v: View) {
            // A missing options root counts as closed, so a click requests opening.
            changeVisibility(vOptionsRoot == null || vOptionsRoot!!.visibility != View.VISIBLE)
        }
    }

    /**
     * Implemented by the owner of the panel to receive option, comment and phone edits, panel
     * opening and contact requests.
     */
    interface Callbacks {
        fun onChangedOption(option: ServiceOption?)

        fun onOrderCommentChanged(comment: String?)

        fun onOtherPhoneChanged(otherPhone: String?)

        fun onOpenPanel()

        fun onGetContactClicked()
    }

    companion object {
        /**
         * A single shared empty list, used whenever setOptions receives null.
         */
        private val EMPTY_OPTIONS_ARRAY: List<ServiceOption> = ArrayList()
    }
}
