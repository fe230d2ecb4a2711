/*
 * Adapts three two-argument calls to e_2, and each constructor fixes kind and stores its own
 * payload, index and callback. Kind 0 hands the repository, index and callback, plus the entity
 * and image params from j, to GenerationRepository.changePart. Kind 1 renders SharesList and kind
 * 2 renders MediaViewerContent, both taking the composer from the first argument and returning
 * n_2.a.
 */
package com.calterix.app.data;

import G3.n_2;

import O.d_2;
import O.p_2;

import T3.c_2;
import T3.e_2;

import com.calterix.app.data.db.GenerationEntity;
import com.calterix.app.ui.inspiration.MySharesScreenKt;
import com.calterix.app.ui.viewer.MediaViewerScreenKt;

import java.util.List;

public final class ScreenFunction implements e_2 {
  public final int kind;
  public final Object payload;
  public final int index;
  public final G3.c_2 callback;

  public ScreenFunction(GenerationRepository repository, int index, c_2 callback) {
    super();
    kind = 0;
    payload = repository;
    this.index = index;
    this.callback = callback;
  }


  // The last argument is not used.
  public ScreenFunction(int index, List items, c_2 callback, int changed) {
    super();
    this.kind = 1;
    this.index = index;
    payload = items;
    this.callback = callback;
  }

  // The second argument is not used.
  public ScreenFunction(int index, int changed, T3.a callback, String value) {
    super();
    this.kind = 2;
    this.payload = value;
    this.index = index;
    this.callback = callback;
  }

  @Override
  public final Object j(Object first, Object second){
      switch (kind){
        case 0:
          GenerationRepository repo = (GenerationRepository) payload;
          c_2 onResult = (c_2) callback;
          GenerationEntity g = (GenerationEntity) first;
          ImageParams i = (ImageParams) second;
          return GenerationRepository.changePart(repo, index, onResult, g, i);
        case 1:
          List list = (List) payload;
          c_2 onSelect = (c_2) callback;
          p_2 composer = (p_2) first;
          ( (Integer) second ).intValue();
          MySharesScreenKt.SharesList(index, list, onSelect, composer, d_2.W(1));
          return n_2.a;
        default:
          String value = (String) payload;
          T3.a onClose = (T3.a) callback;
          p_2 viewerComposer = (p_2) first;
          ( (Integer) second ).intValue();
          // The argument order differs from SharesList: the index and the d_2.W(1) value come
          // first, then the composer, the close callback and the string.
          MediaViewerScreenKt.MediaViewerContent(index, d_2.W(1), viewerComposer, onClose, value);
          return n_2.a;
      }
  }
}
