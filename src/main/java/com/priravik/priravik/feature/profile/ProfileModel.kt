package com.priravik.priravik.feature.profile

import com.priravik.priravik.auth.ProfileUserData
import com.priravik.priravik.feature.injection.BaseView

/**
 * The profile screen as its presenter sees it.
 */
interface ProfileModel : BaseView {
    fun showProfile(profile: ProfileUserData)

    /**
     * Called only after the server accepted the profile and the session was authorized again;
     * message is the server's text.
     */
    fun onProfileSaved(message: String?)

    /**
     * The server answered and refused the profile; message says why.
     */
    fun onProfileNotSaved(message: String?)
}
