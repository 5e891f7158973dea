package com.ralberel.mobile.data;

import java.io.Serializable;

/**
 * Plain object with no ORM mapping; either part may be null.
 */
public class ConfigurationIn implements Serializable {
    public ConfigurationIn$Supports supports;

    public ConfigurationIn$Wants wants;
}
