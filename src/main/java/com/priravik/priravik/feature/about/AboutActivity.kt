/*
 * Shows the About screen. After injection supplies the presenter, onCreate inflates the layout and
 * then calls initViews, which sets up the toolbar and fonts. display then fills in the version
 * line and builds an HTML body from a string resource. That body also gets the terms, privacy and
 * protection links taken from the config the presenter returns. The toolbar's up arrow closes the
 * screen.
 */
package com.priravik.priravik.feature.about

import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.xantaxi.android.R.id as Ids
import com.priravik.priravik.di.components.AboutActivityComponent
import com.priravik.priravik.di.modules.AboutActivityModule
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.util.AddressFormatter
import com.priravik.priravik.util.LanguageHandler
import com.priravik.priravik.typeface.FontManager.applyBoldViews
import com.priravik.priravik.typeface.FontManager.applyRegularViews
import com.xantaxi.android.R
import ru.priravik.tools.StringUtils
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

class AboutActivity : BaseActivity() {

    @Inject
    lateinit var aboutPresenter: AboutPresenter

    var aboutActivityComponent: AboutActivityComponent? = null

    override fun injectDependencies() {
        super.injectDependencies()

        // If appComponent is null, no component is created and inject is skipped. aboutPresenter
        // then stays uninitialized, so display would throw UninitializedPropertyAccessException
        // when it reads it.
        aboutActivityComponent = appComponent?.createAboutActivityComponent(AboutActivityModule())
        aboutActivityComponent?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews and display, because both look up views by id.
        setContentView(R.layout.activity_about)
        initViews()
        display()
    }

    override fun initViews() {
        super.initViews()
        toolbar = findViewById<Toolbar>(Ids.tool_bar)
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeAsUpIndicator(R.drawable.back_button)
            setHomeActionContentDescription(R.string.back)
            setTitle(R.string.AboutApplication)
        }

        AddressFormatter.applyTo(applicationContext, findViewById<TextView>(Ids.about_text))

        applyBoldViews(findViewById(Ids.about_tittle))
        applyRegularViews(
                findViewById(Ids.version),
                findViewById(Ids.about_text))
    }

    override fun display() {
        super.display()

        val currentLanguage = LanguageHandler.getInstance().currentLocale
        // The language is compared case-insensitively. A null locale or language gives false here
        // and takes the date branch, where the default locale is used for formatting.
        if (currentLanguage?.language.equals("fa", true)) {
            findViewById<TextView>(Ids.version).text =
                    getString(R.string.versionFmt1, "3.7.4", 228)
        } else {
            // The fixed timestamp is read in UTC and formatted as a medium-style date in the
            // current or default locale, then passed to versionFmt2 along with the version string.
            val tz = TimeZone.getTimeZone("UTC")
            val calendar = Calendar.getInstance(tz)
            calendar.timeInMillis = 1562063811896L

            findViewById<TextView>(Ids.version).text =
                    getString(R.string.versionFmt2,
                            "3.7.4",
                            DateFormat.getDateInstance(DateFormat.MEDIUM, currentLanguage ?: Locale.getDefault()).format(calendar.timeInMillis))
        }

        // Each link stays an empty string unless the config has a non-empty URL for it. When it is
        // empty, its placeholder formats to nothing.
        var serviceRulesString = ""
        var privacyPolicyUrl = ""
        val authData = aboutPresenter.getAuthData()
        if (authData != null) {
            if (!TextUtils.isEmpty(authData.serviceRulesUrl)) {
                serviceRulesString = String.format(getString(R.string.link_fmt), authData.serviceRulesUrl, getString(R.string.terms_of_service))
            }
            if (!TextUtils.isEmpty(authData.privacyPolicyUrl)) {
                privacyPolicyUrl = String.format(getString(R.string.link_fmt), authData.privacyPolicyUrl, getString(R.string.privacy_policy))
            }
        }
        var html = getString(R.string.AboutText)
        // The terms and privacy links are appended only for brands other than "maxim"
        if (!"xantaksi".isBlank() && !"xantaksi".contains("maxim")) {
            html += StringUtils.fromHtml("&lt;br/>&lt;br/>%1\$s &lt;br/>&lt;br/> %2\$s")
        }
        // Formatting runs after the two placeholders may have been appended. If the resource text
        // has no placeholders, String.format simply ignores the extra arguments.
        html = String.format(html, serviceRulesString, privacyPolicyUrl)

        // The protection link is added after String.format has run, so a % in its URL is never
        // read as a format specifier.
        if (authData != null && !authData.garantUrl.isNullOrBlank()) {
            html += StringUtils.fromHtml("&lt;br/>&lt;br/>")
            html += String.format(getString(R.string.link_fmt), authData.garantUrl, getString(R.string.trip_protected))
        }

        findViewById<TextView>(Ids.about_text).text = StringUtils.fromHtml(html)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in initViews arrives as android.R.id.home and finishes the
        // activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
