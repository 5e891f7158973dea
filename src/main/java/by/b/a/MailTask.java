/*
 * Sends one email in the background from a MailParams. onPreExecute shows a non-cancelable
 * progress dialog when showProgress is set. doInBackground builds a MailSender from the account
 * credentials, attaches files and sends. onPostExecute closes the dialog, shows a toast unless
 * sending failed, and reports the outcome to the listener. The failed flag carries that outcome
 * between the steps, because the result is always null.
 */
package by.b.a;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import by.b.a.a.MailSender;

public class MailTask extends AsyncTask
{

    final MailParams mailer;
    ProgressDialog progressDialog;
    boolean failed;

    public MailTask(MailParams mailparams)
    {
        super();
        mailer = mailparams;
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // Forwards to the String overload with no arguments, so the given array is ignored.
        return doInBackground();
    }

    protected String doInBackground(String... as)
    {
        try
        {
            MailSender sender = new MailSender(mailer.user, mailer.password);
            if(!mailer.attachments.isEmpty())
            {
                // Empty paths are skipped: for ["", "a.pdf"] only a.pdf is attached.
                for(int i = 0; i < mailer.attachments.size(); i++)
                    if(!((String)mailer.attachments.get(i)).isEmpty())
                        sender.addAttachment((String)mailer.attachments.get(i));
            }
            // The account user is also used as the sender address.
            sender.send(mailer.subject, mailer.body, mailer.user, mailer.recipients);
        }
        catch(Exception exception)
        {
            // Failures are logged and flagged, so onPostExecute skips the done message and tells the
            // listener the send failed.
            failed = true;
            exception.printStackTrace();
            if(exception.getMessage() != null)
                Log.e(mailer.tag, exception.getMessage().toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onPostExecute((String)obj);
    }

    protected void onPostExecute(String s)
    {
        if(mailer.showProgress)
        {
            // This is non-null here only because onPreExecute created it under the same
            // showProgress check.
            progressDialog.dismiss();
            if(!failed)
                Toast.makeText(mailer.context, mailer.doneMessage, 0).show();
        }
        if(mailer.listener != null)
            mailer.listener.onComplete(!failed);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute()
    {
        if(mailer.showProgress)
        {
            progressDialog = new ProgressDialog(mailer.context);
            progressDialog.setMessage(mailer.progressMessage);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        super.onPreExecute();
    }
}
