/*
 * Collects one message's settings through setters, then send() hands the whole object to a new
 * MailTask and calls execute(). The fields are package-private so MailTask can read them directly;
 * tag keeps its default, and doneMessage, progressMessage and attachments have no setter here.
 */
package by.b.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of one email; send() hands them to a new MailTask.
 */
public class MailParams
{

    String user;
    String password;
    String subject;
    String body;
    String recipients;
    String tag = "MailParams";
    String doneMessage;
    String progressMessage;
    final List<String> attachments = new ArrayList<String>();
    boolean showProgress;
    final Context context;
    CompletionListener listener;

    public MailParams(Context context)
    {
        this.context = context;
    }

    public void setUserName(String s)
    {
        user = s;
    }

    public void setPassword(String s)
    {
        password = s;
    }

    public void setMailTo(String s)
    {
        recipients = s;
    }

    public void setSubject(String s)
    {
        subject = s;
    }

    public void setBody(String s)
    {
        body = s;
    }

    public void setProcessVisibility(boolean flag)
    {
        showProgress = flag;
    }

    public void setOnCompleteListener(CompletionListener completionlistener)
    {
        listener = completionlistener;
    }

    public void send()
    {
        // Each call starts another task with the same object, so changes made afterwards are seen
        // by every task that reads it later.
        new MailTask(this).execute();
    }
}
