package com.calterix.app;

import G3.n_2;

public final class ContainerAction implements T3.a {
  // 0: read the settings value; otherwise reset the accounts holder.
  public final int kind;
  public final AppContainer container;

  public ContainerAction(AppContainer container, int kind) {
    super();
    this.kind = kind;
    this.container = container;
  }

  @Override
  public Object c() {
    switch (kind) {
      case 0:
        return AppContainer.getSettingsValue(container);
      default:
        // Every kind other than 0, including negative values, comes here and returns the unit
        // value.
        container.getAccounts().s(null);
        return n_2.a;
    }
  }
}
