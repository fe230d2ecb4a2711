/*
 * Shows a network image in Compose by passing the URL string to coil's AsyncImage as its model,
 * with the caller's description, modifier and scaling.
 */
package image

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/** 网络图片：交给 coil 加载（用 HoneyApp 提供的 ImageLoader）。 */
@Composable
fun RemoteImage(
    url: String,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
) {
    AsyncImage(model = url, contentDescription = contentDescription, modifier = modifier, contentScale = contentScale)
}
