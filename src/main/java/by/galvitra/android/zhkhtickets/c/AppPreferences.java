package by.galvitra.android.zhkhtickets.c;

import by.galvitra.android.zhkhtickets.mvp.models.ProfileModel;

import com.google.a.f;

/**
 * Static accessors over fixed string keys. Renaming a key orphans values saved under the old one.
 */
public class AppPreferences {

    public static void setSessionId(String sessionId){
        com.h.a.a_2.a("session_id", sessionId);
    }

    public static String getSessionId(){
        String sessionId = null;
        sessionId = com.h.a.a_2.b("session_id", sessionId);
        return sessionId;
    }

    public static void setContactId(String contactId){
        com.h.a.a_2.a("contact_id", contactId);
    }

    public static String getContactId(){
        String contactId = null;
        contactId =com.h.a.a_2.b("contact_id", contactId);
        return contactId;
    }

    /**
     * Удаляет id контакта (пользователя) и сохранённый профиль
     */
    public static void clearSession(){
        // session_id and the other keys are left untouched.
        com.h.a.a_2.a("contact_id");
        com.h.a.a_2.a("user_model");
    }

    public static void saveProfile(ProfileModel profile){
        com.h.a.a_2.a("user_model", new f().a(profile));
    }

    public static ProfileModel getProfile(){
        String userJson = null;
        userJson = com.h.a.a_2.b("user_model", userJson);

        // Only a non-null stored string is handed to f, and otherwise the result is null.
        if (userJson != null) {
            return new f().a(userJson, ProfileModel.class);
        } else {
            return null;
        }
    }

    public static void setShowOpenedInquiries(boolean isShow){
        // The key spelling must match isShowOpenedInquiries exactly, or stored values are lost.
        com.h.a.a_2.a("show_opened_guiries", isShow);
    }

    public static boolean isShowOpenedInquiries(){
        boolean isShow = false;
        isShow = com.h.a.a_2.b("show_opened_guiries", isShow);
        return isShow;
    }

    public static void setNotifEnabled(boolean isEnabled){
        com.h.a.a_2.a("notif_enable", isEnabled);
    }

    public static boolean isNotifEnabled(){
        // Starts from true, while isShowOpenedInquiries starts from false.
        boolean isEnabled = true;
        isEnabled = com.h.a.a_2.b("notif_enable", isEnabled);
        return isEnabled;
    }

    public static void setTempPhotoPath(String filePath){
        com.h.a.a_2.a("temp_photo_path", filePath);
    }

    public static String getTempPhotoPath(){
        String filePath = null;
        filePath = com.h.a.a_2.b("temp_photo_path", filePath);
        return filePath;
    }


}
