/*
 * Declares inject for BaseBottomSheetDialogFragment, plus an operator that takes a
 * TicketTypesModule and returns a TicketTypesComponent.
 */
package com.priravik.priravik.di.components

import com.priravik.priravik.di.modules.TicketTypesModule
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment

interface BottomSheetComponent {
    fun inject(fragment: BaseBottomSheetDialogFragment)
    operator fun plus(module: TicketTypesModule): TicketTypesComponent
}
