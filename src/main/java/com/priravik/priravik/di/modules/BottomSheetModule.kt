/*
 * Dagger module holding a bottom sheet dialog fragment; it declares no provider methods.
 */
package com.priravik.priravik.di.modules

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import dagger.Module

@Module
class BottomSheetModule(private val baseFragment: BaseBottomSheetDialogFragment)
