package com.ralberel.mobile.main;

/**
 * Item selection listener that turns a chosen id and name into a call to selectCity on the
 * MainMenuFragment passed to create.
 */
final class MainMenuCallback implements ItemSelectionListener {
    private final MainMenuFragment fragment;

    private MainMenuCallback(MainMenuFragment fragment) {
        this.fragment = fragment;
    }

    public static ItemSelectionListener create(MainMenuFragment fragment) {
        return new MainMenuCallback(fragment);
    }

    @Override
    public void onItemSelected(long id, String name) {
        this.fragment.selectCity(id, name);
    }
}
