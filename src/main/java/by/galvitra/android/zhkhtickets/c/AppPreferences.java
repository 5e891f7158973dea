/*
 * Reads and writes app settings through static calls over Hawk storage, which App.init sets up
 * first. Each getter passes a default that Hawk returns when its key is absent. That default is
 * null for the session id, contact id, profile and temp photo path, false for showing opened
 * inquiries, and true for notifications. The profile is stored as a Gson JSON string and parsed
 * back on read.
 */
package by.galvitra.android.zhkhtickets.c;

import by.galvitra.android.zhkhtickets.mvp.models.ProfileModel;

import com.google.gson.Gson;

public class AppPreferences {

    public static void setSessionId(String sessionId){
        com.orhanobut.hawk.Hawk.put("session_id", sessionId);
    }

    public static String getSessionId(){
        String sessionId = null;
        sessionId = com.orhanobut.hawk.Hawk.get("session_id", sessionId);
        return sessionId;
    }

    public static void setContactId(String contactId){
        com.orhanobut.hawk.Hawk.put("contact_id", contactId);
    }

    public static String getContactId(){
        String contactId = null;
        contactId =com.orhanobut.hawk.Hawk.get("contact_id", contactId);
        return contactId;
    }

    /**
     * Удаляет id контакта (пользователя) и сохранённый профиль
     */
    public static void clearSession(){
        com.orhanobut.hawk.Hawk.delete("contact_id");
        // The session_id key is left in place, so getSessionId still returns the last saved id.
        com.orhanobut.hawk.Hawk.delete("user_model");
    }

    public static void saveProfile(ProfileModel profile){
        com.orhanobut.hawk.Hawk.put("user_model", new com.google.gson.Gson().toJson(profile));
    }

    public static ProfileModel getProfile(){
        String userJson = null;
        userJson = com.orhanobut.hawk.Hawk.get("user_model", userJson);

        // When no profile is saved, including after clearSession, this returns null rather than an
        // empty model.
        if (userJson != null) {
            return new com.google.gson.Gson().fromJson(userJson, ProfileModel.class);
        } else {
            return null;
        }
    }

    public static void setShowOpenedInquiries(boolean isShow){
        // The setter and getter must use this exact key string, misspelling included, or saved
        // values are no longer found.
        com.orhanobut.hawk.Hawk.put("show_opened_guiries", isShow);
    }

    public static boolean isShowOpenedInquiries(){
        boolean isShow = false;
        isShow = com.orhanobut.hawk.Hawk.get("show_opened_guiries", isShow);
        return isShow;
    }

    public static void setNotifEnabled(boolean isEnabled){
        com.orhanobut.hawk.Hawk.put("notif_enable", isEnabled);
    }

    public static boolean isNotifEnabled(){
        boolean isEnabled = true;
        isEnabled = com.orhanobut.hawk.Hawk.get("notif_enable", isEnabled);
        return isEnabled;
    }

    public static void setTempPhotoPath(String filePath){
        com.orhanobut.hawk.Hawk.put("temp_photo_path", filePath);
    }

    public static String getTempPhotoPath(){
        String filePath = null;
        filePath = com.orhanobut.hawk.Hawk.get("temp_photo_path", filePath);
        return filePath;
    }


}
