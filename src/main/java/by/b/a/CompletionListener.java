package by.b.a;

public interface CompletionListener
{

    /**
     * MailTask calls this after every send, including failed ones; sent is false when the send failed.
     */
    public abstract void onComplete(boolean sent);
}
