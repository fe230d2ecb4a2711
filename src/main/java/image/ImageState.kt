package image

import androidx.compose.ui.graphics.painter.Painter

/** 图片加载状态：[SuccessState] 与 [ErrorState] 的共同基类。 */
abstract class ImageState {
    abstract val painter: Painter?
}
