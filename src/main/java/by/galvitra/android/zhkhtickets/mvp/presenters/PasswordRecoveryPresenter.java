/*
 * Drives password recovery for a LoadingView. A click validates the entered email and looks up the
 * contact id for it. It then generates a six-character code, sets the account password to a value
 * derived from that code, and mails the code to the user. Each step starts the next one from its
 * callback, so the order is fixed: checkEmail, then sendCodeEmail, then composeMail. The email and
 * verificationCode fields carry data between these steps. The active flag keeps progress and error
 * updates from reaching the view while the presenter is deactivated.
 */
package by.galvitra.android.zhkhtickets.mvp.presenters;

import android.util.Patterns;

import by.b.a.CompletionListener;
import by.b.a.MailParams;
import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.ErrorListener;
import by.galvitra.android.zhkhtickets.mvp.models.ErrorResponseModel;
import by.galvitra.android.zhkhtickets.mvp.views.LoadingView;
import by.galvitra.android.zhkhtickets.networking.ChangePasswordRequest;
import by.galvitra.android.zhkhtickets.networking.ContactIdLoader;

import com.rey.material.widget.EditText;

public class PasswordRecoveryPresenter extends BasePresenter {
    private String email;
    private String verificationCode;
    final LoadingView view;

    /**
     * This flag starts false, so activate must be called before any result is shown.
     */
    boolean active;

    public PasswordRecoveryPresenter(LoadingView view) {
        this.view = view;
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public void onRecoverClick(EditText editText) {
        final String email = editText.getText().toString();
        // Any earlier error is cleared before validating. An invalid address sets the field error
        // and returns before any network work starts.
        editText.clearError();
        if (!isValidEmail(email)) {
            editText.setError(view.getContext().getString(R.string.valid_email_hint));
            return;
        }
        view.showProgress();
        // Kept in a field because the later mail step needs it as the recipient.
        this.email = email;
        checkEmail();
    }

    private void checkEmail() {
        new ContactIdLoader(view.getContext(), email, new ErrorListener<String>() {
            @Override
            public void onError(ErrorResponseModel model, String s) {
                // A non-null model means failure. Otherwise s holds the contact id, and null for
                // both is treated as an error.
                if(model != null) {
                    showError(model);
                } else if(s != null) {
                    sendCodeEmail(s);
                } else {
                    showError(new ErrorResponseModel("Empty data", 0, "Empty data"));
                }
            }
        }).execute();
    }


    private void sendCodeEmail(String contactId) {
        // Draws six letters or digits using SecureRandom. The code must be set here before
        // createPassword reads it on the next line.
        verificationCode = org.apache.commons.lang3.RandomStringUtils.random(6, 0, 0, true, true, null, new java.security.SecureRandom());
        new ChangePasswordRequest(view.getContext(), contactId, createPassword(), new ErrorListener<Void>() {
            @Override
            public void onError(ErrorResponseModel model, Void s) {
                if(model != null) {
                    showError(model);
                } else {
                    // The mail is sent only after the password change succeeds, so the mailed code
                    // matches the stored password.
                    composeMail();
                }
            }
        }).execute();
    }

    // Mails the verification code to the entered address.
    final void composeMail() {
        final String subjectTemplate = view.getContext().getString(R.string.recovery_email_subject);
        final String template = String.format(view.getContext().getString(R.string.recovery_email_template), verificationCode);

        MailParams mailSender = new MailParams(view.getContext());
        mailSender.setUserName("mailer@example.com");
        mailSender.setPassword("YOUR_MAIL_PASSWORD");
        mailSender.setMailTo(email);
        mailSender.setSubject(subjectTemplate);
        mailSender.setBody(template);
        mailSender.setProcessVisibility(false);
        mailSender.setOnCompleteListener(new CompletionListener() {
            @Override
            public void onComplete(boolean sent) {
                // A failed send is reported through showError, which also respects the active
                // flag.
                if (!sent) {
                    showError(new ErrorResponseModel("Mail not sent", 0, view.getContext().getString(R.string.error_message)));
                } else if (active) {
                    view.hideProgress();
                    view.showToast(view.getContext().getString(R.string.changes_saved));
                }
            }
        });
        mailSender.send();
    }

    /**
     * Does nothing while the presenter is inactive.
     */
    private void showError(ErrorResponseModel model) {
        if (active) {
            view.hideProgress();
            view.showError(model.getDescription());
        }
    }

    // The new password is derived from a fixed resource string plus the verification code.
    private String createPassword() {
        String hardcodedPassword = view.getContext().getString(R.string.recovery_hardcoded_password);
        hardcodedPassword += verificationCode;
        // SHA-1 yields 20 bytes, which are hex-encoded to a 40-character lowercase string. The
        // same resource string and code always give the same password.
        byte[] bytepass = org.apache.commons.codec.digest.DigestUtils.sha1(hardcodedPassword);
        return new String(org.apache.commons.codec.binary.Hex.encodeHex(bytepass));

    }

    boolean isValidEmail(CharSequence target) {
        // matches() requires the whole input to fit the pattern, so leading or trailing spaces
        // make it fail.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
