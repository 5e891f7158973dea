/*
 * Supplies section data to ListController: ascending cursor rows where sections start (null for
 * none), and a title and theme per zero-based section index.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.theme.Theme;

import java.util.List;

public interface CursorHelper {
    List<Integer> getSectionPositions(CursorModel cursorModel);
    String getSectionTitle(int sectionIndex);
    Theme getSectionTheme(int sectionIndex);
    View createHeaderView(ViewGroup viewGroup);
}
