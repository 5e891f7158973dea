/*
 * Presents a byte array as an activation DataSource, which MailSender uses for the text body. Each
 * getInputStream call starts a new stream over the same array. A null content type reports
 * application/octet-stream, and getOutputStream always throws IOException.
 */
package by.b.a.a;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteArrayDataSource
    implements DataSource
{

    private String contentType;
    private byte data[];

    public ByteArrayDataSource(byte abyte0[], String s)
    {
        data = abyte0;
        contentType = s;
    }

    public String getContentType()
    {
        if(contentType == null)
            return "application/octet-stream";
        else
            return contentType;
    }

    public InputStream getInputStream()
    {
        return new ByteArrayInputStream(data);
    }

    public String getName()
    {
        return "ByteArrayDataSource";
    }

    public OutputStream getOutputStream()
        throws IOException
    {
        throw new IOException("Not Supported");
    }
}
