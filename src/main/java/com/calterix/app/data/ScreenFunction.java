package com.calterix.app.data;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.calterix.app.data.db.GenerationEntity;
import com.calterix.app.ui.inspiration.MySharesScreenKt;
import com.calterix.app.ui.viewer.MediaViewerScreenKt;

import java.util.List;

/**
 * The constructor decides the kind: repository gives 0, list gives 1 and string value gives 2. The
 * casts in j rely on that pairing.
 */
public final class ScreenFunction implements Function2<Object, Object, Object> {
  public final int kind;
  public final Object payload;
  public final int index;
  public final Function<?> callback;

  public ScreenFunction(GenerationRepository repository, int index, Function1 callback) {
    super();
    kind = 0;
    payload = repository;
    this.index = index;
    this.callback = callback;
  }


  // The last argument is not used.
  public ScreenFunction(int index, List items, Function1 callback, int changed) {
    super();
    this.kind = 1;
    this.index = index;
    payload = items;
    this.callback = callback;
  }

  // The second argument is not used.
  public ScreenFunction(int index, int changed, Function0 callback, String value) {
    super();
    this.kind = 2;
    this.payload = value;
    this.index = index;
    this.callback = callback;
  }

  @Override
  public final Object invoke(Object first, Object second){
      switch (kind){
        case 0:
          GenerationRepository repo = (GenerationRepository) payload;
          Function1 onResult = (Function1) callback;
          GenerationEntity g = (GenerationEntity) first;
          ImageParams i = (ImageParams) second;
          return GenerationRepository.submitImage(repo, index, onResult, g, i);
        case 1:
          List list = (List) payload;
          Function1 onSelect = (Function1) callback;
          Composer composer = (Composer) first;
          ( (Integer) second ).intValue();
          MySharesScreenKt.SharesList(index, list, onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(1));
          return Unit.INSTANCE;
        default:
          String value = (String) payload;
          Function0 onClose = (Function0) callback;
          Composer viewerComposer = (Composer) first;
          ( (Integer) second ).intValue();
          // The argument order differs from SharesList: the flags come second and the string value
          // comes last.
          MediaViewerScreenKt.MediaViewerContent(index, RecomposeScopeImplKt.updateChangedFlags(1), viewerComposer, onClose, value);
          return Unit.INSTANCE;
      }
  }
}
