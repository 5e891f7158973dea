/*
 * Fills a holder from one CursorModel row, with the cursor already positioned by ListController.
 */
package com.ralberel.mobile.object_list.adapter;

import com.ralberel.mobile.db.model.CursorModel;

public interface ViewBinder {
    void bindViewHolder(BaseViewHolder holder, int position, CursorModel model);
}
