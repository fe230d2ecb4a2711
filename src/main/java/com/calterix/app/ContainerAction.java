/*
 * Wraps one of two actions on an AppContainer as a Function0. The kind is fixed at construction,
 * and invoke dispatches on it at each call.
 */
package com.calterix.app;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ContainerAction implements Function0 {
  // 0: read the settings value; otherwise reset the accounts holder.
  public final int kind;
  public final AppContainer container;

  public ContainerAction(AppContainer container, int kind) {
    super();
    this.kind = kind;
    this.container = container;
  }

  @Override
  public Object invoke() {
    switch (kind) {
      case 0:
        return container.getSettings().getActiveToken();
      // Every kind other than 0, negative values included, reaches this branch.
      default:
        container.getAccounts().switchAccount(null);
        return Unit.INSTANCE;
    }
  }
}
