/*
 * Adapts four different two-argument calls to the e_2 interface. The kind set at construction
 * decides which call j makes and how target and argument are cast. Kinds 0 and 1 forward to
 * ChatRepository image and video generation, kind 2 forwards to
 * GenerationRepository.withReferences, and every other kind renders HoneyTheme. The theme
 * constructor always sets kind 3, but the general constructor accepts any kind, so a kind paired
 * with mismatched objects throws ClassCastException inside j.
 */
package com.calterix.app.data;

import G3.n_2;

import O.d_2;
import O.p_2;

import T3.e_2;

import com.calterix.app.data.db.GenerationEntity;
import com.calterix.app.ui.theme.HoneyThemeKt;
import com.calterix.app.ui.theme.ThemeMode;

import java.util.ArrayList;
import java.util.List;

public final class RepositoryFunction implements e_2 {
  public final int kind;
  public final Object target;
  public final Object argument;

  // Theme wrapper; the last argument is not used.
  public RepositoryFunction(ThemeMode themeMode, e_2 content, int changed) {
    this.kind = 3;
    this.target = themeMode;
    this.argument = content;
  }

  public RepositoryFunction(Object obj, int kind, Object obj2) {
    super();
    this.kind = kind;
    this.target = obj;
    argument = obj2;
  }

  @Override
  public final Object j(Object first, Object second) {
      switch(kind){
        case 0:
            // For the generation kinds, first becomes the list argument and second the string
            // argument, passed after target and argument.
            return ChatRepository.generateImage((ChatRepository) target,(ImageParams) argument, (List) first, (String) second);
        case 1:
            return ChatRepository.generateVideo((ChatRepository) target,(VideoParams) argument, (List) first, (String) second);
        case 2:
            ArrayList refs = (ArrayList) target;
            GenerationRepository y = (GenerationRepository) argument;
            return GenerationRepository.withReferences(refs, y, (GenerationEntity) first, (ImageParams) second);
        default:
            ThemeMode t = (ThemeMode) target;
            e_2 a = (e_2) argument;
            p_2 c = (p_2) first;
            HoneyThemeKt.HoneyTheme(t, a, c, d_2.W(49));
            return n_2.a;
      }
  }
}
