/*
 * Blur backends, tried in declaration order when the service picks the first one not marked
 * unstable.
 */
package com.ralberel.mobile.blur;

public enum BlurMethod {

    RENDERSCRIPT,
    NATIVE,
    JAVA;

}
