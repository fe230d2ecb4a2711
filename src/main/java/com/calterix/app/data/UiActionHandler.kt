/*
 * A single callable handles three jobs chosen by kind, and each public constructor fixes that
 * kind. Kind 0 forwards a generation entity and params to GenerationRepository.updateEntityPart.
 * Kind 1 renders TitleBar, and kind 2 renders ExpandablePrompt. The shared fields owner and
 * callback hold values of different types per kind and are cast back on each call. Passing the
 * wrong argument types throws ClassCastException.
 */
package com.calterix.app.data

import O.d_2
import O.p_2
import T3.a
import T3.e_2
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.ui.components.TitleBar
import com.calterix.app.ui.create.ExpandablePrompt
import kotlin.jvm.internal.u_2

/** 按 kind 分派：0 更新生成记录，1 渲染 TitleBar，其余渲染 ExpandablePrompt。 */
class UiActionHandler private constructor(
    val kind: Int,
    val label: String,
    val extra: Int,
    val owner: Any,
    val callback: Any,
) : e_2 {
    override fun j(
        first: Any?,
        second: Any?,
    ): Any? =
        when (kind) {
            0 -> {
                val repository = owner as GenerationRepository
                val uiCallback = callback as u_2
                val entity = first as GenerationEntity
                val params = second as ImageParams
                // extra, the repository, the callback and label come from the kind-0 constructor.
                // The entity and params come in per call.
                GenerationRepository.updateEntityPart(
                    extra,
                    repository,
                    uiCallback,
                    label,
                    entity,
                    params,
                )
            }

            1 -> {
                val action = owner as a
                val binary = callback as e_2
                val composer = first as p_2
                second as Int
                // Both render branches pass extra with its lowest bit set through d_2.W, and pass
                // that result as the last argument. The second call argument is cast to Int but
                // not used.
                val changed =
                    d_2.W(
                        extra or 1,
                    )
                TitleBar(label, action, binary, composer, changed)
                Unit
            }

            else -> {
                val entity = owner as GenerationEntity
                val list = callback as ArrayList<*>
                val composer = first as p_2
                second as Int
                val changed =
                    d_2.W(
                        extra or 1,
                    )
                ExpandablePrompt(entity, list, label, composer, changed)
                Unit
            }
        }

    /**
     * This constructor sets kind 0 and keeps the repository and its callback.
     */
    constructor(
        extra: Int,
        owner: GenerationRepository,
        callback: u_2,
        label: String,
    ) : this(
        0,
        label,
        extra,
        owner,
        callback,
    )

    /**
     * This constructor sets kind 2, which renders an ExpandablePrompt for the entity and list.
     */
    constructor(
        owner: GenerationEntity,
        callback: ArrayList<*>,
        label: String,
        extra: Int,
    ) : this(
        2,
        label,
        extra,
        owner,
        callback,
    )

    /**
     * This constructor sets kind 1, which renders a TitleBar with the label and the two handlers.
     */
    constructor(
        label: String,
        owner: a,
        callback: e_2,
        extra: Int,
    ) : this(
        1,
        label,
        extra,
        owner,
        callback,
    )
}
