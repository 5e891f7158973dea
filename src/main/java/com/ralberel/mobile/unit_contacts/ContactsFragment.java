/*
 * Shows one item's contact page: a title and a column of icon rows for the address, phones,
 * website, calendar and social pages. The unit id comes from the arguments, and onStart reloads
 * the item from the local database and rebuilds every row. Taps are handled by small listener
 * classes that call back into package-private members here: unitId, openMap, openObjectDetails and
 * onActionClick. When CatalogApplication.isLandscapeOnly() is true, the action button is hidden
 * and most rows get no click listener.
 */
package com.ralberel.mobile.unit_contacts;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.PhoneObject;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.main.BaseFragment;
import com.ralberel.mobile.main.MapController;
import com.ralberel.mobile.main.QueryListener;
import com.ralberel.mobile.maps.MapItemInfo;
import com.ralberel.mobile.object_details.CalendarIntents;
import com.ralberel.mobile.theme.DefaultTheme;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactsFragment extends BaseFragment {

    final static Logger LOG = LoggerFactory.getLogger(ContactsFragment.class);

    /**
     * Package-private because the listener classes read it to tag their analytics events.
     */
    String unitId;
    private LayoutInflater inflater;
    private TextView titleView;
    private View mapButton;
    private LinearLayout container;
    private View actionButton;

    public static ContactsFragment newInstance(String unitId) {
        Bundle args = new Bundle();
        args.putString("EXTRA_UNIT_ID", unitId);

        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unitId = getArguments().getString("EXTRA_UNIT_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved for createRow, which is called later from onStart and has no other inflater.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_item_contacts, container, false);
        bindViews(view);
        setupClickListeners();
        // In landscape-only mode the action button is hidden, although its listener is still
        // attached.
        actionButton.setVisibility(CatalogApplication.isLandscapeOnly() ? View.GONE : View.VISIBLE);
        return view;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        mapButton = view.findViewById(R.id.left_button);
	    this.container = (LinearLayout) view.findViewById(R.id.container);
	    actionButton = view.findViewById(R.id.detail_action_button);
    }

    private final View.OnClickListener clickListener = new NavigationClickHandler( this );

    private void setupClickListeners() {
        mapButton.setOnClickListener(clickListener);
	    actionButton.setOnClickListener(FragmentClickListener.create(this));
    }

	/**
	 * Does nothing unless the host activity implements QueryListener. If it does, the unit id is
	 * submitted as a query with a DefaultTheme.
	 */
	void onActionClick(View v) {
		if (getActivity() instanceof QueryListener) {
			((QueryListener)getActivity()).onQuerySubmitted(unitId, new DefaultTheme());
		}
	}

	@Override
    public void onStart() {
        super.onStart();
        // Running the rebuild on every start keeps the rows in line with the database after the
        // user returns to the screen.
        refreshContent();
    }

	private void refreshContent() {
		ItemObject item = DatabaseManager.getInstance().getDatabaseHelper().getItemDao().getItemObjectById(unitId);
        titleView.setText(item.getLocalizedName());

        // Clearing first stops repeated onStart calls from stacking duplicate rows.
        container.removeAllViews();

        String address = "";
        View.OnClickListener clickListener = null;

        // The address row becomes tappable only when both coordinates are present, because openMap
        // unboxes both of them.
        if (item.longitude != null && item.latitude != null) {
            clickListener = MapClickListener.create(this, item);
        }

	    // The city comes first and is joined by ", " only when an address follows. City "Riga"
	    // with address "Main 1" gives "Riga, Main 1"; the city alone gives "Riga"; an address with
	    // no city name gives "Main 1".
	    boolean hasAddress = !TextUtils.isEmpty(item.getLocalizedAddress());

        if (item.city != null) {
            // Stored in a field, although only the local item is read in the rest of this method.
            this.city = item.city;
            if (this.city.name != null) {
                address += this.city.name.getLocalizedString();
                if (hasAddress) {
                    address += ", ";
                }
            }
        }

	    if (hasAddress) {
	    	address += item.getLocalizedAddress();
        }

        // With no text but known coordinates, the row still shows a "check on map" label so the
        // map link can be reached.
        if (address.isEmpty() && clickListener != null) {
            address = getString(R.string.check_on_map);
        }

        if (!address.isEmpty()) {
            container.addView(createRow(R.drawable.ic_pin, address, clickListener));
        }

        // Duplicates are detected by the displayed text, number plus comment. The same number with
        // two different comments therefore gives two rows, while an exact repeat is only logged.
        Set<String> uniquePhones = new HashSet<>();
        if (item.phones != null && !item.phones.isEmpty()) {
            for (PhoneObject phone : item.phones) {
                String phoneText = phone.number;
                String phoneComment = phone.getLocalizedComment();
                if (!TextUtils.isEmpty(phoneComment)) {
                    phoneText += " (" + phoneComment + ")";
                }

                if (uniquePhones.contains(phoneText)) {
                    LOG.warn("Phone item {} duplicated in database", phoneText);
                } else {
                    uniquePhones.add(phoneText);
                    // In landscape-only mode the row is passed a null listener.
                    CallPhoneClickListener listener = CatalogApplication.isLandscapeOnly() ? null
                            : new CallPhoneClickListener(this, item, phone);
                    container.addView(createRow(R.drawable.ic_phone, phoneText, listener));
                }
            }
        }

        if (!TextUtils.isEmpty(item.website)) {
            WebsiteClickListener listener = CatalogApplication.isLandscapeOnly() ? null
                    : new WebsiteClickListener(this, item.website, null, item);
            container.addView(createRow(R.drawable.ic_website, item.website, listener));
        }

	    if (!CatalogApplication.isLandscapeOnly()) {
		    // The calendar row is added only on API level 14 (Ice Cream Sandwich) and above.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			    container.addView(createMapRow(item));
		    }

		    if (!TextUtils.isEmpty(item.twitter)) {
			    String text = getString(R.string.social_twitter_page);
			    WebsiteClickListener listener = CatalogApplication.isLandscapeOnly() ? null : new WebsiteClickListener(this, item.twitter, text, item);
			    container.addView(createRow(R.drawable.ic_twitter, text, listener));
		    }

		    if (!TextUtils.isEmpty(item.vkontakte)) {
			    String text = getString(R.string.social_vkontakte_page);
			    WebsiteClickListener listener = CatalogApplication.isLandscapeOnly() ? null : new WebsiteClickListener(this, item.vkontakte, text, item);
			    container.addView(createRow(R.drawable.ic_vkontakte, text, listener));
		    }

		    if (!TextUtils.isEmpty(item.facebook)) {
			    String text = getString(R.string.social_facebook_page);
			    WebsiteClickListener listener = CatalogApplication.isLandscapeOnly() ? null : new WebsiteClickListener(this, item.facebook, text, item);
			    container.addView(createRow(R.drawable.ic_facebook, text, listener));
		    }

		    if (!TextUtils.isEmpty(item.instagram)) {
			    String text = getString(R.string.social_instagram_page);
			    WebsiteClickListener listener = CatalogApplication.isLandscapeOnly() ? null : new WebsiteClickListener(this, item.instagram, text, item);
			    container.addView(createRow(R.drawable.ic_instagram, text, listener));
		    }

		    if (!TextUtils.isEmpty(item.foursquare)) {
			    String text = getString(R.string.social_foursquare_page);
			    WebsiteClickListener listener = CatalogApplication.isLandscapeOnly() ? null : new WebsiteClickListener(this, item.foursquare, text, item);
			    container.addView(createRow(R.drawable.ic_foursquare, text, listener));
		    }
	    }
    }

    /**
     * Needs non-null latitude, longitude and category. The host activity must be a MapController,
     * or the cast throws.
     */
    void openMap(ItemObject item, View v) {
        MapItemInfo info = new MapItemInfo(unitId, item.latitude.doubleValue(), item.longitude.doubleValue(), item.getLocalizedName(), item.getLocalizedAddress(), item.category.viewtype);
	    ((MapController) getActivity()).showItem(info, new DefaultTheme());
		// The event is logged after showItem returns, under the contacts-page-opened key.
		Analytics.logEventWithParams(AnalyticsCategory.CATALOG, getString(R.string.CATALOG_CONTACTS_PAGE_OPENED), item.getLocalizedName(), "Item Id", unitId);
    }

    /**
     * Despite its name, this builds the calendar-icon row, whose tap leads to openObjectDetails.
     */
    private View createMapRow(final ItemObject item) {
	    View.OnClickListener clickListener = CatalogApplication.isLandscapeOnly() ? null : DetailsClickListener.create(this, item);
        return createRow(R.drawable.ic_calendar, getString(R.string.item_details_action_mapAdd), clickListener);
    }

	/**
	 * Shows a long toast when CalendarIntents.addEventToCalendar returns false.
	 */
	void openObjectDetails(final ItemObject item, View v) {
        if (!CalendarIntents.addEventToCalendar(getActivity(), item)) {
            Toast.makeText(getActivity(), getString(R.string.item_details_map_calendar_error), Toast.LENGTH_LONG).show();
        }
    }

    private CityObject city;

    /**
     * Relies on the inflater saved in onCreateView, so it works only after the view has been
     * created. Passing a null root means the row's own layout parameters are not applied by
     * inflate, and addView supplies default ones.
     */
    private View createRow(int icon, String text, View.OnClickListener listener) {
        View view = inflater.inflate(R.layout.include_list_item, null);
        assert view != null;

	    ImageView image = (ImageView)view.findViewById(R.id.icon);
	    TextView textView = (TextView)view.findViewById(R.id.text);

	    image.setImageResource(icon);
        textView.setText(text);
        view.setOnClickListener(listener);
        return view;
    }

}
