package com.priravik.priravik.feature.profile

interface ProfilePresenter
