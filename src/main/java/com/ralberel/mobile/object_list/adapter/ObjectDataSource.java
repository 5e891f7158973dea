/*
 * Supplies ids for a list of sections, a Theme for each id, and a label for a count.
 */
package com.ralberel.mobile.object_list.adapter;

import com.ralberel.mobile.db.dto.SectionRecord;
import com.ralberel.mobile.theme.Theme;

import java.util.List;

public interface ObjectDataSource {

    List<Integer> getIds(List<SectionRecord> sections);
    Theme getDetails(int id);
    String getLabel(int count);
}
