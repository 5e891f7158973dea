/*
 * Custom action bar that inflates its own layout into itself and binds the title text and two
 * image buttons. Clicks go to an optional PresenterView set through setActionBarListener. The
 * navigation button, the edit/save toggle and the popup menu items each call a different listener
 * method, and each call is skipped while no listener is set. The show/hide methods and
 * setTitleText change the bound views, so they need the binding done in init.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.PresenterView;
import by.galvitra.android.zhkhtickets.c.AppPreferences;

import com.rey.material.widget.ImageButton;

public class ActionbarView extends LinearLayout {

    /**
     * Used for the inflater lookup in init and for building the popup menu.
     */
    private Context context;

    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.ib_menu) ImageButton ibMenu;
    @Bind(R.id.ib_edit_profile) ImageButton ibEditProfile;

    /**
     * May stay null, and every use checks it first.
     */
    PresenterView actionBarListener;

    public ActionbarView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ActionbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ActionbarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout.
     * In the layout editor the binding is skipped, and the bound fields stay null there.
     */
    private void init(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_actionbar, this, true);
        if (!isInEditMode()){
            ButterKnife.bind(this, view);
        }
    }

    @OnClick(R.id.ib_navigation) public void onMenuClick(){
        if (actionBarListener != null){
            actionBarListener.showContent();
        }
    }

    /**
     * Needs the tag to be set beforehand, for example by showProfileActions, because a null tag
     * throws here. Any tag other than "edit" becomes "edit".
     */
    @OnClick(R.id.ib_edit_profile) public void onProfileEditClick(){
        // Example: a tag of "edit" becomes "save" with the save icon, and the next click turns
        // "save" back into "edit".
        if (ibEditProfile.getTag().equals("edit")){
            ibEditProfile.setTag("save");
            ibEditProfile.setImageResource(R.drawable.ic_save_white_24dp);
        }else{
            ibEditProfile.setTag("edit");
            ibEditProfile.setImageResource(R.drawable.ic_edit_white_24dp);
        }
        // The listener's showError is called on both directions of the toggle.
        if (actionBarListener != null){
            actionBarListener.showError();
        }
    }

    /**
     * Resets the toggle to its "edit" state before showing it, which also gives onProfileEditClick
     * the non-null tag it needs.
     */
    public void showProfileActions(){
        ibEditProfile.setTag("edit");
        ibEditProfile.setImageResource(R.drawable.ic_edit_white_24dp);
        ibEditProfile.setVisibility(VISIBLE);
    }

    public void hideProfileActions(){
        ibEditProfile.setVisibility(GONE);
    }

    public void hideInquiryActions(){
        ibMenu.setVisibility(GONE);
    }

    public void showInquiryActions(){
        ibMenu.setVisibility(VISIBLE);
    }

    public void setTitleText(String text){
        tvTitle.setText(text);
    }

    /**
     * id must be a string resource; getText keeps any styling it carries.
     */
    public void setTitleText(int id){
        tvTitle.setText(getResources().getText(id));
    }

    /**
     * A new popup is anchored to the clicked button on every click, so the show/hide title matches
     * the preference at that moment.
     */
    @OnClick(R.id.ib_menu) public void onMoreClick(View view){
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Handled items return true; any other id returns false, so the click is not
                // consumed.
                switch (item.getItemId()){
                    case R.id.menu_refresh:
                        if (actionBarListener != null){
                            actionBarListener.showProgress();
                        }
                        break;
                    case R.id.menu_show_hide:
                        // flips the stored preference, then notifies the listener
                        AppPreferences.setShowOpenedInquiries(!AppPreferences.isShowOpenedInquiries());
                        // After the flip the listener gets hideProgress.
                        if (actionBarListener != null){
                            actionBarListener.hideProgress();
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        popupMenu.inflate(R.menu.menu_list);
        MenuItem showHideItem = popupMenu.getMenu().findItem(R.id.menu_show_hide);
        // The title offers the opposite of the current setting: while opened inquiries are shown,
        // the item offers to hide them.
        if (AppPreferences.isShowOpenedInquiries()){
            showHideItem.setTitle(R.string.menu_hide_opened);
        }else{
            showHideItem.setTitle(R.string.menu_show_opened);
        }
        popupMenu.show();
    }

    public void setActionBarListener(PresenterView actionBarListener1) {
        actionBarListener = actionBarListener1;
    }
}
