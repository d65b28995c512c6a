/*
 * Supplies seven fixed Text labels as composable lambdas held in one object, so each is built once
 * and passed into dialog slots. Members with a RowScope receiver suit row-scoped content such as
 * button bodies.
 */
package com.example.simplecalculator.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsMenuBackupDialogKt {
  internal val closeButtonText: @Composable RowScope.() -> Unit = {
    Text("TUTUP")
  }

  internal val menuCopyText: @Composable () -> Unit = {
    Text("Salinan menu")
  }

  internal val saveMenuCopyButtonText: @Composable RowScope.() -> Unit = {
    Text("SIMPAN SALINAN MENU")
  }

  internal val restoreMenuButtonText: @Composable RowScope.() -> Unit = {
    Text("PULIHKAN MENU")
  }

  internal val confirmReplaceMenuButtonText: @Composable RowScope.() -> Unit = {
    Text("YA, GANTIKAN MENU")
  }

  internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text("BATAL")
  }

  /**
   * Like menuCopyText, it takes no receiver, so it suits slots that are not row-scoped.
   */
  internal val replaceMenuQuestionText: @Composable () -> Unit = {
    Text("Gantikan menu?")
  }
}
