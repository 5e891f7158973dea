/*
 * Shows a frameless dialog that lists an item's phone numbers, with an extra first row that saves
 * the item as a device contact. The item arrives serialized in the fragment arguments through
 * newInstance and is unpacked in onCreate, which also builds the adapter. The views are bound and
 * the adapter attached in onViewCreated. Row taps go to ItemClickHandler, which reads the
 * package-private item, adapter and LOG fields. That handler then either dials a number through
 * normalizePhone or calls saveToContacts. saveToContacts packs every contact detail into one
 * ContentProvider batch.
 */
package com.ralberel.mobile.unit_contacts;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.data.PhoneObject;
import com.ralberel.mobile.image.ImageUrls;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallPhoneFragmentDialog extends DialogFragment {

    /**
     * Package-private so ItemClickHandler can log its failures through the same logger.
     */
    final static Logger LOG = LoggerFactory.getLogger(CallPhoneFragmentDialog.class);
    /**
     * Read directly by ItemClickHandler when the save-to-contacts row is tapped.
     */
    ItemObject item;
    private CityObject city;

    /**
     * Keeping the item in the arguments Bundle rather than a field lets the framework restore it
     * when it recreates the dialog.
     */
    public static CallPhoneFragmentDialog newInstance(ItemObject item) {
        Bundle args = new Bundle();
        args.putSerializable("extra_item", item);
        CallPhoneFragmentDialog fragment = new CallPhoneFragmentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (ItemObject) getArguments().getSerializable("extra_item");
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme);
        // The adapter gets its own copy of the list, so later changes to item.phones do not reach
        // the dialog.
        phones = new ArrayList<PhoneObject>(item.phones);
        city = item.city;
        // Created here rather than in onViewCreated, so it already exists when the listener
        // created at construction first reads it.
        adapter = new PhoneListAdapter(getActivity());
        adapter.setPhones(phones);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_call_phone, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupListeners();

        String name = item.getLocalizedName();
        // When the name is empty, the layout's default text is left in place.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
        listView.setAdapter(adapter);
    }

    private TextView nameView;
    private ListView listView;

    private void bindViews(View view) {
        nameView = (TextView) view.findViewById(R.id.name);
        listView = (ListView) view.findViewById(R.id.list_container);
    }

    private void setupListeners() {
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Initialised when the dialog is constructed, before any view exists. The handler keeps the
     * dialog and reads adapter and item only when a row is clicked.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickHandler( this );

    PhoneListAdapter adapter;
    private List<PhoneObject> phones;

    /**
     * Keeps only characters for which Character.isDigit is true, plus '+', so "+1 (555) 010-2000"
     * becomes "+15550102000". Character.isDigit also accepts non-ASCII digits. An input with no
     * digits gives an empty string.
     */
    public static String normalizePhone(String number) {
        StringBuilder normalizedNumber = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c) || c=='+')
                normalizedNumber.append(c);
        }
        return normalizedNumber.toString();
    }

    /**
     * Builds one list of operations and applies it as a single batch. Either the raw contact with
     * all its data rows is created, or null is returned after the error is logged.
     */
    protected Uri saveToContacts( ItemObject item ) {
        ContentResolver cr = getActivity().getContentResolver();

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // With null account type and name, the raw contact is not bound to any sync account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // The back reference to index 0 fills in the id of the raw contact created by the first
        // operation. That insert must stay first in ops, or every data row would point at the
        // wrong result.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, item.getLocalizedName())
                .build());

        // Empty numbers are skipped, so they never become blank phone rows. Each kept number goes
        // through the same normalizePhone used for dialling.
        if (item.phones != null) {
            for (PhoneObject phoneObject : item.phones) {
                if (!TextUtils.isEmpty(phoneObject.number)) {
                    String number = normalizePhone(phoneObject.number);

                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER)
                            .build());
                }
            }
        }

        // Website, facebook, twitter, instagram and foursquare links are all stored as homepage
        // website rows, in that order. Empty ones are skipped.
        List<String> websites = new ArrayList<>();

        if (!TextUtils.isEmpty(item.website)) {
            websites.add(item.website);
        }
        if (!TextUtils.isEmpty(item.facebook)) {
            websites.add(item.facebook);
        }
        if (!TextUtils.isEmpty(item.twitter)) {
            websites.add(item.twitter);
        }
        if (!TextUtils.isEmpty(item.instagram)) {
            websites.add(item.instagram);
        }
        if (!TextUtils.isEmpty(item.foursquare)) {
            websites.add(item.foursquare);
        }

        if (!websites.isEmpty()) {
            for (String website : websites) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Website.URL, website)
                        .withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE)
                        .build());
            }
        }

	    String address = item.getLocalizedAddress();
	    if (!TextUtils.isEmpty(address)) {
		    // Comes from the city field set in onCreate. The CITY column is written only when a
		    // non-empty localized name exists, and no postal row is written at all when the
		    // address is empty.
		    String city = null;
            if (this.city != null && this.city.name != null) {
                city = this.city.name.getLocalizedString();
            }
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address)
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
            if (!TextUtils.isEmpty(city)) {
                builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city);
            }
            ops.add(builder.build());
	    }

        // The photo is taken only from the image loader's disk cache for the crop URL, so no
        // network request is made. If the image has not been cached yet, the contact is saved
        // without a photo.
        String avatarId = findAvatarId(item.mediaunits);
        if (!TextUtils.isEmpty(avatarId)) {
	        com.nostra13.universalimageloader.core.ImageLoader instance = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	        File file = com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(ImageUrls.getCropUrlForId(avatarId), instance.getDiskCache());
	        if (file != null && file.exists()) {
		        try {
			        RandomAccessFile f = new RandomAccessFile(file, "r");
			        // Sizes the buffer to the whole file and reads it with a single call.
			        byte[] avatar_data = new byte[(int) f.length()];
			        f.read(avatar_data);
			        f.close();

			        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					        .withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, 0)
					        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					        .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, avatar_data)
					        .build());

		        } catch (IOException e) {
			        // A read failure drops only the photo row; the rest of the batch is still
			        // applied.
			        LogUtils.logError(LOG, e);
		        }
	        }
        }

        Uri uri = null;
        try {
            ContentProviderResult[] results = cr.applyBatch(ContactsContract.AUTHORITY, ops);
            if (results != null && results.length > 0) {
                // Results follow the order of ops, so index 0 holds the URI of the new raw
                // contact. ItemClickHandler opens that URI.
                uri = results[0].uri;
            }
        } catch (RemoteException | OperationApplicationException e) {
            LogUtils.logError(LOG, e);
        }

        return uri;
    }

    // Prefers the avatar media unit, otherwise falls back to the first one
    private String findAvatarId(Collection<MediaUnit> mediaunits) {
        // For targets [gallery a, avatar b] this returns b, and for [gallery a, gallery c] it
        // returns a. A null or empty collection gives null, which makes saveToContacts skip the
        // photo.
        String avatarId = null;
        if (mediaunits != null) {
            boolean isFirst = true;
            for (MediaUnit mediaunit : mediaunits) {
                if (isFirst) {
                    avatarId = mediaunit.id;
                    isFirst = false;
                }
                if (mediaunit.target.equals("avatar")) {
                    return mediaunit.id;
                }
            }
        }
        return avatarId;
    }

}
