package com.priravik.priravik.feature.main.trips;
public abstract class TripsFragment extends com.priravik.priravik.ui.fragments.BaseLocationFragment implements TripsView { public TripsPresenter tripsPresenter; public com.priravik.priravik.feature.analytics.TripsAnalytics tripsAnalytics; }
