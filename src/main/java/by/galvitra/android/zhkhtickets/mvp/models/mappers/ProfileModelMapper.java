/*
 * Copies profile fields from the network entities into ProfileModel. getProfileModel and
 * getProfileModelSave do the same field-by-field copy, one from ProfileEntry and one from
 * ProfileEntrySave. getProfileModelList maps a list of ProfileEntry in order. No value is
 * transformed, and a null nested field object throws NullPointerException on its .value access.
 */
package by.galvitra.android.zhkhtickets.mvp.models.mappers;

import by.galvitra.android.zhkhtickets.mvp.models.ProfileModel;
import by.galvitra.android.zhkhtickets.networking.entities.profile.ProfileEntry;
import by.galvitra.android.zhkhtickets.networking.entities.profile.ProfileEntrySave;

import java.util.ArrayList;

public class ProfileModelMapper {

    public ProfileModelMapper() {
    }

    /**
     * The id comes from the entry itself and every other field comes from profileNameValue. The
     * first name is read from first1_name_c.
     */
    public ProfileModel getProfileModel(ProfileEntry profile) {
        ProfileModel profileModel = new ProfileModel();
        profileModel.setId(profile.id);
        profileModel.setFirstName(profile.profileNameValue.first1_name_c.value);
        profileModel.setMiddleName(profile.profileNameValue.middle_name_c.value);
        profileModel.setLastName(profile.profileNameValue.last_name.value);
        // The phone comes from phone_other, and the address takes only the street field, with the
        // city stored separately.
        profileModel.setPhone(profile.profileNameValue.phone_other.value);
        profileModel.setCity(profile.profileNameValue.primary_address_city.value);
        profileModel.setAddress(profile.profileNameValue.primary_address_street.value);
        profileModel.setEmail(profile.profileNameValue.email1.value);

        return profileModel;
    }

    /**
     * This is the same mapping as getProfileModel but for ProfileEntrySave, so the two must be
     * kept in step when a field is added.
     */
    public ProfileModel getProfileModelSave(ProfileEntrySave profile) {
        ProfileModel profileModel = new ProfileModel();
        profileModel.setId(profile.id);
        profileModel.setFirstName(profile.profileNameValue.first1_name_c.value);
        profileModel.setMiddleName(profile.profileNameValue.middle_name_c.value);
        profileModel.setLastName(profile.profileNameValue.last_name.value);
        profileModel.setPhone(profile.profileNameValue.phone_other.value);
        profileModel.setCity(profile.profileNameValue.primary_address_city.value);
        profileModel.setAddress(profile.profileNameValue.primary_address_street.value);
        profileModel.setEmail(profile.profileNameValue.email1.value);

        return profileModel;
    }

    public ArrayList<ProfileModel> getProfileModelList(ArrayList<ProfileEntry> profileModelArrayList) {
        // The output keeps input order, and an empty input gives an empty list.
        ArrayList<ProfileModel> inquiryModelArrayList = new ArrayList<>();
        for (ProfileEntry profileModel : profileModelArrayList) {
            inquiryModelArrayList.add(getProfileModel(profileModel));
        }
        return inquiryModelArrayList;
    }

}
