/*
 * No-argument callback that makes its entity the action target by writing it into actionTarget.
 */
package com.calterix.app.ui.create

import androidx.compose.runtime.MutableState
import com.calterix.app.data.db.GenerationEntity

class ImageSelectActionSetter(private val entity: GenerationEntity,
                              private val actionTarget: MutableState<GenerationEntity?>) : () -> Unit { override fun invoke() { actionTarget.value = entity } }
