package com.priravik.priravik.ui.fragments

import android.content.Context
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.di.components.BottomSheetComponent
import com.priravik.priravik.di.modules.BottomSheetModule
import com.priravik.priravik.jobs.JobManager
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import ru.priravik.tools.AppLogger

/**
 * Base of the bottom sheets: injected through its BottomSheetComponent when attached
 * (ParentFragmentInjector fills the fields), which subclasses extend for their own members. The
 * sheet's jobs are tagged with its jobTag, kept across recreation, so their results find it again.
 * Coroutines run on the main thread until the sheet is destroyed.
 */
open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(), CoroutineScope {

    @Inject lateinit var eventBus: EventBus
    @Inject lateinit var jobManager: JobManager

    lateinit var jobTag: String
        private set

    private var bottomSheetComponent: BottomSheetComponent? = null

    /**
     * A SupervisorJob, so one failing coroutine does not cancel the others or the sheet's scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before onCreate and
        // every later callback.
        injectDependencies()
        super.onAttach(context)
    }

    /**
     * Sheets with a component of their own override this, call super first and then inject
     * themselves from bottomSheetComponent().
     */
    open fun injectDependencies() {
        // When getAppComponent() is null nothing is injected. Reading eventBus or jobManager then
        // throws, since they are lateinit.
        bottomSheetComponent = PriravikApplication.getAppComponent()?.plus(BottomSheetModule(this))
        bottomSheetComponent?.inject(this)
    }

    /**
     * Null when the application has no graph yet.
     */
    fun bottomSheetComponent(): BottomSheetComponent? = bottomSheetComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // jobTag is set here, so it cannot be read before onCreate. A new UUID is made only when
        // no saved tag exists.
        jobTag = savedInstanceState?.getString("job_tag") ?: UUID.randomUUID().toString()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onViewReady()
    }

    /**
     * Called once the sheet's dialog holds its content; subclasses fill their views here.
     */
    open fun onViewReady() {
        AppLogger.debug(null, "ON VIEW READY $this")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Must use the same key that onCreate reads.
        outState.putString("job_tag", jobTag)
    }

    override fun onDestroy() {
        // Cancels the sheet's job, so isValidView turns false and coroutines started afterwards do
        // not run.
        cancel()
        super.onDestroy()
    }

    /**
     * Results are taken only while the sheet is shown.
     */
    fun isValidView(): Boolean = job.isActive && isAdded
}
