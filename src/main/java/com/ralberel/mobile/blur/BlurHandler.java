/*
 * Receives blur requests through the service's Messenger and runs each blur synchronously on this
 * handler's thread via BlurRemoteService.blurImage. It replies to the sender's replyTo Messenger
 * with what 1 and arg1 set to 1 on success or 0 on failure.
 */
package com.ralberel.mobile.blur;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ralberel.mobile.common.util.LogUtils;

import java.io.File;

class BlurHandler extends Handler {

    final BlurRemoteService service;


    BlurHandler(BlurRemoteService blurRemoteService) {
        // The no-argument Handler constructor binds to the looper of the thread that creates it,
        // here the thread constructing the service.
        super();
        this.service = blurRemoteService;
    }

    /**
     * Code 1 - blur request, attributes: file, radius; replies with arg1 = 1 on success
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The caller must set replyTo, because the result is sent back only through it.
                Messenger outMessenger = msg.replyTo;

                File file = (File) msg.getData().getSerializable("file");
                // The radius is read from arg1, not from the bundle; only the file travels in the
                // data bundle.
                int radius = msg.arg1;

                boolean blurred = service.blurImage(file, radius);
                if (!blurred)
                    BlurRemoteService.log.warn("Failed to blur image");

                try {
                    // The reply reuses code 1 and carries the result in arg1; arg2 is always 0.
                    outMessenger.send(Message.obtain(null, 1, (blurred ? 1 : 0), 0));
                } catch (RemoteException e) {
                    LogUtils.logError(BlurRemoteService.log, e);
                }
                break;

            default:
                // Unknown codes fall through to Handler's default handling.
                super.handleMessage(msg);
        }
    }
}
