/*
 * Renders the body of an activation sheet: a single-line token field, a paste button, a button
 * that opens a web page, and an activate button. All state comes from the caller as MutableState
 * values (token, error, loading), so this composable only reads and writes them. Editing or
 * pasting replaces the token and clears any error. Activating sets loading, then runs
 * submitActivation in the caller's scope, which later resets loading and either dismisses the
 * sheet or fills in error.
 */
package com.calterix.app.ui.settings

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentPaste
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import com.calterix.app.ui.components.chip
import com.calterix.app.ui.theme.HoneyColors
import com.calterix.app.ui.theme.HoneyTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.ActivateSheetContent(
    colors: HoneyColors,
    scope: CoroutineScope,
    onDismiss: () -> Unit,
    token: MutableState<String>,
    error: MutableState<String?>,
    clipboard: ClipboardManager,
    context: Context,
    loading: MutableState<Boolean>,
) {
    Column(modifier = Modifier.padding(horizontal = 20.dp)) {
        Text(
          text = "激活后按套餐额度使用，未激活时使用免费额度。",
          color = colors.textSecondary,
          style = MaterialTheme.typography.bodySmall,
        )
        Box(
          modifier = Modifier
              .fillMaxWidth()
              .padding(top = 14.dp)
              .clip(RoundedCornerShape(14.dp))
              .background(colors.fill)
              .padding(14.dp),
        ) {
            // Every edit clears error, so an old failure message disappears as soon as the user
            // changes the token.
            BasicTextField(
              value = token.value,
              onValueChange = {
                  token.value = it
                  error.value = null
              },
              modifier = Modifier.fillMaxWidth(),
              textStyle = MaterialTheme.typography.bodyMedium.copy(
                color = colors.textPrimary,
                fontFamily = FontFamily.Monospace,
              ),
              singleLine = true,
              cursorBrush = SolidColor(colors.accent),
              decorationBox = { inner ->
                  Box {
                      // Placeholder shown while no token has been entered
                      if (token.value.isEmpty()) {
                          Text(
                            text = "ag_xxxxxxxx",
                            color = colors.textTertiary,
                          )
                      }
                      // inner() draws the editable text and cursor; calling it after the
                      // placeholder in the same Box layers the typed text over the hint.
                      inner()
                  }
              },
            )
        }
        // The message row exists only while error is non-null; edits, pastes and a successful
        // submit all leave it null.
        error.value?.let { message ->
            Text(
              text = message,
              modifier = Modifier.padding(start = 4.dp, top = 8.dp),
              color = colors.danger,
              style = MaterialTheme.typography.bodySmall,
            )
        }
        Row(
          modifier = Modifier.padding(top = 10.dp),
          horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // getText() gives null when the clipboard holds no text, and then nothing changes.
            // Otherwise the whole token is replaced, not inserted at the cursor, and the error is
            // cleared.
            TextActionButton(
              label = "粘贴",
              icon = Icons.Rounded.ContentPaste,
              onClick = {
                  clipboard.getText()?.let { token.value = it.text; error.value = null }
              },
            )
            // Opens the page through an ACTION_VIEW intent, so whichever app handles the link
            // shows it outside this sheet.
            TextActionButton(
              label = "获取令牌",
              color = colors.accent,
              onClick = {
                  context.startActivity(
                    Intent(Intent.ACTION_VIEW,
                        "https://portal.example/activate".toUri())
                  )
              },
            )
        }
        // Tokens shorter than 16 characters can't be submitted
        val submittable = token.value.length >= 16
        // loading is set to true before the coroutine starts, so the chip shows its busy state at
        // once. submitActivation sets it back to false when it ends. For example, a 15-character
        // token leaves the chip disabled, and a 16-character one enables it.
        chip(
          text = "激活",
          modifier = Modifier
              .fillMaxWidth()
              .padding(top = 18.dp),
          enabled = submittable,
          loading = loading.value,
          onClick = {
              loading.value = true
              scope.launch {
                  // The MutableState holders themselves are passed on, not their values, so
                  // results written after the await reach the same state this composable reads.
                  submitActivation(
                    token = token,
                    onDismiss = onDismiss,
                    error = error,
                    loading = loading,
                  )
              }
          },
        )
    }
}

/** 文字按钮，可带前置图标。 */
@Composable
private fun TextActionButton(label: String, icon: ImageVector? = null, color: Color? = null, onClick: () -> Unit) {
    // With no color given, the tint falls back to the theme's secondary text colour. So the paste
    // button uses that colour, while the other button uses the accent.
    val tint = color ?: HoneyTheme.colors.textSecondary
    TextButton(onClick = onClick) {
        // The icon is optional and has no content description, so the label alone describes the
        // button.
        if (icon != null) Icon(icon, null, Modifier.padding(end = 4.dp).size(16.dp), tint = tint)
        Text(label, color = tint, style = MaterialTheme.typography.labelLarge)
    }
}
