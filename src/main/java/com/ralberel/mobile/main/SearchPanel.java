package com.ralberel.mobile.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

/**
 * The search bar above the pull-down layout: an edit field that submits on the IME search action
 * and a button that cancels the search.
 */
public class SearchPanel extends LinearLayout {

    private final EditText searchField;
    private final ImageButton cancelButton;

    private View.OnClickListener cancelListener;
    private QueryChangeListener searchListener;

    public SearchPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        searchField = new EditText(context);
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setOnEditorActionListener(SearchEditorActionListener.create(this));
        searchField.setOnFocusChangeListener(SearchFocusListener.create(this));
        addView(searchField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        cancelButton = new ImageButton(context);
        cancelButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancelButton.setOnClickListener(SearchPanelButtonListener.create(this));
        addView(cancelButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(SearchPanelClickListener.create(this));
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setOnSearchListener(QueryChangeListener listener) {
        searchListener = listener;
    }

    /** The panel has slid in: the field takes focus, the keyboard opens and the recent searches show (MainActivity.onEvent(FlagHolder)). */
    public void onShown() {
        searchField.requestFocus();
        setKeyboardVisible(true);
        EventBus.getDefault().post(new FlagHolder(true));
    }

    /** The panel slides away: the field lets go of focus, the keyboard closes and the recent searches hide. */
    public void onCanceled() {
        searchField.clearFocus();
        setKeyboardVisible(false);
        EventBus.getDefault().post(new FlagHolder(false));
    }

    /** A submitted search closes the panel as a cancel does. */
    public void onSearchSubmitted() {
        onCanceled();
    }

    public void clear() {
        searchField.setText("");
        updatePanel();
    }

    public void setSearchText(String text) {
        searchField.setText(text);
        searchField.setSelection(searchField.length());
        updatePanel();
    }

    /** The IME search action (or Enter) submits a non-blank query. */
    boolean handleEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
            return false;
        }
        String query = view.getText().toString();
        if (!TextUtils.isEmpty(query.trim()) && searchListener != null) {
            searchListener.onQueryChanged(query);
        }
        return true;
    }

    void handleFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            setKeyboardVisible(false);
        }
        post(SearchPanelUpdater.create(this));
    }

    void onButtonClick(View view) {
        if (cancelListener != null) {
            cancelListener.onClick(view);
        }
    }

    void onPanelClick(View view) {
        onShown();
    }

    /** The cancel button shows while the field has focus or holds text. */
    void updatePanel() {
        boolean active = searchField.hasFocus() || searchField.length() > 0;
        cancelButton.setVisibility(active ? VISIBLE : INVISIBLE);
    }

    private void setKeyboardVisible(boolean visible) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        }
    }
}
