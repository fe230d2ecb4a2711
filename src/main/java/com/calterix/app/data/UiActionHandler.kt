package com.calterix.app.data

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.calterix.app.data.db.GenerationEntity
import com.calterix.app.ui.components.TitleBar
import com.calterix.app.ui.create.ExpandablePrompt
import kotlin.jvm.internal.Ref

/** 按 kind 分派：0 更新生成记录，1 渲染 TitleBar，其余渲染 ExpandablePrompt。 */
class UiActionHandler private constructor(
    val kind: Int,
    val label: String,
    val extra: Int,
    val owner: Any,
    val callback: Any,
) : (Any?, Any?) -> Any? {
    /**
     * The casts below depend on which constructor set kind; mismatched argument types throw
     * ClassCastException at call time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        first: Any?,
        second: Any?,
    ): Any? =
        when (kind) {
            0 -> {
                val repository = owner as GenerationRepository
                val uiCallback = callback as Ref.ObjectRef<Int?>
                val entity = first as GenerationEntity
                val params = second as ImageParams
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
                val action = owner as () -> Unit
                val binary = callback as @Composable () -> Unit
                val composer = first as Composer
                // The Int is only checked by the cast and is otherwise unused; a null or non-Int
                // still throws.
                second as Int
                val changed =
                    (
                        extra or 1
                    )
                val content: @Composable () -> Unit = { TitleBar(label, action, binary) }
                (content as (Composer, Int) -> Unit)(composer, changed)
                Unit
            }

            else -> {
                val entity = owner as GenerationEntity
                val list = callback as ArrayList<String>
                val composer = first as Composer
                second as Int
                val changed =
                    (
                        extra or 1
                    )
                val content: @Composable () -> Unit = { ExpandablePrompt(entity, list, label) }
                (content as (Composer, Int) -> Unit)(composer, changed)
                Unit
            }
        }

    /**
     * Fixes kind 0, so j expects a GenerationEntity and ImageParams.
     */
    constructor(
        extra: Int,
        owner: GenerationRepository,
        callback: Ref.ObjectRef<Int?>,
        label: String,
    ) : this(
        0,
        label,
        extra,
        owner,
        callback,
    )

    /**
     * Fixes kind 2, the else branch, which renders ExpandablePrompt.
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
     * Fixes kind 1, so j expects the composer first and an Int second.
     */
    constructor(
        label: String,
        owner: () -> Unit,
        callback: @Composable () -> Unit,
        extra: Int,
    ) : this(
        1,
        label,
        extra,
        owner,
        callback,
    )
}
