/*
 * Lets the user pick a country and then a city from one list, with a search box that filters
 * whatever that list currently shows. The activity is the CitiesView for an injected
 * CitiesPresenter: onCreate asks it for countries, and the view callbacks (onCountries,
 * selectCountry, showCountriesList, the loading, auth and error hooks) switch the screen between
 * modes. The RecyclerView holds either a CountriesAdapter or a CitiesAdapter, and the other field
 * is set to null. The search watcher filters whichever adapter is non-null. Choosing a different
 * city goes through changeCity, and onAuth ends the screen with RESULT_OK.
 */
package com.priravik.priravik.feature.cities

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.di.components.CitiesActivityComponent
import com.priravik.priravik.di.modules.CitiesActivityModule
import com.priravik.priravik.feature.analytics.CitiesAnalytics
import com.priravik.priravik.model.City
import com.priravik.priravik.model.Country
import com.priravik.priravik.struct.language.Language
import com.priravik.priravik.ui.activities.BaseActivity
import com.priravik.priravik.ui.adapters.CitiesAdapter
import com.priravik.priravik.ui.adapters.CountriesAdapter
import com.priravik.priravik.ui.utils.DividerItemDecoration
import com.priravik.priravik.ui.widgets.RecyclerViewEmptySupport
import com.priravik.priravik.util.LanguageHandler
import com.priravik.priravik.util.Translit
import com.priravik.priravik.typeface.FontManager
import com.xantaxi.android.R
import ru.priravik.tools.SimpleTextWatcher
import javax.inject.Inject

class CitiesActivity : BaseActivity(), CitiesView {
    /**
     * Full country list stored by onCountries. It stays null until then, so filtering before that
     * point works on no countries.
     */
    private var countries: MutableList<Country>? = null
    private var selectedCountry: Country? = null
    private var countriesAdapter: CountriesAdapter? = null
    private var citiesAdapter: CitiesAdapter? = null
    private var citiesActivityComponent: CitiesActivityComponent? = null
    /**
     * True while a load or city change is running. It makes the overridden hideLoading a no-op,
     * and only hideLoadingPanel clears it.
     */
    private var isLoading = false
    /**
     * When true, back and the toolbar home arrow do nothing. An automatic selection of a country
     * with exactly one city then picks that city straight away.
     */
    private var denyCloseActivity = false

    /**
     * Mapper for cities of the selected country; the subtitle is only the city's region.
     */
    private val defaultCityMapper = object : CitiesAdapter.CityMapper {
        override fun toCityItem(country: Country, city: City) =
            CitiesAdapter.CityItem(city, city.name, city.region)
    }

    /**
     * Mapper for matches from other countries; the subtitle is "country name, region" so they can
     * be told apart from local results.
     */
    private val otherCountryCityMapper = object : CitiesAdapter.CityMapper {
        override fun toCityItem(country: Country, city: City) =
            CitiesAdapter.CityItem(city, city.name, "${country.name}, ${city.region}")
    }

    @Inject
    lateinit var citiesPresenter: CitiesPresenter

    @Inject
    lateinit var citiesAnalytics: CitiesAnalytics

    /**
     * Builds the activity subcomponent on top of the app component. If appComponent is null
     * nothing is injected, and the first use of citiesAnalytics in onCreate would throw.
     */
    override fun injectDependencies() {
        super.injectDependencies()

        val appComponent = this.appComponent
        if (appComponent != null) {
            citiesActivityComponent = appComponent.plus(CitiesActivityModule(this))
            citiesActivityComponent!!.inject(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cities)
        // Reports the city id of the user's active order as the current city.
        citiesAnalytics.onScreenOpened(authPresenter.user.activeOrderInfo.cityId)

        // Toolbar
        toolbar = findViewById(R.id.tool_bar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back_button)
        supportActionBar?.setHomeActionContentDescription(R.string.back)

        // Saved state takes priority over the intent extra, so the flag survives recreation.
        // onSaveInstanceState writes it under the same key.
        if (savedInstanceState != null) {
            denyCloseActivity =
                savedInstanceState.getBoolean("deny_close_select_city_activity", false)
        } else if (intent != null) {
            denyCloseActivity =
                intent.getBooleanExtra("deny_close_select_city_activity", false)
        }

        val context: Context = this
        // The spinner layout is inflated against the toolbar with attachToRoot false, then added
        // at the toolbar's end.
        val customNav = LayoutInflater.from(context)
            .inflate(R.layout.priravik_spinner, toolbar, false)
        val layoutParams = ActionBar.LayoutParams(
            ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
            Gravity.END
        )
        toolbar.addView(customNav, layoutParams)

        findViewById<EditText>(R.id.search_bar).addTextChangedListener(SearchTextWatcher())

        // Настраиваем лоадинг бар
        loadingView = findViewById<FrameLayout>(R.id.loading_panel)
        // not_found_view is handed to the list as its empty view, so a filter with no matches
        // shows that view in place of the list.
        findViewById<RecyclerViewEmptySupport>(R.id.cities_list)
            .setEmptyView(findViewById<TextView>(R.id.not_found_view))
        findViewById<RecyclerViewEmptySupport>(R.id.cities_list).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerViewEmptySupport>(R.id.cities_list).addItemDecoration(
            DividerItemDecoration(context)
        )
        findViewById<RecyclerViewEmptySupport>(R.id.cities_list)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Starting to drag the list hides the keyboard, so the search field does not
                    // cover the results.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        hideKeyboard()
                    }
                }
            })

        // Запускаем получение списка стран
        citiesPresenter.showCountries()
        // Search field, country button and loading text get the regular font once the views exist.
        val views = arrayOf(
            findViewById<EditText>(R.id.search_bar),
            findViewById<Button>(R.id.country_spinner),
            loadingView!!.findViewById<View>(R.id.text_loading) as TextView
        )
        FontManager.applyRegularViews(*views)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the subcomponent reference when the activity is destroyed.
        citiesActivityComponent = null
    }

    protected override fun onResume() {
        super.onResume()

        processPendingMessages()
    }

    /**
     * The back press is swallowed entirely while denyCloseActivity is set.
     */
    override fun onBackPressed() {
        if (!denyCloseActivity) {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // The home arrow is routed through onBackPressed, so the same close rule applies to
            // it.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("deny_close_select_city_activity", denyCloseActivity)
    }

    /**
     * The country button only reacts to clicks once the country list has arrived.
     */
    override fun onCountries(countries: MutableList<Country>) {
        this.countries = countries

        findViewById<Button>(R.id.country_spinner).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                citiesAnalytics.onCountryClick()
                showCountriesList()
            }
        })
    }

    /**
     * Switches to country mode. It clears and unfocuses the search, then nulls citiesAdapter so
     * later typing filters countries instead of cities. The list restarts with an empty filter.
     */
    override fun showCountriesList() {
        findViewById<Button>(R.id.country_spinner).visibility = View.GONE
        supportActionBar?.setTitle(R.string.select_country)
        hideKeyboard()
        findViewById<EditText>(R.id.search_bar).setText("")
        findViewById<EditText>(R.id.search_bar).clearFocus()

        citiesAdapter = null
        countriesAdapter = CountriesAdapter(
            CountriesAdapter.filter(countries, ""), CountrySelect()
        )
        findViewById<RecyclerViewEmptySupport>(R.id.cities_list).adapter = countriesAdapter
    }

    /**
     * With auto true, denyCloseActivity set and a single city, changeCity starts at once. The city
     * list below is still built and shown.
     */
    override fun selectCountry(country: Country, auto: Boolean) {
        if (auto) {
            val cities = country.cities
            if (cities != null) {
                if (cities.size == 1 && denyCloseActivity) {
                    changeCity(cities[0].id)
                }
            }
        }

        supportActionBar?.setTitle(R.string.select_city)
        selectedCountry = country
        // The country button appears only when there is more than one country to switch between.
        if (countries != null && countries!!.size > 1) {
            findViewById<Button>(R.id.country_spinner).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.country_spinner).text = country.name
        findViewById<EditText>(R.id.search_bar).setText("")

        // Nulling countriesAdapter puts the search watcher into city mode.
        countriesAdapter = null
        // The first list shows every city of this country, filtered with an empty query and the
        // region-only mapper.
        citiesAdapter = CitiesAdapter(
            CitiesAdapter.filter(mutableListOf(country), "", defaultCityMapper), CitySelect()
        )
        findViewById<RecyclerViewEmptySupport>(R.id.cities_list).adapter = citiesAdapter
        findViewById<EditText>(R.id.search_bar).requestFocus()
        showKeyboard()
    }

    /**
     * isLoading is set before the panel is shown, so a hideLoading call during loading leaves the
     * panel up.
     */
    override fun showLoading() {
        isLoading = true
        findViewById<Button>(R.id.country_spinner).visibility = View.GONE
        showLoading(getString(R.string.loadingData))
    }

    override fun hideLoadingPanel() {
        isLoading = false
        hideLoading()
    }

    /**
     * Keeps the panel up while a load or city change is in progress; hideLoadingPanel clears the
     * flag first and then calls this.
     */
    override fun hideLoading() {
        if (!isLoading) {
            super.hideLoading()
        }
    }

    /**
     * Marks loading before the base class starts the change, which keeps the panel visible until
     * onAuth or onError calls hideLoadingPanel.
     */
    protected override fun changeCity(newCity: Int) {
        isLoading = true
        super.changeCity(newCity)
    }

    /**
     * Ends the screen with RESULT_OK after the base handling and after the panel is released.
     */
    override fun onAuth() {
        super.onAuth()
        hideLoadingPanel()
        setResult(RESULT_OK)
        finish()
    }

    /**
     * After the base handling, the panel is released and a generic error snackbar is anchored to
     * the search field.
     */
    override fun onError(e: Exception?) {
        super.onError(e)
        hideLoadingPanel()
        showSnack(findViewById<EditText>(R.id.search_bar), getString(R.string.ProgramErrorMsg))
    }

    private inner class CitySelect : CitiesAdapter.Callbacks {
        /**
         * Choosing the city that is already active just closes the screen, with no city change and
         * no result set.
         */
        override fun onCitySelected(city: City) {
            citiesAnalytics.onCitySelected(city, authPresenter.user.activeOrderInfo.cityId)
            if (city.id == authPresenter.user.activeOrderInfo.cityId) {
                finish()
                return
            }
            hideKeyboard()
            changeCity(city.id)
        }
    }

    private inner class CountrySelect : CountriesAdapter.Callbacks {
        override fun onCountrySelected(country: Country) {
            citiesAnalytics.onCountrySelected(country)
            hideKeyboard()
            selectCountry(country, false)
        }
    }

    private inner class SearchTextWatcher : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            citiesAnalytics.onSearch(s.toString())
        }

        /**
         * The query is transliterated toward the current language's script: Latin to Cyrillic when
         * the language is Russian, Cyrillic to Latin otherwise. If Translit throws
         * IllegalArgumentException, the raw text is used.
         */
        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            val query = try {
                if (Language.RUSSIAN.code() == LanguageHandler.getInstance().currentLanguage?.serverCode) {
                    Translit.lat2cyr(s.toString())
                } else {
                    Translit.cyr2lat(s.toString())
                }
            } catch (ignored: IllegalArgumentException) {
                s.toString()
            }

            // City mode. The selected country's matches come first, using the region-only mapper.
            citiesAdapter?.let { adapter ->
                val selectedCountryItems = CitiesAdapter.filter(
                    selectedCountry?.let { selectedCountry -> mutableListOf(selectedCountry) }
                        ?: mutableListOf(),
                    query,
                    defaultCityMapper
                )

                // Other countries are searched only for a non-empty query, so an empty query lists
                // just the selected country's cities.
                val otherCountriesItems = if (query.isNotEmpty()) {
                    val countries = countries?.filter {
                        it.id != selectedCountry?.id
                    }?.toMutableList()
                    CitiesAdapter.filter(countries, query, otherCountryCityMapper)
                } else {
                    mutableListOf()
                }

                // With a query the result is capped at three items. For example, 2 local matches
                // plus 4 foreign ones show the 2 local ones and the first foreign one. An empty
                // query has no cap.
                val items = (selectedCountryItems + otherCountriesItems)
                    .take(if (query.isNotEmpty()) 3 else Int.MAX_VALUE)

                adapter.setData(items, query)

                // Jumps back to the top, because the new results replace the old list.
                findViewById<RecyclerViewEmptySupport>(R.id.cities_list).scrollToPosition(0)
            }
            // Country mode. The stored countries are filtered by the same transliterated query.
            countriesAdapter?.let { adapter ->
                val filteredCountries = CountriesAdapter.filter(countries, query)

                adapter.updateData(filteredCountries, query)
            }
        }
    }
}
