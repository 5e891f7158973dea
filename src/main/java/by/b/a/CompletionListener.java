package by.b.a;

public interface CompletionListener
{

    /**
     * MailTask calls this after every send, including failed ones.
     */
    public abstract void onComplete();
}
