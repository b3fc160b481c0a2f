package com.priravik.priravik.feature.profile

import com.priravik.priravik.feature.injection.BaseView

/**
 * The profile screen as its presenter sees it.
 */
interface ProfileModel : BaseView
