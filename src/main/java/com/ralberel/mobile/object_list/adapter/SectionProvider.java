/*
 * Returns where each section starts in a record list, and each section's title and theme by index.
 */
package com.ralberel.mobile.object_list.adapter;

import com.ralberel.mobile.db.dto.DepartmentRecord;
import com.ralberel.mobile.theme.Theme;

import java.util.List;

public interface SectionProvider {

    List<Integer> getSectionOffsets(List<DepartmentRecord> records);

    String getSectionTitle(int index);

    Theme getSectionTheme(int index);

}
