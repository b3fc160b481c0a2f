/*
 * Connects the profile screen's views and dialogs to ProfilePresenter. onCreate fills the phone,
 * the email and the shown profile from the presenter. The name and birthday dialogs report back
 * through onConfirmed and onSelected, which pass the new values to the presenter. save checks the
 * email, shows the loading panel and calls saveProfile. onProfileSaved, onProfileNotSaved and
 * onError each hide that panel again.
 */
package com.priravik.priravik.feature.profile

import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import com.priravik.priravik.auth.ProfileUserData
import com.priravik.priravik.di.components.ProfileActivityComponent
import com.priravik.priravik.di.modules.ProfileModule
import com.priravik.priravik.feature.analytics.ProfileAnalytics
import com.priravik.priravik.typeface.FontManager
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.ui.fragments.BirthdayDialogFragment
import com.priravik.priravik.ui.fragments.FioDialogFragment
import com.priravik.priravik.ui.listeners.SelectionListener
import com.priravik.priravik.util.PhoneCountry
import com.xantaxi.android.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * The user's profile: the name is edited in FioDialogFragment, the birthday in
 * BirthdayDialogFragment and the email in place; Save sends the whole profile to the server.
 * Nothing is sent before Save, and leaving the screen drops the edits.
 */
class ProfileActivity : BaseActivity(), ProfileModel, FioDialogFragment.Callbacks, SelectionListener {

    @Inject
    lateinit var profileAnalytics: ProfileAnalytics

    @Inject
    lateinit var profilePresenter: ProfilePresenter

    /**
     * The activity's own component, built from appComponent in injectDependencies.
     */
    var profileActivityComponent: ProfileActivityComponent? = null

    private lateinit var nameText: TextView
    private lateinit var birthdayText: TextView
    private lateinit var emailEdit: EditText

    /**
     * super must run first because it sets appComponent. If appComponent stays null nothing is
     * injected, and the lateinit presenter and analytics fields throw on first use.
     */
    override fun injectDependencies() {
        super.injectDependencies()
        profileActivityComponent = appComponent?.plus(ProfileModule(this))
        profileActivityComponent?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // initViews must come before the profile is shown, because the lateinit view fields used
        // below are assigned there.
        initViews()
        setViewListeners()
        // The name dialog does not keep its callbacks when it is recreated.
        (supportFragmentManager.findFragmentByTag(FIO_DIALOG_TAG) as? FioDialogFragment)?.setCallbacks(this)

        // The email field is filled only here, while showProfile sets just the name and birthday.
        // Later showProfile calls therefore leave a typed email in place.
        val profile = profilePresenter.getProfile()
        // A null phone leaves the field empty. Otherwise a plus is put before the stored value
        // before formatting, so 12345 is passed as +12345.
        findViewById<TextView>(R.id.phone).text = profilePresenter.getPhone()?.let { PhoneCountry.formatPhone("+$it") }
        emailEdit.setText(profile.email)
        showProfile(profile)
    }

    override fun initViews() {
        super.initViews()
        toolbar = findViewById(R.id.tool_bar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setHomeActionContentDescription(R.string.back)
            setTitle(R.string.profile)
        }
        loadingView = findViewById(R.id.loading_panel)
        nameText = findViewById(R.id.name)
        birthdayText = findViewById(R.id.birthday)
        emailEdit = findViewById(R.id.email)
        FontManager.applyRegularViews(findViewById(R.id.phone), nameText, birthdayText, emailEdit)
    }

    override fun setViewListeners() {
        super.setViewListeners()
        // The dialog is built from the profile the presenter holds at the moment of the click, so
        // a name changed but not yet saved is what it opens with.
        findViewById<View>(R.id.name_layout).setOnClickListener {
            val profile = profilePresenter.getProfile()
            val dialog = FioDialogFragment.newInstance(profile.name, profile.surname, profile.patronymic, false,
                    getString(R.string.Ok), getString(R.string.Cancel), null, null, true)
            // Each new dialog gets its callbacks here; a recreated dialog gets them again in
            // onCreate.
            dialog.setCallbacks(this)
            showDialogFragment(supportFragmentManager, dialog, FIO_DIALOG_TAG)
        }
        findViewById<View>(R.id.birthday_layout).setOnClickListener {
            val dialog = BirthdayDialogFragment()
            // Without a readable birthday the dialog starts from its own default date.
            parseBirthday(profilePresenter.getProfile().birth)?.let {
                // The month is passed 1-based because Calendar counts January as 0. A birthday of
                // 05.03.1990 gives year 1990, month 2 + 1 = 3 and day 5.
                dialog.arguments = bundleOf(
                        "year" to it.get(Calendar.YEAR),
                        "month" to it.get(Calendar.MONTH) + 1,
                        "day" to it.get(Calendar.DAY_OF_MONTH))
            }
            showDialogFragment(supportFragmentManager, dialog, BIRTHDAY_DIALOG_TAG)
        }
        findViewById<View>(R.id.save_button).setOnClickListener { save() }
    }

    private fun save() {
        // The email is trimmed, and an empty email skips the check below, so the email can be
        // cleared.
        val email = emailEdit.text.toString().trim()
        // A non-empty email must match Patterns.EMAIL_ADDRESS. Otherwise the field shows the error
        // and takes focus, and nothing is sent.
        if (email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailEdit.error = getString(R.string.error_email)
            emailEdit.requestFocus()
            return
        }
        hideKeyboard()
        // The loading panel stays up until onProfileSaved, onProfileNotSaved or onError hides it.
        showLoading(null)
        profilePresenter.saveProfile(email)
    }

    override fun showProfile(profile: ProfileUserData) {
        // Blank parts are left out, so a profile with a surname and a name but no patronymic shows
        // the two joined by a single space.
        nameText.text = listOf(profile.surname, profile.name, profile.patronymic)
                .filter { !it.isNullOrBlank() }
                .joinToString(" ")
        // The birthday is shown as the stored text, without parsing.
        birthdayText.text = profile.birth
    }

    override fun onProfileSaved(message: String?) {
        hideLoading()
        // A blank message means plain success and closes the screen. Otherwise the message is
        // shown and the screen stays open.
        if (message.isNullOrBlank()) finish() else showMessage(message, true)
    }

    override fun onProfileNotSaved(message: String?) {
        hideLoading()
        // When the server gives no message, the ProgramErrorMsg text is shown.
        showMessage(message ?: getString(R.string.ProgramErrorMsg), false)
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        hideLoading()
        // Any exception is shown as a connection error, whatever its cause.
        showMessageRes(R.string.ConnectionErrorMsg, false)
    }

    override fun onConfirmed(name: String?, surname: String?, patronymic: String?) {
        hideDialog(FIO_DIALOG_TAG)
        // The dialog gives name first, but changeFio takes surname first, so the arguments are
        // reordered here.
        profilePresenter.changeFio(surname, name, patronymic)
    }

    /**
     * Like onNeutralClicked, this only closes the dialog and keeps the old name.
     */
    override fun onNegativeClicked() {
        hideDialog(FIO_DIALOG_TAG)
    }

    override fun onNeutralClicked() {
        hideDialog(FIO_DIALOG_TAG)
    }

    /**
     * month is 1-based, as BirthdayDialogFragment gives it.
     */
    override fun onSelected(year: Int, month: Int, day: Int) {
        // Writes the same shape that BIRTHDAY_FORMAT reads, so year 1990, month 3 and day 5 become
        // 05.03.1990. Locale.US keeps the digits ASCII whatever the device locale.
        profilePresenter.changeBirthday(String.format(Locale.US, "%02d.%02d.%04d", day, month, year))
    }

    /**
     * Cancelling the birthday dialog changes nothing.
     */
    override fun onCancel() {
    }

    /**
     * Returns null for a null, blank or unreadable birthday. parse throws on text that does not
     * fit the pattern, and the !! throws on a null result; runCatching turns both into null.
     */
    private fun parseBirthday(birth: String?): Calendar? {
        if (birth.isNullOrBlank()) return null
        return runCatching {
            Calendar.getInstance().apply { time = SimpleDateFormat(BIRTHDAY_FORMAT, Locale.US).parse(birth)!! }
        }.getOrNull()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow only finishes the activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val FIO_DIALOG_TAG = "fio_dialog"
        private const val BIRTHDAY_DIALOG_TAG = "birthday_dialog"
        /**
         * The pattern that parseBirthday reads; onSelected writes the same shape with
         * String.format.
         */
        private const val BIRTHDAY_FORMAT = "dd.MM.yyyy"
    }
}
